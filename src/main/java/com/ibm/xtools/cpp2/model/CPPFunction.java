/*
 * Models a function declaration that is also a named, bracketed and template node. It carries
 * specifier flags, a prefix string, a return type, lists of parameters and exception types, a
 * composite-statement body and local macros.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

public interface CPPFunction
	extends CPPDeclaration, CPPNamedNode, CPPBracketedElement, CPPTemplate {

	CPPInlineKind getInlineKind();

	void setInlineKind(CPPInlineKind value);

	boolean isConst();

	void setConst(boolean value);

	boolean isExplicit();

	void setExplicit(boolean value);

	boolean isExtern();

	void setExtern(boolean value);

	boolean isFriend();

	void setFriend(boolean value);

	boolean isPureVirtual();

	void setPureVirtual(boolean value);

	boolean isStatic();

	void setStatic(boolean value);

	boolean isVirtual();

	void setVirtual(boolean value);

	boolean isVolatile();

	void setVolatile(boolean value);

	String getPrefix();

	void setPrefix(String value);

	CPPDataType getReturnType();

	void setReturnType(CPPDataType value);

	/**
	 * There is no setter, so parameters are changed by editing the returned EList itself.
	 */
	EList<CPPFunctionParameter> getParameters();

	EList<CPPDataType> getExceptions();

	CPPCompositeStatement getBody();

	void setBody(CPPCompositeStatement value);

	EList<CPPMacro> getLocalMacros();
	
	boolean isClinkage();
	
	void setClinkage(boolean value);
}
