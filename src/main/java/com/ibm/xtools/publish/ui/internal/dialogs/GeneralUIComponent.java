/*
 * Builds the General tab of a web publish dialog: a read-only description of the current
 * selection, radio groups for detail level and navigation style, an options group for diagrams,
 * icons, preview, cleaning, sorting and links, and an output folder chooser. createUI creates
 * every widget and then seeds it from the publisher context's properties. restoreOptions and
 * rememberOptions move the same choices to and from dialog settings under fixed keys. getResults
 * checks the output folder, possibly asking to create it, and gathers the choices into a map keyed
 * by publisher property names, which updateContextWithValues copies into the context. The widget
 * fields are only set by createUI, so it must run before any other method.
 */
package com.ibm.xtools.publish.ui.internal.dialogs;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishDetailLevel;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.ccl.erf.ui.dialogs.FolderSelectionUIComponent;
import com.ibm.ccl.erf.ui.factories.WidgetFactory;
import com.ibm.ccl.erf.ui.services.interfaces.IWebPublishTabProvider;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

/**
 * Tab provider for the general publish options; the parent dialog passed to the constructor checks
 * the destination folder and supplies the shell and title for the create-folder question.
 */
public class GeneralUIComponent implements IWebPublishTabProvider
{
	/**
	 * Handed to the folder selection component, which keeps its path history and last chosen path
	 * under these two keys.
	 */
	private static final String PREVIOUS_SELECTED_PATH_KEY = "PreviousSelectedPath"; //$NON-NLS-1$
	
	private static final String PREVIOUS_PATHS_KEY = "PreviousPaths"; //$NON-NLS-1$

	/**
	 * Dialog-settings keys for rememberOptions and restoreOptions; the values are stored as
	 * booleans, except the diagram format (a combo index) and the level of detail (a
	 * PublishDetailLevel ordinal).
	 */
	private static final String DISPLAY_ICONS_OPTION_KEY = "DisplayIconsOption"; //$NON-NLS-1$

	private static final String GENERATE_DIAGRAMS_OPTION_KEY = "GenerateDiagramsOption"; //$NON-NLS-1$

	private static final String DIAGRAM_FILE_FORMAT_KEY = "DiagramFileFormat"; //$NON-NLS-1$

	private static final String LEVEL_OF_DETAIL_KEY = "LevelOfDetail"; //$NON-NLS-1$

	private static final String PREVIEW_OUTPUT_KEY = "PreviewOutput"; //$NON-NLS-1$

	private static final String CLEAN_DEST_KEY = "CleanDestDir"; //$NON-NLS-1$
	
	private static final String SORT_ALPHABETICAL_KEY = "SortAlphabetically"; //$NON-NLS-1$
	
	private static final String CREATE_LINKS_KEY = "CreateLinks"; //$NON-NLS-1$
	
	private static final String COPY_FILES_KEY = "CopyFiles"; //$NON-NLS-1$
	
	/**
	 * Stored as true when Javadoc navigation is selected and false when the interactive tree is
	 * selected.
	 */
	private static final String NAV_STYLE_KEY = "NavStyleIsJavadoc"; //$NON-NLS-1$

	/**
	 * Created in createUI; until then restoreOptions, rememberOptions and getResults would
	 * dereference null.
	 */
	private FolderSelectionUIComponent outputFolderUIComponent = null;

	private Combo _fileFormatCombo;

	private Button _displayIconsCheckBox;

	private Button _previewOutputCheckBox;

	private Button _cleanDestCheckBox;

	private Button _generateDiagramCheckBox;

	private Label _diagramFormatLabel;

	private Label _diagramFormatFinePrint;

	private Button _minimumDetailRadioButton;

	private Button _fullDetailRadioButton;

	/**
	 * Set from the folder component on each getResults call, and replaced by validateDestDir with
	 * the path that FileUtility.createDir returns when the user agrees to create the folder.
	 */
	private String _directoryPath = null;

	private PublishDialogBase _parent = null;

	private Button _javadocRadioButton;

	private Button _interactiveTreeRadioButton;

	private Button _sortAlphabeticallyCheckBox;
	
	private Button _createLinksCheckBox;
	
	private Button _copyFilesCheckBox;

	public GeneralUIComponent(PublishDialogBase parent) {
		_parent = parent;
	}

