/*
 * Returns the first extension on a node whose ID matches, or null for a null node or when nothing
 * matches.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPNode;

/**
 * static helper class for extracting an extension from a CPPNode
 *
 */
public class ExtensionHelper {
	
	/**
	 * The cast is unchecked, so a match of another type fails with ClassCastException only where
	 * the caller assigns it. id must not be null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ICPPModelExtension> T getExtension(CPPNode node, String id) {
		if (node == null) {
			return null;
		}
		
		for (Object it : node.getExtension()) {
			if (it instanceof ICPPModelExtension) {
				String currId = ((ICPPModelExtension) it).getID();
				if (id.equals(currId)) {
					return  (T) it;
				}

			}

		}
		
		return null;
	}
}
