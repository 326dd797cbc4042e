package com.ibm.xtools.modeler.ui.pde.examples.internal.wizards;

import com.ibm.xtools.modeler.ui.pde.examples.internal.ExamplesPlugin;
import com.ibm.xtools.modeler.ui.pde.examples.internal.l10n.ModelerUIPDEMessages;
import com.ibm.xtools.pde.ui.wizards.ProjectUnzipperNewWizard;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

/**
 * Instantiates a <code>Menus Wizard</code> that creates a project based on a
 * zipped pre-built project located in this plugin. Files included in the
 * project are viewable in the examples/menus.zip file.
 * <p>
 * NOT subclassable or instantiable by clients.
 */
public class MenusNewWizard
		extends ProjectUnzipperNewWizard {

	/**
	 * Instantiates the wizard.
	 */
	public MenusNewWizard() {
		super("exampleProjectLocation", //$NON-NLS-1$
			ModelerUIPDEMessages.Menus_wizard_createProjectPage_title,
			ModelerUIPDEMessages.Menus_wizard_createProjectPage_desc,
			FileLocator.find(ExamplesPlugin.getDefault().getBundle(), new Path("examples/menus.zip"), null)); //$NON-NLS-1$
		setWindowTitle(ModelerUIPDEMessages.Example_wizard_dialogTitle);
	}
}
