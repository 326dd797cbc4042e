/*
 * Stand-in for the logical model provider of IBM's compare/merge UI (com.ibm.xtools.comparemerge.ui,
 * not served by a registry): gives the resource mappings of a model file through the Eclipse model
 * provider API (ModelProvider.getMappings adapts the resource to its ResourceMapping).
 */
package com.ibm.xtools.comparemerge.ui.internal.logicalmodel;

import org.eclipse.core.resources.mapping.ModelProvider;

public class LogicalModelProvider extends ModelProvider {
}
