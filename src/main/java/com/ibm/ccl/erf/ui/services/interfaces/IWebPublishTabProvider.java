/*
 * Declares what a contributed tab of the publish dialog provides. It builds its controls inside
 * the dialog's TabFolder from the publisher context, exposes its buttons, and saves and restores
 * its options through dialog settings. It returns what it collected as a map, or writes those
 * values into the publisher context.
 */
package com.ibm.ccl.erf.ui.services.interfaces;

import com.ibm.ccl.erf.core.IPublisherContext;

import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

/**
 * This interface allows plugins to contribute additional pages to the publish dialog.
 * 
 * @see com.ibm.ccl.erf.core.IPublisherContext
 */
public interface IWebPublishTabProvider
{
   
	public abstract Composite createUI(TabFolder parent, IPublisherContext publisherContext);
	public abstract Button[] getButtons();
	public abstract void restoreOptions(IDialogSettings dialogSettings);
	public abstract void rememberOptions(IDialogSettings dialogSettings);
	public abstract HashMap getResults();
	public abstract void updateContextWithValues(IPublisherContext publisherContext);
}
