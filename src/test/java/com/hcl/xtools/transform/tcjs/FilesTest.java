/*
 * Runs two file round trips in a JUnit temporary folder. FSChangeUtils digests must report no
 * change until a file's content is rewritten, and then name only that file. A ProjectDescriptor
 * written by ProjectDescriptorWriter and read back by ProjectDescriptorReader must match the
 * original in the text of every EProperties value.
 */
package com.hcl.xtools.transform.tcjs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.xtools.transform.tcjs.api.IProjectDescriptor;
import com.hcl.xtools.transform.tcjs.api.IProjectDescriptor.EProperties;
import com.hcl.xtools.transform.tcjs.api.ProjectDescriptorReader;
import com.hcl.xtools.transform.tcjs.api.ProjectDescriptorWriter;
import com.hcl.xtools.transform.tcjs.fschange.FSChangeUtils;
import com.hcl.xtools.transform.tcjs.impl.ProjectDescriptor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesTest {

	@TempDir
	Path dir;

	@Test
	void detectsChangedFile() throws Exception {
		Path a = Files.write(dir.resolve("a.emx"), "a".getBytes());
		Path b = Files.write(dir.resolve("b.emx"), "b".getBytes());
		// The paths go in as b then a. The later check compares sets, so this order is not tested.
		FSChangeUtils.FileDigest[] digest = FSChangeUtils.digest(new Path[] { b, a });
		// The digests are taken right after writing, so nothing differs yet.
		assertFalse(FSChangeUtils.isAnyChanged(digest));

		Files.write(b, "changed".getBytes());
		assertTrue(FSChangeUtils.isAnyChanged(digest));
		// Only b was rewritten, so the changed set holds b alone. The check uses set equality.
		assertEquals(Collections.singleton(b), FSChangeUtils.detectChangedFiles(digest));
	}

	@Test
	void projectDescriptorWrittenAndReadBack() throws Exception {
		IProjectDescriptor project = new ProjectDescriptor();
		project.set(EProperties.cdtProject, "App_CDT");
		project.set(EProperties.sourceExtension, "cpp");
		project.set(EProperties.targetName, "Linux");
		project.set(EProperties.makeCommand, "make");
		project.set(EProperties.makeFlags, "-s");
		project.set(EProperties.isManaged, true);
		project.set(EProperties.isExecutable, false);
		project.set(EProperties.includePaths, Arrays.asList("/inc", "/usr/inc"));
		// The exclusions are a set of Paths, and LinkedHashSet keeps their insertion order.
		project.set(EProperties.exclusions, new LinkedHashSet<>(Arrays.asList(Paths.get("gen/x.cpp"))));
		Path file = dir.resolve("projects.xml");
		// The file is read only after try-with-resources has closed the writer.
		try (ProjectDescriptorWriter writer = new ProjectDescriptorWriter(file)) {
			writer.add(project).write();
		}

		List<IProjectDescriptor> read;
		try (ProjectDescriptorReader reader = new ProjectDescriptorReader(file)) {
			read = reader.load();
		}
		assertEquals(1, read.size());
		IProjectDescriptor copy = read.get(0);
		// Every constant is compared, including any the test never set. The cast picks
		// String.valueOf(Object), so a null on both sides prints as "null", and lists, sets and
		// booleans compare by their toString text.
		for (EProperties prop : EProperties.values()) {
			assertEquals(String.valueOf((Object) project.get(prop)), String.valueOf((Object) copy.get(prop)), prop.name());
		}
	}
}
