package com.ibm.ccl.erf.core.internal;

import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.l10n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The {@code PublishErrorHandling} class provide facility for error handling
 * used in the core and the ui layer by the publish framework.
 * 
 */
public class PublishErrorHandling {

	static int _state = 0;
	public static final String ABORT_STRING = "abort"; //$NON-NLS-1$ 
	public static final String IGNORE_STRING = "ignore"; //$NON-NLS-1$
	public static final int NORMAL = 0;
	public static final int IGNORE_ALL = 1;
	public static final int ABORT = 2;
	private static PublishMode _mode = null;

	/**
	 * resolve the state of the {@link PublishErrorHandling} to the correct string
	 * 
	 * <pre>
	 * - IGNORE_ALL resolve to {@link IGNORE_STRING}
	 * - ABORT resolve to {@link ABORT_STRING}
	 * - otherwise null is returned
	 * </pre>
	 * 
	 * @param i
	 *            a state of the {@link PublishErrorHandling}: {@link IGNORE_ALL},
	 *            {@link ABORT}
	 * @return a string attribute representing the {@link PublishErrorHandling}
	 *         state.
	 */
	public static String resolve(int i) {
		String answer = null; // default
		if (i == IGNORE_ALL) {
			answer = IGNORE_STRING;
		} else if (i == ABORT) {
			answer = ABORT_STRING;
		}
		return answer;
	}

	/**
	 * converts a {@link String} into an error handling state: {@link IGNORE_ALL}
	 * for {@link IGNORE_STRING}, {@link ABORT} for {@link ABORT_STRING} and
	 * {@link NORMAL} otherwise
	 * 
	 * @param errorHandlingMode
	 *            see {@link resolve}
	 * @return an integer code representing the error handling state.
	 */
	public static int resolve(String errorHandlingMode) {
		int answer = NORMAL; // default
		if (errorHandlingMode.equals(IGNORE_STRING)) {
			answer = IGNORE_ALL;
		} else if (errorHandlingMode.equals(ABORT_STRING)) {
			answer = ABORT;
		}
		return answer;
	}

	/**
	 * handleError is called inside the framework catch {}-clause. It will either:
	 * <ol>
	 * <li>pop-up a dialog (to prompt the user to ignore or abort), or
	 * <li>throw an artificial exception to interrupt the publish process on
	 * abort, or
	 * <li>return if the user chose to continue.
	 * </ol>
	 * 
	 * Note that the latter will only send a single dialog, regardless of the number
	 * of errors encountered.
	 * 
	 */
	public static void handleError() {
		boolean bFirstErrorOccurrence = false;

		if (_state == NORMAL) {
			if (_mode != null)
				bFirstErrorOccurrence = _mode.isAutomatedTestingInProgress();
			else
				bFirstErrorOccurrence = true;
			final Display display = Display.getDefault();
			if (display != null) {
				if (!bFirstErrorOccurrence) {
					display.syncExec(new Runnable() {
						public void run() {
							Shell shell = display.getActiveShell();
							String dTitle = Messages.ERROR_HANDLING_DIALOG_TITLE;
							String dMessage = Messages.ERROR_HANDLING_DIALOG_MESSAGE;
							String[] dButtons = { Messages.ERROR_HANDLING_DIALOG_IGNORE_LABEL,
									Messages.ERROR_HANDLING_DIALOG_IGNORE_ALL_LABEL,
									Messages.ERROR_HANDLING_DIALOG_ABORT_LABEL };

							MessageDialog dialog = new MessageDialog(shell, dTitle, null, dMessage, MessageDialog.ERROR,
									dButtons, 0) {
								@Override
								protected void createButtonsForButtonBar(Composite parent) {
									super.createButtonsForButtonBar(parent);

									String[] ttButtons = { Messages.ERROR_HANDLING_DIALOG_IGNORE_TTIP,
											Messages.ERROR_HANDLING_DIALOG_IGNORE_ALL_TTIP,
											Messages.ERROR_HANDLING_DIALOG_ABORT_TTIP };

									for (int i = 0; i < ttButtons.length; i++) {
										Button b = getButton(i);
										b.setToolTipText(ttButtons[i]);
									}
								}
							};

							_state = dialog.open();
						}
					});
				} else {
					_state = ABORT;
				}
			}
			bFirstErrorOccurrence = true;
		}
		if ((_state == ABORT) && (bFirstErrorOccurrence == true)) {
			PublishRuntimeException.throwWrappedException(new InterruptedException(
					"artificial exception to interrupt the publish process on abort"));
		}
	}

	public static boolean isAborted() {
		if (_state == ABORT)
			return true;
		return false;
	}

	/**
	 * will set up the error handling state by hand
	 */
	public static void setState(int newState) {
		_state = newState;
	}

	public static void reset(PublishMode mode) {
		_mode = mode;
		setState(NORMAL);
		IPreferenceStore store = PublishCorePlugin.getInstance().getPreferenceStore();
		String curValue = store.getString(PublishCorePlugin.P_RADIO_ERROR_HANDLING);
		if (curValue.equals(PublishErrorHandling.IGNORE_STRING)) {
			setState(IGNORE_ALL);
		}
	}

}
