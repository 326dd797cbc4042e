/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil (not served by a
 * registry): names of model elements read with EMF reflection, and proxies.
 */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class EMFCoreUtil {

	private static final String SEPARATOR = "::"; //$NON-NLS-1$

	private EMFCoreUtil() {
		// static methods only
	}

	/**
	 * The value of the element's "name" feature, or "" if it has none.
	 */
	public static String getName(EObject eObject) {
		if (eObject == null) {
			return ""; //$NON-NLS-1$
		}
		EStructuralFeature feature = eObject.eClass().getEStructuralFeature("name"); //$NON-NLS-1$
		if (feature != null) {
			Object name = eObject.eGet(feature);
			if (name instanceof String) {
				return (String) name;
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * The names of the element and its containers, outermost first, joined by "::".
	 * 
	 * @param formatted whether unnamed containers (e.g. annotations) are left out
	 */
	public static String getQualifiedName(EObject eObject, boolean formatted) {
		StringBuilder result = new StringBuilder(getName(eObject));
		for (EObject container = eObject.eContainer(); container != null; container = container.eContainer()) {
			String name = getName(container);
			if (formatted && name.length() == 0) {
				continue;
			}
			result.insert(0, SEPARATOR).insert(0, name);
		}
		return result.toString();
	}

	/**
	 * Creates a proxy of the class for the URI.
	 */
	public static EObject createProxy(EClass eClass, URI uri) {
		InternalEObject proxy = (InternalEObject) EcoreUtil.create(eClass);
		proxy.eSetProxyURI(uri);
		return proxy;
	}
}
