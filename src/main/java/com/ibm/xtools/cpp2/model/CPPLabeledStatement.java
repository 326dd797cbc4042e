/*
 * Models a statement that carries a label and wraps the labelled inner statement.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPLabeledStatement
	extends
		CPPStatement {

	String getLabel();

	void setLabel(String value);

	CPPStatement getStatement();

	void setStatement(CPPStatement value);

}
