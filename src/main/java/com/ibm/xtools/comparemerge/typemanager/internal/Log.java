package com.ibm.xtools.comparemerge.typemanager.internal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * The type manager's log file. Until {@link #createLog(String)} names a file
 * (the -logFile option), what is printed to the log is dropped.
 */
public class Log
{
	private static Log log = new Log(null);

	private final PrintStream stream;

	private Log(PrintStream stream)
	{
		this.stream = stream;
	}

	public static Log getLog()
	{
		return log;
	}

	/**
	 * Opens the log file, created if necessary; new messages are appended.
	 * 
	 * @param path path of the log file
	 */
	public static void createLog(String path)
	{
		try
		{
			log = new Log(new PrintStream(new FileOutputStream(path, true), true));
		}
		catch (IOException e)
		{
			System.out.println("Cannot create log file " + path + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public synchronized void print(String message)
	{
		if (stream != null)
			stream.print(message);
	}

	public synchronized void println(String message)
	{
		if (stream != null)
			stream.println(message);
	}
}
