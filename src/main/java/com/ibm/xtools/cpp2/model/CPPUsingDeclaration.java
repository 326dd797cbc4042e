/*
 * Models a using declaration that names its target by a string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPUsingDeclaration
	extends
		CPPDeclaration {

	String getTargetName();

	void setTargetName(String value);

}
