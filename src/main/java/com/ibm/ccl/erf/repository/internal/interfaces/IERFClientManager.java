package com.ibm.ccl.erf.repository.internal.interfaces;

import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;

import java.net.URL;
import java.util.List;

/**
 * The clients of a reporting model and their reports.
 */
public interface IERFClientManager {

	/** the report whose design file is at the given URL, or null */
	public IERFReportDefinition getReportDefByUID(URL url);

	/** all reports (IERFReportDefinition) */
	public List getAllReports();

	/** the client of that id, or null */
	public IERFClient getClient(String id);

	/** all clients (IERFClient) */
	public List getClients();
}
