/*
 * Maps Eclipse platform resource URIs to file system paths and back, using a
 * project-name-to-directory table. The table is filled by readMap or readPatterns, which either
 * parse "name=path" map text or hand directories to MapFileGenerator, which registers projects
 * through internalAddMap. resolveAsPath and resolveAsURI turn platform:/resource URIs into file
 * paths, and deresolve turns file URIs back into platform URIs by longest-prefix matching, caching
 * each result. map, projectPaths and inverseMap are shared across these calls, so the map must be
 * loaded before resolving, and dispose empties all of them.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;

/**
 * Resolves URIs using platform URI to resource mapping.
 * 
 */
public class PlatformURIResolver implements IPlatformURIResolver
{
	/**
	 * One registered project root; deresolve scans a list of these in sorted order, so nested
	 * roots are tested before their parents.
	 */
	static class Entry
	{
		final String projectName;
		final Path path;

		Entry(String name, Path path)
		{
			this.projectName = name;
			this.path = path;
		}
	}

	final Env env;

	// map project name => base path
	final Map<String, Path> map = new HashMap<>();
	/**
	 * Kept sorted in reverse path order after each map-text read, so deresolve finds the most
	 * specific project root first.
	 */
	final List<Entry> projectPaths = new ArrayList<>();
	/**
	 * Cache for deresolve, keyed by the full input file URI; inputs that match no project are
	 * cached as themselves.
	 */
	final Map<URI, URI> inverseMap = new ConcurrentHashMap<>();
	/**
	 * Records each missing project name once, so reportResolverError reports it only the first
	 * time.
	 */
	final Set<String> unresolvedProjects = new LinkedHashSet<>();
	/**
	 * Remembers linked-resource URIs already warned about, so each warning is issued once.
	 */
	final Set<URI> linkedResources = new HashSet<>();
	final VarReplacer replacer;
	final Path cwd;

	/**
	 * Creates resolver for the specified environment.
	 * 
	 * @param env
	 *        the environment to be used
	 */
	public PlatformURIResolver(Env env)
	{
		this.env = env;
		this.replacer = new VarReplacer(env);
		this.cwd = env.getCWD();
	}

	/**
	 * Reads mappings from the specified map text.
	 * 
	 * @param map
	 *        the map file contents
	 * @return this resolver instance
	 */
	public PlatformURIResolver readMap(String map)
	{
		readMapFile(map);
		return this;
	}

	/**
	 * Creates and reads map file from the specified file system patterns.
	 * 
	 * @param patterns
	 *        directory or map file patterns
	 * @return this resolver instance
	 */
	public PlatformURIResolver readPatterns(String... patterns)
	{
		// Set once any pattern names an existing directory or regular file; if none does, the
		// current directory is scanned as a fallback.
		boolean parsed = false;

		for (String it : patterns)
		{
			env.getMessageList().trace("Processing --root pattern %s", it);

			// replace vars
			String pattern = replacer.replace(it).trim();

			// strip trailing *
			String pathText = null;
			boolean subFolders = false;
			if (pattern.endsWith("*"))
			{
				subFolders = true;
				pathText = pattern.substring(0, pattern.indexOf('*'));
			}
			else
			{
				pathText = pattern;
			}

			try
			{
				// Errors such as an invalid path string are caught below and logged at DEBUG
				// level, so one bad pattern does not stop the others.
				Path path = Paths.get(pathText);

				// relative to PWD
				if (!path.isAbsolute())
					path = cwd.resolve(path).normalize();

				// handle directories and map files
				if (Files.isDirectory(path))
				{
					env.getMessageList().trace("Reading --root directory %s", path);
					parsed = true;
					MapFileGenerator generator = new MapFileGenerator(this, env.getMessageList(), path);

					if (subFolders)
						generator.setOption(MapFileGenerator.Options.ScanSubfolders);

					generator.generate();
				}
				else if (Files.exists(path) && Files.isRegularFile(path))
				{
					env.getMessageList().trace("Reading --root map file %s", path);
					parsed = true;
					readMapFile(path);
				}
			}
			catch (Exception e)
			{
				env.getMessageList().add(new Message(MessageKind.DEBUG, e));
			}
		}

		// if nothing is parsed yet sniff PWD for recognizable structure
		if (!parsed)
		{
			// No pattern matched anything on disk, so the working directory is scanned recursively
			// instead.
			MapFileGenerator generator = new MapFileGenerator(this, env.getMessageList(), cwd);
			generator.setOption(MapFileGenerator.Options.ScanSubfolders);
			generator.generate();
		}

		return this;
	}

