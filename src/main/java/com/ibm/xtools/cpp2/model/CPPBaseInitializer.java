/*
 * One base entry in a constructor's base initializer list, pairing the base data type with the
 * argument expressions passed to it.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

/**
 * @extends CPPNode
 */
public interface CPPBaseInitializer extends CPPNode {
	CPPDataType getBase();

	void setBase(CPPDataType value);

	EList<CPPExpression> getActuals();
}
