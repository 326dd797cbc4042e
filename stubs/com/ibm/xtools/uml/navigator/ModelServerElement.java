/*
 * Stand-in for RSA's com.ibm.xtools.uml.navigator.ModelServerElement (IBM, not served by a
 * registry): the model explorer's entry for a model element.
 */
package com.ibm.xtools.uml.navigator;

import org.eclipse.emf.ecore.EObject;

public class ModelServerElement implements IBaseViewerElement {

	private final EObject element;

	public ModelServerElement(EObject element) {
		this.element = element;
	}

	public Object getElement() {
		return element;
	}
}
