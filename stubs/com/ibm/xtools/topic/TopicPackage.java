/*
 * Stand-in for RSA's topic query model, the Ecore package of com.ibm.xtools.topic (IBM, not
 * served by a registry): the part that publishing reads, so that topic diagrams (.tpx) load:
 * TopicQuery (description). Its instances are made by the package's factory with EMF reflection.
 */
package com.ibm.xtools.topic;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class TopicPackage extends EPackageImpl {

	public static final String eNS_URI = "http:///com/ibm/xtools/topic.ecore"; //$NON-NLS-1$

	public static final TopicPackage eINSTANCE = new TopicPackage();

	private final EClass topicQuery;

	private TopicPackage() {
		setName("topic"); //$NON-NLS-1$
		setNsPrefix("topic"); //$NON-NLS-1$
		setNsURI(eNS_URI);
		topicQuery = EcoreFactory.eINSTANCE.createEClass();
		topicQuery.setName("TopicQuery"); //$NON-NLS-1$
		topicQuery.setInstanceClass(TopicQuery.class);
		getEClassifiers().add(topicQuery);
		EAttribute description = EcoreFactory.eINSTANCE.createEAttribute();
		description.setName("description"); //$NON-NLS-1$
		description.setEType(EcorePackage.Literals.ESTRING);
		topicQuery.getEStructuralFeatures().add(description);
		setEFactoryInstance(new EFactoryImpl() {
			public EObject create(EClass eClass) {
				return eClass == topicQuery ? new TopicQueryImpl(eClass) : super.create(eClass);
			}
		});
		EPackage.Registry.INSTANCE.put(eNS_URI, this);
	}

	static class TopicQueryImpl extends DynamicEObjectImpl implements TopicQuery {

		TopicQueryImpl(EClass eClass) {
			super(eClass);
		}

		public String getDescription() {
			return (String) eGet(eClass().getEStructuralFeature("description")); //$NON-NLS-1$
		}
	}
}
