/*
 * Four free-text strings attached to an element, a preface and an ending for its header form and
 * the same pair for its body form.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.ecore.EObject;

/**
 * @extends EObject
 */
public interface CPPBracketedElement extends EObject {
	String getHeaderPreface();

	void setHeaderPreface(String value);

	String getHeaderEnding();

	void setHeaderEnding(String value);

	String getBodyPreface();

	void setBodyPreface(String value);

	String getBodyEnding();

	void setBodyEnding(String value);
}
