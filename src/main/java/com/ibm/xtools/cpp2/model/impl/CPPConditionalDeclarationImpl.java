package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPConditionalDeclaration;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate;
import com.ibm.xtools.cpp2.model.CPPPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Conditional Declaration</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPConditionalDeclarationImpl#getAlternates <em>Alternates</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPConditionalDeclarationImpl extends CPPDeclarationImpl implements CPPConditionalDeclaration {
	/**
	 * The cached value of the '{@link #getAlternates() <em>Alternates</em>}' containment reference list.
	 * @see #getAlternates()
	 */
	protected EList<CPPConditionalDeclarationAlternate> alternates;

	protected CPPConditionalDeclarationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_CONDITIONAL_DECLARATION;
	}

	@Override
	public EList<CPPConditionalDeclarationAlternate> getAlternates() {
		if (alternates == null) {
			alternates = new EObjectContainmentEList<CPPConditionalDeclarationAlternate>(CPPConditionalDeclarationAlternate.class, this, 10);
		}
		return alternates;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 10: // alternates
				return ((InternalEList<?>)getAlternates()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 10: // alternates
				return getAlternates();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 10: // alternates
				getAlternates().clear();
				getAlternates().addAll((Collection<? extends CPPConditionalDeclarationAlternate>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 10: // alternates
				getAlternates().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 10: // alternates
				return alternates != null && !alternates.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //CPPConditionalDeclarationImpl
