/*
 * Models a return statement whose value expression is set through one property.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPReturn
	extends
		CPPStatement {

	CPPExpression getValue();

	void setValue(CPPExpression value);

}
