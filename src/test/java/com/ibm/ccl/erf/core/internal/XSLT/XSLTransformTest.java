/*
 * Checks that XSLTransform runs the core plug-in's project stylesheet and a temporary one, stops
 * when its progress monitor is cancelled, and that XSLTExtension turns XSL-FO into a PDF. Input
 * files are written into a temporary directory with write. The core plug-in is activated once for
 * the class so that getPluginPath can locate its resources directory, and publishing error
 * handling is set to IGNORE_ALL for every test.
 */
package com.ibm.ccl.erf.core.internal.XSLT;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.CancelTransform;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishErrorHandling;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The XSL transformation of the publishers, and the PDF made from XSL-FO. */
class XSLTransformTest {

	/**
	 * An instance field, so JUnit gives each test its own empty directory.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PublishErrorHandling.setState(PublishErrorHandling.IGNORE_ALL);
	}

	Path write(String name, String text) throws Exception {
		// Writes the text as UTF-8, replacing any existing file, and returns the resolved path.
		return Files.writeString(dir.resolve(name), text);
	}

	@Test
	void transformsTheProjectWithTheCoreStylesheetAndParameters() throws Exception {
		String xsl = PublishCorePlugin.getPluginPath() + "/resources/ProjectPublish.xsl";
		// Each link keeps its target in the publish namespace's filename attribute, and the
		// stylesheet is expected to turn it into an anchor with that href.
		Path xml = write("index.xml", "<publish:project xmlns:publish='http://www.ibm.com/Rational/XTools/Publish' name='Shop'>"
				+ "<publish:link name='Orders' publish:filename='content/p1_root.html'/>"
				+ "<publish:link name='Stock' publish:filename='content/p2_root.html'/></publish:project>");
		Path out = dir.resolve("index.html");
		XSLTransform transform = XSLTransform.newTransform(xsl, true, new CancelTransform(new NullProgressMonitor()));
		transform.runTransformation(xml.toString(), out.toString());
		String html = Files.readString(out);
		assertTrue(html.contains("<h1>Shop</h1>"), html);
		assertTrue(html.contains("<a href=\"content/p2_root.html\">Stock</a>"), html);

		// The same transform object is run again; the parameter is read on the next run and
		// replaces the project name in the heading.
		transform.setStylesheetParam("DocTitle", "Shop model");
		transform.runTransformation(xml.toString(), out.toString());
		assertTrue(Files.readString(out).contains("<h1>Shop model</h1>"));
	}

	@Test
	void aCancelledTransformStopsBeforeWriting() throws Exception {
		Path xsl = write("copy.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/'><done/></xsl:template></xsl:stylesheet>");
		Path xml = write("in.xml", "<in/>");
		NullProgressMonitor monitor = new NullProgressMonitor();
		// The monitor is cancelled before the transform exists, so cancellation is already set
		// when the first run starts.
		monitor.setCanceled(true);
		XSLTransform transform = XSLTransform.newTransform(xsl.toString(), false, new CancelTransform(monitor));
		Path out = dir.resolve("out.xml");
		StreamResult result = new StreamResult(out.toFile());
		// This is the Source and Result overload; a StreamResult on a File only creates the file
		// when output is written.
		assertThrows(OperationCanceledException.class, () -> transform.runTransformation(new StreamSource(xml.toFile()), result));
		// No output file means the run stopped before the transformer wrote anything.
		assertTrue(Files.notExists(out));
		// The overload taking path strings checks the same monitor and throws too.
		assertThrows(OperationCanceledException.class, () -> transform.runTransformation(xml.toString(), out.toString()));
	}

	@Test
	void createsAPdfFromXslFo() throws Exception {
		// This is a minimal FO document: one A4 page master and one flow with a single block.
		Path fo = write("report.fo", "<fo:root xmlns:fo='http://www.w3.org/1999/XSL/Format'>"
				+ "<fo:layout-master-set><fo:simple-page-master master-name='A4' page-height='29.7cm' page-width='21cm'>"
				+ "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference='A4'><fo:flow flow-name='xsl-region-body'>"
				+ "<fo:block>Model report</fo:block></fo:flow></fo:page-sequence></fo:root>");
		File pdf = dir.resolve("report.pdf").toFile();
		XSLTExtension.createPDF(fo.toString(), pdf.toString(), dir.toString());
		// A PDF starts with the ASCII header "%PDF-", so decoding the first five bytes with the
		// default charset is enough.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), 0, 5).startsWith("%PDF-"));

		// A missing input file fails with IllegalArgumentException, and its message names that
		// file.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> XSLTExtension.createPDF(dir.resolve("missing.fo").toString(), pdf.toString(), dir.toString()));
		assertTrue(e.getMessage().contains("missing.fo"), e.getMessage());
	}
}
