/*
 * Stand-in for RSA's com.ibm.xtools.umlnotation.UmlnotationPackage (IBM, not served by a
 * registry): the UML diagram class, a notation Diagram (see NotationPackage).
 */
package com.ibm.xtools.umlnotation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.NotationPackage;

public class UmlnotationPackage extends EPackageImpl {

	public static final String eNS_URI = "http://www.ibm.com/xtools/1.5.3/Umlnotation"; //$NON-NLS-1$

	public static final UmlnotationPackage eINSTANCE = new UmlnotationPackage();

	private final EClass umlDiagram;

	private UmlnotationPackage() {
		setName("umlnotation"); //$NON-NLS-1$
		setNsPrefix("umlnotation"); //$NON-NLS-1$
		setNsURI(eNS_URI);
		umlDiagram = EcoreFactory.eINSTANCE.createEClass();
		umlDiagram.setName("UMLDiagram"); //$NON-NLS-1$
		umlDiagram.getESuperTypes().add(NotationPackage.eINSTANCE.getDiagram());
		getEClassifiers().add(umlDiagram);
		// This factory answers any EClass with a notation Diagram carrying that class, unlike an
		// EMF-generated factory, which throws IllegalArgumentException for classes it doesn't
		// define.
		setEFactoryInstance(new EFactoryImpl() {
			public EObject create(EClass eClass) {
				InternalEObject diagram = (InternalEObject) NotationFactory.eINSTANCE.createDiagram();
				diagram.eSetClass(eClass);
				return diagram;
			}
		});
		EPackage.Registry.INSTANCE.put(eNS_URI, this);
	}

	public EClass getUMLDiagram() {
		return umlDiagram;
	}
}
