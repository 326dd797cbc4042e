package com.ibm.xtools.modeler.ui.pde.examples.internal.wizards;

import com.ibm.xtools.modeler.ui.pde.examples.internal.ExamplesPlugin;
import com.ibm.xtools.modeler.ui.pde.examples.internal.l10n.ModelerUIPDEMessages;
import com.ibm.xtools.pde.ui.wizards.ProjectUnzipperNewWizard;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

/**
 * Instantiates a <code>DiagramWizard</code> that creates a diagram project
 * based on a zipped pre-built project located in this plugin. Files
 * included in the project are viewable in the examples/diagram.zip file.
 * <p>
 * NOT subclassable or instantiable by clients.
 */
public class DiagramNewWizard
		extends ProjectUnzipperNewWizard {

	/**
	 * Instantiates the wizard.
	 */
	public DiagramNewWizard() {
		super("exampleProjectLocation", //$NON-NLS-1$
			ModelerUIPDEMessages.Diagram_wizard_createProjectPage_title,
			ModelerUIPDEMessages.Diagram_wizard_createProjectPage_desc,
			FileLocator.find(ExamplesPlugin.getDefault().getBundle(), new Path("examples/diagram.zip"), null)); //$NON-NLS-1$
		setWindowTitle(ModelerUIPDEMessages.Example_wizard_dialogTitle);
	}
}
