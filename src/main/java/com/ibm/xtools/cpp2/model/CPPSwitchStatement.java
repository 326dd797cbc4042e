/*
 * Models a switch as a composite statement plus the expression it switches on.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPSwitchStatement
	extends
		CPPCompositeStatement {

	CPPExpression getExpression();

	void setExpression(CPPExpression value);

}
