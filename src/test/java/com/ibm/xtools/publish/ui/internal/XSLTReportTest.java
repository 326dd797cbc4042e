package com.ibm.xtools.publish.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.PublisherContext;
import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDriver;
import com.ibm.ccl.erf.core.internal.ReportManifestInfo;
import com.ibm.ccl.erf.repository.factory.ModelFactory;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The built-in XSLT report of a small model of a workspace project to PDF: the report's manifest
 * settings in the publisher's context and the UML publisher in REPORT mode, as the Report dialog
 * hands them on (PublishUIDelegate.callPublisher); the publish driver picks the UML publisher for
 * the model's file.
 */
public class XSLTReportTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.activator(UML2PublishPlugin.class, "com.ibm.xtools.publish.uml2");
		PluginHost.contribute("com.ibm.xtools.transform.core");
		// after the registrations above, so the next driver and model are made with these plug-ins
		// in place
		reset();
		// the project's root is the temp folder itself, so Shop.emx written into dir lies at the
		// project's root
		PluginHost.project("Reports", dir.toFile());
	}

	/** the workspace forgets the project before the folder goes */
	@AfterAll
	static void forget() throws Exception {
		// deleteContent false and force true: the workspace only drops the project, and JUnit
		// removes the files with the folder
		PluginHost.workspace().getRoot().getProject("Reports").delete(false, true, null);
		// later test classes get a driver and a model that read their own registrations
		reset();
	}

	/** the publish driver and the report model read their registries once: as in Eclipse, they start after the plug-ins are registered */
	public static void reset() throws Exception {
		java.lang.reflect.Field driver = PublishDriver.class.getDeclaredField("mInstance");
		driver.setAccessible(true);
		// a static field, so no target object; the next call for the driver makes a new one
		driver.set(null, null);
		java.lang.reflect.Field model = ModelFactory.class.getDeclaredField("defaultModel");
		model.setAccessible(true);
		// an instance field of the factory's singleton, hence the instance as the target
		model.set(ModelFactory.getInstance(), null);
	}

	/** Shop.emx in {@code dir}: Shop, its package orders with the class Order (number), and Customer */
	public static File writeModel(Path dir) throws Exception {
		ResourceSetImpl set = new ResourceSetImpl();
		// the set resolves the UML namespace from its own registry
		set.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		// created through the UML factory directly, as this set maps no .emx extension to it
		Resource resource = UMLResource.Factory.INSTANCE.createResource(URI.createFileURI(dir.resolve("Shop.emx").toString()));
		set.getResources().add(resource);
		Model shop = UMLFactory.eINSTANCE.createModel();
		shop.setName("Shop");
		resource.getContents().add(shop);
		// a null type leaves the attribute number untyped
		shop.createNestedPackage("orders").createOwnedClass("Order", false).createOwnedAttribute("number", null);
		shop.createOwnedClass("Customer", false);
		resource.save(Collections.emptyMap());
		return new File(resource.getURI().toFileString());
	}

	@Test
	void theBuiltInReportWritesAPdfOfTheModelsElements() throws Exception {
		Resource model = MSLResourceUtils.findResource(writeModel(dir).getPath());
		MSLResourceUtils.loadResource(model);

		// the first manifest of the plug-in's report folder; an empty folder fails here with an
		// index out of bounds
		File manifest = ReportManifestInfo.getManifestFiles(
				new File(UML2PublishPlugin.getInstance().getPluginOSPath(), "resources/reports"))[0];
		Collection reports = ReportManifestInfo.getManifests(manifest);
		assertEquals(1, reports.size());
		ReportManifestInfo report = (ReportManifestInfo) reports.iterator().next();

		String out = Files.createDirectories(dir.resolve("report")).toString();
		IPublisherContext context = new PublisherContext(ImageFileFormat.getDefaultImageFormat());
		// the manifest's settings go in first, so the values set below replace any of the same
		// name
		for (Iterator it = report.getPropertyNames().iterator(); it.hasNext();) {
			String name = (String) it.next();
			context.setPropertyValue(name, report.getPropertyValue(name));
		}
		context.setPropertyValue("OUTPUT_FILE", "Shop.pdf");
		context.setPropertyValue("OUTPUT_PATH", out);
		// the test reads the .fo from this folder below; contentDir is the same folder, relative
		// to OUTPUT_PATH
		context.setPropertyValue("CONTENT_PATH", out + File.separator + "content/");
		context.setPropertyValue("IMAGES_PATH", out + File.separator + "images/");
		context.setPropertyValue("contentDir", "content/");
		context.setPropertyValue("SAVING_INTERM_REPR", Boolean.TRUE);
		context.setPropertyValue("ANT_MODE", Boolean.TRUE);
		// an error ends the publish instead of being passed over
		context.setPropertyValue("ANT_ERROR_HANDLING_MODE", "abort");
		List elements = new ArrayList();
		// only the model's root element is published
		elements.add(model.getContents().get(0));
		// the host's part: one global package registry, as in Eclipse (outside it EMF keeps one per
		// context class loader, and the host's framework made its context finder the thread's)
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(UMLPackage.class.getClassLoader());
		try {
			PublishUIDelegate.callPublisher(PublishMode.REPORT, elements, context);
		} finally {
			thread.setContextClassLoader(previous);
		}

		String fo = Files.readString(Path.of(out, "content", "Shop.pdf.fo"));
		// the .fo is the failure message, so a missing element shows what was written
		assertTrue(fo.contains("Model: Shop") && fo.contains("Class: Order") && fo.contains("Property: number")
				&& fo.contains("Class: Customer"), fo);
		byte[] pdf = Files.readAllBytes(Path.of(out, "Shop.pdf"));
		// every PDF file starts with these five bytes
		assertEquals("%PDF-", new String(pdf, 0, 5));
	}
}
