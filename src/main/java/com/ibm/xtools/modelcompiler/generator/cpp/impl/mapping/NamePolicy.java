/*
 * Declares a single predicate that implementations use to accept or reject each character.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

public interface NamePolicy {
	public boolean isLegalIdentifierPart(char ch);
}
