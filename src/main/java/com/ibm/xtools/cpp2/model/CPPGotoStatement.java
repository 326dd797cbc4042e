/*
 * Models a goto statement that names its target by a label string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPGotoStatement
	extends
		CPPStatement {

	String getLabel();

	void setLabel(String value);

}
