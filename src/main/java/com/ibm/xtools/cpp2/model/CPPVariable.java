/*
 * Models a variable that can serve both as a declaration and as a statement. It carries storage
 * flags, a data type, an initial value expression and a bit-field size held as text.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPVariable
	extends
		CPPDeclaration, CPPNamedNode, CPPBracketedElement, CPPStatement {

	boolean isConstructInstance();

	void setConstructInstance(boolean value);

	boolean isDefinitionInHeader();

	void setDefinitionInHeader(boolean value);

	boolean isExtern();

	void setExtern(boolean value);

	boolean isMutable();

	void setMutable(boolean value);

	boolean isStatic();

	void setStatic(boolean value);

	CPPDataType getType();

	void setType(CPPDataType value);

	CPPExpression getInitialValue();

	void setInitialValue(CPPExpression value);

	String getBitFieldSize();

	void setBitFieldSize(String value);

}
