package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBaseInitializer;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>CPP Base Initializer</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBaseInitializerImpl#getBase <em>Base</em>}</li>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBaseInitializerImpl#getActuals <em>Actuals</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPBaseInitializerImpl extends CPPNodeImpl implements CPPBaseInitializer {
    /**
     * The cached value of the '{@link #getBase() <em>Base</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getBase()
     * @generated
     * @ordered
     */
	protected CPPDataType base;

	/**
     * The cached value of the '{@link #getActuals() <em>Actuals</em>}' reference list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getActuals()
     * @generated
     * @ordered
     */
	protected EList<CPPExpression> actuals;

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	protected CPPBaseInitializerImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@Override
	protected EClass eStaticClass() {
        return CPPPackage.Literals.CPP_BASE_INITIALIZER;
    }

	/**
     * Returns the value of the '<em><b>Base</b></em>' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Base</em>' reference.
     * @see #setBase(CPPDataType)
     * @model
     * @generated
     */
	@Override
	public CPPDataType getBase() {
        if (base != null && base.eIsProxy()) {
            InternalEObject oldBase = (InternalEObject)base;
            base = (CPPDataType)eResolveProxy(oldBase);
            if (base != oldBase) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, 4, oldBase, base));
            }
        }
        return base;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Base</em>' reference.
     * @see #getBase()
     * @generated
     */
	public CPPDataType basicGetBase() {
        return base;
    }

	/**
     * Sets the value of the '{@link com.ibm.xtools.cpp2.model.CPPBaseInitializer#getBase <em>Base</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param newBase the new value of the '<em>Base</em>' reference.
     * @see #getBase()
     * @generated
     */
	@Override
	public void setBase(CPPDataType newBase) {
        CPPDataType oldBase = base;
        base = newBase;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 4, oldBase, base));
    }

	/**
     * Returns the value of the '<em><b>Actuals</b></em>' reference list.
     * The list contents are of type {@link com.ibm.xtools.cpp2.model.CPPExpression}.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Actuals</em>' reference list.
     * @model
     * @generated
     */
	@Override
	public EList<CPPExpression> getActuals() {
        if (actuals == null) {
            actuals = new EObjectResolvingEList<CPPExpression>(CPPExpression.class, this, 5) { // shared (cached) elements may appear more than once
				private static final long serialVersionUID = 1L; @Override protected boolean isUnique() { return false; } };
        }
        return actuals;
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 4: // base
                if (resolve) return getBase();
                return basicGetBase();
            case 5: // actuals
                return getActuals();
        }
        return super.eGet(featureID, resolve, coreType);
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 4: // base
                setBase((CPPDataType)newValue);
                return;
            case 5: // actuals
                getActuals().clear();
                getActuals().addAll((Collection<? extends CPPExpression>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@Override
	public void eUnset(int featureID) {
        switch (featureID) {
            case 4: // base
                setBase((CPPDataType)null);
                return;
            case 5: // actuals
                getActuals().clear();
                return;
        }
        super.eUnset(featureID);
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@Override
	public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 4: // base
                return base != null;
            case 5: // actuals
                return actuals != null && !actuals.isEmpty();
        }
        return super.eIsSet(featureID);
    }

} // CPPBaseInitializerImpl
