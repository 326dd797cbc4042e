/*
 * Loads in-memory copies of remote resources so that reads of those resources return the fetched
 * bytes instead of the disk contents. The constructor reads a newline-separated URI list from the
 * call's REMOTES text file and then fetches their content from an RTE server on the given port.
 * parseRemotes must run before fetchContent, which returns at once when the set is empty. openRead
 * maps file URIs back through the resolver set by setResolver before looking them up; until a
 * resolver is set, URIs are looked up as given.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.hcl.xtools.transform.tcjs.server.ModelCompilerCall;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.DefaultFileSystem;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;

/**
 * Extends DefaultFileSystem and supports loading in cache content of remote files.
 * Overrides #openRead to return the cached content when available and
 * falls back to the default file system otherwise.
 *
 */
public class RTRemoteFileSystem extends DefaultFileSystem {
	
	static final String REMOTES = "REMOTES";
	
	final MessageList messages;
	final int rtePort;
	/**
	 * The LinkedHashSet keeps the listed order and drops duplicate lines.
	 */
	final Set<URI> remotes = new LinkedHashSet<>();
	/**
	 * Keys are URIs built from the string keys the server returns, so lookups match only if those
	 * strings parse to equal URIs.
	 */
	final Map<URI, byte[]> cache = new ConcurrentHashMap<>();
	IPlatformURIResolver resolver;
	
	public RTRemoteFileSystem(MessageList messages, int rtePort, ModelCompilerCall command) {
		super(command.getTextFile("LINKED_RESOURCES"));
		this.messages = messages;
		this.rtePort = rtePort;
		
		parseRemotes(command);
		fetchContent();
	}
	
	public void setResolver(IPlatformURIResolver resolver) {
		this.resolver = resolver;		
	}
	
	void fetchContent() {
		if (remotes.isEmpty())
			return;
		
		messages.formatInfo("Fetching unsaved resources from RTE");
		try (RTE rte = new RTE(rtePort)) {
			rte.fetchContent(remotes, messages).forEach((k, v) -> {
				cache.put(URI.createURI(k), v);
			});
		} catch (Exception ex) {
			// Errors are recorded rather than thrown, so construction still succeeds and reads
			// fall back to the file system.
			messages.add(new Message("Failed to fetch content of files from RTE server", ex));
		}
	}
	
	void parseRemotes(ModelCompilerCall command) {
		String content = command.getTextFile(REMOTES);
		if (content == null || content.length() == 0)
			return;
		try {
			for (String st : content.split("\n")) {
				messages.trace("Remote resource %s", st);
				remotes.add(URI.createURI(st));
			}
		} catch (Exception e) {
			messages.add(new Message(e));
			remotes.clear();
		}
	}
	
	@Override
	public InputStream openRead(URI uri) throws IOException {
		// An empty cache means nothing was fetched, so resolving and tracing are skipped.
		if (cache.isEmpty())
			return super.openRead(uri);
		
		messages.trace("Requesting %s", uri);
		
		URI original = uri;
		if (uri.isFile() && resolver != null) {
			original = resolver.deresolve(uri);
		}
		messages.trace("Original %s", original);
		byte[] bytes = cache.get(original);
		// An empty byte array counts as missing, and the file is read normally.
		if (bytes != null && bytes.length > 0)
			return new ByteArrayInputStream(bytes);
		
		return super.openRead(uri); 
	}

}
