/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.common.core.util.Log (not served by a
 * registry): hands on to the publishing core's log, com.ibm.ccl.erf.core.internal.utils.Log.
 */
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;

public class Log {

	private Log() {
		// static methods only
	}

	public static void log(Plugin plugin, IStatus status) {
		com.ibm.ccl.erf.core.internal.utils.Log.log(plugin, status);
	}

	public static void error(Plugin plugin, int code, String message, Throwable throwable) {
		com.ibm.ccl.erf.core.internal.utils.Log.error(plugin, code, message, throwable);
	}

	public static void warning(Plugin plugin, int code, String message) {
		com.ibm.ccl.erf.core.internal.utils.Log.warning(plugin, code, message);
	}
}
