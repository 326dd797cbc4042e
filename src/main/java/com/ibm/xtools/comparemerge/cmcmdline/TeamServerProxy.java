package com.ibm.xtools.comparemerge.cmcmdline;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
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

import javax.xml.bind.DatatypeConverter;

/**
 * communicates with the Rational TeamServer to launch merge and search.
 */
public class TeamServerProxy {

	static final String BASE64_PREFIX = "##64";

	public static final String SERVER_ID = "RationalTeamServer";
	public static final String CLIENT_ID = "RationalTypeManager";
	public static final String POST_METHOD = "POST";
	public static final String GET_METHOD = "GET";
	public static final String HEAD_METHOD = "HEAD";
	public static final String HTTP_VERSION = "HTTP/1.1";
	public static final String CONTENT_LENGTH_FIELD = "Content-Length: ";

	/*
	 * Socket communication commands
	 */
	public static final String PROTOCOL_VERSION_COMMAND = "/CanSupportTypeManagerProtocol";
	public static final String QUERY_COMMAND = "/QueryInfo";
	public static final String COMPARE_MERGE_COMMAND = "/CompareMerge";

	/*
	 * Socket communication fields for query command
	 */
	public static final String IS_FILE_IN_WORKSPACE_FIELD = "IsFileInWorkspace";
	public static final String IS_SUPPORTED_FILE_NAME_FIELD = "IsSupportedFileName";
	// These are the fields for getting Eclipse resource information returned by the query command
	// and included as properties of the CMTool.
	public static final String GET_ECLIPSE_WORKSPACE_FIELD = "Workspace";
	public static final String GET_ECLIPSE_HOME_FIELD = "EclipseHome";
	public static final String GET_USER_HOME_FIELD = "UserHome";
	public static final String GET_VISIBILITY_FIELD = "Visibility";

	public static final String DEFAULT_PROTOCOL_VERSION = "1.0";
	public static final String MY_PROTOCOL_VERSION = "9.2";
	/**
	 * The position of each entry is the protocol index stored in a proxy, and entries are tried in
	 * this order for each token of the reply, so reordering changes which version is chosen.
	 */
	public static final String [] SUPPORTED_PROTOCOL_VERSIONS = 
			{ 	MY_PROTOCOL_VERSION, 
				DEFAULT_PROTOCOL_VERSION
			};
	public static final String PROTOCOL_PROPERTY = "PROTOCOL";
	
	private int portNumber;
	final CMTool cmTool;
	/**
	 * Index into SUPPORTED_PROTOCOL_VERSIONS as returned by isCompatibleVersionOfTeamServerSocket;
	 * getProtocol maps 0 to "9.2", 1 to "1.0" and any other value, such as -1, to
	 * DEFAULT_PROTOCOL_VERSION.
	 */
	final int protocol;
	
	/**
	 * @param port	- the port on which the team server is operating
	 */
	public TeamServerProxy( final CMTool tool, final int port, final int protocol )
	{
		portNumber = port;
		cmTool = tool;
		
		// Stash the protocol
		this.protocol = protocol;
	}
	
	/**
	 * Gets the port to which this TeamServerProxy is connected
	 * 
	 * @return	the port
	 */
	public int getPort()
	{
		return portNumber;
	}
	
	/**
	 * Gets the TeamServer protocol version supported for this connection.
	 * 
	 * @return	the TeamServer protocol version
	 */
	public String getProtocol()
	{
		// Return the protocol version
		return ( ( protocol >= 0 ) && ( protocol < SUPPORTED_PROTOCOL_VERSIONS.length ) ) ? 
				SUPPORTED_PROTOCOL_VERSIONS[ protocol ] : DEFAULT_PROTOCOL_VERSION;
	}
	
