/*
 * Registers the core and viz plug-ins with the host, writes a .dnx and a .tpx file into a
 * temporary project, and runs the publish driver on each in web mode with one shared context. The
 * context carries the output, content and images paths in, and the driver leaves the link file and
 * description in it. The test checks those properties, the HTML page and the PNG image it reads
 * back. The driver singleton is cleared by reflection after the plug-ins are registered and again
 * at the end.
 */
package com.ibm.xtools.publish.viz.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.PublisherContext;
import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDriver;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.eclipse.core.resources.IProject;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A diagram file (.dnx) and a topic diagram (.tpx) published by the diagram publisher registered for
 * each, as the publish action hands it the file: a page with the diagram's (placeholder) image, its
 * description for the index's link.
 */
class DNXDefaultPublisherTest {

	@TempDir
	Path dir;

	@Test
	void aDiagramFileIsPublishedAsAPageWithItsImage() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.activator(PublishVizPlugin.class, "com.ibm.xtools.publish.viz");
		Path models = Files.createDirectories(dir.resolve("models"));
		// The expected page and image names below follow this xmi:id, _overview, and the heading
		// follows the name attribute.
		Files.writeString(models.resolve("Overview.dnx"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<notation:Diagram xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
				+ " xmlns:notation=\"http://www.eclipse.org/gmf/runtime/1.0.1/notation\" xmi:id=\"_overview\" name=\"Overview\" type=\"Freeform\"/>\n");
		// This topic query has no name attribute, so the expected heading Orders matches the
		// file's base name; its description is what the context should hold afterwards.
		Files.writeString(models.resolve("Orders.tpx"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<topic:TopicQuery xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
				+ " xmlns:topic=\"http:///com/ibm/xtools/topic.ecore\" xmi:id=\"_orders\" description=\"The classes of the orders\"/>\n");
		IProject project = PluginHost.project("Diagrams", models.toFile());
		newDriver();
		try {
			// Depth one makes the workspace see the two files written straight to disk.
			project.refreshLocal(1, null);
			Path out = dir.resolve("web");
			IPublisherContext context = new PublisherContext(ImageFileFormat.PNG);
			context.setPropertyValue("OUTPUT_PATH", out.toString()); //$NON-NLS-1$
			context.setPropertyValue("CONTENT_PATH", out.resolve("content") + "/"); //$NON-NLS-1$
			context.setPropertyValue("IMAGES_PATH", out.resolve("images") + "/"); //$NON-NLS-1$
			PublishDriver.getPublishDriver().doPublish(PublishMode.WEB, project.getFile("Overview.dnx"), context);
			assertEquals("content/_overview_root.html", context.getPropertyValue("OVERVIEW_LINK_FILE"));
			String page = Files.readString(out.resolve("content/_overview_root.html"));
			assertTrue(page.contains("<h1>Overview</h1>"), page);
			assertTrue(page.contains("<img src=\"../images/_overview.PNG\" alt=\"Overview\">"), page);
			assertTrue(ImageIO.read(out.resolve("images/_overview.PNG").toFile()).getWidth() > 0);
			// The same context is reused, and its link description is read after this second
			// publish.
			PublishDriver.getPublishDriver().doPublish(PublishMode.WEB, project.getFile("Orders.tpx"), context);
			assertEquals("The classes of the orders", context.getPropertyValue("OVERVIEW_LINK_DESCR")); // the index's link
			page = Files.readString(out.resolve("content/_orders_root.html"));
			assertTrue(page.contains("<h1>Orders</h1>"), page);
			assertTrue(page.contains("<img src=\"../images/_orders.PNG\" alt=\"Orders\">"), page);
			assertTrue(ImageIO.read(out.resolve("images/_orders.PNG").toFile()).getWidth() > 0);
		} finally {
			// Deletes the project without its contents, leaving the temporary directory to JUnit.
			project.delete(false, true, null);
			newDriver();
		}
	}

	/** the publish driver reads the registered publishers once: as in Eclipse, it starts after the plug-ins are registered */
	static void newDriver() throws Exception {
		// The field is static, so it is set with a null target.
		java.lang.reflect.Field driver = PublishDriver.class.getDeclaredField("mInstance");
		driver.setAccessible(true);
		driver.set(null, null);
	}
}
