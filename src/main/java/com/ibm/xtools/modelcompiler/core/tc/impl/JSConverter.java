/*
 * Loads a JavaScript transformation configuration file with the TCJS loader and turns the
 * configuration objects it yields into ModelBuildTask objects. Before convert(int, Path) is
 * called, setPlatformURIResolver and setMessageList must have been called, since convert uses the
 * path resolver, progress monitor, platform resolver and message list they set. Converter builds
 * one task per configuration and caches it, so parent and prerequisite links share task objects,
 * then copies sources, properties, threads and output location onto each task. TCConverter handles
 * TC files referenced from scripts by running XML2JS into an in-memory store and loading the
 * script from there. selectIndex turns enum-valued string properties into integer indices.
 */
package com.ibm.xtools.modelcompiler.core.tc.impl;

import com.hcl.xtools.transform.tcjs.TCJSFacade;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.hcl.xtools.transform.tcjs.api.IJSLoader;
import com.hcl.xtools.transform.tcjs.api.IJSTransformConfiguration;
import com.hcl.xtools.transform.tcjs.api.IPathResolver;
import com.hcl.xtools.transform.tcjs.api.IProgressMonitor;
import com.hcl.xtools.transform.tcjs.api.IStreamAccessor;
import com.hcl.xtools.transform.tcjs.api.ITCConverter;
import com.hcl.xtools.transform.tcjs.api.ITCDescriptor;
import com.hcl.xtools.transform.tcjs.impl.DefaultProgressMonitor;
import com.hcl.xtools.transform.tcjs.impl.EvalError;
import com.hcl.xtools.transform.tcjs.impl.cpp.CPPDescriptor;
import com.hcl.xtools.transform.tcjs.impl.cpp.ICPPEnums;
import com.ibm.xtools.modelcompiler.common.FileContext;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.task.EntityRef;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.impl.ModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.impl.TransformationDefaults;
import com.ibm.xtools.modelcompiler.core.tc.CppDocCommentStyle;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.core.tc.CppTransformType;
import com.ibm.xtools.modelcompiler.core.tc.ITransformConfigConverter;
import com.ibm.xtools.modelcompiler.core.tc.threads.AbstractThread;
import com.ibm.xtools.modelcompiler.core.tc.threads.LogicalThread;
import com.ibm.xtools.modelcompiler.core.tc.threads.PhysicalThread;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.script.ScriptException;

import org.eclipse.emf.common.util.URI;

/**
 * Only the property keys in allProperties are ever copied onto tasks; a key set in a script but
 * missing from the descriptor's list is dropped.
 */
public class JSConverter implements ITransformConfigConverter {
	public static final String FILE_SCHEME = "file:";
	MessageList messages;
	IPathResolver jsPathResolver;
	IPlatformURIResolver platformResolver;
	IProgressMonitor monitor;
	IBuildVariants buildVariants;
	/**
	 * Keys are property ids whose values are enum literals; the value arrays are later matched by
	 * reference in selectIndex, so they must be the ICPPEnums constants themselves.
	 */
	final Map<String, String[]> enumMapping = new HashMap<>();
	final ITCDescriptor cppDescriptor;
	final List<String> allProperties;
	public JSConverter() {
		enumMapping.put("com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeType", ICPPEnums.MakeType);
		enumMapping.put("com.ibm.xtools.umldt.rt.transform.Environment", ICPPEnums.CppEnvironment);
		enumMapping.put("com.ibm.xtools.umldt.rt.transform.DocCommentStyle", ICPPEnums.CppDocCommentStyle);
		enumMapping.put("com.ibm.xtools.umldt.rt.transform.Type", ICPPEnums.CppTransformType);
	    // The descriptor is fetched once per converter, and allProperties fixes which keys
	    // Converter.convert inspects.
	    this.cppDescriptor = TCJSFacade.getDescriptor("com.ibm.xtools.umldt.rt.transform.cpp.UML2CppTransform");
	    allProperties = cppDescriptor.getAllProperties();
		CPPDescriptor.registerDefaultValues(new TransformationDefaults());
	}

