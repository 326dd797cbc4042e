/*
 * Builds small C++ code models through CPPFactory and checks their EMF behaviour: which references
 * contain their targets and keep them in one place, how fully qualified names join the owning
 * names with ::, and which expression and type references share their targets instead of owning
 * them. It also checks that every concrete class reads, writes and notifies each feature under the
 * feature ID its package declares. The last two checks walk the whole package reflectively, so a
 * class or feature added to the package is covered without editing the test.
 */
package com.ibm.xtools.cpp2.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;

/**
 * The C++ code model as the generator builds it: containment, fully qualified names,
 * shared expressions and types, and the feature IDs of the implementation classes.
 */
class CPPModelTest {

	private final CPPFactory factory = CPPFactory.eINSTANCE;

	@Test
	void sourceFileHoldsNamespaceClassAndMembers() {
		CPPSourceFile file = factory.createCPPSourceFile();
		file.setName("Shapes");
		CPPNamespace ns = factory.createCPPNamespace();
		ns.setName("geo");
		// Setting the namespace's source file also adds the namespace to the file's declarations,
		// since the two ends are opposites.
		ns.setSourceFile(file);
		CPPCompositeType circle = factory.createCPPCompositeType();
		circle.setName("Circle");
		circle.setNamespace(ns);
		CPPFunction area = factory.createCPPFunction();
		area.setName("area");
		area.setOwnerType(circle);
		CPPVariable radius = factory.createCPPVariable();
		radius.setName("radius");
		radius.setOwnerType(circle);

		assertEquals(List.of(ns), file.getDeclarations());
		assertEquals(List.of(circle), ns.getNamespaceMembers());
		assertEquals(List.of(area, radius), circle.getTypeMembers());
		assertSame(file, ns.eContainer());
		assertSame(circle, radius.eContainer());
		List<EObject> all = new ArrayList<>();
		file.eAllContents().forEachRemaining(all::add);
		// eAllContents walks the tree in pre-order, parents before their children and siblings in
		// list order.
		assertEquals(List.of(ns, circle, area, radius), all);
		// The source file's name is not part of the qualified name; only the namespace and the
		// owning types are.
		assertEquals("geo::Circle", circle.getFullyQualifiedName());
		assertEquals("geo::Circle::area", area.getFullyQualifiedName());
		assertEquals("geo::Circle::radius", radius.getFullyQualifiedName());

		assertTrue(area.isInHeader() && area.isInBody() && radius.isInHeader() && radius.isInBody());
		assertEquals(CPPInlineKind.NOT_INLINED, area.getInlineKind());
		assertEquals("cpp", file.getBodyExtension());
		assertEquals("h", file.getHeaderExtension());
	}

	@Test
	void settingOwnerTypeMovesDeclaration() {
		CPPSourceFile file = factory.createCPPSourceFile();
		CPPCompositeType a = factory.createCPPCompositeType();
		a.setName("A");
		CPPCompositeType b = factory.createCPPCompositeType();
		b.setName("B");
		CPPFunction f = factory.createCPPFunction();
		f.setName("f");
		f.setSourceFile(file);

		// A declaration has a single container, so giving f an owner type removes it from the file
		// and clears its source file.
		f.setOwnerType(a);
		assertTrue(file.getDeclarations().isEmpty());
		assertNull(f.getSourceFile());
		assertEquals(List.of(f), a.getTypeMembers());

		// Adding to the other type's member list sets the opposite end and takes f out of its
		// first owner.
		b.getTypeMembers().add(f);
		assertTrue(a.getTypeMembers().isEmpty());
		assertSame(b, f.getOwnerType());
		assertEquals("B::f", f.getFullyQualifiedName());

		f.setOwnerType(null);
		assertNull(f.eContainer());
		assertTrue(b.getTypeMembers().isEmpty());
	}

	@Test
	void sharedExpressionAndTypeStayUnderEveryParent() {
		CPPRawExpression zero = factory.createCPPRawExpression();
		zero.setText("0");
		CPPPrimitiveType intType = factory.createCPPPrimitiveType();
		CPPVariable count = factory.createCPPVariable();
		count.setType(intType);
		// zero is set on two parents; a containing reference would move it to the last one and
		// leave the first without it.
		count.setInitialValue(zero);
		CPPReturn ret = factory.createCPPReturn();
		ret.setValue(zero);
		CPPCompositeStatement body = factory.createCPPCompositeStatement();
		body.getBody().add(count);
		body.getBody().add(ret);
		CPPFunction f = factory.createCPPFunction();
		f.setReturnType(intType);
		f.setBody(body);

		assertSame(zero, count.getInitialValue());
		assertSame(zero, ret.getValue());
		assertSame(intType, count.getType());
		assertSame(intType, f.getReturnType());
		assertNull(zero.eContainer());
		assertNull(intType.eContainer());
		assertSame(body, count.eContainer());

		// the same holds for every expression- or type-valued feature of the package
		EClass expression = CPPPackage.Literals.CPP_EXPRESSION;
		EClass dataType = CPPPackage.Literals.CPP_DATA_TYPE;
		for (EClassifier classifier : CPPPackage.eINSTANCE.getEClassifiers()) {
			if (classifier instanceof EClass) {
				for (EReference ref : ((EClass) classifier).getEReferences()) {
					if (expression.isSuperTypeOf(ref.getEReferenceType()) || dataType.isSuperTypeOf(ref.getEReferenceType()))
						assertFalse(ref.isContainment(), classifier.getName() + "." + ref.getName());
				}
			}
		}
	}

