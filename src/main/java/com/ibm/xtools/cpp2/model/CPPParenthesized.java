/*
 * Models an expression in parentheses by holding the inner expression.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPParenthesized
	extends
		CPPExpression {

	CPPExpression getExpression();

	void setExpression(CPPExpression value);

}