	/**
	 * Wraps any read error as IllegalArgumentException.
	 */
	protected void readMapFile(String text)
	{
		try (BufferedReader reader = new BufferedReader(new StringReader(text)))
		{
			readMapFile(reader);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot read map file: ", e);
		}
	}

	/**
	 * Processes single map file.
	 * 
	 * @param path
	 *        handle to the map file
	 */
	protected void readMapFile(Path path)
	{
		try (BufferedReader reader = Files.newBufferedReader(path))
		{
			readMapFile(reader);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot open map file: " + path);
		}
	}

	/**
	 * Reads "project=path" lines, skipping lines with no '=' and paths that don't exist; a path
	 * naming a file registers its parent directory. Values pass through a VarReplacer with
	 * keepUndefined(false). Afterwards projectPaths is sorted in reverse order, so "/ws/p/sub"
	 * comes before "/ws/p" and a file under sub maps to sub's project.
	 */
	protected void readMapFile(BufferedReader reader) throws IOException
	{
		VarReplacer varReplacer = new VarReplacer(env).keepUndefined(false);

		// process map file
		String line = null;
		while ((line = reader.readLine()) != null)
		{
			// parse mapping: projectName=pathToTheProject
			int sep = line.indexOf('=');
			if (sep < 0)
				continue;

			// parse
			String project = line.substring(0, sep).trim();
			Path projectPath = Paths.get(varReplacer.replace(line.substring(sep + 1).trim()));

			// register
			if (Files.exists(projectPath))
			{
				boolean add = false;

				if (Files.isRegularFile(projectPath))
				{
					projectPath = projectPath.getParent();
					add = true;
				}
				else if (Files.isDirectory(projectPath))
				{
					add = true;
				}

				if (add)
					internalAddMap(project, projectPath);
			}
		}

		// sort as longest prefix
		projectPaths.sort((s1, s2) -> s2.path.compareTo(s1.path));
	}

	/**
	 * Called from this class and from MapFileGenerator; a repeated project name replaces its map
	 * value but also adds another Entry.
	 */
	void internalAddMap(String project, Path projectPath)
	{
		map.put(project, projectPath);
		projectPaths.add(new Entry(project, projectPath));
	}

	@Override
	public URI resolveAsURI(URI uri)
	{
		// Warns only on the first request for each linked resource, because Set.add returns false
		// for repeats.
		if (env.getFileSystem().isLinkedResource(uri) && linkedResources.add(uri))
			env.getMessageList().formatWarning("URI %s corresponds to linked resource. Linked resources are not yet supported", uri);

		// The fragment is stripped while resolving the path and then added back to the file URI,
		// so "#id" survives the round trip.
		String fragment = uri.fragment();
		Path path = resolveAsPath(uri);
		if (fragment != null && fragment.length() != 0)
			return path != null ? URI.createFileURI(path.toString()).appendFragment(fragment) : null;
		else
			return path != null ? URI.createFileURI(path.toString()) : null;
	}

	@Override
	public Path resolveAsPath(URI uri)
	{
		// filter linked resources
		if (env.getFileSystem().isLinkedResource(uri) && linkedResources.add(uri))
			env.getMessageList().formatWarning("URI %s corresponds to linked resource. Linked resources are not yet supported", uri);

		// check platform URI
		if (!uri.isPlatformResource())
			throw new IllegalArgumentException("Platform resource URI expected: " + uri);

		// it's a "dirty" hack: remove fragment parts
		uri = uri.trimFragment();

		// For platform:/resource/proj/a/b.uml, segment 0 is "resource" and segment 1 is "proj";
		// the remaining segments "a" and "b.uml" are joined with the platform separator below.
		String project = URI.decode(uri.segment(1));

		// check if project is registered
		Path projectPath = map.get(project);
		if (projectPath != null)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 2; i < uri.segmentCount(); i++)
			{
				if (sb.length() > 0)
					sb.append(File.separator);
				sb.append(URI.decode(uri.segment(i)));
			}