	@Test
	void reflectiveAccessOnFunctionGoesThroughItsFeatureIds() {
		CPPFunction f = factory.createCPPFunction();
		EClass functionClass = f.eClass();
		EStructuralFeature name = CPPPackage.Literals.CPP_NAMED_NODE.getEStructuralFeature("name");
		// Inherited features get a per-class ID: name is declared on CPPNamedNode, but the
		// function class numbers it CPP_FUNCTION__NAME.
		assertEquals(CPPPackage.CPP_FUNCTION__NAME, functionClass.getFeatureID(name));

		List<Notification> seen = new ArrayList<>();
		f.eAdapters().add(new AdapterImpl() {
			@Override
			public void notifyChanged(Notification msg) {
				seen.add(msg);
			}
		});
		f.eSet(name, "run");
		assertEquals("run", f.getName());
		assertEquals("run", f.eGet(name));
		assertSame(name, seen.get(0).getFeature());
		// Asking the notification for the ID relative to CPPNamedNode maps it back to the
		// declaring class's numbering.
		assertEquals(CPPPackage.CPP_NAMED_NODE__NAME, seen.get(0).getFeatureID(CPPNamedNode.class));

		CPPTemplateTypeParameter t = factory.createCPPTemplateTypeParameter();
		t.setName("T");
		// eSet on a many-valued feature replaces the list's contents; templateFormals contains its
		// elements, so t's container becomes f.
		f.eSet(CPPPackage.Literals.CPP_TEMPLATE.getEStructuralFeature("templateFormals"), List.of(t));
		assertEquals(List.of(t), f.getTemplateFormals());
		assertSame(f, t.eContainer());
		// Template formals are not added to the qualified name.
		assertEquals("run", f.getFullyQualifiedName());

		f.getExceptions().add(factory.createCPPPrimitiveType());
		assertTrue(f.eIsSet(CPPPackage.Literals.CPP_FUNCTION__EXCEPTIONS));
	}

	/**
	 * Each implementation class notifies a change under the feature ID that the package gives
	 * the feature, for every changeable feature of every class the factory creates.
	 */
	@SuppressWarnings("unchecked")
	@Test
	void everyFeatureNotifiesUnderItsOwnId() {
		for (EClassifier classifier : CPPPackage.eINSTANCE.getEClassifiers()) {
			if (!(classifier instanceof EClass) || ((EClass) classifier).isAbstract())
				continue;
			EObject obj = EcoreUtil.create((EClass) classifier);
			List<Notification> seen = new ArrayList<>();
			obj.eAdapters().add(new AdapterImpl() {
				@Override
				public void notifyChanged(Notification msg) {
					if (msg.getNotifier() == obj)
						seen.add(msg);
				}
			});
			for (EStructuralFeature feature : obj.eClass().getEAllStructuralFeatures()) {
				// Unchangeable features cannot be set through eSet, and a derived value need not
				// read back what was written, so both are skipped.
				if (!feature.isChangeable() || feature.isDerived())
					continue;
				Object value = sampleValue(feature);
				// Many-valued features are changed by adding to the live list; a fresh object's
				// list starts empty, so the value read back is its first element.
				if (feature.isMany())
					((List<Object>) obj.eGet(feature)).add(value);
				else
					obj.eSet(feature, value);
				String where = classifier.getName() + "." + feature.getName();
				assertTrue(seen.stream().anyMatch(n -> n.getFeature() == feature), where);
				assertEquals(value, feature.isMany() ? ((List<?>) obj.eGet(feature)).get(0) : obj.eGet(feature), where);
				seen.clear();
			}
		}
	}

	/**
	 * Picks a sample value by feature type: the last literal of an enum, a new instance of the
	 * first concrete package class that fits a reference type, the negated default for a boolean,
	 * and otherwise the string x.
	 */
	private static Object sampleValue(EStructuralFeature feature) {
		EClassifier type = feature.getEType();
		if (type instanceof EEnum)
			return ((EEnum) type).getELiterals().get(((EEnum) type).getELiterals().size() - 1).getInstance();
		if (type instanceof EClass) {
			for (EClassifier c : CPPPackage.eINSTANCE.getEClassifiers())
				if (c instanceof EClass && !((EClass) c).isAbstract() && ((EClass) type).isSuperTypeOf((EClass) c))
					return EcoreUtil.create((EClass) c);
		}
		if (type.getInstanceClass() == boolean.class)
			return !(Boolean) feature.getDefaultValue();
		return "x";
	}
}
