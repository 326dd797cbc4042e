/*
 * Talks to a server process on this machine over one-shot HTTP-style exchanges, and reports what
 * that server can do for a compare/merge request. The static connect opens a socket, sets a read
 * timeout and POSTs the protocol version. It returns a proxy holding only the port if the reply is
 * compatible. Each later request opens a fresh socket, sends one POST with sendPost, reads until
 * the peer closes with receiveResponse, then closes the socket. Query replies become capability
 * bitmasks built from the flag constants. For logical or closure merges, a progress server is
 * started first, and its scheduled task exits the JVM when the merge ends. The static progress
 * fields are shared between the caller and that task.
 */
package com.ibm.xtools.comparemerge.typemanager.internal;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TeamServerProxy
{
	/**
	 * Result code returned by processCompareMergeRequest when no usable reply arrives; also the
	 * JVM exit code for failures in the progress task.
	 */
	public static final int FAIL = 1;
	
	/**
	 * The protocol check accepts a reply only if this text occurs at an index above zero, so it
	 * must follow at least one character such as the status line.
	 */
	public final static String SERVER_ID = "RationalTeamServer";
	/**
	 * Sent as the User-Agent header of every POST.
	 */
	public final static String CLIENT_ID = "RationalTypeManager";

	public final static String POST_METHOD = "POST";
	public final static String GET_METHOD = "GET";
	public final static String HEAD_METHOD = "HEAD";
	public final static String HTTP_VERSION = "HTTP/1.1";
	/**
	 * Includes the trailing space; sendPost appends the content's byte count directly after it.
	 */
	public final static String CONTENT_LENGTH_FIELD = "Content-Length: ";

	public final static String PROTOCOL_VERSION_COMMAND = "/CanSupportTypeManagerProtocol";
	public final static String QUERY_COMMAND = "/QueryInfo";
	public final static String COMPARE_MERGE_COMMAND = "/CompareMerge";

	/**
	 * These keys are sent in a normal-mode query, mostly with empty values; computeCapability
	 * looks up the same keys in the KEY=VALUE reply.
	 */
	public final static String IS_FILE_IN_WORKSPACE_FIELD = "IsFileInWorkspace";
	public final static String IS_SUPPORTED_FILE_NAME_FIELD = "IsSupportedFileName";
	public final static String GET_ECLIPSE_WORKSPACE_FIELD = "Workspace";
	public final static String GET_ECLIPSE_HOME_FIELD = "EclipseHome";
	public final static String GET_USER_HOME_FIELD = "UserHome";
	public final static String GET_VISIBILITY_FIELD = "Visibility";

	// merge process evaluation flags

	public final static int MATCH_AUTOLAUNCH_WORKSPACE = 0x1;
	/**
	 * Each flag is a distinct bit, so capabilities combine with OR and can be compared as plain
	 * integers.
	 */
	public final static int MATCH_AUTOLAUNCH_ECLIPSE_FLAG = 0x2;
	public final static int FILE_IN_WORKSPACE_FLAG = 0x4;
	public final static int SUPPORTED_FILE_TYPE_FLAG = 0x8;
	public final static int SAME_USER_HOME_FLAG = 0x10;

	// default maximum value
	public final static int MAX_CAPABILITY = MATCH_AUTOLAUNCH_WORKSPACE | MATCH_AUTOLAUNCH_ECLIPSE_FLAG | FILE_IN_WORKSPACE_FLAG | SUPPORTED_FILE_TYPE_FLAG | SAME_USER_HOME_FLAG;
	/**
	 * MIN_CAPABILITY is 0x8 | 0x10 = 24; MAX_CAPABILITY above is 0x1F = 31.
	 */
	public final static int MIN_CAPABILITY = SUPPORTED_FILE_TYPE_FLAG | SAME_USER_HOME_FLAG;

	/**
	 * The protocol check only requires the reply content to contain this string somewhere.
	 */
	public static final String MY_PROTOCOL_VERSION = "1";

	/**
	 * Only per-instance state; every request reconnects to this port on the local host.
	 */
	private int portNumber;

	public TeamServerProxy(int portNumber)
	{
		this.portNumber = portNumber;
	}

	public int getPort()
	{
		return portNumber;
	}

	/**
	 * POSTs our protocol version to "/CanSupportTypeManagerProtocol" and checks that the team server
	 * answers over HTTP with a content that contains a compatible protocol version.
	 */
	public static boolean isCompatibleVersionOfTeamServerSocket(Socket socket)
	{
		TypeManagerDebug.debug("PROXY", "POST CanSupportTypeManagerProtocol to Team Server: " +  MY_PROTOCOL_VERSION);
		// A true result only means the bytes were written without an IOException, not that the
		// server read them.
		if (sendPost(socket, PROTOCOL_VERSION_COMMAND, MY_PROTOCOL_VERSION.toString()) == true)
		{
			// Blocks until the server closes the connection or the read timeout set by the caller
			// expires; a timeout gives null.
			String response = receiveResponse(socket);
			TypeManagerDebug.debug("PROXY", "CanSupportTypeManagerProtocol received from Team Server: '" + response + "'");
			if (response != null && response.length() > 0 && response.startsWith("HTTP/") && response.indexOf(SERVER_ID) > 0)
			{
				String receivedContent = TypeMgrUtil.getHttpContent(response);
				if (receivedContent != null && receivedContent.length() > 0)
				{
					// Substring test on the content part returned by TypeMgrUtil.getHttpContent.
					if (receivedContent.indexOf(MY_PROTOCOL_VERSION) >= 0)
					{
						return true;
					}
				}
				else
				{
					TypeManagerDebug.debug("PROXY", "Received content for protocol check is null or empty");
				}
			}
			else
			{
				TypeManagerDebug.debug("PROXY", "Team server response for protocol check is null or empty or not HTTP");
			}
		}
		else
		{
			TypeManagerDebug.debug("PROXY", "sendPost() for protocol check returned FALSE");
		}
		TypeManagerDebug.debug("PROXY", "CanSupportTypeManagerProtocol to Team Server is FALSE");
		return false;
	}

	public static TeamServerProxy connect(int portNumber)
	{
		TypeManagerDebug.debug("PROXY", "Connect to Port: " + portNumber);
		Socket socket = null;
		try
		{
			socket = new Socket(InetAddress.getLocalHost(), portNumber);
			/*
			 * Custom time out for client server communication,
			 * 5 seconds by default.
			 */
			int timeout = TypeMgrUtil.getIntProperty("CTEAMSERVERTIMEOUT", 5000);
			// SO_TIMEOUT applies to reads only, in milliseconds; without the property the protocol
			// check waits at most 5000 ms per read.
			socket.setSoTimeout(timeout);
			if (isCompatibleVersionOfTeamServerSocket(socket))
			{
				TypeManagerDebug.debug("PROXY", "TeamServerProxy being created on port: " + portNumber);
				// The probe socket is still closed in the finally block; the new proxy keeps only
				// the port.
				return new TeamServerProxy(portNumber);
			}
		}
		catch (Exception e)
		{
			// Any failure, including an unresolvable local host or refused connection, ends with
			// null after the finally block.
			TypeManagerDebug.debug("PROXY", "Connect to team server EXCEPTION: " + e.getMessage());
		}
		finally
		{
			if (socket != null)
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
					// Ignore this exception
				}
			}
		}
		TypeManagerDebug.debug("PROXY", "Connect to team server FAILED");
		return null;
	}

	/**
	 * Unlike the static connect, no read timeout is set, so receiveResponse on this socket waits
	 * until the server closes its side. Errors are printed and give null.
	 */
	private Socket connect()
	{
		Socket socket;
		try
		{
			socket = new Socket(InetAddress.getLocalHost(), portNumber);
			return socket;
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds one of two request bodies, POSTs it to QUERY_COMMAND, and turns the reply into a
	 * capability mask via computeCapability; 0 means the server cannot handle the request.
	 * isLogicalOrClosureMergeMode is unboxed, so it must not be null.
	 */
	public int evaluateCompareMergeCapability(String localFilePath, String fileName,
											  File autoLaunchEclipseFile,
											  File autoLaunchWorkspaceFile,
											  Properties responseData, Boolean isLogicalOrClosureMergeMode,
											  String targetContext, String workspacepath)
	{
		StringBuilder content = new StringBuilder();
		if (isLogicalOrClosureMergeMode)
		{
			TypeManagerDebug.debug("SEARCH", "Evaluating merge capability for target context: " + targetContext);

			// Logical-mode body is "hasLogicalModelMergeSupport\n<targetContext>", plus
			// "\n<workspacepath>" when a workspace path is given.
			content.append("hasLogicalModelMergeSupport");
			if (targetContext == null || targetContext.length() == 0)
			{
				TypeManagerDebug.debug("EVALUATE", "No target context found -- FAIL");
				// Returns before any socket is opened, so no server is contacted without a target
				// context.
				return 0;
			}
			else
			{
				content.append('\n');
				content.append(targetContext);
			}
			if (workspacepath != null)
			{
				content.append('\n');
				content.append(workspacepath);
			}
		}
		else
		{
			// Normal-mode example: localFilePath "/w/p/a.txt" and fileName "a.txt" give
			// "IsFileInWorkspace=/w/p/a.txt\nIsSupportedFileName=a.txt\nEclipseHome=\nWorkspace=\nUserHome=\nVisibility=\n".
			if (localFilePath != null)
			{
				content.append(IS_FILE_IN_WORKSPACE_FIELD).append('=').append(localFilePath).append('\n');
			}
			if (fileName != null)
			{
				content.append(IS_SUPPORTED_FILE_NAME_FIELD).append('=').append(fileName).append('\n');
			}
			content.append(GET_ECLIPSE_HOME_FIELD).append('=').append('\n');
			content.append(GET_ECLIPSE_WORKSPACE_FIELD).append('=').append('\n');
			content.append(GET_USER_HOME_FIELD).append('=').append('\n');
			content.append(GET_VISIBILITY_FIELD).append('=').append('\n');
		}

		Socket socket = connect();
		if (socket != null)
		{
			try
			{
				TypeManagerDebug.debug("PROXY", "POST QueryInfo to Team Server: " + content);
				if (sendPost(socket, QUERY_COMMAND, content.toString()))
				{
					String response = receiveResponse(socket);
					TypeManagerDebug.debug("SEARCH", "Received response from team server: " + response);
					if (response != null && response.length() > 0)
					{

						// We have a valid response from the TeamServer

						String receivedContent = TypeMgrUtil.getHttpContent(response);

						if (receivedContent != null && receivedContent.length() > 0)
						{
							// We have some response information
							// Tokenize it as KEY=VALUE
							StringTokenizer st = new StringTokenizer(receivedContent, "\n");
							// Each reply line is split at its first '=', and both sides are
							// trimmed.
							Properties prop = new Properties();
							while (st.hasMoreTokens())
							{
								String pair = st.nextToken();
								int i = pair.indexOf('=');
								// i > 0 skips lines with no '=' and lines starting with '=', which
								// would have an empty key; a later duplicate key overwrites an
								// earlier one.
								if (i > 0)
								{
									String key = pair.substring(0, i).trim();
									String value = pair.substring(i + 1).trim();
									prop.put(key, value);
								}
							}

							if (responseData != null)
							{
								// Copies every parsed pair to the caller, overwriting entries with
								// the same keys.
								responseData.putAll(prop);
							}

							return computeCapability(prop,
								autoLaunchEclipseFile,
								autoLaunchWorkspaceFile);
						}
					}
				}
			}
			finally
			{
				// Runs on every exit path, including the early return of the computed capability.
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
					TypeManagerDebug.debug("SEARCH", "IOException on socket: " + e.getMessage());
				}
			}

		}

		// We can not handle the request
		return 0;
	}

	/**
	 * Sends the arguments one per line and expects the reply content to be a decimal integer,
	 * which is returned unchanged as the capability. For example, args {"-a","b"} are sent as
	 * "-a\nb", and reply content " 24\n" yields 24.
	 */
	public int evaluateCompareMergeCapability(String[] cmdArgs, Properties responseData)
	{

		StringBuilder content = new StringBuilder();
		for (int i = 0; i < cmdArgs.length; i++)
		{
			content.append(cmdArgs[i]).append('\n');
		}

		Socket socket = connect();
		if (socket == null)
		{
			return 0;
		}

		try
		{
			TypeManagerDebug.debug("PROXY", "POST QueryInfo to Team Server: " + content);
			// trim drops the final newline, but also leading whitespace of the first argument and
			// trailing whitespace of the last.
			if (sendPost(socket, QUERY_COMMAND, content.toString().trim()) == false)
				return 0;

			String response = receiveResponse(socket);
			if (response == null || response.length() <= 0)
				return 0;

			// We have a valid response from the TeamServer

			String receivedContent = TypeMgrUtil.getHttpContent(response);

			if (receivedContent == null || receivedContent.length() <= 0)
				return 0;

			try
			{
				// The raw response is stored before parsing, so even an unparsable reply is
				// recorded. A null responseData throws inside this try and ends in the catch,
				// which returns 0.
				responseData.put("Response from Port#" + portNumber, response);
				TypeManagerDebug.debug("PROXY", "Response to QueryInfo was: " + receivedContent.trim());
				int capability = Integer.parseInt(receivedContent.trim());
				return capability;
			}
			catch (Exception ex)
			{
				TypeManagerDebug.debug("PROXY", "EXCEPTION processing response to QueryInfo was: " + ex.getMessage());
				return 0;
			}
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// Ignore this exception
			}
		}
	}

	/**
	 * Logical branch: "TRUE" gives 0x2|0x4|0x8|0x10 = 30, and workspacematch "TRUE" then adds 1
	 * for 31. A workspacematch present but not "TRUE" forces 0. Normal branch ORs one flag per
	 * matching key.
	 */
	private int computeCapability(Properties prop, File autoLaunchEclipseFile,
			File autoLaunchWorkspaceFile)
	{
		int capability = 0;

		TypeManagerDebug.debug("COMPUTE", "Received response: " + prop.toString());
		String value = prop.getProperty("hasLogicalModelMergeSupport");
		if (value != null)
		{
			if (value.equalsIgnoreCase("TRUE"))
			{
				capability = MATCH_AUTOLAUNCH_ECLIPSE_FLAG | FILE_IN_WORKSPACE_FLAG | SUPPORTED_FILE_TYPE_FLAG | SAME_USER_HOME_FLAG;
			}
			else
			{
				capability = 0;
			}

			String ws = prop.getProperty("workspacematch");
			if (ws != null)
			{
				if (ws.equalsIgnoreCase("TRUE"))
				{
					TypeManagerDebug.debug("COMPUTE", "WORKSPACE is a match!");
					// The increment acts as setting bit 0x1 when the capability is 30, where that
					// bit is clear; if hasLogicalModelMergeSupport was not "TRUE", it turns 0 into
					// 1.
					capability++;
				}
				else
				{
					TypeManagerDebug.debug("COMPUTE", "WORKSPACE specified but not a match!");
					capability = 0;
				}
			}
			else
			{
				TypeManagerDebug.debug("COMPUTE", "WORKSPACE not specified");
			}

		}
		else
		{

			// Normal model merge

			TypeManagerDebug.debug("PROXY", "Detected normal merge request");

			// Boolean.TRUE.toString() is "true", compared ignoring case; a missing key gives null
			// and never matches.
			value = (String) prop.get(IS_SUPPORTED_FILE_NAME_FIELD);
			if (Boolean.TRUE.toString().equalsIgnoreCase(value))
			{
				capability |= SUPPORTED_FILE_TYPE_FLAG;
			}

			value = (String) prop.get(IS_FILE_IN_WORKSPACE_FIELD);
			if (Boolean.TRUE.toString().equalsIgnoreCase(value))
			{
				capability |= FILE_IN_WORKSPACE_FLAG;
			}

			value = (String) prop.get(GET_ECLIPSE_HOME_FIELD);
			if (value != null && value.length() > 0 && autoLaunchEclipseFile != null)
			{
				File f = new File(value);
				// The server's Eclipse home must equal the parent directory of
				// autoLaunchEclipseFile; File.equals compares path names without resolving links
				// or relative segments.
				if (f.equals(autoLaunchEclipseFile.getParentFile()))
				{
					capability |= MATCH_AUTOLAUNCH_ECLIPSE_FLAG;
				}
			}

			value = (String) prop.get(GET_ECLIPSE_WORKSPACE_FIELD);
			if (value != null && value.length() > 0 && autoLaunchWorkspaceFile != null)
			{
				File f = new File(value);
				// Unlike the Eclipse home test, the workspace is compared with the given file
				// itself, not its parent.
				if (f.equals(autoLaunchWorkspaceFile))
				{
					capability |= MATCH_AUTOLAUNCH_WORKSPACE;
				}
			}

			value = (String) prop.get(GET_USER_HOME_FIELD);
			// For example, a reply of UserHome=/home/u on a JVM whose user.home is /home/u sets
			// SAME_USER_HOME_FLAG (0x10).
			String home = System.getProperty("user.home");
			if (value == null || home == null)
			{
				// leave capability unchanged
			}
			else if (new File(home).equals(new File(value)))
			{
				capability |= SAME_USER_HOME_FLAG;
			}
		}

		TypeManagerDebug.debug("PROXY", "Calculated capability: " + capability);

		return capability;
	}

	/**
	 * Receive a response from a Server though a socket and return it as a String
	 */
	private static String receiveResponse(Socket socket)
	{
		// A null, closed or unconnected socket gives null without reading.
		if (socket == null || socket.isClosed() || !socket.isConnected())
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int count;
		byte[] buf = new byte[1024];
		try
		{
			InputStream is = socket.getInputStream();
			while (true)
			{
				// read returns -1 only when the peer closes its output, so the whole response
				// depends on the server closing the connection; Content-Length is not used here.
				count = is.read(buf);
				if (count > 0)
				{
					baos.write(buf, 0, count);
				}
				if (count <= 0)
				{
					break;
				}
			}
		}
		catch( SocketTimeoutException toe )
		{
			// request to team server timed out
			TypeManagerDebug.debug("SOCKET", "Timeout while communicating with team server: " + toe.getMessage());
			// A timeout discards any bytes already read and returns null; other IOExceptions fall
			// through and return the partial data.
			return null;
		}
		catch (IOException e)
		{
			TypeManagerDebug.debug("SOCKET", "IOException while communicating with team server: " + e.getMessage());
		}

		// Decoded with the platform default charset, the same charset send uses for encoding.
		return baos.toString();
	}

	/**
	 * Send a HTTP POST message with given content
	 */
	private static boolean sendPost(Socket socket, String link, String content)
	{
		// Example for the protocol check: "POST /CanSupportTypeManagerProtocol HTTP/1.1\nHost:
		// localhost:<port>\nUser-Agent: <CLIENT_ID>\nContent-Length: 1\n\n1". Lines end with '\n'
		// only, not CRLF.
		StringBuilder data = new StringBuilder();

		data.append(POST_METHOD).append(' ');
		data.append(link).append(' ');
		data.append(HTTP_VERSION).append('\n');
		data.append("Host: ").append("localhost:").append(socket.getPort()).append('\n');
		data.append("User-Agent: ").append(CLIENT_ID).append('\n');

		if (content != null)
		{
			// The byte length in the default charset matches the bytes send writes, so the count
			// stays correct for non-ASCII content.
			data.append(CONTENT_LENGTH_FIELD).append(content.getBytes().length).append('\n');
		}

		data.append('\n');

		if (content != null)
		{
			data.append(content);
		}

		return send(socket, data.toString());
	}

	/**
	 * Writes the whole string in one call; UnknownHostException is caught before its superclass
	 * IOException, and either gives false.
	 */
	private static boolean send(Socket socket, String data)
	{
		try
		{
			OutputStream out = socket.getOutputStream();
			out.write(data.getBytes());
			return true;
		}
		catch (UnknownHostException e)
		{
			TypeManagerDebug.debug("SENDSOCK", "Unknown host exception while sending to team server: " + e.getMessage());
		}
		catch (IOException e)
		{
			TypeManagerDebug.debug("SENDSOCK", "IOException while sending to team server: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Sends the arguments one per line to COMPARE_MERGE_COMMAND and returns the first
	 * whitespace-separated token of the reply content as the result, with 0 meaning success. No
	 * socket, a failed send, an empty reply or an unparsable first token all end in FAIL.
	 */
	public int processCompareMergeRequest(String[] args, StringBuilder errorLog)
	{

		StringBuilder content = new StringBuilder();
		for (int i = 0; i < args.length; i++)
		{
			content.append(args[i]).append('\n');
		}
		TypeManagerDebug.debug("PROXY", "Processing compare merge request with args= " + content);
		// The mode is decided by the second argument alone, so at least two arguments are
		// expected.
		boolean islogicalmerge = ((args != null) && (args[1] != null) &&
								  (args[1].equalsIgnoreCase("-closuremerge") || args[1].equalsIgnoreCase("-logicalmerge")));

		Socket socket = connect();
		if (socket != null)
		{
			try
			{

				if (islogicalmerge)
				{
					// The progress server must be listening before the request is sent, because
					// its port travels in the request as "-SPprogressserverport=<port>".
					int port = startProgressServer();
					content.append("-SPprogressserverport=" + Integer.toString(port)).append('\n');
				}

				if (sendPost(socket, COMPARE_MERGE_COMMAND, content.toString()))
				{
					String response = receiveResponse(socket);
					if (response != null && response.length() > 0)
					{

						// We have a valid response from the TeamServer

						String receivedContent = TypeMgrUtil.getHttpContent(response);

						if (receivedContent != null && receivedContent.length() > 0)
						{

							// We have some response information

							StringTokenizer st = new StringTokenizer(receivedContent);

							try
							{
								int result = Integer.parseInt(st.nextToken());
								// a failure result during a visual compare
								// is reported as success
								if (OperationHandler.VISUAL_COMPARE_OPERATION.get() && result == FAIL)
								{
									// During a visual compare, a FAIL result is reported as 0; any
									// other nonzero code still passes through.
									return 0;
								}

								// We should have the result code in the
								// first token
								// so if we get a FAILED result code and we
								// have a
								// log in which to store the potential errors
								// we copy
								// the received content into the log
								if (result != 0 && errorLog != null)
								{
									// The whole reply content, including the leading code, goes
									// into the log.
									errorLog.append(receivedContent);
								}
								return result;
							}
							catch (NumberFormatException nfe)
							{
								// After logging, control falls out of the nested blocks to the
								// final return FAIL.
								TypeManagerDebug.debug("TMMERGE", "Received bad number format from team server: " + receivedContent);
								
								if (errorLog != null)
								{
									errorLog.append(receivedContent);
								}
							}
						}
					}
				}
			}
			finally
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
					// Ignore exception
				}
			}
		}

		// no server response indicates a problem and we return a failure code
		return FAIL;
	}

	/**
	 * Shared between startProgressServer and its background task; a port of -1 means no listener
	 * is known.
	 */
	private static ServerSocket progressServerSocket = null;
	private static int progressServerSocketPort = -1;
	private static Socket clientSocket = null;

	/**
	 * Future of the most recently scheduled progress task.
	 */
	static ScheduledFuture<?> job = null;

	/**
	 * Accepts the next connection that originates from this machine; connections
	 * from other hosts are closed and waiting continues.
	 */
	private static Socket acceptLocalClient(ServerSocket server) throws IOException
	{
		// Loops until a connection arrives from a loopback address or from an address bound to one
		// of this machine's interfaces; other connections are closed.
		while (true)
		{
			Socket s = server.accept();
			InetAddress addr = s.getInetAddress();
			if (addr != null && (addr.isLoopbackAddress() || NetworkInterface.getByInetAddress(addr) != null))
			{
				return s;
			}
			TypeManagerDebug.debug("PINGPONG", "Refused connection from non-local address: " + addr);
			try
			{
				s.close();
			}
			catch (IOException e)
			{
				// Ignore this exception
			}
		}
	}

	private int startProgressServer()
	{
	    TypeManagerDebug.debug("TMPRGRSS", "Starting up progress / pingpong server");

		// Closes any earlier listener, so only one progress listener is open at a time.
		if (progressServerSocket != null)
		{
			try
			{
				progressServerSocket.close();
			}
			catch (Exception e1)
			{
			}
			progressServerSocket = null;
		}

		try
		{
			// Port 0 asks the system for any free port; the chosen port is read back below.
			progressServerSocket = new ServerSocket(0);
		}
		catch (IOException e2)
		{
			System.out.println("Create of team server communication socket failed: "
					+ e2.getLocalizedMessage());
			TypeManagerDebug.debug("PINGPONG", "Create of team server communication socket failed: "+ e2.getLocalizedMessage());
			System.out.flush();
			// The JVM exits if the listener cannot be created, so the line after this only runs
			// with a bound socket.
			System.exit(FAIL);
		}
		progressServerSocketPort = progressServerSocket.getLocalPort();

		ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
		// One task is scheduled with zero delay. It accepts a single local client, then loops
		// handling "ping", "progress:" and "DONE:" lines until it exits the JVM or fails.
		job = scheduler.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					TypeManagerDebug.debug("PINGPONG", "Server waiting on port: " + progressServerSocketPort);

					clientSocket = acceptLocalClient(progressServerSocket);

					TypeManagerDebug.debug("PINGPONG", "Client has connected with port: " + clientSocket.getLocalPort());

					boolean debugPINGPONG = TypeMgrUtil.getBooleanSystemProperty("DEBUGPINGPONG");
					boolean disablePINGPONG = TypeMgrUtil.getBooleanSystemProperty("DISABLEPINGPONG");

					int pingpongtimer = 0;
					// With the default 500 ms delay, about 10 seconds of silence is allowed (10000
					// / 500 = 20 intervals), or 3600000 / 500 = 7200 intervals when
					// DISABLEPINGPONG is set. Integer division gives 0 for delays above 10000, so
					// the first quiet sleep ends the process.
					int pingpongdelay = TypeMgrUtil.getIntProperty("CPINGPONGDELAY", 500);
					// number of intervals before we give up = about 10 seconds,
					// or about an hour when disablePINGPONG is set
					
					int allowablemissingintervals = (disablePINGPONG) ? (3600 * 1000 / pingpongdelay) : (10000 / pingpongdelay);


					BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
					while (true)
					{
						// ready() polls without blocking; readLine runs only when data is waiting,
						// though it still waits for a full line.
						if (in.ready())
						{
							if (debugPINGPONG)
								TypeManagerDebug.debug("PINGPONG", "Waiting for input on progress socket." );
							String line = in.readLine();
							// At end of stream readLine gives null, which throws here and ends the
							// task through the catch block.
							if (line.equals("ping"))
							{
								// Any ping resets the silence counter; the reply "pong" is written
								// without a newline.
								pingpongtimer = 0;
								if (debugPINGPONG)
								{
									TypeManagerDebug.debug("PINGPONG","PING");
								}
								clientSocket.getOutputStream().write("pong".getBytes());
							}
							else if (line.startsWith("progress:"))
							{
								if (line.startsWith("progress:usage"))
								{
									TypeMgrUtil.usage();
								}
								else if (line.equalsIgnoreCase("progress:DIE!!!"))
								{
									System.out.println("TypeManager self destructing to simulate cancelled script -- 1, A, 2, B, 3");
									progressServerSocket.close();
									progressServerSocket = null;
									clientSocket.close();
									System.out.flush();
									System.exit(FAIL);
								}
								else
								{
									// For example, "progress:Merging files" prints "Merging files"
									// to standard output and to the log.
									String prg = line.substring("progress:".length());
									System.out.println(prg);
									Log.getLog().println(prg);
								}
							}
							else if (line.startsWith("DONE:"))
							{
								TypeManagerDebug.debug("PROGRESS", "TypeManager receives " + line);
								String errstr = line.substring("DONE:".length());
								int returncode = 0;
								// "DONE:Success" and "DONE:No errors" exit with 0, matched by
								// prefix and ignoring case; anything else, such as "DONE:3", exits
								// with FAIL.
								if (!errstr.toLowerCase().startsWith("succ") && !errstr.toLowerCase().startsWith("no err"))
								{
									String msg = "Command line merge COMPLETED with return code: " + errstr;
									Log.getLog().println(msg);
									System.out.println(msg);
									returncode = FAIL;
								}
								else
								{
									String msg = "Command line merge COMPLETED";
									Log.getLog().println(msg);
									System.out.println(msg);
								}
								progressServerSocket.close();
								progressServerSocket = null;
								clientSocket.close();
								System.out.flush();
								System.exit(returncode);
							}
						}
						else
						{
							// Only quiet passes sleep and count, so a ping must arrive within
							// about allowablemissingintervals × pingpongdelay ms.
							Thread.sleep(pingpongdelay);

							// after this many (dormant loops) consider the
							// connection to team server broken
							
							if (++pingpongtimer > allowablemissingintervals)
							{
								System.out.println("Lost communication with team server");
								progressServerSocket.close();
								progressServerSocket = null;
								clientSocket.close();
								System.out.flush();
								System.exit(FAIL);
							}
						}
					}
				}
				catch (Exception e)
				{
					// After the cleanup below the port is reset to -1, but a closed listener may
					// remain in progressServerSocket, which the next startProgressServer closes
					// again before replacing it.
					TypeManagerDebug.debug("PINGPONG", "Exception in progress server: " + e.getLocalizedMessage());

					try
					{
						progressServerSocket.close();
						progressServerSocketPort = -1;
						clientSocket.close();
						clientSocket = null;
					}
					catch (IOException e1)
					{
						// ignore, this is cleanup
						progressServerSocket = null;
						progressServerSocketPort = -1;
						clientSocket = null;
					}
				}
				return;
			}
		}, 0, TimeUnit.SECONDS);

		System.out.flush();
		// Returns at once with the bound port, while the scheduled task keeps running on the
		// executor's thread.
		return progressServerSocketPort; // return progress port
	}

}
