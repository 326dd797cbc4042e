/*
 * Publishes a UML model to HTML through the Ant task CLModelPublish and checks the generated site.
 * The index must link the model's page, and the pages must link packages, classes and types.
 * Detail level min must drop the attribute, operation and property sections. errorHandling abort
 * and ignore must differ on a broken opaque behavior, and an opaque behavior with no language must
 * still publish. host activates the core and UML publisher plug-ins, contributes the transform and
 * viz extensions and resets the cached driver. It then writes Shop.uml and its profile once and
 * registers the folder as the project Shop. Each test publishes that file, or a copy with an extra
 * package, into a folder of its own.
 */
package com.ibm.xtools.publish.uml2.internal.ant.task;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDriver;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Web publishing of a UML model from an Ant build file, through the task CLModelPublish. */
class CLModelPublishTest {

	@TempDir
	static Path dir;

	/**
	 * Shop.uml, written once by host and shared by every test; withScript saves its variants under
	 * other names, so this file is never changed.
	 */
	static File model;

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.activator(UML2PublishPlugin.class, "com.ibm.xtools.publish.uml2");
		PluginHost.contribute("com.ibm.xtools.transform.core");
		PluginHost.contribute("com.ibm.xtools.publish.viz");
		// newDriver runs after the contributions, so the driver reads the publishers with them
		// included.
		newDriver();
		model = writeModel();
		PluginHost.project("Shop", dir.toFile());
	}

	/** the workspace forgets the project before the folder goes */
	@AfterAll
	static void forget() throws Exception {
		PluginHost.workspace().getRoot().getProject("Shop").delete(false, true, null);
		newDriver();
	}

	/** the publish driver reads the registered publishers once: as in Eclipse, it starts after the plug-ins are registered */
	static void newDriver() throws Exception {
		java.lang.reflect.Field driver = PublishDriver.class.getDeclaredField("mInstance");
		driver.setAccessible(true);
		driver.set(null, null);
	}

	/** Shop: packages, classes with attributes and operations, an association, a comment, a stereotype */
	static File writeModel() throws Exception {
		// the host's part: UML2's pathmaps, which Eclipse takes from the uml.resources plug-in
		String metamodel = UMLResource.class.getClassLoader().getResource("metamodels/UML.metamodel.uml").toString();
		// The prefix is everything before metamodels/ in the metamodel's URL; for a URL
		// X!/metamodels/UML.metamodel.uml it is X!/. The three pathmaps are pointed at the
		// metamodels, profiles and libraries folders under that prefix.
		String jar = metamodel.substring(0, metamodel.indexOf("metamodels/"));
		URIConverter.URI_MAP.put(URI.createURI(UMLResource.METAMODELS_PATHMAP), URI.createURI(jar + "metamodels/"));
		URIConverter.URI_MAP.put(URI.createURI(UMLResource.PROFILES_PATHMAP), URI.createURI(jar + "profiles/"));
		URIConverter.URI_MAP.put(URI.createURI(UMLResource.LIBRARIES_PATHMAP), URI.createURI(jar + "libraries/"));
		ResourceSet set = new ResourceSetImpl();
		set.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		// The uml extension maps to UML2's resource factory, so createResource and getResource
		// below create UML resources.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("uml", UMLResource.Factory.INSTANCE);
		Resource profileResource = set.createResource(URI.createFileURI(dir.resolve("Tags.profile.uml").toString()));
		Profile profile = UMLFactory.eINSTANCE.createProfile();
		profile.setName("Tags");
		profileResource.getContents().add(profile);
		Stereotype entity = profile.createOwnedStereotype("Entity", false);
		// Class is looked up by its fragment in the UML metamodel, which is loaded through the
		// pathmap set above.
		Class metaclass = (Class) set.getResource(URI.createURI(UMLResource.UML_METAMODEL_URI), true).getEObject("Class");
		profile.createMetaclassReference(metaclass);
		entity.createExtension(metaclass, false);
		// define runs after the stereotype and its extension exist; in UML2 only a defined profile
		// can be applied, and that happens to Shop below.
		profile.define();
		profileResource.save(null);

		Resource resource = set.createResource(URI.createFileURI(dir.resolve("Shop.uml").toString()));
		Model shop = UMLFactory.eINSTANCE.createModel();
		shop.setName("Shop");
		resource.getContents().add(shop);
		// The profile is applied to Shop before Order gets the stereotype, since a stereotype can
		// only be applied where its profile is applied.
		shop.applyProfile(profile);
		PrimitiveType text = shop.createOwnedPrimitiveType("Text");
		Package orders = shop.createNestedPackage("orders");
		Class order = orders.createOwnedClass("Order", false);
		Comment doc = order.createOwnedComment();
		doc.setBody("An order of a customer.");
		doc.getAnnotatedElements().add(order);
		order.applyStereotype(entity);
		order.createOwnedAttribute("number", text);
		Operation total = order.createOwnedOperation("total", null, null);
		total.createOwnedParameter("currency", text);
		Package customers = shop.createNestedPackage("customers");
		Class customer = customers.createOwnedClass("Customer", false);
		customer.createOwnedAttribute("name", text);
		// Customer gets a navigable end orders typed Order, 0..*, where an upper bound of -1 means
		// unbounded. The association owns the other end, customer, 1..1. The Customer page is
		// later checked for a link to Order.
		Association places = customer.createAssociation(true, org.eclipse.uml2.uml.AggregationKind.NONE_LITERAL, "orders", 0, -1,
				order, false, org.eclipse.uml2.uml.AggregationKind.NONE_LITERAL, "customer", 1, 1);
		places.setName("places");
		resource.save(Collections.emptyMap());
		return new File(resource.getURI().toFileString());
	}

	/**
	 * Same build-file pattern as in the other Ant test, with the target publish; the Project is
	 * returned after the target has run.
	 */
	static Project run(String attributes) throws Exception {
		File build = dir.resolve("build.xml").toFile();
		Files.writeString(build.toPath(), "<project default=\"publish\">\n"
				+ "  <taskdef name=\"modelPublish\" classname=\"" + CLModelPublish.class.getName() + "\"/>\n"
				+ "  <target name=\"publish\"><modelPublish " + attributes + "/></target>\n"
				+ "</project>\n");
		Project project = new Project();
		project.init();
		ProjectHelper.configureProject(project, build);
		project.executeTarget("publish");
		return project;
	}

	@Test
	void aMissingModelPathOrAnUnknownModeFailsTheTaskWithItsMessage() throws Exception {
		Path out = dir.resolve("failed");
		// Without modelPath, the message names that attribute. With publishMode PDF, it names the
		// value and the model path. Neither run creates out.
		BuildException e = assertThrows(BuildException.class, () -> run("outputFolder=\"" + out + "\""));
		assertTrue(e.getMessage().contains("Illegal value for the attribute modelPath"), e.getMessage());
		e = assertThrows(BuildException.class,
				() -> run("modelPath=\"" + model + "\" outputFolder=\"" + out + "\" publishMode=\"PDF\""));
		assertTrue(e.getMessage().contains("Illegal value for the attribute publishMode: PDF"), e.getMessage());
		assertTrue(e.getMessage().contains(model.toString()), e.getMessage());
		assertFalse(Files.exists(out));
	}

	/** publishes the model (detailLevel given) into a new folder; the page of the element named {@code name} */
	static String page(String out, String detailLevel, String name) throws Exception {
		// Each call creates a subfolder named after out, so publishes with different detail levels
		// do not mix.
		Path folder = Files.createDirectories(dir.resolve(out));
		run("modelPath=\"" + model + "\" outputFolder=\"" + folder + "\" detailLevel=\"" + detailLevel + "\"");
		return page(folder, name);
	}

	/** the page in {@code folder} of the element named {@code name}, or null */
	static String page(Path folder, String name) throws Exception {
		// A missing content folder means nothing was published, and null is returned just as when
		// no page matches.
		if (!Files.isDirectory(folder.resolve("content"))) {
			return null;
		}
		try (var pages = Files.list(folder.resolve("content"))) {
			// The stream is turned into an Iterable through a method reference, so the loop can
			// return early while try-with-resources still closes the listing. The first .html page
			// whose title is exactly name is returned. Files.list gives no order, so if two pages
			// had the same title either could be returned.
			for (Path page : (Iterable<Path>) pages.filter(p -> p.toString().endsWith(".html"))::iterator) {
				String html = Files.readString(page);
				if (html.contains("<title>" + name + "</title>")) {
					return html;
				}
			}
		}
		return null;
	}

	@Test
	void theIndexLinksTheModelsPageAndItsPagesTheElementsWithDocumentationAndTypes() throws Exception {
		Path out = Files.createDirectories(dir.resolve("web"));
		run("modelPath=\"" + model + "\" outputFolder=\"" + out + "\"");
		String index = Files.readString(out.resolve("index.html"));
		// The index's link to the root page is an href under content/ ending in _root.html with
		// the text Shop; group 1 is that path relative to out.
		Matcher link = Pattern.compile("href=\"(content/[^\"]+_root.html)\">Shop<").matcher(index);
		assertTrue(link.find(), index);
		String shop = Files.readString(out.resolve(link.group(1)));
		// The model page links orders relative to content, so the link is resolved against
		// out/content.
		Matcher orders = Pattern.compile("href=\"([^\"]+_root.html)\">Shop::orders<").matcher(shop);
		assertTrue(orders.find(), shop);
		String ordersPage = Files.readString(out.resolve("content").resolve(orders.group(1)));
		Matcher order = Pattern.compile("href=\"([^\"]+.html)\">Order<").matcher(ordersPage);
		assertTrue(order.find(), ordersPage);
		String orderPage = Files.readString(out.resolve("content").resolve(order.group(1)));
		assertTrue(orderPage.contains("<h1>Class Order</h1>"), orderPage);
		assertTrue(orderPage.contains("<p>An order of a customer.</p>"), orderPage);
		// The type cell of number must link the page of the primitive type Text.
		Matcher number = Pattern.compile("<td>number</td><td><a href=\"([^\"]+.html)\">Text</a>").matcher(orderPage);
		assertTrue(number.find(), orderPage);
		assertTrue(Files.readString(out.resolve("content").resolve(number.group(1))).contains("<h1>PrimitiveType Text</h1>"));
		// a parameter has its type (UML2ParameterRule is a typed element's rule)
		assertTrue(Pattern.compile("total\\(currency : <a href=\"[^\"]+\">Text</a>\\)").matcher(orderPage).find(), orderPage);
		// A second full publish into the same web folder; the Customer page must link Order
		// through the association end.
		String customer = page("web", "full", "Customer");
		assertTrue(customer.contains(">Order</a>"), customer);
	}

	@Test
	void detailLevelMinLeavesOutAttributesOperationsAndPropertyTables() throws Exception {
		String full = page("full", "full", "Order");
		assertTrue(full.contains("<h2>Attributes</h2>") && full.contains("<h2>Operations</h2>") && full.contains("<h2>Properties</h2>"), full);
		// The same model published at the min level keeps the heading and the comment but none of
		// the three sections that the full page has.
		String min = page("min", "min", "Order");
		assertTrue(min.contains("<h1>Class Order</h1>") && min.contains("An order of a customer."), min);
		assertFalse(min.contains("<h2>Attributes</h2>") || min.contains("<h2>Operations</h2>") || min.contains("<h2>Properties</h2>"), min);
	}

	/** the model saved as fileName with a package scripts that holds an opaque behavior with the body "true" and these languages */
	String withScript(String fileName, String... languages) throws IOException {
		// A new resource set, so the scripts package is added to a freshly loaded copy of
		// Shop.uml.
		ResourceSet set = new ResourceSetImpl();
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("uml", UMLResource.Factory.INSTANCE);
		Resource resource = set.getResource(URI.createFileURI(model.toString()), true);
		Package scripts = ((Model) resource.getContents().get(0)).createNestedPackage("scripts");
		OpaqueBehavior check = (OpaqueBehavior) scripts.createPackagedElement("check", UMLPackage.Literals.OPAQUE_BEHAVIOR);
		check.getBodies().add("true");
		check.getLanguages().addAll(List.of(languages));
		// The URI is changed before saving, so the copy goes to fileName and the shared model file
		// stays as it is.
		resource.setURI(URI.createFileURI(dir.resolve(fileName).toString()));
		resource.save(null);
		return resource.getURI().toFileString();
	}

	/** an opaque behavior with more languages than bodies is bad for UML2OpaqueBehaviorRule: the publish of its package fails */
	@Test
	void errorHandlingAbortStopsAtABadElementAndIgnoreGoesOnPastIt() throws Exception {
		// In Broken.uml the behavior check has one body and the two languages OCL and C++. broken
		// ends in errorHandling=, so each run appends its quoted mode.
		String broken = "modelPath=\"" + withScript("Broken.uml", "OCL", "C++") + "\" errorHandling=";
		List<IStatus> logged = new ArrayList<>();
		// Collects every status logged to the platform during the runs; it is removed in finally
		// so it outlives this test.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			// abort publishes a model without errors whole, and stops at the first error
			Path good = Files.createDirectories(dir.resolve("abortGood"));
			run("modelPath=\"" + model + "\" outputFolder=\"" + good + "\" errorHandling=\"abort\"");
			// abort on the good model logs nothing and writes the Order page.
			assertTrue(logged.isEmpty() && page(good, "Order") != null, logged.toString());
			Path abort = Files.createDirectories(dir.resolve("abort"));
			run(broken + "\"abort\" outputFolder=\"" + abort + "\"");
			// The bad element logs an AssertionFailedException first, and abort leaves neither an
			// index nor an Order page.
			assertTrue(logged.get(0).getException() instanceof AssertionFailedException, logged.toString());
			assertFalse(Files.exists(abort.resolve("index.html")) || page(abort, "Order") != null);
			// ignore logs the error and writes the pages of the other packages
			logged.clear();
			Path ignore = Files.createDirectories(dir.resolve("ignore"));
			run(broken + "\"ignore\" outputFolder=\"" + ignore + "\"");
			// ignore logs exactly one status with the same exception and still writes the index
			// and the pages of Order and Customer.
			assertTrue(logged.size() == 1 && logged.get(0).getException() instanceof AssertionFailedException, logged.toString());
			assertTrue(Files.exists(ignore.resolve("index.html")) && page(ignore, "Order") != null && page(ignore, "Customer") != null);
		} finally {
			Platform.removeLogListener(listener);
		}
	}

	/** a body without a language is published: an opaque behavior's languages may be left out */
	@Test
	void anOpaqueBehaviorWithABodyAndNoLanguageIsPublished() throws Exception {
		Path out = Files.createDirectories(dir.resolve("scripts"));
		// With no languages, the behavior has one body and no language. Under abort, an error
		// would leave no index or Order page, so both existing shows that none occurred.
		run("modelPath=\"" + withScript("Scripts.uml") + "\" outputFolder=\"" + out + "\" errorHandling=\"abort\"");
		assertTrue(Files.exists(out.resolve("index.html")) && page(out, "Order") != null);
	}
}
