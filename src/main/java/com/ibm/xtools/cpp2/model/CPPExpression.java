package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPNode
 */
public interface CPPExpression extends CPPNode {
}
