package com.ibm.ccl.erf.ui.services.interfaces;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Clients of this service should provide an extension to 
 * the extension point <code>com.ibm.ccl.erf.ui.services.IntegratingClient</code>
 *
 *<pre>
 *   &lt;extension
 *      point="com.ibm.ccl.erf.ui.services.IntegratingClient"&gt;
 *      &lt;class
 *            class="your.package.plugin.YourIntegratingClient"/&gt;
 *   &lt;/extension&gt;
 *</pre>
 *<p>
 *Extension should implement the <code>IIntegratingClient</code> interface.
 *</p>  
 */
public interface IIntegratingClient {
    public static final String REPORTING_SYSTEM_BIRT = "BIRT"; //$NON-NLS-1$
    public static final String REPORTING_SYSTEM_XSLT = "XSLT"; //$NON-NLS-1$
    
	/**
	 * Extension point
	 */
	public static final String EXTENSIONPOINT_PLUGIN_ID = "com.ibm.ccl.erf.ui.services"; //$NON-NLS-1$

	public static final String EXTENSIONPOINT_ID = "IntegratingClient"; //$NON-NLS-1$

	public static final String EXTENSIONPOINT_CLASS = "class"; //$NON-NLS-1$


    /** <br>
     * Let client specific details be hidden to this interface.
     *
     * @return a reference to the client's repository object
     *
     * @see ITransformationDelegate
     */
    Object getRepository();

    /** <br>
     *  @return true if the generate report menu is enabled for this client
     */
    boolean isGenerateReportMenuEnabled();

    /**
     * @return the description of the current object for the user
     */
    public String getSelectionDescription();
    
    /**
     *  @return the full path of the selected model, or null
     */
    public String getSelectedModelLocation();
    
    /** Report specific information 
     *
     *  @param shell for the modal dialog
     *  @param o an object which may be obtained from {@link #getRepository()}, it can be null.
     *
     *  @return true if the dialog was run.
     */
    public boolean runGenerateReportDialog(Shell shell, Object o);
    
	
	/**
	 * <p>
	 * Called by the framework after the user has finished the new report wizard
	 *</p>
	 *
	 * @param reportName - report instance name
	 *
	 */
	public void newReportOnFinish(String reportName);
	
	
	/**
	 * The icon to display in the report creation dialog, or null
	 *
	 */
	public Image getIcon();
	
	/**
	 * Return null, if does not use default wizard pages
	 */
	public IWizardPage[] getNewReportWizardPages();
	
	public IERFReportHandler getReportHandler();
	
	/**
	 * <p>
	 * Called by the framework before a report is opened.
	 * <p>
	 * 
	 * @param reportInstance the report to be opened
	 * @param property report properties
	 */
	public void aboutToOpenReport(String reportInstance, HashMap property);
	
	
	
	/**
	 *
	 * <p>
	 * Called by the framework before the report is generated.
	 *</p>
	 *
	 * <p>
	 * Implementing classes are encouraged to update the <tt>IProgressMonitor</tt>
	 * to show to the end user that work is being done.
	 *</p>
	 * 
	 */	
	public String preReportGeneration(IRunReportConfiguration config, HashMap property, IProgressMonitor monitor);
	
	
	/**
	 * 
	 * Called by the framework after the report specified by the config is generated
	 * 
	 * @param config the report configuration
	 *
	 */
	public void postReportGeneration(IRunReportConfiguration config);
	
	
   
}
