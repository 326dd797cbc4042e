/*
 * Binary expression made of a left operand, an operator string and a right operand.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPExpression
 */
public interface CPPBinary extends CPPExpression {
	CPPExpression getLeft();

	void setLeft(CPPExpression value);

	/**
	 * Two independent flags record whether a space sits before and after the operator text.
	 */
	boolean isSpaceBeforeOperator();

	void setSpaceBeforeOperator(boolean value);

	String getOperator();

	void setOperator(String value);

	boolean isSpaceAfterOperator();

	void setSpaceAfterOperator(boolean value);

	CPPExpression getRight();

	void setRight(CPPExpression value);
}
