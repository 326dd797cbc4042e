/*
 * Stand-in for MergeStatusType of IBM's compare/merge engine (com.ibm.xtools.comparemerge.core, not
 * served by a registry): how a compare or merge session ended.
 */
package com.ibm.xtools.comparemerge.core.utils;

public enum MergeStatusType {
	/** the session ended normally: compared, or merged and saved */
	COMPLETED,
	/** the merge left conflicts unresolved; nothing was saved */
	CONFLICTS,
	/** the user closed the visual merge without saving */
	CANCELLED,
	/** the session could not be carried out */
	FAILED;

	public String getName() {
		return name();
	}
}
