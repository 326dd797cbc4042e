/*
 * Tests the RTE server end to end over a loopback socket, and checks that a ModelCompilerCall
 * survives encode and decode. The nested handler answers fetch-content requests by replacing each
 * requested URI's content with the URI upper-cased plus the handler's priority, so a reply shows
 * which handler produced it. The first test sends a request through two competing handlers. It
 * then adds a throwing handler on the same connection and expects an error kind. Finally it sends
 * a close request, stops the server, and polls until connections are refused.
 */
package com.hcl.xtools.transform.tcjs.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Request;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Response;
import com.hcl.xtools.transform.tcjs.server.protocol.RequestKind;
import com.hcl.xtools.transform.tcjs.server.protocol.ResponseKind;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ServerTest {

	/** Answers RTE_FETCH_CONTENT with the upper-cased names of the requested URIs */
	static class FetchHandler implements IServerRequestHandler {
		/**
		 * Returned by getPriority and appended to every reply, so a response identifies the
		 * handler that built it.
		 */
		final int priority;

		FetchHandler(int priority) {
			this.priority = priority;
		}

		@Override
		public boolean canHandle(Request request) {
			// Every FetchHandler in the test accepts the same requests, so the server's choice
			// between handlers alone decides the reply.
			return RTECommands.decode(request.getCommand()) == RTECommands.RTE_FETCH_CONTENT;
		}

		@Override
		public Response handle(Request request, Response response) {
			try {
				// Decodes the request data into its URI-to-content map, which is then rewritten
				// and encoded back as the reply.
				RTEFetchContentCommand cmd = RTEFetchContentCommand.createFetchResponse(request.getData());
				// For example, priority 2 and URI "a.emx" give the UTF-8 bytes of "A.EMX2".
				cmd.getMap().replaceAll((uri, content) -> (uri.toUpperCase() + priority).getBytes(StandardCharsets.UTF_8));
				return response.setData(cmd.encode());
			} catch (Exception e) {
				// Any decode or encode failure is reported as UNRECOGNIZED instead of escaping the
				// handler.
				return response.setResponseKind(ResponseKind.UNRECOGNIZED);
			}
		}

		@Override
		public int getPriority() {
			return priority;
		}
	}

	@Test
	void answersRequestThroughHandlerByPriority() throws Exception {
		// Log output goes to an in-memory stream that is never read; the port actually bound is
		// read back with getServerPort instead of being assumed.
		Server server = Server.create("test", new int[] { 40100, 40199 }, new PrintStream(new ByteArrayOutputStream()));
		// the later applied handler (higher priority value) gives the response
		server.addHandler(new FetchHandler(2)).addHandler(new FetchHandler(1)).run();
		InetAddress address = InetAddress.getLoopbackAddress();
		assertTrue(address.isLoopbackAddress());
		try (Socket socket = new Socket(address, server.getServerPort())) {
			RTEFetchContentCommand cmd = RTEFetchContentCommand.createFetchRequest(Collections.singletonList("a.emx"));
			Request request = new Request().setRequestKind(RequestKind.MC)
					.setCommand(RTECommands.RTE_FETCH_CONTENT.name()).setData(cmd.encode());
			RTEServerProtocol.writeRequest(request, socket.getOutputStream());
			Response response = RTEServerProtocol.readResponse(socket.getInputStream());
			assertEquals(ResponseKind.OK, response.getResponseKind());
			byte[] content = RTEFetchContentCommand.createFetchResponse(response.getData()).getMap().get("a.emx");
			// "A.EMX2" means the handler with priority 2 answered, not the one with priority 1,
			// although both could handle the request.
			assertEquals("A.EMX2", new String(content, StandardCharsets.UTF_8));
			// a handler that fails makes the answer an error
			server.addHandler(new FetchHandler(3) {
				@Override
				public Response handle(Request failing, Response response) {
					throw new IllegalStateException();
				}
			});
			// The same request is sent again; the priority-3 handler now answers and throws, and
			// the server turns that exception into an ERROR response.
			RTEServerProtocol.writeRequest(request, socket.getOutputStream());
			assertEquals(ResponseKind.ERROR, RTEServerProtocol.readResponse(socket.getInputStream()).getResponseKind());
			// No response is requested for the close, so the test reads nothing after it.
			RTEServerProtocol.writeRequest(new Request().setRequestKind(RequestKind.CLOSE).setNeedResponse(false), socket.getOutputStream());
		} finally {
			// Stopping in finally releases the port even when an assertion above fails.
			server.stop();
		}
		// stop releases the port (once the thread blocked in accept has woken)
		boolean refused = false;
		// Polls at most 50 times, 100 ms apart (about five seconds); while connects still succeed,
		// the listener is alive, so the loop sleeps and retries.
		for (int i = 0; i < 50 && !refused; i++) {
			try (Socket socket = new Socket(address, server.getServerPort())) {
				Thread.sleep(100);
			} catch (ConnectException e) {
				refused = true;
			}
		}
		assertTrue(refused);
	}

	@Test
	void modelCompilerCallSurvivesEncodeAndDecode() throws Exception {
		ModelCompilerCall call = new ModelCompilerCall().setId(7).setPriority(3).setSilent(true)
				.setLogFilePath(Paths.get("/tmp/mc.log")).addArg("--root", "/ws");
		call.setFiles(Collections.singletonMap("LINKED_RESOURCES", "x=y".getBytes(StandardCharsets.UTF_8)));

		// Decoding into a fresh instance must restore every field set above, including the flag,
		// the path, the argument array and the stored file.
		ModelCompilerCall copy = new ModelCompilerCall().decode(call.encode());
		assertEquals(7, copy.getId());
		assertEquals(3, copy.getPriority());
		assertTrue(copy.isSilent());
		assertEquals(Paths.get("/tmp/mc.log"), copy.getLogFilePath());
		assertArrayEquals(new String[] { "--root", "/ws" }, copy.getArguments());
		// The bytes stored under LINKED_RESOURCES come back as the text "x=y".
		assertEquals("x=y", copy.getTextFile("LINKED_RESOURCES"));
	}
}
