package com.ibm.xtools.comparemerge;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the team server requests of the compare/merge clients on a loopback
 * port, the way the team server's HttpConnection frames them, and keeps the
 * requests it was sent. Replies are given by request path.
 */
public class LoopbackResponder implements AutoCloseable {
	/**
	 * The serving thread adds requests while the test thread reads them.
	 */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final ServerSocket server;
	private final Map<String, String> replies;

	public LoopbackResponder(Map<String, String> replies) throws IOException {
		this.replies = replies;
		// the clients connect to InetAddress.getLocalHost(): it must be this loopback address
		assertTrue(InetAddress.getLocalHost().isLoopbackAddress(), "local host is not a loopback address");
		// Port 0 takes any free port; port() reports it.
		server = new ServerSocket(0, 50, InetAddress.getLocalHost());
		assertTrue(server.getInetAddress().isLoopbackAddress());
		Thread t = new Thread(this::serve, "loopback responder");
		// A daemon thread, so a responder left open does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	private void serve() {
		// close() makes accept throw. The exception is caught, and the loop then ends because the
		// socket is closed.
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				String request = readRequest(s.getInputStream());
				requests.add(request);
				// The request line is "METHOD path VERSION". A path with no reply gets an empty
				// body, still with status 200.
				String path = request.split(" ")[1];
				String body = replies.getOrDefault(path, "");
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.0 200 OK\nServer: RationalTeamServer 1.0\nContent-type: text/plain\n\n" + body).getBytes());
				out.flush();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Header up to the empty line, then Content-Length bytes of content. */
	private static String readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c, last = -1;
		while ((c = in.read()) >= 0) {
			// Two newlines in a row end the header. '\r' is skipped without updating last, so
			// "\r\n\r\n" ends it too.
			if (c == '\n' && last == '\n')
				break;
			if (c != '\r') {
				head.write(c);
				last = c;
			}
		}
		String header = head.toString();
		int length = 0;
		for (String line : header.split("\n"))
			if (line.startsWith("Content-Length: "))
				length = Integer.parseInt(line.substring(16).trim());
		// At the end of the stream, fewer bytes come back than the header gave.
		byte[] content = in.readNBytes(length);
		return header + "\n" + new String(content);
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