	/**
	 * The areas are added in a two-column grid in creation order, so detail level and navigation
	 * style, each spanning one column, share a row, and the other areas take full rows.
	 * setDefaultSettings runs last because it sets selections on widgets and fills the format
	 * combo, all of which must already exist.
	 */
	public Composite createUI(TabFolder tabFolder, IPublisherContext context) {
		// The shared widget factory is given the display before any widget is created through it.
		com.ibm.ccl.erf.ui.factories.WidgetFactory.setDisplay(tabFolder.getParent()
				.getDisplay());

		Composite parent = new Composite(tabFolder, SWT.NONE);

		GridLayout layout;

		layout = new GridLayout(2, false);
		parent.setLayout(layout);

		GridData data = new GridData(GridData.FILL_BOTH);
		parent.setLayoutData(data);

		// ---- For Folder selection control
		outputFolderUIComponent = new FolderSelectionUIComponent(parent
				.getShell(), false, PREVIOUS_PATHS_KEY,
				PREVIOUS_SELECTED_PATH_KEY);

		// Create Selection description area (Read only text box)
		Composite selectionArea = createSelectionDescriptionArea(parent);
		
		// Create level of detail area
		Composite detailLevelArea = createDetailLevelArea(parent);

		// Create navigation style (Choice between javadoc
		// and interactive tree)
		Composite navStyleArea = createNavigationChoiceArea(parent);
		
		// Create options area
		Composite optionsArea = createOptionsArea(parent);

		// Draw the folder selection widget
		Composite folderSelectionArea = outputFolderUIComponent.createUI(parent,
				Messages.PUB_DLG_FOLDER_SELECTION_LABEL,
				Messages.PUB_DLG_CHOOSE_DIR_MESSAGE,
				Messages.PUB_DLG_BROWSE_BUTTON_LABEL, SWT.NONE);

		// Set the layout data
		GridData gd = null;
		
		// Selection area
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		selectionArea.setLayoutData(gd);
				
		// For detail level 
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		// A span of one puts detail level in the left cell of the row it shares with navigation
		// style.
		gd.horizontalSpan = 1;
		detailLevelArea.setLayoutData(gd);
		
		// For Navigation style
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 1;
		navStyleArea.setLayoutData(gd);
		
		// For options area
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		optionsArea.setLayoutData(gd);
		
		// For folder selection widget
		gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.horizontalSpan = 2;
		folderSelectionArea.setLayoutData(gd);
		
		TabItem generalTab = new TabItem(tabFolder, SWT.NONE);
		generalTab.setText(Messages.PUB_DLG_GENERAL_TAB_NAME);
		generalTab.setControl(parent);

		// Combo items are only filled here, from the context's format list, so the combo is empty
		// until this call.
		setDefaultSettings(context);
	
		outputFolderUIComponent.setFocus();
		
		return parent;
	}

