package com.ibm.xtools.publish.ui.internal;

/**
 * <p>
 * Defines the application constants.
 * </p>
 *
 */
public class CommonUIConstants
{
	/**
	 * Category id of the UML models.
	 */
	public static String UMLCategoryID = "uml2.models"; //$NON-NLS-1$
}
