/*
 * Finds TC file URIs that follow the literal "string" in a text, in platform resource, pathmap or
 * platform plugin form, and collects them decoded, in first-found order. Each parse call rescans
 * the stored text into the same set.
 */
package com.ibm.xtools.modelcompiler.core.tc.impl;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;

/**
 * The parser extracts all TC references used in a given string.<br>
 * The following references are recognized:
 * <ul>
 * <li>platform:/resource
 * <li>pathmap:
 * <li>platform:/plugin
 * </ul>
 */
public class TCRefParser {
	final static String pathElement = "(\\w|-|_|\\d|\\.|\\%)+";
	final static String pathElementTC = pathElement+"\\.(tc|TC|tC|Tc)";
	
	static final Pattern
		patternPlatform = Pattern.compile("string(platform:/resource/("+pathElement+"/)*"+pathElementTC+")"),
		patternPathmap = Pattern.compile("string(pathmap://("+pathElement+"/)*"+pathElementTC+")"),
		patternPlugin = Pattern.compile("string(platform:/plugin/("+pathElement+"/)*"+pathElementTC+")");
		
	/**
	 * The order of this array sets the result order: platform resource matches come first.
	 */
	static final Pattern[] refPatterns = {
		patternPlatform, patternPathmap, patternPlugin
	};
	
	final String ref;
	final Set<String> uries = new LinkedHashSet<>();

	public TCRefParser(String ref) {
		this.ref = ref;
	}
	
	public Set<String> parse() {
		doParse();
		return uries;
	}
	
	void doParse() {
		for (Pattern pattern: refPatterns) {
			Matcher m = pattern.matcher(ref);
			while (m.find()) {
				// Group 1 drops the "string" prefix, and decoding turns escapes such as %20 into
				// characters.
				String uri = URI.decode(m.group(1));
				uries.add(uri);
			}
		}
	}
}
