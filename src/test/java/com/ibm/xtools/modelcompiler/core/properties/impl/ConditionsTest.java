/*
 * Builds a small UML model with a capsule and a passive class that owns an operation and an
 * attribute. It checks that the singleton conditions accept or refuse each element, and also kind
 * names given as strings. The second test registers the C++ annotation descriptor with a
 * properties service. It then follows the copy-constructor property through getValue, setValue,
 * isOverridden and applyDefaults, checking that a value is stored as an annotation only where the
 * property applies.
 */
package com.ibm.xtools.modelcompiler.core.properties.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.xtools.modelcompiler.properties.PropertiesManagerService;
import com.hcl.xtools.modelcompiler.properties.api.IRTPropertyDescriptor;
import com.hcl.xtools.modelcompiler.properties.impl.CppAnnotationProperties;
import com.hcl.xtools.modelcompiler.properties.impl.RTPropertiesActionDelegator;
import com.ibm.xtools.modelcompiler.common.profiles.RTModel;

import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.Test;

/**
 * The conditions that tell which elements the C++ annotation properties apply
 * to, used through the C++ annotation descriptor as the properties service
 * uses it.
 */
class ConditionsTest {

	/**
	 * These fields are built anew for each test method under JUnit's default per-method lifecycle,
	 * so values set in one test do not leak into another.
	 */
	RTModel rt = new RTModel();
	org.eclipse.uml2.uml.Class capsule = rt.capsule("Top");
	/**
	 * The false argument makes Data a concrete class; it is owned by the same model as the
	 * capsule.
	 */
	org.eclipse.uml2.uml.Class passive = rt.model.createOwnedClass("Data", false);
	Operation operation = passive.createOwnedOperation("op", null, null);
	Property attribute = passive.createOwnedAttribute("x", null);

	@Test
	void conditionsAcceptAndRefuse() {
		assertTrue(CapsuleCondition.INSTANCE.isSatisfied(capsule));
		// Besides model elements, the conditions accept kind names: "Capsule" here and
		// "PassiveClass" for the passive-class condition.
		assertTrue(CapsuleCondition.INSTANCE.isSatisfied("Capsule"));
		assertFalse(CapsuleCondition.INSTANCE.isSatisfied(passive));
		assertFalse(CapsuleCondition.INSTANCE.isSatisfied(new Object()));

		assertTrue(PassiveClassCondition.INSTANCE.isSatisfied(passive));
		assertTrue(PassiveClassCondition.INSTANCE.isSatisfied("PassiveClass"));
		assertFalse(PassiveClassCondition.INSTANCE.isSatisfied(capsule));
		assertFalse(PassiveClassCondition.INSTANCE.isSatisfied("Capsule"));
		// The model element itself is refused, so the passive-class condition is narrower than any
		// UML class or package.
		assertFalse(PassiveClassCondition.INSTANCE.isSatisfied(rt.model));

		assertTrue(OperationCondition.INSTANCE.isSatisfied(operation));
		assertFalse(OperationCondition.INSTANCE.isSatisfied(attribute));

		// The constexpr condition holds for both operations and attributes but not for the class
		// that owns them.
		assertTrue(ConstExprCondition.INSTANCE.isSatisfied(operation));
		assertTrue(ConstExprCondition.INSTANCE.isSatisfied(attribute));
		assertFalse(ConstExprCondition.INSTANCE.isSatisfied(passive));
	}

	@Test
	void descriptorAppliesPropertiesWhereTheirConditionHolds() {
		String general = IRTPropertyDescriptor.Groups.General_Annotation.toString();
		String copy = CppAnnotationProperties.copyConstructorDefault.getId();
		String key = CppAnnotationProperties.copyConstructorDefault.getAnnotationKey();
		PropertiesManagerService service = new PropertiesManagerService(new RTPropertiesActionDelegator());
		service.registerDescriptor(new CppMCAnnotationPropertiesDescriptor(new RTPropertiesActionDelegator()));

		// The copy-constructor property applies to the passive class but not to the capsule, and
		// overrideFunction does not apply to a class at all.
		assertTrue(service.isApplied(passive, "C++", general, copy));
		assertFalse(service.isApplied(capsule, "C++", general, copy));
		assertFalse(service.isApplied(passive, "C++", general, CppAnnotationProperties.overrideFunction.getId()));
		// Before any set, the value is the property default, Boolean.FALSE.
		assertEquals(Boolean.FALSE, service.getValue("C++", passive, general, copy));
		service.setValue("C++", passive, general, copy, Boolean.TRUE);
		assertEquals(Boolean.TRUE, service.getValue("C++", passive, general, copy));
		// The value is persisted as the string "true" under the property's annotation key, in the
		// "com.hcl.xtools.properties" annotation source.
		assertEquals("true", AnnotationUtilities.getValue(passive, "com.hcl.xtools.properties", key));
		assertTrue(service.isOverridden(passive, "C++", general));
		// Resetting the group brings the value back to FALSE and clears the overridden state.
		service.applyDefaults(passive, "C++", general);
		assertEquals(Boolean.FALSE, service.getValue("C++", passive, general, copy));
		assertFalse(service.isOverridden(passive, "C++", general));
		// Setting the property on the capsule, where it does not apply, stores nothing: getValue
		// returns null and no annotation is written.
		service.setValue("C++", capsule, general, copy, Boolean.TRUE);
		assertNull(service.getValue("C++", capsule, general, copy));
		assertNull(AnnotationUtilities.getValue(capsule, "com.hcl.xtools.properties", key));
	}
}
