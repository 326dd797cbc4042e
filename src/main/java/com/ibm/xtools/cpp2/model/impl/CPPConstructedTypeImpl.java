package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPConstructedType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Constructed Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPConstructedTypeImpl#getBasicType <em>Basic Type</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public abstract class CPPConstructedTypeImpl extends CPPDataTypeImpl implements CPPConstructedType {
	/**
	 * The cached value of the '{@link #getBasicType() <em>Basic Type</em>}' reference.
	 * @see #getBasicType()
	 */
	protected CPPDataType basicType;

	protected CPPConstructedTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_CONSTRUCTED_TYPE;
	}

	@Override
	public CPPDataType getBasicType() {
		if (basicType != null && basicType.eIsProxy()) {
			InternalEObject oldBasicType = (InternalEObject)basicType;
			basicType = (CPPDataType)eResolveProxy(oldBasicType);
			if (basicType != oldBasicType) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 6, oldBasicType, basicType));
			}
		}
		return basicType;
	}

	public CPPDataType basicGetBasicType() {
		return basicType;
	}

	@Override
	public void setBasicType(CPPDataType newBasicType) {
		CPPDataType oldBasicType = basicType;
		basicType = newBasicType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldBasicType, basicType));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 6: // basicType
				if (resolve) return getBasicType();
				return basicGetBasicType();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 6: // basicType
				setBasicType((CPPDataType)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 6: // basicType
				setBasicType((CPPDataType)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 6: // basicType
				return basicType != null;
		}
		return super.eIsSet(featureID);
	}

} //CPPConstructedTypeImpl
