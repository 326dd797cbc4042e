/*
 * Stand-in for the RSA transformation framework's context implementation (IBM, not served by a
 * registry): the properties set in this context, falling back to the parent's.
 */
package com.ibm.xtools.transform.core;

import java.util.HashMap;
import java.util.Map;

class TransformContext implements ITransformContext {

	private final ITransformContext parent;

	private final Map<String, Object> properties = new HashMap<String, Object>();

	TransformContext(ITransformContext parent) {
		this.parent = parent;
	}

	public Object getSource() {
		return getPropertyValue(SOURCE);
	}

	public Object getTargetContainer() {
		return getPropertyValue(TARGET_CONTAINER);
	}

	public Object getTarget() {
		return getPropertyValue(TARGET);
	}

	public Object getPropertyValue(String id) {
		if (properties.containsKey(id)) {
			return properties.get(id);
		}
		return parent == null ? null : parent.getPropertyValue(id);
	}

	public void setPropertyValue(String id, Object value) {
		properties.put(id, value);
	}
}
