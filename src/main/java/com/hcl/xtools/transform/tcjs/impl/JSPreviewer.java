/*
 * Collects script files, passes them to a loader created by TCJSFacade, and maps local file paths
 * to and from platform identifiers. The inner resolver is set as the loader's path resolver and
 * reads the previewer's prefix and prefixPath fields. setScope must therefore run before execute,
 * getTops or getTC for project mapping to apply; until then the prefix is "file:" and the path
 * prefix is empty.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.TCJSFacade;
import com.hcl.xtools.transform.tcjs.api.IJSLoader;
import com.hcl.xtools.transform.tcjs.api.IJSPreviewer;
import com.hcl.xtools.transform.tcjs.api.IJSTransformConfiguration;
import com.hcl.xtools.transform.tcjs.api.IPathResolver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JS loader implementation for scripts located in workspace for preview on local host.
 * Scripts cannot contain workspace-relative paths as file should be loade from local file system.
 * URIs of scripts processed by this loader have "file:" scheme.
 *
 */
public class JSPreviewer implements IJSPreviewer {

	final public static String platformResource = "platform:/resource";

	final public static String file = "file:";

	final Set<Path> files;

	String prefix;

	String prefixPath;

	final IJSLoader loader;

	final JSPrevewResolver resolver;

	public JSPreviewer() {
		files = new LinkedHashSet<>();
		// With an empty prefixPath, convertToPlatform prepends "file:" to every path and
		// resolvePlatformURI strips a leading "file:".
		prefix = file;
		prefixPath = "";
		resolver = new JSPrevewResolver();
		loader = TCJSFacade.createLoader();
		loader.setPathResolver(resolver);
		loader.setProgressMonitor(new DefaultProgressMonitor());
	}

	@Override
	public void execute() {
		// With no files added, the loader is not run.
		if(files.isEmpty())
			return;
		for(Path f:files) {
			loader.addPath(f);
		}
		loader.execute();
	}

	@Override
	public void setScope(String projectName, String projectFullPath) {
		if(projectName != null && projectFullPath != null) {
			// Example: project "app" at "C:/ws/app" gives prefix "platform:/resource/app", so
			// "C:/ws/app/x.js" converts to "platform:/resource/app/x.js".
			prefix = platformResource+"/"+projectName;
			prefixPath = projectFullPath;
		}
	}

	@Override
	public void addFile(String file) {
		if(file == null)
			return;
		// Normalizing lets the set treat "a/./b.js" and "a/b.js" as one entry, and insertion order
		// is kept for execute.
		files.add(Paths.get(file).normalize());
	}

	@Override
	public Set<String> getTops() {
		Set<String> tops = new LinkedHashSet<>();
		if(loader != null) {
			for(String top : loader.getTops()) {
				Path p = resolver.resolvePlatformURI(top);
				// Backslashes become "/" so tops use forward slashes on every platform.
				tops.add(p.toString().replaceAll("\\\\", "/"));
			}
		}
		return tops;
	}

	@Override
	public IJSTransformConfiguration getTC(String fullPathString) {
		String id = resolver.convertToPlatform(fullPathString);
		if(loader != null && id != null) {
			return loader.getTC(id);
		}
		return null;
	}

	class JSPrevewResolver implements IPathResolver {

		@Override
		public InputStream openInputStream(String ref) throws IOException {
			return Files.newInputStream(resolvePlatformURI(ref));
		}

		public String convertToPlatform(String pathStr) {
			String pathString = pathStr.replaceAll("\\\\", "/");
			// Paths outside the project root are returned with only their slashes converted.
			if(pathString.startsWith(prefixPath)) {
				return prefix + pathString.substring(prefixPath.length());
			} else {
				return pathString;
			}
		}

		@Override
		public String convertToPlatform(Path path) {
			return convertToPlatform(path.toString());
		}

		@Override
		public Path resolvePlatformURI(String ref) {
			// Reverses convertToPlatform: "platform:/resource/app/x.js" maps back to
			// "C:/ws/app/x.js", and other refs are used as plain file paths.
			if(ref.startsWith(prefix)) {
				return Paths.get(prefixPath + ref.substring(prefix.length()));				
			} else {
				return Paths.get(ref);
			}
		}
	}

}
