/*
 * Merges pathmap entries stored inside JAR files into a caller's URI map. addFile collects
 * normalized jar paths. load opens each jar's _mapping entry, records its variable names and maps
 * every source URI to a jar: URI pointing inside that archive. Progress and failures go to the
 * loader's MessageList.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.Message;

import java.io.DataInputStream;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import org.eclipse.emf.common.util.URI;

public final class PathmapStoreLoader {

	static final String MAPPING = "_mapping";
	
	/**
	 * A HashSet, so duplicate paths collapse and load visits them in no defined order.
	 */
	final Set<Path> files = new HashSet<>();
	
	final RTModelLoader loader;
	
	/**
	 * Variable names from every store, each kept once in first-seen order.
	 */
	final Set<String> variables = new LinkedHashSet<>();
	
	public PathmapStoreLoader(RTModelLoader loader) {
		this.loader = loader;
	}
	
	public final void addFile(Path path) {
		if (path != null) {
			files.add(path.normalize());
		}
	}

	/**
	 * _mapping holds an int count and that many UTF names, then an int count and that many pairs
	 * of source URI and entry name. For example, entry models/a.emx in s.jar becomes jar:<URL of
	 * s.jar>!/models/a.emx. A later mapping replaces an earlier one for the same source, and any
	 * exception stops the remaining files.
	 */
	public final void load(Map<URI, URI> pathmap) {
		try {
			for (Path path : files) {
				info("Loading pathmaps from %s", path);
				String fileURL = path.toUri().toURL().toString();
				try (JarFile jarFile = new JarFile(path.toFile());
						DataInputStream in = new DataInputStream(jarFile.getInputStream(jarFile.getJarEntry(MAPPING)))) {
					int count;
					for (count = in.readInt(); count > 0; count--) {
						variables.add(in.readUTF());
					}
					for (count = in.readInt(); count > 0; count--) {
						URI srcUri = URI.createURI(in.readUTF());
						String entryName = in.readUTF();
						String fullPath = fileURL + "!/" + entryName;
						URI trgUri = URI.createURI("jar:" + fullPath);
						info("Adding pathmap variable %s = %s", srcUri, trgUri);
						URI old = pathmap.put(srcUri, trgUri);
						if (old != null) {
							info("Mapping %s = %s replaced previous mapping %s = %s", srcUri, trgUri, srcUri, old);
						}
					}
				}
			}
		} catch (Exception e) {
			error("Failed to load pathmap variables");
			handleException(e);
		}
	}
	
	final void handleException(Throwable e) {
		loader.getMessageList().add(new Message(e));
	}
	
	final void info(String msg, Object... args) {
		loader.getMessageList().formatInfo(msg, args);
	}
	
	final void error(String msg, Object... args) {
		loader.getMessageList().formatError(msg, args);
	}
}
