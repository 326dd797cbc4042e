/*
 * Turns user-supplied path strings into an ordered array of Paths with duplicates removed. convert
 * sends platform:/resource URIs to the resolver when one is set. It expands strings containing '*'
 * or '?' by walking the tree below getRoot's directory and matching a regex built by TextHelper.
 * Everything else goes to Env.getPath.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.TextHelper;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;

public class PathConverter {
	static final Path[] EMPTY = new Path[0];
	
	final Env env;
	/**
	 * Optional; without it, platform:/resource strings fall through to the wildcard or plain-path
	 * branches.
	 */
	IPlatformURIResolver resolver;

	public PathConverter(Env env) {
		this.env = env;
	}

	public Path[] convert(MessageList errorList, Collection<String> paths) {
		Set<Path> result = new LinkedHashSet<>();

		paths.forEach(p -> {
			if (resolver != null && p.startsWith("platform:/resource")) { //$NON-NLS-1$
				try {
					URI uri = URI.createURI(p);
					Path path = resolver.resolveAsPath(uri);
					if (path != null) {
						result.add(path);
					}
				} catch (Exception e) {
					// Resolution failures go to the environment's message list, not to the
					// errorList passed in.
					env.getMessageList().add(new Message("Failed to resolve: " + p, e));
				}
			} else if (p.indexOf('*') >= 0 || p.indexOf('?') >= 0) {
				result.addAll(findMatches(errorList, p));
			} else {
				Path path = env.getPath(errorList, p);

				if (path != null) {
					result.add(path);
				}
			}
		});

		return result.toArray(new Path[result.size()]);
	}

	/**
	 * Walks every entry below the root, directories included, and keeps those whose full path
	 * string matches. Matches are normalized before they are added.
	 */
	public Set<Path> findMatches(MessageList errorList, String pattern) {
		Path root = getRoot(pattern);
		Set<Path> result = new LinkedHashSet<>();

		if (!Files.exists(root)) {
			errorList.formatError("Cannot find directory '%s'", root); //$NON-NLS-1$
			return Collections.emptySet();
		}

		try {
			Pattern regex = Pattern.compile(TextHelper.asRegex(true, pattern));	

			Files.walk(root).forEach(path -> {
				if (regex.matcher(path.toString()).matches()) {
					result.add(path.normalize());
				}
			});
		} catch (IOException e) {
			errorList.add(new Message(e));
		}

		return result;
	}

	Path getRoot(String pattern) {
		String result = env.getCWD().toString();
		int lastSep = -1;

		loop: for (int sep = 0; sep < pattern.length(); ++sep) {
			char ch = pattern.charAt(sep);
			switch (ch) {
			case '*':
			case '?':
				result = lastSep >= 0 ? pattern.substring(0, lastSep) : pattern.substring(0, sep);
				break loop;
			case '/':
			case '\\':
				lastSep = sep;
				break;
			}
		}

		return Paths.get(result);
	}

	public void setResolver(IPlatformURIResolver resolver) {
		this.resolver = resolver;
	}

}
