/*
 * Runs the built-in XSLT report through the launch framework. A launch configuration of the report
 * type is given the model's platform:/resource URI, the stylesheet's platform:/plugin URL and a
 * PDF path, then launched in the report mode. The test pumps the display until the PDF appears.
 * host activates the plug-ins and installs the UML publisher so its plug-in URL resolves, then
 * resets the cached driver and report model after everything is registered. A second test checks
 * that a descriptor is rejected when its model location has no project segment.
 */
package com.ibm.xtools.publish.ui.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.ui.services.internal.ExtensionpointsPlugin;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.XSLTReportTest;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A report configuration of the built-in XSLT report on a model of a workspace project that nothing
 * opened before, launched in the Report mode through the debug platform's launch manager, in the
 * modeling tool's window: the modeler's editing domain loads the model.
 */
class XSLTReportLaunchTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.activator(ExtensionpointsPlugin.class, "com.ibm.ccl.erf.ui.services");
		PluginHost.activator(UML2PublishPlugin.class, "com.ibm.xtools.publish.uml2");
		PluginHost.activator(PublishUIPlugin.class, "com.ibm.xtools.publish.ui");
		PluginHost.contribute("com.ibm.xtools.transform.core");
		PluginHost.install("com.ibm.xtools.publish.uml2");
		PluginHost.outside(DebugPlugin.class, DebugPlugin.getUniqueIdentifier());
		XSLTReportTest.reset();
		PluginHost.project("Launches", dir.toFile());
	}

	@AfterAll
	static void forget() throws Exception {
		PluginHost.workspace().getRoot().getProject("Launches").delete(false, true, null);
		PluginHost.workbench(false);
		for (Shell shell : Display.getDefault().getShells())
			shell.dispose(); // the window's shell, which later tests' dialogs would be taken for
		XSLTReportTest.reset();
	}

	@Test
	void aReportConfigurationRunsToThePdf() throws Exception {
		Display display = Display.getDefault();
		// The window is opened before the model file is even written, so nothing has loaded
		// Shop.emx when the launch starts.
		PluginHost.window(new Shell(display));
		XSLTReportTest.writeModel(dir);
		Files.createDirectories(dir.resolve("out"));
		ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(XSLTReportLaunchConstants.XSLT_REPORT_LAUNCH_TYPE_ID).newInstance(null, "Shop report");
		// #/ addresses the root object of the resource in the project Launches.
		configuration.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_INPUT_MODEL_ELEMENT_URI, "platform:/resource/Launches/Shop.emx#/");
		configuration.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_REPORT_LOCATION,
				"platform:/plugin/com.ibm.xtools.publish.uml2/resources/reports/UMLModelReport.xsl");
		configuration.setAttribute(XSLTReportLaunchConstants.REPORT_CONFIG_OUTPUT_LOCATION, dir.resolve("out/Shop.pdf").toString());
		// The work of the launch may finish later on the display thread, so the PDF is awaited
		// below.
		configuration.launch("com.ibm.ccl.erf.ui.launchMode.report", null);
		Path pdf = dir.resolve("out/Shop.pdf");
		// Waits at most 30 seconds for the PDF. Meanwhile it dispatches UI events, so work the
		// launch posts to the display can run, and it sleeps 20 ms whenever no event is pending.
		// On timeout the loop simply ends, and the file reads below then fail.
		for (long end = System.currentTimeMillis() + 30000; Files.notExists(pdf) && System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		String fo = Files.readString(dir.resolve("out/content/Shop.pdf.fo"));
		assertTrue(fo.contains("Model: Shop") && fo.contains("Class: Order"), fo);
		// The PDF is recognized by its %PDF- header.
		assertEquals("%PDF-", new String(Files.readAllBytes(pdf), 0, 5));
	}

	@Test
	void aModelLocationWithoutItsProjectIsAnError() {
		XSLTReportConfigurationDescriptor descriptor = new XSLTReportConfigurationDescriptor();
		// A bare file name with no project before it.
		descriptor.setInputModelLocation("Shop.emx");
		assertEquals(IStatus.ERROR, descriptor.isValid().getSeverity());
	}
}
