/*
 * Parses JSON text by calling the JavaScript function `jsonParser`, which is loaded from the
 * classpath resource `js/parser.js` into a Nashorn script engine. The engine is built lazily on
 * the first `parse` and kept in a static field. `dispose` drops it, so the next `parse` loads the
 * script again.
 */
package com.ibm.xtools.modelcompiler.common.json;

import java.io.InputStreamReader;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * JSON parser (based on Nashorn)
 */
public class JsonParser {
  static Impl impl;
  
  // Parser implementation data
  static class Impl {
    // Parser function
    Invocable script;
    
    // Constructor
    Impl() {
      try {
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
        engine.eval(new InputStreamReader(JsonParser.class.getClassLoader().getResourceAsStream("js/parser.js")));
        script = (Invocable)engine;
      } catch (Exception e) {
        // Any setup failure surfaces as `IllegalStateException`, including the case where no
        // engine named `nashorn` is available.
        throw new IllegalStateException(e);
      }
    }
  }
  
  // Parse JSON
  public static Object parse(String json) {
    try {
      Invocable script = script();
      return script.invokeFunction("jsonParser", json);
    } catch (Exception e) {
      // Setup errors from `Impl` and script errors are both rewrapped here, so callers only see
      // `IllegalArgumentException`.
      throw new IllegalArgumentException(e);
    }
  }
  
  // Get script
  static Invocable script() {
    if (impl == null)
      impl = new Impl();
    return impl.script;
  }
  
  // Dispose the parser
  public static void dispose() {
    impl = null;
  }
}
