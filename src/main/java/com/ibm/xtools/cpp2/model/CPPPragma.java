/*
 * Declaration type that exposes a readable and writable directive string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPPragma
	extends
		CPPDeclaration {

	String getDirective();

	void setDirective(String value);

}
