/*
 * Stand-in for com.ibm.xtools.comparemerge.core.internal.utils.Log of IBM's compare/merge engine (not
 * served by a registry): writes to the plug-in's log, or to standard error when there is no plug-in.
 */
package com.ibm.xtools.comparemerge.core.internal.utils;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class Log {

	public static void error(Plugin plugin, int code, String message, Throwable throwable) {
		if (plugin != null && plugin.getBundle() != null) {
			plugin.getLog().log(new Status(Status.ERROR, plugin.getBundle().getSymbolicName(), code, message, throwable));
		} else {
			System.err.println(message);
			if (throwable != null)
				throwable.printStackTrace();
		}
	}
}
