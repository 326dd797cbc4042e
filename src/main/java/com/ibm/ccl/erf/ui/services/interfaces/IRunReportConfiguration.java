/*
 * Declares the settings one report run carries: the report to run, an integer output format, the
 * output location, a transformation delegate, the model location and a free-form properties map,
 * each readable and settable. The client is only readable here, and isValid lets a caller check
 * the settings as a whole.
 */
package com.ibm.ccl.erf.ui.services.interfaces;

import java.util.HashMap;

public interface IRunReportConfiguration {
	
	public boolean isValid();
	
	public String getReport();
	public void setReport(String report);
	
	public int getFormat();
	public void setFormat(int format);
	
	public String getOutLocation();
	public void setOutLocation(String outLocation);
   
	public ITransformationDelegate getTransformation();
	public void setTransformation(ITransformationDelegate transform);
	
    /**
     *
     * @return the full path to the model
     */
    public String getModelLocation();
    public void setModelLocation(String model);

	/**
	 * No setter is declared, so implementations decide where the client comes from.
	 */
	public IIntegratingClient getClient();
	
	public HashMap getProperties();
	public void setProperties(HashMap properties);
}
