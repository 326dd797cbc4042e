/*
 * Keeps one shared list of transformation providers, each at most once and in registration order.
 * Every method locks the instance, and readers get a copy, so registration may change the list
 * while they iterate.
 */
package com.ibm.ccl.erf.ui.services.impl;

import com.ibm.ccl.erf.ui.services.interfaces.IReportingTransformationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The providers of reporting transformations, registered by the plug-ins that give them.
 */
public class ReportingTransformationRegistry {

	private static final ReportingTransformationRegistry INSTANCE = new ReportingTransformationRegistry();

	private final List providers = new ArrayList();

	private ReportingTransformationRegistry() {
		// the one instance
	}

	public static ReportingTransformationRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void registerProvider(IReportingTransformationProvider provider) {
		// Duplicates are judged by equals. Registering an equal provider twice keeps one entry, so
		// a single unregister removes it.
		if (!providers.contains(provider)) {
			providers.add(provider);
		}
	}

	public synchronized void unregisterProvider(IReportingTransformationProvider provider) {
		providers.remove(provider);
	}

	/** the registered providers (IReportingTransformationProvider) */
	public synchronized List getAllProviders() {
		return new ArrayList(providers);
	}
}
