package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

import com.ibm.xtools.modelcompiler.common.nls.NLS;

class NLSTextsTest {

	/**
	 * Every field of the generator's message classes gets its text from the
	 * .properties beside the class, and the text, bound, passes through
	 * String.format as the message list does.
	 */
	@Test
	void everyFieldHasItsText() throws IllegalAccessException {
		Class<?>[] groups = { CapsuleNLS.class, ClassNLS.class, CppTransformNLS.class, DependencyNLS.class,
				DescriptorNLS.class, EnumerationNLS.class, MakeNLS.class, OperationNLS.class, ParameterNLS.class,
				PortNLS.class, PropertyNLS.class, ProtocolNLS.class, TemplateNLS.class, TransformNLS.class };
		for (Class<?> group : groups) {
			for (Field field : group.getFields()) {
				if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class)
					continue;
				String name = group.getSimpleName() + '.' + field.getName();
				String text = (String) field.get(null);
				assertNotNull(text, name);
				assertFalse(text.startsWith("NLS missing message"), name); //$NON-NLS-1$
				String bound = NLS.bind(text, "a", "b", "c"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				assertDoesNotThrow(() -> String.format(bound, "a", "b", "c"), name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}
}
