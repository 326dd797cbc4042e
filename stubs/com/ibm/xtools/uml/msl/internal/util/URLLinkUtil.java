/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.util.URLLinkUtil (IBM, not served by a
 * registry): the display name of a URL link, a comment with the stereotype Default::URL or
 * Default::Link: the stereotype's displayName value, or null.
 */
package com.ibm.xtools.uml.msl.internal.util;

import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Stereotype;

public class URLLinkUtil {

	private static final String[] LINK_STEREOTYPES = { "Default::URL", "Default::Link" }; //$NON-NLS-1$ //$NON-NLS-2$

	private URLLinkUtil() {
		// static methods only
	}

	public static String getURLDisplayName(Comment comment) {
		for (String name : LINK_STEREOTYPES) {
			Stereotype stereotype = comment.getAppliedStereotype(name);
			if (stereotype != null && stereotype.getAttribute("displayName", null) != null) { //$NON-NLS-1$
				Object value = comment.getValue(stereotype, "displayName"); //$NON-NLS-1$
				if (value instanceof String) {
					return (String) value;
				}
			}
		}
		return null;
	}
}
