/*
 * Expression built from an ordered list of child expressions.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPExpression
 */
public interface CPPCompositeExpression extends CPPExpression {
	EList<CPPExpression> getExpressions();
}
