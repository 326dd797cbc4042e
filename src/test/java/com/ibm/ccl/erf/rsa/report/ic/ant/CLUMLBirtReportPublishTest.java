package com.ibm.ccl.erf.rsa.report.ic.ant;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.rsa.report.ic.internal.ICPlugin;
import com.ibm.ccl.erf.ui.services.internal.ExtensionpointsPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;
import java.util.jar.Manifest;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.birt.core.framework.PlatformConfig;
import org.eclipse.core.internal.registry.RegistryProviderFactory;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BIRT reports on a UML model from an Ant build file, through the task CLUMLBirtReportPublish. */
public class CLUMLBirtReportPublishTest {

	@TempDir
	static Path dir;

	static File model;

	static File design;

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.activator(ExtensionpointsPlugin.class, "com.ibm.ccl.erf.ui.services");
		PluginHost.activator(ICPlugin.class, "com.ibm.ccl.erf.rsa.report.ic");
		// the model reads its clients once: a test that ran first read them before this plug-in was contributed
		java.lang.reflect.Field cache = com.ibm.ccl.erf.repository.factory.ModelFactory.class.getDeclaredField("defaultModel");
		cache.setAccessible(true);
		// With the cache cleared, the next lookup reads the clients again, now with this plug-in
		// contributed.
		cache.set(com.ibm.ccl.erf.repository.factory.ModelFactory.getInstance(), null);
		birt();
		design = new File(CLUMLBirtReportPublishTest.class.getClassLoader()
				.getResource("plugins/com.ibm.ccl.erf.rsa.report.ic/reports/UMLClasses.rptdesign").toURI());

