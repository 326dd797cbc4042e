/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.common.ui.action.AbstractActionDelegate (not
 * served by a registry): the base of contributed actions; keeps the workbench part and the
 * selection the workbench hands it and runs doRun when the action runs.
 */
package org.eclipse.gmf.runtime.common.ui.action;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class AbstractActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	private IWorkbenchPart workbenchPart;

	private IWorkbenchWindow workbenchWindow;

	private ISelection selection = StructuredSelection.EMPTY;

	/**
	 * Does the work of the action.
	 */
	protected abstract void doRun(IProgressMonitor progressMonitor);

	public void run(IAction action) {
		run(new NullProgressMonitor());
	}

	/**
	 * Runs the action with the given progress monitor.
	 */
	public void run(IProgressMonitor progressMonitor) {
		doRun(progressMonitor);
	}

	public void selectionChanged(IAction action, ISelection newSelection) {
		selection = newSelection;
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		workbenchPart = targetPart;
	}

	public void init(IWorkbenchWindow window) {
		workbenchWindow = window;
	}

	public void dispose() {
		workbenchPart = null;
		workbenchWindow = null;
	}

	/**
	 * The part the action was contributed to, else the active part of its window.
	 */
	protected IWorkbenchPart getWorkbenchPart() {
		if (workbenchPart == null && workbenchWindow != null && workbenchWindow.getActivePage() != null) {
			return workbenchWindow.getActivePage().getActivePart();
		}
		return workbenchPart;
	}

	protected IStructuredSelection getStructuredSelection() {
		return selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}
}
