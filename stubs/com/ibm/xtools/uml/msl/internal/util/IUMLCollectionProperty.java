/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.util.IUMLCollectionProperty (IBM, not
 * served by a registry): marks a property sheet entry that holds a collection.
 */
package com.ibm.xtools.uml.msl.internal.util;

public interface IUMLCollectionProperty {
	// a marker
}
