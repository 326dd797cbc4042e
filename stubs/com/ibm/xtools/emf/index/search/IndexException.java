/*
 * Stand-in for RSA's com.ibm.xtools.emf.index.search.IndexException (IBM, not served by a
 * registry): a failed index search.
 */
package com.ibm.xtools.emf.index.search;

public class IndexException extends Exception {

	private static final long serialVersionUID = 1L;

	public IndexException(String message, Throwable cause) {
		super(message, cause);
	}
}