	/**
	 * Determines if the process listening to the specified socket is a possibly-compatible version of the
	 * TeamServer.  This version implements a socket-based communication protocol between the CM engine
	 * and TeamServer.  Earlier versions of TeamServer do not respond to the commands used to query
	 * compatibility.
	 *  
	 * @param socket  - a socket connected to a process
	 * @return        - the index of the protocol version supported by the TeamServer at the other end of the
	 *                  socket.  Returns -1 if the process at the other end of the socket does not respond correctly,
	 *                  if the response indicates a different or version, or if the process listening on the socket
	 *                  does not support a compatible version of the CM engine/TeamServer protocol.
	 */
	public static int isCompatibleVersionOfTeamServerSocket( Socket socket, PrintStream stream) {
		
		// The probe always offers DEFAULT_PROTOCOL_VERSION in its body, whatever version the
		// server then reports back.
		Logger.log("PROXY", "POST CanSupportTypeManagerProtocol to Team Server: " + DEFAULT_PROTOCOL_VERSION, stream);
		
		// Send a POST to check the protocol
		if (sendPost(socket, PROTOCOL_VERSION_COMMAND, DEFAULT_PROTOCOL_VERSION.toString()) == true) { 
			// Receive the response from the server
			String response = receiveResponse(socket);
			Logger.log("PROXY", "CanSupportTypeManagerProtocol received from Team Server: '" + response + "'", stream);
			// SERVER_ID must appear after the start of the response, not at index 0, and the
			// response must begin with an HTTP status line.
			if (response != null && response.length() > 0 &&
				response.startsWith("HTTP/") &&
				response.indexOf(SERVER_ID) > 0) {
				 // Check for TypeManager version matches -- a simple
				 // check for the supported version somewhere 
				 // in the content 
				 String content = ConnectionUtils.getHttpContent(response);
				 if (content != null && content.length() > 0) {
					 StringTokenizer st = new StringTokenizer(content);
					 while (st.hasMoreTokens()) {
						 String possibleVersion = st.nextToken();
						 for ( int ver = 0; ver < SUPPORTED_PROTOCOL_VERSIONS.length; ver++ )
						 {
							 // This is a substring test, so any token containing "9.2" or "1.0"
							 // counts as a match, and the first matching token decides the result.
							 if (possibleVersion.indexOf(SUPPORTED_PROTOCOL_VERSIONS[ ver ]) >= 0) {
								 // A compatible version has been found -- return the index of 
								 // the version string found
								return ver; 		
							}
						 }
					 }
				 }
				 else {
					 Logger.log("PROXY", "Received content for protocol check is null or empty", stream);
				 
				 }
			}
			else {
				 Logger.log("PROXY", "Team server response for protocol check is null or empty or not HTTP", stream);
			}
		}
		else {
			 Logger.log("PROXY", "sendPost() for protocol check returned FALSE", stream);
		}

		// If we reach this point, we didn't find a compatible protocol.
		Logger.log("PROXY", "CanSupportTypeManagerProtocol to Team Server is FALSE", stream);
		return -1;
	}

	/**
	 * Static creator of a team server proxy for the compare/merge tool.
	 * 
	 * @param portNumber	- the port we are talking to the team server on 
	 * @return - an initialized TeamServerProxy, or null if not connected
	 */
	public static TeamServerProxy connect(final CMTool cmTool, final int portNumber, PrintStream stream)
	{
			Logger.log("PROXY", "Connect to Port: " + portNumber, stream);
			
	         // Open a socket connection to the Team Server listener
	         //
	         Socket socket = null;
	         try 
	         {
	        	 socket = new Socket(InetAddress.getLocalHost(), portNumber );
	        	 if ( CMTool.DEBUG == false ) 
	        	 {	// Set timeout only when not debugging
	        		 // The read timeout defaults to 5000 ms, can be overridden by
	        		 // CTEAMSERVERTIMEOUT, and is skipped under DEBUG so a paused debugger does
	        		 // not make the probe time out.
	        		 int timeout = ConnectionUtils.getIntProperty("CTEAMSERVERTIMEOUT", 5000);
	        		 socket.setSoTimeout(timeout);
	        	 }
	        	 
	        	 
	        	 	// Check to determine that this is a compatible version that we 
	        	 	// can talk to  
	                 int protocolVersion = -1;
	        	 	if ( ( protocolVersion = isCompatibleVersionOfTeamServerSocket(socket, stream) ) >= 0 )
	        	 	{
	        	 		Logger.log("PROXY", "TeamServerProxy being created on port: " + portNumber , stream);
	        			// Have a connection -- instantiate the TeamServerProxy using the supported protocol
	        			return new TeamServerProxy( cmTool, portNumber, protocolVersion );
	        	 	}
	        } 
	        catch (Exception e) 
	        {
				Logger.log("PROXY", "Connect to team server EXCEPTION: " + e.getMessage(), stream);
			} 
	         finally 
	         {
	        	 // The probe socket is closed even when a proxy is returned; later requests open
	        	 // their own sockets through the instance connect().
	        	 if (socket != null) {
	        		 // Close the socket that tested for existence of the new Team Server
	        		 try {
						socket.close();
					} catch (IOException ioe) {
						; // Ignore an exception here
					}
	        	 }
			}

	         Logger.log("PROXY", "Connect to team server FAILED", stream);
	         return null;
	}

