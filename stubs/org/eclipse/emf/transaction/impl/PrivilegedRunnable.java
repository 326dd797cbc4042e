/*
 * Stand-in for EMF Transaction's org.eclipse.emf.transaction.impl.PrivilegedRunnable (not served
 * by a registry): runs a runnable on another thread (e.g. the display's) with the access of the
 * transaction that made it; here, under the lock of its editing domain.
 */
package org.eclipse.emf.transaction.impl;

public class PrivilegedRunnable implements Runnable {

	private final Object lock;

	private final Runnable runnable;

	public PrivilegedRunnable(Object lock, Runnable runnable) {
		this.lock = lock;
		this.runnable = runnable;
	}

	public void run() {
		synchronized (lock) {
			runnable.run();
		}
	}
}
