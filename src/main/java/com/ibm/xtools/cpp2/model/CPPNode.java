/*
 * Base of the node tree, keeping an untyped source element and a list of untyped extension
 * objects.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

public interface CPPNode
	extends
		CPPDocumentedElement {

	Object getSourceElement();

	void setSourceElement(Object value);

	EList<Object> getExtension();

}
