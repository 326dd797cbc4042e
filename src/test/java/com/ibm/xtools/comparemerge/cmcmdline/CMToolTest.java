/*
 * Runs CMTool in this JVM with its command-line arguments and checks what it logs and what it
 * sends a team server. The server is either absent (a closed port), or a LoopbackResponder that
 * answers each request path with a scripted body and records the requests it gets. Before each
 * test, both Logger streams point at one in-memory buffer, and after the test they are restored.
 * Each run clears that buffer first, so the assertions see only the last run's output.
 */
package com.ibm.xtools.comparemerge.cmcmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.xtools.comparemerge.LoopbackResponder;

class CMToolTest {
	@TempDir
	Path dir;

	/**
	 * Holds the log and error output of the current test; it is cleared on each run, not replaced.
	 */
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	PrintStream oldLog, oldErr;

	@BeforeEach
	void captureLog() {
		oldLog = Logger.logStream;
		oldErr = Logger.errorStream;
		// Both streams share one autoflushing PrintStream, so log and error lines land in the
		// buffer in the order they were written.
		Logger.logStream = Logger.errorStream = new PrintStream(console, true);
	}

	@AfterEach
	void restoreLog() {
		// The Logger streams are static, so leaving them on this buffer would send the output of
		// later tests here.
		Logger.logStream = oldLog;
		Logger.errorStream = oldErr;
	}

	int run(String... args) {
		console.reset();
		return new CMTool().run(args);
	}

	/**
	 * Writes two small files into the temporary folder and builds a compare of l against r with
	 * extension topologyv. The extra options in more come after these fixed ones.
	 */
	String[] fileCompare(String... more) throws Exception {
		Files.writeString(dir.resolve("l.topologyv"), "left");
		Files.writeString(dir.resolve("r.topologyv"), "right");
		String[] base = { "compare", "-l", dir.resolve("l.topologyv").toString(), "-r",
				dir.resolve("r.topologyv").toString(), "-ext", "topologyv" };
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}

	@Test
	void noArgumentsOrWrongOptionPrintUsageAndFail() {
		assertEquals(CMTool.FAIL, run());
		assertTrue(console.toString().contains("The command is missing"), console.toString());
		assertTrue(console.toString().contains("Usage: "));

		assertEquals(CMTool.FAIL, run("compare", "-bogus", "x"));
		assertTrue(console.toString().contains("Unexpected option : -bogus"), console.toString());
		assertTrue(console.toString().contains("Usage: "));
	}

	@Test
	void compareWithNoServerInRangeReportsNoneFound() throws Exception {
		int port;
		// The port comes from a socket bound to any free port and closed at once, so nothing
		// listens there. The range "p:p" then holds only that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// the .topologyv extension is accepted by -fileExtension
		assertEquals(CMTool.FAIL, run(fileCompare("-p", port + ":" + port)));
		String out = console.toString();
		assertTrue(out.contains("Unable to find appropriate team server"), out);
		assertFalse(out.contains("Usage: "), out);
	}

	/**
	 * Maps each request path to its reply body. The /CompareMerge body reports 0 conflicts, 2 left
	 * diffs and 1 right diff, which CMTool prints as its counts.
	 */
	static Map<String, String> serverReplies(String workspace) {
		return Map.of("/CanSupportTypeManagerProtocol", "9.2 1.0",
				"/QueryInfo", "EclipseHome=/opt/rsa\nWorkspace=" + workspace + "\nUserHome=/home/joe\nVisibility=true\n",
				"/CompareMerge", "0 \n##{{\nnconflicts:0\nldiffs:2\nrdiffs:1\n##}}\n");
	}

