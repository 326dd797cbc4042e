/*
 * Stand-in for RSA's com.ibm.xtools.modeler.ui.UMLModeler (IBM, not served by a registry): the
 * modeler's editing domain, the shared one of the host (MEditingDomain).
 */
package com.ibm.xtools.modeler.ui;

import org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain;

public class UMLModeler {

	private UMLModeler() {
		// static methods only
	}

	public static MEditingDomain getEditingDomain() {
		return MEditingDomain.getInstance();
	}
}
