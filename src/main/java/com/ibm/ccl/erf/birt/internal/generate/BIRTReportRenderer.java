package com.ibm.ccl.erf.birt.internal.generate;

import java.util.List;
import java.util.Map;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Runs a BIRT report design with the BIRT report engine and renders the report to a file.
 */
public class BIRTReportRenderer {

	public static final String PLUGIN_ID = "com.ibm.ccl.erf.birt"; //$NON-NLS-1$

	/**
	 * Key of the data source overrides: its value (a file or URL) replaces the XML file of the
	 * design's first data source, so the report reads the model given.
	 */
	public static final String OVERRIDE_FIRST_DATA_SOURCE = "com.ibm.ccl.erf.birt.generate.overrideFirstDataSource"; //$NON-NLS-1$

	/** the property of an XML data source naming its file */
	private static final String XML_FILE_PROPERTY = "FILELIST"; //$NON-NLS-1$

	private static IReportEngine engine;

	/**
	 * Runs the report design and renders it.
	 * 
	 * @param designFile the report design (.rptdesign)
	 * @param outputFile the file the report is written to
	 * @param dataSourceOverrides the data sources to read instead of the design's, or null
	 * @param format the output format (see ReportOutputFormatUtil), null for the default one
	 * @param parameterValues the values of the report's parameters by name, or null
	 * @return OK when the report is written, otherwise the errors
	 */
	public static IStatus runReport(String designFile, String outputFile, Map<String, String> dataSourceOverrides,
			String format, Map<String, String> parameterValues) {
		IRunAndRenderTask task = null;
		try {
			IReportRunnable design = getEngine().openReportDesign(designFile);
			if (dataSourceOverrides != null && dataSourceOverrides.get(OVERRIDE_FIRST_DATA_SOURCE) != null) {
				List sources = ((ReportDesignHandle) design.getDesignHandle()).getDataSources().getContents();
				if (!sources.isEmpty()) {
					((DataSourceHandle) sources.get(0)).setProperty(XML_FILE_PROPERTY,
							dataSourceOverrides.get(OVERRIDE_FIRST_DATA_SOURCE));
				}
			}
			task = getEngine().createRunAndRenderTask(design);
			if (parameterValues != null) {
				task.setParameterValues(parameterValues);
			}
			RenderOption option = new RenderOption();
			option.setOutputFormat(ReportOutputFormatUtil.getFormat(format));
			option.setOutputFileName(outputFile);
			task.setRenderOption(option);
			task.run();

			List errors = task.getErrors();
			if (errors.isEmpty()) {
				return Status.OK_STATUS;
			}
			MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.ERROR, errors.get(0).toString(), null);
			for (int i = 0; i < errors.size(); i++) {
				Throwable error = (Throwable) errors.get(i);
				status.add(new Status(IStatus.ERROR, PLUGIN_ID, error.getMessage(), error));
			}
			return status;
		} catch (Exception e) {
			return new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e);
		} finally {
			if (task != null) {
				task.close();
			}
		}
	}

	/** the report engine, started with the BIRT platform on first use */
	private static synchronized IReportEngine getEngine() throws Exception {
		if (engine == null) {
			EngineConfig config = new EngineConfig();
			Platform.startup(config);
			IReportEngineFactory factory = (IReportEngineFactory) Platform
					.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
			engine = factory.createReportEngine(config);
		}
		return engine;
	}
}
