/*
 * Declaration that forward-declares a user-defined type.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPDeclaration
 */
public interface CPPForwardDeclaration extends CPPDeclaration {
	CPPUserDefinedType getType();

	void setType(CPPUserDefinedType value);
}
