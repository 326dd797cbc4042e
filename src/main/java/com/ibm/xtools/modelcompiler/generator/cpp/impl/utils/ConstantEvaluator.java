/*
 * Evaluates constant expressions for the C++ generator by handing each one to a new
 * ConstantFolder.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.utils;

import com.ibm.xtools.modelcompiler.common.eval.IConstantEvaluator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;

public final class ConstantEvaluator implements IConstantEvaluator {

	final Map<Object, Integer> known;

	final CPPGenerator generator;

	public ConstantEvaluator(CPPGenerator generator) {
		this.generator = generator;
		this.known = new HashMap<Object, Integer>();
	}

	/**
	 * Every folder gets the same known map, so whatever a folder stores there stays visible to
	 * later calls on this evaluator.
	 */
	public int evaluate(String expr, Classifier context, Element element) {
		return new ConstantFolder(expr, context, element, generator, known).evaluate();
	}
}
