package com.ibm.xtools.publish.ui.internal.launch;

import com.ibm.ccl.erf.repository.factory.ConfigurationFactory;
import com.ibm.ccl.erf.repository.factory.ModelFactory;
import com.ibm.ccl.erf.repository.factory.RepositoryFactory;
import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.interfaces.IERFRepository;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFModel;
import com.ibm.ccl.erf.ui.factories.IRunReportManager;
import com.ibm.ccl.erf.ui.factories.ManagerFactory;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.XSL_UML2XML_IntegratingClient;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * XSLTReportLaunchConfigurationDelegate implements the LaunchConfigurationDelegate to run an XSLT
 * report upon a UML model.
 */
public class XSLTReportLaunchConfigurationDelegate
		extends LaunchConfigurationDelegate {		

	private static String CLASSIC_REPORT_LAUNCH_CATEGORY = "XSLT Report Launch Configuration"; //$NON-NLS-1$		
	private static int PDF_FORMAT = 1;
	

	/**
	 * Constructs a new {@link XSLTReportLaunchConfigurationDelegate}.
	 */
	public XSLTReportLaunchConfigurationDelegate() {

		super();
	}

	/**
	 * Launch the report. Generate the result as a PDF.
	 */
	public void launch(ILaunchConfiguration launchConfiguration, String mode,
			ILaunch launch, IProgressMonitor parentProgress)
			throws CoreException {

		// Get the launch configuration descriptor

		final ILaunchConfiguration configuration = launchConfiguration;

		// The descriptor is not validated here. A missing report is caught by getURL below.
		XSLTReportConfigurationDescriptor descriptor = XSLTReportConfigurationDescriptor
				.createDescriptor(configuration);

		// Get the ERF report configuration
		final IRunReportConfiguration rpc = ConfigurationFactory.getInstance()
				.createRunReportConfiguration();
		
		// With mustExist true, a location that is not an existing file is retried as a URL, which
		// covers built-in report locations.
		URL reportURL = getURL(descriptor.getReportLocation(), true);
		if (reportURL == null) {
			final String reportLocation = descriptor.getReportLocation();
			// Dialogs need the UI thread, so the error is posted with asyncExec and launch returns
			// before it is shown. The location is copied into a final local for the anonymous
			// class.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
					MessageDialog.openError(shell, Messages.XSLTReportLaunchConfigurationDelegate_reportError, 
							Messages.bind(Messages.XSLTReportLaunchConfigurationDelegate_reportError_notGenerated, reportLocation));
				}
			});
			return;
		}
		rpc.setReport(reportURL.toString());
		rpc.setOutLocation(descriptor.getAbsoluteOutputLocation().toString());

		// Configure the loader to generate PDF
		rpc.setFormat(PDF_FORMAT);

		rpc.setModelLocation(descriptor.getInputModelElementURI());

		// An invalid configuration ends the launch without any message.
		if (rpc.isValid()) {
			// Lookup, registration and execution run later on the UI thread, after launch has
			// returned.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				
				public void run() {
					IERFRepository repository = RepositoryFactory.getInstance().getDefaultRepository();
					
					IERFModel model = ModelFactory.getInstance()
					.getDefaultModel();

					IERFClient client = model.getClientManager().getClient(
							XSL_UML2XML_IntegratingClient.ClientID);
					
					IERFReportDefinition reportDefinition = client.getReport(reportURL);
					
					if(reportDefinition == null) {
						// register the report with the client if it is not known yet
						client.addReport(null, null,
								CLASSIC_REPORT_LAUNCH_CATEGORY, reportURL.toString(), reportURL.toString(),
								reportURL, null,
								true);
						// Looked up again so the newly registered definition is used. If it is
						// still null, the error below is shown.
						reportDefinition = client.getReport(reportURL);
					}
					if(reportDefinition != null) {
						// ensure report is in repository before running it
						repository.addReport(reportDefinition);
						getReportManager().execute(rpc);
					} else {
						Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
						MessageDialog.openError(shell, Messages.XSLTReportLaunchConfigurationDelegate_reportError, 
								Messages.bind(Messages.XSLTReportLaunchConfigurationDelegate_reportError_notGenerated, reportURL));
					}
				}
				
			});
		}
	}
	
	/**
	 * Protected so subclasses can supply a different manager.
	 */
	protected IRunReportManager getReportManager() {
		return ManagerFactory.getInstance().createRunReportManager();
	}
	

	/**
	 * Locate a URL for a given path
	 * 
	 * First check if the path represents a file in the Workspace, then in the
	 * file system
	 * 
	 * @param location -
	 *            the path to locate
	 * @param mustExist -
	 *            if the file does not exist, resolve the location as a URL
	 * @return URL representing the location if resolved, otherwise null
	 */
	private URL getURL(String location, boolean mustExist) {
		URL result = null;

		// The location is first tried as a path relative to the workspace root, and only then as a
		// file system path.
		IPath path = new Path(location);

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(path);
		if (resource != null) {
			try {
				result = resource.getLocationURI().toURL();
			} catch (MalformedURLException mue) {
				// Every failure is logged and becomes a null result, which launch treats as report
				// not found.
				PublishUIPlugin.logException(mue
						.getMessage(), IStatus.ERROR, mue);
				result = null;
			}
		} else {
			try {
				File file = new File(location);
				// Without mustExist, this URL is returned even when the file does not exist.
				result = file.toURL();
				// Consider URL for built-in reports too
				if ( !file.exists() && mustExist ) {
					// A location that is neither an existing file nor a parseable URL throws here
					// and yields null. FileLocator.toFileURL converts the URL to a file: URL.
					URL url = new URL(location);
					result = FileLocator.toFileURL(url);
				}
			} catch (MalformedURLException mue) {
				PublishUIPlugin.logException(mue
						.getMessage(), IStatus.ERROR, mue);
				result = null;
			} catch (IOException ioe) {
				PublishUIPlugin.logException(ioe.getMessage(),
						IStatus.ERROR, ioe);
				result = null;
			}
		}
		return result;
	}

	
}
