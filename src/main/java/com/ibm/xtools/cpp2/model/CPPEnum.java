/*
 * Enum that is both a declaration and a user-defined type, holding its list of literals.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPDeclaration
 * @extends CPPUserDefinedType
 */
public interface CPPEnum extends CPPDeclaration, CPPUserDefinedType {
	EList<CPPEnumLiteral> getLiterals();
}
