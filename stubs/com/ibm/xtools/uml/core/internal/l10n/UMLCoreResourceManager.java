/*
 * Stand-in for RSA's com.ibm.xtools.uml.core.internal.l10n.UMLCoreResourceManager (IBM, not
 * served by a registry): the guillemets that enclose stereotype names.
 */
package com.ibm.xtools.uml.core.internal.l10n;

public class UMLCoreResourceManager {

	public static String StereotypeParser_openGuillemet = "\u00AB"; //$NON-NLS-1$

	public static String StereotypeParser_closeGuillemet = "\u00BB"; //$NON-NLS-1$

	private UMLCoreResourceManager() {
		// messages only
	}
}
