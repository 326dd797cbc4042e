/*
 * Models a constructed type that names a member by a string.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPQualifiedType
	extends
		CPPConstructedType {

	String getMemberName();

	void setMemberName(String value);

}
