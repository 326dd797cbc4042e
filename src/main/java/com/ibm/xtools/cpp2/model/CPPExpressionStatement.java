/*
 * Statement that wraps a single expression.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPStatement
 */
public interface CPPExpressionStatement extends CPPStatement {
	CPPExpression getExpression();

	void setExpression(CPPExpression value);
}
