package $packageName$;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The action of the Counter menu: counts the requests made to it and the
 * elements selected when it runs.
 */
public class $className$ implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;

	private int requests;

	private int selected;

	public void run(IAction action) {
		requests++;
		MessageDialog.openInformation(window.getShell(), "Counter",
			"Request " + requests + ": " + selected + " element(s) selected");
	}

	public void selectionChanged(IAction action, ISelection selection) {
		selected = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).size() : 0;
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void dispose() {
		window = null;
	}
}
