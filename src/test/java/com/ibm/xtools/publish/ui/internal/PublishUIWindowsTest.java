/*
 * Drives the publishing tool's SWT windows as a user would. Each test gives PluginHost.whenShown a
 * callback that finds widgets in the shown shell by type and label, fills them in and sends
 * Selection events to radio and push buttons. The test then checks what the dialog, action or page
 * put into the publisher context, the preference store or the output folder. The shared Display
 * and the plug-in activators are set up once in host, and the workbench is switched off after all
 * tests. Tests that open a modeling window or create a workspace project use their finally blocks
 * to switch the workbench back on, delete the project and reset the cached publish driver and
 * report model, so the next test starts from the same host state.
 */
package com.ibm.xtools.publish.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishDetailLevel;
import com.ibm.ccl.erf.core.PublisherContext;
import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.rsa.report.ic.ant.CLUMLBirtReportPublishTest;
import com.ibm.ccl.erf.rsa.report.ic.internal.BIRT_UML_IntegratingClient;
import com.ibm.ccl.erf.rsa.report.ic.internal.ICPlugin;
import com.ibm.ccl.erf.ui.services.internal.ExtensionpointsPlugin;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.ui.internal.actions.WebPublishActionDelegate;
import com.ibm.xtools.publish.ui.internal.dialogs.WebPublishDialog;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;
import com.ibm.xtools.publish.ui.internal.preferences.ModelPublisherPreferencePage;
import com.ibm.xtools.umlnotation.UmlnotationPackage;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Web Publish dialog and the Model Publisher preference page on a Shell (Xvfb), with the
 * host's workbench as it is before it runs (its help system takes their help contexts); a
 * screenshot of each goes to the folder of the system property "screenshots", if set.
 */
class PublishUIWindowsTest {

	/**
	 * The one Display of the test thread; every Shell in these tests is created on it, and the
	 * BIRT test adds its Show filter to it.
	 */
	static Display display;

	@BeforeAll
	static void host() throws Exception {
		// Display.getDefault creates the display on the first call, so it exists before any
		// plug-in or workbench code here runs.
		display = Display.getDefault();
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.activator(ExtensionpointsPlugin.class, "com.ibm.ccl.erf.ui.services");
		PluginHost.activator(PublishUIPlugin.class, "com.ibm.xtools.publish.ui");
		// true switches the host's workbench on for every test of the class; noWorkbench passes
		// false once all of them are done.
		PluginHost.workbench(true);
	}

	@AfterAll
	static void noWorkbench() throws Exception {
		PluginHost.workbench(false);
	}

