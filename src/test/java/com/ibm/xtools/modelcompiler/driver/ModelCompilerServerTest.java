package com.ibm.xtools.modelcompiler.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.xtools.transform.tcjs.server.ModelCompilerCall;
import com.hcl.xtools.transform.tcjs.server.RTECommands;
import com.hcl.xtools.transform.tcjs.server.RTEFetchContentCommand;
import com.hcl.xtools.transform.tcjs.server.Server;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Request;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Response;
import com.hcl.xtools.transform.tcjs.server.protocol.RequestKind;
import com.hcl.xtools.transform.tcjs.server.protocol.ResponseKind;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The model compiler server as the RTE starts it: ModelCompiler.main
 * --serverMode in its own JVM, with the RTE's part played on loopback by
 * {@link RTEHelper}. Every task meets the licence check first, which refuses.
 */
class ModelCompilerServerTest {

	@TempDir
	Path dir;

	Process process;
	/**
	 * StringBuffer, because the reader thread appends while the test thread reads.
	 */
	final StringBuffer output = new StringBuffer();

	/** Starts the server and returns its first line (OK or FAILED). */
	String start(String... args) throws IOException {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		command.add("-cp"); //$NON-NLS-1$
		command.add(System.getProperty("java.class.path")); //$NON-NLS-1$
		command.add(ModelCompiler.class.getName());
		command.add("--serverMode"); //$NON-NLS-1$
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
		builder.environment().remove("RSARTE_MODEL_COMPILER_LICENSE"); //$NON-NLS-1$
		process = builder.start();
		// The same reader serves both the first line and the thread, so lines it has already
		// buffered are not lost.
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String first = reader.readLine();
		Thread thread = new Thread(() -> {
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					output.append(line).append('\n');
				}
			} catch (IOException e) {
				// the server was stopped
			}
		});
		thread.setDaemon(true);
		thread.start();
		return first;
	}

	@AfterEach
	void stop() throws InterruptedException {
		// A test that waited for the server to exit leaves nothing to destroy.
		if (process != null && process.isAlive()) {
			process.destroy();
			process.waitFor(10, TimeUnit.SECONDS);
		}
	}

	/**
	 * Writes one request, then blocks until the response to it arrives on the same socket.
	 */
	static Response send(Socket socket, RTECommands command, byte[] data) throws IOException {
		Request request = new Request().setRequestKind(RequestKind.MC).setCommand(command.name()).setData(data);
		RTEServerProtocol.writeRequest(request, socket.getOutputStream());
		return RTEServerProtocol.readResponse(socket.getInputStream());
	}

	static int startedPort(Request request) throws IOException {
		assertEquals(RTECommands.MC_SERVER_STARTED.name(), request.getCommand());
		// MC_SERVER_STARTED carries the chosen port as a 4-byte int.
		return new DataInputStream(new ByteArrayInputStream(request.getData())).readInt();
	}

	/** Reads MC_SERVER_TASK_DONE: task id, exit code and the task result. */
	static ModelCompilerCall.Result taskDone(Request request, long id) throws IOException {
		assertEquals(RTECommands.MC_SERVER_TASK_DONE.name(), request.getCommand());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.getData()));
		assertEquals(id, in.readLong());
		int exitCode = in.readInt();
		// readFully, because read may return fewer bytes than the length.
		byte[] details = new byte[in.readInt()];
		in.readFully(details);
		return new ModelCompilerCall.Result(exitCode, details);
	}

	/** The messages a task exported: kind, context kind, reference, context, text. */
	static List<String> messages(ModelCompilerCall.Result result) throws IOException {
		List<String> texts = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(result.getContent(ModelCompilerCall.CONTENT_ID_MESSAGES))))) {
			// in.read() takes each record's kind byte and returns -1 at the end of the stream,
			// which ends the loop; the context kind byte and two UTF strings are skipped before
			// the text.
			while (in.read() >= 0) {
				in.readByte();
				in.readUTF();
				in.readUTF();
				texts.add(in.readUTF());
			}
		}
		return texts;
	}

	@Test
	void runsTasksBehindTheLicenceCheck() throws Exception {
		// the RTE class reaches the RTE through InetAddress.getLocalHost()
		assertTrue(InetAddress.getLocalHost().isLoopbackAddress());
		try (RTEHelper rte = new RTEHelper()) {
			// "OK" means the server started; the port it picks must fall in the given range, as
			// checked below.
			assertEquals("OK", start("--portRange=41100:41199", "--rteServer=" + rte.getPort())); //$NON-NLS-1$ //$NON-NLS-2$
			// The server first tells the RTE its port, so this is the first request RTEHelper
			// sees.
			int port = startedPort(rte.next());
			assertTrue(port >= 41100 && port <= 41199, String.valueOf(port));

			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				// no licence: the task is done with exit code 1, its messages and its log say why
				Path log = dir.resolve("task1.log"); //$NON-NLS-1$
				ModelCompilerCall task = new ModelCompilerCall().setId(1).setLogFilePath(log).addArg("--exportMsg=" + dir, "model.emx"); //$NON-NLS-1$ //$NON-NLS-2$
				// The REMOTES file holds the URI that the fetch request below is expected to ask
				// for.
				task.setFiles(Collections.singletonMap("REMOTES", "platform:/resource/P/model.emx".getBytes(StandardCharsets.UTF_8))); //$NON-NLS-1$ //$NON-NLS-2$
				// OK only acknowledges the task; its outcome reaches the RTE later as
				// MC_SERVER_TASK_DONE.
				assertEquals(ResponseKind.OK, send(socket, RTECommands.MC_SERVER_RUN_TASK, task.encode()).getResponseKind());
				// the task's file system asks the RTE for the unsaved content of its remote files
				Request fetch = rte.next();
				assertEquals(RTECommands.RTE_FETCH_CONTENT.name(), fetch.getCommand());
				assertTrue(RTEFetchContentCommand.createFetchResponse(fetch.getData()).getMap().containsKey("platform:/resource/P/model.emx")); //$NON-NLS-1$
				// The id must match setId(1) of the task sent.
				ModelCompilerCall.Result result = taskDone(rte.next(), 1);
				assertEquals(1, result.exitCode);
				List<String> exported = messages(result);
				assertTrue(exported.contains("License options are missing"), exported.toString()); //$NON-NLS-1$
				// the build's own signal of the refusal is not a message
				assertFalse(exported.toString().contains("TaskRefused"), exported.toString()); //$NON-NLS-1$
				String text = Files.readString(log);
				assertTrue(text.contains("License options are missing"), text); //$NON-NLS-1$
				assertFalse(text.contains("License is available"), text); //$NON-NLS-1$

				// the server goes on serving: a wrong licence
				log = dir.resolve("task2.log"); //$NON-NLS-1$
				task = new ModelCompilerCall().setId(2).setLogFilePath(log).addArg("--license=key:0123456789ABCDEF0123456789ABCDEF", "model.emx"); //$NON-NLS-1$ //$NON-NLS-2$
				assertEquals(ResponseKind.OK, send(socket, RTECommands.MC_SERVER_RUN_TASK, task.encode()).getResponseKind());
				result = taskDone(rte.next(), 2);
				assertEquals(1, result.exitCode);
				text = Files.readString(log);
				assertTrue(text.contains("Invalid license"), text); //$NON-NLS-1$

				// a task that does not decode
				assertEquals(ResponseKind.ERROR, send(socket, RTECommands.MC_SERVER_RUN_TASK, new byte[] { 1, 2, 3 }).getResponseKind());
			}

			// the RTE goes away: the server stops
		}
		// Leaving the RTEHelper block closes the RTE, which the server sees and ends; the wait
		// must succeed before exitValue.
		assertTrue(process.waitFor(30, TimeUnit.SECONDS), output.toString());
		// checkRTEAvailable exits with 1 (its log line is written asynchronously, and may be lost at the exit)
		assertEquals(1, process.exitValue(), output.toString());
	}

	/** No --portRange: the server's default ports (was a NullPointerException, FAILED). */
	@Test
	void defaultPortsAndNoRTECheck() throws Exception {
		try (RTEHelper rte = new RTEHelper()) {
			// Without --portRange the server picks from its default range.
			assertEquals("OK", start("--rteServer=" + rte.getPort(), "--noRTECheck")); //$NON-NLS-1$ //$NON-NLS-2$
			int port = startedPort(rte.next());
			assertTrue(port >= Server.DEFAULT_LOW_PORT && port <= Server.DEFAULT_HIGH_PORT, String.valueOf(port));
			// The RTE is closed here, inside the block, so the server's reaction can be checked
			// while the test goes on.
			rte.close();
			// without the RTE check the server outlives the RTE
			assertFalse(process.waitFor(3, TimeUnit.SECONDS), output.toString());
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				// Empty task data gets ERROR, and the accepted connection shows the server still
				// serves.
				assertEquals(ResponseKind.ERROR, send(socket, RTECommands.MC_SERVER_RUN_TASK, new byte[0]).getResponseKind());
			}
		}
	}
}
