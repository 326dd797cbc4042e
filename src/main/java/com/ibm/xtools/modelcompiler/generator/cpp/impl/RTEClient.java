/*
 * Opens one socket to a server on the local host, using the port from the model loader's
 * environment, and asks it to generate makefiles for a list of configurations. The constructor
 * connects and records the outcome in connected. generateMakefiles does nothing unless that
 * succeeded. It sends one request and reads one response on the same streams. Protocol failures
 * become warnings, and I/O errors are added to the generator's message list. close releases
 * whatever was opened.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl;

import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol;
import com.hcl.xtools.transform.tcjs.server.protocol.RequestKind;
import com.hcl.xtools.transform.tcjs.server.protocol.ResponseKind;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.utils.Env;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

public class RTEClient implements AutoCloseable {

	final CPPGenerator generator;
	final int port;
	final Env env;
	boolean connected;

	InputStream in;
	OutputStream out;
	Socket socket;
	
	public RTEClient(CPPGenerator generator) {
		this.generator = generator;
		this.env = generator.getModelLoader().getEnv();
		this.port = env.getRTEServerPort();

		try {
			// Exceptions from connect, such as a refused connection, are caught and recorded, so
			// an unavailable server leaves the client disconnected instead of failing
			// construction.
			this.connected = connect();
		} catch (Exception e) {
			this.connected = false;
			generator.getMessageList().add(new Message(e));
		}
		
		if (connected) {
			generator.info("Connected to RTE Server at port %d", port);
		} else {
			generator.info("RTE Server is not available. Makefile generation for external CDT projects is disabled.");
		}
	}
	
	public void generateMakefiles(List<String> configuration) {
		// With no connection the streams may be null, so returning here keeps writeRequest from
		// using them; an empty list sends nothing.
		if (!connected || configuration.isEmpty()) {
			return;
		}
		
		generator.info("Generating makefiles for CDT projects...");
		
		RTEServerProtocol.Request request = new RTEServerProtocol.Request()
			.setRequestKind(RequestKind.CDT)
			.setCommand("genMakefile")
			.addAllResources(configuration);
		
		try {
			// One blocking round trip: readResponse waits on the same socket for the server's
			// reply to this request.
			RTEServerProtocol.writeRequest(request, out);
			RTEServerProtocol.Response response = RTEServerProtocol.readResponse(in);
			if (response.getResponseKind() != ResponseKind.OK) {
				generator.warning("Cannot generate makefiles for external CDT projects. Check RTE log for details");
			} else {
				generator.info("Generating makefiles for CDT projects...Done");
			}
		} catch (IOException e) {
			generator.getMessageList().add(new Message(e));
		}
	}
	
	boolean connect() throws Exception {
		// A negative port means no RTE server is configured
		if (port < 0) {
			return false;
		}

		// Always targets the local host's address, so only a server on this machine on the
		// configured port is reached.
		socket = new Socket(InetAddress.getLocalHost(), port);	
		in = socket.getInputStream();
		out = socket.getOutputStream();
		
		return true;
		
	}
	
	@Override
	public void close() throws Exception {
		// Each resource is null-checked, so close works even when connect returned false or threw
		// before opening the streams.
		if (in != null) {
			in.close();
		}
		if (out != null) {
			out.close();
		}
		if (socket != null) {
			socket.close();
		}
	}
}
