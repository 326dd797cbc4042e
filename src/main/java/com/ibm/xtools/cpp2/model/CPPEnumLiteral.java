/*
 * Named enum literal with a value string, bracketing text and a link back to its enum.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPNamedNode
 * @extends CPPBracketedElement
 */
public interface CPPEnumLiteral extends CPPNamedNode, CPPBracketedElement {
	String getValue();

	void setValue(String value);

	CPPEnum getEnum();

	void setEnum(CPPEnum value);
}
