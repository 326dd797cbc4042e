/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain (not served by
 * a registry): an editing domain, a resource set and the lock under which it is read.
 */
package org.eclipse.gmf.runtime.emf.core.edit;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.impl.PrivilegedRunnable;

public class MEditingDomain {

	private static final MEditingDomain INSTANCE = new MEditingDomain();

	private final ResourceSet resourceSet = new ResourceSetImpl();

	protected MEditingDomain() {
		// the shared domain, or a new one (MSLEditingDomain)
	}

	/**
	 * The shared editing domain of the models open in the host.
	 */
	public static MEditingDomain getInstance() {
		return INSTANCE;
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	/**
	 * Runs the runnable with read access to the domain's resources (GMF declares the
	 * InterruptedException of a wait for the access).
	 */
	public void runExclusive(Runnable runnable) throws InterruptedException {
		synchronized (this) {
			runnable.run();
		}
	}

	/**
	 * Wraps the runnable so that it runs with the domain's access on another thread.
	 */
	public Runnable createPrivilegedRunnable(Runnable runnable) {
		return new PrivilegedRunnable(this, runnable);
	}
}
