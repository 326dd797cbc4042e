package com.ibm.ccl.erf.repository.internal.interfaces;

import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;

/**
 * A client of the reporting framework: an integrating client of a reporting system.
 */
public interface IERFClient {

	/** the integrating client the plug-in declares */
	public IIntegratingClient getInternalClient();

	/** the reporting system, IIntegratingClient.REPORTING_SYSTEM_BIRT or _XSLT */
	public String getReportingSystem();
}
