/*
 * Records, for each C++ source file, which parts to generate as bit flags, along with the OS paths
 * the file maps to. A file without the extension counts as generating both header and
 * implementation and as having no paths, so writers attach one only when needed. getOrCreate is
 * the lookup-or-attach step shared by the static setters.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPSourceFile;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extension for a CPP Source File specifying if the files header or the implementation needs to be generated
 *
 */
public class FileGenerationExtension  implements ICPPModelExtension {
	public static final String ID = "generateFile";
	public static final int GENERATE_NONE = 0;
	public static final int GENERATE_HEADER = 1;
	public static final int GENERATE_IMLEMENTATION = 2;
	/**
	 * Equals 1 | 2 = 3, the bitwise union of both parts.
	 */
	public static final int GENERATE_ALL =  GENERATE_HEADER | GENERATE_IMLEMENTATION;

	/**
	 * Starts at GENERATE_ALL, so an extension created only to store a path still generates both
	 * parts.
	 */
	final AtomicInteger flags = new AtomicInteger(GENERATE_ALL);
	/**
	 * Keeps insertion order and drops duplicates, so adding the same path twice leaves one entry.
	 */
	final Set<Path> paths = new LinkedHashSet<>();
	
	@Override
	public String getID() {
		return ID;
	}

	public void setOSPath(Path file) {
		this.paths.add(file);
	}
	
	public Set<Path> getOSPath() {
		// Read-only view of the live set, so later setOSPath calls show through it.
		return Collections.unmodifiableSet(paths);
	}
	
	public void set(int flags) {
		this.flags.set(flags);
	}
	
	public static void setOSPath(CPPSourceFile file, Path path) {
		// A null file or path is ignored, so no empty extension is attached.
		if (file == null || path == null) {
			return;
		}
		
		FileGenerationExtension ext = getOrCreate(file);
		ext.setOSPath(path);
		
	}
	
	public  static Set<Path> getOSPath(CPPSourceFile file) {
		FileGenerationExtension ext = ExtensionHelper.<FileGenerationExtension> getExtension(file, ID);
		return ext != null ? ext.getOSPath() : Collections.emptySet();
	}
	
	
	public static FileGenerationExtension getOrCreate(CPPSourceFile file) {
		FileGenerationExtension ext = ExtensionHelper.<FileGenerationExtension> getExtension(file, ID);
		
		if (ext == null) {
			ext =  new FileGenerationExtension();
			file.getExtension().add(ext);
		}
		return ext;

	}
	
	public static void set(CPPSourceFile file, int flags) {
		// GENERATE_ALL is already the default, so no extension is created for it, and an extension
		// already on the file keeps whatever flags it holds.
		if (flags == GENERATE_ALL) {
			return;
		}
		FileGenerationExtension ext = getOrCreate(file);
		ext.set(flags);
	}
	
	public static boolean generateHeader(CPPSourceFile file) {
		FileGenerationExtension ext = ExtensionHelper.<FileGenerationExtension> getExtension(file, ID);
		return testFlag(ext, GENERATE_HEADER, true);
	}

	public static boolean generateImplementation(CPPSourceFile file) {
		FileGenerationExtension ext = ExtensionHelper.<FileGenerationExtension> getExtension(file, ID);
		return testFlag(ext, GENERATE_IMLEMENTATION, true);
	}

	
	/**
	 * Masks the stored flags with a single bit. For example, flags 1 (header only) give 1 & 1 = 1,
	 * true for the header, and 1 & 2 = 0, false for the implementation. GENERATE_NONE makes both
	 * false, and a missing extension yields defaultValue.
	 */
	private static boolean testFlag(FileGenerationExtension ext, int flag, boolean defaultValue) {
		return ext != null ? (ext.flags.get() & flag) != 0 : defaultValue;
	}
}
