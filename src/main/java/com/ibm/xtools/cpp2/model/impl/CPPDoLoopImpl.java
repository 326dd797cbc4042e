package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDoLoop;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPStatement;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Do Loop</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDoLoopImpl#getBody <em>Body</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDoLoopImpl#getCondition <em>Condition</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPDoLoopImpl extends CPPStatementImpl implements CPPDoLoop {
	/**
	 * The cached value of the '{@link #getBody() <em>Body</em>}' reference.
	 * @see #getBody()
	 */
	protected CPPStatement body;

	/**
	 * The cached value of the '{@link #getCondition() <em>Condition</em>}' reference.
	 * @see #getCondition()
	 */
	protected CPPExpression condition;

	protected CPPDoLoopImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_DO_LOOP;
	}

	@Override
	public CPPStatement getBody() {
		if (body != null && body.eIsProxy()) {
			InternalEObject oldBody = (InternalEObject)body;
			body = (CPPStatement)eResolveProxy(oldBody);
			if (body != oldBody) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 4, oldBody, body));
			}
		}
		return body;
	}

	public CPPStatement basicGetBody() {
		return body;
	}

	@Override
	public void setBody(CPPStatement newBody) {
		CPPStatement oldBody = body;
		body = newBody;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldBody, body));
	}

	@Override
	public CPPExpression getCondition() {
		if (condition != null && condition.eIsProxy()) {
			InternalEObject oldCondition = (InternalEObject)condition;
			condition = (CPPExpression)eResolveProxy(oldCondition);
			if (condition != oldCondition) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 5, oldCondition, condition));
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
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldCondition, condition));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // body
				if (resolve) return getBody();
				return basicGetBody();
			case 5: // condition
				if (resolve) return getCondition();
				return basicGetCondition();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // body
				setBody((CPPStatement)newValue);
				return;
			case 5: // condition
				setCondition((CPPExpression)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // body
				setBody((CPPStatement)null);
				return;
			case 5: // condition
				setCondition((CPPExpression)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // body
				return body != null;
			case 5: // condition
				return condition != null;
		}
		return super.eIsSet(featureID);
	}

} //CPPDoLoopImpl