	/**
	 * Created fresh for each convert call; mapping keeps configurations in insertion order and
	 * tasks records every task created through map.
	 */
	class Converter {
		final List<IJSTransformConfiguration> resultList;
		final Map<String, Set<IJSTransformConfiguration>> resultMap;
		final Map<IJSTransformConfiguration, ModelBuildTask> mapping = new LinkedHashMap<>();
		final List<IModelBuildTask> tasks = new ArrayList<>();
		
		Converter(List<IJSTransformConfiguration> resultList,Map<String, Set<IJSTransformConfiguration>> resultMap) {
			this.resultList = resultList;
			this.resultMap = resultMap;
			// RTComponent must be set up before mapPrerequisites compares references against its
			// id.
			XMLConverter.initRTComponent();
		}
		
		/**
		 * Memoised: the same configuration always yields the same task, so a configuration reached
		 * first as a parent or prerequisite gets its properties later, when the main loop reaches
		 * it. A path-based task is preferred; plugin and pathmap ids get a URI-based task.
		 */
		ModelBuildTask map(IJSTransformConfiguration tc) {
			return mapping.computeIfAbsent(tc, key -> {
				Path path = mapToPath(tc.getId());
				ModelBuildTask result;
				if (path!=null) {
					result = new ModelBuildTask(platformResolver.getEnv(), path);
				} else {
					result = new ModelBuildTask(platformResolver.getEnv(), URI.createURI(tc.getId()));
				}
				tasks.add(result);
				return result;
			});
		}

		String fileRefToPathString(String ref) {
			return URI.createURI(ref).toFileString();
		}

		/**
		 * Example: "file:/w/a.tcjs" becomes the path /w/a.tcjs, a "platform:/resource" ref is
		 * decoded and resolved by the platform resolver, and any other string without a known
		 * scheme is read as a file system path.
		 */
		Path mapToPath(String ref) {
			Path path = null;
			if (ref.startsWith("platform:/resource")) {
				URI uri = URI.createURI(URI.decode(ref));
				path = platformResolver.resolveAsPath(uri);
			} else if (ref.startsWith(FILE_SCHEME)) {
				path = Paths.get(fileRefToPathString(ref));
			} else if (ref.startsWith("platform:/plugin") || ref.startsWith("pathmap:")) {
				// plugin and pathmap references have no file path
				return null;
			} else {
				path = Paths.get(ref);
			}
			return path;
		}
		
