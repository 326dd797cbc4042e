/*
 * Writes debug lines tagged with the thread id and a timestamp when the DEBUGTEAMSERVER property
 * is set to anything but "false". Each line goes to Log and also to standard output, unless
 * DEBUGTOLOGONLY is likewise set.
 */
package com.ibm.xtools.comparemerge.typemanager.internal;

import java.util.Date;

public class TypeManagerDebug
{
	/**
	 * Both flags are read once, when the class loads, so setting the properties later has no
	 * effect.
	 */
	public static boolean isdebugging = System.getProperty("DEBUGTEAMSERVER") != null && !System.getProperty("DEBUGTEAMSERVER").equalsIgnoreCase("false");
	public static boolean isdebugtologonly = System.getProperty("DEBUGTOLOGONLY") != null && !System.getProperty("DEBUGTOLOGONLY").equalsIgnoreCase("false");
	
	public static void debug(String application, String s)
	{
		if (!isdebugging) 
			return;
		else
		{
			long tid = Thread.currentThread().getId();
			// Left-pads nothing but pads the application name to 8 characters and the thread id to
			// 6, keeping columns aligned.
			String fmt = "%-8s T%-6d [%s] %s%n";
			String out = String.format(fmt, application, tid, new Date().toString(), s);
			if (!isdebugtologonly)
				System.out.print(out);
			Log.getLog().print(out);
		}
	}
}
