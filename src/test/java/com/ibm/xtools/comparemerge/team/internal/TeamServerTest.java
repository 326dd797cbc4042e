/*
 * Runs one TeamServerHost process for the whole class and drives it, in the order set by @Order,
 * through CMTool in this JVM, raw HTTP sockets, and further JVMs running TypeManagerOperation or
 * CMTool. All tests share the static temporary folder, which is also the host's user.home, so
 * files written here are visible to the host. The last test sends -shutdown and expects the host
 * to exit, so it must stay last. The class is skipped without an X display.
 */
package com.ibm.xtools.comparemerge.team.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.xtools.comparemerge.cmcmdline.CMTool;
import com.ibm.xtools.comparemerge.cmcmdline.Logger;
import com.ibm.xtools.comparemerge.team.host.TeamServerHost;
import com.ibm.xtools.comparemerge.typemanager.internal.TypeManagerOperation;

/**
 * The team server in its host (TeamServerHost, its own process: -shutdown ends it with
 * System.exit), on a loopback port, serving CMTool and a browser. Its UI thread opens an SWT
 * display, so CI runs this under Xvfb.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TeamServerTest {
	/**
	 * Static so that the host, the test files and the port range file share one folder across all
	 * ordered tests.
	 */
	@TempDir
	static Path dir;

	static Process host;
	static int port;
	/**
	 * Filled by the reader thread for the host's whole life; it is never cleared.
	 */
	static final ByteArrayOutputStream hostOutput = new ByteArrayOutputStream();
	/**
	 * Per test instance; cmtool and process reset it before each use.
	 */
	final ByteArrayOutputStream console = new ByteArrayOutputStream();

	@BeforeAll
	static void startHost() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "needs a display (Xvfb)");
		// CMTool connects to InetAddress.getLocalHost(): it must be a loopback address
		assertTrue(InetAddress.getLocalHost().isLoopbackAddress(), "local host is not a loopback address");
		int low;
		// low is a free loopback port found by binding and closing a socket. The host gets the
		// range low..low+1 and takes the first port it can bind.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			low = free.getLocalPort();
		}
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + dir,
				"-DCMSERVER_START_PORT=" + low, "-DCMSERVER_END_PORT=" + (low + 1), "-DHeadlessIdleTimeout=60", "-cp", cp,
				TeamServerHost.class.getName()).redirectErrorStream(true).start();
		// Drains the host's merged output into hostOutput so the pipe never fills. It is a daemon
		// so it cannot keep the test JVM alive after the host ends.
		Thread reader = new Thread(() -> {
			try (InputStream in = host.getInputStream()) {
				in.transferTo(hostOutput);
			} catch (Exception e) {
				// ended
			}
		});
		reader.setDaemon(true);
		reader.start();
		Matcher m = Pattern.compile("Team server on port (\\d+)").matcher("");
		// Polls up to 100 times, 100 ms apart, for the startup line. The check after the loop
		// fails with the host's output if the line never came.
		for (int i = 0; i < 100 && !m.reset(hostOutput.toString()).find(); i++)
			Thread.sleep(100);
		assertTrue(m.reset(hostOutput.toString()).find(), hostOutput.toString());
		port = Integer.parseInt(m.group(1));
		// the first free port of the range low:low+1
		assertTrue(port == low || port == low + 1, hostOutput.toString());
	}

	@AfterAll
	static void stopHost() {
		if (host != null)
			host.destroy();
	}

	/**
	 * Writes the lines joined by newlines, with a final newline, and returns the file's path as a
	 * string.
	 */
	String file(String name, String... lines) throws Exception {
		return Files.writeString(dir.resolve(name), String.join("\n", lines) + "\n").toString();
	}

	/**
	 * Points both Logger streams at console only for this call, and appends "-p port:port" so
	 * CMTool uses only the host's port. The finally block restores the streams even when CMTool
	 * throws.
	 */
	int cmtool(String... args) {
		PrintStream oldLog = Logger.logStream, oldErr = Logger.errorStream;
		console.reset();
		Logger.logStream = Logger.errorStream = new PrintStream(console, true);
		try {
			String[] all = new String[args.length + 2];
			System.arraycopy(args, 0, all, 0, args.length);
			all[args.length] = "-p";
			all[args.length + 1] = port + ":" + port;
			return new CMTool().run(all);
		} finally {
			Logger.logStream = oldLog;
			Logger.errorStream = oldErr;
		}
	}

	@Test
	@Order(1)
	void compareGivesMatchOrDiffWithTheCounts() throws Exception {
		String a = file("a.emx", "<uml:Model>", "<a/>", "<b/>", "</uml:Model>");
		String b = file("b.emx", "<uml:Model>", "<a/>", "<b/>", "</uml:Model>");
		String c = file("c.emx", "<uml:Model>", "<a name='x'/>", "<b/>", "<c/>", "</uml:Model>");
		// a and b are the same, so the compare gives SUCCESS.MATCH and CMTool returns SUCCESS.
		assertEquals(CMTool.SUCCESS, cmtool("compare", "-l", a, "-r", b, "-cf", "details"), console.toString());
		assertTrue(console.toString().contains("Non-Visual Compare completed with result : SUCCESS.MATCH"), console.toString());

		// c differs from a, so CMTool returns FAIL and prints the conflict and diff counts checked
		// below.
		assertEquals(CMTool.FAIL, cmtool("compare", "-l", a, "-r", c, "-cf", "details"), console.toString());
		String out = console.toString();
		assertTrue(out.contains("Non-Visual Compare completed with result : SUCCESS.DIFF"), out);
		assertTrue(out.contains("conflicts\t: 0\n"), out);
		assertTrue(out.contains("left diffs\t: 2\n"), out);
		assertTrue(out.contains("right diffs\t: 2\n"), out);
	}

	@Test
	@Order(2)
	void mergeTakesBothSidesOrReportsTheConflicts() throws Exception {
		// left changes only <a/>, while right changes <d/> and adds <e/>. The changes do not
		// overlap, so the merge succeeds and the output holds both sides.
		String base = file("base.emx", "<uml:Model>", "<a/>", "<b/>", "<c/>", "<d/>", "</uml:Model>");
		String left = file("left.emx", "<uml:Model>", "<a name='l'/>", "<b/>", "<c/>", "<d/>", "</uml:Model>");
		String right = file("right.emx", "<uml:Model>", "<a/>", "<b/>", "<c/>", "<d name='r'/>", "<e/>", "</uml:Model>");
		Path merged = dir.resolve("merged.emx");
		assertEquals(CMTool.SUCCESS, cmtool("merge", "-a", base, "-l", left, "-r", right, "-o", merged.toString()),
				console.toString());
		assertTrue(console.toString().contains("Non-Visual Merge completed with result : SUCCESS"), console.toString());
		assertEquals(List.of("<uml:Model>", "<a name='l'/>", "<b/>", "<c/>", "<d name='r'/>", "<e/>", "</uml:Model>"),
				Files.readAllLines(merged));

		// both sides change <a/>: a conflict, nothing saved
		String other = file("other.emx", "<uml:Model>", "<a name='o'/>", "<b/>", "<c/>", "<d/>", "</uml:Model>");
		Path conflicted = dir.resolve("conflicted.emx");
		// Both sides change <a/>, so the merge reports FAILED.CONFLICTS, returns FAIL, and writes
		// no output file.
		assertEquals(CMTool.FAIL, cmtool("merge", "-a", base, "-l", left, "-r", other, "-o", conflicted.toString()));
		assertTrue(console.toString().contains("Non-Visual Merge completed with result : FAILED.CONFLICTS"),
				console.toString());
		assertFalse(Files.exists(conflicted));

		// the strategy decides; CMTool sends -r before -l, so the merge's left version is that of -r
		assertEquals(CMTool.SUCCESS, cmtool("merge", "-a", base, "-l", left, "-r", other, "-o", conflicted.toString(),
				"-CPconflictSuppressionStrategy=left"), console.toString());
		// Because the server's left version is the -r file (other), the left strategy keeps name
		// 'o'.
		assertEquals("<a name='o'/>", Files.readAllLines(conflicted).get(1));
		assertEquals(CMTool.SUCCESS, cmtool("merge", "-a", base, "-l", left, "-r", other, "-o", conflicted.toString(),
				"-CPconflictSuppressionStrategy=right"), console.toString());
		assertEquals("<a name='l'/>", Files.readAllLines(conflicted).get(1));
	}

	/**
	 * Sends the raw request and reads until the server closes the connection, so the returned
	 * string is the status line, headers and body.
	 */
	static String http(String request) throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			OutputStream out = s.getOutputStream();
			out.write(request.getBytes());
			out.flush();
			return new String(s.getInputStream().readAllBytes());
		}
	}

	@Test
	@Order(3)
	void browserGetsThePagesAndTheStatus() throws Exception {
		String page = http("GET / HTTP/1.0\r\nUser-Agent: Mozilla/5.0\r\n\r\n");
		// A Mozilla User-Agent gets the HTML start page, with a link to the visual merge.
		assertTrue(page.startsWith("HTTP/1.0 200 OK\n"), page);
		assertTrue(page.contains("Content-type: text/html\n"), page);
		assertTrue(page.contains("<a href='/visualmerge'>"), page);

		page = http("GET /merge HTTP/1.0\r\nUser-Agent: Mozilla/5.0\r\n\r\n");
		assertTrue(page.contains("<form method='get' action='/visualmerge'>"), page);
		// not Internet Explorer: text fields for the paths
		assertTrue(page.contains("<input type='text' name='f1'"), page);

		page = http("DELETE / HTTP/1.0\r\n\r\n");
		// An HTTP method the server does not handle gets 405.
		assertTrue(page.startsWith("HTTP/1.0 405 Method Not Allowed\n"), page);
	}

	@Test
	@Order(3)
	void postWithAnEmptyBodyIsAnswered() throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			// A 10-second read time-out makes the test fail, rather than hang, if the server keeps
			// waiting for a body that Content-Length 0 says is empty.
			s.setSoTimeout(10000);
			OutputStream out = s.getOutputStream();
			out.write("POST /CanSupportTypeManagerProtocol HTTP/1.0\r\nUser-Agent: RationalTypeManager\r\nContent-Length: 0\r\n\r\n".getBytes());
			out.flush();
			String reply = new String(s.getInputStream().readAllBytes());
			assertTrue(reply.startsWith("HTTP/1.0 200 OK\n") && reply.contains("9.2 1.0"), reply);
		}
	}

	/** The type manager, or CMTool for a logical merge (it exits when its progress channel gets DONE). */
	int process(Class<?> main, String... args) throws Exception {
		// the type manager finds the server through the port range file in the shared data folder
		Path cfg = dir.resolve("rational/TeamServerSharedData/linux_x86/TeamServerAlternatePortRange.cfg");
		Files.createDirectories(cfg.getParent());
		// The file holds the start and end port, one per line, both the host's port, so the type
		// manager tries only that port.
		Files.writeString(cfg, port + "\n" + port + "\n");
		List<String> cmd = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + dir, "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				main.getName()));
		cmd.addAll(List.of(args));
		if (main == CMTool.class)
			cmd.addAll(List.of("-p", port + ":" + port));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Output is read only after the process ends, and console is reset first so it holds only
		// this process's output.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "type manager did not end");
		console.reset();
		console.write(p.getInputStream().readAllBytes());
		return p.exitValue();
	}

	@Test
	@Order(4)
	void typeManagerMergesAndComparesThroughTheServer() throws Exception {
		String base = file("tbase.emx", "<uml:Model>", "<a/>", "<b/>", "</uml:Model>");
		String left = file("tleft.emx", "<uml:Model>", "<a name='l'/>", "<b/>", "</uml:Model>");
		String right = file("tright.emx", "<uml:Model>", "<a/>", "<b name='r'/>", "</uml:Model>");
		Path out = dir.resolve("tout.emx");
		// The two sides change different elements, so the type manager merges them, exits with 0
		// and writes both changes to out.
		assertEquals(0, process(TypeManagerOperation.class, "merge", "-base", base, left, right, "-out", out.toString()), console.toString());
		assertTrue(console.toString().contains("Merge completed"), console.toString());
		assertEquals(List.of("<uml:Model>", "<a name='l'/>", "<b name='r'/>", "</uml:Model>"), Files.readAllLines(out));
		// Exit code 1 with "Files are different" is how the type manager reports a difference.
		assertEquals(1, process(TypeManagerOperation.class, "compare", left, right), console.toString());
		assertTrue(console.toString().contains("Files are different"), console.toString());
	}

	@Test
	@Order(5)
	void logicalMergeReachesTheProviderWithProgressAndDone() throws Exception {
		// createDirectories returns the models folder, so getParent is the src folder that is
		// passed as the source.
		Path source = Files.createDirectories(dir.resolve("src/models")).getParent();
		Path target = Files.createDirectories(dir.resolve("trg/models")).getParent();
		Files.writeString(source.resolve("models/m.emx"), "<uml:Model>\n<a name='s'/>\n</uml:Model>\n");
		Files.writeString(target.resolve("models/m.emx"), "<uml:Model>\n<a/>\n</uml:Model>\n");
		Files.writeString(target.resolve("models/n.emx"), "<uml:Model/>\n"); // not in the source: left alone
		assertEquals(CMTool.SUCCESS, process(CMTool.class, "merge", "-kind", "logical", "-source", source.toString(), "-target", target.toString()),
				console.toString());
		String out = console.toString();
		assertTrue(out.contains("Calling Model file merger to perform a LOGICAL MODEL merge"), out); // progress
		assertTrue(out.contains("models/m.emx: COMPLETED"), out);
		assertTrue(out.contains("Command line merge COMPLETED\n"), out); // DONE
		// Only m.emx exists on both sides; the source's name 's' is merged into the target's copy.
		assertEquals("<a name='s'/>", Files.readAllLines(target.resolve("models/m.emx")).get(1));

		// a closure merge: the same provider, in closure mode, on the files that the manifest names
		// (CMTool ends on DONE; the server ends the session a moment later and refuses a new one till then)
		Thread.sleep(2000);
		// n.emx now also exists in the source and is the only file the manifest names, so only it
		// is merged.
		Files.writeString(source.resolve("models/n.emx"), "<uml:Model name='s'/>\n");
		Files.writeString(source.resolve("models/o.emx"), "<uml:Model name='s'/>\n");
		Files.writeString(target.resolve("models/o.emx"), "<uml:Model/>\n"); // not in the manifest: left alone
		assertEquals(CMTool.SUCCESS, process(CMTool.class, "merge", "-kind", "closure", "-source", source.toString(), "-target",
				target.toString(), "-manifest", file("closure.txt", "n.emx")), console.toString());
		out = console.toString();
		assertTrue(out.contains("to perform a CLOSURE merge"), out);
		assertTrue(out.contains("models/n.emx: COMPLETED") && !out.contains("models/m.emx") && !out.contains("models/o.emx"), out);
		assertEquals("<uml:Model name='s'/>", Files.readAllLines(target.resolve("models/n.emx")).get(0));
		// o.emx exists on both sides but is not in the manifest, so its target copy keeps its
		// content.
		assertEquals("<uml:Model/>", Files.readAllLines(target.resolve("models/o.emx")).get(0));
	}

	/** The class eclipsecommand runs: writes its arguments to echo.txt in the host's home. */
	public static class Echo {
		/**
		 * Writes one argument per line; the test checks that the trailing "one" from the command
		 * line arrived.
		 */
		public static void main(String[] args) throws Exception {
			Files.write(Path.of(System.getProperty("user.home"), "echo.txt"), List.of(args));
		}
	}

	/** A Runnable class that eclipsecommand runs: writes ran.txt in the host's home. */
	public static class Ran implements Runnable {
		/**
		 * An IOException is rethrown unchecked because Runnable.run cannot throw it.
		 */
		public void run() {
			try {
				Files.writeString(Path.of(System.getProperty("user.home"), "ran.txt"), "ran");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Test
	@Order(5)
	void eclipseCommandRunsTheNamedClassOfThePlugin() throws Exception {
		// -headless: without it the command first starts the workbench, which the host does not run
		assertEquals(0, process(TypeManagerOperation.class, "eclipsecommand", "-pluginid=com.ibm.xtools.comparemerge.team",
				"-mainclass=" + Echo.class.getName(), "-headless", "one"), console.toString());
		assertTrue(Files.readAllLines(dir.resolve("echo.txt")).contains("one"), Files.readString(dir.resolve("echo.txt")));
		// a Runnable (the handler also asks whether it is an IPlatformRunnable, the stand-in beside the platform's jars)
		assertEquals(0, process(TypeManagerOperation.class, "eclipsecommand", "-pluginid=com.ibm.xtools.comparemerge.team",
				"-mainclass=" + Ran.class.getName(), "-headless"), console.toString());
		assertEquals("ran", Files.readString(dir.resolve("ran.txt")));
	}

	@Test
	@Order(6)
	void shutdownEndsTheServer() throws Exception {
		String a = file("s.emx", "<uml:Model/>");
		// -shutdown=force ends the host process, so this test must run last, after every other
		// test that needs the server.
		assertEquals(CMTool.SUCCESS, cmtool("compare", "-l", a, "-r", a, "-shutdown=force"), console.toString());
		// The host's output is the failure message if it does not exit in 30 seconds.
		assertTrue(host.waitFor(30, TimeUnit.SECONDS), hostOutput.toString());
		assertEquals(0, host.exitValue());
	}
}
