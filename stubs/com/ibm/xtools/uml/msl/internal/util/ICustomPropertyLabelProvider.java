/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.util.ICustomPropertyLabelProvider (IBM, not
 * served by a registry): a property label provider that gives its own text for the value.
 */
package com.ibm.xtools.uml.msl.internal.util;

public interface ICustomPropertyLabelProvider {

	String getCustomText();
}
