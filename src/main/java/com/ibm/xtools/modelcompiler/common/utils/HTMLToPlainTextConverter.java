package com.ibm.xtools.modelcompiler.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts the HTML of rich text documentation into plain text: paragraphs,
 * list items and line breaks become new lines, other tags are dropped and
 * character entities are decoded.
 */
public class HTMLToPlainTextConverter {

	static final Pattern LINE_BREAK = Pattern.compile("(?i)<br\\s*/?>|</p\\s*>|</div\\s*>|</li\\s*>|</h\\d\\s*>|</tr\\s*>"); //$NON-NLS-1$
	static final Pattern TAG = Pattern.compile("<[^>]*>"); //$NON-NLS-1$
	static final Pattern ENTITY = Pattern.compile("&(#x?[0-9a-fA-F]+|\\w+);"); //$NON-NLS-1$

	public static String convert(String html) {
		if (html == null)
			return null;
		// white space of the HTML source is not text
		String text = html.replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$
		text = LINE_BREAK.matcher(text).replaceAll("\n"); //$NON-NLS-1$
		text = TAG.matcher(text).replaceAll(""); //$NON-NLS-1$
		text = decodeEntities(text);
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\n", -1)) { //$NON-NLS-1$
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(line.trim());
		}
		return sb.toString().trim();
	}

	static String decodeEntities(String text) {
		Matcher m = ENTITY.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String name = m.group(1);
			String value;
			if (name.startsWith("#x") || name.startsWith("#X")) //$NON-NLS-1$ //$NON-NLS-2$
				value = String.valueOf(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			else if (name.startsWith("#")) //$NON-NLS-1$
				value = String.valueOf(Character.toChars(Integer.parseInt(name.substring(1))));
			else if ("lt".equals(name)) //$NON-NLS-1$
				value = "<"; //$NON-NLS-1$
			else if ("gt".equals(name)) //$NON-NLS-1$
				value = ">"; //$NON-NLS-1$
			else if ("amp".equals(name)) //$NON-NLS-1$
				value = "&"; //$NON-NLS-1$
			else if ("quot".equals(name)) //$NON-NLS-1$
				value = "\""; //$NON-NLS-1$
			else if ("apos".equals(name)) //$NON-NLS-1$
				value = "'"; //$NON-NLS-1$
			else if ("nbsp".equals(name)) //$NON-NLS-1$
				value = " "; //$NON-NLS-1$
			else
				value = m.group(0);
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