		/**
		 * Every configuration in resultList is converted, not only the one for the requested file,
		 * so all referenced tasks are complete; the return value only selects which task to hand
		 * back.
		 */
		IModelBuildTask convert(Path path) {
			AtomicReference<ModelBuildTask> result = new AtomicReference<>(null);
			// The path is put into the same key form as resultMap, usually a platform URI, so the
			// lookup after the loop can succeed.
			String pathStr = normalizeRef(path.normalize().toString());
			resultList.forEach(tc -> {
				ModelBuildTask task = map(tc);
				// Only the first matching configuration is kept; later matches still get converted
				// but are not returned.
				if (result.get()==null && matchTCWithPath(pathStr, tc)) {
					/* OK we have found the desired location */
					result.compareAndSet(null, task);
				}
				mapSources(tc.get("sources"), task);
				// parents, prerequisites
				mapParents(tc.get("parents"), task);
				mapPrerequisites(tc.get("prerequisites"), task);
				// locations
				XMLConverter.Location location = new XMLConverter.Location();
				
				// Any key the configuration does not contain is skipped, so the task keeps no
				// value for it and later defaults can apply.
				allProperties.forEach(prop -> {
					if (prop.equals("com.ibm.xtools.umldt.rt.transform.Prerequisites")) return; // already mapped above
					if (!tc.containsKey(prop)) return; // property is not set
					// The target location and container are stored as plain properties and also
					// collected into location, which becomes the output URI after the loop.
					if (prop.equals("com.ibm.xtools.umldt.rt.transform.TargetLocation")) {
						// fold into location
						location.workspace = (String)tc.get(prop);
						task.setProperty("com.ibm.xtools.umldt.rt.transform.TargetLocation", location.workspace);
						return;
					} else if (prop.equals("CONTEXT_TARGET_CONTAINER")) {
						location.project = (String)tc.get(prop); // fold into location
						task.setProperty("CONTEXT_TARGET_CONTAINER", location.project);
						return;
					} else if (prop.equals("com.ibm.xtools.umldt.rt.transform.cpp.TopCapsule")) {
						task.internalGetTopElements().add(new EntityRef((String)tc.get(prop)));
						return;
					}
					else if (prop.equals("com.ibm.xtools.umldt.rt.transform.cpp.Threads")) {
						convertThreads(task, tc.get(prop));
						return;
					}
					
					Object value = tc.get(prop);
					String[] emapping = enumMapping.get(prop);
					// Example: a make-type value "GNU_make" is stored as 2; an unknown literal
					// yields null and the property stays unset. An enum property whose value is
					// not a String falls through and is stored as it is.
					if (emapping!=null && (value instanceof String)) {
						Integer index = selectIndex((String)value, emapping);
						if (index!=null) {
							task.setProperty(prop, index);
						}
					} else {
						// List-valued properties arrive as maps; toList keeps their values in map
						// order and gives null for a non-map value.
						if (XML2JS.isListProp(prop)) {
							task.setProperty(prop, toList(value));
						} else {
							task.setProperty(prop, value);
						}
					}
				});
				// Set only after all properties are read, so both parts of the location are known.
				task.setOutputURI(location.toURI());
				// Only tasks without parents get TransformationDefaults applied here.
				if (task.getParents().isEmpty()) {
					TransformationDefaults.apply(task);
				}
			});
			
			// drop unmapped configurations and the templates they are defined from
			Set<IJSTransformConfiguration> configs = new LinkedHashSet<>(resultMap.getOrDefault(pathStr, Collections.emptySet()));
			// The loop walks an array snapshot because configs is changed while iterating; the
			// LinkedHashSet copy keeps resultMap's own set untouched.
			for (IJSTransformConfiguration config: configs.toArray(new IJSTransformConfiguration[0])) {
				IModelBuildTask task = mapping.get(config);
				if (task==null) {
					configs.remove(config); // remove not mapped
				} else {
					// Example: if the file defines template T and configuration C with
					// $definedFrom T, only C remains, so C's task is returned.
					IJSTransformConfiguration template = (IJSTransformConfiguration)config.get("$definedFrom");
					if (template!=null) {
						configs.remove(template); // remove template
					}
				}
			}
			// A single remaining configuration takes precedence over the id match; otherwise the
			// id match is used, which may be null.
			if (configs.size()==1) {
				return mapping.get(configs.iterator().next());
			}
			return result.get();
		}

		/**
		 * Either side may carry the file: scheme; e.g. "file:/w/A.tcjs" and "/w/a.tcjs" match
		 * because the comparison ignores case.
		 */
		boolean matchTCWithPath(String pathStr, IJSTransformConfiguration tc) {
			String k1 = pathStr;
			String k2 = tc.getId();
			if (k1.startsWith(FILE_SCHEME)) {
				k1 = fileRefToPathString(k1);
			}
			if (k2.startsWith(FILE_SCHEME)) {
				k2 = fileRefToPathString(k2);
			}
			return k1.equalsIgnoreCase(k2);
		}

		/**
		 * Map values are either a logical thread name or a map describing a physical thread.
		 * Logical threads are shared by name, so a name used twice yields one object. The result
		 * lists physical threads first, then every logical thread.
		 */
		void convertThreads(ModelBuildTask task, Object object) {
			Map<?, ?> m = safeCast(object);
			if (m==null) return;
			List<AbstractThread> threads = new ArrayList<>();
			Map<String, LogicalThread> logicalThreads = new LinkedHashMap<>();
			m.values().forEach(item -> {
				if (item instanceof String) {
					logicalThreads.computeIfAbsent((String)item, k -> new LogicalThread((String)item));
				} else {
					Map<?, ?> props = safeCast(item);
					if (props==null) return;
					String name = (String)props.get("name");
					String implClass = (String)props.get("implClass");
					String stackSize = (String)props.get("stackSize");
					String prior = (String)props.get("priority");
					PhysicalThread pt = new PhysicalThread(name);
					pt.setImplementationClass(implClass);
					pt.setPriority(prior);
					pt.setStackSize(stackSize);
					Map<?, ?> lts = safeCast(props.get("logical"));
					if (lts!=null) {
						lts.values().forEach(lt -> {
							// String.valueOf lets a non-string entry still name a logical thread.
							String n = String.valueOf((Object)lt);
							LogicalThread logical = logicalThreads.computeIfAbsent(n, k -> new LogicalThread(n));
							pt.addLogicalThread(logical);
						});
					}
					threads.add(pt);
				}
			});
			threads.addAll(logicalThreads.values());
			task.setProperty("com.ibm.xtools.umldt.rt.transform.cpp.Threads", threads);
		}

