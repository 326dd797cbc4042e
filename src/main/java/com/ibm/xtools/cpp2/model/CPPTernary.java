/*
 * Models a conditional expression built from three sub-expressions: the condition, the value when
 * true and the value when false.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPTernary
	extends
		CPPExpression {

	CPPExpression getCondition();

	void setCondition(CPPExpression value);

	CPPExpression getTrue();

	void setTrue(CPPExpression value);

	CPPExpression getFalse();

	void setFalse(CPPExpression value);

}
