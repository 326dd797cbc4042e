/*
 * Routes property reads, writes, default application and cache clearing for model elements to
 * property descriptors held by an IRTPropertyActionDelegator. Each per-property method first asks
 * the delegator for the descriptor that matches a grouping key and type ID, then forwards the call
 * to it, so a matching descriptor must be registered through registerDescriptor before those
 * calls. A static instance is shared: the most recently constructed service is the one getInstance
 * returns.
 */
package com.hcl.xtools.modelcompiler.properties;

import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyActionDelegator;
import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyDescriptor;
import com.hcl.xtools.modelcompiler.properties.impl.RTPropertiesActionDelegator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Manager of the properties. Delegates to the registered property descriptors.
 *
 */

public class PropertiesManagerService {

	/**
	 * Every construction replaces the shared instance, so building a second service redirects
	 * later getInstance callers to the new delegator.
	 */
	public PropertiesManagerService(IRTPropertyActionDelegator actionDelegator) {
		this.actionDelegator = actionDelegator;
		INSTANCE = this;
	}

	/**
	 * On first use this builds a default service backed by RTPropertiesActionDelegator; the
	 * constructor itself stores the object in INSTANCE, which is why the result of new is not
	 * assigned here.
	 */
	public static PropertiesManagerService getInstance() {

		if (INSTANCE == null) {
			new PropertiesManagerService(new RTPropertiesActionDelegator());
		}
		return INSTANCE;
	}

	public Object getValue(String groupingKey, Object subject, String typeID, String property) {
		return actionDelegator.getPropertyDescriptor(groupingKey, typeID).getPropertyValue(subject, typeID, property);
	}

	public void setValue(String groupingKey, Object subject, String typeID, String property, Object newValue) {
		actionDelegator.getPropertyDescriptor(groupingKey, typeID).setPropertyValue(subject, typeID, property, newValue);
	}

	public List<Object> getAllProperties(String groupingKey, Object obj, String type) {

		// The descriptor's properties are added to a fresh ArrayList, so callers can add to or
		// remove from the returned list without changing the descriptor's own collection.
		List<Object> result = new ArrayList<>();
		IRTPropertyDescriptor df = this.actionDelegator.getPropertyDescriptor(groupingKey, type);
		result.addAll(df.getAllProperties(obj, type));
		return result;

	}
	
	public List<Object> getAllProperties(String groupingKey, Object obj, String eleType, String type) {

		List<Object> result = new ArrayList<>();
		// The descriptor is chosen by type alone; eleType is only passed through to the
		// descriptor's lookup.
		IRTPropertyDescriptor df = this.actionDelegator.getPropertyDescriptor(groupingKey, type);
		result.addAll(df.getAllPropertiesForType(obj, eleType, type));
		return result;

	}

	public void registerDescriptor(IRTPropertyDescriptor propertyDescriptor) {
		actionDelegator.addDescriptor(propertyDescriptor);
	}

	public Map<String, IRTPropertyDescriptor> getDescriptors() {
		return actionDelegator.getDescriptors();
	}
	
	public Object getInhertiedValue(String groupingKey, Object subject, String typeID, String property) {
		return actionDelegator.getPropertyDescriptor(groupingKey, typeID).getInheritedValue(subject, typeID, property);
	}
	
	/**
	 * The parameter order differs from the descriptor call, which takes the grouping key before
	 * the subject.
	 */
	public boolean isOverridden(Object subject,String groupingKey, String typeID) {
		return actionDelegator.getPropertyDescriptor(groupingKey, typeID).isOverridden(groupingKey, subject, typeID);
	}
	
	public void applyDefaults(Object subject,String groupingKey, String typeID){
		actionDelegator.getPropertyDescriptor(groupingKey, typeID).applyDefaults(groupingKey,subject, typeID);	
	}
	
	public boolean isApplied(Object subject, String groupingKey, String typeID, String property) {
		return actionDelegator.getPropertyDescriptor(groupingKey, typeID).isApplied(groupingKey, subject, typeID, property);
	}
	
	public IRTPropertyDescriptor getDescriptor(String groupingKey, String typeID) {
		return actionDelegator.getPropertyDescriptor(groupingKey, typeID);
	}
	
	public void clear() {
		// Asks each registered descriptor to drop its cache; the descriptors themselves stay
		// registered.
		this.actionDelegator.getDescriptors().values()
		.stream().forEach(des -> des.clearCache());
	}
	
	public Map<String, String[]> getTypeNames(String id, Object subject) {
		// Maps each descriptor's ID to its type names for the given id and subject;
		// Collectors.toMap throws IllegalStateException if two descriptors report the same ID.
		return this.actionDelegator.getDescriptors().values()
		.stream().collect(Collectors.toMap(des -> des.getId(), des -> des.getTypeNames(id, subject)));
	}

	/**
	 * Null until the first construction or the first getInstance call.
	 */
	static PropertiesManagerService INSTANCE = null;

	protected IRTPropertyActionDelegator actionDelegator;

}
