/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.util.ICanonicalPropertyNameProvider (IBM,
 * not served by a registry): a property id that gives the property's name independent of the
 * language shown.
 */
package com.ibm.xtools.uml.msl.internal.util;

public interface ICanonicalPropertyNameProvider {

	String getCanonicalName();
}
