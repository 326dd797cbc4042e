package com.ibm.xtools.modelcompiler.common.nls;

/**
 * Base of the message classes: fills their public static String fields from
 * the .properties file beside the class and binds arguments into the texts.
 * Hands on to {@link org.eclipse.osgi.util.NLS}.
 */
public abstract class NLS {

	/**
	 * Loads the texts of <code>baseName</code> (a class name; its
	 * <code>.properties</code> beside the class) into the static fields of
	 * <code>clazz</code>.
	 */
	protected static void initializeMessages(String baseName, Class<?> clazz) {
		org.eclipse.osgi.util.NLS.initializeMessages(baseName, clazz);
	}

	/**
	 * Replaces {0}, {1}, ... in the message by the bindings.
	 */
	public static String bind(String message, Object... bindings) {
		return org.eclipse.osgi.util.NLS.bind(message, bindings);
	}

	protected NLS() {
		// empty
	}
}
