package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPContainer
 */
public interface CPPFolder extends CPPContainer {
}
