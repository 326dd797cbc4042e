package com.ibm.ccl.erf.ui.services.interfaces;

import java.io.File;
import java.net.URL;

/**
 * Provide for a way to manage (open / create new) reports for this client.
 * <p>
 * When integrating with a BIRT based reporting system
 * (http://www.eclipse.org/birt/phoenix/), subclass the default
 * implementation of <code>DefaultERFReportHandlerImpl</code> otherwise, implement
 * for your own open / save api.
 * </p> 
 *  
 * @see org.eclipse.ui.IEditorPart
 * @see org.eclipse.ui.part.EditorPart
 */
public interface IERFReportHandler {
	int HTML_OUTPUT_MODE = 0;
	int PDF_OUTPUT_MODE = 1;

	int READ_ONLY_STYLE = 0;
	int READ_WRITE_STYLE = 1;
	
	/**
	 * Opens a report with the given output mode
	 * 
	 * @param reportLocation Full path to the report
	 * @param outputMode The output format of the report
	 * @throws Exception
	 */
	void open(URL reportLocation, int outputMode) throws Exception;
	
	/**
	 * Display the report in the editor portion of the perspective
	 * 
	 * @param report filename
	 * 
	 */
	void openInEditor(File report);
	
	/**
	 * @param reportName a unique identifier
	 * @param templateFile
	 * @param outputLocation a directory
	 * @param outputFormat the output of the file as defined by <code>PDF_OUTPUT_MODE, HTML_OUTPUT_MODE</code>
	 * @return the full path to the file if generated, otherwise null
	 */
    String runReport(String reportName, String templateFile, String outputLocation, int outputFormat);
    
    /**
     * Set the display name of the handler
     * 
     * @param name
     */
    void setDisplayName(String name);
    
    /**
     * Name of the handler
     * 
     * @return the display name of the handler
     */
    String getDisplayName();
    
    void setDescription(String description);
    String getDescription();
    
    boolean isOutputModeSupported(int outputMode); 
   
    void save();
    
    void close();



}
