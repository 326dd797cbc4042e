/*
 * Opens a new input stream on a fixed file path each time it is asked, under an id chosen by the
 * caller.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.api.IStreamAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stream accessor of a file system path.
 */
public class PathStreamAccessor implements IStreamAccessor {

	final String id;

	final Path path;

	public PathStreamAccessor(String id, Path path) {
		this.id = id;
		this.path = path;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public InputStream openStream() throws IOException {
		// Each call returns a separate stream, which the caller must close.
		return Files.newInputStream(path);
	}
}
