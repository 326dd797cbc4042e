/*
 * Tests the example wizards in plug-in form with PluginHost, on one shell shared by all tests. One
 * test opens each wizard that the examples plug-in registers under org.eclipse.ui.newWizards in a
 * non-blocking dialog and checks its first page. The other test runs EnumNewWizard's finish twice
 * into a temporary folder: once to create the project and once to see it refuse the existing
 * folder. After each test the MyEnums project is removed from a running workspace.
 */
package com.ibm.xtools.modeler.ui.pde.examples.internal.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.xtools.modeler.ui.pde.examples.internal.ExamplesPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example wizards, as the New wizard dialog opens them from the plug-in's newWizards registrations. */
class ExampleWizardsTest {

	/**
	 * Created once before all tests and disposed after them; every dialog opens on it.
	 */
	static Shell shell;

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(ExamplesPlugin.class, "com.ibm.xtools.modeler.ui.pde.examples");
		PluginHost.contribute("org.eclipse.ui");
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void close() {
		shell.dispose();
	}

	/** A running workspace lets go of the project before its folder goes (its refresh would write .project back). */
	@AfterEach
	void leaveTheWorkspace() throws CoreException {
		try {
			// false keeps the files on disk, which the temporary folder removes itself; true
			// forces the delete even if the workspace is out of sync.
			ResourcesPlugin.getWorkspace().getRoot().getProject("MyEnums").delete(false, true, null);
		} catch (IllegalStateException e) {
			// no running workspace: the wizard made a plain folder
		}
	}

	/**
	 * Without setBlockOnOpen(false), open would run the event loop until the dialog closed, and
	 * the test could not reach its page.
	 */
	static WizardDialog open(IWizard wizard) {
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	void eachRegisteredWizardOpensItsPageOnAShell() throws Exception {
		IConfigurationElement[] wizards = PluginHost.contribute("com.ibm.xtools.modeler.ui.pde.examples")
				.getConfigurationElementsFor("org.eclipse.ui.newWizards");
		int opened = 0;
		for (IConfigurationElement element : wizards) {
			// Skips elements that are not wizard entries, such as categories, and entries
			// contributed by other plug-ins.
			if (!element.getName().equals("wizard") || !element.getNamespaceIdentifier().equals("com.ibm.xtools.modeler.ui.pde.examples")) {
				continue;
			}
			IWizard wizard = (IWizard) element.createExecutableExtension("class");
			WizardDialog dialog = open(wizard);
			IWizardPage page = dialog.getCurrentPage();
			// The wizard's id is the failure message, so a failing check names the wizard.
			assertTrue(page.getControl().isVisible(), element.getAttribute("id"));
			assertTrue(page.getTitle().endsWith(" Example"), page.getTitle());
			assertEquals("New Example", dialog.getShell().getText());
			// A fresh wizard has no project name yet, so it cannot finish.
			assertFalse(wizard.canFinish()); // no project name yet
			dialog.close();
			opened++;
		}
		// The exact count means adding or removing a wizard registration must change this number.
		assertEquals(13, opened);
	}

	@Test
	void finishCreatesTheProjectWithTheUnzippedFiles(@TempDir File workspace) throws Exception {
		EnumNewWizard wizard = new EnumNewWizard();
		WizardDialog dialog = open(wizard);
		// The page's first text field is taken as the project name and the second as its location.
		List<Text> fields = PluginHost.texts(dialog.getCurrentPage().getControl(), new ArrayList<>());
		fields.get(0).setText("MyEnums");
		fields.get(1).setText(workspace.getPath());
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		dialog.close();
		String project = Files.readString(new File(workspace, "MyEnums/.project").toPath());
		// The unzipped .project still names its project enum, not the name typed into the wizard.
		assertTrue(project.contains("<name>enum</name>"), project);

		// a second finish into the same project folder fails and says why
		wizard = new EnumNewWizard();
		dialog = open(wizard);
		fields = PluginHost.texts(dialog.getCurrentPage().getControl(), new ArrayList<>());
		fields.get(0).setText("MyEnums");
		fields.get(1).setText(workspace.getPath());
		// The MyEnums folder now exists in the same location, so finish returns false and the page
		// shows the reason.
		assertFalse(wizard.performFinish());
		assertTrue(dialog.getCurrentPage().getErrorMessage().contains("already exists"));
		dialog.close();
	}
}
