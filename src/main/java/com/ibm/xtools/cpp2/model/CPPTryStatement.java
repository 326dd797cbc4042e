/*
 * Models a try block as a composite statement followed by its list of handler blocks.
 */
package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.common.util.EList;

public interface CPPTryStatement
	extends
		CPPCompositeStatement {

	EList<CPPHandlerBlock> getHandlers();

}
