/*
 * Converts transformation configuration tasks, loaded from XML files by XMLConverter or passed in
 * already built, into JavaScript scripts that begin with `TCF.define(TCF.CPP_TRANSFORM)` and
 * assign properties on `tc`. For each root task, the code walks its parents and prerequisites,
 * resolves each one's original file and picks a writable target with the configured extension.
 * When a target is not writable, it falls back to a hashed name in the root's directory. Only
 * after that walk does it write one script per collected task, so cross-references between scripts
 * can use the new locations. Scripts go to files, or into a caller-supplied map when an in-memory
 * store is set. In eval mode, parents are ignored and every descriptor property is written.
 */
package com.ibm.xtools.modelcompiler.core.tc.impl;

import com.hcl.xtools.transform.tcjs.TCJSFacade;
import com.hcl.xtools.transform.tcjs.api.ITCDescriptor;
import com.hcl.xtools.transform.tcjs.impl.Utils;
import com.hcl.xtools.transform.tcjs.impl.cpp.ICPPEnums;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.impl.ModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.impl.TransformationDefaults;
import com.ibm.xtools.modelcompiler.core.tc.CppDocCommentStyle;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.core.tc.CppTransformType;
import com.ibm.xtools.modelcompiler.core.tc.MakeType;
import com.ibm.xtools.modelcompiler.core.tc.threads.LogicalThread;
import com.ibm.xtools.modelcompiler.core.tc.threads.PhysicalThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.URI;

public class XML2JS {
	/**
	 * Shared with xml2TaskConverter by the constructor, so loading problems, progress messages and
	 * write exceptions all land in one list.
	 */
	final MessageList messages;
	final IPlatformURIResolver resolver;
	final XMLConverter xml2TaskConverter = new XMLConverter();
	/**
	 * Maps full property keys to short script names; when shortName returns the key unchanged, the
	 * property is treated as unsupported and skipped.
	 */
	final ITCDescriptor cppDescriptors = TCJSFacade.getDescriptor("com.ibm.xtools.umldt.rt.transform.cpp.UML2CppTransform");
	/**
	 * Target path per task, filled by getNewLocation or by the hashed fallback; newLocation reads
	 * it so references in other scripts point at converted files, and it persists across convert
	 * calls on the same instance.
	 */
	final Map<IModelBuildTask, Path> newLocations = new HashMap<>();
	// known multiline properties
	static final Set<String> multilineProps = new HashSet<>();
	// known list property
	static final Set<String> listProps = new HashSet<>();
	// mapping enumeration ordinal to TC literal
	static final Map<Object,String[]> enumMapping = new LinkedHashMap<>();
	
	String extension = "tcjs";
	/**
	 * When non-null, scripts are stored here instead of on disk, canWrite always succeeds, and
	 * info and warning messages are suppressed.
	 */
	Map<String,String> inMemoryStore;
	/**
	 * Holds a Path for file output or a String store key for in-memory output, recorded by
	 * createOuputStream.
	 */
	Map<IModelBuildTask,Object> mapping = new LinkedHashMap<>();
	/**
	 * The first task seen by either public convert method on this instance; it is set only once
	 * and is read by getFirstMapping.
	 */
	IModelBuildTask first;
	boolean evalMode;

	static {
		multilineProps.add("com.ibm.xtools.umldt.rt.transform.Copyrighttext");
		multilineProps.add("com.ibm.xtools.umldt.rt.transform.cpp.CommonPreface");
		multilineProps.add("com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeInsert");
		multilineProps.add("CONFIG_DOCUMENTATION");
		
		listProps.add("com.ibm.xtools.umldt.rt.transform.cpp.InclusionPaths");
		listProps.add("com.ibm.xtools.umldt.rt.transform.cpp.UserLibraries");
		listProps.add("com.ibm.xtools.umldt.rt.transform.cpp.UserObjectFiles");
		listProps.add("com.ibm.xtools.umldt.rt.transform.cpp.Libraries");
		listProps.add("com.ibm.xtools.umldt.rt.transform.cpp.ConstantDefinitions");
		
		enumMapping.put(MakeType.class, ICPPEnums.MakeType);
		enumMapping.put(CppTransformType.class, ICPPEnums.CppTransformType);
		enumMapping.put(CppEnvironment.class, ICPPEnums.CppEnvironment);
		enumMapping.put(CppDocCommentStyle.class, ICPPEnums.CppDocCommentStyle);
	}
	
