package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.TCJSFacade;
import com.hcl.xtools.transform.tcjs.api.IBuildVariant;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.hcl.xtools.transform.tcjs.api.IJSTransformConfiguration;
import com.hcl.xtools.transform.tcjs.api.IStreamAccessor;
import com.hcl.xtools.transform.tcjs.api.ITCConverter;
import com.hcl.xtools.transform.tcjs.impl.cpp.CPPDescriptor;

import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;

/**
 * The transformation configuration factory: the runtime of the JavaScript side of a load. It is bound as
 * <code>TCF</code> in every evaluated script, e.g. <code>let tc = TCF.define(TCF.CPP_TRANSFORM);</code>,
 * keeps the configurations each stream defines, loads the configurations they reference as
 * "parents" and "prerequisites", and runs the pre- and post-processing functions of the enabled build
 * variant scripts.
 */
public final class TCF {

	/**
	 * Kind of the C++ transformation configurations
	 */
	public final String CPP_TRANSFORM = CPPDescriptor.CPP_TRANSFORM_ID;

	final JSLoader loader;

	final List<IJSTransformConfiguration> allTCs = new ArrayList<>();

	final Map<String, Set<IJSTransformConfiguration>> stream2tc = new LinkedHashMap<>();

	/**
	 * Id of the stream being evaluated
	 */
	String current;

	ScriptEngine engine;

	/**
	 * Build variant scripts evaluated for pre-processing, with their arguments
	 */
	final Map<Bindings, Map<String, Object>> variantScripts = new LinkedHashMap<>();

	TCF(JSLoader loader) {
		this.loader = loader;
	}

	/**
	 * Defines a transformation configuration in the evaluated script.
	 * 
	 * @param kind the descriptor id of the configuration, such as {@link #CPP_TRANSFORM}, or a configuration
	 *             to be used as a template whose properties the new one starts with
	 * @return the new configuration
	 */
	public IJSTransformConfiguration define(Object kind) {
		JSTC tc;
		if (kind instanceof JSTC) {
			tc = new JSTC(current, (JSTC) kind, this);
		} else if (TCJSFacade.getDescriptor(String.valueOf(kind)) != null) {
			tc = new JSTC(this, String.valueOf(kind), current);
		} else {
			throw new IllegalArgumentException("Unknown transformation configuration kind: " + kind); //$NON-NLS-1$
		}
		tc.setRoot(loader.isTop(current));
		stream2tc.computeIfAbsent(current, k -> new LinkedHashSet<>()).add(tc);
		loader.trace("Defined %s in %s", tc.getDescriptorId(), current); //$NON-NLS-1$
		return tc;
	}

	ScriptEngine engine() {
		if (engine == null) {
			engine = TCJSFacade.createJSEngineFactory().createJSEngine();
			if (engine == null) {
				throw new IllegalStateException("Failed to get nashorn JavaScript engine"); //$NON-NLS-1$
			}
			if (loader.log != null) {
				engine.getContext().setWriter(loader.log);
			}
		}
		return engine;
	}

	/**
	 * Creates the global scope of a script, with this factory, the descriptors' and the contributors' bindings
	 */
	Bindings createBindings(String id) {
		Bindings bindings = engine().createBindings();
		bindings.put(ScriptEngine.FILENAME, id);
		bindings.put("TCF", this); //$NON-NLS-1$
		TCJSFacade.getDescriptors().forEach(d -> d.contributeBindings(bindings));
		TCJSFacade.getBindingsContributors().forEach(c -> c.contribute(bindings));
		return bindings;
	}

	/**
	 * Evaluates a script in its own global scope. Errors are recorded with the script id and line.
	 */
	boolean eval(IStreamAccessor s, Bindings bindings) {
		String previous = current;
		current = s.getId();
		loader.trace("Evaluating %s", current); //$NON-NLS-1$
		try (InputStream in = s.openStream()) {
			engine().eval(TCJSFacade.preprocess(in), bindings);
			return true;
		} catch (Exception e) {
			loader.errors.add(new EvalError(e, s.getId()));
			return false;
		} finally {
			current = previous;
		}
	}

	void eval(IStreamAccessor s) {
		eval(s, createBindings(s.getId()));
	}

