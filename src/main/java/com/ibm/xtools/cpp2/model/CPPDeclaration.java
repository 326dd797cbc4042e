/*
 * Node placed in the code model, recording its source file, whether it appears in the header and
 * in the body, its namespace, its owning composite type and its visibility.
 */
package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPNode
 */
public interface CPPDeclaration extends CPPNode {
	CPPSourceFile getSourceFile();

	void setSourceFile(CPPSourceFile value);

	boolean isInHeader();

	void setInHeader(boolean value);

	boolean isInBody();

	void setInBody(boolean value);

	CPPNamespace getNamespace();

	void setNamespace(CPPNamespace value);

	CPPCompositeType getOwnerType();

	void setOwnerType(CPPCompositeType value);

	CPPVisibility getVisibility();

	void setVisibility(CPPVisibility value);
}
