/*
 * Marks a container as a project and adds no members of its own.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPProject
	extends
		CPPContainer {

}
