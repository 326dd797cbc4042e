/*
 * Stand-in for the RSA transformation framework's com.ibm.xtools.transform.core.TransformException
 * (IBM, not served by a registry): an unchecked failure of a transformation, with its status.
 */
package com.ibm.xtools.transform.core;

import org.eclipse.core.runtime.IStatus;

public class TransformException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final IStatus status;

	public TransformException(String message, Throwable cause, IStatus status) {
		super(message, cause);
		this.status = status;
	}

	public IStatus getStatus() {
		return status;
	}
}
