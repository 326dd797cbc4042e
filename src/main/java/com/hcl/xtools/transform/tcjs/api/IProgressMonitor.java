package com.hcl.xtools.transform.tcjs.api;

/**
 * Progress and tracing of a transformation configuration load.
 */
public interface IProgressMonitor {

	public boolean isCanceled();

	/**
	 * Called after each script was evaluated
	 */
	public void progress();

	public void completed();

	public void trace(String message, Object... args);

}
