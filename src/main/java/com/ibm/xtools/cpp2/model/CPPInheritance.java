/*
 * Models one base-class link by the base data type, whether it is virtual, its visibility and its
 * documentation text.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPInheritance
	extends
		CPPNode {

	CPPDataType getBase();

	void setBase(CPPDataType value);

	boolean isVirtual();

	void setVirtual(boolean value);

	CPPVisibility getVisibility();

	void setVisibility(CPPVisibility value);

	String getDocumentation();

	void setDocumentation(String value);

}
