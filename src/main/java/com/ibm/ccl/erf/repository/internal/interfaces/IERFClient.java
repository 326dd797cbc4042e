package com.ibm.ccl.erf.repository.internal.interfaces;

import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;

import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * A client of the reporting framework: an integrating client of a reporting system.
 */
public interface IERFClient {

	/** the client's id, as its integrating client names it (its ClientID) */
	public String getId();

	/** the integrating client the plug-in declares */
	public IIntegratingClient getInternalClient();

	/** the reporting system, IIntegratingClient.REPORTING_SYSTEM_BIRT or _XSLT */
	public String getReportingSystem();

	/** the integrating client's report handler */
	public IERFReportHandler getReportHandler();

	/** the client's reports (IERFReportDefinition) */
	public List getReports();

	/** the client's report whose design file is at the URL, or null */
	public IERFReportDefinition getReport(URL fileLocation);

	/**
	 * Adds a report to the client, unless it has a report of that file already.
	 */
	public void addReport(String description, Object icon, String category, String name, String uid,
			URL fileLocation, HashMap properties, boolean builtIn);
}
