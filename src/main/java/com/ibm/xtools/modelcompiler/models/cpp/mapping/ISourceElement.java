package com.ibm.xtools.modelcompiler.models.cpp.mapping;

/**
 * <p>
 * An interface that defines source model elements.
 * </p>
 */
public interface ISourceElement {
	
	public String getSourceId();
	
	public String getSourceIdQualifier(SourceElement.RegionKind hint);
	
	public String getSourceElementName(SourceElement.RegionKind hint);
	
}