	public XML2JS(MessageList res, IPlatformURIResolver resolver) {
		this.messages = res;
		this.resolver = resolver;
		this.xml2TaskConverter.setMessageList(res);
		this.xml2TaskConverter.setPlatformURIResolver(resolver);
	}
		
	public XML2JS setEvalMode(boolean value) {
		evalMode = value;
		return this;
	}
	
	public XML2JS setSuffix(String s) {
		this.extension = s;
		return this;
	}
	
	/**
	 * Must be set before convert, because canWrite, info, warning and createOuputStream all check
	 * it at the time they run.
	 */
	public XML2JS setInMemoryStoare(Map<String,String> inMemoryStore) {
		this.inMemoryStore = inMemoryStore;
		return this;
	}

	/**
	 * Files the converter cannot load are skipped, so first becomes the first successfully loaded
	 * task rather than the first path given.
	 */
	public void convert(Path ... files) {
		for (Path path : files) {
			IModelBuildTask task = xml2TaskConverter.convert(1, path);
			if (task == null) {
				// not converted: the converter has reported why
				continue;
			}
			if (first == null) {
				first = task;
			}
			convert(task);
		}
	}

	public void convert(Collection<? extends IModelBuildTask> tasks) {
		for (IModelBuildTask task : tasks) {
			if (first == null) {
				first = task;
			}
			convert(task);
		}
	}
	
	/**
	 * Unchecked cast: the result is a Path for file output or a String key for in-memory output,
	 * and null if the first task produced no script.
	 */
	public <T> T getFirstMapping() {
		return (T)mapping.get(first);
	}

	@SuppressWarnings("resource")
	void convert(IModelBuildTask root) {
		Deque<IModelBuildTask> tasks = new ArrayDeque<>();
		Set<IModelBuildTask> processed = new HashSet<>();
		tasks.add(root);
		List<ModelBuildTask> toConvert = new ArrayList<>();
		Path rootDir = null;
		info("Generating new paths for transformation configurations...");
		while (!tasks.isEmpty()) {
			IModelBuildTask task = tasks.poll();
			if (!processed.add(task)) {
				// already processed - just skip
				continue;
			}
			URI uri = task.getId();
			Path original = null;
			// Only file and platform-resource URIs can be turned into a path; tasks with any other
			// kind of id are reported and left unconverted.
			if (uri.isFile()) {
				original = Paths.get(uri.toFileString());
			} else if (uri.isPlatformResource()) {
				original = resolver.resolveAsPath(uri);
			} else {
				info("Skipping converting TC: '%s'", uri.toString());
				continue;
			}
			if (original == null || !Files.exists(original)) {
				warning("Cannot find original TC: '%s'", uri.toString());
				continue;
			}
			// The root is polled first, so rootDir is known before any other task needs the
			// fallback; if the root itself is skipped, unwritable tasks later on cannot fall back.
			if (task == root) {
				rootDir = original.getParent();
			}
			// For example, with the default extension, /a/b/top.tcx maps to /a/b/top.tcjs.
			Path newLocation = getNewLocation(task, original);
			if (!canWrite(newLocation)) {
				if (rootDir == null) {
					warning("Cannot find location of top tc");
					continue;
				}
				// The fallback name is the base name, an underscore, Utils.sha1 of the original,
				// and the extension, placed in the root's directory; for example, lib.tcx becomes
				// lib_<sha1>.tcjs there.
				Path tmp = rootDir.resolve(Utils.removeExtension(original.getFileName().toString()) + "_" + Utils.sha1(original) + "." + extension);
				warning("Cannot write to '%s', using new path '%s'", newLocation, tmp);
				if (!canWrite(tmp)) {
					warning("Cannot write to new path '%s', skipping '%s' conversion", tmp, original);
					continue;
				}
				// Replaces the unwritable entry that getNewLocation just stored, so references
				// from other scripts use the fallback path.
				newLocations.put(task, tmp);
			}
			toConvert.add((ModelBuildTask)task);
			// In eval mode only prerequisites are followed, matching the writer, which also omits
			// parents in that mode.
			if (!evalMode) {
				tasks.addAll(task.getParents());
			}
			tasks.addAll(task.getPrerequisites());
		}
		info("Performing conversion...");
		toConvert.forEach(it -> convert(it, newLocations.get(it)));
	}
	
