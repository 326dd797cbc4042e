/*
 * Shows a two-button question dialog whose custom area lists the auto-launch Eclipse and workspace
 * paths beside this instance's own paths, and asks how future auto-launch warnings should behave.
 * The read-only path fields and the three radio buttons are built in createCustomArea. Any button
 * press then maps the selected radio to an "AutoLaunchWarnBehavior" value and writes it through
 * the shared-data helper only when it differs from the stored one. After that, the normal button
 * handling runs.
 */
package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.xtools.comparemerge.team.internal.l10n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class AutoLaunchMessageDialog extends MessageDialog {
	/**
	 * Supplies the four displayed paths and reads and stores the warn-behavior property; each
	 * dialog creates its own instance.
	 */
	TeamServerSharedData tssd = new TeamServerSharedData();
	
	/**
	 * Assigned only in createCustomArea, which JFace calls while building the dialog area;
	 * buttonPressed reads them, so it relies on that having run.
	 */
	Button autoLaunchAlwaysPromptButton;
	Button autoLaunchAlwaysNoButton;
	Button autoLaunchAlwaysYesButton;

	public AutoLaunchMessageDialog()
	{
		// Parent is whichever shell is active at construction time. Default button index 0 makes
		// the first label the default choice.
		super(Display.getDefault().getActiveShell(), Messages.autoLaunchQuestionDialogTitle, null, Messages.autoLaunchQuestionDialogMessage, MessageDialog.QUESTION, new String[] { Messages.autoLaunchUseNewButtonText, Messages.autoLaunchUseExistingButtonText }, 0);
	}
	
	protected Control createCustomArea(Composite parent) {
		Composite alInfo = new Composite(parent, SWT.NONE);
		
		GridLayout iGridLayout = new GridLayout(1, false);
		alInfo.setLayout(iGridLayout);
		
		// Fill and grab horizontally so the groups, and the path fields inside them, stretch with
		// the dialog width.
		GridData iGridData = new GridData(GridData.FILL_HORIZONTAL);
		iGridData.horizontalSpan = 1;
		iGridData.grabExcessHorizontalSpace = true;
		alInfo.setLayoutData(iGridData);

		Group currGrp = new Group(alInfo, SWT.NONE);
		GridLayout alGridLayout = new GridLayout(2, false);
		currGrp.setLayout(alGridLayout);
		GridData alGridData = new GridData(GridData.FILL_HORIZONTAL);
		alGridData.horizontalSpan = 1;
		alGridData.grabExcessHorizontalSpace = true;
		alGridData.horizontalAlignment = SWT.FILL;
		currGrp.setLayoutData(alGridData);
		currGrp.setText(Messages.autoLaunchEclipseInstance);
		
		Label autolauncheclipsepathlabel = new Label(currGrp, SWT.NONE);
		autolauncheclipsepathlabel.setText(Messages.autoLaunchEclipsePath);
		Text autolauncheclipsepath = new Text(currGrp, SWT.BORDER);
		// Paths are display-only; nothing typed here is read back.
		autolauncheclipsepath.setEditable(false);
		autolauncheclipsepath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		autolauncheclipsepath.setText(tssd.getAutoLaunchEclipsePath());
		
		Label autolaunchworkspacepathlabel = new Label(currGrp, SWT.NONE);
		autolaunchworkspacepathlabel.setText(Messages.autoLaunchWorkspacePath);
		Text autolaunchworkspacepath = new Text(currGrp, SWT.BORDER);
		autolaunchworkspacepath.setEditable(false);
		autolaunchworkspacepath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		autolaunchworkspacepath.setText(tssd.getAutoLaunchWorkspacePath());
		
		Group thisGrp = new Group(alInfo, SWT.NONE);
		GridLayout talGridLayout = new GridLayout(2, false);
		thisGrp.setLayout(talGridLayout);
		GridData talGridData = new GridData(GridData.FILL_HORIZONTAL);
		talGridData.horizontalSpan = 1;
		talGridData.grabExcessHorizontalSpace = true;
		talGridData.horizontalAlignment = SWT.FILL;
		thisGrp.setLayoutData(talGridData);
		thisGrp.setText(Messages.thisEclipseInstance);
		
		Label thiseclipsepathlabel = new Label(thisGrp, SWT.NONE);
		thiseclipsepathlabel.setText(Messages.autoLaunchEclipsePath);
		Text thiseclipsepath = new Text(thisGrp, SWT.BORDER);
		thiseclipsepath.setEditable(false);
		thiseclipsepath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		thiseclipsepath.setText(tssd.getCurrentEclipsePath());
		
		Label thisworkspacepathlabel = new Label(thisGrp, SWT.NONE);
		thisworkspacepathlabel.setText(Messages.autoLaunchWorkspacePath);
		Text thisworkspacepath = new Text(thisGrp, SWT.BORDER);
		thisworkspacepath.setEditable(false);
		thisworkspacepath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		thisworkspacepath.setText(tssd.getCurrentWorkspacePath());
		
		Group askForAutoLaunchGrp = new Group(alInfo, SWT.NONE);
		askForAutoLaunchGrp.setLayout(new GridLayout());
		askForAutoLaunchGrp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		askForAutoLaunchGrp.setText(Messages.autoLaunchWarnBehaviorGroupText);
		
		autoLaunchAlwaysPromptButton = new Button(askForAutoLaunchGrp, SWT.RADIO);
		autoLaunchAlwaysPromptButton.setText(Messages.autoLaunchAlwaysPromptButtonText);
		autoLaunchAlwaysPromptButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Always starts on "prompt", whatever value is stored, so the dialog does not reflect an
		// earlier choice.
		autoLaunchAlwaysPromptButton.setSelection(true);
		
		autoLaunchAlwaysNoButton = new Button(askForAutoLaunchGrp, SWT.RADIO);
		autoLaunchAlwaysNoButton.setText(Messages.autoLaunchAlwaysNoButtonText);
		autoLaunchAlwaysNoButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		autoLaunchAlwaysYesButton = new Button(askForAutoLaunchGrp, SWT.RADIO);
		autoLaunchAlwaysYesButton.setText(Messages.autoLaunchAlwaysYesButtonText);
		autoLaunchAlwaysYesButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Help context is attached to the parent composite, not to the custom area returned below.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, IHelpContextIds.AUTO_LAUNCH_MESSAGE_DIALOG);
		
		return alInfo;
	}
	
	/**
	 * Persists the radio button selection if it changed, then lets the
	 * superclass handle the pressed button.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		
		// Uses "Always_warn" when the property is missing, so an unset property with the prompt
		// radio selected causes no write.
		String currentValue = tssd.getAutoLaunchProperty("AutoLaunchWarnBehavior", "Always_warn");
		String newValue = null;
		if (autoLaunchAlwaysNoButton.getSelection()) {
			if (!"No_warn_always_no".equals(currentValue)) {
				newValue = "No_warn_always_no";
			}
		} else if (autoLaunchAlwaysYesButton.getSelection()) {
			if (!"No_warn_always_yes".equals(currentValue)) {
				newValue = "No_warn_always_yes";
			}
		} else {
			if (!"Always_warn".equals(currentValue)) {
				newValue = "Always_warn";
			}
		}
	
		// Null means the selection already matches the stored value, so the property is neither
		// set nor stored again.
		if (newValue != null) {
			tssd.setAutoLaunchProperty("AutoLaunchWarnBehavior", newValue);
			tssd.storeAutoLaunchProperties();
		}
		
		// Called last so the property is saved before the superclass records the return code and
		// closes the dialog.
		super.buttonPressed(buttonId);
	}
}
