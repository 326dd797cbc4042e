/*
 * Hands out one shared factory whose run-report manager runs a report from start to end. The
 * manager looks up the report definition by the URL the configuration names and lets the report's
 * integrating client prepare the model. Unless the reporting system is XSLT, it then renders
 * through the client's report handler. Once the output file exists, it lets the client finish and
 * returns the output path, or null at any failed step.
 */
package com.ibm.ccl.erf.ui.factories;

import com.ibm.ccl.erf.birt.generate.BIRTReportHandler;
import com.ibm.ccl.erf.repository.factory.ModelFactory;
import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.ccl.erf.ui.services.internal.ServicesPluginUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Makes the managers of the reporting framework.
 */
public class ManagerFactory {

	private static final ManagerFactory INSTANCE = new ManagerFactory();

	private ManagerFactory() {
		// the one instance
	}

	public static ManagerFactory getInstance() {
		return INSTANCE;
	}

	public IRunReportManager createRunReportManager() {
		return new IRunReportManager() {

			public String execute(IRunReportConfiguration config) {
				IERFReportDefinition report;
				try {
					// A malformed report URL is logged and ends the run with null before any
					// client is asked anything.
					report = ModelFactory.getInstance().getDefaultModel().getClientManager()
							.getReportDefByUID(new URL(config.getReport()));
				} catch (MalformedURLException e) {
					ServicesPluginUtil.logException(e.getMessage(), 0, e);
					return null;
				}
				// A report that is not found, or one without a client, yields null before either
				// client hook runs.
				if (report == null || report.getClient() == null) {
					return null;
				}
				IERFClient erfClient = report.getClient();
				IIntegratingClient client = erfClient.getInternalClient();

				// The returned string is the model location to report on. The default client
				// returns the configuration's model location. No progress monitor is passed.
				String model = client.preReportGeneration(config, report.getProperties(), null);

				// XSLT reports are rendered by their stylesheet during pre-generation; the other
				// reporting systems render with the client's report handler, BIRT's on the client's model
				String output = config.getOutLocation();
				if (!IIntegratingClient.REPORTING_SYSTEM_XSLT.equals(erfClient.getReportingSystem())) {
					IERFReportHandler handler = erfClient.getReportHandler();
					// A BIRT handler must learn the model location before runReport renders, so
					// this step has to come first.
					if (handler instanceof BIRTReportHandler) {
						((BIRTReportHandler) handler).setModelLocation(model);
					}
					// With no handler the output is null, and the run ends below with null.
					output = handler == null ? null : handler.runReport(report.getName(), config.getReport(),
							config.getOutLocation(), config.getFormat());
				}
				// The post-generation hook, which by default opens the file, runs only when the
				// output path names an existing file. For XSLT that path is the configured out
				// location, so pre-generation must have written it there.
				if (output == null || !new File(output).exists()) {
					return null;
				}
				client.postReportGeneration(config);
				return output;
			}
		};
	}
}
