/*
 * Checks that an NLSGroup subclass gets its static fields filled from its properties file and that
 * NLS.bind fills numbered placeholders from its arguments.
 */
package com.ibm.xtools.modelcompiler.common.nls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NLSGroupTest {

	@Test
	void textsFromPropertiesAndBind() {
		assertEquals("Generating {0}", SampleNLS.Feedback_Generating);
		assertEquals("Generating Top.cpp", NLS.bind(SampleNLS.Feedback_Generating, "Top.cpp"));
		assertEquals("Linking main with 2 objects", NLS.bind(SampleNLS.Feedback_Linking, new Object[] { "main", 2 }));
	}
}
