/*
 * Constructor function adding three initializer forms: a list of base initializers, a list of part
 * initializers and a raw user-code initializer.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPFunction
 */
public interface CPPConstructor extends CPPFunction {
	EList<CPPBaseInitializer> getBaseInitializers();

	EList<CPPPartInitializer> getPartInitializers();

	CPPUserCode getRawInitializer();

	void setRawInitializer(CPPUserCode value);
}
