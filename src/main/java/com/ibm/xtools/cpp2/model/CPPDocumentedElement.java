/*
 * Element carrying two documentation strings, one for its header form and one for its body form.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.ecore.EObject;

/**
 * @extends EObject
 */
public interface CPPDocumentedElement extends EObject {
	String getHeaderDocumentation();

	void setHeaderDocumentation(String value);

	String getBodyDocumentation();

	void setBodyDocumentation(String value);
}
