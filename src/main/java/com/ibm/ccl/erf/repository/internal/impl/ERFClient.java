/*
 * Holds one integrating client read from the extension registry, with its reporting system and
 * report definitions. Reports keep the order they were added in, and each file location appears at
 * most once because addReport checks getReport first.
 */
package com.ibm.ccl.erf.repository.internal.impl;

import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A client of the reporting framework: the integrating client a plug-in declares, its reporting
 * system and its reports.
 */
public class ERFClient implements IERFClient {

	private final String id;
	private final IIntegratingClient internalClient;
	private final String reportingSystem;
	private final List reports = new ArrayList();

	public ERFClient(String id, IIntegratingClient internalClient, String reportingSystem) {
		this.id = id;
		this.internalClient = internalClient;
		this.reportingSystem = reportingSystem;
	}

	public String getId() {
		return id;
	}

	public IIntegratingClient getInternalClient() {
		return internalClient;
	}

	public String getReportingSystem() {
		return reportingSystem;
	}

	public IERFReportHandler getReportHandler() {
		return internalClient.getReportHandler();
	}

	/**
	 * Returns the list itself rather than a copy, so a caller that changes it changes this
	 * client's reports.
	 */
	public List getReports() {
		return reports;
	}

	public IERFReportDefinition getReport(URL fileLocation) {
		for (Iterator it = reports.iterator(); it.hasNext();) {
			IERFReportDefinition report = (IERFReportDefinition) it.next();
			// Matches by the URL's string form, so fileLocation must not be null; the first match
			// in list order wins.
			if (report.getFileLocationAsString().equals(fileLocation.toString())) {
				return report;
			}
		}
		return null;
	}

	public void addReport(String description, Object icon, String category, String name, String uid,
			URL fileLocation, HashMap properties, boolean builtIn) {
		// A second report at a URL already listed, such as the same platform URL declared twice,
		// is silently ignored and the first definition is kept.
		if (getReport(fileLocation) == null) {
			reports.add(new ERFReportDefinition(this, description, icon, category, name, uid, fileLocation,
					properties, builtIn));
		}
	}
}
