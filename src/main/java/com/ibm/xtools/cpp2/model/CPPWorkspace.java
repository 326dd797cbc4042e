/*
 * Marks a container as a workspace and adds no members of its own.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPWorkspace
	extends
		CPPContainer {

}
