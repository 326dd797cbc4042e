/*
 * Models one initializer entry by a part name and the argument expressions passed to it.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

public interface CPPPartInitializer
	extends
		CPPNode {

	String getPartName();

	void setPartName(String value);

	EList<CPPExpression> getActuals();

}