		/**
		 * file: refs and bare paths become platform form through jsPathResolver; platform: and
		 * pathmap: refs are returned unchanged.
		 */
		String normalizeRef(String ref) {
			if (ref.startsWith(FILE_SCHEME)) {
				String path = fileRefToPathString(ref);
				return jsPathResolver.convertToPlatform(Paths.get(path).normalize());
			} else if (!ref.startsWith("platform:") && !ref.startsWith("pathmap:")) {
				// plain file system path
				return jsPathResolver.convertToPlatform(Paths.get(ref).normalize());
			}
			return ref;
		}
		
		IJSTransformConfiguration find(String ref) {
			String normalized = normalizeRef(ref);
			String secondKey = null;
			if (normalized.startsWith(FILE_SCHEME)) {
				secondKey = fileRefToPathString(normalized);
			}
			// The file-path key is tried only when normalization still leaves a file: ref and the
			// normalized key is absent; the set's first configuration is returned.
			Set<IJSTransformConfiguration> configs = resultMap.getOrDefault(normalized, secondKey!=null ? resultMap.get(secondKey) : Collections.emptySet());
			if (configs==null || configs.isEmpty()) return null;
			return configs.iterator().next();
		}
		
		/**
		 * An unresolved or non-string parent is reported as an error and skipped, and the task
		 * keeps its other parents.
		 */
		void mapParents(Object object, ModelBuildTask task) {
			Map<?, ?> m = safeCast(object);
			if (m==null) return;
			m.values().forEach(it -> {
				if (it instanceof String) {
					IJSTransformConfiguration tc = find((String)it);
					if (tc==null) {
						messages.formatError("Cannot find parent TC '%s'", it);
						return;
					}
					ModelBuildTask parent = map(tc);
					task.getParents().add(parent);
				} else {
					messages.formatError("Cannot convert parent reference %s of type %s",  it, it.getClass());
				}
			});
		}

		void mapPrerequisites(Object object, ModelBuildTask task) {
			Map<?, ?> m = safeCast(object);
			if (m==null) return;
			// mark property as set regardless what it contains
			task.markAsSet("com.ibm.xtools.umldt.rt.transform.Prerequisites");
			// RTComponent has no configuration to find, so it is added directly, and at most once
			// even if listed several times.
			AtomicBoolean addRTComponent = new AtomicBoolean(true);
			m.values().forEach(it -> {
				if (it instanceof String) {
					// special treatment for RTComponent
					String ref = (String)it;
					if (ref.equals(XMLConverter.RTComponent.getId().toString())) {
						if (addRTComponent.compareAndSet(true, false)) {
							task.getPrerequisites().add(XMLConverter.RTComponent);
							addRTComponent.set(false);
						}
						return;
					}
					IJSTransformConfiguration tc = find(ref);
					if (tc==null) {
						messages.formatError("Cannot find prerequisite TC '%s'", it);
						return;
					}
					ModelBuildTask prereq = map(tc);
					task.getPrerequisites().add(prereq);
				} else {
					messages.formatError("Cannot convert prerequisite reference %s of type %s",  it, it.getClass());
				}
			});
		}
		
		/**
		 * A source the EntityRef constructor rejects with IllegalArgumentException is reported and
		 * skipped, and the other sources are still added.
		 */
		void mapSources(Object object, ModelBuildTask task) {
			Map<?, ?> m = safeCast(object);
			if (m==null) return;
			m.values().forEach(v-> {
				if (v instanceof String) {
					try {
						task.internalGetSources().add(new EntityRef((String)v));
					} catch (IllegalArgumentException e) {
						messages.formatError("Cannot convert source reference '%s' of ' %s'", v, task.getId());
					}
				} else {
					messages.formatError("Cannot convert source reference %s of type %s", v, v.getClass());
				}
			});
		}
	}
	
