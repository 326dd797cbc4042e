/*
 * Cast expression combining a target data type, the operand expression and a cast style value that
 * picks the form of the cast.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPExpression
 */
public interface CPPCastExpression extends CPPExpression {
	CPPCastStyle getCastStyle();

	void setCastStyle(CPPCastStyle value);

	CPPDataType getType();

	void setType(CPPDataType value);

	CPPExpression getExpression();

	void setExpression(CPPExpression value);
}
