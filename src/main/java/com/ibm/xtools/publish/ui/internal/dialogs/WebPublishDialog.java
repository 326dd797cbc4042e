/*
 * Builds a tabbed web-publishing options dialog whose built-in tab components and contributed tab
 * providers all read from and write to one shared IPublisherContext. The constructor creates the
 * four built-in components and fetches the contributed providers. createDialogArea then builds
 * their tabs in a fixed order and restores the saved options. okPressed validates the overview
 * tab's external link, copies every tab's values into the context, saves the options and closes
 * the dialog. Callers read the results afterwards through the getters.
 */
package com.ibm.xtools.publish.ui.internal.dialogs;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.internal.utils.PublishUtil;
import com.ibm.ccl.erf.ui.services.impl.WebPublishContributorManager;
import com.ibm.ccl.erf.ui.services.interfaces.IWebPublishTabProvider;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

/**
 * Dialog for specifying publishing options
 */
public class WebPublishDialog extends PublishDialogBase {

	/**
	 * Attached to the dialog-area composite in createDialogArea, so context help opens this topic
	 * anywhere in the dialog.
	 */
	private final String DIALOG_HELP_ID = "com.ibm.ccl.erf.cshelp.webpublishdb"; //$NON-NLS-1$

	/**
	 * Typed as the tab-provider interface, so the general tab is built and saved through the same
	 * createUI and updateContextWithValues calls as contributed tabs. Because restoreOptions and
	 * rememberOptions are also called through this field, the interface must declare them.
	 */
	private IWebPublishTabProvider generalUIComponent = null;

	private TypesUIComponent typesUIComponent = null;

	private OverviewUIComponent overviewUIComponent = null;

	private PropertiesUIComponent propertiesUIComponent = null;

	/**
	 * Raw list expected to hold IWebPublishTabProvider entries. The constructor replaces it with
	 * the manager's list, which may be null or contain null entries, so every loop over it guards
	 * both cases.
	 */
	private List _contributingUIPages = new ArrayList();

	/**
	 * Name of this dialog's section inside the plugin's dialog settings, created on first use by
	 * getDialogSettingsObject.
	 */
	private static final String PUBLISH_DIALOG_SETTINGS_KEY = "WebPublishDialog.Settings"; //$NON-NLS-1$

	private static final int MIN_DIALOG_HEIGHT = 150;

	private IPublisherContext myPublishContext;

	/**
	 * Constructor.
	 */
	public WebPublishDialog(Shell parentShell, IPublisherContext context) {
		super(parentShell);
		// Adds SWT.RESIZE to the inherited style so the user can resize the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		// A null context fails here with an assertion exception, before any component is created
		// with it.
		Assert.isNotNull(context);

		myPublishContext = context;

		generalUIComponent = new GeneralUIComponent(this);

		typesUIComponent = new TypesUIComponent();

		String defaultBannerPath = ""; //$NON-NLS-1$
		// An IOException is swallowed, and the overview component receives the initial empty path
		// instead.
		try {
			defaultBannerPath = PublishUtil.getDefaultBannerPath(context);
		} catch (IOException e) {
		}

		overviewUIComponent = new OverviewUIComponent(this, defaultBannerPath);

		propertiesUIComponent = new PropertiesUIComponent();

		WebPublishContributorManager wpcm = WebPublishContributorManager.getInstance();

		// Fetched once per dialog. These providers get their tabs after the built-in ones and
		// write to the context after them in okPressed.
		_contributingUIPages = wpcm.getUIContributorList();


	}

	public List getTypesSectionFunctions() {
		return typesUIComponent.getOrderedFunctions();
	}

	public List getXSLFilesForProcessing() {
		List xsltfiles = typesUIComponent.getXSLFiles();

		return xsltfiles;
	}

	public IPublisherContext getPublishContext() {
		return myPublishContext;
	}

