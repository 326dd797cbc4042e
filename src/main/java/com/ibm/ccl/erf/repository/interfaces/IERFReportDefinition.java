package com.ibm.ccl.erf.repository.interfaces;

import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;

import java.net.URL;
import java.util.HashMap;

/**
 * A report known to the reporting framework: its design file and the client that runs it.
 */
public interface IERFReportDefinition {

	/** the client (reporting system) that runs the report */
	public IERFClient getClient();

	/** the location of the report's design file */
	public URL getFileLocation();

	/** the location of the report's design file */
	public String getFileLocationAsString();

	/** the name shown to the user */
	public String getName();

	/** the category the report is listed under */
	public String getCategory();

	/** the report's property bag, may be null */
	public HashMap getProperties();
}