	/**
	 * Depth-first walk of the whole widget tree below parent. Each child that is an instance of
	 * type and passes which is added to found in walk order, and every Composite is searched
	 * recursively, so controls inside tab pages and groups are found too; parent itself is never
	 * tested. The same list is passed down and returned, so callers pass a new ArrayList and take
	 * get(0), which throws IndexOutOfBoundsException when nothing matches.
	 */
	static <T extends Control> List<T> find(Composite parent, Class<T> type, Predicate<T> which, List<T> found) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && which.test(type.cast(c)))
				found.add(type.cast(c));
			if (c instanceof Composite)
				find((Composite) c, type, which, found);
		}
		return found;
	}

	static Button button(Shell shell, String label) {
		// SWT marks a mnemonic with an ampersand, so ampersands are stripped before comparing; for
		// example the text "&OK" matches "OK". The first match in walk order is used.
		return find(shell, Button.class, b -> b.getText().replace("&", "").equals(label), new ArrayList<>()).get(0);
	}

	/** chooses the radio button {@code label} of its group, as a click does */
	static void choose(Shell shell, String label) {
		Button chosen = button(shell, label);
		// Only radio buttons that share the chosen button's parent count as its group.
		// setSelection on one SWT radio does not clear the others, so the loop sets each of them,
		// true only for the chosen one.
		for (Control c : chosen.getParent().getChildren()) {
			if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0)
				((Button) c).setSelection(c == chosen);
		}
		// setSelection fires no event, so the Selection listeners the dialog registered are
		// invoked by hand, as a real click would invoke them.
		chosen.notifyListeners(SWT.Selection, null);
	}

	/**
	 * A new folder for each test method; it holds the chosen output paths and the workspace
	 * projects created by select.
	 */
	@TempDir
	Path dir;

	@Test
	void webPublishDialogShowsItsTabsAndPutsTheChosenFolderAndDetailLevelInTheContext() throws Exception {
		// The context has none of the dialog's choices yet; after OK it is expected to hold
		// OUTPUT_PATH and DETAIL_LEVEL.
		IPublisherContext context = new PublisherContext(ImageFileFormat.getDefaultImageFormat());
		Shell parent = new Shell(display);
		List<String> tabs = new ArrayList<>();
		// The callback reads the tab labels before changing anything, saves a screenshot, types
		// the folder, picks minimum detail and presses OK, which is what ends open below.
		PluginHost.whenShown(shell -> {
			for (TabItem item : find(shell, TabFolder.class, t -> true, new ArrayList<>()).get(0).getItems())
				tabs.add(item.getText());
			PluginHost.screenshot(shell, "webpublish");
			// The first combo without SWT.READ_ONLY, in walk order, receives the output folder.
			find(shell, Combo.class, c -> (c.getStyle() & SWT.READ_ONLY) == 0, new ArrayList<>()).get(0).setText(dir.toString());
			choose(shell, Messages.PUB_DLG_MIMIMUM_DETAIL);
			button(shell, "OK").notifyListeners(SWT.Selection, null);
		});
		// The parent shell is disposed even when open throws, so no stray shell is left for the
		// callbacks of later tests to find.
		try {
			assertEquals(Window.OK, new WebPublishDialog(parent, context).open());
		} finally {
			parent.dispose();
		}
		// The four tabs, in this order, must be the labels recorded when the dialog showed.
		assertEquals(List.of(Messages.PUB_DLG_GENERAL_TAB_NAME, Messages.PUB_DLG_OVERVIEW_TAB_NAME, Messages.PUB_DLG_TYPES_TAB_NAME,
				Messages.PUB_DLG_PROPERTIES_TAB_NAME), tabs);
		assertEquals(dir.toString(), context.getPropertyValue("OUTPUT_PATH"));
		// assertSame checks that the context holds the MINIMUM constant itself, chosen through the
		// Minimum detail radio.
		assertSame(PublishDetailLevel.MINIMUM, context.getPropertyValue("DETAIL_LEVEL"));
	}

	/** Shop.emx in the workspace project {@code project}, loaded and selected in the modeling tool's window on {@code parent} */
	EObject select(String project, Shell parent) throws Exception {
		// Registers the project over the test's folder, writes Shop.emx into it, then finds and
		// loads the resource by file path. The root object, the Shop model, is given to the window
		// on parent and returned, so callers can cast it to Model.
		PluginHost.project(project, dir.toFile());
		Resource model = MSLResourceUtils.findResource(XSLTReportTest.writeModel(dir).getPath());
		MSLResourceUtils.loadResource(model);
		PluginHost.window(parent, model.getContents().get(0));
		return model.getContents().get(0);
	}

	/** Publish to Web on a model selected in the model explorer (the part), in the modeling tool's window */
	@Test
	void webPublishActionPublishesTheSelectionWithTheDialogsChoices() throws Exception {
		// The UML publisher plug-in and the transform contribution are added on top of the class's
		// plug-ins. reset then drops the cached driver and report model, so they read the
		// registries with these included.
		PluginHost.activator(UML2PublishPlugin.class, "com.ibm.xtools.publish.uml2");
		PluginHost.contribute("com.ibm.xtools.transform.core");
		PluginHost.install("com.ibm.xtools.publish.uml2"); // the types' XSL file
		XSLTReportTest.reset();
		Shell parent = new Shell(display);
		EObject shop = select("WebPublish", parent);
		// a class diagram of the package orders, in its annotation as the modeler stores it
		org.eclipse.uml2.uml.Package orders = ((org.eclipse.uml2.uml.Model) shop).getNestedPackage("orders");
		// A UMLDiagram attached to the package orders and stored in its uml2.diagrams annotation.
		// The publish is expected to write a page naming OrderLines and an image file named after
		// the diagram's URI fragment.
		Diagram diagram = (Diagram) EcoreUtil.create(UmlnotationPackage.eINSTANCE.getUMLDiagram());
		diagram.setName("OrderLines");
		diagram.setType("Class");
		diagram.setElement(orders);
		orders.createEAnnotation("uml2.diagrams").getContents().add(diagram);
		// The site and the part are JDK dynamic proxies. The site answers only getShell, with
		// parent, and the part answers only getSite. Every other call returns null, and a null for
		// a primitive return type would make the proxy throw NullPointerException.
		IWorkbenchPartSite site = (IWorkbenchPartSite) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWorkbenchPartSite.class }, (proxy, method, args) -> method.getName().equals("getShell") ? parent : null);
		IWorkbenchPart explorer = (IWorkbenchPart) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWorkbenchPart.class }, (proxy, method, args) -> method.getName().equals("getSite") ? site : null);
		WebPublishActionDelegate action = new WebPublishActionDelegate();
		// The part and the selection are set before run, as the workbench would set them on
		// activation and on a selection change.
		action.setActivePart(null, explorer);
		action.selectionChanged(null, new StructuredSelection(shop));
		// Created up front and typed into the dialog's editable combo; the dialog's other choices
		// are left at their defaults.
		Path out = Files.createDirectories(dir.resolve("web"));
		PluginHost.whenShown(shell -> {
			find(shell, Combo.class, c -> (c.getStyle() & SWT.READ_ONLY) == 0, new ArrayList<>()).get(0).setText(out.toString());
			button(shell, "OK").notifyListeners(SWT.Selection, null);
		});
		try {
			// The cast to IAction picks the run(IAction) overload; the dialog opened here is
			// closed by the callback above.
			action.run((IAction) null);
		} finally {
			parent.dispose();
			// The workbench is switched back on for later tests. delete(false, true, null) removes
			// the project from the workspace without deleting its files, which stay in the
			// temporary folder.
			PluginHost.workbench(true);
			PluginHost.workspace().getRoot().getProject("WebPublish").delete(false, true, null);
			XSLTReportTest.reset();
		}
		assertTrue(Files.exists(out.resolve("index.html")));
		// Every HTML file under content is joined into one string, so the checks below do not
		// depend on which page holds which element.
		StringBuilder pages = new StringBuilder();
		try (java.nio.file.DirectoryStream<Path> files = Files.newDirectoryStream(out.resolve("content"), "*.html")) {
			for (Path page : files)
				pages.append(Files.readString(page));
		}
		// the sections of the types page, all checked: Order's attribute
		assertTrue(pages.indexOf("<h1>Class Order</h1>") >= 0 && pages.indexOf("<h2>Attributes</h2>") >= 0 && pages.indexOf("Customer") >= 0, pages.toString());
		// the package's diagram, with its image
		String image = "images/" + EcoreUtil.getURI(diagram).fragment() + ".";
		assertTrue(pages.indexOf("OrderLines") >= 0 && pages.indexOf("<img src=\"../" + image) >= 0, pages.toString());
		assertTrue(Files.list(out.resolve("images")).anyMatch(p -> out.relativize(p).toString().startsWith(image)));
	}

	/** Generate Report of the BIRT client of UML models on a model of a workspace project selected in the model explorer */
	@Test
	void generateReportDialogRunsTheChosenBirtReportOnTheSelectedModel() throws Exception {
		// The BIRT client plug-in is activated and installed, and BIRT is set up through
		// CLUMLBirtReportPublishTest.birt before the wizard runs.
		PluginHost.activator(ICPlugin.class, "com.ibm.ccl.erf.rsa.report.ic");
		PluginHost.install("com.ibm.ccl.erf.rsa.report.ic"); // the report's platform:/plugin URL
		CLUMLBirtReportPublishTest.birt();
		XSLTReportTest.reset();
		Shell parent = new Shell(display);
		select("Orchard", parent);
		Path out = dir.resolve("Orchard.html");
		PluginHost.whenShown(shell -> {
			// The first List in the wizard holds the report names. If there is no Classes entry,
			// indexOf returns -1 and SWT ignores select(-1). The Selection event lets the wizard
			// react as it would to a click.
			org.eclipse.swt.widgets.List reports = find(shell, org.eclipse.swt.widgets.List.class, l -> true, new ArrayList<>()).get(0);
			reports.select(reports.indexOf("Classes"));
			reports.notifyListeners(SWT.Selection, null);
			// The first Text widget takes the output file path, Orchard.html in the test folder.
			find(shell, Text.class, t -> true, new ArrayList<>()).get(0).setText(out.toString());
			button(shell, "Finish").notifyListeners(SWT.Selection, null);
		});
		// A display-wide Show filter. When a shell titled Open Report appears, asyncExec defers
		// the OK press until the event loop runs again, after the Show event has been handled.
		Listener opened = e -> { // the report then opens with the program of its type, if the host has one
			if (e.widget instanceof Shell shell && shell.getText().equals("Open Report"))
				display.asyncExec(() -> button(shell, "OK").notifyListeners(SWT.Selection, null));
		};
		display.addFilter(SWT.Show, opened);
		try {
			assertTrue(new BIRT_UML_IntegratingClient().runGenerateReportDialog(parent, null));
		} finally {
			// The filter is removed in finally, so it cannot press buttons in the dialogs of later
			// tests.
			display.removeFilter(SWT.Show, opened);
			parent.dispose();
			PluginHost.workbench(true);
			PluginHost.workspace().getRoot().getProject("Orchard").delete(false, true, null);
			XSLTReportTest.reset();
		}
		// The generated HTML must name both classes of Shop.emx.
		String html = Files.readString(out);
		assertTrue(html.contains("Order") && html.contains("Customer"), html);
	}

	@Test
	void preferencePageStoresTheChosenErrorHandling() throws Exception {
		// The page sits in a PreferenceDialog of its own with a one-node manager, so no workbench
		// preference dialog is needed; init hands it the running workbench.
		ModelPublisherPreferencePage page = new ModelPublisherPreferencePage();
		page.init(PlatformUI.getWorkbench());
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("modelPublisher", page));
		// A null parent gives the dialog a top-level shell.
		PreferenceDialog dialog = new PreferenceDialog(null, manager);
		PluginHost.whenShown(shell -> {
			PluginHost.screenshot(shell, "modelpublisherpreferences");
			choose(shell, Messages.PREF_PROBLEM_HANDLING_IGNORE);
			// Apply and Close is the dialog's OK button; pressing it makes JFace ask the page to
			// store its values before the dialog closes.
			button(shell, "Apply and Close").notifyListeners(SWT.Selection, null);
		});
		dialog.open();
		// The Ignore radio must be stored as the string "ignore" under errorHandling, in the core
		// plug-in's preference store.
		assertEquals("ignore", PublishCorePlugin.getInstance().getPreferenceStore().getString("errorHandling"));
	}
}