	/**
	 * Sets the window text and the dialog icon.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
		ImageDescriptor imageDesc = PublishUIPlugin.imageDescriptorFromPlugin(
				PublishUIPlugin.getPluginId(), "icons/WebPublish.gif"); //$NON-NLS-1$
		if (imageDesc != null){
			Image dlgIcon = imageDesc.createImage();
			if (dlgIcon != null){
				newShell.setImage(dlgIcon);
			}
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		_workbench.getHelpSystem().setHelp(composite, DIALOG_HELP_ID);

		// Must run before setButtonLayoutData below, which converts dialog units to pixels using
		// the font metrics computed here.
		initializeDialogUnits(composite);

		// Tabs appear in the order their createUI calls run: general, overview, types, properties,
		// then contributed tabs.
		TabFolder tabFolder = new TabFolder(composite, SWT.TOP);
		tabFolder.setLayout(new TabFolderLayout());
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		// current tab 'general'
		generalUIComponent.createUI(tabFolder, myPublishContext);

		// current tab 'Overview'
		overviewUIComponent.createUI(tabFolder, myPublishContext);

		// current tab 'types'
		typesUIComponent.createUI(tabFolder, myPublishContext);
		Button[] advancedButtons = typesUIComponent.getButtons();
		// Each types-tab button gets the dialog's standard button sizing, just as the dialog's own
		// buttons do.
		for (int i = 0; i < advancedButtons.length; i++) {
			setButtonLayoutData(advancedButtons[i]);
		}

		// current tab 'Properties'
		propertiesUIComponent.createUI(tabFolder, myPublishContext);

		buildCustomTabs(tabFolder);

		// Runs after every tab exists so the restored values have controls to land in. Only the
		// four built-in components are restored; contributed providers are not.
		restoreDialogSettings();

		return composite;
	}

	/**
	 * Adds one tab per non-null contributed provider, in list order. A null list adds nothing.
	 */
	private void buildCustomTabs(TabFolder tabFolder) {
		// construct our "Extension" tabs
		if (_contributingUIPages != null) {
			for (int i = 0; i < _contributingUIPages.size(); i++) {
				IWebPublishTabProvider curProvider = (IWebPublishTabProvider) _contributingUIPages.get(i);
				if (curProvider != null) {
					curProvider.createUI(tabFolder, myPublishContext);
				}
			}
		}
	}

	@Override
	protected void okPressed() {

		// the overview destination file is always index.html
		myPublishContext.setPropertyValue("OVERVIEW_FILE", "index.html"); //$NON-NLS-1$ //$NON-NLS-2$

		// When the link check fails, nothing is copied or saved and the dialog stays open.
		// OVERVIEW_FILE has already been written to the context by then.
		if (overviewUIComponent.validateExternalLink()) {
			// General
			generalUIComponent.updateContextWithValues(myPublishContext);

			// Overview
			overviewUIComponent.updateContextWithValues(myPublishContext);

			// Properties
			propertiesUIComponent.updateContextWithValues(myPublishContext);

			// Types
			typesUIComponent.updateContextWithValues(myPublishContext);

			// Contributed providers write last, so any property key they share with a built-in tab
			// ends up with the provider's value.
			if (_contributingUIPages != null) {
				for (int i = 0; i < _contributingUIPages.size(); i++) {
					IWebPublishTabProvider curProvider = (IWebPublishTabProvider) _contributingUIPages.get(i);
					if (curProvider != null) {
						curProvider.updateContextWithValues(myPublishContext);
					}
				}
			}

			// Options are saved only on a validated OK; cancelling leaves the stored settings
			// unchanged.
			rememberDialogSettings();

			super.okPressed();
		}
	}

	private void restoreDialogSettings() {
		IDialogSettings publishDialogSettings = getDialogSettingsObject();

		// With no settings object available, the controls keep whatever defaults the components
		// set in createUI.
		if (publishDialogSettings == null) {
			return;
		}

		generalUIComponent.restoreOptions(publishDialogSettings);
		typesUIComponent.restoreOptions(publishDialogSettings);
		overviewUIComponent.restoreOptions(publishDialogSettings);
		propertiesUIComponent.restoreOptions(publishDialogSettings);
	}

	/**
	 * Returns the dialog's own section, adding it on first use. The result is null only when the
	 * plugin has no dialog settings at all.
	 */
	private IDialogSettings getDialogSettingsObject() {
		IDialogSettings dialogSettings = PublishUIPlugin.getInstance().getDialogSettings();
		if (dialogSettings == null) {
			return null;
		}

		IDialogSettings publishDialogSettings = dialogSettings.getSection(PUBLISH_DIALOG_SETTINGS_KEY);
		if (publishDialogSettings == null) {
			publishDialogSettings = dialogSettings.addNewSection(PUBLISH_DIALOG_SETTINGS_KEY);
		}

		return publishDialogSettings;
	}

	private void rememberDialogSettings() {
		IDialogSettings publishDialogSettings = getDialogSettingsObject();

		if (publishDialogSettings == null) {
			return;
		}

		generalUIComponent.rememberOptions(publishDialogSettings);
		typesUIComponent.rememberOptions(publishDialogSettings);
		overviewUIComponent.rememberOptions(publishDialogSettings);
		propertiesUIComponent.rememberOptions(publishDialogSettings);
	}

	/**
	 * Returns the title of the dialog.
	 * 
	 * @return The title of the dialog
	 */
	@Override
	protected String getTitle() {
		return Messages.PUB_DLG_TITLE;
	}
	
	/**
	 * Retrieve the file system path for the directory chosen by user for generated output
	 * 
	 * @return the output path, or null if none is set
	 */
	public String getDirectoryPath() {
		String result = null;
		if(myPublishContext != null) {
			// The value is cast to String, so a non-String OUTPUT_PATH throws ClassCastException.
			// An absent value or a null context yields null.
			Object val = myPublishContext.getPropertyValue("OUTPUT_PATH"); //$NON-NLS-1$
			if(val != null)
				result = (String)val;
		}
		return result;
	}
}
