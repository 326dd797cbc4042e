/*
 * Array type built over a basic type, with its size kept as a string rather than a number.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPConstructedType
 */
public interface CPPArrayType extends CPPConstructedType {
	String getSize();

	void setSize(String value);
}
