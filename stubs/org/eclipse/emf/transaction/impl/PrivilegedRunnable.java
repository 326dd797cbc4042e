/*
 * Stand-in for EMF Transaction's org.eclipse.emf.transaction.impl.PrivilegedRunnable (not served
 * by a registry): runs a runnable on another thread (e.g. the display's) with the access of the
 * transaction that made it. That transaction's thread holds the editing domain's lock and waits
 * for the runnable, so run() calls it directly and does not take the lock again.
 */
package org.eclipse.emf.transaction.impl;

public class PrivilegedRunnable implements Runnable {

	private final Runnable runnable;

	public PrivilegedRunnable(Object lock, Runnable runnable) {
		this.runnable = runnable;
	}

	public void run() {
		runnable.run();
	}
}
