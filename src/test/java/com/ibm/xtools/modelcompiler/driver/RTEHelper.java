package com.ibm.xtools.modelcompiler.driver;

import com.hcl.xtools.transform.tcjs.server.RTECommands;
import com.hcl.xtools.transform.tcjs.server.RTEFetchContentCommand;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Request;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Response;
import com.hcl.xtools.transform.tcjs.server.protocol.ResponseKind;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The RTE's part on loopback: listens where the model compiler server's RTE
 * class connects (InetAddress.getLocalHost(), a free port) and answers
 * MC_SERVER_STARTED, RTE_FETCH_CONTENT (each URI's content is the URI in upper
 * case) and MC_SERVER_TASK_DONE with OK; the requests are kept for the test.
 */
class RTEHelper implements AutoCloseable {

	final ServerSocket socket;
	final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();

	RTEHelper() throws IOException {
		// Port 0 takes a free port, and 50 is the backlog. The socket is bound to
		// InetAddress.getLocalHost() because that is where the server's RTE class connects.
		socket = new ServerSocket(0, 50, InetAddress.getLocalHost());
		Thread thread = new Thread(this::accept, "RTE helper"); //$NON-NLS-1$
		// Daemon threads keep a helper that was never closed from holding the JVM open after the
		// tests.
		thread.setDaemon(true);
		thread.start();
	}

	int getPort() {
		return socket.getLocalPort();
	}

	void accept() {
		try {
			while (true) {
				// Once close() has closed the server socket, accept throws, and that exception
				// ends this loop.
				Socket client = socket.accept();
				Thread thread = new Thread(() -> serve(client));
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	void serve(Socket client) {
		try (Socket s = client) {
			while (true) {
				Request request = RTEServerProtocol.readRequest(s.getInputStream());
				Response response = new Response().setResponseKind(ResponseKind.OK);
				if (RTECommands.decode(request.getCommand()) == RTECommands.RTE_FETCH_CONTENT) {
					RTEFetchContentCommand cmd = RTEFetchContentCommand.createFetchResponse(request.getData());
					// Each URI's content becomes the URI in upper case as UTF-8 bytes, so
					// "gen.emx" is answered with the bytes of "GEN.EMX".
					cmd.getMap().replaceAll((uri, content) -> uri.toUpperCase().getBytes(StandardCharsets.UTF_8));
					response.setData(cmd.encode());
				}
				// The request is queued before the response is written, so it is already in the
				// queue when the server reads its answer.
				requests.add(request);
				RTEServerProtocol.writeResponse(response, s.getOutputStream());
			}
		} catch (IOException e) {
			// the server closed the connection (or only checked that the RTE listens)
		}
	}

	/**
	 * @return the next request of the model compiler server, at most 30 seconds
	 */
	Request next() throws InterruptedException {
		// This returns null if no request arrives within 30 seconds.
		return requests.poll(30, TimeUnit.SECONDS);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
