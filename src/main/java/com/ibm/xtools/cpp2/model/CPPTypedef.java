/*
 * Models a typedef declaration that is itself a user-defined type and names another data type.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPTypedef
	extends
		CPPDeclaration, CPPUserDefinedType {

	CPPDataType getType();

	void setType(CPPDataType value);

}
