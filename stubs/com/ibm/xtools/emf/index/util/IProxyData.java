/*
 * Stand-in for RSA's com.ibm.xtools.emf.index.util.IProxyData (IBM, not served by a registry):
 * what the index knows of an element found by its URI: its class, its container and its
 * feature values.
 */
package com.ibm.xtools.emf.index.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

public interface IProxyData {

	EClass getEClass(URI uri);

	/**
	 * The URI of the element's container, or null for a root element.
	 */
	URI getContainer(URI uri);

	Object getValue(URI uri, EStructuralFeature feature);
}
