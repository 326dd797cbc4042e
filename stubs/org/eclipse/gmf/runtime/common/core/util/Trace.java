/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.common.core.util.Trace (not served by a
 * registry): hands on to the publishing core's tracing, com.ibm.ccl.erf.core.utils.Trace.
 */
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.Plugin;

public class Trace {

	private Trace() {
		// static methods only
	}

	public static boolean shouldTrace(Plugin plugin, String option) {
		return com.ibm.ccl.erf.core.utils.Trace.shouldTrace(plugin, option);
	}

	public static void trace(Plugin plugin, String option, String message) {
		com.ibm.ccl.erf.core.utils.Trace.trace(plugin, option, message);
	}

	/**
	 * Traces a message when the plug-in is debugging, whatever its options.
	 */
	public static void trace(Plugin plugin, String message) {
		if (plugin != null && plugin.isDebugging()) {
			System.out.println(message);
		}
	}

	public static void catching(Plugin plugin, String option, Class clazz, String methodName, Throwable throwable) {
		com.ibm.ccl.erf.core.utils.Trace.catching(plugin, option, clazz, methodName, throwable);
	}

	public static void entering(Plugin plugin, String option, Class clazz, String methodName) {
		com.ibm.ccl.erf.core.utils.Trace.entering(plugin, option, clazz, methodName);
	}

	public static void exiting(Plugin plugin, String option, Class clazz, String methodName) {
		com.ibm.ccl.erf.core.utils.Trace.exiting(plugin, option, clazz, methodName);
	}
}