	/**
	 * Probes by creating a one-byte file at the path and deleting it again; any exception during
	 * either step counts as not writable.
	 */
	boolean canWrite(Path path) {
		if (inMemoryStore != null) {
			return true;
		}
		try {
			Files.write(path, new byte[] { '*' });
			Files.delete(path);
			return true;
		} catch (Exception e) {
			return false;
		}		
	}
	
	void info(String msg, Object ... args) {
		if (inMemoryStore == null) {
			messages.formatInfo(msg, args);
		}
	}
	
	void warning(String msg, Object ... args) {
		if (inMemoryStore == null) {
			messages.formatWarning(msg, args);
		}
	}

	/**
	 * Used for in-memory keys and replaces everything after the last dot in the whole string; for
	 * example, platform:/resource/p/x.tcx becomes platform:/resource/p/x.tcjs. A string with no
	 * dot throws.
	 */
	String replaceExtension(String path, String ext) {
		int sep = path.lastIndexOf('.');
		if (sep < 0)
			throw new IllegalArgumentException("Inalid path to transformation configuration: " + path);
		return path.substring(0, sep) + "." + ext;
	}
	
	/**
	 * Only the file name is inspected, so dots in directory names are ignored; the path must have
	 * a parent.
	 */
	Path replaceExtension(Path path, String ext) {
		Path file = path.getFileName();
		String name = file.toString();
		int sep = name.lastIndexOf('.');
		if (sep < 0)
			throw new IllegalArgumentException("Inalid path to transformation configuration: " + path);
		String newName = name.substring(0, sep) + "." + ext;
		return path.getParent().resolve(newName);
	}
	
	/**
	 * A path already stored for the task, such as a fallback from an earlier root, is reused as it
	 * stands.
	 */
	Path getNewLocation(IModelBuildTask task, Path originalPath) {
		return newLocations.computeIfAbsent(task, key -> {
			Path path = replaceExtension(originalPath, extension);
			return path;
		});
	}
		
	/**
	 * For in-memory output, nothing is stored until close, which the caller's try-with-resources
	 * triggers; only then does mapping receive the String key. For file output, mapping receives
	 * the path before any bytes are written.
	 */
	OutputStream createOuputStream(ModelBuildTask task, Path path) throws IOException {
		if (inMemoryStore != null) {
			return new ByteArrayOutputStream() {
				
				@Override
				public void close() throws IOException {
					super.close();
					String script = toString("UTF-8");
					URI original = task.getId();
					// File URIs are deresolved before use as a key, while platform URIs are used
					// unchanged.
					URI uri = original.isFile() ? resolver.deresolve(original) : original;
					String key = replaceExtension(uri.toString(), extension);
					inMemoryStore.put(key, script);
					mapping.put(task,key);
				}
				
			};
		}
		mapping.put(task, path);
		return Files.newOutputStream(path);
	}
	
	/**
	 * Tasks without a new path are referenced by their original id.
	 */
	URI newLocation(IModelBuildTask ref) {
		Path path = newLocations.get(ref);
		if (path == null) {
			return ref.getId();
		}
		return URI.createFileURI(path.toString());
	}
	
