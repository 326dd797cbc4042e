/*
 * Declaration made up of an ordered list of alternate declarations.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPDeclaration
 */
public interface CPPConditionalDeclaration extends CPPDeclaration {
	EList<CPPConditionalDeclarationAlternate> getAlternates();
}
