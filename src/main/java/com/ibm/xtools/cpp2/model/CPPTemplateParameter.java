/*
 * Common base for template parameters, which are named nodes with no extra members.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPTemplateParameter
	extends
		CPPNamedNode {

}
