/*
 * Models a throw statement that holds the thrown expression.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPThrowStatement
	extends
		CPPStatement {

	CPPExpression getExpression();

	void setExpression(CPPExpression value);

}
