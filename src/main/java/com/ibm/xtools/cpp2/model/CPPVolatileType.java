/*
 * Marks a constructed type as volatile and adds no members.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPVolatileType
	extends
		CPPConstructedType {

}
