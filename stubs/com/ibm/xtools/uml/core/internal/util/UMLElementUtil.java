/*
 * Stand-in for RSA's com.ibm.xtools.uml.core.internal.util.UMLElementUtil (IBM, not served by a
 * registry): whether an element is the root package of its model.
 */
package com.ibm.xtools.uml.core.internal.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Package;

public class UMLElementUtil {

	private UMLElementUtil() {
		// static methods only
	}

	/**
	 * True for a package that no other element owns.
	 */
	public static boolean isRootPackage(EObject element) {
		return element instanceof Package && ((Package) element).getOwner() == null;
	}
}
