/*
 * Exposes build results: entries pairing a command and its arguments with a location, plus a set
 * of makefile paths.
 */
package com.ibm.xtools.modelcompiler.generator.cpp;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

/**
 * Holds generated build information.
 */
public interface IBuildInfo {
	public List<Entry> getRoots();
	public Set<Path> getMakefiles();

   public interface Entry {
		String getCommand();
		String[] getArguments();
		Path getLocation();
		boolean needsEnv();
	}
}
