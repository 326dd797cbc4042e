/*
 * Common base for user-defined data types, adding no members of its own.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPUserDefinedType
	extends
		CPPDataType {

}
