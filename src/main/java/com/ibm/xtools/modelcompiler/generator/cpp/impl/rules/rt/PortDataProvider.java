package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import org.eclipse.uml2.uml.Port;

/**
 * Provides ports data.
 */
interface PortDataProvider {

	/**
	 * Provide the port data for a given port.
	 * 
	 * @param port
	 *            The port
	 * @return The port data to be associated with the port.
	 */
	PortData getPortData(Port port);

}
