package com.ibm.xtools.cpp2.model;

/**
 * @extends CPPConstructedType
 */
public interface CPPConstType extends CPPConstructedType {
}