	@SuppressWarnings("resource")
	void convert(ModelBuildTask task, Path newFile) {
		
		try (PrintStream out = new PrintStream(createOuputStream(task, newFile), false, "UTF-8")) {
			info("Converting '%s' to '%s'", resolver.deresolve(task.getId()), newFile);
			if (!evalMode) {
				println(out, "/*");
				println(out, " *   Converted from: %s", resolver.deresolve(task.getId()));
				println(out, " */");
				println(out, "");
			}
			println(out, "let tc = TCF.define(TCF.CPP_TRANSFORM);");
			// The counter is decremented per element, and a comma is added while it stays above
			// zero, so the last element gets none; for example, three sources are written with
			// ",", ",", "". It is reset with set for the later lists.
			AtomicInteger counter = new AtomicInteger(task.internalGetSources().size());
			// An explicitly set but empty source list is still written, as an empty array.
			if (task.internalGetSources().isSet()) {
				println(out, "tc.sources = [");
				task.internalGetSources().forEach(ref -> { 
					println(out, "    '%s'%s", ref.getRef(), counter.decrementAndGet() > 0 ? "," : "");
				});
				println(out, "];");
			}
			if (!task.internalGetTopElements().isEmpty()) {
				// Only the first top element is written, even if there are several.
				println(out, "tc.%s = '%s';", cppDescriptors.shortName("com.ibm.xtools.umldt.rt.transform.cpp.TopCapsule"), task.internalGetTopElements().iterator().next().getRef());
			}
			// Resolved parents come first, then missing parents written as they were recorded; a
			// single counter spans both, so the comma logic treats them as one list.
			if (!evalMode && (!task.getParents().isEmpty() || !task.getMissingParents().isEmpty())) {
				println(out, "tc.parents = [");
				counter.set(task.getParents().size() + task.getMissingParents().size());
				task.getParents().forEach(ref -> {
					URI uri = resolver.deresolve(newLocation(ref));
					println(out, "    '%s'%s", uri, counter.decrementAndGet() > 0 ? "," : "");					
				});
				task.getMissingParents().forEach(ref -> {
					println(out, "    '%s'%s", ref, counter.decrementAndGet() > 0 ? "," : "");
				});
				println(out, "];");
			}
			if (!task.getPrerequisites().isEmpty() || !task.getMissingPrerequisites().isEmpty()) {
				println(out, "tc.prerequisites = [");
				counter.set(task.getPrerequisites().size() + task.getMissingPrerequisites().size());
				task.getPrerequisites().forEach(ref -> {
					// The RTComponent prerequisite is matched by identity and written by its own
					// id, not through newLocation.
					if (ref == XMLConverter.RTComponent) {
						println(out, "    '%s'%s", ref.getId().toString(), counter.decrementAndGet() > 0 ? "," : "");
					} else {
						URI uri = resolver.deresolve(newLocation(ref));
						println(out, "    '%s'%s", uri, counter.decrementAndGet() > 0 ? "," : "");
					}
				});
				task.getMissingPrerequisites().forEach(ref -> {
					println(out, "    '%s'%s", ref, counter.decrementAndGet() > 0 ? "," : "");
				});
				println(out, "];");
			} else if (task.getPrerequisites().isSet()) {
				println(out, "tc.prerequisites = [");
				println(out, "    ");
				println(out, "];");
			}
			// For a task without parents, any value equal to its TransformationDefaults default is
			// left out; tasks with parents write every value.
			boolean noParents = task.getParents().isEmpty();
			getProperties(task).forEach(entry -> {
				String key = entry.getKey();
				Object value = entry.getValue();
				if (noParents) {
					Object defValue = TransformationDefaults.getDefaultValue(key);
					if (defValue != null && defValue.equals(value)) {
						return;
					}
				}
				if (key.equals("com.ibm.xtools.umldt.rt.transform.Abstract")) {
					return;
				}
				String skey = cppDescriptors.shortName(key);
				if (skey.equals(key)) {
					// not supported property
					return;
				}
				// Integers are treated as enum ordinals; values of any type other than the four
				// handled here produce no line.
				if (value instanceof String) {
					String text = (String)value;
					writeText(out, key, text, !task.getParents().isEmpty());
				
				} else if (value instanceof Collection) {
					writeCollection(out,key, (Collection<?>)value);
				
				} else if (value instanceof Boolean) {
					println(out, "tc.%s = %s;", cppDescriptors.shortName(key), String.valueOf(value));
				
				} else if (value instanceof Integer) {
					writeEnum(out, key, (Integer)value);

				}
			});
			info("Done '%s'", newFile);
		} catch (Exception e) {
			messages.add(new Message(e));
		}
	}
	
	/**
	 * In eval mode, entries come from every property the descriptor knows, with values from
	 * task.getProperty; these entries reject setValue.
	 */
	Stream<Map.Entry<String,Object>> getProperties(IModelBuildTask task) {
		if (!evalMode) {
			return task.localProperties().entrySet().stream();
		}
		return cppDescriptors.getAllProperties().stream().map(prop -> new Map.Entry<String, Object>() {

			@Override
			public String getKey() {
				return prop;
			}

			@Override
			public Object getValue() {
				return task.getProperty(prop);
			}

			@Override
			public Object setValue(Object value) {
				throw new UnsupportedOperationException("setValue is not supported");
			}
			
		});
	}
		
