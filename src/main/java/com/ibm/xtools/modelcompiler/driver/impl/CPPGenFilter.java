/*
 * Builds the source and test-case filters for C++ generation from two comma-separated option
 * strings given to the constructor. parseSource sorts each source entry into element IDs or
 * qualified names by its prefix, or reads it as a file whose lines go to parseTCs. parseTCs turns
 * each entry into the normalized path of an existing file. The results collect in three sets that
 * the getters return directly.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenFilter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Scanner;
import java.util.Set;

public class CPPGenFilter implements ICPPGenFilter {

	final MessageList messages;
	final Env env;
	
	public CPPGenFilter(Env env, MessageList messages, String source, String tcs) {
		this.env = env;
		this.messages = messages;
		parseSource(source);
		parseTCs(tcs);
	}

	/**
	 * Field initializers run before the constructor body, so these sets exist when the parse calls
	 * fill them; insertion order is kept and duplicates are dropped.
	 */
	final Set<String> ids = new LinkedHashSet<>();
	final Set<String> qnames = new LinkedHashSet<>();
	final Set<String> tcs = new LinkedHashSet<>(); 

	void parseSource(String source) {
		if (source == null) {
			return;
		}
		
		if (source.startsWith("\"") && source.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			source = source.substring(1, source.length() - 1);
		}
		
		try (Scanner s = new Scanner(source)) {
			// Entries are split at commas with any surrounding whitespace, so "#abc , @Pkg::Cap"
			// yields #abc and @Pkg::Cap.
			s.useDelimiter("\\s*,\\s*"); //$NON-NLS-1$
			
			while (s.hasNext()) {
				final String str = s.next();
				// A failing entry is reported as an error with its exception, and parsing goes on
				// with the next entry.
				try {
					if (str.startsWith("platform:")) { //$NON-NLS-1$
						ids.add(str);
					} else if (str.startsWith("#")) { //$NON-NLS-1$
						ids.add(str.substring(1));					
					} else if (str.startsWith("@")) { //$NON-NLS-1$
						qnames.add(str.substring(1));
					} else {
						// Any other entry names a list file, resolved against the working
						// directory, and each of its lines is a test-case list.
						Path filepath = Paths.get(str);
						if (!filepath.isAbsolute()) {
							filepath = env.getCWD().resolve(filepath);
						}
						if (Files.exists(filepath) && Files.isRegularFile(filepath)) {
							Files.readAllLines(filepath).forEach(l -> parseTCs(l));
						} else {
							messages.formatWarning("Cannot find file %s", filepath); //$NON-NLS-1$
						}
					}
				} catch (Exception x) {
					messages.formatError("--genSource: failed to parse %s in %s", str, source); //$NON-NLS-1$
					messages.add(new Message(x));
				}
			}
		}
	}

	void parseTCs(String source) {
		if (source == null) {
			return;
		}

		if (source.startsWith("\"") && source.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			source = source.substring(1, source.length() - 1);
		}

		try (Scanner s = new Scanner(source)) {
			s.useDelimiter("\\s*,\\s*"); //$NON-NLS-1$

			while (s.hasNext()) {
				final String str = s.next();
				Path filepath = Paths.get(str);
				if (!filepath.isAbsolute()) {
					filepath = env.getCWD().resolve(filepath);
				}
				if (Files.exists(filepath) && Files.isRegularFile(filepath)) {
					String normalizedPath = filepath.toAbsolutePath().normalize().toString();
					// Absolute, normalized and, on Windows, lowercased paths make a/../B.TC and
					// b.tc the same entry there.
					tcs.add(Env.IS_WIN ? normalizedPath.toLowerCase() : normalizedPath);
				} else {
					messages.formatWarning("Cannot find file %s", filepath); //$NON-NLS-1$
				}
			}
		}
	}	
	
	@Override
	public Set<String> getSourceIDs() {
		return ids;
	}

	@Override
	public Set<String> getSourceQNames() {
		return qnames;
	}

	@Override
	public Set<String> getTCs() {
		return tcs;
	}

}
