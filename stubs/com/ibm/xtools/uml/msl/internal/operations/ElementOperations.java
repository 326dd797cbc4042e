/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.operations.ElementOperations (IBM, not
 * served by a registry): the documentation of an element, the body of its owned comment that
 * has the stereotype Default::Documentation.
 */
package com.ibm.xtools.uml.msl.internal.operations;

import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Element;

public class ElementOperations {

	private ElementOperations() {
		// static methods only
	}

	/**
	 * The documentation of the element, or "" if it has none.
	 */
	public static String getDocumentation(Element element) {
		for (Comment comment : element.getOwnedComments()) {
			if (comment.getAppliedStereotype("Default::Documentation") != null) { //$NON-NLS-1$
				return comment.getBody() == null ? "" : comment.getBody(); //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}
}
