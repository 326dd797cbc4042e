package com.ibm.ccl.erf.ui.factories;

import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;

/**
 * Runs reports.
 */
public interface IRunReportManager {

	/**
	 * Runs the report the configuration names through the integrating client of its report
	 * definition: pre-generation, rendering by the client's report handler, post-generation.
	 * 
	 * @return the generated report's location, or null when none was generated
	 */
	public String execute(IRunReportConfiguration config);
}
