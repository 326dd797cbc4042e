package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPForLoop;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP For Loop</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPForLoopImpl#getInitializer <em>Initializer</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPForLoopImpl#getIncrement <em>Increment</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPForLoopImpl extends CPPWhileLoopImpl implements CPPForLoop {
	/**
	 * The cached value of the '{@link #getInitializer() <em>Initializer</em>}' reference.
	 * @see #getInitializer()
	 */
	protected CPPExpression initializer;

	/**
	 * The cached value of the '{@link #getIncrement() <em>Increment</em>}' reference.
	 * @see #getIncrement()
	 */
	protected CPPExpression increment;

	protected CPPForLoopImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_FOR_LOOP;
	}

	@Override
	public CPPExpression getInitializer() {
		if (initializer != null && initializer.eIsProxy()) {
			InternalEObject oldInitializer = (InternalEObject)initializer;
			initializer = (CPPExpression)eResolveProxy(oldInitializer);
			if (initializer != oldInitializer) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 6, oldInitializer, initializer));
			}
		}
		return initializer;
	}

	public CPPExpression basicGetInitializer() {
		return initializer;
	}

	@Override
	public void setInitializer(CPPExpression newInitializer) {
		CPPExpression oldInitializer = initializer;
		initializer = newInitializer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldInitializer, initializer));
	}

	@Override
	public CPPExpression getIncrement() {
		if (increment != null && increment.eIsProxy()) {
			InternalEObject oldIncrement = (InternalEObject)increment;
			increment = (CPPExpression)eResolveProxy(oldIncrement);
			if (increment != oldIncrement) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 7, oldIncrement, increment));
			}
		}
		return increment;
	}

	public CPPExpression basicGetIncrement() {
		return increment;
	}

	@Override
	public void setIncrement(CPPExpression newIncrement) {
		CPPExpression oldIncrement = increment;
		increment = newIncrement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldIncrement, increment));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 6: // initializer
				if (resolve) return getInitializer();
				return basicGetInitializer();
			case 7: // increment
				if (resolve) return getIncrement();
				return basicGetIncrement();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 6: // initializer
				setInitializer((CPPExpression)newValue);
				return;
			case 7: // increment
				setIncrement((CPPExpression)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 6: // initializer
				setInitializer((CPPExpression)null);
				return;
			case 7: // increment
				setIncrement((CPPExpression)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 6: // initializer
				return initializer != null;
			case 7: // increment
				return increment != null;
		}
		return super.eIsSet(featureID);
	}

} //CPPForLoopImpl
