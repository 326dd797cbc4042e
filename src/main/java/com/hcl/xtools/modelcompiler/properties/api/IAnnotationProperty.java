package com.hcl.xtools.modelcompiler.properties.api;

public interface IAnnotationProperty {

	public String getDisplayName();

	public Class<?> getType();

	public Object getDefaultValue();

	public String getAnnotationKey();

	public String getGroup();

	public String getId();

	/*
	 * returns labels if value is constricted to specific labels
	 */
	public String[] getLabels();
}
