package com.ibm.xtools.comparemerge.team.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Team server accepting compare/merge client connections.
 */
public class TeamServer implements Runnable {

	/**
	 * Counts in-progress requests.
	 */
	static final AtomicInteger requests = new AtomicInteger(0);
	
	private static final int DEFAULT_LOW_PORT = 60001;
	private static final int DEFAULT_HIGH_PORT = 60020;
	private static final String CUSTOMIZED_DEFAULT_LOW_PORT = "CMSERVER_START_PORT"; //$NON-NLS-1$
	private static final String CUSTOMIZED_DEFAULT_HIGH_PORT = "CMSERVER_END_PORT"; //$NON-NLS-1$
	private int lowPort = 0;
	private int highPort = 0;
	
	private static Thread serverThread;
	private ServerSocket serverSocket = null;
	private static int serverPort = 0;
	private boolean serviceEnable = true;
	private static TeamServerSharedData tssd = new TeamServerSharedData();
	private static int[] defaultPortRange;
	
	public static TeamServer createTeamServer()
	{
		int[] ports = 	getPortRange();
		ServerSocket sock = 	TeamServer.createSocket(ports[0], ports[1]);	
		return new TeamServer(sock, ports[0], ports[1]);
	}
	
	public boolean findFreeServerPort() {
		if (serverSocket == null && serviceEnable) {
			int[] ports = getPortRange();
			lowPort = ports[0];
			highPort = ports[1];
			ServerSocket socket = createSocket(lowPort, highPort);
			if( socket != null ) {
				setServerSocket(socket);	// side-effect: sets server port
				return true;
			}
		}
		return false;
	}
	
	public TeamServer(ServerSocket sock, int lowport, int highport) {
		
		serverSocket = sock;
		if( serverSocket != null )
			serverPort = sock.getLocalPort();
		this.lowPort = lowport; 		
		this.highPort = highport;
	}
	
	public static int[] getPortRange() {
		if( tssd.refreshPortRangeFromFile()) {
			return new int[] {tssd.getAlternatePortRangeStart(), tssd.getAlternatePortRangeEnd()};
		} else {
			return getDefaultPortRange();
		}
	}
	
	public static void beginRequestProcessing() {
		requests.incrementAndGet();
	}
	
	public static void endRequestProcessing() {
		requests.decrementAndGet();
	}
	
