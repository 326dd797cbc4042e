/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.common.ui.util.WindowUtil (not served by a
 * registry): layout data for a push button, as wide as its text needs and at least the dialog
 * button width.
 */
package org.eclipse.gmf.runtime.common.ui.util;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;

public class WindowUtil {

	private WindowUtil() {
		// static methods only
	}

	public static GridData makeButtonData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = Math.max(IDialogConstants.BUTTON_WIDTH, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		return data;
	}
}
