/*
 * Stand-in for ICompareStatistics of IBM's compare/merge engine (com.ibm.xtools.comparemerge.core, not
 * served by a registry): the counts that a silent compare gives back.
 */
package com.ibm.xtools.comparemerge.core.utils;

public interface ICompareStatistics {

	void setNumberOfConflicts(int nconflicts);

	int getNumberOfConflicts();

	void setNumberOfLeftDiffs(int diffs);

	int getNumberOfLeftDiffs();

	void setNumberOfRightDiffs(int diffs);

	int getNumberOfRightDiffs();
}
