/*
 * Supplies a javax.script engine for evaluating JavaScript.
 */
package com.hcl.xtools.transform.tcjs.api;

import javax.script.ScriptEngine;

public interface IJSEngineFactory {

	public ScriptEngine createJSEngine();

}
