/*
 * Expression made up of an ordered list of conditional alternates, each with its own kind.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPExpression
 */
public interface CPPConditionalExpression extends CPPExpression {
	EList<CPPConditionalExpressionAlternate> getAlternates();
}
