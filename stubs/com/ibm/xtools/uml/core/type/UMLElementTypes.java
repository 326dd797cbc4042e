/*
 * Stand-in for RSA's com.ibm.xtools.uml.core.type.UMLElementTypes (IBM, not served by a
 * registry): the client context of the UML element types.
 */
package com.ibm.xtools.uml.core.type;

public final class UMLElementTypes {

	/** The client context in which the UML metaclasses have their element types. */
	public static final String UML_CLIENT_CONTEXT = "com.ibm.xtools.uml.type.context"; //$NON-NLS-1$

	private UMLElementTypes() {
		// constants only
	}
}
