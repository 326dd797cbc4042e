package com.hcl.xtools.transform.tcjs.parser;

import com.hcl.xtools.transform.tcjs.TCJSFacade;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;

/**
 * A thin wrapper around plain JavaScript AST parser
 * 
 */
public class JSParser {
	ScriptEngine engine;
	final AtomicBoolean parseExecuted = new AtomicBoolean(false);
	final Map<String, Supplier<InputStream>> scripts = new LinkedHashMap<>();

	public JSParser() {
		// default parser script
		scripts.putIfAbsent("esprima.js",
				() -> JSParser.class.getResourceAsStream("esprima.js"));
	}

	/**
	 * Adds the script to be evaluated in the JS engine context before parse
	 * service will be used
	 * 
	 * @param id a unique identifier of the script
	 * @param s  a script source provider
	 */
	public JSParser add(String id, Supplier<InputStream> s) {
		if (!parseExecuted.get()) {
			scripts.put(id, s);
		}
		return this;
	}

	/**
	 * On the first call, creates the JS engine and evaluates all registered
	 * scripts in it; then passes the engine to the callback.
	 * 
	 * @param onComplete a callback which accepts the JS engine
	 * @throws IOException if the engine cannot be created or a script fails
	 */
	public final synchronized void parse(Consumer<ScriptEngine> onComplete) throws IOException {
		try {
			if (parseExecuted.compareAndSet(false, true)) {
				StringBuilder sb = new StringBuilder(512 * 1024);
				char[] buff = new char[1024];

				engine = TCJSFacade.createJSEngineFactory().createJSEngine();

				for (Map.Entry<String, Supplier<InputStream>> entry : scripts.entrySet()) {
					try (InputStreamReader reader = new InputStreamReader(
							ShareableScripts.getShareableScript(entry.getKey(), entry.getValue()),
							Charset.forName("utf-8"))) {
						for (int len = -1; (len = reader.read(buff)) >= 0;) {
							sb.append(buff, 0, len);
						}
					}
					sb.append(System.lineSeparator());
				}

				Compilable compiliable = (Compilable) engine;
				CompiledScript compiled = compiliable.compile(sb.toString());
				compiled.eval();

			}
			onComplete.accept(engine);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
