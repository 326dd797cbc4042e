package com.ibm.ccl.erf.core.internal;

import java.util.Stack;

/**
 * The stack of XSL transformations put off during a publish.
 */
public class PublisherTransformStateManager {

	private static final Stack<PublisherTransformState> states = new Stack<PublisherTransformState>();

	private PublisherTransformStateManager() {
		// static methods only
	}

	public static void pushState(PublisherTransformState state) {
		states.push(state);
	}

	/**
	 * @return the last state pushed, or null when the stack is empty.
	 */
	public static PublisherTransformState popState() {
		return states.isEmpty() ? null : states.pop();
	}

	public static void clear() {
		states.clear();
	}
}
