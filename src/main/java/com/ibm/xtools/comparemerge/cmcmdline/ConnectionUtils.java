/*
 * Static helpers for a command-line client that finds a team server over local sockets. connect
 * creates one ConnectionTask per port in an inclusive range, runs them on a fixed thread pool,
 * gathers the proxies that connected and lets the tool pick one. Other helpers split raw HTTP
 * response text into header and body, read an integer status from the line after the first blank
 * line, read a file into a string, and parse system properties or arguments with fallbacks. For
 * auto-launch, a reply server socket is opened by scanning down the port range and is then polled
 * with a one-millisecond accept to learn the port that the launched app reports.
 */
package com.ibm.xtools.comparemerge.cmcmdline;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionUtils
{
	public static final String XTOOL_DEFAULT_TEXT = "default text";
	public static final String XTOOL_DEFAULT_BINARY = "default binary";
	public static final String XTOOL_CLEARCASE_DIRECTORY = "ccdirectory";
	public static final String CC_TEXT_FILE = "text_file";
	public static final String CC_DIRECTORY = "directory";
	public static final String CC_COMPRESSED_FILE = "compressed_file";
	public static final int FAIL = 1;
	public static final String TITLE = "TypeMgr";
	
	public static final String TEAMSERVERTIMEOUT = "CTEAMSERVERTIMEOUT";
	public static final String PINGPONGDELAY = "CPINGPONGDELAY";
	public static final String PINGPONGSLEEP = "SPINGPONGSLEEP";
	public static final String PINGPONGSTARTDELAY = "SPINGPONGSTARTDELAY";
	public static final String PINGPONGTIMEOUT = "SPINGPONGTIMEOUT";	
	public static final String TASKCOMPLETEDDELAY = "STASKCOMPLETEDDELAY";
	
	/**
	 * One instance is shared by every task of a connect call. Each task reads the volatile
	 * connected flag before trying its port and returns null without connecting when the flag is
	 * true.
	 */
	static class ConnectCondition
	{
		public volatile boolean connected = false;
		public final ExecutorService service;
		public ConnectCondition(ExecutorService service)
		{
			this.service = service;
		}
		
		public void onConnected()
		{
			
		}
	}
	
	/**
	 * Tries TeamServerProxy.connect on a single port and keeps the proxy in result, so connect can
	 * read it from the task list after invokeAll returns.
	 */
	static class ConnectionTask implements Callable<TeamServerProxy>
	{
		final int port;
		final CMTool tool;
		final ConnectCondition condition;
		
		/**
		 * Holds whatever connect writes through the PrintStream. getLog turns an empty buffer into
		 * null so the caller can skip logging it.
		 */
		final ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		TeamServerProxy result = null;
		
		public ConnectionTask(CMTool tool, int port, ConnectCondition condition)
		{
			this.tool = tool;
			this.port = port;
			this.condition = condition;
		}
		
		public TeamServerProxy call() throws Exception
		{
			if (condition.connected)
				return null;
			
			result = TeamServerProxy.connect(tool, port, new PrintStream(bos));
			onPostConnect();
			return result;
		}
		
		protected void onPostConnect()
		{
			
		}
		
		public String getLog()
		{
			return bos.size() > 0 ? bos.toString() : null;
		}
		
	}
	
	/**
	 * Both ends are inclusive, so the default range covers 20 ports, 60001 through 60020.
	 */
	final static int[] defaultPortRange = new int[] { 60001, 60020 };
	/**
	 * Used with matches(), so the whole string must be digits, a colon and digits, such as
	 * "60001:60020". Surrounding text is rejected.
	 */
	final static Pattern portRangePattern = Pattern.compile("(\\d+):(\\d+)");
	final static int defaultConnectThreadCount = 10;
	final static int autoLaunchWaitDefault = 180;
	
	/**
	 * Counts the non-CR characters on the current line, and the first '\n' that ends an empty line
	 * marks the end of the header. For "A\r\n\r\nB", the '\n' at index 2 only resets the count and
	 * the one at index 4 returns 4. Returns -1 for null or when there is no blank line.
	 */
	static int findHeaderEndIndex(String httpResponseData)
	{
		if (httpResponseData != null)
		{
			int count = httpResponseData.length();
			int lineLength = 0;
			for (int i = 0; i < count; i++)
			{
				char ch = httpResponseData.charAt(i);
				if (ch == '\n')
				{
					if (lineLength == 0)
					{
						return i;
					}
					lineLength = 0;
				}
				else if (ch != '\r')
				{
					lineLength++;
				}
			}		
		}
		return -1;
	}
	
	public static String getHttpHeader(String httpResponseData)
	{
		int i = findHeaderEndIndex(httpResponseData);
		if (i >= 0 && i < httpResponseData.length())
		{
			return httpResponseData.substring(0, i);
		}
		else
		{
			// With no blank line, the whole text, or null, is treated as header.
			return httpResponseData;
		}
	}
	
	public static String getHttpContent(String httpResponseData)
	{
		int i = findHeaderEndIndex(httpResponseData);
		if (i >= 0 && i < httpResponseData.length())
		{
			// The content keeps the blank line's '\n' at its start, so the example above yields
			// "\nB".
			return httpResponseData.substring(i);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * send message to socket. Returns true if no error
	 */
	public static boolean send(String data, Socket socket)
	{
		try
		{
			OutputStream out = socket.getOutputStream();
			out.write(data.getBytes());
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	static boolean isFileExists(String path)
	{
		if (path == null)
			return false;

		File f = new File(path);
		return f.exists();
	}

	/**
	 * Read operation result from the server response and return result value
	 */ 	
	public static int parseResult(String responseData)
	{
		int result = FAIL;
		
		if (responseData != null)
		{
			Logger.log("Response From Team Server:[" + responseData + "]");
			int pos = 0;			
			int i, result_status=FAIL;
			
			do
			{
				i = responseData.indexOf('\n', pos);
				// Stops when there is no further newline or the newline is the last character,
				// leaving result at FAIL.
				if (i < 0 || i+1 == responseData.length())
					break;
				
				i++;
				if (responseData.charAt(i) == '\r')
				{
					i++;
					if (i == responseData.length())
						break;
				}
				
				pos = i;
				if (responseData.charAt(i) == '\n')
				{
					i = responseData.indexOf(' ', pos);
					
					String status;
					if (i > pos)
					{
						status = responseData.substring(pos,i);
					}
					else
					{
						// When no space follows, the status is the rest of the text.
						status = responseData.substring(pos);
					}
					
					try
					{
						result_status = Integer.parseInt(status.trim());
					}
					catch (NumberFormatException x)
					{
						x.printStackTrace();
						result_status=FAIL;
					}

					result = result_status;
					break;
				}
			}
			while (i > 0);
		}
		else
		{
			return result;
		}
		Logger.log("parseResult: result=["+result+"]");

		return result;
	}

	/**
	 * Reads the whole file in 512-byte chunks and decodes it with the platform default charset.
	 * Returns null when f is null or reading throws.
	 */
	public static String getTextFileContent(File f)
	{
		try
		{
			if (f == null)
				return null;
			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int count;
			do
			{
				count = fis.read(buf);
				if (count > 0)
					baos.write(buf, 0, count);
			} while (count > 0);
			fis.close();
			return baos.toString();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Checks the specified system property; false is returned if it doesn't exist or is set to false,
	 * any other value counts as true.
	 * 
	 * @param p The name of the property to check
	 * @return true if there is a property with the given name and it is not set to false
	 */
	public static boolean getBooleanSystemProperty(String p)
	{
		// The comparison ignores case, so "FALSE" also gives false. Any other value, including an
		// empty string, gives true.
		String dpp = System.getProperty(p);
		if ((null == dpp) || (dpp.equalsIgnoreCase(Boolean.FALSE
						.toString())))
		{
			return false;
		}
		return true;
	}

	/**
	 * Falls back to defaultValue when the name is null, the property is unset or the value is not
	 * a decimal int.
	 */
	public static int getIntProperty(String prop, int defaultValue)
	{
		if (prop == null)
			return defaultValue;
		
		String value = System.getProperty(prop);
		if (value != null)
		{
			try
			{
				return Integer.parseInt(value);
			}
			catch (NumberFormatException x)
			{
				return defaultValue;
			}
		}
		return defaultValue;
	}
	
	public static void usage()
	{
	}
	
	/**
	 * Get port range from string parameter.
	 *   
	 * @param range port range in the form start:end
	 * @return parsed range, or the default range if the parameter is missing or invalid
	 */
	public static int[] getPortRange(String range)
	{
		// Returns the shared defaultPortRange array itself, not a copy.
		if (range == null || range.length() == 0)
			return defaultPortRange;
		
		try
		{
			Matcher m = portRangePattern.matcher(range);
			if (m.matches())
			{
				return new int[] {
					Integer.parseInt(m.group(1)),
					Integer.parseInt(m.group(2)),
				};
			}
		}
		catch (Exception x)
		{
			// Numbers too large for an int throw here; after logging, the method falls through to
			// the default range.
			Logger.error(x);
		}
		
		Logger.error("Invalid port range: " + range + ". Default range will be used instead.");
		return defaultPortRange;
	}
	
	/**
	 * Empty or non-numeric text gives 10 threads.
	 */
	public static int getThreadCount(String s)
	{
		if (s == null || s.length() == 0)
			return defaultConnectThreadCount;
		
		try
		{
			return Integer.parseInt(s);
		}
		catch (Exception x)
		{
			return defaultConnectThreadCount;
		}
	}
	
	/**
	 * With the default range there are 20 tasks running on 10 threads. invokeAll blocks until
	 * every task has finished. An interrupt is swallowed, and the tasks are still scanned for
	 * results.
	 */
	public static TeamServerProxy connect(final CMTool tool, int[] portRange, int threadCount)
	{
		ExecutorService service = Executors.newFixedThreadPool(threadCount);
		List<ConnectionTask> tasks = new ArrayList<ConnectionTask>();
		ConnectCondition sharedCondition = new ConnectCondition(service);
		for (int i = portRange[0]; i <= portRange[1]; i++)
		{
			tasks.add(new ConnectionTask(tool, i, sharedCondition));
		}

		try
		{
			service.invokeAll(tasks);
		}
		catch (InterruptedException e)
		{
		}
		finally
		{
			// Shutdown sits in finally so the pool threads end whether or not invokeAll was
			// interrupted.
			service.shutdown();
		}
		
		List<TeamServerProxy> candidates = new ArrayList<TeamServerProxy>();
		for (ConnectionTask task : tasks)
		{
			String log = task.getLog();
			if (task.result != null)
			{
				if (log != null)
				{
					Logger.log(log);
				}
				candidates.add(task.result);
			}
		}
		
		// The candidate list may be empty. Choosing among candidates is left to the tool.
		return tool.selectBestMatch(candidates);
	}
	
	public static ServerSocket createWaitForReplyServerSocket(int[] portRange) throws IOException
	{
		// Scans from the top of the range downward, so with the default range 60020 is tried
		// first. If no port in the range is free, port 0 lets the system choose one.
		for (int port = portRange[1]; port >= portRange[0]; port--)
		{
			try
			{
				ServerSocket socket = new ServerSocket(port);
				Logger.log("RPLYSOCK", "Auto launch reply socket created on port: " + port);
				return socket;
			}
			catch (Exception x)
			{
				// port unavailable, try the next lower one
			}
		}
		return new ServerSocket(0);
	}
	
	/**
	 * Returns the port read from the first connection. 0 means nobody connected within the accept
	 * timeout and the caller may poll again. -1 means a client connected but sent no positive
	 * port, or a non-timeout error occurred.
	 */
	public static int checkForAutoLaunchedApp(ServerSocket socket)
	{
		Socket client = null;
		boolean connected = false;
		boolean noretry = false;
		int autoLaunchPort = 0;
		
		try
		{
			// A 1 ms accept timeout turns the call into a poll.
			socket.setSoTimeout(1);
			client = socket.accept();
			connected = true;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();				
			byte[] buf = new byte[10];
			int count;	

			// If the read times out after the connect, connected is already true, so the result is
			// -1.
			client.setSoTimeout(2000);

			InputStream is = client.getInputStream();
			count = is.read(buf);
			// Only one read of up to 10 bytes is parsed. If the stream is closed, count is -1,
			// write throws, and the result is -1.
			baos.write(buf, 0, count);	
			autoLaunchPort = Integer.parseInt(baos.toString());
			noretry = false;
		}
		catch (SocketTimeoutException x)
		{
			autoLaunchPort = 0;
			noretry = false;
		}
		catch (Exception x)
		{
			autoLaunchPort = 0;
			noretry = true;
		}
		finally
		{
			try
			{
				if (client != null)
					client.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}		
		
		if (connected)
		{
			// A parsed port of zero or below counts as failure.
			return autoLaunchPort > 0 ? autoLaunchPort : -1;
		}
		else
		{
			return noretry ? -1 : 0;
		}		
	}
	
	/**
	 * Empty or non-numeric text gives the default of 180.
	 */
	public static int getAutoLaunchWaitTime(String s)
	{
		if (s == null || s.length() == 0)
			return autoLaunchWaitDefault;
		
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException x)
		{
			return autoLaunchWaitDefault;
		}
	}
}
