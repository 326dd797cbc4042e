/*
 * Checks that ExtensionpointsPlugin.start throws a CoreException naming
 * com.ibm.ccl.erf.core.feature. The bundle context is a proxy that returns the plug-in's own
 * bundle, accepts bundle listener calls without doing anything, and throws on any other call.
 */
package com.ibm.ccl.erf.ui.services.internal;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.host.PluginHost;

import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/** A publishing activator's start asks for the licence of its feature, which is refused. */
class ExtensionpointsPluginTest {

	@Test
	void startIsRefusedTheLicence() throws Exception {
		ExtensionpointsPlugin plugin = PluginHost.activator(ExtensionpointsPlugin.class, "com.ibm.ccl.erf.ui.services");
		Bundle bundle = plugin.getBundle();
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, (p, m, a) -> switch (m.getName()) {
				case "getBundle" -> bundle;
				// Both listener methods return void, so the proxy answers them with null.
				case "addBundleListener", "removeBundleListener" -> null;
				default -> throw new UnsupportedOperationException(m.getName());
				});
		CoreException e = assertThrows(CoreException.class, () -> plugin.start(context));
		assertTrue(e.getMessage().contains("com.ibm.ccl.erf.core.feature"), e.getMessage());
	}
}
