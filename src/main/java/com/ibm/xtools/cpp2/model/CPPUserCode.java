/*
 * Models a statement supplied as verbatim user text.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPUserCode
	extends
		CPPStatement {

	String getText();

	void setText(String value);

}
