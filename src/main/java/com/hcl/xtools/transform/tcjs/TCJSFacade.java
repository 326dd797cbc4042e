/*
 * Static entry point for transformation-configuration (.tcjs) scripting. It keeps process-wide
 * registries of descriptors and bindings contributors, a converter, an IDE-mode flag, a working
 * directory and a shared build-variants object, and it hands out new loaders, previewers and
 * preprocessors. Descriptor lookups go through getDescriptors, which registers a CPPDescriptor
 * when the registry is empty, so the C++ descriptor becomes the default only if nothing was
 * registered before the first lookup. Both registries are ConcurrentHashMaps keyed by each item's
 * ID, and the first item registered under an ID is the one kept.
 */
package com.hcl.xtools.transform.tcjs;

import com.hcl.xtools.transform.tcjs.api.IBindingsContributor;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.hcl.xtools.transform.tcjs.api.IJSEngineFactory;
import com.hcl.xtools.transform.tcjs.api.IJSLoader;
import com.hcl.xtools.transform.tcjs.api.IJSPreviewer;
import com.hcl.xtools.transform.tcjs.api.ITCConverter;
import com.hcl.xtools.transform.tcjs.api.ITCDescriptor;
import com.hcl.xtools.transform.tcjs.impl.BuildVariants;
import com.hcl.xtools.transform.tcjs.impl.JSEngineFactory;
import com.hcl.xtools.transform.tcjs.impl.JSLoader;
import com.hcl.xtools.transform.tcjs.impl.JSPreprocessor;
import com.hcl.xtools.transform.tcjs.impl.JSPreviewer;
import com.hcl.xtools.transform.tcjs.impl.cpp.CPPDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class TCJSFacade {

	/**
	 * The string is stored as given and only turned into a Path by getCWD, so a malformed path
	 * fails there with InvalidPathException rather than here.
	 */
	public static void setCWD(String cwd) {
		CWD = cwd;
	}

	public static Path getCWD() {
		return Paths.get(CWD);
	}

	public static IJSEngineFactory createJSEngineFactory() {
		return JSEngineFactory.getInstance();
	}

	public static String preprocess(String script) throws IOException {
		// try-with-resources closes the preprocessor whether processing returns or throws.
		try (JSPreprocessor p = new JSPreprocessor(script)) {
			return p.process();
		}
	}

	public static String preprocess(InputStream script) throws IOException {
		try (JSPreprocessor p = new JSPreprocessor(script)) {
			return p.process();
		}
	}

	public static String preprocess(Path path) throws IOException {
		// Opens the file and delegates to the stream overload; Files.newInputStream throws
		// IOException if the file cannot be opened.
		return preprocess(Files.newInputStream(path));
	}

	public static void registerDescriptor(ITCDescriptor descriptor) {
		if (descriptor == null)
			throw new IllegalArgumentException("Descriptor cannot be null");
		// putIfAbsent keeps the first descriptor registered under an ID, and a later one with the
		// same ID is ignored without error.
		descriptors.putIfAbsent(descriptor.getId(), descriptor);
	}
	
	public static void registerBindingsContributor(IBindingsContributor bc) {
		if (bc == null)
			throw new IllegalArgumentException("Contributor cannot be null");
		contributors.putIfAbsent(bc.getId(), bc);
	}
	
	public static void unregisterBindingsContributor(IBindingsContributor bc) {
		// A null contributor is ignored here, whereas registration rejects it with an exception.
		if (bc == null)
			return;
		
		contributors.remove(bc.getId());
	}

	public static ITCDescriptor getDescriptor(String id) {
		// ensures the default descriptor is registered
		getDescriptors();
		return descriptors.get(id);
	}
	
	public static IBindingsContributor getBindingsContributor(String id) {
		return contributors.get(id);
	}

	public static Collection<ITCDescriptor> getDescriptors() {
		// Once any descriptor has been registered, a CPPDescriptor is not added here, even if none
		// with its ID exists.
		if (descriptors.isEmpty()) {
			registerDescriptor(new CPPDescriptor());
		}
		return Collections.unmodifiableCollection(descriptors.values());
	}
	
	public static Collection<IBindingsContributor> getBindingsContributors() {
		if (contributors.isEmpty())
			return Collections.emptyList();	
		return Collections.unmodifiableCollection(contributors.values());
	}

	public static boolean isTransformationConfiguration(String path) {
		// Only the suffix is checked, and case-sensitively: "main.tcjs" matches, while "main.TCJS"
		// and null do not.
		return path != null && path.endsWith(".tcjs");
	}

	public static boolean isTransformationConfiguration(Path path) {
		if (path == null)
			return false;
		return isTransformationConfiguration(path.toString());
	}

	public static IJSLoader createLoader() {
		return new JSLoader();
	}

	public static void setTCConverter(ITCConverter conv) {
		converter.set(conv);
	}

	public static ITCConverter getTCConverter() {
		return converter.get();
	}

	public static void setIDEMode(boolean v) {
		ideMode.set(v);
	}

	public static boolean isIDEMode() {
		return ideMode.get();
	}

	/**
	 * Defaults to the JVM's working directory as reported by the user.dir system property.
	 */
	static String CWD = System.getProperty("user.dir", "");

	static final Map<String, ITCDescriptor> descriptors = new ConcurrentHashMap<>();
	static final Map<String, IBindingsContributor> contributors = new ConcurrentHashMap<>();
	static final AtomicReference<ITCConverter> converter = new AtomicReference<>(null);
	static final AtomicBoolean ideMode = new AtomicBoolean(false);
	
	
	public static IBuildVariants getBuildVariants() {
		// Created on the first call and shared afterwards; createBuildVariants instead returns a
		// fresh object bound to the given directory.
		if(buildVariantsInstance == null) {
			buildVariantsInstance = new BuildVariants();
		}
		return buildVariantsInstance;
	}
	
	public static IBuildVariants createBuildVariants(Path cwd) {
		return new BuildVariants(cwd);
	}

	static IBuildVariants buildVariantsInstance; 
	
	/**
	 * Each call returns a new previewer, unlike the shared build-variants object.
	 */
	public static IJSPreviewer getJSPreviewer() {
		return new JSPreviewer();
	}
}
