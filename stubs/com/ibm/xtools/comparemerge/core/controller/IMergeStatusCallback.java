/*
 * Stand-in for IMergeStatusCallback of IBM's compare/merge engine (com.ibm.xtools.comparemerge.core,
 * not served by a registry): told once when a compare or merge session ends.
 */
package com.ibm.xtools.comparemerge.core.controller;

import com.ibm.xtools.comparemerge.core.utils.MergeStatusType;

public interface IMergeStatusCallback {

	/**
	 * @param status how the session ended
	 * @param variant a description of the result, or <code>null</code>
	 */
	void operationCompleted(MergeStatusType status, Object variant);
}
