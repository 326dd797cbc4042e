/*
 * Finds the reports that apply to the first selected navigator element and asks the user to pick
 * one, returning the output path from the report dialog. getOutputPath passes the element to
 * getApplicableReports, which builds a lookup key of file extension, root metamodel namespace URI
 * and project natures for the publish driver. An empty or failed lookup shows an information
 * dialog instead of the report dialog. getMode reports REPORT mode, and run on its own only shows
 * an information message.
 */
package com.ibm.xtools.publish.ui.internal.actions;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.internal.PublishDriver;
import com.ibm.ccl.erf.core.internal.utils.PublishUtil;
import com.ibm.xtools.publish.ui.internal.PublishUIDebugOptions;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.dialogs.ReportDialog;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;
import com.ibm.xtools.uml.navigator.IBaseViewerElement;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ReportingActionDelegate extends AbstractPublishUIActionDelegate implements
	IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	/**
	 * Returns null for wrapped resources that are not files or have no extension, and for wrapped
	 * objects that are neither resources nor EObjects; any other element type fails the assertion.
	 */
	private Collection getApplicableReports(Object elem) throws CoreException {
		if ( elem instanceof IBaseViewerElement ) {
			Object containedElem = ((IBaseViewerElement)elem).getElement();
			if( containedElem instanceof IResource ) {
				int type = ((IResource)containedElem).getType();
				if( IResource.FILE == type ) {
					String file_ext = ((IFile)containedElem).getFileExtension();
					if (file_ext == null)
						return null;
					// Lowercasing makes the lookup case-insensitive, so "Model.EMX" is queried as
					// "emx".
					file_ext = file_ext.toLowerCase();
					
					IProject project = ((IResource)containedElem).getProject();
				   	// Without a project the lookup is made with no natures rather than failing.
				   	if (project == null) 
				   		return PublishDriver.getPublishDriver().getReportsInfo(file_ext, null, null);
				   	
					// getDescription throws CoreException for a closed or missing project, which
					// getOutputPath catches.
					IProjectDescription description = project.getDescription();
					String[] natureIDs = description.getNatureIds();
					return PublishDriver.getPublishDriver().getReportsInfo(file_ext, null, natureIDs);
				}
			} else if( containedElem instanceof EObject ) {
				String[] file_ext = new String[1];
				// The one-slot array is an out parameter: the call fills file_ext[0] with the
				// extension and returns the natures.
				String[] projectNatures = PublishUtil.getNaturesAndExt((EObject)containedElem, file_ext);
				EPackage parentPackage = ((EObject)containedElem).eClass().getEPackage();
				// Climbs to the outermost package so nested EPackages of one metamodel share the
				// root namespace URI as a single key.
				while (parentPackage.getESuperPackage() != null) {
					parentPackage = parentPackage.getESuperPackage();
				}
				
				String metamodel_name = parentPackage.getNsURI();
				return PublishDriver.getPublishDriver().getReportsInfo(file_ext[0], metamodel_name, projectNatures);
			}
		} else {
			Assert.isTrue( false );
		}
		return null;
	}

	/**
	 * Returns null when the user cancels, otherwise the file path entered in the dialog.
	 */
	private String displayDialog(IPublisherContext context, Collection reportsInfo) {
		ReportDialog dialog = new ReportDialog( getWorkbenchPart().getSite().getShell(), context, reportsInfo );
		int result = dialog.open();
		if( result == Window.CANCEL ) {
			return null;
		}
		return dialog.getFilePath();
	}
	
	private void displayNoReportDialog() {
		String message = Messages.NO_REPORT_AVAILABLE_INFO;
		String label = Messages.PUB_TITLE;
		// An INFO-severity status shown through ErrorDialog gives an information-style box with
		// the plugin's id.
		final IStatus status = new Status(IStatus.INFO, PublishUIPlugin.getPluginId(), IStatus.OK, message, null);
		ErrorDialog.openError(getWorkbenchPart().getSite().getShell(), label, null, status);
	}

	protected String getOutputPath(IPublisherContext context) {
		String result = null;
		List elements = getSelectedElements();
		
		Collection reportsInfo = null;
		try {
			// Only the first selected element decides which reports are offered.
			reportsInfo = getApplicableReports(elements.get(0));
		} catch( CoreException ce ) {
			// After a lookup failure reportsInfo stays null, so the user sees the no-report
			// message.
			ce.printStackTrace();
		}

		// Both a null and an empty collection end with the no-report message and a null path.
		if (reportsInfo == null) {
			displayNoReportDialog();
			return result;			
		} else {
			if (reportsInfo.size() == 0) {
				displayNoReportDialog();
				return result;
			}							
		}
		
		result =  displayDialog(context, reportsInfo);

		
		return result;
	}

	protected PublishMode getMode() {
		return PublishMode.REPORT;
	}

	protected String getDebugOption() {
		return PublishUIDebugOptions.REPORTING;
	}

	public void run(IAction act) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		// Uses the active workbench window's shell rather than the part's site shell used by the
		// other dialogs.
		Shell activeShell = activeWindow.getShell();
		MessageDialog.openInformation(activeShell, Messages.REPORT_DLG_TITLE,
				Messages.ReportingActionDelegate_infoMessage);
	}

}