	public static boolean isRequestProcessingInProgress() {
		if( requests.get() != 0 )
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the default compare/merge port range. If property {@link #CUSTOMIZED_DEFAULT_LOW_PORT}
	 * or {@link #CUSTOMIZED_DEFAULT_HIGH_PORT} specified, that will be the range. Otherwise the
	 * property values will be obtained by looking at the {@code eclipse.ini}
	 */
	public static int[] getDefaultPortRange() {
		if (defaultPortRange != null) {
			// return previously computed value.
			return defaultPortRange;
		}
		try {
			String startPortString = System.getProperty(CUSTOMIZED_DEFAULT_LOW_PORT);
			String endPortString = System.getProperty(CUSTOMIZED_DEFAULT_HIGH_PORT);

			if (startPortString == null && endPortString == null) {
				// check in eclipse.ini
				File f = new File(new File(tssd.getAutoLaunchEclipsePath()).getParentFile(), "eclipse.ini"); //$NON-NLS-1$
				if (f.isFile()) {
					final String prefixStartPort = "-D" + CUSTOMIZED_DEFAULT_LOW_PORT + "="; //$NON-NLS-1$ //$NON-NLS-2$
					final String prefixEndPort = "-D" + CUSTOMIZED_DEFAULT_HIGH_PORT + "="; //$NON-NLS-1$ //$NON-NLS-2$
					BufferedReader br = new BufferedReader(new FileReader(f));
					for (String line = br.readLine(); line != null; line = br.readLine()) {
						line = line.trim();
						if (line.startsWith(prefixStartPort))
							startPortString = line.substring(prefixStartPort.length());
						else if (line.startsWith(prefixEndPort))
							endPortString = line.substring(prefixEndPort.length());
					}
					br.close();
				}
			}

			int startPort = DEFAULT_LOW_PORT;
			int endPort = DEFAULT_HIGH_PORT;
			final int defaultPortCount = DEFAULT_HIGH_PORT - DEFAULT_LOW_PORT;
			
			if (startPortString != null && endPortString != null) {
				// successful reading of both ports
				startPort = Integer.parseInt(startPortString);
				endPort = Integer.parseInt(endPortString);
			}
			else if (startPortString != null) {
				// successful reading of only "low" port
				startPort = Integer.parseInt(startPortString);
				endPort = startPort + defaultPortCount;
			}
			else if (endPortString != null) {
				// successful reading of only "high" port
				endPort = Integer.parseInt(endPortString);
				startPort = endPort - defaultPortCount;
			}
			
			if (startPort > 0 && endPort > startPort) {
				// high>low and low>0
				defaultPortRange = new int[]{startPort, endPort};
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// ignore and use default values.
		}
		if (defaultPortRange == null) {
			defaultPortRange =  new int[]{DEFAULT_LOW_PORT, DEFAULT_HIGH_PORT};
		}
		return defaultPortRange;
	}
	
	/**
	 * determine whether Team Server is running
	 * 
	 * @return true if the server socket is open
	 */
	public boolean serverRunning() {
		if( serverSocket == null || serverSocket.isClosed() )
			return false;
		return true;
	}
	
	
	/**
	 * Port range has been changed.  
	 * 
	 * @param newLow the new low end of the port range
	 * @param newHigh the new high end of the port range
	 */
	public void portRangeChanged( int newLow, int newHigh ) {
		
		int oldport = serverPort;

		lowPort = newLow;
		highPort = newHigh;
		// is current port still in range?
		if( serverPort >= newLow && serverPort <= newHigh ) {
			return;
		}
		ServerSocket socket = createSocket(newLow, newHigh);
		if( socket != null ) {
			setServerSocket(socket);
			TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR", "Compare merge server changed ports: " + oldport + " --> " + serverPort); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	private synchronized void setServerSocket(ServerSocket socket) {
		
		if( serverSocket != null ) {
			try {	serverSocket.close();	}
			catch (IOException e) {	}	// socket is being discarded anyway
		}
		serverSocket = socket;
		if( serverSocket != null )
			serverPort = serverSocket.getLocalPort();
		else
			serverPort = 0;
		if( serverThread != null && serverThread != Thread.currentThread() )
			serverThread.interrupt();
		
	}

	public static ServerSocket createSocket(int lowPortNumber, int highPortNumber) {
		ServerSocket sock = null;
		int port = lowPortNumber;
		for( ;port <= highPortNumber; ++port ) {
			sock = createSocket(port);
			if( sock != null )
				break;
		}
		
		return sock;
	}
	
	
	private static ServerSocket createSocket(int port) {
		ServerSocket socket;
		try {
			socket = new ServerSocket(port);
		} catch (Exception e) {
			socket = null;
		}
		return socket;
	}
	
	public int getPort() {
		return serverPort;
	}
	
	private static boolean isLocalAddress(InetAddress address) {
		if (address == null)
			return false;
		if (address.isLoopbackAddress() || address.isAnyLocalAddress())
			return true;
		try {
			return NetworkInterface.getByInetAddress(address) != null;
		} catch (SocketException e) {
			return false;
		}
	}
	
	public static int getServerPort() {
		return serverPort;
	}

	public int[] getActivePortRange() {
		return new int[]{lowPort, highPort};
	}
	
	public void startService() {

		serviceEnable = true;
		if (serverThread == null) {
			Thread t = new Thread(this, "Compare Merge Server"); //$NON-NLS-1$
			t.start();
		}
	}

	public void stopService() {

		ServerSocket socket;
		Thread t;
		serviceEnable = false;
		try {
			socket = serverSocket;
			t = serverThread;
			serverSocket = null;
			serverThread = null;
			if (socket != null)
				socket.close();
			if (t != null) 
				t.interrupt();
		} catch (Throwable t1) {
			t1.printStackTrace();
		}
		Session.closeAll();
	}
	
	private void autoLaunchAnnounce() {

		String s = System.getProperty("auto_launch_announce_port", "none"); //$NON-NLS-1$ //$NON-NLS-2$
		if( s.equals("none")) //$NON-NLS-1$
			return;
		if( this.serverSocket == null ) {
			TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR", "server socket is null for auto launched team server"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		int announcePort = 0;
		try {
			announcePort = Integer.parseInt(s);
		} catch( NumberFormatException e ) {
			return;
		}
		
		TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR", "announcing auto launch to port " + announcePort); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			Socket client = new Socket(InetAddress.getLocalHost(), announcePort);
			OutputStream os = client.getOutputStream();
			os.write(Integer.toString(serverSocket.getLocalPort()).getBytes());
			os.flush();
			client.close();
		} 
		catch( Exception e ) {
			TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR", "announce failed with Exception: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Main thread for the server. This loop accepts incoming requests and creates a new Session for each.
	 */
	@Override
	public void run() {

		TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR",
				"Starting Server on port: " + serverPort); //$NON-NLS-1$
		HttpConnection con = null;
		CompareMergeTeamPlugin plugin = CompareMergeTeamPlugin.getDefault();
		autoLaunchAnnounce();
		
		serverThread = Thread.currentThread();
		
		while (serverThread != null) {
			
			if( serverSocket == null && serviceEnable ) {
				if( ! findFreeServerPort()) {
					synchronized( this ) {
						try {
							wait(30000);
						} catch (InterruptedException e) {
							;
						}
					}
				}
				continue;
			} 
			try {
				con = null;
				Socket socket = serverSocket.accept();
				if (!isLocalAddress(socket.getInetAddress())) {
					TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR",
							"Closing connection from non-local address: " + socket.getInetAddress()); //$NON-NLS-1$
					socket.close();
					continue;
				}
				TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR",
						"Got a client connection!"); //$NON-NLS-1$

				// Stop the idle timer, if we have one.
				CompareMergeRunnable runnable = plugin.getPlatformRunnable();
				if( runnable != null )
					runnable.stopTimerThread();

				// Wrap the socket in a HTTP communications layer.
				con = new HttpConnection(socket);

				// Create a new session to run in another thread.
				TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR",
						"Creating new Session on HTTP connection"); //$NON-NLS-1$
				Thread thread = new Thread(new Session(con));
				thread.start();
			} catch (Throwable t) {
				try {
					// Write the server down exception as the response to the
					// client.
					if (con != null) {
						con.write(t);
						con.close();
					}
				} catch (Throwable t2) {
					t2.printStackTrace();
				}
			}
		}
		if( serverThread == Thread.currentThread() )
			serverThread = null;
		
		TeamServerDebug.getTeamServerDebugInstance().debug("TEAMSRVR",
				"Stopping server on port: " + serverPort); //$NON-NLS-1$
	}
}
