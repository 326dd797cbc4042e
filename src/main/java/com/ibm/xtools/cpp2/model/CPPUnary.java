/*
 * Models a unary expression by an operator string and its operand, with flags for postfix
 * placement and for a space between the operator and operand.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPUnary
	extends
		CPPExpression {

	String getOperator();

	void setOperator(String value);

	CPPExpression getExpression();

	void setExpression(CPPExpression value);

	boolean isPostfix();

	void setPostfix(boolean value);

	boolean isSpaceBetween();

	void setSpaceBetween(boolean value);

}
