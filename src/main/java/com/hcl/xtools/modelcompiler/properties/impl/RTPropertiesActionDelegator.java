/*
 * Keeps property descriptors in a map keyed by descriptor id and answers lookups by scanning them
 * for a matching language and group.
 */
package com.hcl.xtools.modelcompiler.properties.impl;

import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyActionDelegator;
import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Default delegator: picks the registered descriptor whose language is the
 * grouping key and whose groups hold the type.
 */
public class RTPropertiesActionDelegator implements IRTPropertyActionDelegator {

	@Override
	public IRTPropertyDescriptor getPropertyDescriptor(String groupingKey, String typeID) {
		// The scan follows registration order (LinkedHashMap), so when several descriptors match,
		// the one added earliest wins; null means none matched.
		for (IRTPropertyDescriptor descriptor : descriptors.values()) {
			if (descriptor.getLanguage().equals(groupingKey) && descriptor.getGroups().contains(typeID)) {
				return descriptor;
			}
		}
		return null;
	}

	@Override
	public void addDescriptor(IRTPropertyDescriptor descriptor) {
		descriptors.put(descriptor.getId(), descriptor);
	}

	@Override
	public Map<String, IRTPropertyDescriptor> getDescriptors() {
		// Returns the live map itself, so a caller's changes alter the registry.
		return descriptors;
	}

	protected final Map<String, IRTPropertyDescriptor> descriptors = new LinkedHashMap<>();
}
