package com.ibm.xtools.modelcompiler.driver.impl;

import static com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.readResponse;
import static com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.writeRequest;

import com.hcl.xtools.transform.tcjs.server.RTECommands;
import com.hcl.xtools.transform.tcjs.server.RTEFetchContentCommand;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Request;
import com.hcl.xtools.transform.tcjs.server.protocol.RTEServerProtocol.Response;
import com.hcl.xtools.transform.tcjs.server.protocol.RequestKind;
import com.hcl.xtools.transform.tcjs.server.protocol.ResponseKind;
import com.ibm.xtools.modelcompiler.common.MessageList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;

/**
 * Communication backchannel from the Model Compiler Driver and 
 * Leaf Model Compiler with the RTE
 */
public class RTE implements AutoCloseable {
	
	final int port;
	boolean connected;
	InputStream in;
	OutputStream out;	
	Socket socket;
		
	/**
	 * Creates a instance and attempts to connect with
	 * localhost:port 
	 * @param port
	 */
	public RTE(int port) {
		this.port = port;
		try {
			connected = connect();
		} catch (Exception e) {
			connected = false;
			ModelCompilerServer.error(e);
		}
		if (connected) {
			ModelCompilerServer.info("Connected to RTE Server at port %d", port);
		} else {
			ModelCompilerServer.info("RTE Server is not available.");
		}
	}
	
	public static boolean checkConnection(int port) throws Exception {
		Socket socket = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			socket = new Socket(InetAddress.getLocalHost(), port);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			return true;
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			if (socket != null)
				socket.close();
		}
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	/**
	 * Attempts to connect with RTE. 
	 * @return 'true' if success, 'false' otherwise (e.g. RTE is not
	 * up; no port to communicate back)
	 * @throws Exception
	 */
	boolean connect() throws Exception {		
		if (port < 0)
			return false;
		
		socket = new Socket(InetAddress.getLocalHost(), port);
		in = socket.getInputStream();
		out = socket.getOutputStream();
		
		return true;
	}
	
	/**
	 * No effect if not connected with RTE.
	 * @param port Port where Model Compiler Server actually listens for TCJS/Leaf authors' requests
	 */
	public void notifyAboutStart(int port) {
		if (!connected)
			return;
		try {
			Request request = new Request()
					.setRequestKind(RequestKind.RTE)
					.setCommand(RTECommands.MC_SERVER_STARTED.name())
					.setData(asByteArray(port));
			writeRequest(request, out);
			Response response = readResponse(in);
			if (response.getResponseKind() != ResponseKind.OK) {
				ModelCompilerServer.info("Failed to notify RTE server about Model Compiler Server. Check RTE server log for details");	
			} else {
				ModelCompilerServer.info("Notified RTE server about Model Compiler Server");
			}
		} catch (Exception e) {
			ModelCompilerServer.error(e);
			
		}
	}
	
	/**
	 * No effect if not connected with RTE.
	 * @param uries Files to load content of
	 * @return Empty map if not connected or failed to get content or
	 * 'uries' is empty
	 */
	public Map<String, byte[]> fetchContent(Set<URI> uries, MessageList messages) {
		if (uries.isEmpty() || !connected)
			return Collections.emptyMap();
		
		try {
			RTEFetchContentCommand cmd = RTEFetchContentCommand.createFetchRequest(uries.stream().map(uri -> uri.toString()).collect(Collectors.toList()));
			Request request = new Request()
					.setRequestKind(RequestKind.RTE)
					.setCommand(RTECommands.RTE_FETCH_CONTENT.name())
					.setData(cmd.encode());
			writeRequest(request, out);
			Response response = readResponse(in);
			if (response.getResponseKind() != ResponseKind.OK) {
				ModelCompilerServer.info("Failed to fetch content of resources from RTE instance");	
				return Collections.emptyMap();
			} else {
				return RTEFetchContentCommand.createFetchResponse(response.getData()).getMap();
			}
			
		} catch (Exception e) {
			ModelCompilerServer.error(e);
			return Collections.emptyMap(); 
		}
	}
	
	/**
	 * No effect if not connected with RTE.
	 * @param id ID of the task
	 * @param extra Error message associated with exitCode (optional)
	 */
	public void notifyAboutTaskCompletion(long id, int exitCode, byte[] extra) {
		if (!connected)
			return;
		try {
			Request request = new Request()
					.setRequestKind(RequestKind.RTE)
					.setCommand(RTECommands.MC_SERVER_TASK_DONE.name())
					.setData(asByteArray(id, exitCode, extra));
			writeRequest(request, out);
			Response response = readResponse(in);
			if (response.getResponseKind() != ResponseKind.OK) {
				ModelCompilerServer.info("Failed to notify RTE server. " + "Check RTE server log for details");	
			} else {
				ModelCompilerServer.info("Notified RTE server about completing task %s with exit code %d and details length %d", id, exitCode, extra == null ? 0 : extra.length);
			}
		} catch (Exception e) {
			ModelCompilerServer.error(e);
			
		}
	}
	
	static byte[] asByteArray(int value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (DataOutputStream dout = new DataOutputStream(out)) {
			dout.writeInt(value);
		} catch (Exception x) {
			// writing to an in-memory stream is not expected to fail
		} 
		return out.toByteArray();
	}
	
	static byte[] asByteArray(long id, int value, byte[] extra) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (DataOutputStream dout = new DataOutputStream(out)) {
			dout.writeLong(id);
			dout.writeInt(value);
			dout.writeInt(extra == null ? 0 : extra.length);
			if (extra != null)
				dout.write(extra);
		} catch (Exception x) {
			// writing to an in-memory stream is not expected to fail
		} 
		return out.toByteArray();
	}

	@Override
	public void close() throws Exception {
		if (in != null)
			in.close();
		if (out != null)
			out.close();
		if (socket != null)
			socket.close();
	}
	
}
