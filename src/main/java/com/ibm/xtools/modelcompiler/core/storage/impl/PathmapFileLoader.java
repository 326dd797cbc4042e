/*
 * Reads a UTF-8 pathmap configuration text and registers what it names with an RTModelLoader. load
 * handles lines in order, starting in the [map] section. A [map] or [store] header switches the
 * current section. Other lines get environment variables substituted, and blank or '#' lines are
 * skipped. Map lines become pathmap variables through parseVar, store lines name JAR files passed
 * on through parseStore, and problems go to the loader's error method.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.emf.common.util.URI;

public final class PathmapFileLoader implements Closeable {

	static final String MAP_SECTION = "[map]";

	static final String STORE_SECTION = "[store]";

	static final String INVALID_FORMAT_MSG = "Invalid pathmap specification %s.Expected format var=URL or pathmap://var/path=URL where URL is file:/<absolute path> or jar:file:/<absolute path>";

	final RTModelLoader loader;

	final BufferedReader reader;

	public PathmapFileLoader(RTModelLoader loader, InputStream in) throws IOException {
		this.reader = new BufferedReader(new InputStreamReader(in, Charset.forName("utf-8")));
		this.loader = loader;
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}

	public final void load() throws IOException {
		String section = MAP_SECTION, line = null;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			// Headers are matched before variable substitution, so a header produced only by
			// substitution is handled as an ordinary line.
			switch (line) {
			case MAP_SECTION:
			case STORE_SECTION:
				section = line;
				continue;
			default:
				line = VarReplacer.resolveString(loader.getEnv(), line).trim();
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("#")) {
					continue;
				}
				switch (section) {
				case MAP_SECTION:
					parseVar(line);
					break;
				case STORE_SECTION:
					parseStore(line);
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	/**
	 * Existence is checked first, so a missing path reports only the missing-file error even if it
	 * doesn't end in .jar.
	 */
	final void parseStore(String line) {
		Path path = Paths.get(line);
		if (!Files.exists(path)) {
			loader.error("Failed to find file %s", line);
			return;
		}
		if (!path.toString().endsWith(".jar")) {
			loader.error("JAR file is expected %s", line);
			return;
		}
		loader.addPathmapStore(path);
	}

	final void parseVar(String line) throws IOException {
		int sep = line.indexOf('=');
		if (sep <= 0) {
			error(INVALID_FORMAT_MSG, line);
			return;
		}
		String var = line.substring(0, sep).trim();
		String value = line.substring(sep + 1).trim();
		URI srcURI = null, trgURI = null;
		if (var.startsWith("pathmap:") || var.startsWith("platform:")) {
			srcURI = URI.createURI(var);
		} else {
			srcURI = URI.createURI("pathmap://"+var+"/");
		}
		if (value.startsWith("file:")) {
			// Only the URL's path is kept, and a malformed URL throws MalformedURLException out of
			// load.
			URL url = new URL(value);
			trgURI = URI.createURI("file:" + url.getPath());
		} else if (value.startsWith("jar:")) {
			trgURI = URI.createURI(value);
		} else {
			// trgURI stays null here, so nothing is registered below.
			error(INVALID_FORMAT_MSG, line);
		}
		if (srcURI != null && trgURI != null) {
			loader.addPathmapVariable(srcURI, trgURI);
		}
	}

	final void error(String msg, Object... args) {
		loader.error(msg, args);
	}
}
