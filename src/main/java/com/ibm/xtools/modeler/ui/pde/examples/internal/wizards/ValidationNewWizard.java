package com.ibm.xtools.modeler.ui.pde.examples.internal.wizards;

import com.ibm.xtools.modeler.ui.pde.examples.internal.ExamplesPlugin;
import com.ibm.xtools.modeler.ui.pde.examples.internal.l10n.ModelerUIPDEMessages;
import com.ibm.xtools.pde.ui.wizards.ProjectUnzipperNewWizard;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

/**
 * Instantiates a <code>ValidationWizard</code> that creates a project based on
 * a zipped pre-built project located in this plugin. Files included in
 * the project are viewable in the examples/validation.zip file.
 * <p>
 * NOT subclassable or instantiable by clients.
 */
public class ValidationNewWizard
		extends ProjectUnzipperNewWizard {

	/**
	 * Instantiates the wizard.
	 */
	public ValidationNewWizard() {
		super("exampleProjectLocation", //$NON-NLS-1$
			ModelerUIPDEMessages.Validation_wizard_createProjectPage_title,
			ModelerUIPDEMessages.Validation_wizard_createProjectPage_desc,
			FileLocator.find(ExamplesPlugin.getDefault().getBundle(), new Path("examples/validation.zip"), null)); //$NON-NLS-1$
		setWindowTitle(ModelerUIPDEMessages.Example_wizard_dialogTitle);
	}
}
