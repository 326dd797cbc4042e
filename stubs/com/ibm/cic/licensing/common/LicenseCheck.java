/*
 * Stand-in for com.ibm.cic.licensing.common.LicenseCheck (IBM licensing
 * common, not served by any registry). Only requestLicense, which the
 * publishing plug-ins' activators call at start. No licence is ever
 * available here: every request is refused, so the activator's start fails.
 */
package com.ibm.cic.licensing.common;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class LicenseCheck {

	private LicenseCheck() {
	}

	/**
	 * Requests the licence of a feature for a plug-in.
	 * @throws CoreException always: the licence is not available.
	 */
	public static void requestLicense(Plugin plugin, String featureId, String featureVersion) throws CoreException {
		String pluginId = plugin.getBundle() == null ? plugin.getClass().getName() : plugin.getBundle().getSymbolicName();
		throw new CoreException(new Status(IStatus.ERROR, pluginId,
				"No licence available for feature " + featureId + " " + featureVersion)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
