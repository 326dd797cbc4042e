package com.ibm.xtools.modelcompiler.common.logger;

import java.io.PrintStream;

/**
 * Redirects all logging to the given print stream.
 */
public class Logger {

	public static final Logger INSTANCE = new Logger();

	private Logger() {

	}

	// Usual logging api
	public static void log(String msg) {
		INSTANCE.logStream().println(msg);
	}

	public static void error(String msg) {
		INSTANCE.errorStream().println(msg);
	}

	/**
	 * Returns stream to print log message (to System.out by default)
	 * 
	 * @return
	 */
	public PrintStream logStream() {
		return System.out;
	}

	/**
	 * Returns stream to print error message (to System.err by default)
	 * 
	 * @return
	 */
	public PrintStream errorStream() {
		return System.err;
	}
}
