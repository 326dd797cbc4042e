package com.ibm.xtools.modeler.ui.pde.internal.l10n;

import org.eclipse.osgi.util.NLS;

/**
 * Loads constants for I18N support; do not I18N console messages
 */
public final class ModelerUIPDEResourceManager
	extends NLS {

	private static final String BUNDLE_NAME =
		"com.ibm.xtools.modeler.ui.pde.internal.l10n.messages"; //$NON-NLS-1$

	public static String CounterTemplate_wizard_title;
	public static String CounterTemplate_wizard_desc;
	public static String CounterTemplate_wizard_optionName_javaPackageNameLabel;
	public static String CounterTemplate_wizard_optionName_javaClassNameLabel;
	public static String CounterTemplate_wizard_optionName_defaultJavaClassName;
	public static String CounterTemplate_extensions_actionSetName;
	public static String CounterTemplate_extensions_countActionLabel;
	public static String CounterTemplate_extensions_countActionTooltip;
	public static String CounterTemplate_extensions_menuLabel;

	




	/**
	 * Look up properties and store
	 */
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ModelerUIPDEResourceManager.class);
	}

	/**
	 * Private constructor to prevent instantiation
	 */
	private ModelerUIPDEResourceManager() {
		super();
	}
}
