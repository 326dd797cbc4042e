/*
 * Models a constructed type that instantiates a template with a list of actual bindings.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

public interface CPPTemplateInstantiation
	extends
		CPPConstructedType {

	EList<CPPTemplateParameterBinding> getTemplateActuals();

}
