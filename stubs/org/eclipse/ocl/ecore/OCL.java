/*
 * Stand-in for MDT OCL's org.eclipse.ocl.ecore.OCL (not served by a registry): the OCL facade
 * for Ecore models; gives the environment in which BooleanOCLCondition parses its expression.
 */
package org.eclipse.ocl.ecore;

import org.eclipse.emf.ecore.EPackage;

public class OCL {

	private EcoreEnvironment environment;

	private OCL(EcoreEnvironment environment) {
		this.environment = environment;
	}

	/**
	 * Creates an OCL instance on the global package registry.
	 */
	public static OCL newInstance() {
		return new OCL(new EcoreEnvironment(EPackage.Registry.INSTANCE));
	}

	public EcoreEnvironment getEnvironment() {
		return environment;
	}

	/**
	 * Releases the environment.
	 */
	public void dispose() {
		environment = null;
	}
}
