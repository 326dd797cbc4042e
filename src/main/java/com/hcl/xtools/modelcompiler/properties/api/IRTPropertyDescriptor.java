/*
 * Declares one language's property descriptor: values are read and written per element, group and
 * property name, and a delegator picks a descriptor by matching getLanguage against a grouping key
 * and getGroups against a type id.
 */
package com.hcl.xtools.modelcompiler.properties.api;

import java.util.List;
import java.util.Map;

/**
 * Describes the properties of one language and reads and writes their values
 * on the elements.
 */
public interface IRTPropertyDescriptor {

	/**
	 * The groups the properties belong to.
	 */
	public enum Groups {
		General_Annotation, TargetRTS_Annotation
	}

	public Object getPropertyValue(Object elem, String group, String property);

	public void setPropertyValue(Object elem, String group, String property, Object newValue);

	public Map<String, Object> getAllProperties(Object elem);

	public List<Object> getAllProperties(Object elem, String group);

	public List<Object> getAllPropertiesForType(Object elem, String type, String group);

	/**
	 * RTPropertiesActionDelegator.addDescriptor stores a descriptor under this id, so a later
	 * descriptor with the same id replaces the earlier one.
	 */
	public String getId();

	public List<String> getGroups();

	public String getLanguage();

	public Object getInheritedValue(Object elem, String group, String property);

	public boolean isOverridden(String language, Object elem, String group);

	public void applyDefaults(String language, Object elem, String group);

	public boolean isApplied(String language, Object elem, String group, String property);

	public String getType(Object elem, String group);

	public void clearCache();

	public String[] getTypeNames(String language, Object element);
}
