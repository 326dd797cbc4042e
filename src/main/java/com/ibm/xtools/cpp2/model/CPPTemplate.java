/*
 * Lets an EMF object carry a list of template formal parameters.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface CPPTemplate
	extends
		EObject {

	EList<CPPTemplateParameter> getTemplateFormals();

}
