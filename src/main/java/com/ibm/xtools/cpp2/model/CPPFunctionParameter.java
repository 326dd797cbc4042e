/*
 * Models a named function parameter with a data type and a default value held as text.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPFunctionParameter
	extends
		CPPNamedNode {

	CPPDataType getType();

	void setType(CPPDataType value);

	String getDefaultValue();

	void setDefaultValue(String value);

}
