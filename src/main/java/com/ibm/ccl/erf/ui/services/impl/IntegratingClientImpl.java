package com.ibm.ccl.erf.ui.services.impl;

import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.ccl.erf.ui.services.internal.l10n.Messages;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The default integrating client: clients extend it and answer what their reporting system
 * knows. By default the model to report on is the one the run configuration names, and the
 * generated report is opened with the program the desktop associates with it.
 */
public class IntegratingClientImpl implements IIntegratingClient {

	public Object getRepository() {
		return null;
	}

	public boolean isGenerateReportMenuEnabled() {
		return false;
	}

	public String getSelectionDescription() {
		return null;
	}

	public String getSelectedModelLocation() {
		return null;
	}

	public boolean runGenerateReportDialog(Shell shell, Object o) {
		return false;
	}

	public void newReportOnFinish(String reportName) {
		// nothing to do by default
	}

	public Image getIcon() {
		return null;
	}

	public IWizardPage[] getNewReportWizardPages() {
		return null;
	}

	public IERFReportHandler getReportHandler() {
		return null;
	}

	public void aboutToOpenReport(String reportInstance, HashMap property) {
		// nothing to do by default
	}

	public String preReportGeneration(IRunReportConfiguration config, HashMap property, IProgressMonitor monitor) {
		return config.getModelLocation();
	}

	/**
	 * Opens the generated report with the program of its file type; tells the user when none
	 * opens it.
	 */
	public void postReportGeneration(IRunReportConfiguration config) {
		final String outLocation = config.getOutLocation();
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (!Program.launch(outLocation)) {
					Shell shell = Display.getCurrent().getActiveShell();
					MessageDialog.openError(shell, Messages.IntegratingClientImpl_programLaunchFailed_errorDialog_title,
							NLS.bind(Messages.IntegratingClientImpl_programLaunchFailed_error, outLocation));
				}
			}
		});
	}

	/**
	 * Copies the report design to the output folder under the target name (keeping its
	 * extension).
	 */
	public void copyReport(URL reportTemplate, String outputFolder, String targetReportName) {
		String file = reportTemplate.getFile();
		int dot = file.lastIndexOf('.');
		String extension = dot > file.lastIndexOf('/') ? file.substring(dot) : ""; //$NON-NLS-1$
		FileUtility.copyFileURL(reportTemplate, new File(outputFolder, targetReportName + extension).getPath());
	}
}
