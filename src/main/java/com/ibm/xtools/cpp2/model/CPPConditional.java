/*
 * Pairs a condition expression with the statement body it guards.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPNode
 */
public interface CPPConditional extends CPPNode {
	CPPStatement getBody();

	void setBody(CPPStatement value);

	CPPExpression getCondition();

	void setCondition(CPPExpression value);
}
