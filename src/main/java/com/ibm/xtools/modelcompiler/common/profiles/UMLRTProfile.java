package com.ibm.xtools.modelcompiler.common.profiles;

import com.ibm.xtools.modelcompiler.common.utils.redef.RedefUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Queries on the UML-RT profile ({@link RTEProfilesLocator#UMLRealTime}):
 * the stereotypes applied to an element and the values they hold. A value
 * that a redefining element does not set is read from the element it
 * redefines.
 */
public final class UMLRTProfile {

	public static final String RT_PORT = "UMLRealTime::RTPort"; //$NON-NLS-1$

	public static final String CAPSULE_PART = "UMLRealTime::CapsulePart"; //$NON-NLS-1$

	private UMLRTProfile() {
	}

	/**
	 * @param element
	 *            a UML element
	 * @param qualifiedName
	 *            qualified name of a stereotype, e.g. "UMLRealTime::Capsule"
	 * @return the stereotype of that name applied to the element, or null
	 */
	public static Stereotype getAppliedStereotype(Element element, String qualifiedName) {
		return element.getAppliedStereotype(qualifiedName);
	}

	public static boolean hasAppliedStereotype(Element element, String qualifiedName) {
		return getAppliedStereotype(element, qualifiedName) != null;
	}

	/**
	 * @return the value of the stereotype property on the element, or null if
	 *         the stereotype is not applied
	 */
	public static Object getProperty(Element element, String qualifiedName, String propertyName) {
		return RedefUtil.getStereotypeValue(element, element, qualifiedName, propertyName);
	}

	/**
	 * UML2 3.1 has no Port::isConjugated; the RTPort stereotype keeps it.
	 */
	public static boolean isConjugated(Port port) {
		return Boolean.TRUE.equals(getProperty(port, RT_PORT, "isConjugated")); //$NON-NLS-1$
	}

	public static boolean isWired(Port port) {
		return Boolean.TRUE.equals(getProperty(port, RT_PORT, "isWired")); //$NON-NLS-1$
	}

	public static boolean isPublish(Port port) {
		return Boolean.TRUE.equals(getProperty(port, RT_PORT, "isPublish")); //$NON-NLS-1$
	}

	public static boolean isNotification(Port port, EObject contextHint) {
		return Boolean.TRUE.equals(RedefUtil.getStereotypeValue(port, contextHint, RT_PORT, "isNotification")); //$NON-NLS-1$
	}

	public static String getRegistration(Port port, EObject contextHint) {
		return (String) RedefUtil.getStereotypeValue(port, contextHint, RT_PORT, "registration"); //$NON-NLS-1$
	}

	public static String getRegistrationOverride(Port port, EObject contextHint) {
		return (String) RedefUtil.getStereotypeValue(port, contextHint, RT_PORT, "registrationOverride"); //$NON-NLS-1$
	}

	public static boolean isSubstitutable(Property part) {
		return Boolean.TRUE.equals(getProperty(part, CAPSULE_PART, "isSubstitutable")); //$NON-NLS-1$
	}
}
