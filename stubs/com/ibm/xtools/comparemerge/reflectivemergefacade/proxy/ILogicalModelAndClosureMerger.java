/*
 * Stand-in for ILogicalModelAndClosureMerger of IBM's reflective merge facade
 * (com.ibm.xtools.comparemerge.reflectivemergefacade.proxy, not served by a registry): a provider's
 * adapter that merges whole projects.
 */
package com.ibm.xtools.comparemerge.reflectivemergefacade.proxy;

import java.util.Properties;

import org.eclipse.core.resources.IProject;

public interface ILogicalModelAndClosureMerger {

	String getName();

	/**
	 * @return the ordinal of an {@link ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES}
	 */
	int merge(IProject[] projects, String sourceContext, String targetContext, Properties preferences);
}
