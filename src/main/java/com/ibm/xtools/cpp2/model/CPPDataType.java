package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPNamedNode
 */
public interface CPPDataType extends CPPNamedNode {
}
