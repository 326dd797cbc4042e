/*
 * Reads a transformation configuration XML file with StAX and turns it into a ModelBuildTask. The
 * inner Converter walks the start elements and dispatches on their id attribute. Thread, source,
 * parent, prerequisite, top capsule and output location entries are gathered into local lists,
 * while any other entry is stored as a typed property chosen by the metatype name found in its
 * value attribute. After parsing, parents and prerequisites are converted recursively through the
 * same Converter, whose cache hands back the task already made for a path or URI. The shared
 * RTComponent task stands in for its own URI and is set up once, on first construction; the
 * platform URI resolver supplies env and must be set before workspace URIs are converted.
 */
package com.ibm.xtools.modelcompiler.core.tc.impl;

import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.ibm.xtools.modelcompiler.common.FileContext;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.impl.FragmentHelper;
import com.ibm.xtools.modelcompiler.core.task.EntityRef;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.impl.ModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.impl.TransformationDefaults;
import com.ibm.xtools.modelcompiler.core.tc.CppTransformType;
import com.ibm.xtools.modelcompiler.core.tc.ITransformConfigConverter;
import com.ibm.xtools.modelcompiler.core.tc.threads.AbstractThread;
import com.ibm.xtools.modelcompiler.core.tc.threads.ThreadMetatype;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.eclipse.emf.common.util.URI;

public class XMLConverter implements ITransformConfigConverter {

	/**
	 * Each property element names itself in the id attribute; the value attribute holds a metatype
	 * name followed by the payload, and the getters below take the text after that name.
	 */
	static final QName PROP_ID = new QName("id"); //$NON-NLS-1$
	static final QName PROP_VALUE = new QName("value"); //$NON-NLS-1$

	static final String CONTEXT_SOURCE = "CONTEXT_SOURCE"; //$NON-NLS-1$
	public static final String CONTEXT_TARGET_CONTAINER = "CONTEXT_TARGET_CONTAINER"; //$NON-NLS-1$

	static final String PARENT_CONFIG_URIS = "PARENT_CONFIG_URIS"; //$NON-NLS-1$

	static final String PREREQUISITES = "com.ibm.xtools.umldt.rt.transform.Prerequisites"; //$NON-NLS-1$

	/**
	 * The leading '<' makes matchValue do a suffix match, so any id ending in ".TopCapsule" is
	 * treated as the top capsule setting.
	 */
	static final String TOP_CAPSULE = "<.TopCapsule"; //$NON-NLS-1$

	static final String TARGET_LOCATION = "com.ibm.xtools.umldt.rt.transform.TargetLocation"; //$NON-NLS-1$

	static final String THREADS = "com.ibm.xtools.umldt.rt.transform.cpp.Threads"; //$NON-NLS-1$

	static final QName TRANSFORMATION_CONFIGURATION = new QName("TransformationConfiguration"); //$NON-NLS-1$
	static final QName TRANSFORMATION_TYPE = new QName("forwardTransformation"); //$NON-NLS-1$
	static final String C_TYPE = "com.ibm.xtools.umldt.rt.transform.c.UML2CTransform"; //$NON-NLS-1$

	static final String MT_STRING = "com.ibm.xtools.transform.core.metatype.string"; //$NON-NLS-1$
	static final String MT_COLLECTION = "com.ibm.xtools.transform.core.metatype.Collection"; //$NON-NLS-1$
	static final String MT_BOOLEAN = "com.ibm.xtools.transform.core.metatype.boolean"; //$NON-NLS-1$
	static final String MT_PROJECT = "com.ibm.xtools.transform.core.metatype.project"; //$NON-NLS-1$
	static final String MT_FOLDER = "com.ibm.xtools.transform.core.metatype.folder"; //$NON-NLS-1$
	static final String MT_CHOICE = "com.ibm.xtools.transform.core.metatype.choice"; //$NON-NLS-1$

	/**
	 * Built-in task that is never read from a file: convert(URI) returns this instance for its own
	 * URI, and the instance initializer applies the transformation defaults to its properties when
	 * the class loads.
	 */
	public static final ModelBuildTask RTComponent = new ModelBuildTask(new Env(), URI.createURI("platform:/plugin/com.ibm.xtools.umldt.rt.cpp.core/RTComponent.tc")) {{ //$NON-NLS-1$
		TransformationDefaults.apply(properties);
	}};
	static final String RTComponentRef = RTComponent.getId().toString();

	static final AtomicBoolean rtComponentInitialized = new AtomicBoolean(false);

