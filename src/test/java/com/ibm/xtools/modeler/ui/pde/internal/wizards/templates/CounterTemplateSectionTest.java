package com.ibm.xtools.modeler.ui.pde.internal.wizards.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.xtools.modeler.ui.pde.internal.ModelerPdePlugin;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.pde.internal.core.PDECore;
import org.eclipse.pde.internal.core.plugin.WorkspacePluginModel;
import org.eclipse.pde.internal.ui.PDEPlugin;
import org.eclipse.pde.internal.ui.wizards.plugin.PluginFieldData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.CleanupMode;
import org.junit.jupiter.api.io.TempDir;

/** The counter plug-in template: the plug-in project it generates with the chosen options. */
class CounterTemplateSectionTest {

	/**
	 * As PDE's new plug-in wizard runs the template: the project (Java, source folder src) and its
	 * plug-in model, the template wizard's page with the options typed in, then its finish, and
	 * the model written to plugin.xml.
	 */
	// the workspace may still write the project's metadata there while JUnit deletes it
	@Test
	void generatesAPluginProjectWithTheChosenOptions(@TempDir(cleanup = CleanupMode.NEVER) File folder) throws Exception {
		PluginHost.activator(ModelerPdePlugin.class, "com.ibm.xtools.modeler.ui.pde");
		PluginHost.outside(PDEPlugin.class, "org.eclipse.pde.ui"); // the wizard's dialog settings
		PluginHost.outside(PDECore.class, "org.eclipse.pde.core"); // the model's extensions
		PluginHost.outside(JavaCore.class, "org.eclipse.jdt.core"); // the project's source folder
		// The project lives in the temporary folder, which is never cleaned up for this test.
		IProject project = PluginHost.project("com.example.counter", folder);
		// The source folder src is declared here, and the generated class is expected under it.
		Files.writeString(new File(folder, ".classpath").toPath(),
				"<classpath><classpathentry kind=\"src\" path=\"src\"/><classpathentry kind=\"output\" path=\"bin\"/></classpath>");
		// The file was written outside the workspace API, so a refresh is needed before the
		// workspace sees it.
		project.refreshLocal(IResource.DEPTH_ONE, null);
		IProjectDescription description = project.getDescription();
		// This replaces the project's nature list with the Java nature alone.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		WorkspacePluginModel model = new WorkspacePluginModel(project.getFile("plugin.xml"), false);
		model.load();
		// The plug-in id matches the project name; the template's default package is built from
		// the id in data.
		model.getPluginBase().setId("com.example.counter");
		PluginFieldData data = new PluginFieldData();
		data.setId("com.example.counter");

		Shell shell = new Shell(Display.getDefault());
		CounterNewWizard wizard = new CounterNewWizard();
		// init comes before addPages so the pages are built with the field data.
		wizard.init(data);
		wizard.addPages();
		assertEquals("Counter Plug-in", wizard.getWindowTitle());
		IWizardPage page = wizard.getPages()[0];
		assertEquals("Counter Plug-in", page.getTitle());
		// the page lays out its options, then hands its help context to the workbench's help system
		PluginHost.workbench(true);
		try {
			page.createControl(shell);
		} finally {
			PluginHost.workbench(false);
		}
		CounterTemplateSection section = (CounterTemplateSection) wizard.getTemplateSections()[0];
		section.initializeFields(data); // as the page does when shown
		List<Text> fields = PluginHost.texts(shell, new ArrayList<>());
		// The default package is the plug-in id followed by ".actions".
		assertEquals("com.example.counter.actions", fields.get(0).getText());
		assertEquals("CountAction", fields.get(1).getText());
		// the chosen options (typing into the fields validates the page in its open wizard dialog, which needs the page's control)
		section.getOptions(0)[0].setValue("com.example.counter.tally");
		section.getOptions(0)[1].setValue("TallyAction");
		assertEquals("TallyAction", fields.get(1).getText());
		// The options keep their values after their controls are disposed, and finish reads them
		// from there.
		shell.dispose();

		assertTrue(wizard.performFinish(project, model, new NullProgressMonitor()));
		// The model is saved by hand as UTF-8 so the test can read plugin.xml back.
		try (PrintWriter out = new PrintWriter(new File(folder, "plugin.xml"), "UTF-8")) {
			model.save(out);
		}
		String pluginXml = Files.readString(new File(folder, "plugin.xml").toPath());
		assertTrue(pluginXml.contains("point=\"org.eclipse.ui.actionSets\""), pluginXml);
		assertTrue(pluginXml.contains("id=\"com.example.counter.actionSet\""), pluginXml);
		// The class name joins the chosen package and the chosen class name.
		assertTrue(pluginXml.contains("class=\"com.example.counter.tally.TallyAction\""), pluginXml);
		assertTrue(pluginXml.contains("icon=\"icons/counter.gif\""), pluginXml);
		String action = Files.readString(new File(folder, "src/com/example/counter/tally/TallyAction.java").toPath());
		assertTrue(action.startsWith("package com.example.counter.tally;"), action);
		assertTrue(action.contains("public class TallyAction implements IWorkbenchWindowActionDelegate"), action);
		// the icon as the template holds it (PDE copies what lies under bin/ byte for byte)
		assertEquals(-1L, Files.mismatch(new File(new File(section.getTemplateLocation().toURI()), "bin/icons/counter.gif").toPath(),
				new File(folder, "icons/counter.gif").toPath()));
	}
}
