package com.ibm.ccl.erf.repository.internal.impl;

import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClientManager;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFModel;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The reporting framework's model. Its client manager answers from the reports it holds; reading
 * the reports of the clients and repositories comes with the reporting part (issue 17).
 */
public class ERFModel implements IERFModel {

	private final List reports = new ArrayList();

	private final IERFClientManager clientManager = new IERFClientManager() {

		public IERFReportDefinition getReportDefByUID(URL url) {
			for (Iterator it = reports.iterator(); it.hasNext();) {
				IERFReportDefinition report = (IERFReportDefinition) it.next();
				if (url.toString().equals(report.getFileLocationAsString())) {
					return report;
				}
			}
			return null;
		}

		public List getAllReports() {
			return reports;
		}
	};

	public IERFClientManager getClientManager() {
		return clientManager;
	}
}
