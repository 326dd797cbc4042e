/*
 * Opens input streams for model loading. It rejects http URIs matching IGNORE_PATTERN with an
 * IOException. File URIs are recorded with the loader and read through the environment's file
 * system, other URIs go to the default EMF handlers, and the returned stream is made buffered.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.utils.IRTFileSystem;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;

public final class RTURIConverter extends ExtensibleURIConverterImpl {

	static final Pattern IGNORE_PATTERN = Pattern.compile("notation|xtools|gmf");
	final RTModelLoader loader;
	final IRTFileSystem fileSystem;
	
	public RTURIConverter(RTModelLoader rtModelLoader) {
		this.loader = rtModelLoader;
		this.fileSystem = loader.getEnv().getFileSystem();
	}
	
	static boolean isFiltered(URI uri) {
		if ("http".equals(uri.scheme())) {
			String text = uri.toString();
			return IGNORE_PATTERN.matcher(text).find();
		}
		
		return false;
	}
	
	@Override
	public InputStream createInputStream(URI uri, Map<?, ?> options) throws IOException {
		if (isFiltered(uri)) {			
			throw new IOException("Filtered: " + uri);
		}
		
		if (uri.isFile()) {
			// The file is tracked before it is opened, so it is recorded even when opening fails.
			this.loader.trackLoadedFile(uri);
			
			InputStream in = fileSystem.openRead(uri);
			
			// in-memory and already buffered streams are not wrapped
			if (!(in instanceof ByteArrayInputStream) && !(in instanceof BufferedInputStream)) {
				return new BufferedInputStream(in);				
			}
			
			return in;
		}
		
		InputStream result = super.createInputStream(uri, options);
		// ensure buffered input stream
		if (result != null && !(result instanceof BufferedInputStream)) {
			return new BufferedInputStream(result);
		}
		
		return result;		
	}
	
}
