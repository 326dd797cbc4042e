/*
 * Models one template argument by a value literal string and a data type.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPTemplateParameterBinding
	extends
		CPPNode {

	String getValueLiteral();

	void setValueLiteral(String value);

	CPPDataType getType();

	void setType(CPPDataType value);

}
