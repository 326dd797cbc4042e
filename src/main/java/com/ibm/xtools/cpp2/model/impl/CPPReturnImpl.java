/*
 * Models a C++ return statement whose value is a reference to an expression that is not contained
 * in it. getValue resolves a proxy when it is first read, stores the resolved object and sends a
 * RESOLVE notification. basicGetValue returns the raw field without resolving it. The reflective
 * methods map feature ID 4 to these accessors and pass all other IDs to CPPStatementImpl.
 */
package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPReturn;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Return</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPReturnImpl#getValue <em>Value</em>}</li>
 * </ul>
 * </p>
 *
 */
public class CPPReturnImpl extends CPPStatementImpl implements CPPReturn {
	/**
	 * The cached value of the '{@link #getValue() <em>Value</em>}' reference.
	 * @see #getValue()
	 */
	protected CPPExpression value;

	protected CPPReturnImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_RETURN;
	}

	@Override
	public CPPExpression getValue() {
		if (value != null && value.eIsProxy()) {
			InternalEObject oldValue = (InternalEObject)value;
			value = (CPPExpression)eResolveProxy(oldValue);
			// A RESOLVE event is sent only when resolution returned a different object; if
			// eResolveProxy returns the same proxy, nothing is announced.
			if (value != oldValue) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 4, oldValue, value));
			}
		}
		return value;
	}

	/**
	 * Returns the field as it is, so the result may still be an unresolved proxy; eGet uses it
	 * when the caller passes resolve=false.
	 */
	public CPPExpression basicGetValue() {
		return value;
	}

	@Override
	public void setValue(CPPExpression newValue) {
		CPPExpression oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldValue, value));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4:
				if (resolve) return getValue();
				return basicGetValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4:
				setValue((CPPExpression)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4:
				// Unset is the same as setting null, so listeners get an ordinary SET notification
				// rather than an UNSET one.
				setValue((CPPExpression)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4:
				// Checks the raw field without resolving it, so an unresolved proxy still counts
				// as set.
				return value != null;
		}
		return super.eIsSet(featureID);
	}

} //CPPReturnImpl
