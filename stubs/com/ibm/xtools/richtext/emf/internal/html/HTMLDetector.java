/*
 * Stand-in for RSA's com.ibm.xtools.richtext.emf.internal.html.HTMLDetector (IBM, not served by
 * a registry): whether a text (a comment body, documentation) is rich text, that is, holds HTML
 * markup.
 */
package com.ibm.xtools.richtext.emf.internal.html;

import java.util.regex.Pattern;

public class HTMLDetector {

	private static final Pattern HTML_TAG = Pattern.compile(
		"</?(html|head|body|p|br|div|span|font|b|i|u|em|strong|a|ul|ol|li|table|tr|td|th|h[1-6]|pre|code|img|hr)(\\s[^>]*)?/?>", //$NON-NLS-1$
		Pattern.CASE_INSENSITIVE);

	private HTMLDetector() {
		// static methods only
	}

	public static boolean isHTMLText(String text) {
		return text != null && HTML_TAG.matcher(text).find();
	}
}
