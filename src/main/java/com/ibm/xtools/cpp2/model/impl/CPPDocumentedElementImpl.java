package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDocumentedElement;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Documented Element</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDocumentedElementImpl#getHeaderDocumentation <em>Header Documentation</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDocumentedElementImpl#getBodyDocumentation <em>Body Documentation</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public abstract class CPPDocumentedElementImpl extends EObjectImpl implements CPPDocumentedElement {
	/**
	 * The default value of the '{@link #getHeaderDocumentation() <em>Header Documentation</em>}' attribute.
	 * @see #getHeaderDocumentation()
	 */
	protected static final String HEADER_DOCUMENTATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHeaderDocumentation() <em>Header Documentation</em>}' attribute.
	 * @see #getHeaderDocumentation()
	 */
	protected String headerDocumentation = HEADER_DOCUMENTATION_EDEFAULT;

	/**
	 * The default value of the '{@link #getBodyDocumentation() <em>Body Documentation</em>}' attribute.
	 * @see #getBodyDocumentation()
	 */
	protected static final String BODY_DOCUMENTATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBodyDocumentation() <em>Body Documentation</em>}' attribute.
	 * @see #getBodyDocumentation()
	 */
	protected String bodyDocumentation = BODY_DOCUMENTATION_EDEFAULT;

	protected CPPDocumentedElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_DOCUMENTED_ELEMENT;
	}

	@Override
	public String getHeaderDocumentation() {
		return headerDocumentation;
	}

	@Override
	public void setHeaderDocumentation(String newHeaderDocumentation) {
		String oldHeaderDocumentation = headerDocumentation;
		headerDocumentation = newHeaderDocumentation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldHeaderDocumentation, headerDocumentation));
	}

	@Override
	public String getBodyDocumentation() {
		return bodyDocumentation;
	}

	@Override
	public void setBodyDocumentation(String newBodyDocumentation) {
		String oldBodyDocumentation = bodyDocumentation;
		bodyDocumentation = newBodyDocumentation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldBodyDocumentation, bodyDocumentation));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0: // headerDocumentation
				return getHeaderDocumentation();
			case 1: // bodyDocumentation
				return getBodyDocumentation();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0: // headerDocumentation
				setHeaderDocumentation((String)newValue);
				return;
			case 1: // bodyDocumentation
				setBodyDocumentation((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0: // headerDocumentation
				setHeaderDocumentation(HEADER_DOCUMENTATION_EDEFAULT);
				return;
			case 1: // bodyDocumentation
				setBodyDocumentation(BODY_DOCUMENTATION_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0: // headerDocumentation
				return HEADER_DOCUMENTATION_EDEFAULT == null ? headerDocumentation != null : !HEADER_DOCUMENTATION_EDEFAULT.equals(headerDocumentation);
			case 1: // bodyDocumentation
				return BODY_DOCUMENTATION_EDEFAULT == null ? bodyDocumentation != null : !BODY_DOCUMENTATION_EDEFAULT.equals(bodyDocumentation);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (headerDocumentation: ");
		result.append(headerDocumentation);
		result.append(", bodyDocumentation: ");
		result.append(bodyDocumentation);
		result.append(')');
		return result.toString();
	}

} //CPPDocumentedElementImpl
