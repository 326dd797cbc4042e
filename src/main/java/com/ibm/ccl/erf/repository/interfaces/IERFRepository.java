package com.ibm.ccl.erf.repository.interfaces;

import java.util.List;

/**
 * The report repository: the reports the user has run or added, known to every client.
 */
public interface IERFRepository {

	/** adds the report, once */
	public void addReport(IERFReportDefinition report);

	/** the reports in the repository (IERFReportDefinition) */
	public List getReports();
}
