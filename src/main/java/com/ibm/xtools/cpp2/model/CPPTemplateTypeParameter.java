/*
 * Models a type template parameter, usable as a user-defined type, with a default type.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPTemplateTypeParameter
	extends
		CPPTemplateParameter, CPPUserDefinedType {

	CPPDataType getDefaultType();

	void setDefaultType(CPPDataType value);

}