			// Returns null for an unregistered project instead of throwing; callers can then use
			// reportResolverError.
			return projectPath.resolve(sb.toString());
		}
		else
			return null;
	}

	/**
	 * Builds "platform:/resource/<project>[/<relative>]"; an empty relative path yields the
	 * project root URI with no trailing slash.
	 */
	protected URI makePlatformResourceURI(String projectName, Path relativePath, String fragment)
	{
		StringBuilder sb = new StringBuilder("platform:/resource/");
		sb.append(projectName);

		if (!relativePath.toString().isEmpty())
		{
			sb.append("/");
			// no need for windows slashes
			sb.append(Env.toUnixPath(relativePath));
		}

		return URI.createURI(sb.toString()).appendFragment(fragment);
	}

	/**
	 * Resolves symbolic links for the specified path.
	 * 
	 * @param path
	 *        input path
	 * @return resulting path with resolved symbolic links.
	 */
	protected Path resolveSymbolicLinks(Path path)
	{
		// Existing paths are made real directly; for a missing file only its parent is made real.
		// If that fails, for example when there is no parent, the input path is returned
		// unchanged.
		try
		{
			if (Files.exists(path))
			{
				return path.toRealPath();
			}
			else
			{
				return path.getParent().toRealPath().resolve(path.getFileName());
			}
		}
		catch (Exception e)
		{
			// ignore
			return path;
		}
	}

	@Override
	public URI deresolve(URI uri)
	{
		// Null and non-file URIs pass through without touching the cache.
		if (uri == null)
			return null;
		if (!uri.isFile())
			// no need to deresolve non-file URIs
			return uri;

		final String fragment = uri.fragment();

		// On a cache miss, a plain prefix match is tried first; only if that fails are symbolic
		// links resolved on both sides and the match tried again.
		URI map = inverseMap.computeIfAbsent(uri, key -> {
			final Path path = Paths.get(uri.toFileString());

			// try direct prefix test
			for (Entry entry : projectPaths)
			{
				if (path.startsWith(entry.path))
				{
					return makePlatformResourceURI(entry.projectName, entry.path.relativize(path), fragment);
				}
			}

			// try again resolving symbolic links
			Path realPath = resolveSymbolicLinks(path);

			// try direct prefix test again with resolved symbolic links
			for (Entry entry : projectPaths)
			{
				// Entry paths are resolved again on every cache miss, since only the deresolved
				// URIs are cached.
				Path entryRealPath = resolveSymbolicLinks(entry.path);

				if (realPath.startsWith(entryRealPath))
				{
					return makePlatformResourceURI(entry.projectName, entryRealPath.relativize(realPath), fragment);
				}
			}

			// With no matching project the file URI itself is returned and cached.
			return uri;
		});

		return map;
	}

	@Override
	public URI deresolve(Path path)
	{
		return path != null ? deresolve(URI.createFileURI(path.toString())) : null;
	}

	@Override
	public void reportResolverError(URI uri, MessageList messages, Object context)
	{
		if (uri != null && uri.isPlatformResource())
		{
			// Only platform URIs are checked; segment 1 is the project name, just as in
			// resolveAsPath.
			String project = URI.decode(uri.segment(1));
			Path projectPath = map.get(project);

			if (projectPath == null && unresolvedProjects.add(project))
				messages.formatError("Can not find path for project '%s'", project);

			// A String context is added as a separate ERROR message each time, unlike the project
			// message.
			if (context instanceof String)
				messages.add(new Message(com.ibm.xtools.modelcompiler.common.MessageKind.ERROR, (String) context));
		}
	}

	@Override
	public void serialize(OutputStream out) throws IOException
	{
		// Writes one "name=path" line per project in HashMap order, in the same format readMapFile
		// parses.
		for (Map.Entry<String, Path> entry : map.entrySet())
		{
			out.write(entry.getKey().getBytes("UTF-8"));
			out.write("=".getBytes("UTF-8"));
			out.write(entry.getValue().toString().getBytes("UTF-8"));
			out.write(System.lineSeparator().getBytes("UTF-8"));
		}
	}

	@Override
	public Env getEnv()
	{
		return env;
	}

	@Override
	public void dispose()
	{
		// Clears the cache and warning sets as well, so after this the resolver maps nothing until
		// a map is read again.
		map.clear();
		projectPaths.clear();
		inverseMap.clear();
		unresolvedProjects.clear();
		linkedResources.clear();
	}
}
