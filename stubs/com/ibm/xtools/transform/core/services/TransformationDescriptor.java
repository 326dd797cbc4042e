/*
 * Stand-in for the RSA transformation framework's
 * com.ibm.xtools.transform.core.services.TransformationDescriptor (IBM, not served by a
 * registry): a transformation declared in a plug-in's plugin.xml, with its properties and the
 * provider that creates it.
 */
package com.ibm.xtools.transform.core.services;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.xtools.transform.core.AbstractTransformationProvider;
import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.ITransformationProperty;

public class TransformationDescriptor implements ITransformationDescriptor {

	private final String id;

	private final String name;

	private final AbstractTransformationProvider provider;

	private final Map<String, ITransformationProperty> properties = new LinkedHashMap<String, ITransformationProperty>();

	public TransformationDescriptor(String id, String name, AbstractTransformationProvider provider) {
		this.id = id;
		this.name = name;
		this.provider = provider;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public AbstractTransformationProvider getProvider() {
		return provider;
	}

	public ITransformationProperty getProperty(String propertyId) {
		return properties.get(propertyId);
	}

	/**
	 * Adds a property, replacing one with the same id.
	 */
	public void addProperty(ITransformationProperty property) {
		properties.put(property.getId(), property);
	}

	/**
	 * Removes the property with the id of the given one.
	 */
	public void removeProperty(ITransformationProperty property) {
		properties.remove(property.getId());
	}
}
