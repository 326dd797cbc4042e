package com.ibm.xtools.comparemerge.typemanager.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ibm.ccl.erf.core.host.PluginHost;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

/**
 * The type manager's dialog when no team server answers: in a merge, the user picks the
 * contributor to take (the server choice's "Complete"), or retries, or aborts. Under Xvfb; with
 * -Dscreenshots=dir it saves what it shows (connectiondialog.png).
 */
class ConnectionDialogTest {

	/**
	 * Collects every Button under parent depth-first in child order, so radio indexes in open()
	 * follow that order; found is filled in place and returned.
	 */
	static List<Button> buttons(Composite parent, List<Button> found) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button)
				found.add((Button) c);
			else if (c instanceof Composite)
				buttons((Composite) c, found);
		}
		return found;
	}

	/** Opens the dialog; once shown, selects the radio button {@code pick} (if >= 0) and presses the push button {@code press}. */
	static ConnectionDialog open(String mode, int pick, String press) throws Exception {
		// The handler gets its mode and file arguments only through the private parseCommand, so
		// it is called by reflection.
		OperationHandler handler = new OperationHandler(new String[0]);
		Method parse = OperationHandler.class.getDeclaredMethod("parseCommand", String[].class);
		parse.setAccessible(true);
		// The cast to Object passes the array as the single String[] argument instead of spreading
		// it as varargs.
		parse.invoke(handler, (Object) new String[] { mode, "/v/base.emx", "/v/mine.emx", "/v/theirs.emx", "-out", "/v/o.emx" });
		ConnectionDialog dialog = new ConnectionDialog("Team server", handler, new String[] { "mine", "theirs" },
				new String[] { "/v/mine.emx", "/v/theirs.emx" });
		dialog.setMessage("No team server answers.\nChoose the version to keep.");
		// Registered before dialog.open(), so it acts on this dialog's shell once it is shown.
		PluginHost.whenShown(shell -> {
			PluginHost.screenshot(shell, "connectiondialog");
			List<Button> all = buttons(shell, new ArrayList<>());
			List<Button> radios = new ArrayList<>();
			for (Button b : all)
				if ((b.getStyle() & SWT.RADIO) != 0)
					radios.add(b);
			// A pick of -1 leaves the dialog's own radio selection as it is; otherwise only the
			// radio at pick stays selected.
			if (pick >= 0)
				for (int i = 0; i < radios.size(); i++)
					radios.get(i).setSelection(i == pick);
			for (Button b : all)
				if (b.getText().equals(press)) {
					// Fires the button's selection listeners with an empty event instead of a real
					// click.
					b.notifyListeners(SWT.Selection, null);
					// Only the first button whose text matches is pressed.
					break;
				}
		});
		dialog.open();
		return dialog;
	}

	@Test
	void mergePicksTheChosenContributorOrAborts() throws Exception {
		// Without a display the test is skipped, not failed.
		assumeTrue(System.getenv("DISPLAY") != null, "needs a display (Xvfb)");
		ConnectionDialog dialog = open("merge", 0, TypeMgrUtil.getString("CompleteButtonText"));
		// Radio 0 is the first contributor, "mine", so its file is /v/mine.emx.
		assertEquals(OperationHandler.VERSION_PICKER, dialog.getResult());
		assertEquals(new File("/v/mine.emx"), dialog.getVersionPickerFile());

		dialog = open("merge", -1, TypeMgrUtil.getString("RetryButtonText"));
		assertEquals(OperationHandler.RETRY, dialog.getResult());

		dialog = open("xcompare", -1, TypeMgrUtil.getString("AbortButtonText"));
		assertEquals(OperationHandler.FAIL, dialog.getResult());
		// Abort leaves no contributor file chosen.
		assertEquals(null, dialog.getVersionPickerFile());
	}
}
