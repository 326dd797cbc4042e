/*
 * Keeps a list of documentation lines on a CPPNode as an extension found by ID, creating the
 * extension the first time lines are set.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The extension for documentation for a dagon model
 *
 */
public class DocExtension implements ICPPModelExtension {
	public static final String ID = "documentation";

	final List<String> documentation = new ArrayList<>();

	@Override
	public String getID() {
		return ID;
	}

	/**
	 * Returns the live list, so changes the caller makes appear in the extension.
	 */
	public List<String> getDocumentation() {
		return documentation;
	}

	public void addDocumentation(String doc) {
		if (doc != null) {
			this.documentation.add(doc);
		}
	}

	/**
	 * Appends to any lines already on the node rather than replacing them, so calling this twice
	 * with the same list stores those lines twice.
	 */
	public static void setDocumentation(CPPNode node, List<String> documentation) {
		DocExtension docExt  = ExtensionHelper.<DocExtension> getExtension(node, ID);
	
		if (docExt == null) {
			docExt = new DocExtension();
			node.getExtension().add(docExt);
		}
		docExt.documentation.addAll(documentation);
	}
	

}
