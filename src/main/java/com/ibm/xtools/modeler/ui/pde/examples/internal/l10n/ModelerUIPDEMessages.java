/*
 * Supplies localized text for the example wizards as public static String fields: one shared
 * dialog title, plus a page title and description for each wizard. When the class first loads, the
 * static initializer passes the bundle name and this class to NLS. NLS reads the matching
 * properties file and assigns each field the value stored under its exact field name. Callers read
 * the fields directly, which triggers class initialization, so the values are always filled before
 * any caller sees them.
 */
package com.ibm.xtools.modeler.ui.pde.examples.internal.l10n;

import org.eclipse.osgi.util.NLS;

public final class ModelerUIPDEMessages
		extends NLS {

	/**
	 * Fully qualified base name of the properties file; NLS resolves it as a resource in this
	 * package and prefers a locale-specific variant when one exists.
	 */
	private static final String BUNDLE_NAME = "com.ibm.xtools.modeler.ui.pde.examples.internal.l10n.ModelerUIPDEMessages"; //$NON-NLS-1$

	/**
	 * Field names double as keys in the properties file, so renaming a field without renaming its
	 * key leaves that field unfilled.
	 */
	public static String Example_wizard_dialogTitle;

	// Element Counter
	public static String ElementCounter_wizard_createProjectPage_title;

	public static String ElementCounter_wizard_createProjectPage_desc;

	// Enumeration Wizard
	public static String Enum_wizard_createProjectPage_title;

	public static String Enum_wizard_createProjectPage_desc;

	// Events Wizard
	public static String Events_wizard_createProjectPage_title;

	public static String Events_wizard_createProjectPage_desc;

	// Fan Wizard
	public static String Fan_wizard_createProjectPage_title;

	public static String Fan_wizard_createProjectPage_desc;

	// Menus Wizard
	public static String Menus_wizard_createProjectPage_title;

	public static String Menus_wizard_createProjectPage_desc;

	// Validation wizard
	public static String Validation_wizard_createProjectPage_title;

	public static String Validation_wizard_createProjectPage_desc;

	// Properties Service wizard
	public static String ps_wizard_createProjectPage_title;

	public static String ps_wizard_createProjectPage_desc;

	// Modification wizard
	public static String Modification_wizard_createProjectPage_title;

	public static String Modification_wizard_createProjectPage_desc;

	// Query wizard
	public static String Query_wizard_createProjectPage_title;

	public static String Query_wizard_createProjectPage_desc;

	// Diagram wizard
	public static String Diagram_wizard_createProjectPage_title;

	public static String Diagram_wizard_createProjectPage_desc;

	// Profile wizard
	public static String Profile_wizard_createProjectPage_title;

	public static String Profile_wizard_createProjectPage_desc;

	// Fragment wizard
	public static String Fragment_wizard_createProjectPage_title;

	public static String Fragment_wizard_createProjectPage_desc;

	// Fragment Participant wizard
	public static String FragmentParticipant_wizard_createProjectPage_title;

	public static String FragmentParticipant_wizard_createProjectPage_desc;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ModelerUIPDEMessages.class);
	}

	private ModelerUIPDEMessages() {
		/* private constructor to prevent instantiation */
	}
}
