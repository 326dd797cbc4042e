/*
 * Stand-in for GMF notation's org.eclipse.gmf.runtime.notation.NotationPackage (not served by a
 * registry): the part of the notation metamodel that publishing reads, so that models holding
 * diagrams load: Diagram (name, type, element, styles) and the styles, DescriptionStyle among
 * them (description). Its instances are made by the package's factory with EMF reflection.
 */
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class NotationPackage extends EPackageImpl {

	public static final String eNS_URI = "http://www.eclipse.org/gmf/runtime/1.0.2/notation"; //$NON-NLS-1$

	public static final NotationPackage eINSTANCE = new NotationPackage();

	private final EClass style, descriptionStyle, diagram;

	private NotationPackage() {
		setName("notation"); //$NON-NLS-1$
		setNsPrefix("notation"); //$NON-NLS-1$
		setNsURI(eNS_URI);
		style = newClass("Style", null, true); //$NON-NLS-1$
		descriptionStyle = newClass("DescriptionStyle", DescriptionStyle.class, false); //$NON-NLS-1$
		descriptionStyle.getESuperTypes().add(style);
		newAttribute(descriptionStyle, "description"); //$NON-NLS-1$
		diagram = newClass("Diagram", Diagram.class, false); //$NON-NLS-1$
		newAttribute(diagram, "name"); //$NON-NLS-1$
		newAttribute(diagram, "type"); //$NON-NLS-1$
		newReference(diagram, "element", EcorePackage.Literals.EOBJECT, false, false); //$NON-NLS-1$
		newReference(diagram, "styles", style, true, true); //$NON-NLS-1$
		setEFactoryInstance(new NotationFactory());
		EPackage.Registry.INSTANCE.put(eNS_URI, this);
	}

	public EClass getDiagram() {
		return diagram;
	}

	public EClass getDescriptionStyle() {
		return descriptionStyle;
	}

	EClass newClass(String name, Class<?> instanceClass, boolean isAbstract) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setAbstract(isAbstract);
		if (instanceClass != null) {
			eClass.setInstanceClass(instanceClass);
		}
		getEClassifiers().add(eClass);
		return eClass;
	}

	static void newAttribute(EClass owner, String name) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		owner.getEStructuralFeatures().add(attribute);
	}

	static void newReference(EClass owner, String name, EClass type, boolean containment, boolean many) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(containment);
		reference.setUpperBound(many ? -1 : 1);
		owner.getEStructuralFeatures().add(reference);
	}

	/**
	 * Makes the diagrams and styles of this package (and of packages that extend Diagram).
	 */
	public static class NotationFactory extends EFactoryImpl {

		public EObject create(EClass eClass) {
			if (eINSTANCE.getDiagram().isSuperTypeOf(eClass)) {
				return new DiagramImpl(eClass);
			}
			if (eClass == eINSTANCE.getDescriptionStyle()) {
				return new DescriptionStyleImpl(eClass);
			}
			return super.create(eClass);
		}
	}

	static class DiagramImpl extends DynamicEObjectImpl implements Diagram {

		DiagramImpl(EClass eClass) {
			super(eClass);
		}

		public String getName() {
			return (String) eGet(eClass().getEStructuralFeature("name")); //$NON-NLS-1$
		}

		public String getType() {
			return (String) eGet(eClass().getEStructuralFeature("type")); //$NON-NLS-1$
		}

		public EObject getStyle(EClass eClass) {
			for (Object style : (java.util.List<?>) eGet(eClass().getEStructuralFeature("styles"))) { //$NON-NLS-1$
				if (eClass.isInstance(style)) {
					return (EObject) style;
				}
			}
			return null;
		}
	}

	static class DescriptionStyleImpl extends DynamicEObjectImpl implements DescriptionStyle {

		DescriptionStyleImpl(EClass eClass) {
			super(eClass);
		}

		public String getDescription() {
			return (String) eGet(eClass().getEStructuralFeature("description")); //$NON-NLS-1$
		}
	}
}