	/**
	 * MakeType values are encoded: the default flag yields "Default", and otherwise decodeType
	 * supplies the ordinal. Classes in enumMapping use the table and warn on an out-of-range
	 * index, even in in-memory mode, because messages is called directly. Other enum classes fall
	 * back to the constant name; either way, an out-of-range index returns null.
	 */
	String enumLiteral(Class<?> clazz, int index) {
		if (clazz == MakeType.class) {
			if (MakeType.isDefault(index)) {
				return "Default";
			}
			index = MakeType.decodeType(index).ordinal();
		}
		String[] literals = enumMapping.get(clazz);
		if (literals != null) {
			if (index >= 0 && index < literals.length) {
				return literals[index];
			}
			messages.formatWarning("Detected unexpected index '%d' for '%s'", index, clazz);
			return null;
		}
		Object[] tmp = clazz.getEnumConstants();
		return index >= 0 && index < tmp.length ? ((Enum<?>)tmp[index]).name() : null;
	}

	
	/**
	 * Only these four keys are handled; any other key, or a null literal, writes nothing.
	 */
	void writeEnum(PrintStream out, String prop, int intValue) {		
		String msg = null;
		Class<?> clazz = null;
		if (prop.equals("com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeType")) {
			msg = "tc.%s = MakeType.%s;";
			clazz = MakeType.class;
			
		} else if (prop.equals("com.ibm.xtools.umldt.rt.transform.Environment")) {
			msg = "tc.%s = CppEnvironment.%s;";
			clazz = CppEnvironment.class;
			
		} else if (prop.equals("com.ibm.xtools.umldt.rt.transform.Type")) {
			msg = "tc.%s = CppTransformType.%s;";
			clazz = CppTransformType.class;
			
		} else if (prop.equals("com.ibm.xtools.umldt.rt.transform.DocCommentStyle")) {
			msg = "tc.%s = CppDocCommentStyle.%s;";
			clazz = CppDocCommentStyle.class;
		}
		if (msg != null && clazz != null) {
			String lit = enumLiteral(clazz, intValue);
			if (lit != null) {
				println(out, msg, cppDescriptors.shortName(prop), lit);
			}
		}
	}
	
	/**
	 * Apart from Threads, each element is converted with String.valueOf and written as an escaped
	 * single-quoted string.
	 */
	void writeCollection(PrintStream out,String prop, Collection<?> value) {
		if (prop.equals("com.ibm.xtools.umldt.rt.transform.cpp.Threads")) {
			writeThreads(out, prop, value);

		} else {
			println(out, "tc.%s = [", cppDescriptors.shortName(prop));
			AtomicInteger counter = new AtomicInteger(value.size());
			value.forEach(it -> {
				println(out, "    '%s'%s", escapeString(String.valueOf(it), false, false), counter.decrementAndGet() > 0 ? "," : "");
			});
			println(out, "];");
		}
	}
		
	@SuppressWarnings("unchecked")
	void writeThreads(PrintStream out, String prop, Collection<?> value) {
		println(out, "tc.%s = [", cppDescriptors.shortName(prop));
		List<PhysicalThread> defaultThreads = PhysicalThread.getDefaults();
		List<PhysicalThread> threads = new ArrayList<>();
		List<LogicalThread> logicals = new ArrayList<>();
		AtomicBoolean hasDefault = new AtomicBoolean(false);
		value.forEach(it -> {
			if (it instanceof PhysicalThread) {
				threads.add((PhysicalThread)it);
				if ("MainThread".equals((((PhysicalThread)it).getName()))) {
					defaultThreads.set(0, (PhysicalThread)it);
					hasDefault.set(true);
				}
			
			} else if (it instanceof LogicalThread) {
				LogicalThread lt = (LogicalThread)it;
				if (lt.getPhysical() == null) {
					logicals.add(lt);
				}
			}
		});
		if (!hasDefault.get() && !logicals.isEmpty()) {
			threads.add(defaultThreads.get(0));
		}
		logicals.forEach(lt -> {
			defaultThreads.get(0).addLogicalThread(lt);
		});
		AtomicInteger counter = new AtomicInteger(threads.size());
		threads.forEach(it -> {
			writeThread(out, it, counter.decrementAndGet() > 0);
		});
		println(out,"];");
	}
	