	/**
	 * @return the configuration defined last by the stream, e.g. the one that is defined from a template
	 */
	IJSTransformConfiguration get(String id) {
		IJSTransformConfiguration result = null;
		for (IJSTransformConfiguration tc : stream2tc.getOrDefault(id, new LinkedHashSet<>())) {
			result = tc;
		}
		return result;
	}

	/**
	 * Converts a reference into a stream id: paths are made absolute and converted by the path resolver
	 */
	String toId(String ref) {
		if (ref.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) { //$NON-NLS-1$
			return ref;
		}
		Path path = Paths.get(ref);
		if (!path.isAbsolute()) {
			path = TCJSFacade.getCWD().resolve(path);
		}
		return loader.makeId(path.normalize());
	}

	/**
	 * Loads the referenced configuration unless it was loaded, .tc references through the TC converter
	 * 
	 * @return the configuration of the reference, or null
	 */
	IJSTransformConfiguration load(String ref) {
		String id = toId(ref);
		if (loader.loadedStreams.contains(id)) {
			return get(id);
		}
		if (id.endsWith(".tc")) { //$NON-NLS-1$
			loader.loadedStreams.add(id);
			ITCConverter converter = TCJSFacade.getTCConverter();
			List<IJSTransformConfiguration> tcs = converter != null ? converter.convert(id) : null;
			if (tcs != null && !tcs.isEmpty()) {
				allTCs.addAll(tcs);
				stream2tc.computeIfAbsent(id, k -> new LinkedHashSet<>()).addAll(tcs);
			}
		} else {
			new JSLoader(loader).addStreamAccessor(new URIStreamAccessor(loader.resolver, id)).execute();
		}
		return get(id);
	}

	/**
	 * Loads the configurations which the loaded ones reference as parents and prerequisites, and theirs
	 */
	void loadClosure() {
		Deque<IJSTransformConfiguration> queue = new ArrayDeque<>(allTCs);
		while (!queue.isEmpty() && !loader.monitor.isCanceled()) {
			JSTC tc = (JSTC) queue.poll();
			Set<String> refs = new LinkedHashSet<>();
			tc.getRefs(tc.get(IJSTransformConfiguration.PARENTS), refs);
			tc.getRefs(tc.get(IJSTransformConfiguration.PREREQUISITES), refs);
			for (String ref : refs) {
				int count = allTCs.size();
				load(ref);
				queue.addAll(allTCs.subList(count, allTCs.size()));
			}
		}
	}

	/**
	 * Evaluates the enabled build variant scripts, after the common utility scripts, and calls their
	 * <code>preProcess(args)</code> functions before the configurations are evaluated.
	 */
	void preProcess() {
		IBuildVariants variants = loader.getBuildVariants();
		if (variants == null) {
			return;
		}
		for (IBuildVariant.BuildVariantScript script : variants.getEnabledScripts()) {
			if (script.script == null) {
				continue;
			}
			Bindings bindings = createBindings(script.script.toString());
			boolean ok = true;
			for (Path util : variants.getUtilityScripts()) {
				ok = ok && eval(new PathStreamAccessor(util.toString(), util), bindings);
			}
			if (ok && eval(new PathStreamAccessor(script.script.toString(), script.script), bindings)) {
				variantScripts.put(bindings, script.args);
				invoke(bindings, IBuildVariants.preProcess, script.args);
			}
		}
	}

	/**
	 * Calls the <code>postProcess(tc, args)</code> functions of the enabled build variant scripts with each
	 * configuration of the top streams, once all configurations are loaded.
	 */
	void postProcess() {
		for (String top : loader.getTops()) {
			IJSTransformConfiguration tc = get(top);
			if (tc != null) {
				variantScripts.forEach((bindings, args) -> invoke(bindings, IBuildVariants.postProcess, tc, args));
			}
		}
	}

	void invoke(Bindings bindings, String function, Object... args) {
		if (bindings.get(function) == null) {
			return;
		}
		ScriptEngine e = engine();
		Bindings global = e.getBindings(ScriptContext.ENGINE_SCOPE);
		try {
			e.setBindings(bindings, ScriptContext.ENGINE_SCOPE);
			((Invocable) e).invokeFunction(function, args);
		} catch (Exception ex) {
			loader.errors.add(new EvalError(ex, String.valueOf(bindings.get(ScriptEngine.FILENAME))));
		} finally {
			e.setBindings(global, ScriptContext.ENGINE_SCOPE);
		}
	}
}
