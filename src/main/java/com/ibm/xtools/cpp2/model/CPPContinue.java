package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPStatement
 */
public interface CPPContinue extends CPPStatement {
}
