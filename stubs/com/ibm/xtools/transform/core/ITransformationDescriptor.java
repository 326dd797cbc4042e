/*
 * Stand-in for the RSA transformation framework's
 * com.ibm.xtools.transform.core.ITransformationDescriptor (IBM, not served by a registry): a
 * transformation registered by a provider, with its properties.
 */
package com.ibm.xtools.transform.core;

public interface ITransformationDescriptor {

	String getId();

	String getName();

	/**
	 * The property with the given id, or null.
	 */
	ITransformationProperty getProperty(String id);
}
