/*
 * Wraps a transformer ErrorListener. Each warning, error and fatal error is first written to the
 * publish trace with its message and location, then passed on to the wrapped listener if one was
 * given.
 */
package com.ibm.ccl.erf.core.internal.XSLT;

import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.utils.Trace;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Traces the transformer's errors and warnings, then hands them to the
 * transformer's own error listener.
 */
public class TraceErrorListner implements ErrorListener {

	/**
	 * May be null; then warnings and errors are only traced.
	 */
	private final ErrorListener mListener;

	public TraceErrorListner(ErrorListener listener) {
		mListener = listener;
	}

	public void warning(TransformerException exception) throws TransformerException {
		Trace.trace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_MESSAGE, "XSLT Warning: " + exception.getMessageAndLocation()); //$NON-NLS-1$
		if (mListener != null) {
			mListener.warning(exception);
		}
	}

	public void error(TransformerException exception) throws TransformerException {
		Trace.trace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_MESSAGE, "XSLT Error: " + exception.getMessageAndLocation()); //$NON-NLS-1$
		if (mListener != null) {
			mListener.error(exception);
		}
	}

	public void fatalError(TransformerException exception) throws TransformerException {
		Trace.trace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_MESSAGE, "XSLT Fatal Error: " + exception.getMessageAndLocation()); //$NON-NLS-1$
		if (mListener != null) {
			mListener.fatalError(exception);
		} else {
			// With no wrapped listener, a fatal error is rethrown rather than swallowed, so the
			// transformer's caller still sees the failure; warnings and errors get no such
			// fallback.
			throw exception;
		}
	}
}
