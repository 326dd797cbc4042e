package com.ibm.ccl.erf.repository.factory;

import com.ibm.ccl.erf.repository.internal.impl.RunReportConfiguration;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;

/**
 * Makes the configurations of report runs.
 */
public class ConfigurationFactory {

	private static final ConfigurationFactory INSTANCE = new ConfigurationFactory();

	private ConfigurationFactory() {
		// the one instance
	}

	public static ConfigurationFactory getInstance() {
		return INSTANCE;
	}

	/** a new, empty run configuration */
	public IRunReportConfiguration createRunReportConfiguration() {
		return new RunReportConfiguration();
	}
}
