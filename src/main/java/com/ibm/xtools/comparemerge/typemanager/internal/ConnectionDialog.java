/*
 * Shows a modal SWT dialog about a connection problem that lets the user retry or abort, and in
 * merge mode also pick one contributor's version to complete with. The constructor stores the
 * contributor names and file paths. open() builds the shell, then blocks in its own event loop
 * until a button handler disposes it. Those handlers write result and pickedIndex, which the
 * caller reads afterwards through getResult() and getVersionPickerFile(). Retry also saves the
 * shell's position and size, so calling open() again on the same object restores them.
 */
package com.ibm.xtools.comparemerge.typemanager.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConnectionDialog {
	String title;

	String message;

	/**
	 * Starts as FAIL, so getResult() reports FAIL unless a button handler sets another value.
	 */
	int result = OperationHandler.FAIL;

	String[] contributors;

	String[] fileLocation;

	/**
	 * Stays -1 until the Complete handler sets it, which makes getVersionPickerFile() return null.
	 */
	int pickedIndex = -1;

	Point dlgLocation;

	/**
	 * Stays null until Retry stores the current size, which lets open() tell a first showing from
	 * a repeated one.
	 */
	Point dlgSize;

	OperationHandler handler;

	public ConnectionDialog(String title, OperationHandler handler,
			String contributors[], String[] fileLocations) {
		this.handler = handler;
		this.title = title;
		this.contributors = contributors;
		fileLocation = fileLocations;
		// this will add a random distribution for
		// the position of the dialog box
		int offset = (int) (System.currentTimeMillis() % 200);
		// Both coordinates get the same offset from 0 to 199. For example, a clock value ending in
		// 1234 ms gives 34, which places the shell at (134, 134).
		dlgLocation = new Point(100 + offset, 100 + offset);
	}

	public int getResult() {
		return result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public File getVersionPickerFile() {
		// Rejects the unpicked -1 and any index past the path list, since contributors may
		// outnumber file locations.
		if ((pickedIndex < 0) || (pickedIndex >= fileLocation.length)) {
			return null;
		}

		return new File(fileLocation[pickedIndex]);
	}

	public void open() {
		Display display = Display.getDefault();
		int style = SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL;
		final Shell shell = new Shell(display, style);
		GridLayout layout = new GridLayout();
		shell.setLayout(layout);

		Composite composite = new Composite(shell, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(data);
		layout = new GridLayout();
		composite.setLayout(layout);

		Label label;

		// message must have been set through setMessage before open(). Each newline-separated
		// piece becomes its own wrapping label, and StringTokenizer drops empty pieces, so blank
		// lines disappear.
		for (final StringTokenizer st = new StringTokenizer(message, "\n"); st
				.hasMoreTokens();) {
			label = new Label(composite, SWT.WRAP);
			data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			label.setLayoutData(data);
			label.setText(st.nextToken());
		}

		label = new Label(composite, SWT.WRAP);

		if (handler.isMergeMode()) {
			final ArrayList<Button> pickerButtons = new ArrayList<Button>();
			Group group = new Group(shell, SWT.None);
			group.setText(getString("MergeGroupBoxText")); //$NON-NLS-1$
			data = new GridData(GridData.FILL_HORIZONTAL);
			group.setLayoutData(data);
			// Uses two columns: each radio spans both, an optional label and path pair fills one
			// row, and two empty labels make a blank row.
			group.setLayout(new GridLayout(2, false));

			Button button = null;
			for (int i = 0; i < contributors.length; i++) {
				button = new Button(group, SWT.RADIO);
				data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
				data.horizontalSpan = 2;
				button.setLayoutData(data);
				// SWT reads '&' in button text as a mnemonic marker, so it is doubled to show a
				// literal ampersand.
				if (contributors[i].indexOf('&') >= 0) {
					button.setText(contributors[i].replaceAll("&", "&&")); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					button.setText(contributors[i]);
				}
				pickerButtons.add(button);

				// Only contributors with a matching entry in fileLocation get a path row.
				if (i < fileLocation.length) {
					label = new Label(group, SWT.NONE);
					String str = TypeMgrUtil.getString("FileLocation"); //$NON-NLS-1$
					label.setText(str);
					label.setLayoutData(new GridData());
					Text textField = new Text(group, SWT.SINGLE);
					textField.setText(fileLocation[i]);
					textField.setEditable(false);
					textField.setBackground(group.getBackground());
					textField.setLayoutData(new GridData(
							GridData.HORIZONTAL_ALIGN_FILL));
				}
				// add a gap
				label = new Label(group, SWT.NONE);
				label.setLayoutData(new GridData());
				label = new Label(group, SWT.NONE);
				label.setLayoutData(new GridData());
			}

			// Preselects the last radio created, so one is selected whenever there is at least one
			// contributor.
			if (null != button) {
				// preselect the last contributor
				button.setSelection(true);
			}
			button = new Button(group, SWT.PUSH);
			button.setText(getString("CompleteButtonText"));
			data = new GridData();
			data.widthHint = 80;
			button.setLayoutData(data);

			button.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent event) {
					// SWT radios in one parent allow only one selection, so this records that
					// button's position, which matches its index into fileLocation.
					for (int i = 0; i < pickerButtons.size(); i++) {
						Button button = pickerButtons.get(i);
						if (button.getSelection()) {
							pickedIndex = i;
						}
					}
					result = OperationHandler.VERSION_PICKER;
					shell.dispose();
				}

				public void widgetDefaultSelected(SelectionEvent event) {
				}
			});

		} else {
			Group group = new Group(shell, SWT.None);
			group.setText(TypeMgrUtil.getString("CompareGroupBoxText")); //$NON-NLS-1$
			data = new GridData(GridData.FILL_HORIZONTAL);
			group.setLayoutData(data);
			group.setLayout(new GridLayout(2, false));
			// Unlike merge mode, this loop expects fileLocation to be at least as long as
			// contributors.
			for (int i = 0; i < contributors.length; i++) {
				// create the contributor information
				label = new Label(group, SWT.NONE);
				String str = TypeMgrUtil.getString("FileVersion"); //$NON-NLS-1$
				label.setText(str);
				label.setLayoutData(new GridData());

				Text textField = new Text(group, SWT.SINGLE);
				textField.setText(contributors[i]);
				textField.setEditable(false);
				textField.setBackground(group.getBackground());
				textField.setLayoutData(new GridData(
						GridData.HORIZONTAL_ALIGN_FILL));

				// create the fileLocation information
				label = new Label(group, SWT.NONE);
				str = TypeMgrUtil.getString("FileLocation"); //$NON-NLS-1$
				label.setText(str);
				label.setLayoutData(new GridData());

				textField = new Text(group, SWT.SINGLE);
				textField.setText(fileLocation[i]);
				textField.setEditable(false);
				textField.setBackground(group.getBackground());
				textField.setLayoutData(new GridData(
						GridData.HORIZONTAL_ALIGN_FILL));

				// add a gap
				label = new Label(group, SWT.NONE);
				label.setLayoutData(new GridData());
				label = new Label(group, SWT.NONE);
				label.setLayoutData(new GridData());
			}
		}

		composite = new Composite(shell, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		// The first column holds an empty label that grabs extra width, which pushes the two
		// buttons to the right edge.
		layout = new GridLayout(3, false);
		composite.setLayout(layout);

		label = new Label(composite, SWT.NONE);
		data = new GridData(GridData.GRAB_HORIZONTAL);
		label.setLayoutData(data);

		Button button = new Button(composite, SWT.PUSH);
		button.setText(TypeMgrUtil.getString("RetryButtonText")); //$NON-NLS-1$
		data = new GridData();
		data.widthHint = 80;
		button.setLayoutData(data);

		button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				// Saves the geometry so the next open() on this object reappears where the user
				// left it.
				dlgLocation = shell.getLocation();
				dlgSize = shell.getSize();
				result = OperationHandler.RETRY;
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		// Gives Retry the focus, so it is the button the keyboard acts on first.
		button.setFocus();

		button = new Button(composite, SWT.PUSH);
		button.setText(getString("AbortButtonText")); //$NON-NLS-1$
		data = new GridData();
		data.widthHint = 80;
		button.setLayoutData(data);

		button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				result = OperationHandler.FAIL;
				shell.dispose();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		shell.setText(title);
		shell.setLocation(dlgLocation);
		// The first showing packs the shell to its preferred size; after a Retry, the stored size
		// is reused instead.
		if (null != dlgSize) {
			shell.setSize(dlgSize);
		} else {
			shell.pack();
		}
		shell.open();
		shell.forceActive();
		// open() returns only after one of the three handlers disposes the shell, so result is
		// final once control comes back.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Looks up display text through TypeMgrUtil, the same lookup the other labels call directly.
	 */
	private static String getString(String key) {
		return TypeMgrUtil.getString(key);
	}
}
