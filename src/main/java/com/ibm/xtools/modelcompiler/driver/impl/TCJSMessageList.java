/*
 * Forwards messages and counters to a wrapped MessageList. Each of the four format methods passes
 * the text "null" instead of a null format string, so a null message is still recorded.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.ibm.xtools.modelcompiler.common.MessageList;

/**
 * Wrapper over MessageList. Avoids NPE if the format string is null
 *
 */
public class TCJSMessageList {

	final MessageList delegate;
	
	public TCJSMessageList(MessageList delegate) {
		this.delegate = delegate;
	}
	
	
	
	/**
	 * Used as the format itself, so any args passed with a null format are not shown.
	 */
	static final String strNULL = "null";
	
	public void formatText(String format, Object... args) {
		delegate.formatText(format == null ? strNULL : format, args);
	}
	
	public void formatError(String format, Object... args) {
		delegate.formatError(format == null ? strNULL : format, args);
	}
	
	public void formatInfo(String format, Object... args) {
		delegate.formatInfo(format == null ? strNULL : format, args);
	}
	
	public void formatWarning(String format, Object... args) {
		delegate.formatWarning(format == null ? strNULL : format, args);
		
	}
	
	/**
	 * The counters pass straight through, so they include messages added directly to the delegate.
	 */
	public int errorsCount() {
		return delegate.errorsCount();
	}
	
	public int warningsCount() {
		return delegate.warningsCount();
	}
	
	public boolean wereErrors() {
		return delegate.wereErrors();
	}
		
}
