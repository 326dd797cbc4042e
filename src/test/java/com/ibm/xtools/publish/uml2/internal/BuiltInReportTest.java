package com.ibm.xtools.publish.uml2.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.CancelTransform;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.XSLT.XSLTransform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The built-in XSLT report's stylesheet over the XML the UML publisher writes in REPORT mode,
 * with the parameters the publisher sets: XSL-FO of the model's elements, then the PDF.
 */
class BuiltInReportTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.activator(UML2PublishPlugin.class, "com.ibm.xtools.publish.uml2");
	}

	@Test
	void theReportStylesheetWritesAPdfOfTheModelsElements() throws Exception {
		String plugin = UML2PublishPlugin.getInstance().getPluginOSPath();
		Path xml = Files.writeString(dir.resolve("Shop.xml"), "<publish:report xmlns:publish='http://www.ibm.com/Rational/XTools/Publish'"
				+ " xmlns:uml='http://www.eclipse.org/uml2/3.0.0/UML'><uml:Model name='Shop'>"
				+ "<uml:Package name='orders'><uml:Class name='Order'><uml:Property name='number'/></uml:Class></uml:Package>"
				+ "<publish:property name='visibility'/></uml:Model></publish:report>");
		Files.createDirectories(dir.resolve("content"));
		XSLTransform transform = XSLTransform.newTransform(plugin + File.separator + "resources/reports/UMLModelReport.xsl", true,
				new CancelTransform(new NullProgressMonitor()));
		transform.setStylesheetParam("outputDir", dir.toString());
		transform.setStylesheetParam("rootFile", "Shop.pdf");
		transform.setStylesheetParam("foContextDir", plugin);
		transform.runTransformation(xml.toString(), dir.resolve("content/Shop.pdf").toString());

		String fo = Files.readString(dir.resolve("content/Shop.pdf.fo"));
		assertTrue(fo.contains("Model: Shop") && fo.contains("Package: orders") && fo.contains("Class: Order")
				&& fo.contains("Property: number") && !fo.contains("visibility"), fo);
		assertEquals("%PDF-", new String(Files.readAllBytes(dir.resolve("Shop.pdf")), 0, 5));
	}
}
