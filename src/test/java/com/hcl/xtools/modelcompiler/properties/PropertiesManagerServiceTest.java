/*
 * Checks that PropertiesManagerService picks a registered descriptor by language and group. Two
 * proxy descriptors are registered, one for "C" with the General group and one for "C++" with both
 * groups. getValue must return what the chosen descriptor's getPropertyValue gives, which is its
 * language. A group that a language lacks must give no descriptor.
 */
package com.hcl.xtools.modelcompiler.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyDescriptor;
import com.hcl.xtools.modelcompiler.properties.impl.RTPropertiesActionDelegator;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertiesManagerServiceTest {

	/** A descriptor of a language and its groups; it answers getValue with its language. */
	static IRTPropertyDescriptor descriptor(String language, String... groups) {
		// The handler switches on the method name alone and ignores the arguments. Any method not
		// listed answers null.
		return (IRTPropertyDescriptor) Proxy.newProxyInstance(IRTPropertyDescriptor.class.getClassLoader(),
				new Class<?>[] { IRTPropertyDescriptor.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getId":
						return "descriptor." + language;
					case "getLanguage":
					// getPropertyValue answers the language whatever property is asked, so the
					// result of getValue shows which descriptor was chosen.
					case "getPropertyValue":
						return language;
					case "getGroups":
						return List.of(groups);
					default:
						return null;
					}
				});
	}

	@Test
	void valueFromDescriptorOfLanguageAndGroup() {
		String general = IRTPropertyDescriptor.Groups.General_Annotation.toString();
		String targetRTS = IRTPropertyDescriptor.Groups.TargetRTS_Annotation.toString();
		PropertiesManagerService service = new PropertiesManagerService(new RTPropertiesActionDelegator());
		service.registerDescriptor(descriptor("C", general));
		service.registerDescriptor(descriptor("C++", general, targetRTS));
		// Only "C++" lists the TargetRTS group, so "C++" comes back even though the property name
		// is never looked at.
		assertEquals("C++", service.getValue("C++", new Object(), targetRTS, "constParameterDecodeFunction"));
		assertEquals("C", service.getValue("C", new Object(), general, "overrideFunction"));
		// "C" was registered with General only, so asking it for TargetRTS finds nothing.
		assertNull(service.getDescriptor("C", targetRTS));
		assertEquals(2, service.getDescriptors().size());
	}
}
