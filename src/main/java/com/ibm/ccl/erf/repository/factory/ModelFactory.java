package com.ibm.ccl.erf.repository.factory;

import com.ibm.ccl.erf.repository.internal.impl.ERFModel;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFModel;

/**
 * Gives the reporting framework's model.
 */
public class ModelFactory {

	private static final ModelFactory INSTANCE = new ModelFactory();

	private IERFModel defaultModel;

	private ModelFactory() {
		// the one instance
	}

	public static ModelFactory getInstance() {
		return INSTANCE;
	}

	/** the model shared by the framework's users, made at the first call */
	public synchronized IERFModel getDefaultModel() {
		if (defaultModel == null) {
			defaultModel = new ERFModel();
		}
		return defaultModel;
	}
}
