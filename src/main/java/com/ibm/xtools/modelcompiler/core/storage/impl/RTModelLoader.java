/*
 * Loads model compiler input into one RTResourceSet. Transformation configuration files become
 * build tasks, and the models of each task are loaded too; other files are loaded as models, and a
 * fragment is loaded through its root model. The resource set is created lazily with its own URI
 * converter and resource factory. Its URI map combines the built-in UML2 and RTE locations with
 * the user's pathmap entries, which are kept in the pathmap field and copied into the converter
 * whenever the set exists. load resolves all references and then builds the relationship and
 * properties caches. The name indexes are built on first lookup.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.hcl.xtools.modelcompiler.properties.PropertiesManagerService;
import com.hcl.xtools.modelcompiler.properties.impl.RTPropertiesActionDelegator;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.ibm.xtools.modelcompiler.common.FileContext;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.profiles.RTEPathmaps;
import com.ibm.xtools.modelcompiler.common.profiles.RTEProfilesLocator;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.ModelCompilerCore;
import com.ibm.xtools.modelcompiler.core.cache.IDependencyCache;
import com.ibm.xtools.modelcompiler.core.cache.IPropertiesCache;
import com.ibm.xtools.modelcompiler.core.cache.impl.PropertiesCache;
import com.ibm.xtools.modelcompiler.core.cache.impl.RelationshipCache;
import com.ibm.xtools.modelcompiler.core.properties.impl.CppMCAnnotationPropertiesDescriptor;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoaderFilter;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.TaskHelper;
import com.ibm.xtools.modelcompiler.core.tc.ITransformConfigConverter;
import com.ibm.xtools.modelcompiler.core.tc.impl.XMLConverter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Loads the input of the model compiler: transformation configurations
 * (<code>.tc</code>, <code>.tcjs</code>), which become build tasks, and the
 * models (<code>.emx</code>, <code>.efx</code>) they reference, into one
 * {@link RTResourceSet}. <code>platform:/resource</code> URIs are resolved
 * through the roots (or the root map), <code>pathmap:</code> URIs through the
 * UML2 and RTE pathmaps and the pathmaps loaded from a pathmap file.
 */
public class RTModelLoader implements IRTModelLoader {

	/**
	 * The plug-in location of the RT model libraries
	 * 
	 * @see com.ibm.xtools.modelcompiler.core.task.DefaultSourceExpander
	 */
	static final String RT_LIBRARIES = "platform:/plugin/com.ibm.xtools.umldt.rt.cpp.core/libraries/"; //$NON-NLS-1$

	/**
	 * Load option key. A ModelCompilerCore.TCFormat value under it picks the configuration
	 * converter; any other value, or none, means AUTO.
	 */
	static final String TC_FORMAT_OPTION = "TCFormat"; //$NON-NLS-1$

	/**
	 * Replaced by setMessageList; trace, info and error write to whichever list is current at the
	 * time.
	 */
	MessageList messages = new MessageList();
	Env env = new Env();
	/**
	 * Read only when getPlatformURIResolver first builds a resolver, and rootMap wins when both it
	 * and roots are set.
	 */
	String[] roots;
	String rootMap;
	IPlatformURIResolver platformURIResolver;
	IBuildVariants buildVariants;
	RTResourceSet resourceSet;
	/**
	 * Set at the end of load and cleared by dispose.
	 */
	boolean loaded;
	/**
	 * When on, getAllLoadedFiles returns the paths recorded by trackLoadedFile instead of scanning
	 * the resource set.
	 */
	boolean trackResources;

	final List<IModelBuildTask> buildTasks = new ArrayList<>();
	final Map<String, Object> loadOptions = new HashMap<>();
	final Map<Object, Object> umlLoadOptions = new HashMap<>();
	/**
	 * The user's pathmap entries in insertion order. An entry added before the resource set exists
	 * is copied in by createResourceSet, and one added later is also put straight into the live
	 * URI map.
	 */
	final Map<URI, URI> pathmap = new LinkedHashMap<>();
	final PathmapStoreLoader storeLoader = new PathmapStoreLoader(this);
	final FragmentHelper fragmentHelper = new FragmentHelper();
	final RTModelLoaderFilter filter = new RTModelLoaderFilter();
	/**
	 * A synchronized set that keeps insertion order, filled only by trackLoadedFile.
	 */
	final Set<Path> loadedFiles = Collections.synchronizedSet(new LinkedHashSet<>());

	PropertiesCache propertiesCache;
	RelationshipCache relationshipCache;
	PropertiesManagerService propertyService;

