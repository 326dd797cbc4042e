package com.hcl.xtools.modelcompiler.properties.api;

import java.util.Map;

/**
 * Holds the registered property descriptors and finds the one for a request.
 */
public interface IRTPropertyActionDelegator {

	/**
	 * @return the descriptor of the language <code>groupingKey</code> that
	 *         holds the group <code>typeID</code>, or <code>null</code>
	 */
	public IRTPropertyDescriptor getPropertyDescriptor(String groupingKey, String typeID);

	public void addDescriptor(IRTPropertyDescriptor descriptor);

	/**
	 * @return the registered descriptors by their id
	 */
	public Map<String, IRTPropertyDescriptor> getDescriptors();
}
