/*
 * Finds the plugins folder through the class path resource of one known plugin.xml and checks each
 * subfolder that has a manifest. Folders without one are skipped, and at least seven must be
 * checked. The second test loads each listed message class and reads its public static String
 * fields. Any text that starts with "NLS missing message" fails the test.
 */
package com.ibm.ccl.erf.core.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.Plugin;
import org.junit.jupiter.api.Test;

/**
 * The plug-ins' folders (plugins/&lt;id&gt;): each MANIFEST.MF names its folder, an activator of
 * the tree and packages of the tree, its plugin.xml parses, and the %keys of both are in
 * plugin.properties; the plug-ins' messages have every key their NLS class reads.
 */
class PluginFoldersTest {

	@Test
	void eachManifestDescribesItsPlugin() throws Exception {
		// The plugins folder is the grandparent of a known plugin.xml. This needs a directory on
		// the class path, because a jar: URI cannot become a File.
		File plugins = new File(getClass().getClassLoader().getResource("plugins/com.ibm.ccl.erf.core/plugin.xml").toURI()).getParentFile().getParentFile();
		int checked = 0;
		for (File folder : plugins.listFiles()) {
			File manifestFile = new File(folder, "META-INF/MANIFEST.MF");
			if (!manifestFile.isFile()) {
				continue; // the declarations of a stand-in of outside code
			}
			Attributes manifest;
			try (InputStream in = new FileInputStream(manifestFile)) {
				manifest = new Manifest(in).getMainAttributes();
			}
			String id = folder.getName();
			// The header may carry directives after ";", so only the name before it is compared
			// with the folder name.
			assertEquals(id, manifest.getValue("Bundle-SymbolicName").split(";")[0]);
			// initialize is false, so the class is loaded without running its static initializers.
			Class<?> activator = Class.forName(manifest.getValue("Bundle-Activator"), false, getClass().getClassLoader());
			assertTrue(Plugin.class.isAssignableFrom(activator), id);
			// The lookahead needs an even number of quotes in the rest of the text, so commas
			// inside quotes do not split. For example, a;uses:="x,y",b gives a;uses:="x,y" and b.
			for (String exported : manifest.getValue("Export-Package").split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)") /* not in quotes */) {
				// A package name such as a.b becomes the resource path a/b, which must exist on
				// the class path.
				String path = exported.split(";")[0].trim().replace('.', '/');
				assertNotNull(getClass().getClassLoader().getResource(path), id + ": " + path);
			}
			String pluginXml = Files.readString(new File(folder, "plugin.xml").toPath());
			// Parsing here only fails the test on malformed XML. The keys are searched in the text
			// read above.
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "plugin.xml"));
			Properties properties = new Properties();
			// Without Bundle-Localization the properties stay empty, so any %key found fails.
			if (manifest.getValue("Bundle-Localization") != null) {
				try (InputStream in = new FileInputStream(new File(folder, manifest.getValue("Bundle-Localization") + ".properties"))) {
					properties.load(in);
				}
			}
			// Three shapes are matched: "%key" in an attribute, >%key< as element text, and ":
			// %key" in a manifest header. A key is made of word characters and dots, and the
			// manifest text is appended to plugin.xml before the search.
			Matcher key = Pattern.compile("\"%([\\w.]+)\"|>%([\\w.]+)<|: %([\\w.]+)").matcher(pluginXml + Files.readString(manifestFile.toPath()));
			while (key.find()) {
				// Each match fills exactly one of the three groups, and that group holds the key.
				String name = key.group(1) != null ? key.group(1) : key.group(2) != null ? key.group(2) : key.group(3);
				assertTrue(properties.containsKey(name), id + ": %" + name);
			}
			checked++;
		}
		// Requiring at least seven folders keeps a wrong folder lookup from passing with nothing
		// checked.
		assertTrue(checked >= 7, "plug-in folders checked: " + checked);
	}

	@Test
	void messagesHaveEveryKey() throws Exception {
		for (String messages : new String[] { "com.ibm.ccl.erf.core.internal.l10n.Messages",
				"com.ibm.ccl.erf.ui.services.internal.l10n.Messages", "com.ibm.xtools.publish.uml2.internal.l10n.Messages",
				"com.ibm.xtools.publish.ui.internal.l10n.Messages", "com.ibm.ccl.erf.birt.report.ic.internal.l10n.Messages",
				"com.ibm.ccl.erf.rsa.report.ic.internal.l10n.Messages",
				"com.ibm.xtools.comparemerge.team.internal.l10n.Messages",
				"com.ibm.xtools.modeler.ui.pde.internal.l10n.ModelerUIPDEResourceManager",
				"com.ibm.xtools.modeler.ui.pde.examples.internal.l10n.ModelerUIPDEMessages" }) {
			// Class.forName(String) initializes the class, so its static initializer fills the
			// fields before they are read. getFields returns public fields only.
			for (Field field : Class.forName(messages).getFields()) {
				if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
					String text = (String) field.get(null);
					assertFalse(text.startsWith("NLS missing message"), text);
				}
			}
		}
	}
}
