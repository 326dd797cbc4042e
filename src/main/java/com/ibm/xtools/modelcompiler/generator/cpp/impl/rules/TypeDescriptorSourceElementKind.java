/*
 * Declares three constants with no fields or behavior of their own.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

public enum TypeDescriptorSourceElementKind {

	TypedValue, StaticFunction, TypeVar,

}
