/*
 * Declares a two-way mapping between EMF URIs and resolved URIs or file-system paths, plus
 * reporting of resolution failures into a message list, serialization to a stream, an environment
 * accessor and disposal.
 */
package com.ibm.xtools.modelcompiler.core.storage;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;

import org.eclipse.emf.common.util.URI;

public interface IPlatformURIResolver {
	URI resolveAsURI(URI uri);

	Path resolveAsPath(URI uri);

	URI deresolve(URI uri);

	URI deresolve(Path path);

	void reportResolverError(URI uri, MessageList messages, Object subject);

	void serialize(OutputStream out) throws IOException;

	Env getEnv();

	void dispose();
}
