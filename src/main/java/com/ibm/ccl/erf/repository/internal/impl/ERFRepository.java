package com.ibm.ccl.erf.repository.internal.impl;

import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.interfaces.IERFRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The report repository of a session: the reports added to it, in their order.
 */
public class ERFRepository implements IERFRepository {

	private final List reports = new ArrayList();

	public synchronized void addReport(IERFReportDefinition report) {
		if (!reports.contains(report)) {
			reports.add(report);
		}
	}

	public synchronized List getReports() {
		return new ArrayList(reports);
	}
}
