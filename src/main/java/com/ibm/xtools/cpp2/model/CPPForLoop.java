/*
 * For loop that extends the while loop with an initializer expression and an increment expression.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPWhileLoop
 */
public interface CPPForLoop extends CPPWhileLoop {
	CPPExpression getInitializer();

	void setInitializer(CPPExpression value);

	CPPExpression getIncrement();

	void setIncrement(CPPExpression value);
}
