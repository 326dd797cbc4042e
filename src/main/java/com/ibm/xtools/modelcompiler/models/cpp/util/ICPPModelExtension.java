package com.ibm.xtools.modelcompiler.models.cpp.util;

/**
 * A common interface for extensions that can be attached to CPP Nodes
 *
 */
public interface ICPPModelExtension {
	String getID();
}