	/**
	 * compareAndSet lets only the first caller write these four properties, even when several
	 * converters are constructed on different threads.
	 */
	static void initRTComponent() {
		if (rtComponentInitialized.compareAndSet(false, true)) {
			RTComponent.setProperty("com.ibm.xtools.umldt.rt.transform.Environment", 1); //$NON-NLS-1$
			RTComponent.setProperty("com.ibm.xtools.umldt.rt.transform.Type", 1); //$NON-NLS-1$
			RTComponent.setProperty("com.ibm.xtools.umldt.rt.transform.cpp.GenerateClassInclusions", Boolean.FALSE); //$NON-NLS-1$
			RTComponent.setProperty("com.ibm.xtools.umldt.rt.transform.cpp.IncludeFilename", "RTStructures.h"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	//
	// Output location: a workspace project, optionally below a target location on disk
	//
	static class Location {
		String project;
		String workspace;

		/**
		 * With no project there is no output URI; a project alone becomes a platform resource URI;
		 * with a target location the two strings are joined as a file path with no separator
		 * added, e.g. "/out" and "/app" give file "/out/app".
		 */
		URI toURI() {
			if ( project == null ) {
				return null;
			}
			if ( workspace == null ) {
				return URI.createPlatformResourceURI(project, true);
			}
			return URI.createFileURI(workspace + project);
		}
	}

	static String getPropertyId(StartElement element) {
		Attribute attr = element.getAttributeByName(PROP_ID);
		return attr != null ? attr.getValue() : null;
	}

	/**
	 * True only when the element has an id attribute that matches prop under the rules of
	 * matchValue.
	 */
	static boolean matchElement(StartElement element, String prop) {
		Attribute attr = element.getAttributeByName(PROP_ID);
		return attr != null && matchValue(attr.getValue(), prop);
	}

	/**
	 * A prop starting with '<' matches any value ending in the rest of prop; any other prop needs
	 * exact equality, and a null on either side never matches.
	 */
	static boolean matchValue(String value, String prop) {
		if ( value != null && prop != null && prop.charAt(0) == '<' ) {
			return value.endsWith(prop.substring(1));
		}
		return prop != null && value != null && prop.equals(value);
	}

	/**
	 * Plain substring search: the metatype name may sit anywhere in the value.
	 */
	static boolean matchMetaType(String value, String type) {
		return value != null ? value.indexOf(type) >= 0 : false;
	}

	/**
	 * Collection values can mention other metatype names inside their items, so a scalar type only
	 * matches when MT_COLLECTION is absent; a collection of strings matches MT_COLLECTION but not
	 * MT_STRING.
	 */
	static boolean matchMetaType(StartElement element, String type) {
		String value = getValue(element);
		if (type.equals(MT_COLLECTION)) {
			return matchMetaType(value, type);
		}
		return !matchMetaType(value, MT_COLLECTION) && matchMetaType(value, type);
	}

	static String getValue(StartElement element) {
		Attribute attr = element.getAttributeByName(PROP_VALUE);
		return attr != null ? attr.getValue() : null;
	}

	/**
	 * Takes everything after the first MT_STRING occurrence and decodes it with CollectionParser;
	 * null when the value or the metatype name is missing.
	 */
	static String getStringValue(StartElement element) {
		String value = getValue(element);
		int sep = (value != null) ? value.indexOf(MT_STRING) : -1;
		if (sep >= 0) {
			return CollectionParser.decode(value.substring(sep + MT_STRING.length()));
		}
		return null;
	}

	/**
	 * Boolean.parseBoolean yields false for any remainder other than "true" in any case.
	 */
	static Boolean getBooleanValue(StartElement element) {
		String value = getValue(element);
		int sep = (value != null) ? value.indexOf(MT_BOOLEAN) : -1;
		if (sep >= 0) {
			String tmp = value.substring(sep + MT_BOOLEAN.length());
			return Boolean.parseBoolean(tmp);
		}
		return null;
	}

	/**
	 * A non-numeric remainder makes Integer.parseInt throw, which the parsing loop turns into an
	 * IOException.
	 */
	static Integer getChoiceValue(StartElement element) {
		String value = getValue(element);
		int sep = (value != null) ? value.indexOf(MT_CHOICE) : -1;
		if (sep >= 0) {
			String tmp = value.substring(sep + MT_CHOICE.length());
			return Integer.parseInt(tmp);
		}
		return null;
	}

	/**
	 * Unlike getStringValue, the items are stored still encoded.
	 */
	static List<String> getCollectionValue(StartElement element) {
		final List<String> values = new ArrayList<String>();
		CollectionParser parser = new CollectionParser(getValue(element));
		parser.parse().items.forEach(item -> values.add(item.encodedItem));
		return values;
	}

	/**
	 * Drops everything up to and including the last ';' and URI-decodes the rest; e.g.
	 * "a;platform:/resource/p/x.tc" gives platform:/resource/p/x.tc, and a string with no ';' is
	 * used whole.
	 */
	static URI createURI(String ref) {
		int sep = ref.lastIndexOf(';');
		if (sep >= 0) {
			ref = ref.substring(sep+1);
		}
		return URI.createURI(URI.decode(ref));
	}

	/**
	 * One Converter serves one top-level conversion and every parent or prerequisite it reaches,
	 * so its cache spans the whole recursion.
	 */
	protected class Converter {

		protected final int flags;
		protected final Path file;
		protected final Env env;

		protected final Set<Path> visited = new HashSet<Path>();

		/**
		 * Keyed by the file Path when one is known, otherwise by the URI.
		 */
		protected Map<Object, IModelBuildTask> cache = new HashMap<Object, IModelBuildTask>();

		public Converter(Env env, int flags, Path path) {
			this.env = env;
			this.file = path;
			this.flags = flags;
		}

		public IModelBuildTask convert() throws IOException {
			return convert(file, null);
		}

		boolean testFlag(int v) {
			return (flags & v) != 0;
		}

		/**
		 * RTComponent's URI short-circuits; plugin and pathmap URIs have no file path and are
		 * opened through env; any other URI is resolved to a path first, so the cache key is that
		 * path.
		 */
		public IModelBuildTask convert(URI uri) throws IOException {
			if (uri.equals(RTComponent.getId())) {
				return RTComponent;
			}
			if (uri.isPlatformPlugin() || "pathmap".equals(uri.scheme())) { //$NON-NLS-1$
				return convert(null, uri);
			}

			Path path = platformURIResolver.resolveAsPath(uri);
			return convert(path, uri);
		}

		/**
		 * Unlike createURI, a reference without ';' yields null rather than a URI.
		 */
		URI parseTopCapsuleRef(String ref) {
			int sep = ref != null ? ref.lastIndexOf(';') : -1;
			if (sep >= 0) {
				ref = URI.decode(ref.substring(sep + 1));
				return URI.createURI(ref);
			}
			return null;
		}

		/**
		 * Tries the project metatype name first, then the folder one, and returns the text after
		 * whichever is found.
		 */
		String getWorkspacePath(String value) {
			if ( value == null ) {
				return null;
			}
			int len = MT_PROJECT.length();
			int sep = value.indexOf(MT_PROJECT);
			if (sep < 0) {
				len = MT_FOLDER.length();
				sep = value.indexOf(MT_FOLDER);
			}
			return (sep >= 0) ? value.substring(sep + len) : null;
		}

		/**
		 * Same cut as getStringValue but without decoding.
		 */
		String getString(String value) {
			if ( value == null ) {
				return null;
			}
			int sep = value.indexOf(MT_STRING);
			if (sep < 0) {
				return null;
			}
			return value.substring(sep + MT_STRING.length());
		}

		/**
		 * A path is always preferred; the URI is opened through env only when no path is given.
		 */
		InputStream open(Path path, URI uri) throws IOException {
			if ( path != null ) {
				return Files.newInputStream(path);
			}
			if ( uri != null ) {
				return env.openPathmap(uri.toString());
			}
			throw new IOException("Cannot open " + path + " or " + uri); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public IModelBuildTask convert(Path path, URI uri) throws IOException {
			if (path == null && uri == null) {
				return null;
			}

			IModelBuildTask cached = cache.get(path != null ? path : uri);
			if ( cached != null ) {
				return cached;
			}

			// The task is cached before parsing so that a parent or prerequisite chain leading
			// back here receives this task instead of recursing without end.
			ModelBuildTask task = (path != null) ? new ModelBuildTask(env, path) : new ModelBuildTask(env, uri);
			cache.put((path != null) ? path : uri, task);

			InputStream in = null;
			XMLEventReader reader = null;

			List<URI> sources = new ArrayList<URI>();
			List<URI> parents = new ArrayList<URI>();
			List<URI> prereqs = new ArrayList<URI>();
			List<AbstractThread> threads = new ArrayList<AbstractThread>();
			Location location = new Location();
			// Only the first TransformationConfiguration element is checked for the C
			// transformation type.
			boolean typeChecked = false;
			try {
				in = new BufferedInputStream(open(path, uri));
				reader = FragmentHelper.inputFactory.createXMLEventReader(in);
				while (reader.hasNext()) {
					XMLEvent next = reader.nextEvent();
					if (!next.isStartElement()) {
						continue;
					}
					StartElement element = next.asStartElement();
					CollectionParser parser = null;

					//
					// Check for C transformations only when I encounter the first element
					//
					if (!typeChecked && element.getName().equals(TRANSFORMATION_CONFIGURATION)) {
						typeChecked = true;
						Attribute attr = element.getAttributeByName(TRANSFORMATION_TYPE);
						if (attr != null && C_TYPE.equals(attr.getValue())) {
							//
							// This is a C transformation, which isn't supported
							//
							if (path != null) {
								messages.formatError(new FileContext(path.toFile()), "C Transformations are not supported"); //$NON-NLS-1$
							}
							else {
								messages.formatError("C Transformation %s is not supported", uri); //$NON-NLS-1$
							}
							//
							// One error for a C Transformation is enough - quit.
							//
							break;
						}
					}

					// Known ids are tested before the metatype branches, so these settings are
					// never also stored as generic properties.
					if (matchElement(element, THREADS)) {
						parser = new CollectionParser(getValue(element));
						parser.parse().items.forEach(item -> ThreadMetatype.decodeAndAdd(item.encodedItem, threads));
					}
					else if (matchElement(element, CONTEXT_SOURCE)) {
						parser = new CollectionParser(getValue(element));
						parser.parse().items.forEach(item -> sources.add(createURI(item.encodedItem)));
						task.markAsSet(CONTEXT_SOURCE);
					}
					else if (matchElement(element, PARENT_CONFIG_URIS)) {
						parser = new CollectionParser(getValue(element));
						parser.parse().items.forEach(item -> parents.add(createURI(item.encodedItem)));
					}
					else if (testFlag(1) && matchElement(element, PREREQUISITES)) {
						task.markAsSet(PREREQUISITES);
						String strPrerequisites = getValue(element);
						TCRefParser refParser = new TCRefParser(strPrerequisites);
						refParser.parse().forEach(item -> prereqs.add(createURI(item)));
					}
					else if (matchElement(element, TOP_CAPSULE) && CppTransformType.getType(task) == CppTransformType.Executable) {
						URI ref = parseTopCapsuleRef(getValue(element));
						if ( ref != null ) {
							task.getTopElements().add(new EntityRef(ref));
						}
					}
					else if (matchElement(element, CONTEXT_TARGET_CONTAINER)) {
						location.project = getWorkspacePath(getValue(element));
					}
					else if (matchElement(element, TARGET_LOCATION)) {
						location.workspace = getString(getValue(element));
					}
					else if (matchMetaType(element, MT_STRING)) {
						task.setProperty(getPropertyId(element), getStringValue(element));
					}
					else if (matchMetaType(element, MT_BOOLEAN)) {
						task.setProperty(getPropertyId(element), getBooleanValue(element));
					}
					else if (matchMetaType(element, MT_CHOICE)) {
						task.setProperty(getPropertyId(element), getChoiceValue(element));
					}
					else if (matchMetaType(element, MT_COLLECTION)) {
						task.setProperty(getPropertyId(element), getCollectionValue(element));
					}
				}
			}
			catch (IOException e) {
				throw e;
			}
			catch (Exception e) {
				throw new IOException(e);
			}
			finally {
				close(in, reader);
			}

			// Output settings are applied only after the whole file is read, since the target
			// container and target location may appear in either order.
			task.setOutputURI(location.toURI());
			if ( location.project != null ) {
				task.setProperty(CONTEXT_TARGET_CONTAINER, location.project);
			}
			if ( location.workspace != null ) {
				task.setProperty(TARGET_LOCATION, location.workspace);
			}
			if (!threads.isEmpty()) {
				task.setProperty(THREADS, threads);
			}
			// Dependencies are converted after the file is closed, so recursive conversions do not
			// keep this file open.
			processDependencies(task, sources, parents, prereqs);
			// A task with at least one resolved parent gets no defaults here; RTComponent is never
			// added as a parent, so a file whose only parent is RTComponent still gets them.
			if ( task.getParents().isEmpty() ) {
				TransformationDefaults.apply(task);
			}
			return task;
		}

		void processDependencies(IModelBuildTask task, final List<URI> sources, final List<URI> parents, final List<URI> prereqs) {
			sources.forEach(uri -> {
				EntityRef ref = new EntityRef(uri);
				task.getSources().add(ref);
			});
			parents.forEach(uri -> {
				// An AtomicBoolean is used because the lambda cannot assign a captured local; it
				// records whether the parent was actually added.
				AtomicBoolean handled = new AtomicBoolean(false);
				try {
					messages.trace("Converting parent TC %s", uri); //$NON-NLS-1$
					IModelBuildTask parent = convert(uri);
					if (parent != null ) {
						// RTComponent is left out of the parent list and so ends up among the
						// missing parents.
						if (parent != RTComponent) {
							task.getParents().add(parent);
							handled.set(true);
						}
					}
					else {
						messages.formatWarning("Unable to resolve parent TC: %s", uri); //$NON-NLS-1$
					}
				}
				catch(Exception e) {
					messages.formatWarning("Unable to resolve parent TC: %s", uri); //$NON-NLS-1$
				}
				finally {
					// Any parent not added, whether through a null result, an exception or being
					// RTComponent, is recorded as missing.
					if ( !handled.get() ) {
						task.getMissingParents().add(uri);
					}
				}
			});
			// Unlike parents, prerequisites accept RTComponent; only a null result or an exception
			// marks one missing.
			prereqs.forEach(uri -> {
				AtomicBoolean handled = new AtomicBoolean(false);
				try {
					messages.trace("Converting prerequisite TC %s", uri); //$NON-NLS-1$
					IModelBuildTask prereq = convert(uri);
					if (prereq != null) {
						task.getPrerequisites().add(prereq);
						handled.set(true);
					}
					else {
						messages.formatWarning("Unable to resolve prerequisite TC: %s", uri); //$NON-NLS-1$
					}
				}
				catch(Exception e) {
					messages.formatWarning("Unable to resolve prerequisite TC: %s", uri); //$NON-NLS-1$
				}
				finally {
					if ( !handled.get() ) {
						task.getMissingPrerequisites().add(uri);
					}
				}
			});
		}

		/**
		 * The reader is closed first; XMLEventReader.close does not close the underlying stream,
		 * so the stream is closed separately.
		 */
		public void close(InputStream in, XMLEventReader reader) throws IOException {
			if (reader != null) {
				try {
					reader.close();
				} catch (XMLStreamException e) {
					throw new IOException(e);
				}
			}
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Set through setPlatformURIResolver; needed to resolve workspace URIs to paths.
	 */
	protected IPlatformURIResolver platformURIResolver;
	protected MessageList messages = new MessageList();
	protected Env env;

	public XMLConverter() {
		initRTComponent();
	}

	@Override
	public IModelBuildTask convert(int flags, Path tcfile) {
		try {
			Converter converter = new Converter(env, flags, tcfile);
			IModelBuildTask task =  converter.convert();
			return task;
		} catch (IOException e) {
			messages.add(new Message(e));
		}
		return (IModelBuildTask) null;
	}

	@Override
	public void setMessageList(MessageList messages) {
		// A null list is replaced by a fresh one, so messages is never null.
		this.messages = (messages != null) ? messages : new MessageList();
	}

	protected void trace(String format, Object ... args) {
		messages.trace(format, args);
	}

	protected void error(String format, Object ... args) {
		messages.formatError(format, args);
	}

	/**
	 * Compares the text from the last dot onward, ignoring case; a name without a dot is not a
	 * configuration file.
	 */
	public static final boolean isTCFile(Path path) {
		if ( path == null ) {
			return false;
		}
		String fileName = path.getFileName().toString();
		int sep = fileName.lastIndexOf('.');
		if (sep >= 0) {
			//
			// Try to find '.tc', '.tcjs' or '.js' file
			//
			String ext = fileName.substring(sep);
			return ext.equalsIgnoreCase(".tc") || //$NON-NLS-1$
					ext.equalsIgnoreCase(".tcjs") || //$NON-NLS-1$
					ext.equalsIgnoreCase(".js"); //$NON-NLS-1$
		}
		return false;
	}

	@Override
	public void setPlatformURIResolver(IPlatformURIResolver resolver) {
		// env is taken from the resolver and passed to each new Converter.
		platformURIResolver = resolver;
		env = platformURIResolver.getEnv();
	}

	/**
	 * Build variants are not supported: the setter ignores its argument and the getter returns
	 * null.
	 */
	@Override
	public void setBuildVariants(IBuildVariants variants) {
	}

	@Override
	public IBuildVariants getBuildVariants() {
		return null;
	}
}
