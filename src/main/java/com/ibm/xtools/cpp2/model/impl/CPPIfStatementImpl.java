package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPIfStatement;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPStatement;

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
 * An implementation of the model object '<em><b>CPP If Statement</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPIfStatementImpl#getConditionals <em>Conditionals</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPIfStatementImpl#getElse <em>Else</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPIfStatementImpl extends CPPStatementImpl implements CPPIfStatement {
	/**
	 * The cached value of the '{@link #getConditionals() <em>Conditionals</em>}' containment reference list.
	 * @see #getConditionals()
	 */
	protected EList<CPPConditional> conditionals;

	/**
	 * The cached value of the '{@link #getElse() <em>Else</em>}' reference.
	 * @see #getElse()
	 */
	protected CPPStatement else_;

	protected CPPIfStatementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_IF_STATEMENT;
	}

	@Override
	public EList<CPPConditional> getConditionals() {
		if (conditionals == null) {
			conditionals = new EObjectContainmentEList<CPPConditional>(CPPConditional.class, this, 4);
		}
		return conditionals;
	}

	@Override
	public CPPStatement getElse() {
		if (else_ != null && else_.eIsProxy()) {
			InternalEObject oldElse = (InternalEObject)else_;
			else_ = (CPPStatement)eResolveProxy(oldElse);
			if (else_ != oldElse) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 5, oldElse, else_));
			}
		}
		return else_;
	}

	public CPPStatement basicGetElse() {
		return else_;
	}

	@Override
	public void setElse(CPPStatement newElse) {
		CPPStatement oldElse = else_;
		else_ = newElse;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldElse, else_));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 4: // conditionals
				return ((InternalEList<?>)getConditionals()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // conditionals
				return getConditionals();
			case 5: // else
				if (resolve) return getElse();
				return basicGetElse();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // conditionals
				getConditionals().clear();
				getConditionals().addAll((Collection<? extends CPPConditional>)newValue);
				return;
			case 5: // else
				setElse((CPPStatement)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // conditionals
				getConditionals().clear();
				return;
			case 5: // else
				setElse((CPPStatement)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // conditionals
				return conditionals != null && !conditionals.isEmpty();
			case 5: // else
				return else_ != null;
		}
		return super.eIsSet(featureID);
	}

} //CPPIfStatementImpl