	/**
	 * A missing (null) value also yields null, so callers treat an absent property as nothing to
	 * map.
	 */
	static Map<?, ?> safeCast(Object object) {
		return object instanceof Map ? (Map<?, ?>)object : null;
	}
	static List<?> toList(Object object) {
		Map<?, ?> map = safeCast(object);
		if (map!=null) return new ArrayList<>(map.values());
		return null;
	}

	// converts a referenced TC file to JavaScript kept in an in-memory store and loads it
	static class TCConverter implements ITCConverter {
		/**
		 * store is shared: XML2JS writes generated scripts into it and the loader's in-memory
		 * resolver reads them back by key.
		 */
		final XML2JS xml2js;
		final MessageList messages;
		final IPlatformURIResolver resolver;
		final Map<String, String> store = new LinkedHashMap<>();
		final Env env;
		
		TCConverter(MessageList messages, IPlatformURIResolver platformResolver) throws IOException {
			this.messages = messages;
			this.resolver = platformResolver;
			this.xml2js = new XML2JS(messages, platformResolver).setInMemoryStoare(store);
			this.env = platformResolver.getEnv();
		}
		
		@Override
		public List<IJSTransformConfiguration> convert(String ref) {
			if (ref.equals(XMLConverter.RTComponentRef)) return null; // no file: mapPrerequisites maps it
			Path path = null;
			if (ref.startsWith("platform:/resource")) {
				path = resolver.resolveAsPath(URI.createURI(URI.decode(ref)));
			} else {
				path = Paths.get(ref);
			}
			if (path==null) {
				messages.formatError("Failed to resolve ref: %s", ref);
				return null;
			}
			// Relative refs are resolved against the environment's working directory before
			// conversion.
			if (!path.isAbsolute()) {
				path = env.getCWD().resolve(path).normalize();
			}
			xml2js.convert(path);
			IJSLoader loader = TCJSFacade.createLoader();
			IPathResolver pathResolver;
			// An unknown key gives an empty stream rather than an error; the platform conversions
			// throw because in-memory scripts have no platform location.
			loader.setPathResolver(pathResolver = new IPathResolver() {
				
				@Override
				public InputStream openInputStream(String ref) throws IOException {
					String script = store.get(ref);
					return script!=null ? new ByteArrayInputStream(script.getBytes("UTF-8")) : new ByteArrayInputStream(new byte[0]);
				}
				
				@Override
				public String convertToPlatform(Path path) {
					throw new IllegalStateException("convertToPlatform() is called for in-memory path: " + path);
				}
				
				@Override
				public Path resolvePlatformURI(String ref) {
					throw new IllegalStateException("resolvePlatformURI() is called for in-memory path: " + ref);
				}
			});
			// The first mapping XML2JS produced is used as the entry script and becomes the
			// loader's only stream.
			String key = xml2js.getFirstMapping();
			loader.addStreamAccessor(new IStreamAccessor() {
				@Override
				public String getId() {
					return key;
				}
				@Override
				public InputStream openStream() throws IOException {
					return pathResolver.openInputStream(key);
				}
			});
			loader.execute();
			return loader.getResultList();
		}
	}
	
	@Override
	public void setPlatformURIResolver(IPlatformURIResolver presolver) {
		this.platformResolver = presolver;
		// Refs are dispatched by scheme: file URIs and platform resources open files, pathmap and
		// plugin refs go to the environment, and anything else fails with IOException.
		this.jsPathResolver = new IPathResolver() {
			@Override
			public InputStream openInputStream(String ref) throws IOException {
				URI uri = URI.createURI(URI.decode(ref));
				if (uri.isFile()) {
					return Files.newInputStream(Paths.get(uri.toFileString()));
				}
				if (uri.isPlatformResource()) {
					Path path = presolver.resolveAsPath(uri);
					return Files.newInputStream(path);
				}
				if ("pathmap".equals(uri.scheme()) || uri.isPlatformPlugin()) {
					return platformResolver.getEnv().openPathmap(ref);
				}
				throw new IOException("Cannot resolve ref: " + ref);
			}
			@Override
			public String convertToPlatform(Path path) {
				return presolver.deresolve(path).toString();
			}
			@Override
			public Path resolvePlatformURI(String ref) {
				URI uri = URI.createURI(URI.decode(ref));
				if (uri.isFile()) {
					return Paths.get(uri.toFileString());
				}
				if (uri.isPlatform()) {
					Path path = presolver.resolveAsPath(uri);
					return path;
				}
				return null;
			}
		};
	}
	
