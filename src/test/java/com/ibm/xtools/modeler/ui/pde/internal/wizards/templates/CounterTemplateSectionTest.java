package com.ibm.xtools.modeler.ui.pde.internal.wizards.templates;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.pde.core.plugin.IPluginReference;
import org.eclipse.pde.ui.templates.TemplateOption;
import org.junit.jupiter.api.Test;

/** The counter plug-in template: its options, and the plug-ins the generated plug-in needs. */
class CounterTemplateSectionTest {

	@Test
	void givesItsOptionsAndDependencies() {
		CounterTemplateSection section = new CounterTemplateSection();
		TemplateOption[] options = section.getOptions(0);
		assertEquals(Arrays.asList("packageName", "className"), Arrays.stream(options).map(TemplateOption::getName).toList());
		assertEquals("CountAction", section.getStringOption("className"));
		assertEquals("&Action class name:", options[1].getLabel());

		IPluginReference[] dependencies = section.getDependencies("3.0");
		assertEquals(1, dependencies.length);
		assertEquals("com.ibm.xtools.modeler.ui", dependencies[0].getId());
		assertEquals("org.eclipse.ui.actionSets", section.getUsedExtensionPoint());
		assertArrayEquals(new String[] { "/icons/*.gif" }, section.getNewFiles());
	}
}
