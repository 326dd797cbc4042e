package com.hcl.xtools.transform.tcjs.parser;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import javax.script.ScriptException;

import org.junit.jupiter.api.Test;

/**
 * JSParser evaluates its default script, esprima.js (put beside it by the
 * build), so the engine it hands on parses a TC into its AST.
 */
class JSParserTest {

	@Test
	void parsesWithEsprima() throws Exception {
		AtomicReference<Object> ast = new AtomicReference<>();
		// The callback cannot throw the checked ScriptException, so it is rethrown unchecked and
		// fails the test.
		new JSParser().parse(engine -> {
			try {
				// JSON.stringify turns the AST into a Java string that can be compared as text.
				ast.set(engine.eval("JSON.stringify(esprima.parseScript('let tc = TCF.define(TCF.CPP_TRANSFORM);'))")); //$NON-NLS-1$
			} catch (ScriptException e) {
				throw new IllegalStateException(e);
			}
		});
		String json = String.valueOf(ast.get());
		assertTrue(json.startsWith("{\"type\":\"Program\""), json); //$NON-NLS-1$
		assertTrue(json.contains("{\"type\":\"VariableDeclaration\""), json); //$NON-NLS-1$
		// TCF.define must parse as a non-computed member call: TCF is the object and define the
		// property.
		assertTrue(json.contains("{\"type\":\"CallExpression\",\"callee\":{\"type\":\"MemberExpression\",\"computed\":false,\"object\":{\"type\":\"Identifier\",\"name\":\"TCF\"},\"property\":{\"type\":\"Identifier\",\"name\":\"define\"}}"), json); //$NON-NLS-1$
	}
}
