/*
 * Stand-in for IInputOutputDescriptor of IBM's compare/merge engine (com.ibm.xtools.comparemerge.core,
 * not served by a registry): one input or the output of a compare/merge session.
 */
package com.ibm.xtools.comparemerge.core.utils;

public interface IInputOutputDescriptor {

	/** @return the kind of the contents, e.g. "String FilePath" */
	String getKind();

	/** @return the contents: for the kind "String FilePath", the file's path */
	Object getContents();

	/** @return the label shown for this contributor */
	String getLabel();
}
