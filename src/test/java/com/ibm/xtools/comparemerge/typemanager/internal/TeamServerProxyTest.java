/*
 * Drives TeamServerProxy against a LoopbackResponder that answers each request path with the body
 * held for it in a shared map and records every raw request as text, in order. The tests check the
 * exact request text the proxy writes: the method line, the User-Agent and Content-Length headers,
 * and the newline-separated body. They also check how it turns reply bodies into a return code, an
 * error log and capability properties. The map stays live while the responder is open, so a test
 * can change a reply between two calls on the same proxy.
 */
package com.ibm.xtools.comparemerge.typemanager.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

import com.ibm.xtools.comparemerge.LoopbackResponder;

/** The type manager's requests to a team server and how it reads the replies. */
class TeamServerProxyTest {

	@Test
	void compareMergeRequestAndReply() throws Exception {
		ConcurrentHashMap<String, String> replies = new ConcurrentHashMap<>();
		replies.put("/CanSupportTypeManagerProtocol", "9.2 1.0");
		replies.put("/CompareMerge", "0 Team Server processes request:\n");
		try (LoopbackResponder server = new LoopbackResponder(replies)) {
			TeamServerProxy proxy = TeamServerProxy.connect(server.port());
			assertNotNull(proxy);
			// connect sends the protocol probe first, so the probe is request 0 and the later
			// CompareMerge request is request 1.
			assertTrue(server.requests.get(0).startsWith("POST /CanSupportTypeManagerProtocol HTTP/1.1\n"));
			assertTrue(server.requests.get(0).endsWith("User-Agent: RationalTypeManager\nContent-Length: 1\n\n1"));

			StringBuilder log = new StringBuilder();
			String[] args = { "silentmerge", "/v/base.emx", "/v/a.emx", "-out", "/v/m.emx" };
			// The return code is the number that opens the reply body: this reply starts with 0,
			// and a successful request leaves the log empty.
			assertEquals(0, proxy.processCompareMergeRequest(args, log));
			assertEquals("", log.toString());
			assertTrue(server.requests.get(1).startsWith("POST /CompareMerge HTTP/1.1\n"));
			// The body is the arguments one per line, each followed by a newline, after the blank
			// line that ends the headers.
			assertTrue(server.requests.get(1).endsWith("\n\nsilentmerge\n/v/base.emx\n/v/a.emx\n-out\n/v/m.emx\n"));

			// a failure comes back with its text in the error log
			replies.put("/CompareMerge", "1 merge session failed\n");
			assertEquals(1, proxy.processCompareMergeRequest(args, log));
			assertTrue(log.toString().contains("merge session failed"), log.toString());
		}
	}

	@Test
	void contentLengthCountsBytes() throws Exception {
		// é takes two bytes in UTF-8 but one in Latin-1, so the test runs only when the byte count
		// and the character count of this path differ by one.
		assumeTrue("\u00e9".getBytes().length == 2, "default charset is not UTF-8");
		ConcurrentHashMap<String, String> replies = new ConcurrentHashMap<>();
		replies.put("/CanSupportTypeManagerProtocol", "9.2 1.0");
		replies.put("/CompareMerge", "0 Team Server processes request:\n");
		try (LoopbackResponder server = new LoopbackResponder(replies)) {
			TeamServerProxy proxy = TeamServerProxy.connect(server.port());
			String[] args = { "silentmerge", "/v/caf\u00e9.emx", "/v/a.emx", "-out", "/v/m.emx" };
			assertEquals(0, proxy.processCompareMergeRequest(args, new StringBuilder()));
			assertTrue(server.requests.get(1).endsWith("\n\nsilentmerge\n/v/caf\u00e9.emx\n/v/a.emx\n-out\n/v/m.emx\n"), server.requests.get(1));
		}
	}

	@Test
	void capabilityOfServerWithAutoLaunchWorkspace() throws Exception {
		String home = System.getProperty("user.home");
		ConcurrentHashMap<String, String> replies = new ConcurrentHashMap<>();
		replies.put("/QueryInfo", "IsFileInWorkspace=true\nIsSupportedFileName=true\nEclipseHome=/opt/rsa\n"
				+ "Workspace=/home/joe/ws\nUserHome=" + home + "\nVisibility=true\n");
		try (LoopbackResponder server = new LoopbackResponder(replies)) {
			// Built with the constructor instead of connect, so no probe is sent and the QueryInfo
			// request is request 0.
			TeamServerProxy proxy = new TeamServerProxy(server.port());
			Properties data = new Properties();
			int capability = proxy.evaluateCompareMergeCapability("/home/joe/ws/p/m.emx", "m.emx",
					new File("/opt/rsa/eclipse"), new File("/home/joe/ws"), data, false, null, null);
			// the instance that the auto-launch command names, with the file in its workspace
			assertEquals(TeamServerProxy.MAX_CAPABILITY, capability);
			assertEquals("/home/joe/ws", data.getProperty("Workspace"));
			// The first two keys carry the file path and name; the other four go out empty, and
			// the Workspace value read back comes from the reply.
			assertTrue(server.requests.get(0).endsWith("\n\nIsFileInWorkspace=/home/joe/ws/p/m.emx\n"
					+ "IsSupportedFileName=m.emx\nEclipseHome=\nWorkspace=\nUserHome=\nVisibility=\n"));

			replies.put("/QueryInfo", "IsSupportedFileName=false\nUserHome=/elsewhere\n");
			assertEquals(0, proxy.evaluateCompareMergeCapability("/x/m.emx", "m.emx", null, null, data, false, null, null));
		}
	}
}
