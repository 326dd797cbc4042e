/*
 * Models a named macro declaration whose replacement text is kept as a string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPMacro
	extends
		CPPDeclaration, CPPNamedNode, CPPBracketedElement {

	String getReplacement();

	void setReplacement(String value);

}
