/*
 * Shows and edits the team server settings in an Eclipse preference page: an alternate port range,
 * the auto-launch instance and VM arguments, how the user is warned about auto-launch, and the
 * cmtool location. The workbench calls init, which supplies the shared settings object and the
 * running server; createContents then builds the widgets, and refreshPage fills them. On Apply or
 * OK, performApply parses and checks the port range text, stores any change, and tells the server.
 * It then stores or deletes the auto-launch settings and stores the warn behavior. When a check
 * fails, showMessage sets validationFailed, and performOk reads that flag to keep the page open.
 */
package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.xtools.comparemerge.team.internal.l10n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ServerPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Created in init; every stored setting shown on the page is read from and written through
	 * this object, so init must run before createContents.
	 */
	private TeamServerSharedData tssd = null;

	/**
	 * Server from the plugin; createContents calls it directly, while refreshPage and performApply
	 * check it for null first.
	 */
	private TeamServer ts = null;

	private Text alternatePortRangeField = null;

	private Text usingPort = null;

	private Text autolauncheclipsepath = null;

	private Text autolaunchworkspacepath = null;

	private Text myeclipsepath = null;

	private Text myworkspacepath = null;

	private Text vmargstext = null;
	
	private Text currentIsAutoLaunchText = null;
	
	
	private Button autoLaunchAlwaysPromptButton;
	
	private Button autoLaunchAlwaysNoButton;
	
	private Button autoLaunchAlwaysYesButton;


	/**
	 * Inclusive count of ports: 50000-50002 has width 3 and is accepted, while 50000-50001 has
	 * width 2 and is rejected.
	 */
	private final int MIN_PORT_RANGE_WIDTH = 3;

	/**
	 * Set by showMessage, cleared at the start of each performApply and read by performOk, because
	 * performApply returns void.
	 */
	private boolean validationFailed = false;

	/**
	 * The ServerPreferencePage displays the port range used by the
	 * Team Server and the auto launch settings.
	 * 
	 * The settings are read from and stored through the
	 * TeamServerSharedData class.
	 */
	public ServerPreferencePage() {
		super();
		setDescription(Messages.teamServerTitle);
		initializeDefaults();
	}

	/**
	 * Provides an instance of TeamServerSharedData
	 * and gains access to the team server.
	 */
	public void init(IWorkbench workbench) {
		// A new shared-data object on each init, so values on the page come from what is stored at
		// that time.
		tssd = new TeamServerSharedData();
		ts = CompareMergeTeamPlugin.getDefault().getServer();
	}

	/**
	 * Initializes states of the controls.
	 */
	private void initializeDefaults() {
		
	}

	/**
	 * Creates preference page controls.
	 * 
	 * @param parent the parent for the preference page
	 * @return the control for the preference page
	 * 
	 */
	protected Control createContents(Composite parent) {

		GridData gdata = null;

		gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.grabExcessHorizontalSpace = true;
		gdata.horizontalAlignment = GridData.FILL;

		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 10;

		Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayout(gl);

		composite.setLayoutData(gdata);

		/*
		 * Reset the server's port range if it differs from the
		 * defined range, for correct display.
		 */
		int[] active = ts.getActivePortRange();
		int[] defined = TeamServer.getPortRange();

		// If either end differs, the server is moved to the defined range before the page reads
		// the port it uses.
		if (defined[0] != active[0] || defined[1] != active[1]) {
			ts.portRangeChanged(defined[0], defined[1]);
		}

		Group portRangeGroup = new Group(composite, SWT.NONE);
		GridLayout prLayout = new GridLayout(2, false);
		GridData prGridData = new GridData(GridData.FILL_HORIZONTAL);

		portRangeGroup.setLayout(prLayout);

		prGridData.horizontalSpan = 1;
		prGridData.grabExcessHorizontalSpace = true;
		prGridData.horizontalAlignment = GridData.FILL;

		portRangeGroup.setLayoutData(prGridData);

		portRangeGroup.setText(Messages.portRangeGroupLabel);

		// The default range is shown as "low-high" in a field that cannot be edited.
		StringBuilder sb = new StringBuilder();
		int[] defaultPortRange = TeamServer.getDefaultPortRange();

		sb.append(defaultPortRange[0]);
		sb.append('-');
		sb.append(defaultPortRange[1]);

		Label defaultPortRangeField = new Label(portRangeGroup, SWT.NONE);

		defaultPortRangeField.setText(Messages.defaultPortRangeLabel);

		Text defPortRange = new Text(portRangeGroup, SWT.BORDER);

		defPortRange.setText(sb.toString());
		defPortRange.setEditable(false);
		defPortRange.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label alternatePortRangeLabel = new Label(portRangeGroup, SWT.NONE);

		alternatePortRangeLabel.setText(Messages.alternatePortRangeLabel);

		// The only editable port field; performApply parses its text and refreshPage fills it from
		// the stored alternate range.
		alternatePortRangeField = new Text(portRangeGroup, SWT.BORDER);

		alternatePortRangeField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label usinglabel = new Label(portRangeGroup, SWT.NONE);

		usinglabel.setText(Messages.usingPortLabel);

		usingPort = new Text(portRangeGroup, SWT.BORDER);

		usingPort.setEditable(false);

		usingPort.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group autoLaunchGroup = new Group(composite, SWT.NONE);

		autoLaunchGroup.setLayout(new GridLayout(2, false));

		GridData alGridData = new GridData(GridData.FILL_HORIZONTAL);

		alGridData.horizontalSpan = 1;
		alGridData.grabExcessHorizontalSpace = true;
		alGridData.horizontalAlignment = GridData.FILL;

		autoLaunchGroup.setLayoutData(alGridData);

		autoLaunchGroup.setText(Messages.autoLaunchGroupLabel);

		Label autolauncheclipsepathlabel = new Label(autoLaunchGroup, SWT.NONE);

		autolauncheclipsepathlabel.setText(Messages.autoLaunchEclipsePath);

		// Not editable; only setButtonPressed changes it, and in performApply its text decides
		// whether auto-launch is stored or deleted.
		autolauncheclipsepath = new Text(autoLaunchGroup, SWT.BORDER);

		autolauncheclipsepath.setEditable(false);

		autolauncheclipsepath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label autolaunchworkspacepathlabel = new Label(autoLaunchGroup,
				SWT.NONE);

		autolaunchworkspacepathlabel
				.setText(Messages.autoLaunchWorkspacePath);

		autolaunchworkspacepath = new Text(autoLaunchGroup, SWT.BORDER);

		autolaunchworkspacepath.setEditable(false);

		autolaunchworkspacepath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label vmargslabel = new Label(autoLaunchGroup, SWT.NONE);

		vmargslabel.setText(Messages.autoLaunchVMARGS);

		// Editable, but its text is stored only when an auto-launch Eclipse path is present.
		vmargstext = new Text(autoLaunchGroup, SWT.BORDER);

		vmargstext.setEditable(true);

		vmargstext.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label myeclipsepathlabel = new Label(autoLaunchGroup, SWT.NONE);

		myeclipsepathlabel.setText(Messages.autoLaunchCurrentEclipsePath);

		myeclipsepath = new Text(autoLaunchGroup, SWT.BORDER);

		myeclipsepath.setEditable(false);

		myeclipsepath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label myworkspacepathlabel = new Label(autoLaunchGroup, SWT.NONE);

		myworkspacepathlabel.setText(Messages.autoLaunchCurrentWorkspacePath);

		myworkspacepath = new Text(autoLaunchGroup, SWT.BORDER);

		myworkspacepath.setEditable(false);

		myworkspacepath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite buttons = new Composite(autoLaunchGroup, SWT.NONE);

		buttons.setLayout(new GridLayout(2, true));

		GridData bGridData = new GridData(GridData.FILL_HORIZONTAL);

		bGridData.horizontalSpan = 1;
		bGridData.grabExcessHorizontalSpace = true;

		buttons.setLayoutData(bGridData);

		Button setButton = new Button(buttons, SWT.PUSH);

		setButton.setText(Messages.autoLaunchSetButtonText);

		setButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The action runs on mouse release; mouseDown and double click do nothing.
		setButton.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
				setButtonPressed();
			}

		});

		String currentTypeManagerPath = tssd.getCurrentTypeManagerPath();

		// With no current type manager path, whether null or empty, the Set button stays disabled
		// and the auto-launch paths cannot be changed from this page.
		if (currentTypeManagerPath == null
				|| currentTypeManagerPath.length() == 0) {
			setButton.setEnabled(false);
		}
		
		// Follows the buttons composite in the two-column auto-launch grid, so it sits in the
		// second column of that row.
		this.currentIsAutoLaunchText = new Text(autoLaunchGroup, SWT.BORDER);
		
		currentIsAutoLaunchText.setEditable(false);
		
		currentIsAutoLaunchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Group askForAutoLaunchGrp = new Group(composite, SWT.NONE);
		
		askForAutoLaunchGrp.setLayout(new GridLayout());
		
		askForAutoLaunchGrp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		askForAutoLaunchGrp.setText(Messages.autoLaunchWarnBehaviorGroupText);
		
		this.autoLaunchAlwaysPromptButton = new Button(askForAutoLaunchGrp, SWT.RADIO);
		
		autoLaunchAlwaysPromptButton.setText(Messages.autoLaunchAlwaysPromptButtonText);
		
		autoLaunchAlwaysPromptButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		this.autoLaunchAlwaysNoButton = new Button(askForAutoLaunchGrp, SWT.RADIO);
		
		autoLaunchAlwaysNoButton.setText(Messages.autoLaunchAlwaysNoButtonText);
		
		autoLaunchAlwaysNoButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		this.autoLaunchAlwaysYesButton = new Button(askForAutoLaunchGrp, SWT.RADIO);
		
		autoLaunchAlwaysYesButton.setText(Messages.autoLaunchAlwaysYesButtonText);
		
		autoLaunchAlwaysYesButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Any stored value other than the two no-warn values, including an unknown one or the
		// default, selects the prompt button.
		String currentValue = tssd.getAutoLaunchProperty("AutoLaunchWarnBehavior", "Always_warn"); //$NON-NLS-1$ //$NON-NLS-2$
		
		if ("No_warn_always_no".equals(currentValue)) { //$NON-NLS-1$
			
			autoLaunchAlwaysNoButton.setSelection(true);
			
		} else if ("No_warn_always_yes".equals(currentValue)) { //$NON-NLS-1$
			
			autoLaunchAlwaysYesButton.setSelection(true);
			
		} else {
			
			autoLaunchAlwaysPromptButton.setSelection(true);
			
		}	
		
		Group cmtoolGroup = new Group(composite, SWT.NONE);
		cmtoolGroup.setLayout(new GridLayout());
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 1;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		cmtoolGroup.setLayoutData(data);
		cmtoolGroup.setText(Messages.cmtoolLocationTitle);

		Text cmtoolLocation = new Text(cmtoolGroup, SWT.READ_ONLY);
		cmtoolLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cmtoolLocation.setText(CompareMergeTeamPlugin.getCMToolLocation());
		
		// Must come after every widget is created, since it writes into the fields built above.
		refreshPage();
		
		return composite;
	}

	/**
	 * Marks the current instance as the auto-launch target in the shared data and copies the
	 * resulting paths into the read-only fields; the settings are stored only later, when
	 * performApply runs.
	 */
	private void setButtonPressed() {
		tssd.useCurrentInstanceForAutoLaunch();
		autolauncheclipsepath.setText(tssd.getAutoLaunchEclipsePath());
		autolaunchworkspacepath.setText(tssd.getAutoLaunchWorkspacePath());
	}

	/**
	 * Fills every field from the shared data and the server, showing the server's port only while
	 * it is running.
	 */
	private void refreshPage() {
		alternatePortRangeField.setText(tssd.getAlternatePortRange());

		if (ts != null && ts.serverRunning()) {
			usingPort.setText(String.valueOf(ts.getPort()));
		} else {
			usingPort.setText(Messages.notRunning);
		}

		autolauncheclipsepath.setText(tssd.getAutoLaunchEclipsePath());
		autolaunchworkspacepath.setText(tssd.getAutoLaunchWorkspacePath());
		vmargstext.setText(tssd.getVmArgs());
		myeclipsepath.setText(tssd.getCurrentEclipsePath());
		myworkspacepath.setText(tssd.getCurrentWorkspacePath());
		
		// if there is no autolaunch file then we are
		// not enabled, else if the current instance is 
		// auto launching set that same, else not.
		
		if (!tssd.autoLaunchFileExists()) {
			
			currentIsAutoLaunchText.setText(Messages.autoLaunchIsDisabled);
			
		} else if (tssd.isAutoLaunchConfigurationCurrentlyRunning()) {
			
			currentIsAutoLaunchText.setText(Messages.currentIsAutoLaunch);
			
		} else {
			
			currentIsAutoLaunchText.setText(Messages.currentIsNotAutoLaunch);
			
		}
	
	}

	/**
	 * Applies first; if any port range check failed, returning false keeps the page open, and
	 * otherwise the superclass closes it normally.
	 */
	@Override
	public boolean performOk() {
		performApply();
		if (validationFailed) {
			return false;
		}
		return super.performOk();
	}

	/**
	 * Persists the changes made to the preferences.
	 */
	public void performApply() {
		// Clears the flag so that a failure on an earlier Apply does not block this one.
		validationFailed = false;
		int low = 0;
		int high = 0;

		// The old values let an unchanged range skip the store and the server update.
		int oldLow = tssd.getAlternatePortRangeStart();
		int oldHigh = tssd.getAlternatePortRangeEnd();
		boolean oldStateWasDefined = tssd.isAlternatePortRangeDefined();

		String alternatePortRangeText = alternatePortRangeField.getText()
				.trim();

		// Clearing the field deletes the alternate range, and the server is moved back to the
		// default range only if a range was defined before.
		if (alternatePortRangeText.length() == 0) {
			tssd.deleteAlternatePortRange();

			/**
			 * Reset server back to the default range.
			 */
			if (ts != null && oldStateWasDefined) {
				int[] defaultPortRange = TeamServer.getDefaultPortRange();
				ts.portRangeChanged(defaultPortRange[0], defaultPortRange[1]);
			}

		} else {
			// Splits the untrimmed text on dash, space, colon or comma: "50000-50010" and "50000,
			// 50010" both give low 50000 and high 50010. Tokens after the second are ignored, and
			// a single token leaves high at 0.
			StringTokenizer st = new StringTokenizer(alternatePortRangeField
					.getText(), "- :,"); //$NON-NLS-1$

			try {

				if (st.hasMoreTokens()) {
					String lowstr = st.nextToken();

					if (lowstr != null) {
						low = Integer.parseInt(lowstr.trim());
					}
				}

				if (st.hasMoreTokens()) {
					String highstr = st.nextToken();

					if (highstr != null) {
						high = Integer.parseInt(highstr.trim());
					}
				}
			} catch (NumberFormatException nfe) {

				// Zero serves as the failure marker, so the check below reports a format error; a
				// port typed as 0 is reported the same way.
				low = 0;
				high = 0;

			}

			// Each early return below skips the storing of auto-launch and warn-behavior settings,
			// and sets validationFailed through showMessage.
			if (low == 0 || high == 0) {
				int[] defaultPortRange = TeamServer.getDefaultPortRange();
				showMessage(NLS.bind(Messages.invalidPortRangeFormat, Integer
						.valueOf(defaultPortRange[0]), Integer
						.valueOf(defaultPortRange[1])));

				return;

			}

			// Both ends must pass the shared data's dynamic-or-private port test.
			if (!TeamServerSharedData.isDynamicOrPrivatePort(low)
					|| !TeamServerSharedData.isDynamicOrPrivatePort(high)) {
				showMessage(Messages.portsOutOfRange);

				return;
			}

			// Equal ends pass here and then fail the width check, because a width of 1 is below
			// the minimum.
			if (low > high) {

				showMessage(Messages.portRangeIsNegative);

				return;
			}

			// Inclusive width: 50000-50010 gives 50010 - 50000 + 1 = 11.
			int portRangeWidth = high - low + 1;

			if (portRangeWidth < MIN_PORT_RANGE_WIDTH) {
				String msg = NLS.bind(Messages.portRangeTooSmall, new Object[] {Integer
						.valueOf(MIN_PORT_RANGE_WIDTH)});

				showMessage(msg);

				return;
			}

			// Only a changed range is stored and sent to the server; the field is then rewritten
			// in canonical form, so "50000 : 50010" becomes "50000-50010". An unchanged range
			// keeps its text as typed.
			if (low != oldLow || high != oldHigh) {
				tssd.setAlternatePortRange(low, high);
				tssd.storeAlternatePortRangeSharedData();

				if (ts != null) {
					ts.portRangeChanged(low, high);
				}

				StringBuilder sb = new StringBuilder();

				sb.append(low).append('-').append(high);
				
				alternatePortRangeField.setText(sb.toString());
			}
		}

		// Read after any change to the port range, so the field shows the port the server uses
		// now.
		if (ts != null && ts.serverRunning()) {
			usingPort.setText(String.valueOf(ts.getPort()));
		} else {
			usingPort.setText(Messages.notRunning);
		}

		// A null, empty or single-space path deletes auto-launch; any other text stores the VM
		// arguments together with the auto-launch settings.
		String epath = autolauncheclipsepath.getText();

		if (epath == null || epath.equals(" ") || //$NON-NLS-1$
				epath.length() == 0) {
			/**
			 * No auto launch eclipse path is set, so auto launch
			 * is disabled.
			 */
			tssd.deleteAutoLaunch();

		} else {
			/*
			 * Store the auto launch settings immediately.
			 */
			tssd.setVmArgs(vmargstext.getText());
			tssd.storeAutoLaunchSharedData();
		}
		
		// if there is no autolaunch file then we are
		// not enabled, else if we auto launch set that too else,
		// not.
		
		if (!tssd.autoLaunchFileExists()) {
			
			currentIsAutoLaunchText.setText(Messages.autoLaunchIsDisabled);
			
		} else if (tssd.isAutoLaunchConfigurationCurrentlyRunning()) {
			
			currentIsAutoLaunchText.setText(Messages.currentIsAutoLaunch);
			
		} else {
			
			currentIsAutoLaunchText.setText(Messages.currentIsNotAutoLaunch);
			
		}
		
		// newValue stays null when the selected button matches the stored value, so the properties
		// are written only on a change.
		String currentValue = tssd.getAutoLaunchProperty("AutoLaunchWarnBehavior", "Always_warn"); //$NON-NLS-1$ //$NON-NLS-2$
		
		String newValue = null;
		
		if (autoLaunchAlwaysNoButton.getSelection()) {
			
			if (!"No_warn_always_no".equals(currentValue)) { //$NON-NLS-1$
				newValue = "No_warn_always_no"; //$NON-NLS-1$
			}

		} else if (autoLaunchAlwaysYesButton.getSelection()) {
			
			if (!"No_warn_always_yes".equals(currentValue)) { //$NON-NLS-1$
				newValue = "No_warn_always_yes"; //$NON-NLS-1$
			}
			
		} else {
			if (!"Always_warn".equals(currentValue)) { //$NON-NLS-1$
			
				newValue = "Always_warn"; //$NON-NLS-1$
			}
		}
		
		if (newValue != null) {
			tssd.setAutoLaunchProperty("AutoLaunchWarnBehavior", newValue); //$NON-NLS-1$
			tssd.storeAutoLaunchProperties();
		}

	}

	/*
	 * Shows the error asynchronously on the display thread, only when the
	 * workbench is running.
	 */
	private void showMessage(final String msg) {

		// The flag is set even when the workbench is not running and no dialog is shown, so
		// performOk still refuses to close the page.
		validationFailed = true;

		if (PlatformUI.isWorkbenchRunning()) {
			Display d = Display.getDefault();

			// The dialog opens later on the UI thread, after performApply has returned, and has no
			// parent shell.
			d.asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(null, Messages.validationError, msg);
				}

			});
		}
	}

	/*
	 * Overrides <code>@see PreferencePage</code> method to hide the Defaults
	 * button.
	 */
	@Override
	public void createControl(Composite parent) {

		// The superclass builds the contents and the buttons here, so the Defaults button can be
		// looked up only afterwards; it may be null, hence the check.
		super.createControl(parent);

		Button button = getDefaultsButton();

		if (button != null) {
			button.setVisible(false);
		}
		

		// Help link.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				getControl(), IHelpContextIds.PREFERENCE_TEAM_SERVER);	
	}

}
