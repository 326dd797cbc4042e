/*
 * Runs a JavaScript file over every loaded model resource. The constructor evaluates the script
 * once in the nashorn engine with the model loader bound as the global loader. inspect then calls
 * the script's beforeInspect, inspect and afterInspect functions per resource and per contained
 * object.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class Inspector {
	
	final Invocable script;
	final IRTModelLoader loader;
	
	public Inspector(IRTModelLoader loader, Path path) {
		// Any failure opening or evaluating the script is rethrown as IllegalArgumentException.
		try (InputStreamReader r = new InputStreamReader(Files.newInputStream(path))) {
			final ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn"); //$NON-NLS-1$
			Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
			bindings.put("loader", loader); //$NON-NLS-1$
			engine.setBindings(bindings, ScriptContext.ENGINE_SCOPE);
			
			engine.getContext().setWriter(new PrintWriter(System.out));
			engine.getContext().setErrorWriter(new PrintWriter(System.err));
			engine.eval(r);
			script = (Invocable)engine;
			this.loader = loader;
		} catch (Exception x) {
			throw new IllegalArgumentException(x);
		}
	}
	
	public void inspect() {
		// A copy is iterated, so resources the script loads meanwhile are not visited.
		new ArrayList<>(loader.getResourceSet().getResources())
			.forEach(res -> {
				try {
					script.invokeFunction("beforeInspect", res);
					res.getAllContents().forEachRemaining(eobj -> {
						try {
							// A failing object is printed to standard error and the walk
							// continues; a failing beforeInspect skips that resource.
							script.invokeFunction("inspect", eobj);
						} catch (Exception ee) {
							System.err.println("Failed to inspect: " + eobj);
							ee.printStackTrace(System.err);
						}
					});
					script.invokeFunction("afterInspect", res);
				} catch (Exception x) {
					System.err.println("Failed to inspect : " + res);
					x.printStackTrace(System.err);
				}
			});
	}
	
}
