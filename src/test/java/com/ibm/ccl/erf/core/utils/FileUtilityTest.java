/*
 * Checks that FileUtility.copyFolder copies a file nested two folders deep into a target where the
 * same subfolder already exists. A plugin activator is registered once for the class before any
 * test runs.
 */
package com.ibm.ccl.erf.core.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Copying the publish resources (the web publish's XSL, the dojo tree) into an output folder. */
class FileUtilityTest {

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
	}

	@Test
	void copyFolderFillsASubfolderThatIsThere(@TempDir Path root) throws Exception {
		Path source = Files.createDirectories(root.resolve("source/dojo/nls"));
		Files.writeString(source.resolve("labels.js"), "labels");
		Path target = Files.createDirectories(root.resolve("target/dojo/nls"));
		// The paths are passed as strings; target/dojo/nls was created beforehand, so the copy
		// must write into an existing folder rather than create it.
		FileUtility.copyFolder(root.resolve("source").toString(), root.resolve("target").toString());
		assertEquals("labels", Files.readString(target.resolve("labels.js")));
	}
}
