package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Template Instantiation</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPTemplateInstantiationImpl#getTemplateActuals <em>Template Actuals</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPTemplateInstantiationImpl extends CPPConstructedTypeImpl implements CPPTemplateInstantiation {
	/**
	 * The cached value of the '{@link #getTemplateActuals() <em>Template Actuals</em>}' containment reference list.
	 * @see #getTemplateActuals()
	 */
	protected EList<CPPTemplateParameterBinding> templateActuals;

	protected CPPTemplateInstantiationImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_TEMPLATE_INSTANTIATION;
	}

	@Override
	public EList<CPPTemplateParameterBinding> getTemplateActuals() {
		if (templateActuals == null) {
			templateActuals = new EObjectContainmentEList<CPPTemplateParameterBinding>(CPPTemplateParameterBinding.class, this, 7);
		}
		return templateActuals;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 7: // templateActuals
				return ((InternalEList<?>)getTemplateActuals()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7: // templateActuals
				return getTemplateActuals();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7: // templateActuals
				getTemplateActuals().clear();
				getTemplateActuals().addAll((Collection<? extends CPPTemplateParameterBinding>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7: // templateActuals
				getTemplateActuals().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7: // templateActuals
				return templateActuals != null && !templateActuals.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //CPPTemplateInstantiationImpl