	// qualified name => elements, simple name => elements
	Map<String, List<EObject>> qnameIndex;
	/**
	 * Both indexes stay null until getIndex builds them together, and clearNameCache resets them
	 * together.
	 */
	Map<String, List<EObject>> nameIndex;

	/**
	 * These XMI options defer IDREF resolution and let unknown features pass and be recorded
	 * instead of failing the load. createResourceSet copies them into each resource set.
	 */
	public RTModelLoader() {
		umlLoadOptions.put(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE);
		umlLoadOptions.put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		umlLoadOptions.put(XMLResource.OPTION_LAX_FEATURE_PROCESSING, Boolean.TRUE);
		umlLoadOptions.put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public RTResourceSet getResourceSet() {
		// Lazy, so pathmap entries and UML load options set before the first call, including the
		// one made by load, are taken into the new set.
		if (resourceSet == null) {
			resourceSet = createResourceSet();
		}
		return resourceSet;
	}

	RTResourceSet createResourceSet() {
		RTResourceSet result = new RTResourceSet(this);
		result.setURIConverter(new RTURIConverter(this));
		RTResourceFactory factory = new RTResourceFactory();
		factory.setModelLoader(this);
		// Registered under the default extension, so RTResourceFactory creates every resource,
		// whatever its file extension.
		result.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION, factory);
		result.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		result.getPackageRegistry().put(EcorePackage.eNS_URI, EcorePackage.eINSTANCE);
		result.getLoadOptions().putAll(umlLoadOptions);

		// Later puts override earlier ones for the same key, so the user pathmaps added last can
		// replace a built-in mapping.
		Map<URI, URI> uriMap = result.getURIConverter().getURIMap();
		// UML2 libraries, metamodels and profiles
		addFolder(uriMap, UMLResource.LIBRARIES_PATHMAP, "libraries/UMLPrimitiveTypes.library.uml"); //$NON-NLS-1$
		addFolder(uriMap, UMLResource.METAMODELS_PATHMAP, "metamodels/UML.metamodel.uml"); //$NON-NLS-1$
		addFolder(uriMap, UMLResource.PROFILES_PATHMAP, "profiles/Standard.profile.uml"); //$NON-NLS-1$
		// RTE profiles and model libraries
		URI profiles = URI.createURI(RTEProfilesLocator.getProfileURL(RTEProfilesLocator.UMLRealTime).toString()).trimSegments(1).appendSegment(""); //$NON-NLS-1$
		// The profile URL is trimmed to its folder and given an empty last segment, so it ends
		// with a slash and maps as a folder prefix.
		uriMap.put(pathmapURI(RTEPathmaps.UML2_MSL_PROFILES), profiles);
		uriMap.put(pathmapURI(RTEPathmaps.RT_PROPERTIES), profiles);
		uriMap.put(pathmapURI(RTEPathmaps.CPP_LANGUAGE_PROFILE), RTEProfilesLocator.getCppLibContainer());
		uriMap.put(pathmapURI(RTEPathmaps.C_LANGUAGE_PROFILE), RTEProfilesLocator.getCLibContainer());
		uriMap.put(URI.createURI(RT_LIBRARIES), RTEProfilesLocator.getCppLibContainer());
		// the user's pathmaps
		uriMap.putAll(pathmap);
		return result;
	}

