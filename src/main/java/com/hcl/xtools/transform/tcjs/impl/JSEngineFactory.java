/*
 * Hands out a single shared factory that creates Nashorn script engines with ES6 language support.
 * The instance is created lazily on the first getInstance call.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.api.IJSEngineFactory;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class JSEngineFactory implements IJSEngineFactory {

    final ScriptEngineManager manager = new ScriptEngineManager();

    static JSEngineFactory INSTANCE;

    JSEngineFactory() {

    }

    public static JSEngineFactory getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new JSEngineFactory();
        }

        return INSTANCE;
    }

    @Override
    public ScriptEngine createJSEngine() {
        /**
         * Initialize Nashorn JS with ES6 support
         */
        System.setProperty("nashorn.args", "--language=es6");
        return manager.getEngineByName("nashorn");
    }
}
