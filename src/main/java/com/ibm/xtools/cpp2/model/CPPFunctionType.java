/*
 * Models a constructed function type with const and volatile flags, a context type, and lists of
 * parameter and exception types.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

public interface CPPFunctionType
	extends
		CPPConstructedType {

	boolean isConst();

	void setConst(boolean value);

	boolean isVolatile();

	void setVolatile(boolean value);

	CPPDataType getContext();

	void setContext(CPPDataType value);

	EList<CPPDataType> getParameters();

	EList<CPPDataType> getExceptions();

}
