/*
 * Holds project property values keyed by EProperties and returns them cast to whatever type the
 * caller expects.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.api.IProjectDescriptor;

import java.util.EnumMap;
import java.util.Map;

/**
 * Description of a generated CDT project, property by property.
 */
public class ProjectDescriptor implements IProjectDescriptor {

	final Map<EProperties, Object> properties = new EnumMap<>(EProperties.class);

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(EProperties prop) {
		// An unset property gives null; a wrong expected type fails only where the caller uses the
		// value, with a ClassCastException.
		return (T) properties.get(prop);
	}

	@Override
	public void set(EProperties prop, Object value) {
		properties.put(prop, value);
	}
}