	@Override
	public void setMessageList(MessageList messages) {
		this.messages = messages;
		// Script trace output is forwarded to the message list; convert needs both messages and
		// monitor.
		monitor = new DefaultProgressMonitor() {
			@Override
			public void trace(String msg, Object... args) {
				messages.trace(msg, args);
			}
		};
	}
	
	@Override
	public IModelBuildTask convert(int flags, Path tcfile) {
		IJSLoader loader = TCJSFacade.createLoader();
		loader.setBuildVariants(buildVariants);
		try {
			loader.setPathResolver(jsPathResolver);
			loader.setProgressMonitor(monitor);
			messages.formatInfo("Loading transformation configuration from JavaScript code", tcfile);
			TCJSFacade.setTCConverter(new TCConverter(messages, platformResolver));
			loader.addPath(tcfile);
			loader.execute(true);
			// Loader errors with an exception are reported as text for script errors and as
			// wrapped exceptions otherwise; errors without an exception are reported only when
			// they are ERROR kind with a message. A summary error then marks the file and null is
			// returned.
			if (!loader.isOk()) {
				loader.getErrors().forEach(err -> {
					if (err.exception!=null) {
						if (err.exception instanceof ScriptException && err.message!=null) {
							messages.formatError(err.message);
						} else {
							messages.add(new Message(err.exception));
						}
					} else if (err.kind==EvalError.Kind.ERROR && err.message!=null) {
						messages.formatError(err.message);
					}
				});
				String txt = "Failed to load TC from file: " + tcfile;
				messages.add(new Message(MessageKind.ERROR, txt, new FileContext(tcfile.toFile())));
				return null;
			}
			return convert(tcfile, loader.getResultList(), loader.getResultMap());
		} catch (Exception e) {
			String txt = Message.convertToText("Failed to load TC from file", e);
			messages.add(new Message(MessageKind.ERROR, txt, new FileContext(tcfile.toFile())));
		}
		return null;
	}
	
	protected IModelBuildTask convert(Path path, List<IJSTransformConfiguration> resultList, Map<String, Set<IJSTransformConfiguration>> resultMap) {
		// No configurations means no task, so no Converter is created.
		if (resultList.isEmpty()) {
			return null;
		}
		return new Converter(resultList, resultMap).convert(path);
	}

	/**
	 * type is compared by reference with the ICPPEnums arrays. Make types map to fixed numbers 0
	 * to 4; the others use the ordinal of the matching Java enum constant. An unknown literal or
	 * type yields null.
	 */
	static Integer selectIndex(String literal, Object type) {
		if (type == ICPPEnums.MakeType) {
			switch (literal) {
			case "MS_nmake": return 0;
			case "Unix_make": return 1;
			case "GNU_make": return 2;
			case "ClearCase_clearmake": return 3;
			case "ClearCase_omake": return 4;
			}
			return null;
		}
		if (type == ICPPEnums.CppEnvironment) {
			switch (literal) {
			case "TargetRTS": return CppEnvironment.TargetRTS.ordinal();
			case "Standalone": return CppEnvironment.Standalone.ordinal();
			}
			return null;
		}
		if (type == ICPPEnums.CppTransformType) {
			switch (literal) {
			case "TestExecutable": return CppTransformType.TestExecutable.ordinal();
			case "Executable": return CppTransformType.Executable.ordinal();
			case "Library": return CppTransformType.Library.ordinal();
			case "ExternalLibrary": return CppTransformType.ExternalLibrary.ordinal();
			}
			return null;
		}
		if (type == ICPPEnums.CppDocCommentStyle) {
			switch (literal) {
			case "Doxygen_JavaDoc": return CppDocCommentStyle.Doxygen_JavaDoc.ordinal();
			case "Doxygen_QT": return CppDocCommentStyle.Doxygen_QT.ordinal();
			case "Default": return CppDocCommentStyle.Default.ordinal();
			}
			return null;
		}
		return null;
	}
	
	@Override
	public void setBuildVariants(IBuildVariants variants) {
		// The variants are passed to the loader on the next convert call.
		buildVariants = variants;
	}

	@Override
	public IBuildVariants getBuildVariants() {
		return buildVariants;
	}
}
