/*
 * Models an if chain as an ordered list of conditionals plus one else statement.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

public interface CPPIfStatement
	extends
		CPPStatement {

	EList<CPPConditional> getConditionals();

	CPPStatement getElse();

	void setElse(CPPStatement value);

}
