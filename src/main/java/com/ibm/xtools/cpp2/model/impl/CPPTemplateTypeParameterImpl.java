package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter;
import com.ibm.xtools.cpp2.model.CPPUserDefinedType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Template Type Parameter</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPTemplateTypeParameterImpl#getDefaultType <em>Default Type</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPTemplateTypeParameterImpl extends CPPTemplateParameterImpl implements CPPTemplateTypeParameter {
	/**
	 * The cached value of the '{@link #getDefaultType() <em>Default Type</em>}' reference.
	 * @see #getDefaultType()
	 */
	protected CPPDataType defaultType;

	protected CPPTemplateTypeParameterImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_TEMPLATE_TYPE_PARAMETER;
	}

	@Override
	public CPPDataType getDefaultType() {
		if (defaultType != null && defaultType.eIsProxy()) {
			InternalEObject oldDefaultType = (InternalEObject)defaultType;
			defaultType = (CPPDataType)eResolveProxy(oldDefaultType);
			if (defaultType != oldDefaultType) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 6, oldDefaultType, defaultType));
			}
		}
		return defaultType;
	}

	public CPPDataType basicGetDefaultType() {
		return defaultType;
	}

	@Override
	public void setDefaultType(CPPDataType newDefaultType) {
		CPPDataType oldDefaultType = defaultType;
		defaultType = newDefaultType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldDefaultType, defaultType));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 6: // defaultType
				if (resolve) return getDefaultType();
				return basicGetDefaultType();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 6: // defaultType
				setDefaultType((CPPDataType)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 6: // defaultType
				setDefaultType((CPPDataType)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 6: // defaultType
				return defaultType != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == CPPDataType.class) {
			switch (derivedFeatureID) {
				default: return -1;
			}
		}
		if (baseClass == CPPUserDefinedType.class) {
			switch (derivedFeatureID) {
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == CPPDataType.class) {
			switch (baseFeatureID) {
				default: return -1;
			}
		}
		if (baseClass == CPPUserDefinedType.class) {
			switch (baseFeatureID) {
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

} //CPPTemplateTypeParameterImpl
