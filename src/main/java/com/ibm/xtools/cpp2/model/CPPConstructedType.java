/*
 * Data type built from another data type, exposed as its basic type; array types extend it.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPDataType
 */
public interface CPPConstructedType extends CPPDataType {
	CPPDataType getBasicType();

	void setBasicType(CPPDataType value);
}
