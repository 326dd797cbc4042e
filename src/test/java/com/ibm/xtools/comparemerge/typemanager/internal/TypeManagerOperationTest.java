/*
 * Runs TypeManagerOperation's main in a child JVM with this test's class path and with user.home
 * pointed at the temporary folder, then checks its exit code and its merged stdout and stderr.
 * Compares tell files apart by size and content. A merge whose two contributors match is written
 * without a server. A merge of differing contributors is sent to a loopback team server found
 * through a port-range file under that home.
 */
package com.ibm.xtools.comparemerge.typemanager.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.xtools.comparemerge.LoopbackResponder;

/**
 * The type manager as ClearCase runs it: a process whose exit code is the
 * answer (0 identical / merged, 1 different / failed). Its UI thread opens an
 * SWT display, so CI runs these under Xvfb.
 */
class TypeManagerOperationTest {
	/**
	 * A fresh folder for each test, which also serves as the child's user.home, so any
	 * configuration it reads under that home comes from here.
	 */
	@TempDir
	Path dir;

	/**
	 * Set by each typeManager call and passed as the failure message of the assertions that follow
	 * it.
	 */
	String output;

	String file(String name, String content) throws Exception {
		return Files.writeString(dir.resolve(name), content).toString();
	}

	int typeManager(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"),
				TypeManagerOperation.class.getName()));
		cmd.addAll(List.of(args));
		// Merging stderr into stdout lets a single read collect everything the child printed.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "type manager did not end");
		output = new String(p.getInputStream().readAllBytes());
		return p.exitValue();
	}

	@Test
	void silentCompareBySizeAndCrc() throws Exception {
		String a = file("a.emx", "<model a/>"), b = file("b.emx", "<model a/>");
		assertEquals(0, typeManager("compare", a, b), output);
		assertTrue(output.contains("Files are identical"), output);

		// Both files are ten bytes, so only the content checksum can tell them apart.
		String c = file("c.emx", "<model c/>"); // same size, other content
		assertEquals(1, typeManager("compare", a, c), output);
		assertTrue(output.contains("Files are different"), output);

		// One byte longer than a, so the sizes already differ.
		String d = file("d.emx", "<model d />");
		assertEquals(1, typeManager("compare", a, d), output);
		assertTrue(output.contains("Files are different"), output);
	}

	@Test
	void statusOnlyAndMergeOfIdenticalContributors() throws Exception {
		String a = file("a.emx", "<model/>"), b = file("b.emx", "<model/>"), c = file("c.emx", "<other/>");
		assertEquals(1, typeManager("compare", "-status_only", a, c), output);

		String out = dir.resolve("out.emx").toString();
		// The contributors b and a hold the same text, so the merge completes with no team server
		// configured and out receives that text.
		assertEquals(0, typeManager("merge", "-base", a, b, a, "-out", out), output);
		assertTrue(output.contains("Merge completed"), output);
		assertEquals("<model/>", Files.readString(Path.of(out)));
	}

	@Test
	void mergeOfDifferentContributorsGoesToTeamServer() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "needs a display (Xvfb)");
		Map<String, String> replies = Map.of("/CanSupportTypeManagerProtocol", "9.2 1.0",
				"/QueryInfo", "IsFileInWorkspace=true\nIsSupportedFileName=true\nEclipseHome=\nWorkspace=/ws\nUserHome="
						+ dir + "\nVisibility=true\n",
				"/CompareMerge", "0 Team Server processes request:\n");
		try (LoopbackResponder server = new LoopbackResponder(replies)) {
			// the port range comes from the shared data folder in the user's home
			Path cfg = dir.resolve("rational/TeamServerSharedData/linux_x86/TeamServerAlternatePortRange.cfg");
			Files.createDirectories(cfg.getParent());
			// The same port on both lines gives a range that holds only the responder's port.
			Files.writeString(cfg, server.port() + "\n" + server.port() + "\n");

			String base = file("base.emx", "<m/>"), l = file("l.emx", "<m l/>"), r = file("r.emx", "<m r/>");
			String out = dir.resolve("m.emx").toString();
			assertEquals(0, typeManager("merge", "-base", base, l, r, "-out", out), output);
			assertTrue(output.contains("Merge completed"), output);

			String request = server.requests.get(server.requests.size() - 1);
			assertTrue(request.startsWith("POST /CompareMerge HTTP/1.1\n"), request);
			// The forwarded request adds an -fname for each input file and ends with
			// -fileExtension carrying the last contributor's file name.
			assertTrue(request.endsWith("\n\nsilentmerge\n" + base + "\n" + l + "\n" + r + "\n-fname\n" + base + "\n-fname\n"
					+ l + "\n-fname\n" + r + "\n-out\n" + out + "\n-fileExtension\nr.emx\n"), request);
			assertTrue(server.requests.get(1).contains("IsSupportedFileName=r.emx\n"), server.requests.get(1));
		}
	}
}
