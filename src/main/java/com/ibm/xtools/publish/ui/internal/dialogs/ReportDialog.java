package com.ibm.xtools.publish.ui.internal.dialogs;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.ReportManifestInfo;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.common.ui.util.WindowUtil;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Presents a Report Selection dialog that allows the user to customize the options for the report
 * that will be generated as well as to provide a target file to store it in. The dialog will
 * remember the last selections that the user made and bring them up on open.
 */
public class ReportDialog
	extends PublishDialogBase {
	/**
	 * Column index for the file extension column in the reports table
	 */
	private static final int COLUMN_FILE_EXTENSION = 0;

	/**
	 * Column index for the name column in the reports table
	 */
	private static final int COLUMN_NAME = 1;

	/**
	 * Column index for the description column in the reports table
	 */
	private static final int COLUMN_DESCRIPTION = 2;

	/**
	 * The input dialog's minimum height in DLUs. The dialog will always open at least at that size.
	 * Enough space must be available in the layout so that every control is usable.
	 */
	private static final int MIN_HEIGHT = 235;

	/**
	 * The input dialog's minimum width in DLUs. The dialog will always open at least at that size.
	 * Enough space must be available in the various components so that every component is usable.
	 */
	private static final int MIN_WIDTH = 270;

	/**
	 * The input dialog's maximum height in DLUs. The dialog may open at or less than that height --
	 * it would only open greater if the minimum size of the dialog requires it to be.
	 */
	private static final int MAX_INITIAL_HEIGHT = 270;

	/**
	 * The input dialog's maximum width in DLUs. The dialog may open at or less than that width --
	 * it would only open greater if the minimum size of the dialog requires it to be.
	 */
	private static final int MAX_INITIAL_WIDTH = 460;

	/**
	 * Help context ID associated with this dialog
	 */
	private static final String DIALOG_HELP_ID =
		"com.ibm.xtools.publish.cshelp.reportpublishdb";//$NON-NLS-1$

	/**
	 * The key in the dialog settings section that holds the settings used by this dialog as entry
	 */
	private static final String REPORT_DIALOG_SETTINGS_KEY = "ReportDialog.Settings";//$NON-NLS-1$

	/**
	 * The key prefix for storing the index of the last selected file path for a given report
	 */
	private static final String PREVIOUS_SELECTED_FILE_KEY = "PreviousSelectedPath";//$NON-NLS-1$

	/**
	 * The key prefix for storing the previously used file paths for a given report, so that they
	 * can be restored when the dialog is opened again
	 */
	private static final String PREVIOUS_FILES_KEY = "PreviousPaths";//$NON-NLS-1$

	/**
	 * The key to use for storing the width of the dialog between invocations
	 */
	private static final String DIALOG_WIDTH_KEY = "Width";//$NON-NLS-1$

	/**
	 * The key to use for storing the height of the dialog between invocations
	 */
	private static final String DIALOG_HEIGHT_KEY = "Height";//$NON-NLS-1$

	/**
	 * The key to use for storing the last selected report name
	 */
	private static final String PREVIOUS_REPORT_NAME = "PreviousReportName";//$NON-NLS-1$

	/**
	 * The key to use for storing the values of the preview output check box
	 */
	private static final String PREVIEW_OUTPUT_KEY = "PreviewOutput";//$NON-NLS-1$

	/**
	 * The key to use for storing the value of the clean destination directory check box
	 */
	private static final String CLEAN_DEST_KEY = "CleanDestDir";//$NON-NLS-1$

	/**
	 * The publisher context which knows information about the way to perform the publisher tasks
	 */
	private IPublisherContext myPublishContext;

	/**
	 * Stores the collection of available reports that have been passed in to this input dialog by
	 * its creator
	 */
	private Collection myAvailableReports;

	/**
	 * Holds the currently selected file path for the report file to be generated
	 */
	private String myFilePath = null;

	/**
	 * Combo widget for the files' paths. It is populated with the user's previous selections as
	 * well as the report file full path the user selects using the Browse button.
	 */
	private Combo myFilesCombo;

	/**
	 * Table viewer that presents the information about the available reports to the developer. The
	 * table viewer allows the sorting of the data using any of the columns that exists and makes
	 * the previews of the descriptions easier and more pleasant
	 */
	private TableViewer myReportsTableViewer;

	/**
	 * Preview output check box
	 */
	private Button myPreviewOutputCheckBox;

	/**
	 * Clean destination directory check box
	 */
	private Button myCleanDestCheckBox;

	/**
	 * Sorter responsible for sorting and presenting the reports based on their type
	 */
	private ReportInfoSorter myFileExtensionSorter;

	/**
	 * Sorter responsible for sorting and presenting the reports based on their name
	 */
	private ReportInfoSorter myNameSorter;

	/**
	 * Sorter responsible for sorting and presenting the reports based on their description
	 */
	private ReportInfoSorter myDescriptionSorter;

	/**
	 * Constructor for a new Report Dialog instance
	 * 
	 * @param parentShell
	 *            Parent shell of this modal dialog.
	 * @param context
	 *            Publisher context which knows everything about the publishing process
	 * @param reportsInfo
	 *            Info regarding the available reports that will be presented to this dialog.
	 */
	public ReportDialog(Shell parentShell, IPublisherContext context, Collection reportsInfo) {
		super(parentShell);

		setShellStyle(getShellStyle() | SWT.RESIZE);

		Assert.isNotNull(context);
		myPublishContext = context;

		Assert.isNotNull(reportsInfo);

		// Check the format of the incoming reports information data structure
		Iterator iter = reportsInfo.iterator();
		while (iter.hasNext()) {
			Object curReportInfoObj = iter.next();

			Assert.isTrue(curReportInfoObj instanceof ReportManifestInfo,
				"ReportDialog received a reportsInfo collection with an invalid type.");//$NON-NLS-1$
		}

		myAvailableReports = reportsInfo;
	}

	/**
	 * Returns the file path that the user specified on the dialog
	 */
	public String getFilePath() {
		return myFilePath;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		// Set the title of the dialog
		newShell.setText(title);

		// Set the shell icon
		ImageDescriptor imageDesc =
			PublishUIPlugin.imageDescriptorFromPlugin(PublishUIPlugin.getPluginId(),
				"icons/Reporting.gif");//$NON-NLS-1$
		if (imageDesc != null) {
			Image dlgIcon = imageDesc.createImage();
			if (dlgIcon != null)
				newShell.setImage(dlgIcon);
		}
	}

	/* (non-Javadoc)
	 * Computes the initial size from the default size, the previously saved size and the
	 * minimum and maximum sizes.
	 */
	protected Point getInitialSize() {
		Point defaultSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);

		int maxInitialWidth = convertHorizontalDLUsToPixels(MAX_INITIAL_WIDTH);
		int maxInitialHeight = convertVerticalDLUsToPixels(MAX_INITIAL_HEIGHT);
		if (defaultSize.x > maxInitialWidth)
			defaultSize.x = maxInitialWidth;
		if (defaultSize.y > maxInitialHeight)
			defaultSize.y = maxInitialHeight;

		// Try to restore previous dialog's size
		IDialogSettings publishDialogSettings = retrieveDialogSettingsObject();
		if (publishDialogSettings != null) {
			if (publishDialogSettings.get(DIALOG_WIDTH_KEY) != null)
				defaultSize.x = publishDialogSettings.getInt(DIALOG_WIDTH_KEY);
			if (publishDialogSettings.get(DIALOG_HEIGHT_KEY) != null)
				defaultSize.y = publishDialogSettings.getInt(DIALOG_HEIGHT_KEY);
		}

		// Now validate the dialog's size is at least as large as its minimum size. This
		// validation must happen last because we do not want to enter a state where a
		// control is pushed off the display area of the dialog -- the user could not be
		// able to interact with such a control in any way.
		int minWidth = convertHorizontalDLUsToPixels(MIN_WIDTH);
		int minHeight = convertVerticalDLUsToPixels(MIN_HEIGHT);
		if (defaultSize.x < minWidth)
			defaultSize.x = minWidth;
		if (defaultSize.y < minHeight)
			defaultSize.y = minHeight;

		return defaultSize;
	}

	/**
	 * @see Dialog#createDialogArea(Composite)
	 * @return Control The dialog's composite
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		_workbench.getHelpSystem().setHelp(composite, DIALOG_HELP_ID);

		// Apply the font of the dialog's parent
		initializeDialogUnits(composite);

		Composite reportSelectionArea = createReportSelectionArea(composite);
		Composite optionsArea = createOptionsArea(composite);
		Composite folderSelectionArea = createFolderSelectionArea(composite);

		// Set the layout data for the controls on the dialog
		GridData data = new GridData(GridData.FILL_BOTH);
		reportSelectionArea.setLayoutData(data);

		data = new GridData(GridData.FILL_HORIZONTAL);
		optionsArea.setLayoutData(data);

		data = new GridData(GridData.FILL_HORIZONTAL);
		folderSelectionArea.setLayoutData(data);

		// Select the first report by default, then try to restore the settings that the user
		// chose the last time around.
		setDefaultSettings();
		restorePreviousSettings();

		return composite;
	}

	private Composite createOptionsArea(Composite parent) {
		Font font = parent.getFont();

		Group optionsGroup = new Group(parent, SWT.SHADOW_ETCHED_IN);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		optionsGroup.setLayout(layout);
		optionsGroup.setFont(font);
		optionsGroup.setText(Messages.PUB_DLG_OPTIONS_GROUP);

		myPreviewOutputCheckBox = new Button(optionsGroup, SWT.CHECK);
		myPreviewOutputCheckBox.setText(Messages.PUB_DLG_PREVIEW_OUTPUT);
		myPreviewOutputCheckBox.setFont(font);

		myCleanDestCheckBox = new Button(optionsGroup, SWT.CHECK);
		myCleanDestCheckBox.setText(Messages.PUB_DLG_CLEAN_DESTINATION);
		myCleanDestCheckBox.setFont(font);

		GridData data = new GridData();
		data.horizontalSpan = 2;
		myPreviewOutputCheckBox.setLayoutData(data);

		data = new GridData();
		data.horizontalSpan = 2;
		myCleanDestCheckBox.setLayoutData(data);

		return optionsGroup;
	}

	private Composite createFolderSelectionArea(Composite parent) {
		Font font = parent.getFont();

		// Create the inner composite that will hold the folder selection. It has two columns:
		// the label spans both of them, followed by a row with the combo and the browse button
		Composite folderSelectionComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		folderSelectionComposite.setLayout(layout);

		// Create the controls for the folder selection section
		Label folderSelectionLabel = new Label(folderSelectionComposite, SWT.NONE);
		String folderSelectionLabelText = Messages.REPORT_DLG_FILE_SELECTION_LABEL;
		folderSelectionLabel.setText(folderSelectionLabelText);
		folderSelectionLabel.setFont(font);

		// Create the read-only combo control for the files' paths. This combo shall be populated
		// with the selections that the user has made previously and with the one selected using
		// the Browse button
		myFilesCombo = new Combo(folderSelectionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		myFilesCombo.setFont(font);

		Button browseButton = new Button(folderSelectionComposite, SWT.PUSH);
		String browseButtonText = Messages.REPORT_DLG_BROWSE_BUTTON_LABEL;
		browseButton.setText(browseButtonText);
		browseButton.setFont(font);
		browseButton.addSelectionListener(new BrowseButtonSelectionListener());

		// Layout the controls
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		folderSelectionLabel.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 100;
		myFilesCombo.setLayoutData(gridData);

		gridData = WindowUtil.makeButtonData(browseButton);
		browseButton.setLayoutData(gridData);

		return folderSelectionComposite;
	}

	private Composite createReportSelectionArea(Composite parent) {
		Font font = parent.getFont();

		// Create a composite that will hold the controls for the reports section
		Composite reportSelectionComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		reportSelectionComposite.setLayout(layout);

		// Create the label
		Label reportSelectionLabel = new Label(reportSelectionComposite, SWT.NONE);
		String folderSelectionLabelText = Messages.REPORT_DLG_REPORT_SELECTION_LABEL;
		reportSelectionLabel.setText(folderSelectionLabelText);
		reportSelectionLabel.setFont(font);

		// Create the table that will present the available reports to the developer and allow
		// him/her to make the selection for the report that they want to generate
		Table reportsTable = createReportSelectionTable(reportSelectionComposite);
		reportsTable.setFont(font);

		myReportsTableViewer = new TableViewer(reportsTable);
		myReportsTableViewer.setContentProvider(new ReportInfoContentProvider());
		myReportsTableViewer.setLabelProvider(new ReportInfoLabelProvider());
		myReportsTableViewer.setInput(myAvailableReports);

		// Pack all columns on the table
		TableColumn[] columns = reportsTable.getColumns();
		for (int index = 0; index < columns.length; index++)
			columns[index].pack();

		// Layout the controls
		GridData gridData = new GridData();
		reportSelectionLabel.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_BOTH);
		reportsTable.setLayoutData(gridData);

		return reportSelectionComposite;
	}

	private Table createReportSelectionTable(Composite parent) {
		Table reportsTable = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION
			| SWT.H_SCROLL | SWT.V_SCROLL);
		reportsTable.setHeaderVisible(true);

		TableColumn column = new TableColumn(reportsTable, SWT.LEFT, COLUMN_FILE_EXTENSION);
		column.setText(Messages.REPORT_DLG_COLUMN_TITLE_TYPE);
		column.addSelectionListener(new ReportTableColumnSelection(COLUMN_FILE_EXTENSION));

		column = new TableColumn(reportsTable, SWT.LEFT, COLUMN_NAME);
		column.setText(Messages.REPORT_DLG_COLUMN_TITLE_NAME);
		column.addSelectionListener(new ReportTableColumnSelection(COLUMN_NAME));

		column = new TableColumn(reportsTable, SWT.LEFT, COLUMN_DESCRIPTION);
		column.setText(Messages.REPORT_DLG_COLUMN_TITLE_DESCRIPTION);
		column.addSelectionListener(new ReportTableColumnSelection(COLUMN_DESCRIPTION));

		reportsTable.addSelectionListener(new ReportsTableSelectionListener());

		return reportsTable;
	}

	protected ReportInfoSorter getReportColumnSorter(int column) {
		ReportInfoSorter tableSorter = null;

		// Depending on the column used, we need to apply the appropriate sorter. Note that this
		// method is called whenever a certain column is clicked on
		switch (column) {
			case COLUMN_FILE_EXTENSION:
				if (myFileExtensionSorter == null)
					myFileExtensionSorter = new ReportInfoSorter(COLUMN_FILE_EXTENSION);
				tableSorter = myFileExtensionSorter;
				break;
			case COLUMN_NAME:
				if (myNameSorter == null)
					myNameSorter = new ReportInfoSorter(COLUMN_NAME);
				tableSorter = myNameSorter;
				break;
			case COLUMN_DESCRIPTION:
				if (myDescriptionSorter == null)
					myDescriptionSorter = new ReportInfoSorter(COLUMN_DESCRIPTION);
				tableSorter = myDescriptionSorter;
				break;
		}

		return tableSorter;
	}

	@Override
	public boolean close() {
		// Release references to objects that we do no longer need in order to ensure that in case
		// a developer keeps a reference to this dialog we do not prevent the garbage collector
		// from working
		myAvailableReports = null;
		myPublishContext = null;

		return super.close();
	}

	@Override
	protected void okPressed() {
		// Get the file path that the developer has selected in the combo box
		int selectedIndex = myFilesCombo.getSelectionIndex();
		if (selectedIndex >= 0) {
			myFilePath = myFilesCombo.getItem(selectedIndex);
		}

		if (!validateDest()) {
			/* bad dest */
			return;
		}

		// Check the destination directory, cleaning it if the check box is selected
		IPath path = new Path(myFilePath);
		if (!checkDestDir(path.removeLastSegments(1).toOSString(), myCleanDestCheckBox
			.getSelection())) {
			// also bad dest dir ask user again
			return;
		}

		// If we get to this point the user has made a valid destination selection
		rememberDialogSettings();

		// Now pass the properties of the selected report and the user's choices
		// to the publish context
		ReportManifestInfo selectedReport = getCurrentReportSelection();

		Iterator namesIter = selectedReport.getPropertyNames().iterator();
		while (namesIter.hasNext()) {
			String curPropertyName = (String) namesIter.next();
			String curPropertyValue = selectedReport.getPropertyValue(curPropertyName);

			myPublishContext.setPropertyValue(curPropertyName, curPropertyValue);
		}

		File reportFileFullPath = new File(myFilePath);
		String reportFileName = reportFileFullPath.getName();
		myPublishContext.setPropertyValue("OUTPUT_FILE",//$NON-NLS-1$
			reportFileName);

		String reportDir = reportFileFullPath.getParent();
		myPublishContext.setPropertyValue("OUTPUT_PATH", reportDir);//$NON-NLS-1$

		StringBuffer buff =
			new StringBuffer(reportDir.length() + File.separator.length()
				+ "content/".length());//$NON-NLS-1$
		buff.append(reportDir).append(File.separator).append(
			"content/");//$NON-NLS-1$
		myPublishContext.setPropertyValue("CONTENT_PATH", buff//$NON-NLS-1$
			.toString());

		buff.delete(0, buff.length());
		buff.append(reportDir).append(File.separator).append(
			"images/");//$NON-NLS-1$
		myPublishContext.setPropertyValue("IMAGES_PATH", buff//$NON-NLS-1$
			.toString());

		myPublishContext.setPropertyValue("PREVIEW_OUTPUT",//$NON-NLS-1$
			new Boolean(myPreviewOutputCheckBox.getSelection()));

		myPublishContext.setPropertyValue("OVERVIEW_FILE",//$NON-NLS-1$
			"index.html");//$NON-NLS-1$

		super.okPressed();
	}

	private boolean validateDest() {
		boolean destFileOK = true;

		if (myFilePath == null) {
			destFileOK = false;
		} else {
			File outFile = new File(myFilePath);
			if (outFile.exists()) {
				if (!outFile.canWrite()) {
					destFileOK = false;
				}
			} else {
				String parentDirPath = outFile.getParent();
				File parentDir = new File(parentDirPath);
				if (!parentDir.exists()) {
					parentDir.mkdirs();
				}
			}
		}

		// If the destination folder is incorrect report error
		if (!destFileOK) {
			MessageBox messageBox = new MessageBox(getParentShell(), SWT.ICON_ERROR
				| SWT.OK);
			messageBox.setMessage(Messages.INVALID_DEST_FILE);
			messageBox.setText(title);
			messageBox.open();
		}

		return destFileOK;
	}

	/**
	 * Returns the report that is currently selected by the user. This method is expected to be
	 * called only when there is a selection (i.e. this method will assert if there is nothing
	 * selected in the "Reports" table).
	 */
	private ReportManifestInfo getCurrentReportSelection() {
		ReportManifestInfo reportManifestInfo = null;
		Table reportsTable = myReportsTableViewer.getTable();

		// Get the selected report. There should be only one item selected on the reports table
		int selectedReportIndex = reportsTable.getSelectionIndex();
		Assert.isTrue(selectedReportIndex != -1,
			"There must be a report selected in the report dialog.");//$NON-NLS-1$

		TableItem selectedItem = reportsTable.getItem(selectedReportIndex);
		Object selectedObj = selectedItem.getData();
		Assert.isTrue(selectedObj != null && selectedObj instanceof ReportManifestInfo,
			"Invalid data in reports table");//$NON-NLS-1$

		reportManifestInfo = (ReportManifestInfo) selectedObj;

		return reportManifestInfo;
	}

	private void setDefaultSettings() {
		// Select the first item in the reports table
		Table reportsTable = myReportsTableViewer.getTable();
		reportsTable.setSelection(0);

		// Set the preview output check box to the value held by the publish context
		Object previewOutput =
			myPublishContext.getPropertyValue("PREVIEW_OUTPUT");//$NON-NLS-1$
		Assert.isTrue(previewOutput instanceof Boolean);
		myPreviewOutputCheckBox.setSelection(((Boolean) previewOutput).booleanValue());
	}

	private void restorePreviousSettings() {
		IDialogSettings publishDialogSettings = retrieveDialogSettingsObject();

		// If there are no settings available, keep the default states for all the controls
		// within the dialog
		if (publishDialogSettings == null)
			return;

		restoreSelectedReport(publishDialogSettings);
		restoreFilesComboBox(publishDialogSettings);
		restoreOptions(publishDialogSettings);
	}

	private void restoreSelectedReport(IDialogSettings publishDialogSettings) {
		// Get the name of the previously selected report and select the report
		// whose name matches the one that was saved.
		String previousReportName = publishDialogSettings.get(PREVIOUS_REPORT_NAME);
		if (previousReportName == null)
			return;

		int selectReportIndex = -1;
		TableItem[] reportItems = myReportsTableViewer.getTable().getItems();

		for (int index = 0; index < reportItems.length && selectReportIndex == -1; index++) {
			Object curDataObj = reportItems[index].getData();

			if (curDataObj != null && curDataObj instanceof ReportManifestInfo) {
				ReportManifestInfo curReportInfo = (ReportManifestInfo) curDataObj;

				if (curReportInfo.getPropertyValue("name")//$NON-NLS-1$
					.compareTo(previousReportName) == 0) {
					selectReportIndex = index;
				}
			}
		}

		if (selectReportIndex != -1)
			myReportsTableViewer.getTable().setSelection(selectReportIndex);

		if (publishDialogSettings.get(PREVIEW_OUTPUT_KEY) != null)
			myPreviewOutputCheckBox.setSelection(publishDialogSettings.getBoolean(PREVIEW_OUTPUT_KEY));

		if (publishDialogSettings.get(CLEAN_DEST_KEY) != null)
			myCleanDestCheckBox.setSelection(publishDialogSettings.getBoolean(CLEAN_DEST_KEY));
	}

	private boolean restoreFilesComboBox(IDialogSettings publishDialogSettings) {
		// First of all clear the items from the combo
		myFilesCombo.removeAll();

		// The files combo box stores its data under a key that is unique to the selected
		// report, so only the files previously used for that report are shown
		ReportManifestInfo selectedReport = getCurrentReportSelection();
		if (selectedReport == null)
			return false;

		String selectedReportName =
			selectedReport.getPropertyValue("name");//$NON-NLS-1$
		if (selectedReportName == null)
			return false;

		String previousFilesKey = new StringBuilder(PREVIOUS_FILES_KEY).append(
			selectedReportName).toString();
		String previousSelectedFileKey =
			new StringBuilder(PREVIOUS_SELECTED_FILE_KEY).append(selectedReportName).toString();
		String[] previousFiles = publishDialogSettings.getArray(previousFilesKey);

		if (previousFiles == null)
			return false;

		// Now put the list of previously used files into the combo box
		myFilesCombo.setItems(previousFiles);
		if (myFilesCombo.getItemCount() == 0)
			return false;

		try {
			int selectionIndex = publishDialogSettings.getInt(previousSelectedFileKey);
			myFilesCombo.select(selectionIndex);
		} catch (NumberFormatException e) {
			Trace.catching(PublishUIPlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING,
				ReportDialog.class, e.getMessage(), e);

			// On error, default the selection to the first item in the files' paths Combo box
			myFilesCombo.select(0);
		}

		return true;
	}

	private void restoreOptions(IDialogSettings publishDialogSettings) {
		if (publishDialogSettings.get(PREVIEW_OUTPUT_KEY) != null)
			myPreviewOutputCheckBox.setSelection(publishDialogSettings.getBoolean(PREVIEW_OUTPUT_KEY));

		if (publishDialogSettings.get(CLEAN_DEST_KEY) != null)
			myCleanDestCheckBox.setSelection(publishDialogSettings.getBoolean(CLEAN_DEST_KEY));
	}

	/**
	 * Returns the settings associated with this dialog. The information returned is used by the
	 * dialog when it is opened after having been closed once, so that it comes up with the state
	 * that the developer left it in the last time around.
	 * 
	 * @return The settings associated with this dialog as a IDialogSettings object or <code>null</code>.
	 */
	private IDialogSettings retrieveDialogSettingsObject() {
		Assert.isNotNull(myFilesCombo);

		IDialogSettings dialogSettings = PublishUIPlugin.getInstance().getDialogSettings();
		if (dialogSettings == null)
			return null;

		IDialogSettings publishDialogSettings =
			dialogSettings.getSection(REPORT_DIALOG_SETTINGS_KEY);
		if (publishDialogSettings == null) {
			publishDialogSettings = dialogSettings.addNewSection(REPORT_DIALOG_SETTINGS_KEY);
		}

		return publishDialogSettings;
	}

	/**
	 * Saves the current selections on the dialog, so that they can be re-instated the next time the
	 * dialog opens.
	 */
	private void rememberDialogSettings() {
		IDialogSettings publishDialogSettings = retrieveDialogSettingsObject();

		// If we are unable to retrieve the settings for this dialog, simply return
		if (publishDialogSettings == null)
			return;

		rememberSelectedReport(publishDialogSettings);
		rememberFileCombBoxItems(publishDialogSettings);
		rememberOptions(publishDialogSettings);
		rememberDialogSize(publishDialogSettings);
	}

	/**
	 * Saves the current dialog's settings related to the selected report.
	 * 
	 * @param publishDialogSettings
	 *            Dialog settings that will remember the current settings for this dialog.
	 */
	private void rememberSelectedReport(IDialogSettings publishDialogSettings) {
		ReportManifestInfo selectedReport = getCurrentReportSelection();
		if (selectedReport == null)
			return;

		String selectedReportName =
			selectedReport.getPropertyValue("name");//$NON-NLS-1$

		// Now set the name of the currently selected report into the dialog settings
		if (selectedReportName != null)
			publishDialogSettings.put(PREVIOUS_REPORT_NAME, selectedReportName);

		// Remember the state of the options within the dialog
		publishDialogSettings.put(PREVIEW_OUTPUT_KEY, myPreviewOutputCheckBox.getSelection());
		publishDialogSettings.put(CLEAN_DEST_KEY, myCleanDestCheckBox.getSelection());
	}

	/**
	 * Saves the list of previously used files for the currently selected report. Also the index of
	 * the currently selected file path is remembered so that it is restored upon dialog re-open.
	 * 
	 * @param publishDialogSettings
	 *            Dialog settings that will remember the current settings for this dialog.
	 */
	private void rememberFileCombBoxItems(IDialogSettings publishDialogSettings) {
		// Retrieve the report name that will serve as the key for information about the previously
		// used files (combo box contents) and the last file that was selected by the user
		ReportManifestInfo selectedReport = getCurrentReportSelection();
		if (selectedReport == null)
			return;

		String selectedReportName =
			selectedReport.getPropertyValue("name");//$NON-NLS-1$
		if (selectedReportName == null)
			return;

		String previousFilesKey = new StringBuilder(PREVIOUS_FILES_KEY).append(
			selectedReportName).toString();
		String previousSelectedFileKey =
			new StringBuilder(PREVIOUS_SELECTED_FILE_KEY).append(selectedReportName).toString();
		String[] previousPaths = myFilesCombo.getItems();

		// If there are no paths in the combo box there is nothing to store
		if (previousPaths != null && previousPaths.length > 0) {
			publishDialogSettings.put(previousFilesKey, previousPaths);
			publishDialogSettings.put(previousSelectedFileKey, myFilesCombo.getSelectionIndex());
		}
	}

	private void rememberOptions(IDialogSettings publishDialogSettings) {
		// Remember the state of the options within the dialog
		publishDialogSettings.put(PREVIEW_OUTPUT_KEY, myPreviewOutputCheckBox.getSelection());
		publishDialogSettings.put(CLEAN_DEST_KEY, myCleanDestCheckBox.getSelection());
	}

	private void rememberDialogSize(IDialogSettings publishDialogSettings) {
		// Finally save the size of this dialog
		Point dialogSize = getShell().getSize();
		publishDialogSettings.put(DIALOG_WIDTH_KEY, dialogSize.x);
		publishDialogSettings.put(DIALOG_HEIGHT_KEY, dialogSize.y);
	}

	private final class ReportsTableSelectionListener
		implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
			// Act as if the OK button was pressed if the user double clicks in one of the selections
			// in the table
			okPressed();
		}

		public void widgetSelected(SelectionEvent e) {
			IDialogSettings publishDialogSettings = retrieveDialogSettingsObject();
			if (publishDialogSettings == null)
				return;

			// Remember the current file path, then try to restore the files previously used for
			// the newly selected report
			String prevFileName = myFilesCombo.getText();
			if (restoreFilesComboBox(publishDialogSettings))
				return;

			// Otherwise make a "best guess" for this new report: use the directory of the
			// previously shown file path together with the report's name and extension, add that
			// to the combo and select it
			if (prevFileName == null || prevFileName.length() == 0)
				return;
			if (!(e.item instanceof TableItem))
				return;

			// Get the item that was selected within the report table
			TableItem selItem = (TableItem) e.item;
			if (!(selItem.getData() instanceof ReportManifestInfo))
				return;

			// Cast the data object to the Report associated with this table item
			ReportManifestInfo selReport = (ReportManifestInfo) selItem.getData();

			String selReportName = selReport.getPropertyValue("name");//$NON-NLS-1$
			if (selReportName == null)
				return;

			// Use the previous file name to get the directory for this new report selection
			IPath prevPath = new Path(prevFileName).removeLastSegments(1);
			IPath defaultName = prevPath.append(selReportName);

			// Append the file extension of the report type
			String selReportExt =
				selReport.getPropertyValue("outFileExt");//$NON-NLS-1$
			if (selReportExt != null)
				defaultName = defaultName.addFileExtension(selReportExt);

			// Finally, add the default name to the combo box and select it
			String osName = defaultName.toOSString();

			myFilesCombo.add(osName);
			int newElementIndex = myFilesCombo.indexOf(osName);
			if (newElementIndex != -1)
				myFilesCombo.select(newElementIndex);
		}
	}

	private final class ReportTableColumnSelection
		extends SelectionAdapter {
		private ReportTableColumnSelection(int sortColumn) {
			mySortColumn = sortColumn;
		}

		public void widgetSelected(SelectionEvent e) {
			myReportsTableViewer.setSorter(getReportColumnSorter(mySortColumn));
		}

		private final int mySortColumn;
	}

	private final class ReportInfoContentProvider
		implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			// Simply convert the collection elements to an array
			Assert.isNotNull(myReportInfoCollection);
			return myReportInfoCollection.toArray();
		}

		public void dispose() {
			// Release the reference to the reports collection
			myReportInfoCollection = null;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Clear the collection until we are sure that we are provided with another one
			myReportInfoCollection = null;

			if (newInput != null && newInput instanceof Collection)
				myReportInfoCollection = (Collection) newInput;
		}

		private Collection myReportInfoCollection;
	}

	/**
	 * Report label provider implementation. The label provider is in charge of knowing about the
	 * columns of the reports table and making sure that the appropriate image and text is shown for
	 * the each individual report.
	 */
	private final class ReportInfoLabelProvider
		extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			// No images will be shown for the first three columns of the Reports table. Hence,
			// simply return null and show nothing
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			Assert.isTrue(element instanceof ReportManifestInfo);
			ReportManifestInfo reportInfo = (ReportManifestInfo) element;

			// Determine the property name that needs to be shown on the column with the given index
			String property = null;

			switch (columnIndex) {
				case COLUMN_FILE_EXTENSION:
					property = "outFileExt";//$NON-NLS-1$
					break;

				case COLUMN_NAME:
					property = "name";//$NON-NLS-1$
					break;

				case COLUMN_DESCRIPTION:
					property = "description";//$NON-NLS-1$
					break;
			}

			return reportInfo.getPropertyValue(property);
		}
	};

	/**
	 * The report sorter implementation. It compares reports by the property shown in the
	 * column it was created for.
	 */
	private final class ReportInfoSorter
		extends ViewerSorter {
		public ReportInfoSorter(int column) {
			myColumToSortOn = column;
		}

		public int compare(Viewer viewer, Object e1, Object e2) {
			Assert.isTrue(e1 instanceof ReportManifestInfo && e2 instanceof ReportManifestInfo);

			ReportManifestInfo reportInfo1 = (ReportManifestInfo) e1;
			ReportManifestInfo reportInfo2 = (ReportManifestInfo) e2;

			String compareProperty = null;

			switch (myColumToSortOn) {
				case COLUMN_FILE_EXTENSION:
					compareProperty = "outFileExt";//$NON-NLS-1$
					break;

				case COLUMN_NAME:
					compareProperty = "name";//$NON-NLS-1$
					break;

				case COLUMN_DESCRIPTION:
					compareProperty = "description";//$NON-NLS-1$
					break;
			}

			return compareProperty(reportInfo1, reportInfo2, compareProperty);
		}

		private int compareProperty(ReportManifestInfo reportInfo1, ReportManifestInfo reportInfo2,
				String property) {
			if (reportInfo1 == reportInfo2)
				return 0;
			if (reportInfo1 == null)
				return -1;
			if (reportInfo2 == null)
				return 1;

			String property1 = reportInfo1.getPropertyValue(property);
			String property2 = reportInfo2.getPropertyValue(property);

			if (property1 == property2)
				return 0;
			if (property1 == null)
				return -1;
			if (property2 == null)
				return 1;

			return property1.compareTo(property2);
		}

		/**
		 * Index information of the report column to sort on.
		 */
		private int myColumToSortOn = COLUMN_FILE_EXTENSION;
	}

	/**
	 * The browse button selection listener implementation.
	 */
	private final class BrowseButtonSelectionListener
		extends SelectionAdapter {
		public void widgetSelected(SelectionEvent event) {
			FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);

			// Get the current file path string and try to make it a valid directory for this
			// dialog's file path. This may not work all the times, but if the path can be converted
			// into a valid existing directory, then we snap to that location
			String curFile = myFilesCombo.getText();

			File file = new File(curFile);
			String curDirectory = file.getParent();
			if (curDirectory != null && curDirectory.length() != 0) {
				File path = new File(curDirectory);
				if (path.exists() && path.isDirectory())
					fileDialog.setFilterPath(path.toString());
			}

			// Get the current file's name and preselect it if such a file exists
			String curFileName = file.getName();
			if (curFileName != null && curFileName.length() != 0) {
				if (file.exists() && file.isFile())
					fileDialog.setFileName(curFileName);
			}

			// Set the filter for the extension of the report file that will be generated
			ReportManifestInfo report = getCurrentReportSelection();
			String reportFileExtension =
				report.getPropertyValue("outFileExt");//$NON-NLS-1$

			String reportFilesFilter = new StringBuilder("*.").append(reportFileExtension)//$NON-NLS-1$
				.toString();
			String reportFilesNamePattern = Messages.REPORT_DLG_FILTER_NAME_PATTERN;
			String[] reportFilesNameArgs =
				new String[] {
					reportFileExtension.toUpperCase(),
					reportFileExtension.toLowerCase()
				};
			String reportFilesName = MessageFormat.format(reportFilesNamePattern, reportFilesNameArgs);

			String allFilesName = Messages.REPORT_DLG_ALL_FILES_FILTER_NAME;

			String[] filterExt = new String[] {
				reportFilesFilter,
				"*.*"//$NON-NLS-1$
			};
			String[] filterNames = new String[] {
				reportFilesName,
				allFilesName
			};

			fileDialog.setFilterExtensions(filterExt);
			fileDialog.setFilterNames(filterNames);

			// Finally try to open the dialog to get the file name
			String fileName = fileDialog.open();
			if (fileName == null)
				return;

			// Make sure that we append the report's extension at the end of the file in case that is
			// not yet present. Make sure to do this BEFORE trying to look for fileName in the list
			// of items as we're altering the original file name
			if (!fileName.toLowerCase().endsWith(
				new StringBuilder(".").append(reportFileExtension).toString()))//$NON-NLS-1$
			{
				fileName = new StringBuilder(fileName).append(".").append(reportFileExtension)//$NON-NLS-1$
					.toString();
			}

			// A newly browsed file that is not in the combo yet replaces the one added by an
			// earlier browse, if any
			int fileIndex = myFilesCombo.indexOf(fileName);
			if (fileIndex == -1) {
				if (myNewFileInsertIndex == -1) {
					myFilesCombo.add(fileName);
					myNewFileInsertIndex = myFilesCombo.indexOf(fileName);
				} else {
					boolean offByOneError = false;

					try {
						myFilesCombo.getItem(myNewFileInsertIndex);
					} catch (Exception e) {
						Trace.catching(PublishUIPlugin.getInstance(),
							PublishDebugOptions.EXCEPTIONS_CATCHING, ReportDialog.class, e
								.getMessage(), e);

						// We appear to be operating under an off by one error. Simply adding the
						// item to the combo will ensure that we get a new index that we can use
						offByOneError = true;
					}

					if (offByOneError) {
						myFilesCombo.add(fileName);
						myNewFileInsertIndex = myFilesCombo.indexOf(fileName);
					} else {
						myFilesCombo.setItem(myNewFileInsertIndex, fileName);
					}
				}

				fileIndex = myNewFileInsertIndex;
			}

			if (fileIndex != -1)
				myFilesCombo.select(fileIndex);
		}

		private int myNewFileInsertIndex = -1;
	}

	@Override
	protected String getTitle() {
		return Messages.REPORT_DLG_TITLE;
	}
}
