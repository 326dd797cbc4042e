/*
 * Models a value template parameter with its data type and a default value held as text.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPTemplateValueParameter
	extends
		CPPTemplateParameter {

	CPPDataType getType();

	void setType(CPPDataType value);

	String getDefaultValue();

	void setDefaultValue(String value);

}
