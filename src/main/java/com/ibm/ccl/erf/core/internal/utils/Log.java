package com.ibm.ccl.erf.core.internal.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes the publishing plug-ins' errors and warnings to the plug-in's log.
 */
public class Log {

	private Log() {
		// static methods only
	}

	/**
	 * Logs a status to the plug-in's log.
	 */
	public static void log(Plugin plugin, IStatus status) {
		plugin.getLog().log(status);
	}

	/**
	 * Logs an error with its code, message and exception.
	 */
	public static void error(Plugin plugin, int code, String message, Throwable throwable) {
		log(plugin, new Status(IStatus.ERROR, getId(plugin), code, String.valueOf(message), throwable));
	}

	/**
	 * Logs a warning with its code and message.
	 */
	public static void warning(Plugin plugin, int code, String message) {
		log(plugin, new Status(IStatus.WARNING, getId(plugin), code, String.valueOf(message), null));
	}

	private static String getId(Plugin plugin) {
		return plugin.getBundle().getSymbolicName();
	}
}
