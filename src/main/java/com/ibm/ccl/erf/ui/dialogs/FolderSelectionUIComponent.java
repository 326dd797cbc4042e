package com.ibm.ccl.erf.ui.dialogs;

import com.ibm.ccl.erf.ui.factories.WidgetFactory;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A path chooser of the dialogs: a label, an editable list of the paths chosen before (kept in
 * the dialog settings under the choices key, the one chosen under the index key) and a browse
 * button that opens a folder dialog, or a file dialog when files are chosen.
 */
public class FolderSelectionUIComponent {

	private static final int MAX_CHOICES = 10;

	private final Shell shell;
	private final boolean browseFiles;
	private final String choicesKey;
	private final String indexKey;

	private Label label;
	private Combo combo;
	private Button browseButton;
	private String[] fileExtensions;
	private String initialValue;
	private String result;

	public FolderSelectionUIComponent(Shell shell, boolean browseFiles, String choicesKey, String indexKey) {
		this.shell = shell;
		this.browseFiles = browseFiles;
		this.choicesKey = choicesKey;
		this.indexKey = indexKey;
	}

	/**
	 * @param parent the composite to draw in
	 * @param labelText the label of the path
	 * @param browseMessage the message of the folder or file dialog
	 * @param buttonText the label of the browse button
	 * @param indent the indent of the area, in pixels
	 * @return the area drawn
	 */
	public Composite createUI(Composite parent, String labelText, final String browseMessage, String buttonText,
			int indent) {
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		area.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalIndent = indent;
		area.setLayoutData(data);

		label = WidgetFactory.getInstance().createLabel(area, labelText, SWT.NONE);
		GridData labelData = new GridData();
		labelData.horizontalSpan = 2;
		label.setLayoutData(labelData);

		combo = WidgetFactory.getInstance().createCombo(area, SWT.DROP_DOWN | SWT.BORDER);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (initialValue != null) {
			combo.setText(initialValue);
		}

		browseButton = WidgetFactory.getInstance().createButton(area, buttonText, SWT.PUSH);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String path;
				if (browseFiles) {
					FileDialog dialog = new FileDialog(shell, SWT.OPEN);
					dialog.setText(browseMessage);
					dialog.setFilterExtensions(fileExtensions);
					dialog.setFileName(combo.getText());
					path = dialog.open();
				} else {
					DirectoryDialog dialog = new DirectoryDialog(shell);
					dialog.setMessage(browseMessage);
					dialog.setFilterPath(combo.getText());
					path = dialog.open();
				}
				if (path != null) {
					combo.setText(path);
				}
			}
		});
		return area;
	}

	public void setInitialValue(String value) {
		initialValue = value;
		if (combo != null && value != null && combo.getText().length() == 0) {
			combo.setText(value);
		}
	}

	public void setFileBrowseExtensions(String[] extensions) {
		fileExtensions = extensions;
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		combo.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	public void setFocus() {
		combo.setFocus();
	}

	/** the path chosen: the text of the list while it is open, after it the last text */
	public String getResult() {
		if (combo != null && !combo.isDisposed()) {
			result = combo.getText().trim();
		}
		return result;
	}

	/** the paths chosen before, and the one chosen last */
	public void restoreOptions(IDialogSettings settings) {
		String[] choices = settings.getArray(choicesKey);
		if (choices == null) {
			return;
		}
		combo.setItems(choices);
		int index = 0;
		if (settings.get(indexKey) != null) {
			index = settings.getInt(indexKey);
		}
		if (index >= 0 && index < choices.length) {
			combo.select(index);
		}
	}

	/** keeps the path chosen first in the list of paths chosen before */
	public void rememberOptions(IDialogSettings settings) {
		String path = getResult();
		java.util.List choices = new java.util.ArrayList();
		if (path != null && path.length() > 0) {
			choices.add(path);
		}
		String[] items = combo.getItems();
		for (int i = 0; i < items.length && choices.size() < MAX_CHOICES; i++) {
			if (!choices.contains(items[i])) {
				choices.add(items[i]);
			}
		}
		settings.put(choicesKey, (String[]) choices.toArray(new String[choices.size()]));
		settings.put(indexKey, 0);
	}
}
