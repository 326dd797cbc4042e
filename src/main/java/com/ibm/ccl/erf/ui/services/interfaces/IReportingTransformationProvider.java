package com.ibm.ccl.erf.ui.services.interfaces;

import java.util.Collection;

/**
 * 
 * Any extension that provides reporting transformations implements this interface.
 *<p>
 *Extension should implement the <code>getTransformations</code> method
 *to present the transformations to the framework.
 *</p>  
 * @see IIntegratingClient
 * 
 */
public interface IReportingTransformationProvider {
	
	/**
	 * 
	 * Called when the user requests to run a report
	 * 
	 * @param transformationName null if none provided
	 * @param reportName name of the report selected
	 * @param disableAll whether to disable other transformations
	 * @return the transformations of this provider
     */
	public Collection getTransformations(String transformationName, String reportName, boolean disableAll);
	
}
