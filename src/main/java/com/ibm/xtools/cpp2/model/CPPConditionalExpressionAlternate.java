/*
 * One alternate of a conditional expression, with a kind, a condition kept as plain text rather
 * than an expression node, and the expressions it holds.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * @extends EObject
 */
public interface CPPConditionalExpressionAlternate extends EObject {
	CPPConditionalKind getKind();

	void setKind(CPPConditionalKind value);

	String getCondition();

	void setCondition(String value);

	EList<CPPExpression> getExpressions();
}
