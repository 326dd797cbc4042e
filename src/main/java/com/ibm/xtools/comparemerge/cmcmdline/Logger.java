package com.ibm.xtools.comparemerge.cmcmdline;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Logger
{
		public static PrintStream logStream = System.out;
		public static PrintStream errorStream = System.out;

	//	print stream which discards any data
	public static final PrintStream emptyStream = new PrintStream(new OutputStream() {
		public void write(int b) throws IOException {			
		}
	});
	
	static void deftool(String tool, boolean status, String descr)
	{
		tools.put(tool, status);
		descriptions.put(tool, (descr != null) ? descr : "");
	}
	
	final static Map<String, Boolean> tools = new LinkedHashMap<String, Boolean>();
	final static Map<String, String> descriptions = new HashMap<String, String>();
	
	static
	{
		deftool("PROXY", false, "Show details about communication with TeamServer");
		deftool("PINGPONG", false, null);
		deftool("SEARCH", false, null);
		deftool("WSCHECK", true, "Show details about matching specified workspace against TeamServer");
		deftool("CONNECT", true, "Show details about establishing connection to TeamServer");	
		deftool("EXCEPTION", false, "Show exception stack traces");
		deftool("PATH", true, "Show details about path conversion");
		deftool("SYSPROP", false, "Show processing of system properties");
		deftool("SHUTDOWN", false, "Show details about the shut down of RSx instance");
		deftool("RPLYSOCK", false, "Show additional details about connection to auto-launched RSx instance");	
		deftool("AUTO", false, "Show details about auto-launching of RSx instance");		
		deftool("PROGRESS", true, "Show auto-launching progress in console");	
		deftool("PROGRESSSERVER", false, "Show additional progress messages when using closure or logical merge");	
	}
	
	static
	{
		int len = 0;
		for (String s : tools.keySet())
		{
			if (s.length() > len)
				len = s.length();
		}
		maxToolNameLength = len;
	}
	
	final static int maxToolNameLength;
	final static String lineSeparator = System.getProperty("line.separator", "\n");
	
	public static void setLogStatus(String tool, boolean status)
	{
		if (tool == null)
			return;
		if ("ALL".equalsIgnoreCase(tool))
		{
			for (Map.Entry<String, Boolean> entry : tools.entrySet())
			{
				entry.setValue(status);
			}
			return;
		}
		tools.put(tool.toUpperCase(), status);
	}
	
	static void closeLog()
	{
		if (logStream != null)
			logStream.flush();
		if (fileLogStream != null)
		{
			fileLogStream.flush();
			fileLogStream.close();
		}			
	}
	
	private static PrintStream fileLogStream = null;
	
	public static void setLogFile(String name, String currentDir)
	{
		if (fileLogStream != null)
			return;
		
            File file = new File(name);
            
		try
		{
			if (!file.isAbsolute())
			{
				file = new File(currentDir, name);
				file = file.getCanonicalFile();
			}
			
			FileOutputStream out = new FileOutputStream(file, true);
			fileLogStream = new PrintStream(new BufferedOutputStream(out, 65535));
			fileLogStream.println("# CMTool log at: " + currentTime());
			if (fileLogStream.checkError())
				throw new IOException("Unable to write to " + name);
			logStream = fileLogStream;
			errorStream = fileLogStream;
		}
		catch (IOException x)
		{
			Logger.error("Unable to set " + name + " as log file");
			Logger.error(x);
		}
	}
	
	public static String currentTime()
	{
		Date time = Calendar.getInstance().getTime();
		return DateFormat.getDateTimeInstance().format(time);
	}
	
	public static void format(String format, Object ... args)
	{
		log(String.format(format, args));
	}
	
	/**
	 * Write message into the log console. Writing is obtained only if
	 * the message was flagged as enabled.
	 * Prepends current tool name if printTool is set.
	 * @param tool logging tool name
	 * @param msg message to write
	 * @param printTool whether to prepend the tool name
	 */
	synchronized public static void logNoNL(String tool, String msg, boolean printTool)
	{
		if (tool == null)
			return;
		
		Boolean status = tools.get(tool);
		if (status != null && status.booleanValue())
		{
			if (printTool)
				logStream.print(toolPrefix(tool));
			logStream.print(msg);
		}
	}
	
	synchronized public static void logNL()
	{
		logStream.println();
	}
	
	synchronized public static void log(String msg)
	{
		logStream.println(msg);
	}
	
	private static String toolPrefix(String tool)
	{
		int diff = maxToolNameLength - tool.length();
		StringBuilder sb = new StringBuilder(tool);
		for (int i = 0; i < diff; i++)
			sb.append(' ');
		sb.append(':').append(' ');
		return sb.toString();
	}
	
	/**
	 * Write message into the log console. Writing is obtained only if the
	 * message is flagged as enabled.
	 */
	synchronized public static void log(String tool, String msg)
	{
		if (tool == null)
			return;
		
		Boolean status = tools.get(tool);
		if (status != null && status.booleanValue())
		{
			logStream.print(toolPrefix(tool));
			logStream.println(msg);
		}
	}
	
	/**
	 * Write message into the specified console stream. Writing is obtained only if
	 * the message was flagged as enabled.
	 * Prepends current tool name.
	 */
	public static void log(String tool, String msg, PrintStream stream)
	{
		if (tool == null || stream == null)
			return;
		
		Boolean status = tools.get(tool);
		if (status != null && status.booleanValue())
		{
			stream.print(toolPrefix(tool));
			stream.println(msg);
		}
	}	
	
	/**
	 * Write error message to the error console.
	 */
	synchronized public static void error(String msg)
	{
		errorStream.println(toolPrefix("ERROR") + msg);
	}
	
	public static void errorAndBreak(String msg)
	{
		error(msg);
		throw new IllegalArgumentException();
	}
	
	/**
	 * Log exception stack trace. Will be written to console only if
	 * logging is enabled using set task command.
	 */
	synchronized public static void error(Throwable e)
	{
		Boolean status = tools.get("EXCEPTION");
		if (status != null && status.booleanValue())
			e.printStackTrace(errorStream);
	}
	

	public static void setSilentMode()
	{
		// direct all log streams to empty stream
		if (fileLogStream == null)
		{
			logStream = emptyStream;
			errorStream = emptyStream;
		}
	}
	
	public static void setVerboseOff()
	{
		logStream = emptyStream;
	}
}
