/*
 * Models a using directive that names its target namespace by a string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPUsingDirective
	extends
		CPPDeclaration {

	String getTargetNamespace();

	void setTargetNamespace(String value);

}
