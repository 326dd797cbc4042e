/*
 * Wraps a reference string and a path resolver. The string serves as the identifier, and a stream
 * is opened through the resolver only when openStream is called.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.api.IPathResolver;
import com.hcl.xtools.transform.tcjs.api.IStreamAccessor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream accessor that opens a reference through a path resolver.
 */
public class URIStreamAccessor implements IStreamAccessor {

	final String ref;
	
	final IPathResolver resolver;
	
	public URIStreamAccessor(IPathResolver resolver, String ref) {
		this.ref = ref;
		this.resolver = resolver;
	}

	@Override
	public String getId() {
		return ref;
	}

	@Override
	public InputStream openStream() throws IOException {
		return resolver.openInputStream(ref);
	}

}
