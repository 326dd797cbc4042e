package com.ibm.ccl.erf.repository.internal.impl;

import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.ccl.erf.ui.services.interfaces.ITransformationDelegate;

import java.util.HashMap;

/**
 * The configuration of a report run: the report, the output, the model and the transformation.
 */
public class RunReportConfiguration implements IRunReportConfiguration {

	private String report;
	private int format;
	private String outLocation;
	private ITransformationDelegate transformation;
	private String modelLocation;
	private HashMap properties;

	/** a run needs its report and its output */
	public boolean isValid() {
		return report != null && outLocation != null;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public String getOutLocation() {
		return outLocation;
	}

	public void setOutLocation(String outLocation) {
		this.outLocation = outLocation;
	}

	public ITransformationDelegate getTransformation() {
		return transformation;
	}

	public void setTransformation(ITransformationDelegate transform) {
		this.transformation = transform;
	}

	public String getModelLocation() {
		return modelLocation;
	}

	public void setModelLocation(String model) {
		this.modelLocation = model;
	}

	/** the client is known from the report's definition, not from the run: none here */
	public IIntegratingClient getClient() {
		return null;
	}

	public HashMap getProperties() {
		return properties;
	}

	public void setProperties(HashMap properties) {
		this.properties = properties;
	}
}
