/*
 * Models a source-file resource by its body and header file extensions, a header protection macro
 * name, and the ordered list of its top-level declarations.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

public interface CPPSourceFile
	extends
		CPPResource {

	String getBodyExtension();

	void setBodyExtension(String value);

	String getHeaderExtension();

	void setHeaderExtension(String value);

	String getHeaderProtectionMacro();

	void setHeaderProtectionMacro(String value);

	EList<CPPDeclaration> getDeclarations();

}
