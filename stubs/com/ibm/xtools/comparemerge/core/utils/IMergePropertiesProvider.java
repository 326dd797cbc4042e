/*
 * Stand-in for IMergePropertiesProvider of IBM's compare/merge engine (com.ibm.xtools.comparemerge.core,
 * not served by a registry): a merge session's caller that carries merge properties (the -CP options
 * of the clients, e.g. conflictSuppressionStrategy).
 */
package com.ibm.xtools.comparemerge.core.utils;

import java.util.Map;

public interface IMergePropertiesProvider {

	void setProperties(Map<?, ?> properties);

	Map<String, Object> getProperties();
}
