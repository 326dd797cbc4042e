/*
 * Do loop pairing a body statement with its condition expression.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPStatement
 */
public interface CPPDoLoop extends CPPStatement {
	CPPStatement getBody();

	void setBody(CPPStatement value);

	CPPExpression getCondition();

	void setCondition(CPPExpression value);
}
