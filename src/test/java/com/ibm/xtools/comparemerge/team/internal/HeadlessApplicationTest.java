/*
 * Starts TeamServerHost as a separate JVM and checks both ways its headless application ends. The
 * first host gets a 2-second idle time-out and no client; it must exit by itself with code 0. The
 * second host gets a long time-out and is ended by a HEAD /TerminateHeadLess request, once its log
 * names the port. The test is skipped without an X display.
 */
package com.ibm.xtools.comparemerge.team.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.xtools.comparemerge.team.host.TeamServerHost;

/**
 * The headless application CompareMergeRunnable in its host: it stops after its idle time-out,
 * or when a client sends HEAD /TerminateHeadLess; the host then stops the server and exits.
 */
class HeadlessApplicationTest {
	@TempDir
	Path dir;

	/**
	 * Each host gets the temporary folder as user.home, the two-port range port..port+1, and the
	 * given idle time-out. Its combined output goes to host.log, which the test polls for the
	 * port.
	 */
	Process host(int port, int idleSeconds) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + dir,
				"-DCMSERVER_START_PORT=" + port, "-DCMSERVER_END_PORT=" + (port + 1), "-DHeadlessIdleTimeout=" + idleSeconds, "-cp", cp,
				TeamServerHost.class.getName()).redirectErrorStream(true).redirectOutput(dir.resolve("host.log").toFile()).start();
	}

	/**
	 * Binds on loopback only and closes the socket at once, so the host can take the port. Another
	 * process could still take it in between.
	 */
	static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return free.getLocalPort();
		}
	}

	@Test
	void stopsAfterItsIdleTimeOutOrOnTerminateHeadLess() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "needs a display (Xvfb)");
		Process idle = host(freePort(), 2);
		assertTrue(idle.waitFor(60, TimeUnit.SECONDS), "the idle host did not stop");
		assertEquals(0, idle.exitValue());

		Process host = host(freePort(), 120);
		try {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("Team server on port (\\d+)").matcher("");
			// Polls host.log up to 100 times, 100 ms apart, about 10 seconds in all, until the
			// startup line with the port appears.
			for (int i = 0; i < 100 && !m.reset(java.nio.file.Files.readString(dir.resolve("host.log"))).find(); i++)
				Thread.sleep(100);
			int port = Integer.parseInt(m.group(1));
			String reply = null;
			// until the server listens and the application runs (before, the server answers "fail")
			for (int i = 0; i < 100 && (reply == null || !reply.endsWith("success")); i++) {
				// A fresh connection on each try. A refused connection means the server does not
				// listen yet, and the loop waits 200 ms and tries again, up to 100 times.
				try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
					s.getOutputStream().write("HEAD /TerminateHeadLess HTTP/1.0\r\n\r\n".getBytes());
					try (InputStream in = s.getInputStream()) {
						reply = new String(in.readAllBytes());
					}
				} catch (java.net.ConnectException e) {
					// not listening yet
				}
				Thread.sleep(200);
			}
			assertTrue(reply != null && reply.endsWith("success"), reply);
			assertTrue(host.waitFor(30, TimeUnit.SECONDS), "the host did not stop");
			assertEquals(0, host.exitValue());
		} finally {
			// destroy also runs when an assertion fails, so a host that did not stop is not left
			// running.
			host.destroy();
		}
	}
}
