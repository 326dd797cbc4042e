/*
 * Converts between filesystem paths and platform URI strings, and opens an input stream for a
 * given platform path.
 */
package com.hcl.xtools.transform.tcjs.api;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

public interface IPathResolver {

	public String convertToPlatform(Path path);

	public Path resolvePlatformURI(String uri);

	public InputStream openInputStream(String path)
			throws IOException;

}
