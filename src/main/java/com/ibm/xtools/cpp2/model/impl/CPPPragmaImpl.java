package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPPragma;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Pragma</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPPragmaImpl#getDirective <em>Directive</em>}</li>
 * </ul>
 * </p>
 *
 */
public class CPPPragmaImpl extends CPPDeclarationImpl implements CPPPragma {
	/**
	 * The default value of the '{@link #getDirective() <em>Directive</em>}' attribute.
	 * @see #getDirective()
	 */
	protected static final String DIRECTIVE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDirective() <em>Directive</em>}' attribute.
	 * @see #getDirective()
	 */
	protected String directive = DIRECTIVE_EDEFAULT;

	protected CPPPragmaImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_PRAGMA;
	}

	@Override
	public String getDirective() {
		return directive;
	}

	@Override
	public void setDirective(String newDirective) {
		String oldDirective = directive;
		directive = newDirective;
		// The event carries the old and new value under feature ID 10, the same ID the reflective
		// switches below use, so listeners can match it to the directive attribute.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldDirective, directive));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 10:
				return getDirective();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 10:
				setDirective((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 10:
				// Unsetting writes the null default back through the setter, so a SET notification
				// still fires and eIsSet then reports false.
				setDirective(DIRECTIVE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 10:
				// Because the default is null, this reduces to directive != null: an empty string
				// counts as set, and only null counts as unset.
				return DIRECTIVE_EDEFAULT == null ? directive != null : !DIRECTIVE_EDEFAULT.equals(directive);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form without the directive, because its attribute
		// values are not loaded.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (directive: ");
		result.append(directive);
		result.append(')');
		return result.toString();
	}

} //CPPPragmaImpl
