/*
 * Runs the Ant task CLLegacyXSLTReportPublish from a build file written for each call. One test
 * checks that the built-in stylesheet turns Shop.emx in a workspace project into an FO file and a
 * PDF. Another checks that the report model's client manager finds the XSLT integrating client. A
 * third checks that an unknown stylesheet fails the build with the attribute's message and writes
 * no PDF. host creates the display, activates the plug-ins and contributes the transform
 * extensions before resetting the cached driver and model. forget removes the project, switches
 * off the workbench and disposes every shell left on the display.
 */
package com.ibm.xtools.publish.uml2.internal.ant.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.repository.factory.ModelFactory;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;
import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;
import com.ibm.ccl.erf.ui.services.internal.ExtensionpointsPlugin;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.XSL_UML2XML_IntegratingClient;
import com.ibm.xtools.publish.ui.internal.XSLTReportTest;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** XSLT reports from an Ant build file, through the task CLLegacyXSLTReportPublish. */
class CLLegacyXSLTReportPublishTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void host() throws Exception {
		// Called only to create the display on the test thread before any plug-in is activated.
		Display.getDefault();
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.activator(ExtensionpointsPlugin.class, "com.ibm.ccl.erf.ui.services");
		PluginHost.activator(UML2PublishPlugin.class, "com.ibm.xtools.publish.uml2");
		PluginHost.activator(PublishUIPlugin.class, "com.ibm.xtools.publish.ui");
		PluginHost.contribute("com.ibm.xtools.transform.core");
		PluginHost.install("com.ibm.xtools.publish.uml2"); // the built-in report's platform:/plugin URL
		// the driver and the model read their publishers and clients once: a test that ran first read them before these were contributed
		XSLTReportTest.reset();
	}

	/** the workspace forgets the project before the folder goes */
	@AfterAll
	static void forget() throws Exception {
		// The project exists only after theBuiltInReportWritesAPdfOfTheModel has run.
		PluginHost.workspace().getRoot().getProject("AntReports").delete(false, true, null);
		PluginHost.workbench(false);
		for (Shell shell : Display.getDefault().getShells())
			shell.dispose(); // the window's shell, which later tests' dialogs would be taken for
	}

	/**
	 * Writes build.xml, which declares the task by class name and has a single target report whose
	 * one element carries the given attributes verbatim. It then parses and runs the file in a new
	 * Ant Project, so a failure of the task surfaces as a BuildException from executeTarget. The
	 * attributes go into the XML unescaped, so their values must not contain double quotes.
	 */
	static void run(String attributes) throws Exception {
		File build = dir.resolve("build.xml").toFile();
		Files.writeString(build.toPath(), "<project default=\"report\">\n"
				+ "  <taskdef name=\"legacyXSLTReportPublish\" classname=\"" + CLLegacyXSLTReportPublish.class.getName() + "\"/>\n"
				+ "  <target name=\"report\"><legacyXSLTReportPublish " + attributes + "/></target>\n"
				+ "</project>\n");
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, build);
		project.executeTarget("report");
	}

	/** in the modeling tool's window, as its Ant runner runs the task; the output folder exists */
	@Test
	void theBuiltInReportWritesAPdfOfTheModel() throws Exception {
		// The window comes first. The project then registers dir, so the model written into it
		// belongs to AntReports.
		PluginHost.window(new Shell(Display.getDefault()));
		PluginHost.project("AntReports", dir.toFile());
		File model = XSLTReportTest.writeModel(dir);
		Files.createDirectories(dir.resolve("out"));
		// The template is given as a path relative to the UML publisher's plug-in, as the built-in
		// report is, with abort as the error handling.
		run("modelPath=\"" + model + "\" targetOutputFolder=\"" + dir.resolve("out") + "\" targetOutputFile=\"Shop.pdf\" "
				+ "xsltReportTemplateFile=\"resources/reports/UMLModelReport.xsl\" errorHandling=\"abort\"");
		String fo = Files.readString(dir.resolve("out/content/Shop.pdf.fo"));
		assertTrue(fo.contains("Model: Shop") && fo.contains("Class: Order"), fo);
		assertEquals("%PDF-", new String(Files.readAllBytes(dir.resolve("out/Shop.pdf")), 0, 5));
	}

	@Test
	void theXsltClientIsReadFromItsPluginDeclaration() {
		// The client manager of the default report model looks the client up by its ID. Its
		// reporting system and the client it wraps must both be the XSLT ones.
		IERFClient client = ModelFactory.getInstance().getDefaultModel().getClientManager()
				.getClient(XSL_UML2XML_IntegratingClient.ClientID);
		assertEquals(IIntegratingClient.REPORTING_SYSTEM_XSLT, client.getReportingSystem());
		assertTrue(client.getInternalClient() instanceof XSL_UML2XML_IntegratingClient);
	}

	@Test
	void aReportTheFrameworkDoesNotKnowFailsTheTaskWithItsMessage() throws Exception {
		// A minimal model file, so that only the report attribute is wrong.
		Path model = Files.writeString(dir.resolve("Shop.emx"), "<uml:Model xmlns:uml='http://www.eclipse.org/uml2/3.0.0/UML' name='Shop'/>");
		// missing.xsl is never created.
		Path report = dir.resolve("missing.xsl");
		BuildException e = assertThrows(BuildException.class, () -> run("modelPath=\"" + model + "\" targetOutputFolder=\""
				+ dir + "\" targetOutputFile=\"Shop.pdf\" xsltReportTemplateFile=\"" + report + "\""));
		// The message must name the attribute and the given path, and no PDF may be left in dir.
		assertTrue(e.getMessage().contains("Illegal value for the attribute xsltReportTemplateFile: " + report), e.getMessage());
		assertTrue(Files.notExists(dir.resolve("Shop.pdf")));
	}
}
