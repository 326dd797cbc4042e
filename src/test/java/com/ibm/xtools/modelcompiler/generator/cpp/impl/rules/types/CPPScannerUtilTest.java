/*
 * Checks CPPScannerUtil on two questions: whether a whole string lexes as one C++ identifier, and
 * the character offset of the first token of a given kind.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.cdt.core.parser.IToken;
import org.junit.jupiter.api.Test;

class CPPScannerUtilTest {

	@Test
	void validIdentifiers() {
		assertTrue(CPPScannerUtil.isValidIdentifier("Top")); //$NON-NLS-1$
		assertTrue(CPPScannerUtil.isValidIdentifier("_state_1")); //$NON-NLS-1$
		assertTrue(CPPScannerUtil.isValidIdentifier("classic")); //$NON-NLS-1$
	}

	@Test
	void invalidIdentifiers() {
		// Null and empty input are rejected, as are keywords such as class and nullptr even though
		// they are made of identifier characters.
		assertFalse(CPPScannerUtil.isValidIdentifier(null));
		assertFalse(CPPScannerUtil.isValidIdentifier("")); //$NON-NLS-1$
		assertFalse(CPPScannerUtil.isValidIdentifier("1st")); //$NON-NLS-1$
		assertFalse(CPPScannerUtil.isValidIdentifier("my port")); //$NON-NLS-1$
		assertFalse(CPPScannerUtil.isValidIdentifier("a-b")); //$NON-NLS-1$
		assertFalse(CPPScannerUtil.isValidIdentifier("ns::Name")); //$NON-NLS-1$
		// A trailing comment makes the string more than one identifier token, so it is rejected.
		assertFalse(CPPScannerUtil.isValidIdentifier("a/*x*/")); //$NON-NLS-1$
		assertFalse(CPPScannerUtil.isValidIdentifier("class")); //$NON-NLS-1$
		assertFalse(CPPScannerUtil.isValidIdentifier("nullptr")); //$NON-NLS-1$
	}

	/**
	 * OperationTransformer prefixes a constructor initializer with '@' unless it
	 * starts with a ':' before any '('; '::', strings and comments hold no ':' token.
	 */
	@Test
	void offsetOfToken() {
		// Offsets count characters from 0: the leading space puts the colon at 1, and the
		// parenthesis in base( sits at 4.
		assertEquals(1, CPPScannerUtil.offsetOf(" : base( 1 ), m( 2 )", IToken.tCOLON)); //$NON-NLS-1$
		assertEquals(4, CPPScannerUtil.offsetOf("base( 1 )", IToken.tLPAREN)); //$NON-NLS-1$
		// :: lexes as a scope token and not as a colon, so no colon is found.
		assertEquals(-1, CPPScannerUtil.offsetOf("ns::Base( 1 )", IToken.tCOLON)); //$NON-NLS-1$
		assertEquals(-1, CPPScannerUtil.offsetOf("m( \"a:b\" ) /* : */", IToken.tCOLON)); //$NON-NLS-1$
		// The colon inside the string literal is skipped; counting m, (, space, the five
		// characters of "a:b", space, ) and space puts the real colon at 11.
		assertEquals(11, CPPScannerUtil.offsetOf("m( \"a:b\" ) : x()", IToken.tCOLON)); //$NON-NLS-1$
	}
}
