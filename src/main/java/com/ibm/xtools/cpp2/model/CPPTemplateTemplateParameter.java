/*
 * Models a template parameter that can itself be used as a user-defined type.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPTemplateTemplateParameter
	extends
		CPPTemplateParameter, CPPUserDefinedType {

}
