/*
 * Records one message from evaluating a script: its kind, its text, the exception behind it and
 * the wall-clock time at which it was created. When no text is given, the text is built from the
 * exception and the script file.
 */
package com.hcl.xtools.transform.tcjs.impl;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.script.ScriptException;

/**
 * A message of a script evaluation: an error, a warning or an information.
 */
public class EvalError {

	public enum Kind {
		ERROR, WARNING, INFO
	}

	/**
	 * Not final: it starts as ERROR, and callers may relabel it as WARNING or INFO.
	 */
	public Kind kind = Kind.ERROR;

	public final String message;

	public final Throwable exception;

	public final String timestamp = new SimpleDateFormat("HH:mm:ss").format(new Date()); //$NON-NLS-1$

	public EvalError(String message) {
		this(null, null, message);
	}

	public EvalError(Throwable exception) {
		this(null, exception, null);
	}

	/**
	 * @param exception script error
	 * @param file the evaluated script file
	 */
	public EvalError(Throwable exception, String file) {
		this(file, exception, null);
	}

	public EvalError(String file, Throwable exception, String message) {
		this.exception = exception;
		this.message = message != null ? message : describe(file, exception);
	}

	static String describe(String file, Throwable ex) {
		if (ex == null) {
			return null;
		}
		if (ex instanceof ScriptException) {
			ScriptException se = (ScriptException) ex;
			String text = se.getCause() != null && se.getCause().getMessage() != null ? se.getCause().getMessage() : se.getMessage();
			String where = file != null ? file : se.getFileName();
			if (se.getLineNumber() >= 0) {
				return String.format("%s:%d: %s", where, se.getLineNumber(), text); //$NON-NLS-1$
			}
			return String.format("%s: %s", where, text); //$NON-NLS-1$
		}
		String text = ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString();
		return file != null ? file + ": " + text : text; //$NON-NLS-1$
	}
}
