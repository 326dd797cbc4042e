/*
 * Models a string literal expression that holds its text as a Java string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPStringLiteral
	extends
		CPPExpression {

	String getString();

	void setString(String value);

}
