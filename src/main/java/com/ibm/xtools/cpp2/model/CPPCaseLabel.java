/*
 * Case label statement holding the expression the label is written with.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPStatement
 */
public interface CPPCaseLabel extends CPPStatement {
	CPPExpression getExpression();

	void setExpression(CPPExpression value);
}
