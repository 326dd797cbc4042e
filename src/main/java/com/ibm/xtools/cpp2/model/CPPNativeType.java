/*
 * Models a data type written directly as a type-name string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPNativeType
	extends
		CPPDataType {

	String getType();

	void setType(String value);

}