	/**
	 * Connects to the TeamServer.
	 * 
	 * @return A Socket or null, if failed to reconnect.
	 */
	private Socket connect() {
		try
		{
			// No read timeout is set on this socket, so receiveResponse waits until the server
			// closes its side.
			return new Socket(InetAddress.getLocalHost(), portNumber);
		}
		catch (UnknownHostException e)
		{
			Logger.error(e);
		}
		catch (IOException e)
		{
			Logger.error(e);
		}
		
		Logger.error("Failed to reconnect to TeamServer.");

		return null;
	}
	
	/**
	 * Queries TeamServer about information necessary for evaluating the compare/merge capability.
	 */
	public Properties evaulateCompareMergeCapability()
	{

			// Each requested field is sent as "Name=" with an empty value; the server is expected
			// to answer with "Name=value" lines.
			StringBuilder content = new StringBuilder();

			// Build up the content for the post
			//
			content.append(GET_ECLIPSE_HOME_FIELD).append('=').append('\n');
			content.append(GET_ECLIPSE_WORKSPACE_FIELD).append('=').append('\n');
			content.append(GET_USER_HOME_FIELD).append('=').append('\n');
			content.append(GET_VISIBILITY_FIELD).append('=').append('\n');

			Properties properties = new Properties();

			Socket socket = connect();
			if (socket == null) {
				Logger.log("SEARCH", "Failed to evaulate Compare/Merge capability of RSx at port " + portNumber);
				return null;
			}
			
			try {
				// Send the query
				//
				if (sendPost(socket, QUERY_COMMAND, content.toString()) == true)
				{
					// Wait for response
					String response = receiveResponse( socket );
					Logger.log("SEARCH", "Received response from team server: " + response);
					if (response != null && response.length() > 0)
					{
						String receivedContent = ConnectionUtils.getHttpContent(response);
						if (receivedContent != null && receivedContent.length() > 0)
						{
							StringTokenizer st = new StringTokenizer(receivedContent, "\n");
							String pair = null;
							String key  = null;
							String value = null;
							int i = 0;
							
							while ( st.hasMoreTokens() )
							{
								pair = st.nextToken();
								i = pair.indexOf('=');
								// Lines without '=' or with '=' first, meaning an empty key, are
								// skipped; for a repeated key the last value wins.
								if (i > 0)
								{
									key 	= pair.substring(0, i).trim();
									value = pair.substring(i + 1).trim();
									properties.put(key, value);
								}
							}
						}
					}
				}
							 

			} catch (Exception e) {
				// Any failure during the exchange gives null, the same as a failed connect, while
				// an empty or unusable reply gives an empty Properties.
				return null;
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					Logger.log("SEARCH", "IOException on socket: " + e.getMessage());
				}
			}
			return properties;
	}
	
	/**
	 * Reads response data on a socket whose input and output streams have
	 * been set up.
	 * 
	 * @param socket	- the socket to read a response from
	 * @return			- the response read
	 */
	private static String receiveResponse(final Socket socket) {
		if ((socket == null) || (socket.isClosed()) || (!socket.isConnected()))
			return null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte [] buf = new byte[1024];
		int count = 0;
		
		try {
			InputStream is = socket.getInputStream();
			// Reads until read() returns -1, which is when the server closes the connection; the
			// response has no other terminator.
			do {
				count = is.read( buf );
				if ( count > 0 ) 
					baos.write(buf, 0, count );
			} while ( count > 0 );
		}catch ( SocketTimeoutException toe ) {
			Logger.log("SOCKET", "Timeout while communicating with team server: " + toe.getMessage());
			// On a timeout any partly read data is dropped and null is returned; other
			// IOExceptions return whatever was read up to that point.
			return null;
		} catch (IOException e) {
			Logger.log("SOCKET", "IOException while communicating with team server: " + e.getMessage());
		}

		return baos.toString();
	}

	private static boolean sendPost(final Socket socket, final String link, final String content) {
		StringBuilder data = new StringBuilder();

		// Build the raw data for the protocol
		//
		data.append(POST_METHOD).append(' ');
		data.append(link).append(' ');
		data.append(HTTP_VERSION).append('\n');

		// The Host header uses the remote port of the socket, which is the team server port.
		data.append("Host: localhost:").append(socket.getPort()).append('\n');
		data.append("User-Agent: ").append(CLIENT_ID).append('\n');

		if (content != null) {
			// The length is taken from getBytes() with the default charset, the same encoding
			// send() uses, so it matches the bytes written; for the body "1.0" this gives
			// "Content-Length: 3".
			data.append(CONTENT_LENGTH_FIELD).append(content.getBytes().length).append('\n');
		}
		
		// The empty line ends the headers; the body follows directly after it. Lines end with '\n'
		// only, not CRLF.
		data.append('\n');
		
		if ( content != null ) 
		{
			data.append( content );
		}
		
		return send(socket, data.toString());
	}

	/**
	 * Sends data on the socket whose input and output streams have
	 * been set up.
	 * 
	 * @param socket	- the socket to send data to
	 * @param data		- the data to send
	 * @return			- true if data sent, otherwise false
	 */
	private static boolean send(final Socket socket, final String data) {
		try {
			OutputStream out = socket.getOutputStream();
			// Send the data
			out.write(data.getBytes());
			return true;
		}
		catch(UnknownHostException e) {
			Logger.log("SENDSOCK", "Unknown host exception while sending to team server: " + e.getMessage());
		}
		catch (IOException e)
		{
			Logger.log("SENDSOCK", "IOException while sending to team server: " + e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Requests Compare/Merge support from the TeamServer.
	 */
	public int processCompareMergeRequest(final String [] args, StringBuilder details) {

			// 1 means failure and is kept unless the server replies with a parsable return code.
			int result = 1;
			StringBuilder content = new StringBuilder();

			// Build up the content for the post
			//
			for ( int arg = 0; arg < args.length; arg++)
				content.append(args[arg]).append('\n');

			Logger.log("PROXY", "Processing compare merge request with args:\n" + content);

			// Only setup the progress server for the logical merge work
			//
			boolean islogicalmerge = (args != null	
					&& args[1] != null
					&& (args[1].equalsIgnoreCase("-closuremerge") || args[1].equalsIgnoreCase("-logicalmerge")));
			int port = -1;
			
			Socket socket = connect();
			if (socket != null) {
				try {
					// The progress server must be listening before the POST, because its port is
					// passed to the server as an extra argument after the caller's arguments.
					if (islogicalmerge) {
						// Start the progress server
						port = startProgressServer();
						//
						// Pass in the port
						content.append("-SPprogressserverport=" + Integer.toString(port)).append('\n');
					}
					
					if (sendPost(socket, COMPARE_MERGE_COMMAND, content.toString()) == true)
					{
						// Wait for response
						String 					response 	= receiveResponse( socket );

						if (response != null && response.length() > 0) {
							String receivedContent = ConnectionUtils.getHttpContent(response);
							
							if (receivedContent != null && receivedContent.length() > 0) {
								StringTokenizer st = new StringTokenizer(receivedContent);
								try {
									// The first whitespace-separated token of the reply is the
									// return code; on 0 only the text after it goes into details,
									// otherwise the whole reply does.
									String returnCode = st.nextToken();
									result = Integer.parseInt(returnCode);
									if (details != null) {
										if (result != 0)
											details.append(receivedContent);
										else
											details.append(receivedContent.substring(returnCode.length()));
									}
								}
								catch (NumberFormatException nfe) {
									Logger.log( "TMMERGE", "Received bad number format from team server: " + receivedContent);
									result = 1;
									if (details != null)
										details.append(receivedContent);
								}
							}
						}
					}

				} finally {
					try {
						socket.close();
					} catch (IOException e) { ; }
				}
			} else {
				result = 1; 
			}
			
			return result;
	}

	
	/**
	 * ---------------------------------------------------------------------------------------------------------------
	 * 
	 * The following is a mechanism for the TeamMerge merge process to serve up progress status
	 * and for the ping pong communication to keep the TeamMerge process alive
	 * 
	 * 
	 * To enable debugging of the ping pong process from the progress server's point of view
	 * run TypeManager with the DEBUGPINGPONG system property set:
	 * 
	 *   -DDEBUGPINGPONG
	 * 
	 * ---------------------------------------------------------------------------------------------------------------
	 */
	private static ServerSocket progressServerSocket = null;
	private static int progressServerSocketPort = -1;
	private static Socket clientSocket = null;
	private int startProgressServer()
	{

		Logger.log("TMPRGRSS", "Starting up progress / pingpong server");
		
		// Only one progress server exists at a time; a previous listener is closed before a new
		// one is opened.
		if (progressServerSocket != null) {
			try {
				progressServerSocket.close();
			} catch (Exception e) {;}
			progressServerSocket = null;
		}
		
		// Port 0 lets the system choose a free port, 50 is the accept backlog, and binding to
		// loopback keeps the listener local to this machine.
		try {
			// Use a dynamic socket allocator
			progressServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		}
		catch (IOException iox) {
			Logger.log("PINGPONG", "Create of team server communication socket failed: " + iox.getLocalizedMessage());
			Logger.log("PINGPONG", "Create of team server communication socket failed: " + iox.getLocalizedMessage());
			// Without this listener the merge cannot report back, so the whole process ends with
			// exit code 1.
			System.exit(1);
		}
		
		progressServerSocketPort = progressServerSocket.getLocalPort();
		
		if (scheduler == null) {
			// The scheduler is created once and shared by later calls; closeProgressService shuts
			// it down.
			scheduler = Executors.newScheduledThreadPool(10);
		} 
		// Scheduled with zero delay so accept() runs at once on a pool thread while this method
		// returns the port to the caller.
		job = scheduler.schedule(new Runnable() {

			
			@Override
			public void run() {
				try {
					String line = null;
					Logger.log("PINGPONG", "Server waiting on port: " + progressServerSocketPort);
					// Only one client is accepted; all further traffic arrives on this one
					// connection.
					clientSocket = progressServerSocket.accept();
					
					Logger.log("PINGPONG", "Client has connected with port: " + clientSocket.getLocalPort());

					boolean debugPINGPONG = ConnectionUtils.getBooleanSystemProperty("DEBUGPINGPONG");
					boolean disablePINGPONG = ConnectionUtils.getBooleanSystemProperty("DISABLEPINGPONG");
					int pingpongtimer = 0;
					int pingpongdelay = ConnectionUtils.getIntProperty("CPINGPONGDELAY", 1);
					// pingpongdelay is in milliseconds and defaults to 1. Silence is tolerated for
					// about 100 seconds, or one hour with DISABLEPINGPONG: at 1 ms that is 100000
					// or 3600000 sleeps before giving up.
					int allowablemissingintervals = disablePINGPONG ? (60*60*1000)/pingpongdelay : (100*1000)/pingpongdelay;
					
					BufferedReader in = new BufferedReader(new InputStreamReader( clientSocket.getInputStream() ));
					
					while(true)
					{
												
						// Reset the trigger
						pingpongtimer = 0;
								
						// Wait for reads from the socket
						while (!in.ready()) { 
							Thread.sleep(pingpongdelay);
							// The count restarts from zero whenever data is ready, so the limit
							// applies to one silent stretch, not to the whole session.
							if (++pingpongtimer > allowablemissingintervals) {
								Logger.log("PINGPONG", "Lost communication with team server");
								progressServerSocket.close();
								progressServerSocket = null;
								clientSocket.close();
								System.exit(1);
							}
						}
						
						if (debugPINGPONG)
							Logger.log("PINGPONG", "Waiting for input on progress socket.");
						
						
						// Read the line
						line = in.readLine();
						
						if (line.equals("ping")) {
							// Reset the tick tock timeout
							pingpongtimer = 0;
							// The client is saying "ping" so just say pong back
							if (debugPINGPONG)
								Logger.log("PINGPONG", "PING");
							// The reply has no line terminator and is not flushed explicitly.
							clientSocket.getOutputStream().write("pong".getBytes());
						
						}
						else if (line.startsWith("progress:")) {
							
							if (line.startsWith("progress:usage")) {
								ConnectionUtils.usage();
							}
							else if (line.equalsIgnoreCase("progress:DIE!!!")) {
								Logger.log("PINGPONG", "TypeManager self destructing to simulate cancelled script -- 1, A, 2, B, 3");
								progressServerSocket.close();
								progressServerSocket = null;
								clientSocket.close();
								System.exit(1);
							}
							else {
								String prg = decodeProgress(line.substring("progress:".length()));
								Logger.log(prg);

							}
						}

						else if (line.startsWith("DONE:")) {

							// Echo the data at the console
							Logger.log("PROGRESSSERVER", "TypeManager receives " + line);						

							// Shut down and close the progress server socket now
							String errstr = line.substring("DONE:".length());
							
							int returncode = 0;
							String msg = null;
							// A DONE status starting with "succ" or "no err", ignoring case, exits
							// with 0; any other text exits with 1.
							if (errstr.toLowerCase().startsWith("succ") ||
									errstr.toLowerCase().startsWith("no err")) {
								msg = "Command line merge COMPLETED";
							    Logger.log(msg);
							}
							else {
							    msg = "Command line merge COMPLETED with return code: " + errstr;
							    Logger.log(msg);
								returncode = 1;
							}
							
							progressServerSocket.close();
							progressServerSocket = null;
							clientSocket.close();
							System.exit(returncode);
							
						}
					}
				
				}
				catch (Exception x) {
					Logger.log("PINGPONG", "Exception in progress server: " + x.getLocalizedMessage());
				}
				// Reached only when an exception ends the loop; every normal end of a session
				// calls System.exit before getting here.
				try {
					
					progressServerSocket.close();
					progressServerSocketPort = -1;
					clientSocket.close();
					clientSocket = null;
				}
				catch (IOException iox2) {
					progressServerSocket = null;
					progressServerSocketPort = -1;
					clientSocket = null;
				}
						
			}

			/**
			 * Decodes a progress message, which may be base 64 encoded behind BASE64_PREFIX.
			 */
			String decodeProgress(String text) {
				// Only text behind BASE64_PREFIX is decoded, using the default charset; anything
				// else is logged as it came.
				if (text.startsWith(BASE64_PREFIX)) {
					text = text.substring(BASE64_PREFIX.length());
					byte[] bytes = DatatypeConverter.parseBase64Binary(text);
					return new String(bytes);
				}
				return text;
			}
			
		}, 0L, TimeUnit.SECONDS);
		
		// Returned right after binding, possibly before any client has connected.
		return progressServerSocketPort;
	}
	static ScheduledExecutorService scheduler = null;
	static ScheduledFuture<?> job = null;
	
    public static void closeProgressService() 
    {
    	
    	try {	
			if (progressServerSocket != null) 
				progressServerSocket.close();
				
 			progressServerSocket = null;
 			progressServerSocketPort = -1;
 			
			// stop the process
			if (scheduler != null) {
				// shutdownNow interrupts the pool thread, which ends a waiting sleep with an
				// exception, so the progress loop stops and closes its sockets.
				scheduler.shutdownNow();
			}
    	} 
		catch (Throwable iox) 
		{
			Logger.error(iox);
		}
    }
  
}
