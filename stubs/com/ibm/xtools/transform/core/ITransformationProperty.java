/*
 * Stand-in for the RSA transformation framework's
 * com.ibm.xtools.transform.core.ITransformationProperty (IBM, not served by a registry): a named
 * property of a transformation descriptor.
 */
package com.ibm.xtools.transform.core;

public interface ITransformationProperty {

	String getId();

	String getName();

	Object getValue();
}