	/**
	 * All four fields are written as quoted strings, including stack size and priority; the
	 * logical array appears only when the thread has logical threads.
	 */
	void writeThread(PrintStream out, PhysicalThread pt, boolean comma) {
		println(out,"{");
		println(out,"    name: '%s',", pt.getName());
		println(out,"    implClass: '%s',", pt.getImplementationClass());
		println(out,"    stackSize: '%s',", pt.getStackSize());
		println(out,"    priority: '%s',", pt.getPriority());
		List<LogicalThread> lts = pt.getSortedLogicalThreads();
		if (!lts.isEmpty()) {
			println(out,"    logical: [");
			AtomicInteger counter = new AtomicInteger(lts.size());
			lts.forEach(lt -> {
				println(out,"        '%s'%s", lt.getName(), counter.decrementAndGet() > 0 ? "," : "");
			});
			println(out,"    ]");
		}
		println(out,"}%s", comma ? "," : "");
	}

	/**
	 * Text is trimmed first. An empty value is skipped for multiline and list properties only when
	 * the task has no parents; other properties are always written.
	 */
	void writeText(PrintStream out, String prop, String text, boolean hasParents) {
		text = text.trim();
		boolean isEmpty = text.isEmpty() && !hasParents;
		if (isMultilineProperty(prop)) {
			if (!isEmpty) {
				println(out, "tc.%s = `", cppDescriptors.shortName(prop));
				println(out, escapeTemplateText(text));
				println(out, "`;");
			}
		} else if (isListProp(prop)) {
			if (!isEmpty) {
				println(out, "tc.%s = [", cppDescriptors.shortName(prop));
				// The tokenizer splits on both CR and LF and drops empty lines; for example,
				// "a\r\n\r\nb" yields 'a' and 'b'.
				StringTokenizer tok = new StringTokenizer(text, "\r\n");
				while (tok.hasMoreTokens()) {
					String line = escapeString(tok.nextToken(),false,false);
					println(out, "    '%s'%s", line, tok.hasMoreTokens() ? "," : "");
				}
				println(out, "];");
			}
		} else if (prop.equals("com.ibm.xtools.umldt.rt.transform.cpp.LinkArguments")) {
			// Link arguments turn each LF into a space and drop each CR, so a multi-line value
			// becomes a single line.
			println(out, "tc.%s = '%s';", cppDescriptors.shortName(prop), escapeString(text,false,true));

		} else {
			println(out, "tc.%s = '%s';", cppDescriptors.shortName(prop), escapeString(text,false,false));		
		}
	}
	
	/**
	 * Produces text for a single-quoted script literal: quotes, backslashes and \f, \n, \r, \t are
	 * escaped, and double quotes only when asked. For example, it's becomes it\'s. Null or empty
	 * input is returned unchanged.
	 */
	static String escapeString(String s, boolean escapeDoublequotes, boolean newlinesToSpaces) {
	    if(s==null || s.length()==0) return s;
	    StringBuilder sb=new StringBuilder(s.length());
	    for(int i=0; i < s.length(); i++){
	        char c=s.charAt(i);
	            switch(c){
	                case '\'':
	                    sb.append("\\'");
	                    break;
	                case '"':
	                    if (escapeDoublequotes) {
	                    	sb.append("\\\"");
	                    } else {
	                    	sb.append(c);
	                    }
	                    break;
	                case '\\':
	                    sb.append("\\\\");
	                    break;

	                case '\f':
	                    sb.append("\\f");
	                    break;
	                case '\n':
	                	if (newlinesToSpaces) {
	                		sb.append(' ');
	                	} else {
	                		sb.append("\\n");
	                	}
	                    break;
	                case '\r':
	                	if (!newlinesToSpaces) {
	                    	sb.append("\\r");
	                	}
	                    break;
	                case '\t':
	                    sb.append("\\t");
	                    break;
	                default:
	                	sb.append(c);
	                	break;
	        }

	    }
	    return sb.toString();
	}
	
	/**
	 * Backslashes are doubled first so the escapes added next are not doubled; for example,
	 * a`b${x} becomes a\`b\${x}, which neither ends the template literal nor interpolates.
	 */
	private static String escapeTemplateText(String s) {
		return s.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
	}
	
	static boolean isMultilineProperty(String prop) {
		return multilineProps.contains(prop);
	}
	
	static boolean isListProp(String prop) {
		return listProps.contains(prop);
	}
	
	/**
	 * With no arguments, the format is printed verbatim, so a % in template text or comments is
	 * not interpreted by String.format.
	 */
	void println(PrintStream out, String format, Object ... args) {
		if (args.length == 0) {
			out.println(format);
		} else {
			out.println(String.format(format, args));
		}
	}

}
