/*
 * Adds a settable simple name and a read-only fully qualified name to a node.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPNamedNode
	extends
		CPPNode {

	String getFullyQualifiedName();

	String getName();

	void setName(String value);

}