		ResourceSet set = new ResourceSetImpl();
		// The package and the "uml" factory are registered on this resource set, so the model can
		// be saved without the platform's registries.
		set.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("uml", UMLResource.Factory.INSTANCE);
		Resource resource = set.createResource(URI.createFileURI(dir.resolve("Shop.uml").toString()));
		Model shop = UMLFactory.eINSTANCE.createModel();
		shop.setName("Shop");
		resource.getContents().add(shop);
		// A primitive type rather than a class: the report must leave it out.
		shop.createOwnedPrimitiveType("Text");
		// Order sits in a nested package, so the report must find classes below the model's top
		// level.
		shop.createNestedPackage("orders").createOwnedClass("Order", false);
		shop.createOwnedClass("Customer", false);
		resource.save(Collections.emptyMap());
		model = new File(resource.getURI().toFileString());
	}

	private static boolean birtStarted;

	/**
	 * The host's part for BIRT, whose bundles Eclipse runs under OSGi: the BIRT platform with its
	 * plug-ins from the class path (BIRT's jar launcher, which makes its registry the default one
	 * for a moment), and the data tools' plug-ins (the ODA drivers, which they look up in the
	 * platform's registry) in the host's extension registry, translated by their plugin.properties.
	 */
	public static void birt() throws Exception {
		if (birtStarted) {
			return; // once a run: a second start adds BIRT's styles again (meta.log: duplicate style names)
		}
		birtStarted = true;
		// Kept before BIRT's start, which makes its own registry the default.
		IExtensionRegistry host = RegistryFactory.getRegistry();
		// BIRT's start needs an empty default slot.
		RegistryProviderFactory.releaseDefault();
		org.eclipse.birt.core.framework.Platform.startup(new PlatformConfig());
		// Afterwards BIRT's registry is dropped and the host's is made the default again.
		RegistryProviderFactory.releaseDefault();
		RegistryFactory.setDefaultRegistryProvider(() -> host);
		Enumeration<URL> manifests = CLUMLBirtReportPublishTest.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		while (manifests.hasMoreElements()) {
			URL manifest = manifests.nextElement();
			String name;
			try (InputStream in = manifest.openStream()) {
				// String.valueOf turns a jar without a symbolic name into "null", so split cannot
				// fail. The split drops directives such as ";singleton:=true".
				name = String.valueOf(new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName")).split(";")[0];
			}
			if (name.startsWith("org.eclipse.datatools.") || name.startsWith("org.eclipse.birt.")) {
				// plugin.xml sits beside the META-INF directory, one level above the manifest.
				try (InputStream in = new URL(manifest, "../plugin.xml").openStream()) {
					// BIRT's runtime jar joins its plug-ins' declarations in one plugin.xml, with
					// qualified ids, as Eclipse 3.2 reads them
					String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					if (!xml.contains("<?eclipse")) {
						// Added after the first "?>", which is the end of the XML declaration.
						xml = xml.replaceFirst("\\?>", "?><?eclipse version=\"3.2\"?>");
					}
					host.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
							ContributorFactorySimple.createContributor(name), false, name, translations(manifest), null);
				} catch (FileNotFoundException e) {
					// a plug-in without extensions
				}
			}
		}
	}

	/**
	 * The plug-in's plugin.properties, which translates the %keys of its plugin.xml (the ODA
	 * drivers' ids among them), as Eclipse reads it: a key it does not hold stays as it is.
	 */
	static ResourceBundle translations(URL manifest) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new URL(manifest, "../plugin.properties").openStream()) {
			properties.load(in);
		} catch (FileNotFoundException e) {
			// No plugin.properties: the contribution is added untranslated.
			return null;
		}
		return new ResourceBundle() {
			@Override
			protected Object handleGetObject(String key) {
				// A key the file does not hold is returned as it is, not as a
				// MissingResourceException.
				return properties.getProperty(key, key);
			}

			@Override
			public Enumeration<String> getKeys() {
				return Collections.enumeration(properties.stringPropertyNames());
			}
		};
	}

	static void run(String attributes, String nested) throws Exception {
		File build = dir.resolve("build.xml").toFile();
		Files.writeString(build.toPath(), "<project default=\"report\">\n"
				+ "  <taskdef name=\"umlBirtReportPublish\" classname=\"" + CLUMLBirtReportPublish.class.getName() + "\"/>\n"
				+ "  <target name=\"report\"><umlBirtReportPublish " + attributes + ">" + nested
				+ "</umlBirtReportPublish></target>\n</project>\n");
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, build);
		project.executeTarget("report");
	}

	static String attributes(Path out, String designFile, String outputType) {
		// targetOutputFile is given without an extension; the report adds ".html" or ".pdf" after
		// the output type.
		return "modelPath=\"" + model + "\" targetOutputFolder=\"" + out + "\" targetOutputFile=\"classes\" reportDesignFile=\""
				+ designFile + "\" outputType=\"" + outputType + "\"";
	}

	@Test
	void writesHtmlAndPdfReportsListingTheModelsClassesWithTheTitleParameter() throws Exception {
		Path out = dir.resolve("reports");
		String title = "<parameter name=\"title\" value=\"Shop classes\"/>";
		run(attributes(out, design.getPath(), "html"), title);
		String html = Files.readString(out.resolve("classes.html"));
		assertTrue(html.contains("Shop classes") && html.contains("Order") && html.contains("Customer"), html);
		assertFalse(html.contains("Text"), html);
		run(attributes(out, design.getPath(), "pdf"), title);
		String pdf = contents(Files.readAllBytes(out.resolve("classes.pdf")));
		// PDF content streams hold text as literal strings in parentheses.
		assertTrue(pdf.contains("(Shop classes)") && pdf.contains("(Order)") && pdf.contains("(Customer)"), pdf);
		assertFalse(pdf.contains("(Text)"), pdf);
	}

	/** the text of a PDF's pages: its content streams, inflated */
	static String contents(byte[] pdf) throws Exception {
		StringBuilder text = new StringBuilder();
		String file = new String(pdf, StandardCharsets.ISO_8859_1);
		// DOTALL lets the stream's dictionary span lines. The reluctant match stops at the nearest
		// "stream", so end() is the first byte of the compressed data.
		Matcher stream = Pattern.compile("/FlateDecode.*?stream\\r?\\n", Pattern.DOTALL).matcher(file);
		while (stream.find()) {
			Inflater inflater = new Inflater();
			inflater.setInput(pdf, stream.end(), pdf.length - stream.end());
			// A stream is inflated into one 64 KiB buffer; text past that is cut off. Inflation
			// stops at the end of the zlib data, so "endstream" and what follows are ignored.
			byte[] buffer = new byte[65536];
			text.append(new String(buffer, 0, inflater.inflate(buffer), StandardCharsets.ISO_8859_1));
			inflater.end();
		}
		return text.toString();
	}

	@Test
	void anUnknownOutputTypeOrAMissingDesignFailsWithItsMessage() throws Exception {
		Path out = dir.resolve("failed");
		// "rtf" is not an allowed outputType, so attribute validation fails the build before any
		// report is run.
		BuildException e = assertThrows(BuildException.class, () -> run(attributes(out, design.getPath(), "rtf"), ""));
		assertTrue(e.getMessage().contains("Illegal value for the attribute outputType: rtf"), e.getMessage());
		File missing = dir.resolve("Missing.rptdesign").toFile();
		RuntimeException r = assertThrows(RuntimeException.class, () -> run(attributes(out, missing.getPath(), "html"), ""));
		assertTrue(r.getMessage().contains(missing.getName()), r.getMessage());
		// Neither failed run leaves an HTML report behind.
		assertFalse(Files.exists(out.resolve("classes.html")));
	}
}
