/*
 * Static helpers for the C++ source writers: comment formats looked up by name with a // default,
 * trimming of comment text, conversion of backslashes to slashes in paths, and a check for
 * documented inheritances.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.source;

import com.ibm.xtools.cpp2.model.CPPInheritance;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EList;

public class WriterUtils {

	static class CommentFormat {

		final public String start;

		final public String end;

		final public String linePrefix;

		public CommentFormat(String start, String end, String linePrefix) {
			this.start = start;
			this.end = end;
			this.linePrefix = linePrefix;
		}
	}

	/**
	 * True at the first entry whose documentation is not null, so an empty string counts; null or
	 * empty lists give false.
	 */
	static boolean hasNonEmptyDoc(EList<CPPInheritance> list) {

		if (list == null || list.isEmpty()) {
			return false;
		}

		for (CPPInheritance inh : list) {
			if (inh.getDocumentation() != null) {
				return true;
			}
		}

		return false;
	}

	// trim and strip trailing backslashes
	static String trimComment(String comment) {

		if (comment == null)
			return comment;

		comment = comment.trim();

		// Scans back from the last character over backslashes, e.g. abc followed by two
		// backslashes stops at c and returns abc; text made only of backslashes gives an empty
		// string, and text with no trailing backslash comes back as trimmed.
		final int end = comment.length() - 1;
		int i = end;

		for (; i >= 0; --i) {
			if (comment.charAt(i) != '\\') {
				break;
			}
		}

		if (i < 0) {
			return "";
		}

		if (i == end) {
			return comment;
		}

		return comment.substring(0, i + 1); // exclude trailing backslashes
	}

	/**
	 * Unknown names and null fall back to the default: no start or end line, and each line
	 * prefixed with //.
	 */
	static CommentFormat getCommentFormat(String format) {
		CommentFormat result = commentFormatMap.get(format);
		return (result != null) ? result : defaultCommentFormat;
	}

	public static String unixPath(String str) {

	if (str == null || str.length() == 0)
	return str;

	boolean modified = false;
	StringBuilder sb = new StringBuilder(str);
	for (int i = 0; i < sb.length(); ++i) {
		if (sb.charAt(i) == '\\') {
			sb.setCharAt(i, '/');
			modified = true;
		}
	}

	// Returns the same instance when no backslash was found.
	return modified ? sb.toString() : str;
	}

	static CommentFormat defaultCommentFormat = new CommentFormat(null, null, "//"); //$NON-NLS-1$

	static Map<String, CommentFormat> commentFormatMap = new HashMap<String, CommentFormat>();

	static {
		commentFormatMap.put("@Doxygen_JavaDoc@", new CommentFormat("/**", " */", " *")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		commentFormatMap.put("@Doxygen_QT@", new CommentFormat("/*!", " */", "  ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
