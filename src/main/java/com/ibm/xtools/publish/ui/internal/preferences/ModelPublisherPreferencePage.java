/*
 * Preference page that stores whether publishing problems are handled by "prompt" or "ignore"
 * under the key "errorHandling" in the publish core plugin's preference store. The constructor
 * binds that store, and createContents lets the superclass build the field editors, then attaches
 * context help.
 */
package com.ibm.xtools.publish.ui.internal.preferences;

import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ModelPublisherPreferencePage extends FieldEditorPreferencePage  implements IWorkbenchPreferencePage {

	protected IWorkbench _workbench;
	
	private static final String PREFERENCE_HELP_ID = "com.ibm.ccl.erf.cshelp.modelpubPref";//$NON-NLS-1$
	
	public ModelPublisherPreferencePage() {
		// GRID layout lays out the field editors in a grid.
		super(FieldEditorPreferencePage.GRID);		  
		_workbench = PlatformUI.getWorkbench();		
		setPreferenceStore(PublishCorePlugin.getInstance().getPreferenceStore());
		setDescription(Messages.PREF_PROBLEM_HANDLING_HEADING);
	}
	
	protected Control createContents(Composite parent) {
		Composite result = (Composite) super.createContents(parent);
		// Help is attached to the parent composite rather than to the returned one.
		_workbench.getHelpSystem().setHelp(parent, PREFERENCE_HELP_ID);
		return result;
	}
	
	public void createFieldEditors() {
		// Each row is a label and the value stored when it is chosen.
		String[][] rgLabelsValues = new String[][] { { Messages.PREF_PROBLEM_HANDLING_PROMPT, "prompt" }, //$NON-NLS-1$
	                { Messages.PREF_PROBLEM_HANDLING_IGNORE, "ignore" } //$NON-NLS-1$
	                  };
		addField(new RadioGroupFieldEditor("errorHandling", //$NON-NLS-1$
				Messages.PREF_PROBLEM_HANDLING_RADIO_LABEL, 1, rgLabelsValues,
				getFieldEditorParent()));
	}

	/**
	 * Nothing to do here, since the constructor already took the workbench from PlatformUI.
	 */
	public void init(IWorkbench workbench) {
	}

}
