package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPTernary;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Ternary</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPTernaryImpl#getCondition <em>Condition</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPTernaryImpl#getTrue <em>True</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPTernaryImpl#getFalse <em>False</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPTernaryImpl extends CPPExpressionImpl implements CPPTernary {
	/**
	 * The cached value of the '{@link #getCondition() <em>Condition</em>}' reference.
	 * @see #getCondition()
	 */
	protected CPPExpression condition;

	/**
	 * The cached value of the '{@link #getTrue() <em>True</em>}' reference.
	 * @see #getTrue()
	 */
	protected CPPExpression true_;

	/**
	 * The cached value of the '{@link #getFalse() <em>False</em>}' reference.
	 * @see #getFalse()
	 */
	protected CPPExpression false_;

	protected CPPTernaryImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_TERNARY;
	}

	@Override
	public CPPExpression getCondition() {
		if (condition != null && condition.eIsProxy()) {
			InternalEObject oldCondition = (InternalEObject)condition;
			condition = (CPPExpression)eResolveProxy(oldCondition);
			if (condition != oldCondition) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 4, oldCondition, condition));
			}
		}
		return condition;
	}

	public CPPExpression basicGetCondition() {
		return condition;
	}

	@Override
	public void setCondition(CPPExpression newCondition) {
		CPPExpression oldCondition = condition;
		condition = newCondition;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldCondition, condition));
	}

	@Override
	public CPPExpression getTrue() {
		if (true_ != null && true_.eIsProxy()) {
			InternalEObject oldTrue = (InternalEObject)true_;
			true_ = (CPPExpression)eResolveProxy(oldTrue);
			if (true_ != oldTrue) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 5, oldTrue, true_));
			}
		}
		return true_;
	}

	public CPPExpression basicGetTrue() {
		return true_;
	}

	@Override
	public void setTrue(CPPExpression newTrue) {
		CPPExpression oldTrue = true_;
		true_ = newTrue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldTrue, true_));
	}

	@Override
	public CPPExpression getFalse() {
		if (false_ != null && false_.eIsProxy()) {
			InternalEObject oldFalse = (InternalEObject)false_;
			false_ = (CPPExpression)eResolveProxy(oldFalse);
			if (false_ != oldFalse) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 6, oldFalse, false_));
			}
		}
		return false_;
	}

	public CPPExpression basicGetFalse() {
		return false_;
	}

	@Override
	public void setFalse(CPPExpression newFalse) {
		CPPExpression oldFalse = false_;
		false_ = newFalse;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldFalse, false_));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // condition
				if (resolve) return getCondition();
				return basicGetCondition();
			case 5: // true
				if (resolve) return getTrue();
				return basicGetTrue();
			case 6: // false
				if (resolve) return getFalse();
				return basicGetFalse();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // condition
				setCondition((CPPExpression)newValue);
				return;
			case 5: // true
				setTrue((CPPExpression)newValue);
				return;
			case 6: // false
				setFalse((CPPExpression)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // condition
				setCondition((CPPExpression)null);
				return;
			case 5: // true
				setTrue((CPPExpression)null);
				return;
			case 6: // false
				setFalse((CPPExpression)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // condition
				return condition != null;
			case 5: // true
				return true_ != null;
			case 6: // false
				return false_ != null;
		}
		return super.eIsSet(featureID);
	}

} //CPPTernaryImpl
