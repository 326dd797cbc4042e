package com.ibm.ccl.erf.core.utils;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

/**
 * Tracing for the publishing plug-ins. A trace point prints when the plug-in
 * is debugging and its debug option (see PublishDebugOptions) is "true".
 */
public class Trace {

	private Trace() {
		// static methods only
	}

	/**
	 * Answers whether the given debug option of the plug-in is on.
	 */
	public static boolean shouldTrace(Plugin plugin, String option) {
		if (plugin == null || !plugin.isDebugging()) {
			return false;
		}
		return Boolean.TRUE.toString().equalsIgnoreCase(Platform.getDebugOption(option));
	}

	/**
	 * Traces a message under the given debug option.
	 */
	public static void trace(Plugin plugin, String option, String message) {
		if (shouldTrace(plugin, option)) {
			System.out.println("[" + option + "] " + message); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Traces an exception caught in a method of a class.
	 */
	public static void catching(Plugin plugin, String option, Class clazz, String methodName, Throwable throwable) {
		if (shouldTrace(plugin, option)) {
			trace(plugin, option, "CAUGHT " + clazz.getName() + "#" + methodName + ": " + throwable); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throwable.printStackTrace(System.out);
		}
	}

	/**
	 * Traces the entry of a method.
	 */
	public static void entering(Plugin plugin, String option, Class clazz, String methodName) {
		trace(plugin, option, "ENTERING " + clazz.getName() + "#" + methodName); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Traces the exit of a method.
	 */
	public static void exiting(Plugin plugin, String option, Class clazz, String methodName) {
		trace(plugin, option, "EXITING " + clazz.getName() + "#" + methodName); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
