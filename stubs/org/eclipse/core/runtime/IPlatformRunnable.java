/*
 * Stand-in for org.eclipse.core.runtime.IPlatformRunnable of Eclipse 3.x (removed in Eclipse 4, so no
 * served platform jar holds it): a runnable that a plug-in declares as its main class and the team
 * server's EclipseCommandHandler runs with the command line.
 */
package org.eclipse.core.runtime;

public interface IPlatformRunnable {

	/** Exit object for a normal end. */
	Integer EXIT_OK = Integer.valueOf(0);

	/**
	 * Runs this runnable with the given arguments and returns its result.
	 */
	Object run(Object args) throws Exception;
}
