/*
 * Stand-in for ILogicalModelAndClosureMergeProgressReporter of IBM's reflective merge facade
 * (com.ibm.xtools.comparemerge.reflectivemergefacade.proxy, not served by a registry): what a logical
 * model or closure merge provider reports its progress to.
 */
package com.ibm.xtools.comparemerge.reflectivemergefacade.proxy;

public interface ILogicalModelAndClosureMergeProgressReporter {

	/** @return <code>false</code> once the client that asked for the merge has gone */
	boolean isAlive();

	void reportProgress(String msg);
}
