package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Part Initializer</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPPartInitializerImpl#getPartName <em>Part Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPPartInitializerImpl#getActuals <em>Actuals</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPPartInitializerImpl extends CPPNodeImpl implements CPPPartInitializer {
	/**
	 * The default value of the '{@link #getPartName() <em>Part Name</em>}' attribute.
	 * @see #getPartName()
	 */
	protected static final String PART_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPartName() <em>Part Name</em>}' attribute.
	 * @see #getPartName()
	 */
	protected String partName = PART_NAME_EDEFAULT;

	/**
	 * The cached value of the '{@link #getActuals() <em>Actuals</em>}' reference list.
	 * @see #getActuals()
	 */
	protected EList<CPPExpression> actuals;

	protected CPPPartInitializerImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_PART_INITIALIZER;
	}

	@Override
	public String getPartName() {
		return partName;
	}

	@Override
	public void setPartName(String newPartName) {
		String oldPartName = partName;
		partName = newPartName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldPartName, partName));
	}

	@Override
	public EList<CPPExpression> getActuals() {
		if (actuals == null) {
			actuals = new EObjectResolvingEList<CPPExpression>(CPPExpression.class, this, 5) { // shared (cached) elements may appear more than once
				private static final long serialVersionUID = 1L; @Override protected boolean isUnique() { return false; } };
		}
		return actuals;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // partName
				return getPartName();
			case 5: // actuals
				return getActuals();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // partName
				setPartName((String)newValue);
				return;
			case 5: // actuals
				getActuals().clear();
				getActuals().addAll((Collection<? extends CPPExpression>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // partName
				setPartName(PART_NAME_EDEFAULT);
				return;
			case 5: // actuals
				getActuals().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // partName
				return PART_NAME_EDEFAULT == null ? partName != null : !PART_NAME_EDEFAULT.equals(partName);
			case 5: // actuals
				return actuals != null && !actuals.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (partName: ");
		result.append(partName);
		result.append(')');
		return result.toString();
	}

} //CPPPartInitializerImpl
