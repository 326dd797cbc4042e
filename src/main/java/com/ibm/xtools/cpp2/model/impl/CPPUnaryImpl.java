package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPUnary;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Unary</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPUnaryImpl#getOperator <em>Operator</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPUnaryImpl#getExpression <em>Expression</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPUnaryImpl#isPostfix <em>Postfix</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPUnaryImpl#isSpaceBetween <em>Space Between</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPUnaryImpl extends CPPExpressionImpl implements CPPUnary {
	/**
	 * The default value of the '{@link #getOperator() <em>Operator</em>}' attribute.
	 * @see #getOperator()
	 */
	protected static final String OPERATOR_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOperator() <em>Operator</em>}' attribute.
	 * @see #getOperator()
	 */
	protected String operator = OPERATOR_EDEFAULT;

	/**
	 * The cached value of the '{@link #getExpression() <em>Expression</em>}' reference.
	 * @see #getExpression()
	 */
	protected CPPExpression expression;

	/**
	 * The default value of the '{@link #isPostfix() <em>Postfix</em>}' attribute.
	 * @see #isPostfix()
	 */
	protected static final boolean POSTFIX_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isPostfix() <em>Postfix</em>}' attribute.
	 * @see #isPostfix()
	 */
	protected static final int POSTFIX_EFLAG = 1 << 7;

	/**
	 * The default value of the '{@link #isSpaceBetween() <em>Space Between</em>}' attribute.
	 * @see #isSpaceBetween()
	 */
	protected static final boolean SPACE_BETWEEN_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isSpaceBetween() <em>Space Between</em>}' attribute.
	 * @see #isSpaceBetween()
	 */
	protected static final int SPACE_BETWEEN_EFLAG = 1 << 8;

	protected CPPUnaryImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_UNARY;
	}

	@Override
	public String getOperator() {
		return operator;
	}

	@Override
	public void setOperator(String newOperator) {
		String oldOperator = operator;
		operator = newOperator;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldOperator, operator));
	}

	@Override
	public CPPExpression getExpression() {
		if (expression != null && expression.eIsProxy()) {
			InternalEObject oldExpression = (InternalEObject)expression;
			expression = (CPPExpression)eResolveProxy(oldExpression);
			if (expression != oldExpression) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 5, oldExpression, expression));
			}
		}
		return expression;
	}

	public CPPExpression basicGetExpression() {
		return expression;
	}

	@Override
	public void setExpression(CPPExpression newExpression) {
		CPPExpression oldExpression = expression;
		expression = newExpression;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldExpression, expression));
	}

	@Override
	public boolean isPostfix() {
		return (eFlags & POSTFIX_EFLAG) != 0;
	}

	@Override
	public void setPostfix(boolean newPostfix) {
		boolean oldPostfix = (eFlags & POSTFIX_EFLAG) != 0;
		if (newPostfix) eFlags |= POSTFIX_EFLAG; else eFlags &= ~POSTFIX_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldPostfix, newPostfix));
	}

	@Override
	public boolean isSpaceBetween() {
		return (eFlags & SPACE_BETWEEN_EFLAG) != 0;
	}

	@Override
	public void setSpaceBetween(boolean newSpaceBetween) {
		boolean oldSpaceBetween = (eFlags & SPACE_BETWEEN_EFLAG) != 0;
		if (newSpaceBetween) eFlags |= SPACE_BETWEEN_EFLAG; else eFlags &= ~SPACE_BETWEEN_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldSpaceBetween, newSpaceBetween));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // operator
				return getOperator();
			case 5: // expression
				if (resolve) return getExpression();
				return basicGetExpression();
			case 6: // postfix
				return isPostfix();
			case 7: // spaceBetween
				return isSpaceBetween();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // operator
				setOperator((String)newValue);
				return;
			case 5: // expression
				setExpression((CPPExpression)newValue);
				return;
			case 6: // postfix
				setPostfix((Boolean)newValue);
				return;
			case 7: // spaceBetween
				setSpaceBetween((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // operator
				setOperator(OPERATOR_EDEFAULT);
				return;
			case 5: // expression
				setExpression((CPPExpression)null);
				return;
			case 6: // postfix
				setPostfix(POSTFIX_EDEFAULT);
				return;
			case 7: // spaceBetween
				setSpaceBetween(SPACE_BETWEEN_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // operator
				return OPERATOR_EDEFAULT == null ? operator != null : !OPERATOR_EDEFAULT.equals(operator);
			case 5: // expression
				return expression != null;
			case 6: // postfix
				return ((eFlags & POSTFIX_EFLAG) != 0) != POSTFIX_EDEFAULT;
			case 7: // spaceBetween
				return ((eFlags & SPACE_BETWEEN_EFLAG) != 0) != SPACE_BETWEEN_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (operator: ");
		result.append(operator);
		result.append(", postfix: ");
		result.append((eFlags & POSTFIX_EFLAG) != 0);
		result.append(", spaceBetween: ");
		result.append((eFlags & SPACE_BETWEEN_EFLAG) != 0);
		result.append(')');
		return result.toString();
	}

} //CPPUnaryImpl
