/*
 * Data type tagged with an elaborated type kind value.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPDataType
 */
public interface CPPElaboratedType extends CPPDataType {
	CPPElaboratedTypeKind getKind();

	void setKind(CPPElaboratedTypeKind value);
}