	@Test
	void compareRequestToTeamServerAndReply() throws Exception {
		try (LoopbackResponder server = new LoopbackResponder(serverReplies("/home/joe/ws/"))) {
			int p = server.port();
			int rc = run(fileCompare("-p", p + ":" + p, "-ws", "/home/*/ws", "-lleft", "mine"));
			String out = console.toString();
			assertEquals(CMTool.FAIL, rc, out); // differences found
			assertTrue(out.contains("Non-Visual Compare completed with result : SUCCESS.DIFF"), out);
			assertTrue(out.contains("conflicts\t: 0"), out);
			assertTrue(out.contains("left diffs\t: 2"), out);
			assertTrue(out.contains("right diffs\t: 1"), out);

			List<String> r = server.requests;
			// The three requests arrive in this order: the protocol check, the server info query,
			// then the compare itself.
			assertEquals(3, r.size(), r.toString());
			assertTrue(r.get(0).startsWith("POST /CanSupportTypeManagerProtocol HTTP/1.1\n"), r.get(0));
			assertTrue(r.get(0).contains("User-Agent: RationalTypeManager\nContent-Length: 3\n\n1.0"), r.get(0));
			assertTrue(r.get(1).startsWith("POST /QueryInfo HTTP/1.1\n"), r.get(1));
			// The query sends the four keys with empty values, and the server fills them in its
			// reply.
			assertTrue(r.get(1).endsWith("\n\nEclipseHome=\nWorkspace=\nUserHome=\nVisibility=\n"), r.get(1));
			String left = dir.resolve("l.topologyv").toString(), right = dir.resolve("r.topologyv").toString();
			assertTrue(r.get(2).startsWith("POST /CompareMerge HTTP/1.1\n"), r.get(2));
			// Right comes before left in the compare request. Each side gets a -fname label: the
			// right file's path by default, and "mine" from -lleft for the left.
			assertTrue(r.get(2).endsWith("\n\nsilentcompare\n-CPPROTOCOL=9.2\n" + right + "\n" + left + "\n-fname\n" + right
					+ "\n-fname\nmine\n-fileExtension\ntopologyv\n"), r.get(2));
		}
	}

	@Test
	void serverOfAnotherWorkspaceIsNotUsed() throws Exception {
		try (LoopbackResponder server = new LoopbackResponder(serverReplies("/home/joe/ws"))) {
			int p = server.port();
			assertEquals(CMTool.FAIL, run(fileCompare("-p", p + ":" + p, "-ws", "/home/*/other")));
			String out = console.toString();
			assertTrue(out.contains("TeamServer with workspace '/home/joe/ws' on port " + p
					+ " does not match argument '-workspace=/home/*/other'"), out);
			assertTrue(out.contains("Unable to find appropriate team server"), out);
			assertFalse(server.requests.stream().anyMatch(q -> q.startsWith("POST /CompareMerge")));
		}
	}

	@Test
	void workspacePatterns() {
		assertTrue(WildcardMatcher.match("/home/joe/myworkspace", "/home/*/myworkspace", true));
		assertTrue(WildcardMatcher.match("/home/joe/myworkspace", "*", true));
		assertTrue(WildcardMatcher.match("/ws1", "/ws?", true));
		assertFalse(WildcardMatcher.match("/ws12", "/ws?", true));
		assertFalse(WildcardMatcher.match("/home/joe/myworkspace2", "/home/*/myworkspace", true));
		assertTrue(WildcardMatcher.match("/a/b/c/d", "/a/*/d", true));
		// With true as the third argument the match is case-sensitive, so /Home fails against
		// /home.
		assertFalse(WildcardMatcher.match("/Home/Joe", "/home/*", true));
		// on Windows: case does not count, and a backslash is a path character
		assertTrue(WildcardMatcher.match("C:\\Work\\WS", "c:\\work\\*", false));
		// The pattern's backslash after Work must be matched as a character, and the name has none
		// there, so the match fails.
		assertFalse(WildcardMatcher.match("C:\\Work*", "C:\\Work\\*", false));
		// adjustPath drops the trailing separator and, on Windows, turns each slash into a
		// backslash.
		assertEquals(File.separatorChar == '/' ? "/home/joe/ws" : "\\home\\joe\\ws",
				PlatformUtils.adjustPath("/home/joe/ws/"));
	}
}
