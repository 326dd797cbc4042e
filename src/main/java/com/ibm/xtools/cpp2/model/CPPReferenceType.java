/*
 * Marks a constructed type as a reference type and adds no members.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPReferenceType
	extends
		CPPConstructedType {

}
