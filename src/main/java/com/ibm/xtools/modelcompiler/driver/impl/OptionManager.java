/*
 * Reads and writes option files as name=value lines followed by an optional [files] section with
 * one file per line. load fills the matching Option objects and the caller's file collection.
 * writeOptions writes the same layout, so its output can be loaded back.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

public class OptionManager {

	/**
	 * Names match ignoring case. Every option with that name is set, and a line naming no option
	 * is dropped without a message.
	 */
	static void setOption(Option[] options, String name, String value) {
		for (Option opt : options) {
			if (opt.name.equalsIgnoreCase(name)) {
				opt.isSet = true;
				opt.value = value;
				opt.values.add(value);
			}
		}
	}

	/**
	 * Blank lines are skipped. Before [files], a line is split at its first '=', so a=b=c sets a
	 * to b=c, and other lines besides the header are ignored. After [files], every nonempty line
	 * is a file, even one containing '='.
	 */
	public static void load(Path path, Option[] options, Collection<String> files) throws IOException {
		boolean filesSection = false;

		try (BufferedReader reader = Files.newBufferedReader(path)) {
			String line = null;

			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				if (filesSection) {
					files.add(line);
				} else {
					int sep = line.indexOf('=');
					if (sep >= 0) {
						setOption(options, line.substring(0, sep), line.substring(sep + 1));
					} else if (line.equalsIgnoreCase("[files]")) { //$NON-NLS-1$
						filesSection = true;
					}
				}
			}
		}
	}

	/**
	 * Writes one line per collected value, so an option given twice is written twice. The [files]
	 * header is left out when there are no files.
	 */
	public static void writeOptions(Path path, Option[] options, Collection<String> files) throws IOException {
		try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(path))) {
			for (Option option : options) {
				if (option.isSet()) {
					for (String value : option.values()) {
						writer.println(option.name + "=" + value); //$NON-NLS-1$
					}
				}
			}
			if (!files.isEmpty()) {
				writer.println("[files]"); //$NON-NLS-1$
				files.forEach(f -> writer.println(f));
			}
		}
	}
	
}
