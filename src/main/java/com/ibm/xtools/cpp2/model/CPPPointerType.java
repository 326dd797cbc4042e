/*
 * Marks a constructed type as a pointer type and adds no members.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPPointerType
	extends
		CPPConstructedType {

}
