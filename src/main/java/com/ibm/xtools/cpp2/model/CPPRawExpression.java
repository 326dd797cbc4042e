/*
 * Models an expression that is held only as a text string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPRawExpression
	extends
		CPPExpression {

	String getText();

	void setText(String value);

}
