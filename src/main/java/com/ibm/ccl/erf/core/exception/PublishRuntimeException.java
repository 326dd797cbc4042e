package com.ibm.ccl.erf.core.exception;

import org.eclipse.core.runtime.IStatus;

/**
 * A runtime exception for unexpected exceptions. This is used to wrap checked
 * exceptions that were deemed unrecoverable.
 * 
 */

public class PublishRuntimeException extends RuntimeException {

	/* (non-Javadoc)
	 * Constructs a RuntimeException with the specified detail
	 * @param msg the detail message
	 */
	public PublishRuntimeException(String msg) {
		super(msg);
	}

	/**
	 * Generates a PublishRuntimeException. If the cause of the
	 * given throwable is PublishRuntimeException it is thrown as is.
	 * If it has a cause, its cause becomes the cause of the
	 * PublishRuntimeException
	 * 
	 * @param t
	 * @throws PublishRuntimeException
	 */
	public static void throwWrappedException(Throwable t) throws PublishRuntimeException {
		if (t.getCause() instanceof PublishRuntimeException) {
			throw (PublishRuntimeException) t.getCause();
		}

		if (t.getCause() != null) {
			throw new PublishRuntimeException(t.getCause());
		}

		throw new PublishRuntimeException(t);
	}

	public PublishRuntimeException(Throwable cause) {
		super(cause);
	}

	public PublishRuntimeException(String m, Throwable cause) {
		super(m,cause);
	}
	
	public PublishRuntimeException(String m, Throwable cause, IStatus status) {
		super(m, cause);
		this.myStatus = status; 
	}

	public IStatus getStatus() {
		return this.myStatus;
	}
	private static final long serialVersionUID = 7469353816860174537L;
	
	private IStatus myStatus = null;
}
