package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBaseInitializer;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPUserCode;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Constructor</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPConstructorImpl#getBaseInitializers <em>Base Initializers</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPConstructorImpl#getPartInitializers <em>Part Initializers</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPConstructorImpl#getRawInitializer <em>Raw Initializer</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPConstructorImpl extends CPPFunctionImpl implements CPPConstructor {
	/**
	 * The cached value of the '{@link #getBaseInitializers() <em>Base Initializers</em>}' containment reference list.
	 * @see #getBaseInitializers()
	 */
	protected EList<CPPBaseInitializer> baseInitializers;

	/**
	 * The cached value of the '{@link #getPartInitializers() <em>Part Initializers</em>}' containment reference list.
	 * @see #getPartInitializers()
	 */
	protected EList<CPPPartInitializer> partInitializers;

	/**
	 * The cached value of the '{@link #getRawInitializer() <em>Raw Initializer</em>}' reference.
	 * @see #getRawInitializer()
	 */
	protected CPPUserCode rawInitializer;

	protected CPPConstructorImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_CONSTRUCTOR;
	}

	@Override
	public EList<CPPBaseInitializer> getBaseInitializers() {
		if (baseInitializers == null) {
			baseInitializers = new EObjectContainmentEList<CPPBaseInitializer>(CPPBaseInitializer.class, this, 33);
		}
		return baseInitializers;
	}

	@Override
	public EList<CPPPartInitializer> getPartInitializers() {
		if (partInitializers == null) {
			partInitializers = new EObjectContainmentEList<CPPPartInitializer>(CPPPartInitializer.class, this, 34);
		}
		return partInitializers;
	}

	@Override
	public CPPUserCode getRawInitializer() {
		if (rawInitializer != null && rawInitializer.eIsProxy()) {
			InternalEObject oldRawInitializer = (InternalEObject)rawInitializer;
			rawInitializer = (CPPUserCode)eResolveProxy(oldRawInitializer);
			if (rawInitializer != oldRawInitializer) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 35, oldRawInitializer, rawInitializer));
			}
		}
		return rawInitializer;
	}

	public CPPUserCode basicGetRawInitializer() {
		return rawInitializer;
	}

	@Override
	public void setRawInitializer(CPPUserCode newRawInitializer) {
		CPPUserCode oldRawInitializer = rawInitializer;
		rawInitializer = newRawInitializer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 35, oldRawInitializer, rawInitializer));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 33: // baseInitializers
				return ((InternalEList<?>)getBaseInitializers()).basicRemove(otherEnd, msgs);
			case 34: // partInitializers
				return ((InternalEList<?>)getPartInitializers()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 33: // baseInitializers
				return getBaseInitializers();
			case 34: // partInitializers
				return getPartInitializers();
			case 35: // rawInitializer
				if (resolve) return getRawInitializer();
				return basicGetRawInitializer();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 33: // baseInitializers
				getBaseInitializers().clear();
				getBaseInitializers().addAll((Collection<? extends CPPBaseInitializer>)newValue);
				return;
			case 34: // partInitializers
				getPartInitializers().clear();
				getPartInitializers().addAll((Collection<? extends CPPPartInitializer>)newValue);
				return;
			case 35: // rawInitializer
				setRawInitializer((CPPUserCode)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 33: // baseInitializers
				getBaseInitializers().clear();
				return;
			case 34: // partInitializers
				getPartInitializers().clear();
				return;
			case 35: // rawInitializer
				setRawInitializer((CPPUserCode)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 33: // baseInitializers
				return baseInitializers != null && !baseInitializers.isEmpty();
			case 34: // partInitializers
				return partInitializers != null && !partInitializers.isEmpty();
			case 35: // rawInitializer
				return rawInitializer != null;
		}
		return super.eIsSet(featureID);
	}

} //CPPConstructorImpl
