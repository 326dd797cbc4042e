package com.ibm.xtools.modelcompiler.core.storage.impl;

import java.io.File;
import java.io.IOException;

/**
 * Reads the files that the Eclipse workspace writes in safe chunks, such as
 * the <code>.location</code> file of a project in the workspace metadata.
 * 
 * @see MapFileGenerator
 */
public class SafeChunkyInputStream extends org.eclipse.core.internal.localstore.SafeChunkyInputStream {

	public SafeChunkyInputStream(File file) throws IOException {
		super(file);
	}
}
