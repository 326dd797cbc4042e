package com.ibm.ccl.erf.core.internal.ant;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AntResults {
	
	private static AntResults antResults = null;
	
	private IStatus antStatus = null;
	
	public AntResults(){
		antResults = this;
	}
	

	/**
	 * Get access to ant results. This object will be null if an ant task has yet to execute
	 * in the current session.
	 * 
	 * @return AntResults singleton object
	 */
	public static AntResults getResults()
	{
		return antResults;
	}
	
	/**
	 * Clear the current set of event results
	 */
	public static void clearResults()
	{
		antResults = null;
	}
	
	
	/**
	 * Record the results of the event.
	 * 
	 * @param theStatus
	 */
	public void recordResults(IStatus theStatus)
	{
		antStatus = theStatus;
	}
	
	
	/**
	 * Record the results of the event as an error status.
	 * 
	 * @param pluginID plugin ID
	 * @param code code
	 * @param msg message
	 */
	public void recordResults(String pluginID, int code, String msg)
	{
		antStatus = new Status(IStatus.ERROR, pluginID, code, msg, null);
	}
	
	
	/**
	 * Get the recorded status, which carries a severity as well as a message
	 * 
	 * @return the recorded status, or null if none was recorded
	 */
	public IStatus getStatus()
	{
		return antStatus;
	}
	
}
