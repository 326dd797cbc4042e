/*
 * Stand-in for RSA's com.ibm.xtools.uml.navigator.IBaseViewerElement (IBM, not served by a
 * registry): an entry of the model explorer, wrapping a resource or a model element.
 */
package com.ibm.xtools.uml.navigator;

public interface IBaseViewerElement {

	/**
	 * The wrapped resource or model element.
	 */
	Object getElement();
}
