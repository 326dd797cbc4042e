package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>CPP Binary</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBinaryImpl#getLeft <em>Left</em>}</li>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBinaryImpl#isSpaceBeforeOperator <em>Space Before Operator</em>}</li>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBinaryImpl#getOperator <em>Operator</em>}</li>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBinaryImpl#isSpaceAfterOperator <em>Space After Operator</em>}</li>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBinaryImpl#getRight <em>Right</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPBinaryImpl extends CPPExpressionImpl implements CPPBinary {
    /**
     * The cached value of the '{@link #getLeft() <em>Left</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getLeft()
     * @generated
     * @ordered
     */
	protected CPPExpression left;

	/**
     * The default value of the '{@link #isSpaceBeforeOperator() <em>Space Before Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isSpaceBeforeOperator()
     * @generated
     * @ordered
     */
	protected static final boolean SPACE_BEFORE_OPERATOR_EDEFAULT = true;

	/**
     * The flag representing the value of the '{@link #isSpaceBeforeOperator() <em>Space Before Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isSpaceBeforeOperator()
     * @generated
     * @ordered
     */
	protected static final int SPACE_BEFORE_OPERATOR_EFLAG = 1 << 7;

	/**
     * The default value of the '{@link #getOperator() <em>Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getOperator()
     * @generated
     * @ordered
     */
	protected static final String OPERATOR_EDEFAULT = null;

	/**
     * The cached value of the '{@link #getOperator() <em>Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getOperator()
     * @generated
     * @ordered
     */
	protected String operator = OPERATOR_EDEFAULT;

	/**
     * The default value of the '{@link #isSpaceAfterOperator() <em>Space After Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isSpaceAfterOperator()
     * @generated
     * @ordered
     */
	protected static final boolean SPACE_AFTER_OPERATOR_EDEFAULT = true;

	/**
     * The flag representing the value of the '{@link #isSpaceAfterOperator() <em>Space After Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #isSpaceAfterOperator()
     * @generated
     * @ordered
     */
	protected static final int SPACE_AFTER_OPERATOR_EFLAG = 1 << 8;

	/**
     * The cached value of the '{@link #getRight() <em>Right</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getRight()
     * @generated
     * @ordered
     */
	protected CPPExpression right;

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	protected CPPBinaryImpl() {
        super();
		eFlags |= SPACE_BEFORE_OPERATOR_EFLAG;eFlags |= SPACE_AFTER_OPERATOR_EFLAG;
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@Override
	protected EClass eStaticClass() {
        return CPPPackage.Literals.CPP_BINARY;
    }

	/**
     * Returns the value of the '<em><b>Left</b></em>' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Left</em>' reference.
     * @see #setLeft(CPPExpression)
     * @model
     * @generated
     */
	@Override
	public CPPExpression getLeft() {
        if (left != null && left.eIsProxy()) {
            InternalEObject oldLeft = (InternalEObject)left;
            left = (CPPExpression)eResolveProxy(oldLeft);
            if (left != oldLeft) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, 4, oldLeft, left));
            }
        }
        return left;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Left</em>' reference.
     * @see #getLeft()
     * @generated
     */
	public CPPExpression basicGetLeft() {
        return left;
    }

	/**
     * Sets the value of the '{@link com.ibm.xtools.cpp2.model.CPPBinary#getLeft <em>Left</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param newLeft the new value of the '<em>Left</em>' reference.
     * @see #getLeft()
     * @generated
     */
	@Override
	public void setLeft(CPPExpression newLeft) {
        CPPExpression oldLeft = left;
        left = newLeft;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 4, oldLeft, left));
    }

	/**
     * Returns the value of the '<em><b>Space Before Operator</b></em>' attribute.
     * The default value is <code>"true"</code>.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Space Before Operator</em>' attribute.
     * @see #setSpaceBeforeOperator(boolean)
     * @model default="true"
     * @generated
     */
	@Override
	public boolean isSpaceBeforeOperator() {
        return (eFlags & SPACE_BEFORE_OPERATOR_EFLAG) != 0;
    }

	/**
     * Sets the value of the '{@link com.ibm.xtools.cpp2.model.CPPBinary#isSpaceBeforeOperator <em>Space Before Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param newSpaceBeforeOperator the new value of the '<em>Space Before Operator</em>' attribute.
     * @see #isSpaceBeforeOperator()
     * @generated
     */
	@Override
	public void setSpaceBeforeOperator(boolean newSpaceBeforeOperator) {
        boolean oldSpaceBeforeOperator = (eFlags & SPACE_BEFORE_OPERATOR_EFLAG) != 0;
        if (newSpaceBeforeOperator) eFlags |= SPACE_BEFORE_OPERATOR_EFLAG; else eFlags &= ~SPACE_BEFORE_OPERATOR_EFLAG;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 5, oldSpaceBeforeOperator, newSpaceBeforeOperator));
    }

	/**
     * Returns the value of the '<em><b>Operator</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Operator</em>' attribute.
     * @see #setOperator(String)
     * @generated
     */
	@Override
	public String getOperator() {
        return operator;
    }

	/**
     * Sets the value of the '{@link com.ibm.xtools.cpp2.model.CPPBinary#getOperator <em>Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param newOperator the new value of the '<em>Operator</em>' attribute.
     * @see #getOperator()
     * @generated
     */
	@Override
	public void setOperator(String newOperator) {
        String oldOperator = operator;
        operator = newOperator;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 6, oldOperator, operator));
    }

	/**
     * Returns the value of the '<em><b>Space After Operator</b></em>' attribute.
     * The default value is <code>"true"</code>.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Space After Operator</em>' attribute.
     * @see #setSpaceAfterOperator(boolean)
     * @model default="true"
     * @generated
     */
	@Override
	public boolean isSpaceAfterOperator() {
        return (eFlags & SPACE_AFTER_OPERATOR_EFLAG) != 0;
    }

	/**
     * Sets the value of the '{@link com.ibm.xtools.cpp2.model.CPPBinary#isSpaceAfterOperator <em>Space After Operator</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param newSpaceAfterOperator the new value of the '<em>Space After Operator</em>' attribute.
     * @see #isSpaceAfterOperator()
     * @generated
     */
	@Override
	public void setSpaceAfterOperator(boolean newSpaceAfterOperator) {
        boolean oldSpaceAfterOperator = (eFlags & SPACE_AFTER_OPERATOR_EFLAG) != 0;
        if (newSpaceAfterOperator) eFlags |= SPACE_AFTER_OPERATOR_EFLAG; else eFlags &= ~SPACE_AFTER_OPERATOR_EFLAG;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 7, oldSpaceAfterOperator, newSpaceAfterOperator));
    }

	/**
     * Returns the value of the '<em><b>Right</b></em>' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Right</em>' reference.
     * @see #setRight(CPPExpression)
     * @model
     * @generated
     */
	@Override
	public CPPExpression getRight() {
        if (right != null && right.eIsProxy()) {
            InternalEObject oldRight = (InternalEObject)right;
            right = (CPPExpression)eResolveProxy(oldRight);
            if (right != oldRight) {
                if (eNotificationRequired())
                    eNotify(new ENotificationImpl(this, Notification.RESOLVE, 8, oldRight, right));
            }
        }
        return right;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the value of the '<em>Right</em>' reference.
     * @see #getRight()
     * @generated
     */
	public CPPExpression basicGetRight() {
        return right;
    }

	/**
     * Sets the value of the '{@link com.ibm.xtools.cpp2.model.CPPBinary#getRight <em>Right</em>}' reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param newRight the new value of the '<em>Right</em>' reference.
     * @see #getRight()
     * @generated
     */
	@Override
	public void setRight(CPPExpression newRight) {
        CPPExpression oldRight = right;
        right = newRight;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 8, oldRight, right));
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 4: // left
                if (resolve) return getLeft();
                return basicGetLeft();
            case 5: // spaceBeforeOperator
                return isSpaceBeforeOperator();
            case 6: // operator
                return getOperator();
            case 7: // spaceAfterOperator
                return isSpaceAfterOperator();
            case 8: // right
                if (resolve) return getRight();
                return basicGetRight();
        }
        return super.eGet(featureID, resolve, coreType);
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@Override
	public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 4: // left
                setLeft((CPPExpression)newValue);
                return;
            case 5: // spaceBeforeOperator
                setSpaceBeforeOperator((Boolean)newValue);
                return;
            case 6: // operator
                setOperator((String)newValue);
                return;
            case 7: // spaceAfterOperator
                setSpaceAfterOperator((Boolean)newValue);
                return;
            case 8: // right
                setRight((CPPExpression)newValue);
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
            case 4: // left
                setLeft((CPPExpression)null);
                return;
            case 5: // spaceBeforeOperator
                setSpaceBeforeOperator(SPACE_BEFORE_OPERATOR_EDEFAULT);
                return;
            case 6: // operator
                setOperator(OPERATOR_EDEFAULT);
                return;
            case 7: // spaceAfterOperator
                setSpaceAfterOperator(SPACE_AFTER_OPERATOR_EDEFAULT);
                return;
            case 8: // right
                setRight((CPPExpression)null);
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
            case 4: // left
                return left != null;
            case 5: // spaceBeforeOperator
                return ((eFlags & SPACE_BEFORE_OPERATOR_EFLAG) != 0) != SPACE_BEFORE_OPERATOR_EDEFAULT;
            case 6: // operator
                return OPERATOR_EDEFAULT == null ? operator != null : !OPERATOR_EDEFAULT.equals(operator);
            case 7: // spaceAfterOperator
                return ((eFlags & SPACE_AFTER_OPERATOR_EFLAG) != 0) != SPACE_AFTER_OPERATOR_EDEFAULT;
            case 8: // right
                return right != null;
        }
        return super.eIsSet(featureID);
    }

	/**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
	@Override
	public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (spaceBeforeOperator: ");
        result.append((eFlags & SPACE_BEFORE_OPERATOR_EFLAG) != 0);
        result.append(", operator: ");
        result.append(operator);
        result.append(", spaceAfterOperator: ");
        result.append((eFlags & SPACE_AFTER_OPERATOR_EFLAG) != 0);
        result.append(')');
        return result.toString();
    }

} // CPPBinaryImpl