	/**
	 * The group has two columns so the format combo can sit beside its label; every other control
	 * spans both columns to take a full row.
	 */
	private Composite createOptionsArea(Composite parent) {
		Font font = parent.getFont();
		
		Group optionsGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 10;
		optionsGroup.setLayout(layout);
		optionsGroup.setFont(font);
		optionsGroup.setText(Messages.PUB_DLG_OPTIONS_GROUP);
		
		// _generateDiagramCheckBox
		_generateDiagramCheckBox = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createButton(optionsGroup,
				Messages.PUB_DLG_GENERATE_DIAGRAM_CHECKBOX, SWT.CHECK);
		_generateDiagramCheckBox.setFont(font);
		// Toggling the checkbox enables or disables the format label and combo through
		// updateFileFormatControls.
		_generateDiagramCheckBox.addSelectionListener(new GenerateDiagramButtonSelectionListener());
		
		// the _diagramFormatLabel label
		_diagramFormatLabel = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createLabel(optionsGroup,
				Messages.PUB_DLG_DIAGRAM_IMAGE_FORMAT, SWT.NONE);
		_diagramFormatLabel.setFont(font);

		// _fileFormatCombo
		_fileFormatCombo = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createCombo(optionsGroup, SWT.READ_ONLY
				| SWT.DROP_DOWN);
		_fileFormatCombo.setFont(font);

		// _diagramFormatFinePrint (italic)
		_diagramFormatFinePrint = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createLabel(optionsGroup,
				Messages.PUB_DLG_FORMAT_FINE_PRINT, SWT.WRAP);
		// The fine-print font is derived from the group font, with only the first FontData entry
		// switched to italic.
		FontData[] fdata = font.getFontData();
		fdata[0].setStyle(SWT.ITALIC);
		Device device = font.getDevice();
		Font italicFont = new Font(device, fdata);
		_diagramFormatFinePrint.setFont(italicFont);
		
		// filler - empty label
		Label emptyVerticalSpace = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createLabel(optionsGroup, null,
				SWT.NONE);
		
		_displayIconsCheckBox = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createButton(optionsGroup,
				Messages.PUB_DLG_DISPLAY_ICONS, SWT.CHECK);
		_displayIconsCheckBox.setFont(font);
		
		_previewOutputCheckBox = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createButton(optionsGroup,
				Messages.PUB_DLG_PREVIEW_OUTPUT, SWT.CHECK);
		_previewOutputCheckBox.setFont(font);
		
		_cleanDestCheckBox = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createButton(optionsGroup,
				Messages.PUB_DLG_CLEAN_DESTINATION, SWT.CHECK);
		_cleanDestCheckBox.setFont(font);
		
		_sortAlphabeticallyCheckBox = WidgetFactory.getInstance().createButton(
				optionsGroup, Messages.PUB_DLG_SORT_ALPHABETICAL, SWT.CHECK);
		_sortAlphabeticallyCheckBox.setFont(font);
		
		// Nested group inside the options group that holds the two related link checkboxes.
		Group urlsGroup = new Group(optionsGroup, SWT.SHADOW_ETCHED_IN);
		GridLayout urlsLayout = new GridLayout();
		urlsLayout.numColumns = 2;
		urlsLayout.marginWidth = 10;
		urlsGroup.setLayout(urlsLayout);
		urlsGroup.setFont(font);
		urlsGroup.setText(Messages.PUB_DLG_URLS_GROUP);
		
		_createLinksCheckBox = WidgetFactory.getInstance().createButton(urlsGroup,
				Messages.PUB_DLG_CREATE_LINKS, SWT.CHECK);
		_createLinksCheckBox.setFont(font);
		// Copy files is only usable while create links is checked. Unchecking create links also
		// clears copy files, so rememberOptions and getResults don't report a copy choice while
		// links are off.
		_createLinksCheckBox.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			public void widgetSelected(SelectionEvent e) {
				boolean selected = _createLinksCheckBox.getSelection();
				// The field is assigned a few lines later, which works because this runs only on a
				// user click, after construction is done.
				_copyFilesCheckBox.setEnabled(selected);
				if (!selected)
					_copyFilesCheckBox.setSelection(false);
			}
			
		});
		
		_copyFilesCheckBox = WidgetFactory.getInstance().createButton(urlsGroup,
				Messages.PUB_DLG_COPY_FILES, SWT.CHECK);
		_copyFilesCheckBox.setFont(font);
		
		// _generateDiagramCheckBox layout
		GridData data = new GridData();
		data.horizontalSpan = 2;
		_generateDiagramCheckBox.setLayoutData(data);

		// _diagramFormatLabel label layout
		data = new GridData();
		// An indent of 20 pixels sets the label under the generate-diagram checkbox; the fine
		// print below gets the same indent.
		data.horizontalIndent = 20;
		_diagramFormatLabel.setLayoutData(data);
		
		// _diagramFormatFinePrint layout
		data = new GridData();
		data.horizontalIndent = 20;
		data.horizontalSpan = 2;
		_diagramFormatFinePrint.setLayoutData(data);
		
		// _fileFormatCombo layout
		data = new GridData(GridData.FILL_HORIZONTAL);
		// The small width hint together with horizontal fill lets the combo stretch over the rest
		// of the row without asking for extra width.
		data.widthHint = 50;
		_fileFormatCombo.setLayoutData(data);

		// filler label layout
		data = new GridData();
		data.horizontalSpan = 2;
		data.heightHint = 4;
		emptyVerticalSpace.setLayoutData(data);
		
		// _displayIconsCheckBox layout
		data = new GridData();
		data.horizontalSpan = 2;
		_displayIconsCheckBox.setLayoutData(data);
		
		// _previewOutputCheckBox layout
		data = new GridData();
		data.horizontalSpan = 2;
		_previewOutputCheckBox.setLayoutData(data);
		
		// _cleanDestCheckBox layout
		data = new GridData();
		data.horizontalSpan = 2;
		_cleanDestCheckBox.setLayoutData(data);
		
		// _sortAlphabeticallyCheckBox layout
		data = new GridData();
		data.horizontalSpan = 2;
		_sortAlphabeticallyCheckBox.setLayoutData(data);
		
		// The link checkboxes span both columns of the nested group, giving one per row.
		data = new GridData();
		data.horizontalSpan = 2;
		_createLinksCheckBox.setLayoutData(data);
		
		data = new GridData();
		data.horizontalSpan = 2;
		_copyFilesCheckBox.setLayoutData(data);
		
		return optionsGroup;
	}

	/**
	 * Lays out a label and a bordered, read-only text field that shows the description
	 * MSLResourceUtils returns for the current model selection in a bold copy of the field's font.
	 */
	protected Composite createSelectionDescriptionArea(Composite parent) {
		Composite result = new Composite(parent, SWT.NONE);
		
		//Define the layout of the description composite
		GridLayout layout = new GridLayout(); 
		layout.numColumns = 2;
		result.setLayout(layout);
		result.setLayoutData(new GridData(GridData.FILL_BOTH));
				
		String description = MSLResourceUtils.getSelectionModelElementDescription();

		WidgetFactory.getInstance().createLabel(result, Messages.PUB_DLG_SELECTION_GROUP, SWT.NONE);
		// Two leading spaces pad the description away from the field's border.
		Text text = WidgetFactory.getInstance().createText(result, "  " + description, //$NON-NLS-1$
				SWT.BORDER | SWT.READ_ONLY);
		Font font = text.getFont();
		FontData[] data = font.getFontData();
		data[0].setStyle(SWT.BOLD);
		font = new Font(font.getDevice(), data);
		text.setFont(font);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(gd);
		
		return result;
	}

	/**
	 * Both radio buttons share one group, so SWT keeps at most one of them selected; which one
	 * starts selected is decided by setDefaultSettings and restoreOptions.
	 */
	private Composite createDetailLevelArea(Composite parent) {
		// Set the Dialog font
		Font font = parent.getFont();
		
		// Create the group
		Group detailLevelGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 10;
		detailLevelGroup.setLayout(layout);
		detailLevelGroup.setFont(font);
		detailLevelGroup.setText(Messages.PUB_DLG_DETAIL_LEVEL_GROUP);
		
		// Create the buttons: minimum and full detail
		_minimumDetailRadioButton =  com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createButton(detailLevelGroup,
				Messages.PUB_DLG_MIMIMUM_DETAIL, SWT.RADIO);
		_minimumDetailRadioButton.setFont(font);
		
		_fullDetailRadioButton =  com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createButton(detailLevelGroup,
				Messages.PUB_DLG_FULL_DETAIL, SWT.RADIO);
		_fullDetailRadioButton.setFont(font);
		
		// For the group: these Layout is used by the parent object
		_minimumDetailRadioButton.setLayoutData(new GridData());
		_fullDetailRadioButton.setLayoutData(new GridData());
		
		return detailLevelGroup;
	}
	
	/**
	 * Same structure as the detail level group: one column of two mutually exclusive radio
	 * buttons.
	 */
	private Composite createNavigationChoiceArea(Composite parent){
		// Set the Dialog fonts
		Font font = parent.getFont();
		
		Group navStyleGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 10;
		navStyleGroup.setLayout(layout);
		navStyleGroup.setFont(font);
		navStyleGroup.setText(Messages.PUB_DLG_NAV_STYLE_GROUP);
		
		// Create the radio buttons
		_javadocRadioButton = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createButton(navStyleGroup,
				Messages.PUB_DLG_NAV_JAVADOC_CHOICE, SWT.RADIO);
		_javadocRadioButton.setFont(font);
		
		_interactiveTreeRadioButton = com.ibm.ccl.erf.ui.factories.WidgetFactory.getInstance().createButton(navStyleGroup,
				Messages.PUB_DLG_NAV_TREE_CHOICE, SWT.RADIO);
		_interactiveTreeRadioButton.setFont(font); 
		
		
		// For the group: these Layout is used by the parent object
		_javadocRadioButton.setLayoutData(new GridData());		
		_interactiveTreeRadioButton.setLayoutData(new GridData());
			
		return navStyleGroup;
	}
	
	/**
	 * The tab contributes no extra buttons to the dialog, so it returns an empty array, not null.
	 */
	public Button[] getButtons() {
		return new Button[0];
	}

	/**
	 * Runs after createUI has applied the context defaults and overrides each option only when its
	 * key is present, so a missing key keeps the default. Navigation style and create links are
	 * read without that check, so a missing key reads as false for them.
	 */
	public void restoreOptions(IDialogSettings publishDialogSettings) {
		if (publishDialogSettings.get(GENERATE_DIAGRAMS_OPTION_KEY) != null) {
			_generateDiagramCheckBox.setSelection(publishDialogSettings.getBoolean(GENERATE_DIAGRAMS_OPTION_KEY));
			// The format controls follow the restored checkbox state here, since setSelection does
			// not fire the selection listener.
			updateFileFormatControls();
		}
		
		if (publishDialogSettings.get(DIAGRAM_FILE_FORMAT_KEY) != null) {

			try {
				// getInt throws NumberFormatException when the stored text is not a number; that
				// case is traced and the first format is selected.
				_fileFormatCombo.select(publishDialogSettings.getInt(DIAGRAM_FILE_FORMAT_KEY));
			} catch (NumberFormatException e) {
				// Write a trace message about the exception
				Trace.catching(PublishUIPlugin.getInstance(),
						PublishDebugOptions.EXCEPTIONS_CATCHING, WebPublishDialog.class,
						e.getMessage(), e);

				// default to first entry
				_fileFormatCombo.select(0);
			}
		}
		
		if (publishDialogSettings.get(DISPLAY_ICONS_OPTION_KEY) != null) {
			_displayIconsCheckBox.setSelection(publishDialogSettings.getBoolean(DISPLAY_ICONS_OPTION_KEY));
		}
		
		// Without the Dojo runtime bundle the interactive tree cannot be chosen, so Javadoc is
		// forced and the saved navigation style is ignored.
		Bundle bundle = Platform.getBundle("com.ibm.dojo.runtime"); //$NON-NLS-1$
		if (bundle == null) {
			_interactiveTreeRadioButton.setEnabled(false);
			_javadocRadioButton.setSelection(true);
		} else {
			// A missing key reads as false here, which selects the interactive tree.
			boolean bIsJavadoc = publishDialogSettings.getBoolean(NAV_STYLE_KEY);
			_javadocRadioButton.setSelection(bIsJavadoc);
			_interactiveTreeRadioButton.setSelection(!bIsJavadoc);
		}	
		
		if (publishDialogSettings.get(PREVIEW_OUTPUT_KEY) != null) {
			_previewOutputCheckBox.setSelection(publishDialogSettings.getBoolean(PREVIEW_OUTPUT_KEY));
		}
		
		if (publishDialogSettings.get(CLEAN_DEST_KEY) != null) {
			_cleanDestCheckBox.setSelection(publishDialogSettings.getBoolean(CLEAN_DEST_KEY));
		}
		
		if (publishDialogSettings.get(SORT_ALPHABETICAL_KEY) != null) {
			_sortAlphabeticallyCheckBox.setSelection(publishDialogSettings.getBoolean(SORT_ALPHABETICAL_KEY));
		}
		
		// A missing key counts as unchecked, which also disables copy files below.
		boolean createLinksSelected = (publishDialogSettings.get(CREATE_LINKS_KEY) != null) && 
										publishDialogSettings.getBoolean(CREATE_LINKS_KEY);
		_createLinksCheckBox.setSelection(createLinksSelected);
		
		// Mirrors the create-links listener: copy files is restored only while links are on and is
		// disabled otherwise.
		if (createLinksSelected) {
			if (publishDialogSettings.get(COPY_FILES_KEY) != null) {
				_copyFilesCheckBox.setSelection(publishDialogSettings.getBoolean(COPY_FILES_KEY));
			}
		} else {
			_copyFilesCheckBox.setEnabled(false);
		}

		if (publishDialogSettings.get(LEVEL_OF_DETAIL_KEY) != null) {
			boolean fullDetails = true;
			try {
				// The key is the PublishDetailLevel (minimum or full data)
				int detailLevelInt = publishDialogSettings.getInt(LEVEL_OF_DETAIL_KEY);

				// The stored int is the ordinal that rememberOptions wrote, used as an index into
				// VALUES; the ordinal written for FULL maps back to FULL and any other level gives
				// minimum detail.
				PublishDetailLevel levelOfDetail = PublishDetailLevel.VALUES[detailLevelInt];

				if (levelOfDetail.equals(PublishDetailLevel.FULL)) {
					fullDetails = true;
				}
				else {
					fullDetails = false;
				}
			}
			catch (NumberFormatException e) {
				// Write a trace message about the exception
				Trace.catching(PublishUIPlugin.getInstance(),
						PublishDebugOptions.EXCEPTIONS_CATCHING, WebPublishDialog.class,
						e.getMessage(), e);

				// Continue default to full details
				fullDetails = true;

			}

			// A value that is not a number is traced and full detail is kept as the fallback.
			if (fullDetails) {
				_fullDetailRadioButton.setSelection(true);
				_minimumDetailRadioButton.setSelection(false);
			}
			else {
				_fullDetailRadioButton.setSelection(false);
				_minimumDetailRadioButton.setSelection(true);
			}
		}

		// The folder component restores its own path history from the same settings.
		outputFolderUIComponent.restoreOptions(publishDialogSettings);
	}

	/**
	 * Every property read here must be present with the expected type; otherwise Assert.isTrue
	 * throws AssertionFailedException and the tab isn't fully set up.
	 */
	private void setDefaultSettings(IPublisherContext context) {
		// Obtain settings for level of detail
		Object levelOfDetailObj = context.getPropertyValue("DETAIL_LEVEL"); //$NON-NLS-1$
		Assert.isTrue(levelOfDetailObj instanceof PublishDetailLevel);
		PublishDetailLevel levelOfDetail = (PublishDetailLevel) levelOfDetailObj;

		if (levelOfDetail.equals(PublishDetailLevel.FULL)) {
			_fullDetailRadioButton.setSelection(true);
			_minimumDetailRadioButton.setSelection(false);
		}
		else {
			_fullDetailRadioButton.setSelection(false);
			_minimumDetailRadioButton.setSelection(true);
		}
		
		// Obtain settings from publisher engine for navigation style
		Bundle bundle = Platform.getBundle("com.ibm.dojo.runtime"); //$NON-NLS-1$
		// Same Dojo check as restoreOptions; the NAV_STYLE property is only read when the bundle
		// exists.
		boolean bHasDojo = (bundle != null);
		if (!bHasDojo) {
			_interactiveTreeRadioButton.setEnabled(bHasDojo);
			_javadocRadioButton.setSelection(true);
		} else {
			Object navStyleJavadoc = context.getPropertyValue("NAV_STYLE"); //$NON-NLS-1$
			Assert.isTrue(navStyleJavadoc instanceof Boolean);
			boolean bIsJavadocStyle = ((Boolean)navStyleJavadoc).booleanValue();
			_javadocRadioButton.setSelection(bIsJavadocStyle);
			_interactiveTreeRadioButton.setSelection(!bIsJavadocStyle);
		}
		
		// Obtain settings from publisher engine for display icons
		Object displayIcons = context.getPropertyValue("USING_ICONS"); //$NON-NLS-1$
		Assert.isTrue(displayIcons instanceof Boolean);
		_displayIconsCheckBox.setSelection(((Boolean)displayIcons).booleanValue());
		
		// Obtain settings from publisher engine for preview output
		Object previewOutput = context.getPropertyValue("PREVIEW_OUTPUT"); //$NON-NLS-1$
		Assert.isTrue(previewOutput instanceof Boolean);
		_previewOutputCheckBox.setSelection(((Boolean)previewOutput).booleanValue());
		
		// Obtain settings for generate diagrams
		Object generateDiagrams = context.getPropertyValue("EXTRACTING_DIAGRAMS"); //$NON-NLS-1$
		Assert.isTrue(generateDiagrams instanceof Boolean);
		_generateDiagramCheckBox.setSelection(((Boolean)generateDiagrams).booleanValue());
		
		// Obtain the ImageFileFormat that will be the default selection
		Object imageFormatObj = context.getPropertyValue("DIAGRAM_FORMAT"); //$NON-NLS-1$
		Assert.isTrue(imageFormatObj instanceof ImageFileFormat);
		ImageFileFormat defaultFormat = (ImageFileFormat)imageFormatObj;
		
		// Populate the format Combo with the list of available formats
		int defaultSelection = 0;
		List<String> formatList = new ArrayList<String>();
		// PDF is left out of the combo, so defaultSelection is a position in the filtered list,
		// not in VALUES. If PDF comes before the default format in VALUES, the combo index is one
		// less than its VALUES index; if no listed format matches the default, the first item
		// stays selected.
		for (int index = 0; index < ImageFileFormat.VALUES.length; index++) {
			ImageFileFormat curFormat = ImageFileFormat.VALUES[index];
			if (curFormat != ImageFileFormat.PDF) {
				formatList.add(curFormat.getName());
				if (curFormat.equals(defaultFormat)) {
					// figure out which item will be the default
					defaultSelection = formatList.size() - 1;
				}
			}
		}
		
		// Converts the filtered names into the array that Combo.setItems needs.
		String[] imageFormatItems = new String[formatList.size()];
		imageFormatItems = formatList.toArray(imageFormatItems);
		_fileFormatCombo.setItems(imageFormatItems);
		
		// Select the default item
		_fileFormatCombo.select(defaultSelection);
	}
	
	/**
	 * Writes every option unconditionally, including copy files while it is disabled. The format
	 * index is -1 when nothing is selected, and the detail level is saved as the ordinal of
	 * MINIMUM or FULL, which restoreOptions reads back.
	 */
	public void rememberOptions(IDialogSettings publishDialogSettings) {
		publishDialogSettings.put(GENERATE_DIAGRAMS_OPTION_KEY, _generateDiagramCheckBox.getSelection());
		publishDialogSettings.put(DIAGRAM_FILE_FORMAT_KEY, _fileFormatCombo.getSelectionIndex());
		publishDialogSettings.put(DISPLAY_ICONS_OPTION_KEY, _displayIconsCheckBox.getSelection());
		publishDialogSettings.put(PREVIEW_OUTPUT_KEY, _previewOutputCheckBox.getSelection());
		publishDialogSettings.put(CLEAN_DEST_KEY, _cleanDestCheckBox.getSelection());
		publishDialogSettings.put(SORT_ALPHABETICAL_KEY, _sortAlphabeticallyCheckBox.getSelection());
		publishDialogSettings.put(CREATE_LINKS_KEY, _createLinksCheckBox.getSelection());
		publishDialogSettings.put(COPY_FILES_KEY, _copyFilesCheckBox.getSelection());

		PublishDetailLevel detailLevel = PublishDetailLevel.MINIMUM;
		if (_fullDetailRadioButton.getSelection()) {
			detailLevel = PublishDetailLevel.FULL;
		}
		
		// Stores true only when the Javadoc radio button is selected, matching how restoreOptions
		// reads NAV_STYLE_KEY.
		publishDialogSettings.put(NAV_STYLE_KEY, _javadocRadioButton.getSelection() );
		publishDialogSettings.put(LEVEL_OF_DETAIL_KEY, detailLevel.getOrdinal());

		outputFolderUIComponent.rememberOptions(publishDialogSettings);
	}

	/**
	 * Returns an empty map when the user declines to create a missing folder or the parent's
	 * checkDestDir rejects the path; callers must treat missing keys as an aborted publish. Both
	 * checks can open dialogs, so this is not a silent read.
	 */
	public HashMap getResults() {
		// Instantiate the map result
		HashMap result = new HashMap();
		
		// Read the selected output directory
		_directoryPath = outputFolderUIComponent.getResult();

		// Check the validity of the Destination directory path
		if (validateDestDir() == false) {
			return result;
		}

		// Check the specified destination directory
		if (_parent.checkDestDir(_directoryPath, _cleanDestCheckBox.getSelection()) == false) {
			return result;
		}
		
		// Generate the diagrams on the page?
		result.put("EXTRACTING_DIAGRAMS", //$NON-NLS-1$
			new Boolean(_generateDiagramCheckBox.getSelection()) );
		
		// The Image format
		int selectedIndex = _fileFormatCombo.getSelectionIndex();
		// When nothing is selected the index is -1 and DIAGRAM_FORMAT is left out; the item text
		// is the format name from setDefaultSettings, resolved back to its ImageFileFormat.
		if (selectedIndex >= 0) {
			result.put("DIAGRAM_FORMAT", ImageFileFormat //$NON-NLS-1$
				.resolveImageFormat(_fileFormatCombo.getItem(selectedIndex)));
		}
		
		// Use the icons on the documentation?
		result.put("USING_ICONS", new Boolean(_displayIconsCheckBox.getSelection())); //$NON-NLS-1$
		
		// Preview the output
		result.put("PREVIEW_OUTPUT", new Boolean(_previewOutputCheckBox.getSelection())); //$NON-NLS-1$
		
		// Use Javadoc style navigation?
		result.put("NAV_STYLE", new Boolean(_javadocRadioButton.getSelection())); //$NON-NLS-1$
		
		// Sort ordering
		if (_sortAlphabeticallyCheckBox.getSelection()) {
			// Sorting is reported as one of two strings: alphabetical when checked, storage order
			// otherwise.
			result.put("SORT_ORDER", "alphabetical"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			result.put("SORT_ORDER", "storage"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Create links?
		result.put("CREATE_LINKS", new Boolean(_createLinksCheckBox.getSelection())); //$NON-NLS-1$
		
		// Copy files?
		result.put("COPY_FILES", new Boolean(_copyFilesCheckBox.getSelection())); //$NON-NLS-1$
		
		// Folder for the output
		result.put("OUTPUT_PATH", _directoryPath); //$NON-NLS-1$
		
		// Folder for the html content
		StringBuffer buff = new StringBuffer(_directoryPath.length()
				+ File.separator.length() + "content/".length()); //$NON-NLS-1$
		// With an output path of /out on a system using / as separator this gives /out/content/;
		// the trailing / is literal whatever the platform separator is.
		buff.append(_directoryPath).append(File.separator).append("content/"); //$NON-NLS-1$
		result.put("CONTENT_PATH", buff.toString()); //$NON-NLS-1$
		
		// Folder for the image content
		buff.delete(0, buff.length());
		// The same buffer is emptied and reused to build the images folder path in the same way.
		buff.append(_directoryPath).append(File.separator).append("images/"); //$NON-NLS-1$
		result.put("IMAGES_PATH", buff.toString()); //$NON-NLS-1$
		
		// The level of details
		PublishDetailLevel selectedDetailLevel = PublishDetailLevel.MINIMUM;
		// Minimum detail unless the full-detail radio button is selected, the same rule that
		// rememberOptions uses.
		if (_fullDetailRadioButton.getSelection()) {
			selectedDetailLevel = PublishDetailLevel.FULL;
		}
		result.put("DETAIL_LEVEL", selectedDetailLevel); //$NON-NLS-1$
		
		return result;
	}

	/**
	 * Enables the format combo and its label only while diagram generation is checked.
	 */
	private void updateFileFormatControls() {
		boolean enabled = _generateDiagramCheckBox.getSelection();
		_fileFormatCombo.setEnabled(enabled);
		_diagramFormatLabel.setEnabled(enabled);
	}

	/**
	 * A path passes when it is non-empty and exists. Otherwise the user is asked whether to create
	 * it: yes replaces _directoryPath with the value FileUtility.createDir returns and still
	 * returns true, and no returns false.
	 */
	public boolean validateDestDir() {
		boolean result = true;
		
		// Check that a valid destination directory has been provided
		boolean destDirOK = true;
		if ((_directoryPath == null) || (_directoryPath.equals(""))) { //$NON-NLS-1$
			destDirOK = false;
		}
		else {
			File outDir = new File(_directoryPath);
			if (outDir.exists() == false) {
				destDirOK = false;
			}
		}
	
		if (!destDirOK) {
			String message = NLS.bind(Messages.CREATE_NEW_FOLDER_MESSAGE, _directoryPath);
			// TextProcessor.process prepares the message for bidirectional text before it is
			// shown.
			String processed = TextProcessor.process(message);
			boolean bCreateDirectory = MessageDialog.openQuestion(_parent.getShell(), _parent.getTitle(), processed);
			if (bCreateDirectory) {
				_directoryPath = FileUtility.createDir(_directoryPath);
			} else {
				result = false;
			}			
		}
		
		return result;
	}

	/**
	 * Keeps the format controls in step with the generate-diagram checkbox on each user click.
	 */
	private final class GenerateDiagramButtonSelectionListener extends SelectionAdapter {

		public void widgetSelected(SelectionEvent event) {
			updateFileFormatControls();
		}
		
	}

	/**
	 * Builds the results through getResults, which may show dialogs, and copies only the listed
	 * keys with non-null values into the context. After a failed folder check the map is empty, so
	 * the context is left unchanged; DIAGRAM_FORMAT is skipped when no format is selected.
	 */
	public void updateContextWithValues(IPublisherContext context) {
		HashMap generalUIResults = getResults();
		
		ArrayList keys = new ArrayList();
		
		keys.add("EXTRACTING_DIAGRAMS"); //$NON-NLS-1$
		keys.add("DIAGRAM_FORMAT"); //$NON-NLS-1$
		keys.add("NAV_STYLE"); //$NON-NLS-1$
		keys.add("SORT_ORDER"); //$NON-NLS-1$
		keys.add("CREATE_LINKS"); //$NON-NLS-1$
		keys.add("COPY_FILES"); //$NON-NLS-1$
		keys.add("USING_ICONS"); //$NON-NLS-1$
		keys.add("PREVIEW_OUTPUT"); //$NON-NLS-1$
		keys.add("OUTPUT_PATH"); //$NON-NLS-1$
		keys.add("CONTENT_PATH"); //$NON-NLS-1$
		keys.add("IMAGES_PATH"); //$NON-NLS-1$
		keys.add("DETAIL_LEVEL"); //$NON-NLS-1$
		
		// A key with no value in the map is skipped, so its existing context value is kept.
		for (int i = 0; i < keys.size(); i++) {
			String key = (String)keys.get(i);
			Object value = generalUIResults.get(key);
			if (value != null) {
				context.setPropertyValue(key, value);
			}
		}
	}

}
