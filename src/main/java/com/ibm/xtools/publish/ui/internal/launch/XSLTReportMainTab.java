package com.ibm.xtools.publish.ui.internal.launch;

import com.ibm.xtools.modeler.ui.internal.contenttype.ModelerContentTypes;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;
import org.eclipse.uml2.uml.Package;

/**
 * Main tab for configuring XSLT Report Configurations
 */
public class XSLTReportMainTab
	extends AbstractLaunchConfigurationTab {

	// File extensions for report files
	private static final String XSL_EXTENSION = "xsl"; //$NON-NLS-1$
	/**
	 * The two report extensions are matched without a leading dot against
	 * IResource.getFileExtension(), and "*." is prepended for the file system dialog filters. The
	 * match is case-sensitive, so "XSL" is not treated as a report.
	 */
	private static final String XSLT_EXTENSION = "xslt"; //$NON-NLS-1$

	// Reference to the launch configuration being edited
	// Note: this is the configuration as it is currently set in
	// the dialog. This may not reflec what is currently saved
	// in the .launch file
	private XSLTReportConfigurationDescriptor descriptor;

	// UI Widgets
	private org.eclipse.swt.widgets.Text inputModelLocation;
	private org.eclipse.swt.widgets.Text inputModelElement;

	private org.eclipse.swt.widgets.Button builtInRadioButton;
	private org.eclipse.swt.widgets.Button locationRadioButton;

	private org.eclipse.swt.widgets.Text builtInReportName;
	private org.eclipse.swt.widgets.Text reportLocation;
	private org.eclipse.swt.widgets.Text outputLocation;

	// Listeners
	private ModifyListener outputLocationModifyListener;

	/**
	 * Dialog which allows selection of an output location for generated report.
	 */
	private class ReportOutputLocationDialog
		extends ElementTreeSelectionDialog {

		/**
		 * Text box under the workspace tree. It holds either the path of the selected resource or
		 * whatever the user types, so a folder or file that does not exist yet can be named.
		 */
		private Text locationText;
		/**
		 * Cached on every edit so the value is still readable after the dialog closes and its
		 * widgets are disposed. It stays null if the box was never edited.
		 */
		private String selectedLocation;

		/**
		 * Constructor. Calls super(...)
		 * @param parent
		 * @param labelProvider
		 * @param contentProvider
		 */
		public ReportOutputLocationDialog(
			Shell parent,
			ILabelProvider labelProvider,
			ITreeContentProvider contentProvider) {

			super(parent, labelProvider, contentProvider);
		}

		@Override
		protected Control createDialogArea(Composite parent) {

			Composite comp = (Composite)super.createDialogArea(parent);

			locationText = new Text(comp, SWT.BORDER);
			locationText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
			
			locationText.addModifyListener(new ModifyListener() {
	
				public void modifyText(ModifyEvent e) {
					
					// OK is enabled only while the box holds at least one character. No other
					// check is made on the typed location.
					if (locationText.getText().length() <= 0) {
						getButton(OK).setEnabled(false);
					}
					else {
						getButton(OK).setEnabled(true);
					}

					selectedLocation = locationText.getText();
				}});

			// Populate the location text box with the currently selected file
			getTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					ISelection selection = event.getSelection();
					if (selection instanceof IStructuredSelection) {
						// Every tree element comes from a WorkbenchContentProvider rooted at the
						// workspace, so the cast holds. An empty selection gives null and leaves
						// the typed text alone.
						IResource res =  (IResource)((IStructuredSelection) selection).getFirstElement();
						if (res != null) {
							// Workspace-relative with no leading slash, e.g. "/proj/out" becomes
							// "proj/out". The input model location is stored with the slash kept.
							locationText.setText(res.getFullPath().makeRelative().toString());
						}
					}
				}});

			return comp;
		}

		/**
		 * Returns the selected location
		 * @return The location selected by the user
		 */
		public String getSelectedLocation() {

			return selectedLocation;
		}
	}

	/**
	 * The groups are laid out top to bottom in call order. The report group must be created before
	 * handleDescriptorChanged runs, because enableReportType dereferences the browse button fields
	 * assigned there.
	 */
	public void createControl(Composite parent) {

		// Create the main composite
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		control.setLayout(new GridLayout());
		
		createInputGroup(control);

		createReportGroup(control);

		createOutputGroup(control);

		// Set the context-sensitive help for this tab
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.ibm.ccl.erf.cshelp.launchConfigXSLTMainTab"); //$NON-NLS-1$

		setControl(control);
	}
	
	/**
	 * Creates the input selection controls (model location + model element)
	 * @param parent
	 */
	private void createInputGroup(Composite parent) {

		// Input model location
		Group inputGroup = new Group(parent, SWT.NONE);
		inputGroup.setText(Messages.XSLTReportMainTab_inputGroup_text);
		inputGroup.setLayout(new GridLayout(3, false));
		inputGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		
		// Label
		Label label = new Label(inputGroup, SWT.NONE);
		label.setText(Messages.XSLTReportMainTab_inputGroup_locationLabel_text);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		// Text box
		inputModelLocation = new Text(inputGroup, SWT.BORDER);
		inputModelLocation.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// Add listener
		inputModelLocation.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Passes false so the handler does not write the text back into the box that
				// raised this event.
				handleInputLocationChanged(inputModelLocation.getText(), false);
			}});

		// Browse button
		createBrowseInputLocationButton(inputGroup);
		
		// Label
		label = new Label(inputGroup, SWT.NONE);
		label.setText(Messages.XSLTReportMainTab_inputGroup_modelElementLabel_text);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// Text box
		inputModelElement = new Text(inputGroup, SWT.BORDER | SWT.READ_ONLY);
		inputModelElement.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// Browse button
		createBrowseInputElementButton(inputGroup);
	}

	/**
	 * Creates the input location browse button
	 * @param composite The parent composite
	 * @return The button
	 */
	private Button createBrowseInputLocationButton(Composite composite) {

		Button browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText(Messages.XSLTReportMainTab_inputGroup_browseInputButton_text);
		browseButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		
		// Add listener
		browseButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleInputLocationButtonPressed();
			}
		});

		return browseButton;
	}

	/**
	 * Creates the input element browse button
	 * @param composite The parent composite
	 * @return The button
	 */
	private Button createBrowseInputElementButton(Composite composite) {

		browseInputElementButton = new Button(composite, SWT.PUSH);
		browseInputElementButton.setText(Messages.XSLTReportMainTab_inputGroup_browseElementButton_text);
		browseInputElementButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		// Add listener
		browseInputElementButton.addSelectionListener(new SelectionAdapter() {


			public void widgetSelected(SelectionEvent e) {
				handleInputElementButtonPressed();
			}
		});

		return browseInputElementButton;
	}

	/**
	 * Creates the report location controls
	 * 
	 * @param parent
	 */
	private void createReportGroup(Composite parent) {

		// Report group
		Group reportGroup = new Group(parent, SWT.NONE);
		reportGroup.setText(Messages.XSLTReportMainTab_reportGroup_text);
		reportGroup.setLayout(new GridLayout(3, false));
		reportGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		
		// Built-in report
		builtInRadioButton = new Button(reportGroup, SWT.RADIO);
		builtInRadioButton.setText(Messages.XSLTReportMainTab_reportGroup_builtInButton_text);
		builtInRadioButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// Add listener
		builtInRadioButton.addSelectionListener(getReportTypeSelectionListener());

		builtInReportName = new Text(reportGroup, SWT.BORDER | SWT.READ_ONLY);
		builtInReportName.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// Browse button
		createBrowseBuiltInReportButton(reportGroup);

		// Report location
		locationRadioButton = new Button(reportGroup, SWT.RADIO);
		locationRadioButton.setText(Messages.XSLTReportMainTab_reportGroup_locationRadioButton_text);
		locationRadioButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// Add listener
		locationRadioButton.addSelectionListener(getReportTypeSelectionListener());
		
		// Text box
		reportLocation = new Text(reportGroup, SWT.BORDER);
		GridData textBoxData = new GridData(GridData.FILL, GridData.FILL, true, false);
		// Spans the text and button columns of the 3-column grid, since this row has no browse
		// button of its own.
		textBoxData.horizontalSpan = 2;
		reportLocation.setLayoutData(textBoxData);
			
		// Add listener
		reportLocation.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				handleReportLocationChanged(reportLocation.getText(), false);
			}});
		
		// Browse buttons
		createReportGroupBrowseButtons(reportGroup);
	}
	
	/**
	 * Creates the built-in report browse button
	 *
	 * @param composite The parent composite
	 * @return The button
	 */
	private Button createBrowseBuiltInReportButton(Composite composite) {

		browseBuiltInReportButton = new Button(composite, SWT.PUSH);
		browseBuiltInReportButton.setText(Messages.XSLTReportMainTab_reportGroup_locationButton_text);
		browseBuiltInReportButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		// Add listener
		browseBuiltInReportButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleBuiltInReportLocationButtonPressed();
			}
		});

		return browseBuiltInReportButton;
	}

	/**
	 * Handler for report type change (i.e., built-in or location)
	 */
	private SelectionListener reportTypeSelectionListener;
	private Button browseWorkspaceReportButton;
	private Button browseFileSystemReportButton;
	private Button browseBuiltInReportButton;
	private Button browseInputElementButton;

	/**
	 * One lazily created listener is shared by both radio buttons. SWT notifies both the newly
	 * selected and the deselected radio, so a single click can run handleReportTypeChanged twice.
	 * That is harmless because the handler reads the current selection rather than the event.
	 */
	private SelectionListener getReportTypeSelectionListener() {

		if (reportTypeSelectionListener == null) {
		
			reportTypeSelectionListener = new SelectionAdapter() {
	
				public void widgetSelected(SelectionEvent event) {
					handleReportTypeChanged();
				}};
		}

		return reportTypeSelectionListener;
	}
	
	/**
	 * Creates the output location controls (generated file group)
	 * @param parent
	 */
	private void createOutputGroup(Composite parent) {

		Group generatedFileGroup = new Group(parent, SWT.NONE);
		generatedFileGroup.setText(Messages.XSLTReportMainTab_outputGroup_text);
		generatedFileGroup.setLayout(new GridLayout(2, false));
		generatedFileGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		
		// Label
		Label filenameLabel = new Label(generatedFileGroup, SWT.NONE);
		filenameLabel.setText(Messages.XSLTReportMainTab_outputGroup_locationLabel_text);
		filenameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		
		// Text box
		outputLocation = new Text(generatedFileGroup, SWT.BORDER);
		outputLocation.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// Add listener
		outputLocation.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				handleOutputLocationChanged(outputLocation.getText(), false);
			}});

		// Browse buttons
		createReportOutputGroupBrowseButtons(generatedFileGroup);
	}

	public String getName() {
		return Messages.XSLTReportMainTab_name;
	}

	public Image getImage() {
		return PublishUIPlugin.getImage("icons/obj16/xsltReportConfig_obj.gif"); //$NON-NLS-1$
	}

	/**
	 * Handler for change in descriptor. This method is called whenever the descriptor is re-initialized
	 * or changed during execution, and makes sure the ui reflects the current state of the descriptor.
	 */
	private void handleDescriptorChanged() {

		// Input model location
		if (descriptor.getInputModelLocation() != null) {
			// Only the location is null-checked here. SWT Text.setText rejects null, so the other
			// getters used below must return non-null values. Each setText can also fire that
			// box's modify listener, which writes the same value back to the descriptor and marks
			// the tab dirty.
			inputModelLocation.setText(descriptor.getInputModelLocation());
		}
		
		// Input model element
		inputModelElement.setText(descriptor.getInputModelElementName());

		// Report type
		boolean builtIn = descriptor.getReportType().equals("builtIn"); //$NON-NLS-1$
		// setSelection raises no selection event, so this does not trigger
		// handleReportTypeChanged.
		builtInRadioButton.setSelection(builtIn);
		locationRadioButton.setSelection(!builtIn);

		// Enable/disable buttons
		enableReportType(builtIn);

		// Report location
		if (builtIn) {
			String builtInLocation = descriptor.getReportLocation();
			// For built-in reports the stored location is the report URL, as set by
			// handleBuiltInReportChanged. An unknown URL gives an empty name and null data.
			ReportDescriptor rd = ReportRegistry.getInstance().getReportDescriptor(builtInLocation);
			builtInReportName.setText(rd != null ? rd.getDisplayName() : ""); //$NON-NLS-1$
			// Keeps the descriptor on the widget so that switching back to built-in restores the
			// same report.
			builtInReportName.setData(rd);
		}
		else {
			reportLocation.setText(descriptor.getReportLocation());
		}

		// Output location
		outputLocation.setText(descriptor.getOutputLocation());
	}

	/**
	 * Handles a change in the input location
	 * @param newLocation The new location
	 * @param setText A flag indiciating if the text box should be updated
	 */
	private void handleInputLocationChanged(String newLocation, boolean setText) {

		descriptor.setInputModelLocation(newLocation);
		if (setText) {
			inputModelLocation.setText(newLocation);
		}

		// Re-read after setting the location so the box shows whatever element the descriptor now
		// holds.
		inputModelElement.setText(descriptor.getInputModelElementName());

		setDirty(true);
		updateLaunchConfigurationDialog();
	}
	
	/**
	 * Handles a change in the input element.
	 * 
	 * @param proxy The new element.
	 */
	private void handleInputElementChanged(Package proxy) {
		
		descriptor.setInputModelElement(proxy);
		inputModelElement.setText(descriptor.getInputModelElementName());

		setDirty(true);
		updateLaunchConfigurationDialog();
	}

	/**
	 * Handles a change is the report type. This occurs when the user
	 * changes a radio button between built-in or location.
	 */
	private void handleReportTypeChanged() {

		// Built-in report type ?
		boolean builtIn = builtInRadioButton.getSelection();
		// If neither radio is selected, the report type and location are left unchanged and only
		// the enable state and dirty flag are updated.
		boolean file = locationRadioButton.getSelection();

		// Enable/disable buttons
		enableReportType(builtIn);

		if (builtIn) {
			// Update descriptor
			descriptor.setReportType("builtIn"); //$NON-NLS-1$

			Object data = builtInReportName.getData();
			// Data is null until a built-in report has been chosen, which clears the descriptor's
			// report location.
			handleBuiltInReportChanged((ReportDescriptor)data, false);
		}
		else if (file) {
			// Update descriptor
			descriptor.setReportType("workspaceOrFileSystem"); //$NON-NLS-1$
			
			// Shows whatever report location the descriptor holds once the type is changed.
			reportLocation.setText(descriptor.getReportLocation());
			// Only the name is cleared. The widget data is kept so the previous built-in choice
			// comes back if the user switches back.
			builtInReportName.setText(""); //$NON-NLS-1$
		}

		setDirty(true);
		updateLaunchConfigurationDialog();
	}

	/**
	 * Enables/disables the report group widgets based on the
	 * selcted report type. 
	 * 
	 * @param builtIn Indicates if the built-in report type is selected
	 */
	private void enableReportType(boolean builtIn) {

		// Enablement is what stops the inactive row from being edited. The text listeners
		// themselves do not check the report type.
		if (builtIn) {
			// Built-in = location is disabled
			reportLocation.setEnabled(false);
			browseWorkspaceReportButton.setEnabled(false);
			browseFileSystemReportButton.setEnabled(false);
			builtInReportName.setEnabled(true);
			browseBuiltInReportButton.setEnabled(true);

		}
		else {
			// Location is enabled
			reportLocation.setEnabled(true);
			browseWorkspaceReportButton.setEnabled(true);
			browseFileSystemReportButton.setEnabled(true);

			builtInReportName.setEnabled(false);
			browseBuiltInReportButton.setEnabled(false);
		}
	}
	
	/**
	 * Creates the controls under the report location group
	 *
	 * @param composite
	 * @return
	 */
	private Composite createReportGroupBrowseButtons(Composite composite) {
		
		Composite buttonComposite = new Composite(composite, SWT.NONE);
		GridData buttonCompositeData = new GridData(SWT.RIGHT, GridData.FILL, true, false);
		// Spans all three columns so the buttons get their own right-aligned row under the
		// location box.
		buttonCompositeData.horizontalSpan = 3;
		buttonComposite.setLayoutData(buttonCompositeData);
		buttonComposite.setLayout(new GridLayout(2, false));

		// Workspace
		createBrowseWorkspaceReportButton(buttonComposite);
		
		// File system
		createBrowseFileSystemReportButton(buttonComposite);
		
		return buttonComposite;
	}

	/**
	 * Creates the browse workspace button
	 * @param composite The parent composite
	 * @return the button
	 */
	private Button createBrowseWorkspaceReportButton(Composite composite) {

		Button browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText(Messages.XSLTReportMainTab_reportGroup_workspaceButton_text);
		browseButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		// Add listener
		browseButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleWorkspaceReportButtonPressed();
			}
		});

		browseWorkspaceReportButton = browseButton;
		return browseWorkspaceReportButton;
	}

	/**
	 * Creates the browse file system button
	 *
	 * @param composite The parent composite
	 * @return The button
	 */
	private Button createBrowseFileSystemReportButton(Composite composite) {
		
		Button browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText(Messages.XSLTReportMainTab_reportGroup_fileButton_text);
		browseButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		// Add listener
		browseButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleFileSystemReportButtonPressed();
			}
		});

		browseFileSystemReportButton = browseButton;
		return browseFileSystemReportButton;
	}
	
	/**
	 * Creates the browse buttons under the generated file location group
	 * 
	 * @param composite
	 * @return
	 */
	private Composite createReportOutputGroupBrowseButtons(Composite composite) {
		
		Composite buttonComposite = new Composite(composite, SWT.NONE);
		GridData buttonCompositeData = new GridData(SWT.RIGHT, GridData.FILL, true, false);
		// Spans both columns of the output group so the buttons sit on a row of their own.
		buttonCompositeData.horizontalSpan = 2;
		buttonComposite.setLayoutData(buttonCompositeData);
		buttonComposite.setLayout(new GridLayout(2, false));

		// Workspace
		createBrowseWorkspaceOutputButton(buttonComposite);
		
		// File system
		createBrowseFileSystemOutputButton(buttonComposite);
		
		return buttonComposite;
	}
	
	/**
	 * Creates the browse workspace button
	 * @param composite The parent composite
	 * @return the button
	 */
	private Button createBrowseWorkspaceOutputButton(Composite composite) {

		Button browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText(Messages.XSLTReportMainTab_outputGroup_workspaceButton_text);
		browseButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		// Add listener
		browseButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleWorkspaceOutputButtonPressed();
			}
		});

		return browseButton;
	}

	/**
	 * Creates the browse file system button
	 * @param composite The parent composite
	 * @return The button
	 */
	private Button createBrowseFileSystemOutputButton(Composite composite) {

		Button browseButton = new Button(composite, SWT.PUSH);
		browseButton.setText(Messages.XSLTReportMainTab_outputGroup_fileButton_text);
		browseButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		// Add listener
		browseButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				handleFileSystemOutputButtonPressed();
			}
		});

		return browseButton;
	}
	
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {

		// Apply descriptor to the config copy if one exists
		if (descriptor != null) {
			// The descriptor is null if initializeFrom has never succeeded, and then nothing is
			// written to the configuration.
			descriptor.applyTo(configuration);
		}
	}
	
	public void initializeFrom(ILaunchConfiguration configuration) {

		try {
			// Create a descriptor from the config
			descriptor = XSLTReportConfigurationDescriptor.createDescriptor(configuration);

			// Update the ui to match the desriptor's state
			handleDescriptorChanged();
		}
		catch (CoreException ce) {
			// On failure the descriptor keeps its previous value (null on the first call) and the
			// widgets are not refreshed.
			PublishUIPlugin.logException(ce.getMessage(), 20, ce);
		}
	}

	public boolean isValid(ILaunchConfiguration config) {

		boolean valid = false;

		// With no descriptor the tab reports invalid without showing any message.
		if (descriptor != null) {
			// Reset msgs
			setMessage(null);
			setErrorMessage(null);

			// Set the mesage of is not a valid descriptor state
			IStatus status = descriptor.isValid();
			if (!status.isOK()) {
				setErrorMessage(status.getMessage());
			}
			else {
				valid = true;
			}
		}

		return valid;
	}

	/**
	 * @param configuration
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Nothing to do
	}
	
	@Override
	public void dispose() {
		
		if (outputLocationModifyListener != null) {
			outputLocationModifyListener = null;
		}
		
		super.dispose();
	}
	
	/**
	 * Handles button pressed on the input location group.
	 * Displays a dialog which allows the user to select a file.
	 */
	private void handleInputLocationButtonPressed() {

		// Create dialog
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getShell(),
				new WorkbenchLabelProvider(),
				new WorkbenchContentProvider() {

					public Object[] getChildren(Object element) {
						// Filter out files that are not UML models or profiles
						List children = new ArrayList(Arrays.asList(super.getChildren(element)));
						ListIterator i = children.listIterator();

						while (i.hasNext()) {
							Object child = i.next();
							if (child instanceof IResource) {
								IResource res = (IResource)child;
								// Only files are filtered. Projects and folders stay in the tree
								// so the user can still navigate down to models.
								if ((res.getType() & IResource.FILE) > 0) {
									// A file stays only if it is of the UML model or UML profile
									// content type.
									if (!ModelerContentTypes.isResourceOfType(res, "com.ibm.xtools.uml.msl.umlModelContentType") && //$NON-NLS-1$
											!ModelerContentTypes.isResourceOfType(res, "com.ibm.xtools.uml.msl.umlProfileContentType")) { //$NON-NLS-1$
										// Remove
										i.remove();
									}
								}
							}
						}

						return children.toArray();
					}}) {
			@Override
			protected Control createDialogArea(Composite parent) {
				Control ctrl = super.createDialogArea(parent);
				
				// Set the dialog context help
				PlatformUI.getWorkbench().getHelpSystem().setHelp(ctrl, "com.ibm.ccl.erf.cshelp.fileselection"); //$NON-NLS-1$
				return ctrl;
			}
		};
		dialog.setTitle(Messages.XSLTReportMainTab_inputLocationDialog_title);
		dialog.setMessage(Messages.XSLTReportMainTab_inputLocationDialog_message);
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
		dialog.setAllowMultiple(false);

		// Setup validator
		dialog.setValidator(new ISelectionStatusValidator(){

			public IStatus validate(Object[] selection) {

				// OK is allowed only when the first selected item is a file, so folders and
				// projects cannot be picked.
				if (selection.length > 0 && selection[0] instanceof IFile) {
					return new Status(IStatus.OK, "com.ibm.xtools.publish.ui", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}

				return new Status(IStatus.ERROR, "com.ibm.xtools.publish.ui", Messages.XSLTReportMainTab_inputLocationDialog_message); //$NON-NLS-1$
			}});

		if (dialog.open() == Window.OK) {

			Object selected = dialog.getFirstResult();
			if (selected instanceof IFile) {

				// The full workspace path keeps its leading slash, e.g. "/proj/dir/model".
				String newLocation = ((IFile)selected).getFullPath().toString();

				// Update input loc + element
				handleInputLocationChanged(newLocation, true);
			}
		}
	}
	
	/**
	 * Handles button pressed on the input element group.
	 * Displays a dialog which allows the user to select a model element.
	 */
	private void handleInputElementButtonPressed() {

		IndexedPackageSelectionDialog dialog = new IndexedPackageSelectionDialog(getShell()) {
			@Override
			protected Control createDialogArea(Composite parent) {
				Control ctrl = super.createDialogArea(parent);
				
				// Set the dialog context help
				PlatformUI.getWorkbench().getHelpSystem().setHelp(ctrl, "com.ibm.ccl.erf.cshelp.launchConfigInputElementDialog"); //$NON-NLS-1$
				return ctrl;
			}
		};
		dialog.setTitle(Messages.XSLTReportMainTab_inputElementDialog_title);
		dialog.setMessage(Messages.XSLTReportMainTab_inputElementDialog_message);
		// The dialog is fed the raw text of the location box, not the descriptor's value.
		dialog.setInput(inputModelLocation.getText());
		dialog.setComparator(new ViewerComparator());
		dialog.setAllowMultiple(false);

		// Setup validator
		dialog.setValidator(new ISelectionStatusValidator(){

			public IStatus validate(Object[] selection) {

				if (selection.length > 0 && selection[0] instanceof Package) {
					return new Status(IStatus.OK, "com.ibm.xtools.publish.ui", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}

				return new Status(IStatus.ERROR, "com.ibm.xtools.publish.ui", Messages.XSLTReportMainTab_inputElementDialog_message); //$NON-NLS-1$
			}});
		
		if (dialog.open() == Window.OK) {

			Object selected = dialog.getFirstResult();
			if (selected instanceof Package) {

				// Update descriptor
				handleInputElementChanged((Package)selected);
			}
		}
	}
	
	/**
	 * Handles button pressed on the report location group.
	 * Displays a dialog which allows the user to select a report.
	 */
	private void handleBuiltInReportLocationButtonPressed() {
		
		// Create dialog
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getShell(), new BuiltInReportLabelProvider(), new BuiltInReportContentProvider()) {
			@Override
			protected Control createDialogArea(Composite parent) {
				Control ctrl = super.createDialogArea(parent);
				
				// Set the dialog context help
				PlatformUI.getWorkbench().getHelpSystem().setHelp(ctrl, "com.ibm.ccl.erf.cshelp.launchConfigBuiltInReportDialog"); //$NON-NLS-1$
				return ctrl;
			}
		};
		dialog.setTitle(Messages.XSLTReportMainTab_builtInReportDialog_title);
		dialog.setMessage(Messages.XSLTReportMainTab_builtInReportDialog_message);
		dialog.setAllowMultiple(false);
		// The content provider ignores this input: its getElements always returns every registered
		// report category.
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
		
		// Setup validator
		dialog.setValidator(new ISelectionStatusValidator(){

			public IStatus validate(Object[] selection) {

				if (selection.length > 0 && selection[0] instanceof ReportDescriptor) {
					return new Status(IStatus.OK, "com.ibm.xtools.publish.ui", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}

				return new Status(IStatus.ERROR, "com.ibm.xtools.publish.ui", Messages.XSLTReportMainTab_builtInReportDialog_message); //$NON-NLS-1$
			}});
		
		// The validator allows OK only when a ReportDescriptor is selected, which the cast below
		// relies on.
		if (dialog.open() == Window.OK) {

			// Set the report name
			ReportDescriptor report = (ReportDescriptor)dialog.getFirstResult();
			builtInReportName.setText(report.getDisplayName());
			builtInReportName.setData(report);
			
			// Update the descriptor
			handleBuiltInReportChanged(report, true);
		}
	}

	/**
	 * Handles button pressed on the report location group.
	 * Displays a dialog which allows the user to select a workspace file.
	 */
	private void handleWorkspaceReportButtonPressed() {

		// Create dialog
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getShell(),
				new WorkbenchLabelProvider(),
				new WorkbenchContentProvider() {

					public Object[] getChildren(Object element) {
						// Filter out non-xslt files
						List children = new ArrayList(Arrays.asList(super.getChildren(element)));
						ListIterator i = children.listIterator();

						while (i.hasNext()) {
							Object child = i.next();
							if (child instanceof IResource) {
								IResource res = (IResource)child;
								if ((res.getType() & IResource.FILE) > 0) {
									String fext = res.getFileExtension();
									// A file with no extension gives null, which matches neither
									// constant, so it is removed.
									if (!XSLT_EXTENSION.equals(fext) && !XSL_EXTENSION.equals(fext)) {
										// Remove
										i.remove();
									}
								}
							}
						}

						return children.toArray();
					}}) {
			@Override
			protected Control createDialogArea(Composite parent) {
				Control ctrl = super.createDialogArea(parent);
				
				// Set the dialog context help
				PlatformUI.getWorkbench().getHelpSystem().setHelp(ctrl, "com.ibm.ccl.erf.cshelp.launchConfigWorkspaceReportDialog"); //$NON-NLS-1$
				return ctrl;
			}
		};
		dialog.setTitle(Messages.XSLTReportMainTab_reportLocationDialog_title);
		dialog.setMessage(Messages.XSLTReportMainTab_reportLocationDialog_message);
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));

		// Setup validator
		dialog.setValidator(new ISelectionStatusValidator(){

			public IStatus validate(Object[] selection) {

				if (selection.length > 0 && selection[0] instanceof IFile) {
					return new Status(IStatus.OK, "com.ibm.xtools.publish.ui", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}

				return new Status(IStatus.ERROR, "com.ibm.xtools.publish.ui", Messages.XSLTReportMainTab_reportLocationDialog_message); //$NON-NLS-1$
			}});

		if (dialog.open() == Window.OK) {

			// The validator guarantees an IFile here, as it allows OK only for a file.
			IFile report = (IFile)dialog.getFirstResult();

			// Update descriptor
			handleReportLocationChanged(report.getFullPath().makeRelative().toString(), true);
		}
	}

	/**
	 * Handles button pressed on the report location group.
	 * Displays the file system dialog.
	 */
	private void handleFileSystemReportButtonPressed() {

		String filePath = reportLocation.getText();
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*." + XSL_EXTENSION, "*." + XSLT_EXTENSION }); //$NON-NLS-1$ //$NON-NLS-2$
		// A cancelled dialog returns null, which leaves the report location unchanged.
		filePath = dialog.open();

		if (filePath != null) {

			// Update descriptor
			handleReportLocationChanged(filePath, true);
		}
	}
	
	/**
	 * Handles button pressed on the generated file location group.
	 * Displays a dialog which allows the user to select a workspace folder.
	 */
	private void handleWorkspaceOutputButtonPressed() {
	
		// Create dialog
		ReportOutputLocationDialog dialog = new ReportOutputLocationDialog(
				getShell(),
				new WorkbenchLabelProvider(),
				new WorkbenchContentProvider() {

					public Object[] getChildren(Object element) {
						// Filter out non-pdf files
						List children = new ArrayList(Arrays.asList(super.getChildren(element)));
						ListIterator i = children.listIterator();
						
						while (i.hasNext()) {
							Object child = i.next();
							if (child instanceof IResource) {
								IResource res = (IResource)child;
								if ((res.getType() & IResource.FILE) > 0) {
									String fext = res.getFileExtension();
									// Only PDF files are listed, but folders stay so a target
									// folder can be selected. No validator is set, so any
									// non-empty text is accepted.
									if (!"pdf".equals(fext)) { //$NON-NLS-1$
										// Remove
										i.remove();
									}
								}
							}
						}
					
						return children.toArray();
					}}) {
			@Override
			protected Control createDialogArea(Composite parent) {
				Control ctrl = super.createDialogArea(parent);
				
				// Set the dialog context help
				PlatformUI.getWorkbench().getHelpSystem().setHelp(ctrl, "com.ibm.ccl.erf.cshelp.launchConfigWorkspaceOutputDialog"); //$NON-NLS-1$
				return ctrl;
			}
		};
		dialog.setTitle(Messages.XSLTReportMainTab_outputDialog_title);
		dialog.setMessage(Messages.XSLTReportMainTab_outputDialog_message);
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));

		// The selected location can be null if the text box was never edited before OK.
		if (dialog.open() == Window.OK) {
			
			// Update descriptor
			handleOutputLocationChanged(dialog.getSelectedLocation(), true);
		}
	}
	
	/**
	 * Handles button pressed on the generated file location group.
	 * Displays the file system dialog.
	 */
	private void handleFileSystemOutputButtonPressed() {
		
		String filePath = outputLocation.getText();
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*.pdf" }); //$NON-NLS-1$
		// Prefills the dialog with the current output path.
		dialog.setFileName(filePath);
		filePath = dialog.open();

		if (filePath != null) {

			// Update descriptor
			handleOutputLocationChanged(filePath, true);
		}
	}
	
	/**
	 * Handles changes to the output location. 
	 * @param newLocation The new location
	 * @param setText Indicates if the text box should be updated
	 */
	private void handleOutputLocationChanged(String newLocation, boolean setText) {

		descriptor.setOutputLocation(newLocation);
		if (setText) {
			// Shows the descriptor's stored value rather than the argument, so the box reflects
			// exactly what the descriptor holds.
			outputLocation.setText(descriptor.getOutputLocation());
		}

		setDirty(true);
		updateLaunchConfigurationDialog();
	}

	/**
	 * Handles changes to the report location.
	 * @param newLocation The new location
	 * @param setText Indicates if the text box should be updated
	 */
	private void handleReportLocationChanged(String newLocation, boolean setText) {

		descriptor.setReportLocation(newLocation);
		if (setText) {
			reportLocation.setText(newLocation);
		}

		setDirty(true);
		updateLaunchConfigurationDialog();
	}

	/**
	 * Handles a new built-in report has been selected.
	 * @param reportDescriptor The selected report, may be null
	 * @param setText Indicates if the report name text box should be updated
	 */
	private void handleBuiltInReportChanged(ReportDescriptor reportDescriptor, boolean setText) {

		// A built-in report is recorded by its URL, or by null when none is chosen. Passes false
		// because built-in reports have no location box to update.
		handleReportChanged(reportDescriptor != null ? reportDescriptor.getURL() : null, false);
		
		if (setText && reportDescriptor != null) {
			builtInReportName.setText(reportDescriptor.getDisplayName());
		}
	}

	/**
	 * Handles a report change
	 * @param location
	 * @param setText
	 */
	private void handleReportChanged(String location, boolean setText) {

		descriptor.setReportLocation(location);
		
		if (setText) {
			reportLocation.setText(location);
		}

		setDirty(true);
		updateLaunchConfigurationDialog();
	}
	
	/**
	 * Label provider for viewing built-in reports
	 */
	private class BuiltInReportLabelProvider
		extends LabelProvider {

		/**
		 * A single registry caches icons for both categories and reports and owns every image it
		 * creates. It is freed in dispose.
		 */
		private ImageRegistry imageRegistry;

		/**
		 * Returns the display string for objects of type ReportCategory or ReportDescriptor.
		 * Otherwise, return the default display string.
		 * @param element the element for which to provide the label text
		 * @see ILabelProvider#getText(Object)
		 * @return String
		 */
		public String getText(Object element) {

			if (element instanceof ReportCategory) {
				return ((ReportCategory)element).getDisplayName();
			}
			else if (element instanceof ReportDescriptor) {
				return ((ReportDescriptor)element).getDisplayName();
			}
			
			return super.getText(element);
		}
		
		public Image getImage(Object element) {
			
			// Search for an icon.
			URL url = null;
			String imageKey = null;
			
			if (element instanceof ReportCategory) {
				ReportCategory category = (ReportCategory)element;
				// Category ids and report URLs share one key space in the registry.
				imageKey = category.getId();
				url = category.getIconURL();
			}
			else if (element instanceof ReportDescriptor) {
				ReportDescriptor report = (ReportDescriptor)element;
				imageKey = report.getURL();
				url = report.getIconURL();
			}

			// An icon is used only when both a key and a URL are present. Otherwise the default
			// LabelProvider image is returned.
			if (url != null && imageKey != null) {
				// Found an icon
				return getIcon(imageKey, url);
			}

			// Default
			return super.getImage(element);
		}

		/**
		 * Provides lazy accessing of the image registry.
		 * @return ImageRegistry the image registry associated
		 * with this label provider. It is lazily created here.
		 * Note that a single registry is used for all the
		 * icons provided by this provider.
		 */
		private ImageRegistry getImageRegistry() {

			if (imageRegistry == null) {
				imageRegistry = new ImageRegistry();
			}
			return imageRegistry;
		}

		/**
		 * Return the image for the key supplied.
		 * 
		 * @param key
		 * @param url
		 * @return the image.
		 */
		private Image getIcon(String key, URL url) {

			// Cached per key: the first URL seen for a key decides the icon for all later requests
			// with that key.
			Image image = getImageRegistry().get(key);

			if (image == null) {

				ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
				getImageRegistry().put(key, descriptor);
				// ImageRegistry creates the image from the descriptor on this get and keeps it
				// until the registry is disposed.
				image = getImageRegistry().get(key);
			}
			return image;
		}

		/**
		 * Dispose of the image registry.
		 *
		 * @see ILabelProvider#dispose()
		 */
		public void dispose() {

			if (imageRegistry != null) {
				imageRegistry.dispose();
			}
		}
	}

	/**
	 * Content provider for reports.
	 */
	private class BuiltInReportContentProvider
		implements ITreeContentProvider {

		/**
		 * @see ITreeContentProvider#getChildren(Object)
		 */
		public Object[] getChildren(Object element) {

			if (element instanceof ReportCategory) {
				// Return the reports within that category
				String id = ((ReportCategory)element).getId();
				return ReportRegistry.getInstance().getRegisteredReports(id).toArray();
			}

			// Only categories have children. hasChildren returns false for everything else.
			return null;
		}

		/**
		 * @see IContentProvider#getParent(Object)
		 */
		public Object getParent(Object element) {
			if (element instanceof ReportDescriptor) {
				// Return the category containing that report
				String id = ((ReportDescriptor)element).getCategoryId();
				// A report's parent is looked up from its category id, so the tree can reveal a
				// report inside its category.
				return ReportRegistry.getInstance().getReportCategory(id);
			}

			return null;
		}

		/**
		 * @see IContentProvider#hasChildren(Object)
		 */
		public boolean hasChildren(Object element) {
			if (element instanceof ReportCategory) {
				String id = ((ReportCategory)element).getId();
				return !ReportRegistry.getInstance().getRegisteredReports(id).isEmpty();
			}
			
			return false;
		}

		/**
		 * @see IStructuredContentProvider#getElements(Object)
		 */
		public Object[] getElements(Object inputElement) {
			// The input element is ignored, and the top level is always the full list of
			// categories.
			return ReportRegistry.getInstance().getReportCategories().toArray();
		}

		/**
		 * @see IContentProvider#dispose()
		 */
		public void dispose() {}

		/**
		 * @see IContentProvider#inputChanged(Viewer, Object, Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}
}
