/*
 * Common base for statement nodes, adding nothing beyond a plain node.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPStatement
	extends
		CPPNode {

}
