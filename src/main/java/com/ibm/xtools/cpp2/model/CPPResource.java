/*
 * Models a named resource placed in a container, with a read-only project lookup.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPResource
	extends
		CPPNamedNode {

	CPPContainer getContainer();

	void setContainer(CPPContainer value);

	CPPProject getProject();

}
