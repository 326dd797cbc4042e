/*
 * User-defined type that is at once a declaration and a template, carrying a kind, its base
 * inheritances, its local macros and its member declarations.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPDeclaration
 * @extends CPPUserDefinedType
 * @extends CPPTemplate
 */
public interface CPPCompositeType
		extends CPPDeclaration, CPPUserDefinedType, CPPTemplate {
	CPPCompositeTypeKind getKind();

	void setKind(CPPCompositeTypeKind value);

	EList<CPPInheritance> getBases();

	EList<CPPMacro> getLocalMacros();

	EList<CPPDeclaration> getTypeMembers();
}
