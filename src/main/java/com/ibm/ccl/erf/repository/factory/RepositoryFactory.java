package com.ibm.ccl.erf.repository.factory;

import com.ibm.ccl.erf.repository.interfaces.IERFRepository;
import com.ibm.ccl.erf.repository.internal.impl.ERFRepository;

/**
 * Gives the report repository.
 */
public class RepositoryFactory {

	private static final RepositoryFactory INSTANCE = new RepositoryFactory();

	private IERFRepository defaultRepository;

	private RepositoryFactory() {
		// the one instance
	}

	public static RepositoryFactory getInstance() {
		return INSTANCE;
	}

	/** the repository shared by the framework's users, made at the first call */
	public synchronized IERFRepository getDefaultRepository() {
		if (defaultRepository == null) {
			defaultRepository = new ERFRepository();
		}
		return defaultRepository;
	}
}
