/*
 * Stand-in for the RSA transformation framework's
 * com.ibm.xtools.transform.core.services.TransformationProperty (IBM, not served by a registry):
 * a property of a transformation descriptor, from plugin.xml or set by the caller.
 */
package com.ibm.xtools.transform.core.services;

import com.ibm.xtools.transform.core.ITransformationProperty;

public class TransformationProperty implements ITransformationProperty {

	private final String id;

	private final String name;

	private final Object value;

	private final boolean readOnly;

	public TransformationProperty(String id, String name, Object value, boolean readOnly) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.readOnly = readOnly;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
