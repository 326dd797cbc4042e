/*
 * Models a declaration supplied as verbatim user text.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPUserDeclaration
	extends
		CPPDeclaration {

	String getText();

	void setText(String value);

}
