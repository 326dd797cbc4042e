/*
 * Launches an XSLT report from a file selected in the workbench. The first selected element, if it
 * is an IFile, becomes a working copy of the report launch type, with its workspace-relative path
 * as the report location. Saved configurations with that same location are then looked up. One
 * match launches directly and several ask the user to pick one. With no match, the copy is saved
 * and the launch dialog opens for editing. Any other selection shows an information dialog.
 */
package com.ibm.xtools.publish.ui.internal.launch;

import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class XSLTReportLaunchShortcut implements ILaunchShortcut {

	/**
	 * Only the first element is used. A CoreException is logged, not shown to the user. The early
	 * return keeps the no-report dialog for selections that are not files.
	 */
	public void launch(ISelection selection, String mode) {
		if (selection instanceof IStructuredSelection) {
			Object selected = ((IStructuredSelection) selection)
					.getFirstElement();
			
			if (selected instanceof IFile) {
				try {
					doLaunch((IFile) selected, mode);
				} catch (CoreException ce) {
					PublishUIPlugin.logException("report launch failed", IStatus.ERROR, ce); //$NON-NLS-1$
				}
				return;
			}
		}
		showNoReportDialog();
	}

	public void launch(IEditorPart editor, String mode) {
		// do nothing
	}
	
	
	private void doLaunch( IFile file, String mode) throws CoreException {
		// The working copy is built first so that its type and report location can drive the
		// search. It is saved only when no match exists.
		ILaunchConfigurationWorkingCopy workingCopy = createLaunchConfiguration(file);		

		try {
			ILaunchConfiguration config = findExistingLaunchConfiguration(
					workingCopy, mode);
			if (config == null) {
				// No existing config, open a dialog so user can edit
				config = workingCopy.doSave();			
				// The mode is not used on this branch: the new configuration is preselected in the
				// dialog for the named launch group, so the user can complete it before running.
				DebugUITools
						.openLaunchConfigurationDialogOnGroup(
								getShell(),
								new StructuredSelection(config),
								"com.ibm.ccl.erf.ui.launchGroup.report"); //$NON-NLS-1$
			} else {
				// Launch existing configuration
				DebugUITools.launch(config, mode);
			}
		} catch (OperationCanceledException e) {
			// the user cancelled the configuration choice
		}
	}

	protected ILaunchConfigurationWorkingCopy createLaunchConfiguration(
		IFile file) throws CoreException {
		// For a file at /Proj/reports/sales.xsl, reportName is "sales" and reportLocation is
		// "Proj/reports/sales.xsl", with the OS path separator.
		String reportName = file.getLocation().removeFileExtension().lastSegment();
		String reportLocation = file.getFullPath().makeRelative().toOSString();
		ILaunchConfigurationType configType = getLaunchManager()
			.getLaunchConfigurationType(
				XSLTReportLaunchConstants.XSLT_REPORT_LAUNCH_TYPE_ID);

		// A null container makes a local configuration. The name is made unique against existing
		// ones, so a second "sales" gets a suffix.
		ILaunchConfigurationWorkingCopy workingCopy = configType.newInstance(
			null,
			getLaunchManager().generateUniqueLaunchConfigurationNameFrom(
				reportName));

		workingCopy
			.setAttribute(
				XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_TYPE,
				XSLTReportLaunchConstants.REPORT_TYPE_WORKSPACE_OR_FILESYSTEM);
		workingCopy.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_LOCATION,
			reportLocation);
		return workingCopy;
	}
	
	private ILaunchConfiguration findExistingLaunchConfiguration(
			ILaunchConfigurationWorkingCopy temporary, String mode)
			throws OperationCanceledException, CoreException {
		ILaunchConfiguration result = null;
		ILaunchConfigurationType type = temporary.getType();
		ILaunchConfiguration[] configurations = getLaunchManager().getLaunchConfigurations(type);
		ArrayList<ILaunchConfiguration> candidates = new ArrayList<ILaunchConfiguration>();
		// Matching uses exact string equality, so locations must be in the same OS form that
		// createLaunchConfiguration writes. Configurations that lack the attribute compare as
		// empty.
		String location = temporary.getAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_LOCATION, ""); //$NON-NLS-1$
		for (int i=0; i < configurations.length; i++) {
			ILaunchConfiguration next = configurations[i];
			String nextLocation = next.getAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_LOCATION, ""); //$NON-NLS-1$
			if (location.equals(nextLocation)) {
				candidates.add(next);
			}			
		}
		// Zero candidates leave the result null, which tells doLaunch to save and edit the new
		// copy.
		int candidateCount = candidates.size();
		if (candidateCount == 1) {
			result = candidates.get(0);
		} else if (candidateCount > 1) {
			result = chooseConfiguration(candidates, mode);
		}
		return result;
	}
	
	/**
	 * Lists the candidates for single selection, labelled by the debug model presentation. Any
	 * result other than OK throws OperationCanceledException, which doLaunch swallows.
	 */
	private ILaunchConfiguration chooseConfiguration(List<ILaunchConfiguration> configurations, String mode)
			throws OperationCanceledException {
		IDebugModelPresentation presentation = DebugUITools
				.newDebugModelPresentation();
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				getShell(), presentation);
		dialog.setElements(configurations.toArray());
		dialog.setTitle(Messages.XSLTReportLaunchShortcut_dialog_title);
		dialog.setMessage(Messages.XSLTReportLaunchShortcut_dialog_message);
		dialog.setMultipleSelection(false);
		int result = dialog.open();

		if (result == IDialogConstants.OK_ID) {
			return (ILaunchConfiguration) dialog.getFirstResult();
		}
		throw new OperationCanceledException();
	}
	
	private ILaunchManager getLaunchManager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	private Shell getShell() {
		// The active window's shell is the parent for every dialog this class opens.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	private void showNoReportDialog() {
		MessageDialog.openInformation(getShell(), Messages.XSLTReportLaunchShortcut_noReportDialog_title,
			Messages.XSLTReportLaunchShortcut_noReportDialog_message);
	}
}