	static URI pathmapURI(String variable) {
		return URI.createURI("pathmap://" + variable + "/"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	static void addFolder(Map<URI, URI> uriMap, String pathmap, String entry) {
		// Looks up a known file on the class path and maps the pathmap to the folder that holds
		// it; if the file is not found, the pathmap stays unmapped.
		URL url = RTModelLoader.class.getClassLoader().getResource(entry);
		if (url != null) {
			uriMap.put(URI.createURI(pathmap), URI.createURI(url.toString()).trimSegments(1).appendSegment("")); //$NON-NLS-1$
		}
	}

	@Override
	public List<IModelBuildTask> getBuildTasks() {
		// Returns the live list: load appends to it and dispose clears it.
		return buildTasks;
	}

	@Override
	public Map<String, Object> getLoadOptions() {
		return loadOptions;
	}

	public Map<Object, Object> getUMLLoadOptions() {
		return umlLoadOptions;
	}

	@Override
	public void setMessageList(MessageList messageList) {
		this.messages = messageList;
	}

	@Override
	public MessageList getMessageList() {
		return messages;
	}

	@Override
	public void setEnv(Env env) {
		this.env = env;
	}

	@Override
	public Env getEnv() {
		return env;
	}

	@Override
	public void setRoots(String... roots) {
		this.roots = roots;
	}

	@Override
	public String[] getRoots() {
		return roots;
	}

	@Override
	public void setRootMap(String rootMap) {
		this.rootMap = rootMap;
	}

	@Override
	public String getRootMap() {
		return rootMap;
	}

	@Override
	public IPlatformURIResolver getPlatformURIResolver() {
		if (platformURIResolver == null) {
			// Built once, from whichever of rootMap or roots is set at the first call; calling
			// setRoots or setRootMap later does not change a resolver that already exists.
			platformURIResolver = rootMap != null ? ModelCompilerCore.createPlatformURIResolver(env, rootMap)
					: ModelCompilerCore.createPlatformURIResolver(env, roots != null ? roots : new String[0]);
		}
		return platformURIResolver;
	}

	@Override
	public void setPlatformURIResolver(IPlatformURIResolver platformURIResolver) {
		this.platformURIResolver = platformURIResolver;
	}

	public IRTModelLoaderFilter getFilter() {
		return filter;
	}

	/**
	 * The order of steps matters. The resource set and resolver are created first, stored pathmaps
	 * are merged before any file is read, every file is loaded before resolveAll, and the caches
	 * are built only after all references are resolved. A missing file is reported as an error and
	 * skipped, not thrown.
	 */
	@Override
	public void load(Path... files) throws IOException {
		RTResourceSet resources = getResourceSet();
		IPlatformURIResolver resolver = getPlatformURIResolver();
		fragmentHelper.setPaltformURIResolver(resolver);
		// Lets Env open pathmap references through this loader's URI converter, which returns null
		// when a reference can't be opened.
		env.setPathmapResolver(this::openPathmap);

		// pathmaps of the pathmap stores
		storeLoader.load(pathmap);
		// storeLoader fills pathmap after the resource set was created, so the new entries must be
		// copied into its URI map here.
		resources.getURIConverter().getURIMap().putAll(pathmap);

		for (Path file : files) {
			if (!file.isAbsolute()) {
				// Relative paths are resolved against Env's working directory: with a working
				// directory of /w, models/a.emx becomes /w/models/a.emx.
				file = env.getCWD().resolve(file).normalize();
			}
			if (!Files.isRegularFile(file)) {
				error("File '%s' does not exist", file); //$NON-NLS-1$
			} else if (XMLConverter.isTCFile(file)) {
				loadTC(file);
			} else {
				loadModel(file);
			}
		}

		// load what the models reference
		EcoreUtil.resolveAll(resources);

		// Called for its side effect of creating the cache, because the next line uses the field
		// directly.
		getRelationshipCache();
		relationshipCache.processPendingActions();
		getPropertiesCache().rebuild();
		loaded = true;
	}

	void loadTC(Path file) {
		Object format = loadOptions.get(TC_FORMAT_OPTION);
		ITransformConfigConverter converter = ModelCompilerCore.createTCConverter(
				format instanceof ModelCompilerCore.TCFormat ? (ModelCompilerCore.TCFormat) format : ModelCompilerCore.TCFormat.AUTO);
		converter.setMessageList(messages);
		converter.setPlatformURIResolver(getPlatformURIResolver());
		converter.setBuildVariants(buildVariants);

		Object flags = loadOptions.get(ITransformConfigConverter.CONVERT_OPTION);
		trace("Loading transformation configuration %s", file); //$NON-NLS-1$
		// If CONVERT_OPTION is not an Integer, all conversion flags are used. A null task adds
		// nothing and loads no models.
		IModelBuildTask task = converter.convert(flags instanceof Integer ? (Integer) flags : ITransformConfigConverter.CONVERT_ALL, file);
		if (task == null) {
			return;
		}
		buildTasks.add(task);

		// the models of the task and of its prerequisites
		for (Path path : TaskHelper.getReferencedPaths(getPlatformURIResolver(), true, task, messages)) {
			// A referenced path that is not an existing regular file is skipped here.
			if (Files.isRegularFile(path)) {
				loadModel(path);
			}
		}
	}

	void loadModel(Path file) {
		// A fragment file is replaced by its root model so that it loads as part of that model; if
		// no root is found, the fragment file itself is loaded.
		if (FragmentHelper.isFragment(file)) {
			// fragments are loaded with their root model
			Path root = fragmentHelper.findRootModel(messages, file);
			if (root != null) {
				file = root;
			}
		}
		trace("Loading model %s", file); //$NON-NLS-1$
		try {
			// An already loaded URI returns the existing resource. Any exception becomes an error
			// message tied to the file, so one bad model does not stop the other files.
			getResourceSet().getResource(URI.createFileURI(file.toString()), true);
		} catch (Exception e) {
			String txt = Message.convertToText("Failed to load model", e); //$NON-NLS-1$
			messages.add(new Message(MessageKind.ERROR, txt, new FileContext(file.toFile())));
		}
	}

	InputStream openPathmap(String ref) {
		try {
			// Goes through the same URI map as the models, so pathmap and platform references
			// resolve here too.
			return getResourceSet().getURIConverter().createInputStream(URI.createURI(ref));
		} catch (IOException e) {
			trace("Cannot open %s: %s", ref, e.getMessage()); //$NON-NLS-1$
			return null;
		}
	}

	@Override
	public IPropertiesCache getPropertiesCache() {
		if (propertiesCache == null) {
			propertiesCache = new PropertiesCache(this);
		}
		return propertiesCache;
	}

	@Override
	public IDependencyCache getRelationshipCache() {
		if (relationshipCache == null) {
			relationshipCache = new RelationshipCache(this);
		}
		return relationshipCache;
	}

	@Override
	public List<EObject> findByQName(String[] qnameSegments) {
		// The segments are joined with the UML separator, so Model, Pkg and A become
		// Model::Pkg::A. An unknown name gives an empty immutable list.
		return getIndex(true).getOrDefault(String.join(NamedElement.SEPARATOR, qnameSegments), Collections.emptyList());
	}

	@Override
	public List<EObject> findByQName(String name, String separator) {
		// The separator is quoted so it matches literally; "Model.Pkg.A" with "." splits into
		// three segments instead of being read as a regex wildcard.
		return findByQName(name.split(Pattern.quote(separator)));
	}

	@Override
	public List<EObject> findByName(String name) {
		return getIndex(false).getOrDefault(name, Collections.emptyList());
	}

	Map<String, List<EObject>> getIndex(boolean qualified) {
		// Built over the resources present at the first call; resources loaded later are missing
		// from the index until clearNameCache is called.
		if (qnameIndex == null) {
			Map<String, List<EObject>> qnames = new HashMap<>();
			Map<String, List<EObject>> names = new HashMap<>();
			// Iterates a copy of the resource list, so changes to the set during the walk do not
			// affect this loop.
			for (Resource resource : new ArrayList<>(getResourceSet().getResources())) {
				for (TreeIterator<EObject> it = resource.getAllContents(); it.hasNext();) {
					EObject eObject = it.next();
					if (eObject instanceof NamedElement) {
						NamedElement element = (NamedElement) eObject;
						if (element.getName() != null) {
							// Elements without a name are left out, and each key lists every
							// element that shares it, in traversal order.
							names.computeIfAbsent(element.getName(), key -> new ArrayList<>()).add(element);
						}
						if (element.getQualifiedName() != null) {
							qnames.computeIfAbsent(element.getQualifiedName(), key -> new ArrayList<>()).add(element);
						}
					}
				}
			}
			nameIndex = names;
			qnameIndex = qnames;
		}
		return qualified ? qnameIndex : nameIndex;
	}

	@Override
	public void clearNameCache() {
		qnameIndex = null;
		nameIndex = null;
	}

	@Override
	public PropertiesManagerService getPropertyService() {
		if (propertyService == null) {
			// The service and the C++ annotation descriptor share the same delegator.
			RTPropertiesActionDelegator delegator = new RTPropertiesActionDelegator();
			propertyService = new PropertiesManagerService(delegator);
			propertyService.registerDescriptor(new CppMCAnnotationPropertiesDescriptor(delegator));
		}
		return propertyService;
	}

	@Override
	public void setBuildVariants(IBuildVariants variants) {
		this.buildVariants = variants;
	}

	@Override
	public IBuildVariants getBuildVariants() {
		return buildVariants;
	}

	/**
	 * Loads pathmaps: TEXT is a pathmap file (<code>var=URL</code> lines of a
	 * <code>[map]</code> section, pathmap store JARs in a <code>[store]</code>
	 * section), STORE a list of pathmap store JARs, BINARY a count followed by
	 * that many pairs of variable and URL (UTF strings of a data stream).
	 */
	@Override
	public void loadPathmap(InputStream input, PathmapFileFormat format) {
		try {
			switch (format) {
			case TEXT:
				try (PathmapFileLoader fileLoader = new PathmapFileLoader(this, input)) {
					fileLoader.load();
				}
				break;
			case STORE:
				// STORE input holds only store lines, so a store section header is put in front of
				// it to make it read as the store section of a text pathmap file.
				InputStream stores = new SequenceInputStream(
						new ByteArrayInputStream((PathmapFileLoader.STORE_SECTION + "\n").getBytes(StandardCharsets.UTF_8)), input); //$NON-NLS-1$
				try (PathmapFileLoader fileLoader = new PathmapFileLoader(this, stores)) {
					fileLoader.load();
				}
				break;
			case BINARY:
				try (DataInputStream in = new DataInputStream(input)) {
					// For example, count 2 followed by FOO, /a, BAR and /b adds two variables; a
					// count of zero or less adds nothing.
					for (int count = in.readInt(); count > 0; count--) {
						addPathmapVariable(in.readUTF(), in.readUTF());
					}
				}
				break;
			}
		} catch (Exception e) {
			error("Failed to load pathmap variables"); //$NON-NLS-1$
			// Any failure, such as a stream cut short, is reported and not thrown; entries added
			// before the failure remain.
			messages.add(new Message(e));
		}
	}

	@Override
	public void loadPathmap(Path input) {
		// Only an IOException from opening or closing the file ends up here, because parse errors
		// are caught and reported by the stream overload.
		try (InputStream in = Files.newInputStream(input)) {
			info("Loading pathmap variables from %s", input); //$NON-NLS-1$
			loadPathmap(in, PathmapFileFormat.TEXT);
		} catch (IOException e) {
			error("Failed to read pathmap file %s", input); //$NON-NLS-1$
		}
	}

	void addPathmapStore(Path path) {
		storeLoader.addFile(path);
	}

	@Override
	public void addPathmapVariable(String key, String value) {
		URI src = key.startsWith("pathmap:") || key.startsWith("platform:") ? URI.createURI(key) : pathmapURI(key); //$NON-NLS-1$ //$NON-NLS-2$
		URI trg = value.startsWith("file:") || value.startsWith("jar:") ? URI.createURI(value) : URI.createFileURI(value); //$NON-NLS-1$ //$NON-NLS-2$
		addPathmapVariable(src, trg);
	}

	void addPathmapVariable(URI src, URI trg) {
		// A folder source needs a folder target to work as a prefix mapping, so an empty segment
		// is added to give the target a trailing slash.
		if (src.toString().endsWith("/") && !trg.hasTrailingPathSeparator()) { //$NON-NLS-1$
			// a folder is mapped to a folder
			trg = trg.appendSegment(""); //$NON-NLS-1$
		}
		info("Adding pathmap variable %s = %s", src, trg); //$NON-NLS-1$
		// Kept for a resource set created later, and also put into the live URI map when the set
		// already exists.
		pathmap.put(src, trg);
		if (resourceSet != null) {
			resourceSet.getURIConverter().getURIMap().put(src, trg);
		}
	}

	@Override
	public void setTrackResouces(boolean enabled) {
		this.trackResources = enabled;
	}

	@Override
	public boolean isTrackingResourcesEnabled() {
		return trackResources;
	}

	void trackLoadedFile(URI uri) {
		if (trackResources) {
			loadedFiles.add(Paths.get(uri.toFileString()));
		}
	}

	@Override
	public Set<Path> getAllLoadedFiles() {
		if (trackResources) {
			// Returns the live synchronized set, not a copy.
			return loadedFiles;
		}
		// Without tracking, only loaded resources with file URIs in the current set are listed;
		// pathmap, platform and jar resources are left out.
		Set<Path> result = new LinkedHashSet<>();
		if (resourceSet != null) {
			for (Resource resource : resourceSet.getResources()) {
				if (resource.getURI().isFile() && resource.isLoaded()) {
					result.add(Paths.get(resource.getURI().toFileString()));
				}
			}
		}
		return result;
	}

	@Override
	public void dispose() {
		// Resets tasks, tracked files, name indexes, caches and the loaded flag. The resource set
		// and resolver objects stay in their fields, and the pathmap, options and build variants
		// are kept.
		if (resourceSet != null) {
			resourceSet.dispose();
		}
		if (platformURIResolver != null) {
			platformURIResolver.dispose();
		}
		buildTasks.clear();
		loadedFiles.clear();
		clearNameCache();
		propertiesCache = null;
		relationshipCache = null;
		loaded = false;
	}

	void trace(String format, Object... args) {
		messages.trace(format, args);
	}

	void info(String format, Object... args) {
		messages.formatInfo(format, args);
	}

	void error(String format, Object... args) {
		messages.formatError(format, args);
	}
}
