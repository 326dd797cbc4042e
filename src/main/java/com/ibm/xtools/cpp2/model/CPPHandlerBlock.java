/*
 * Models a catch handler as a composite statement with the caught exception's type and name.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPHandlerBlock
	extends
		CPPCompositeStatement {

	String getExceptionName();

	void setExceptionName(String value);

	CPPDataType getExceptionType();

	void setExceptionType(CPPDataType value);

}
