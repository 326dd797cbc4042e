package com.ibm.ccl.erf.ui.dialogs;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog the reporting framework's wizards run in.
 */
public class ERFWizardDialog extends WizardDialog {

	public ERFWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		setHelpAvailable(false);
	}
}
