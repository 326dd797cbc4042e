package com.ibm.xtools.modelcompiler.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.eclipse.emf.common.util.URI;

/**
 * The file access of the model compiler: local files, or the files of a
 * client in server mode, and the linked resources of the workspace.
 */
public interface IRTFileSystem {

	public InputStream openRead(Path path) throws IOException;

	public InputStream openRead(URI uri) throws IOException;

	public OutputStream openWrite(Path path) throws IOException;

	public OutputStream openWrite(URI uri) throws IOException;

	/**
	 * @return <code>true</code> if the URI names a linked resource
	 */
	public boolean isLinkedResource(URI uri);

	/**
	 * Links the URI to the path; a <code>null</code> path removes the link.
	 */
	public void addLinkedResource(URI uri, Path path);
}
