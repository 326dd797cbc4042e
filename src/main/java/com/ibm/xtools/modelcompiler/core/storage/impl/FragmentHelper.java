/*
 * Works out how a model is split into a .emx root file and .efx fragment files by streaming their
 * XML with StAX instead of loading them as models. RootPathFinder climbs upward: it follows the
 * first href inside a file's container annotation to its owner, caching each file-to-owner step,
 * until it reaches a .emx file. FragmentFinder goes downward: it collects every existing file
 * referenced in a fragments annotation and tags it with the xmi:id values of the enclosing
 * elements. It parses each found file in parallel on the common ForkJoinPool. Both caches are
 * concurrent maps held by the helper instance and reused across calls.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.eclipse.emf.common.util.URI;

public class FragmentHelper {
	public static final Pattern PLATFORM_PREFIX = Pattern.compile("platform:/(plugin|resource)/"); //$NON-NLS-1$
	/**
	 * Both extensions are compared case-insensitively from the last dot of the file name by
	 * isRootModel and isFragment.
	 */
	public static final String EMF_EXT = ".emx"; //$NON-NLS-1$
	public static final String EFX_EXT = ".efx"; //$NON-NLS-1$
	public static final String EANNTOTAIONS = "eAnnotations"; //$NON-NLS-1$
	public static final String REFERENCES = "references"; //$NON-NLS-1$
	/**
	 * Annotation source that lists a file's fragments, read by FragmentFinder going downward.
	 */
	public static final String SOURCE_FRAGMENTS = "com.ibm.xtools.uml.msl.fragments"; //$NON-NLS-1$
	/**
	 * Annotation source that points a fragment at its container file, read by RootPathFinder going
	 * upward.
	 */
	public static final String SOURCE_CONTAINER = "com.ibm.xtools.uml.msl.fragmentContainer"; //$NON-NLS-1$

	public static final QName SOURCE_ATTR = new QName("source"); //$NON-NLS-1$
	public static final QName HREF_ATTR = new QName("href"); //$NON-NLS-1$
	/**
	 * Matches xmi:id only because the factory is namespace aware; QName equality ignores the
	 * prefix and compares namespace and local part.
	 */
	public static final QName ID = new QName("http://www.omg.org/XMI", "id", "xmi"); //$NON-NLS-1$ //$NON-NLS-2$
	public static final URI NO_PARENT = URI.createFileURI("noParent"); //$NON-NLS-1$
	public static final URI[] NO_URIES = new URI[0];
	/**
	 * One static factory is shared by every finder, including pool threads; it is configured once
	 * in the static block below.
	 */
	public static final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
	/**
	 * Maps a normalized file path to the owner path found for it, so a climb that reaches a known
	 * file skips parsing it.
	 */
	final Map<Path, Path> containerCache;
	/**
	 * Keyed by the starting file as passed. It holds every fragment found under that file
	 * regardless of id, because filtering by id happens later in convert, so one entry serves all
	 * ids.
	 */
	final Map<Path, List<FragmentInfo>> fragmentCache;
	IPlatformURIResolver uriResolver;

	/**
	 * One referenced fragment file and the xmi:id values of the elements enclosing its reference,
	 * innermost first and without duplicates, including those inherited from the files above it.
	 */
	static class FragmentInfo {
		final Set<String> owningElements;
		final Path path;

		public FragmentInfo(Path path) {
			owningElements = new LinkedHashSet<>();
			this.path = path;
		}
	}

	static {
		// Coalescing delivers adjacent text as one event; validation is off because only element
		// names and attributes are read.
		inputFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		inputFactory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
		inputFactory.setProperty(XMLInputFactory.IS_VALIDATING, Boolean.FALSE);
		// model files are parsed without resolving external entities
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	}

	public FragmentHelper() {
		containerCache = new ConcurrentHashMap<>();
		fragmentCache = new ConcurrentHashMap<>();
	}

	/**
	 * Matches by local name only, so an eAnnotations element in any namespace counts if its source
	 * attribute equals the fragments source.
	 */
	static boolean isFragmentsAnnotation(StartElement element) {
		if (element == null) return false;

		if (EANNTOTAIONS.equals(element.getName().getLocalPart())) {
			Attribute attr = element.getAttributeByName(SOURCE_ATTR);
			if (attr != null && attr.getValue().equals(SOURCE_FRAGMENTS)) return true;
		}
		return false;
	}

	static boolean isContainerAnnotation(StartElement element) {
		if (element == null) return false;

		if (EANNTOTAIONS.equals(element.getName().getLocalPart())) {
			Attribute attr = element.getAttributeByName(SOURCE_ATTR);
			if (attr != null && attr.getValue().equals(SOURCE_CONTAINER)) return true;
		}
		return false;
	}

	/**
	 * Elements without xmi:id get a non-empty placeholder, so every start element still pushes one
	 * entry, and the placeholder itself can land in owningElements.
	 */
	static String getID(StartElement element) {
		Attribute attr = element.getAttributeByName(ID);
		return attr != null ? attr.getValue() : "<Undefined>";  //$NON-NLS-1$
	}

	/**
	 * Drops everything from the last '#' and percent-decodes the rest, e.g. "sub%20dir/A.efx#_x1"
	 * becomes "sub dir/A.efx". Any exception, including one from a null href, gives null.
	 */
	public static String trimFragment(String href) {
		try {
			String filePath = href;

			int end = filePath.lastIndexOf('#');
			if (end != -1) {
				filePath = filePath.substring(0, end);
			}

			filePath = URI.decode(filePath);
			return filePath;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Climbs from a file to its root model. The private constructor shares visited and owners with
	 * each recursive step, so loop detection and the owner chain span the whole climb.
	 */
	class RootPathFinder {
		final MessageList errorList;
		final Path file;
		final Set<String> visited;
		Set<Path> owners;
		XMLEventReader reader;
		InputStream in;

		public RootPathFinder(MessageList errorList, Path file) {
			this.file = file.normalize();
			this.errorList = errorList;
			visited = new HashSet<>();
			owners = new LinkedHashSet<>();
		}

		private RootPathFinder(MessageList errorList, Path file, Set<String> visited, Set<Path> owners) {
			this.file = file.normalize();
			this.errorList = errorList;
			this.visited = visited;
			this.owners = owners;
		}

		/**
		 * Checks run in order: a missing or non-regular file gives null, and a .emx file returns
		 * itself. Otherwise the owner comes from the cache or a parse, and the search recurses on
		 * it. For a.efx owned by b.efx owned by m.emx, owners ends as [b.efx, m.emx] and m.emx is
		 * returned. Exceptions are added to the list and give null.
		 */
		Path find() {
			try {
				if (!Files.exists(file) || !Files.isRegularFile(file)) {
					errorList.trace("FragmentHelper: file '%s' does not exist or invalid", file.toString()); //$NON-NLS-1$
					return null;
				}

				if (isRootModel(file)) {
					return file;
				}

				Path owner = containerCache.get(file);

				if (owner == null) {
					owner = findOwner();
					if (owner != null) {
						// Only successful lookups are cached, so a file without an owner is parsed
						// again on each call.
						containerCache.put(file, owner);
					}
				}

				if (owner == null) {
					return null;
				}

				owners.add(owner);

				return new RootPathFinder(errorList, owner, visited, owners).find();
			} catch (Exception e) {
				errorList.add(new Message(e));
			} finally {
				// Closes this level's reader and stream; the recursive call has already closed its
				// own before this runs.
				dispose();
			}
			return null;
		}

		/**
		 * Returns the owner from the first references element found inside a container annotation;
		 * later references are not read. The stream and reader are kept in fields so that find can
		 * close them.
		 */
		Path findOwner() throws Exception {
			Path location = file.getParent();

			in = new BufferedInputStream(Files.newInputStream(file));
			reader = inputFactory.createXMLEventReader(in);

			boolean parsingRefs = false;
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				QName qname = null;
				switch (event.getEventType()) {
				case XMLStreamConstants.START_ELEMENT: {
					StartElement se = event.asStartElement();
					qname = se.getName();

					if (!parsingRefs && isContainerAnnotation(se)) {
						parsingRefs = true;
					} else if (parsingRefs && REFERENCES.equals(qname.getLocalPart())) {
						Attribute href = se.getAttributeByName(HREF_ATTR);
						String ref = trimFragment(href.getValue());
						// Loop detection compares the trimmed href text across the whole climb, so
						// a repeated href stops the climb with null.
						if (!visited.add(ref)) {
							errorList.trace("FragmentHelper: Detected loop while resolving URI: %s", ref); //$NON-NLS-1$
							return null;
						}

						Path resolved = resolve(location, ref);
						if (resolved == null) {
							errorList.trace("FragmentHelper: Unable to resolve URI: %s in directory : %s", ref, //$NON-NLS-1$
									location);
							return null;
						}
						return resolved;
					}
					break;
				}
				case XMLStreamConstants.END_ELEMENT: {
					EndElement el = event.asEndElement();
					qname = el.getName();
					// Any closing eAnnotations element ends reference collection, so references
					// after the annotation are not taken as owners.
					if (parsingRefs && EANNTOTAIONS.equals(qname.getLocalPart())) {
						parsingRefs = false;
					}
				}
					break;

				}
			}
			return null;
		}

		/**
		 * platform:/resource hrefs go to the URI resolver, whose path is returned unchecked. Other
		 * hrefs are resolved against the referencing file's directory and must name an existing
		 * regular file.
		 */
		Path resolve(Path location, String ref) {
			if (ref.startsWith("platform:/resource")) //$NON-NLS-1$
				return uriResolver.resolveAsPath(URI.createURI(ref));

			Path path = location.resolve(ref);

			if (Files.exists(path) && Files.isRegularFile(path)) {
				return path.normalize();
			}
			return null;
		}

		void dispose() {
			try {
				if (reader != null) reader.close();
				if (in != null) in.close();
			} catch (Exception e) {				
			}
		}
	}

	/**
	 * Collects the fragments below a file. futures is shared by the calling thread and all pool
	 * tasks, and id, when not empty, filters the result.
	 */
	class FragmentFinder {
		final MessageList messages;
		final Path file;
		final String id;

		class ParseTask implements Callable<Queue<FragmentInfo>> {
			final Queue<FragmentInfo> fragments;
			final Path root;
			final Deque<String> owners;

			/**
			 * owners is copied because the parent parse keeps pushing and popping its own stack
			 * after submitting this task.
			 */
			public ParseTask(Queue<FragmentInfo> fragments, Path root, Deque<String> owners) {
				this.fragments = fragments;
				this.root = root;
				this.owners = new ArrayDeque<>(owners);
			}

			@Override
			public Queue<FragmentInfo> call() throws Exception {
				doFind(fragments, root, owners);
				return fragments;
			}
		}

		final ExecutorService service;
		final Queue<Future<Queue<FragmentInfo>>> futures;

		public FragmentFinder(MessageList messages, Path file, String id) {
			this.service = ForkJoinPool.commonPool();
			this.futures = new ConcurrentLinkedQueue<>();
			this.messages = messages;
			this.file = file;
			this.id = id;
		}

		/**
		 * A missing file gives null. The cache is checked first, so a second call for the same
		 * file, even with another id, reuses the earlier parse.
		 */
		Path[] find() {
			if (!Files.exists(file)) return null;

			List<FragmentInfo> fragments = fragmentCache.get(file);

			if (fragments != null) return convert(fragments);

			Queue<FragmentInfo> tmp = new ConcurrentLinkedQueue<>();

			// The root file is parsed on the calling thread; each fragment it references is
			// submitted to the pool from inside doFind.
			doFind(tmp, file, new ArrayDeque<>());

			/*
			 * Wait for all tasks to complete
			 */
			while (!futures.isEmpty()) {
				// A task submits its nested tasks before it finishes, so once get returns they are
				// already queued, and this loop keeps draining until the whole tree is done.
				// Failures from get are ignored because doFind has already recorded parse errors.
				Future<Queue<FragmentInfo>> future = futures.poll();
				try {
					future.get();
				} catch (Exception e) {
				}
			}

			// tmp is filled concurrently, so the order follows task completion rather than
			// document order.
			fragments = new ArrayList<>(tmp);

			fragmentCache.put(file, fragments);

			return convert(fragments);
		}

		/**
		 * owners mirrors the XML nesting: each start element pushes its id and each end element
		 * pops one. A references element is only read between the start and end of a fragments
		 * annotation, and one without href is skipped.
		 */
		void doFind(Queue<FragmentInfo> fragments, Path root, Deque<String> owners) {
			InputStream in = null;
			XMLEventReader reader = null;
			try {
				in = new BufferedInputStream(Files.newInputStream(root));
				reader = inputFactory.createXMLEventReader(in);

				boolean parsingFragments = false;
				while (reader.hasNext()) {
					XMLEvent next = reader.nextEvent();

					if (next.isStartElement()) {
						StartElement element = next.asStartElement();

						owners.push(getID(element));

						QName qname = element.getName();

						if (isFragmentsAnnotation(element)) {
							parsingFragments = true;
						} else if (parsingFragments && REFERENCES.equals(qname.getLocalPart())) {
							Attribute href = element.getAttributeByName(HREF_ATTR);
							if (href == null) continue;
							String ref = trimFragment(href.getValue());

							// At this point owners holds the ids of the references element, the
							// annotation and every enclosing element, plus those copied from
							// parent files.
							FragmentInfo info = createFragmentInfo(root, ref, owners);

							if (info != null) {
								fragments.add(info);
								// The same queue collects results from every task; the future is
								// kept so find can wait for it.
								futures.add(service.submit(new ParseTask(fragments, info.path, owners)));
							}
						}
					} else if (next.isEndElement()) {
						owners.pop();
						if (parsingFragments && EANNTOTAIONS.equals(next.asEndElement().getName().getLocalPart())) {
							parsingFragments = false;
						}
					}
				}
			} catch (Exception e) {
				messages.add(new Message(e));
			} finally {
				dispose(in, reader);
			}
		}

		/**
		 * The referenced file must exist; otherwise a trace message is recorded and null is
		 * returned. Null and empty ids are left out of owningElements.
		 */
		FragmentInfo createFragmentInfo(Path root, String ref, Deque<String> owners) {
			Path location = root.getParent();
			Path path = null;

			if (ref.startsWith("platform:/resource")) { //$NON-NLS-1$
				path = uriResolver.resolveAsPath(URI.createURI(ref));
			} else {
				path = location.resolve(ref).normalize();
			}

			if (Files.exists(path)) {
				FragmentInfo info = new FragmentInfo(path);
				owners.forEach(s -> {
					if (s != null && s.length() > 0) info.owningElements.add(s);
				});
				return info;
			} else {
				messages.trace("Missing fragment: %s in %s", ref, root); //$NON-NLS-1$
			}
			return null;
		}

		/**
		 * Returns null rather than an empty array when nothing matches. With a null or empty id
		 * every fragment is returned. Otherwise only fragments whose reference sits under the
		 * element with that id, in this file or any file above it, are returned.
		 */
		Path[] convert(List<FragmentInfo> fragments) {
			if (fragments.isEmpty()) return null;

			List<Path> result = new ArrayList<>();
			boolean emptyId = isEmptyId(id);

			fragments.forEach(info -> {
				if (emptyId || info.owningElements.contains(id)) result.add(info.path);
			});
			return result.isEmpty() ? null : result.toArray(new Path[result.size()]);
		}

		void dispose(InputStream in, XMLEventReader reader) {
			try {
				if (in != null) in.close();
				if (reader != null) reader.close();
			} catch (Exception e) {
			}
		}

	}

	public Path findRootModel(MessageList errorList, Path path) {
		return new RootPathFinder(errorList, path).find();
	}

	/**
	 * Owners are listed nearest first and end with the root model; a .emx input gives an empty
	 * array and a failed climb gives null.
	 */
	public Path[] findOwners(MessageList errorList, Path path) {
		RootPathFinder finder = new RootPathFinder(errorList, path);

		if (finder.find() != null) {
			return finder.owners.toArray(new Path[0]);
		}
		return null;
	}

	public Path[] findAllFragments(MessageList messages, Path path) {
		return findAllFragments(messages, path, null);
	}

	public Path[] findAllFragments(MessageList messages, Path path, String id) {
		return new FragmentFinder(messages, path, id).find();
	}

	/**
	 * The URI fragment becomes the id filter: "file:/m/A.emx#_x" is searched as path /m/A.emx with
	 * id "_x". Non-file URIs use their string form as a path.
	 */
	public Path[] findAllFragments(MessageList messages, URI uri) {
		if (uri == null) return null;

		String fragment = uri.fragment();
		uri = uri.trimFragment();
		String ref = uri.toString();

		if (uri.isFile()) {
			ref = uri.toFileString();
		}

		return findAllFragments(messages, Paths.get(ref), fragment);
	}

	/**
	 * Compares the text from the last dot with .emx ignoring case, so "Model.EMX" is a root model;
	 * names without a dot are not.
	 */
	public static boolean isRootModel(Path path) {
		if (path == null) return false;
		String fileName = path.getFileName().toString();
		int sep = fileName.lastIndexOf('.');

		if (sep >= 0) {
			return fileName.regionMatches(true, sep, EMF_EXT, 0, EMF_EXT.length());
		}
		return false;
	}

	public static boolean isFragment(Path path) {
		if (path == null) return false;
		String fileName = path.getFileName().toString();
		int sep = fileName.lastIndexOf('.');

		if (sep >= 0) return fileName.regionMatches(true, sep, EFX_EXT, 0, EFX_EXT.length());
		return false;
	}

	/**
	 * Drops any fragment; file URIs become OS paths and other URIs are used by their string form.
	 */
	public static Path toPath(URI uri) {
		if (uri == null) return null;
		uri = uri.trimFragment();
		if (uri.isFile()) return Paths.get(uri.toFileString());
		return Paths.get(uri.toString());

	}

	static boolean isEmptyId(String id) {
		return id == null || id.length() == 0;
	}

	/**
	 * Must be called before any platform:/resource href is resolved, as both finders call
	 * uriResolver directly.
	 */
	public void setPaltformURIResolver(IPlatformURIResolver resolver) {
		uriResolver = resolver;
	}
}
