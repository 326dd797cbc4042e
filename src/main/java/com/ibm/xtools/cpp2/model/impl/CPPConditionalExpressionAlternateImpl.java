package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPConditionalExpressionAlternate;
import com.ibm.xtools.cpp2.model.CPPConditionalKind;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Conditional Expression Alternate</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPConditionalExpressionAlternateImpl#getKind <em>Kind</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPConditionalExpressionAlternateImpl#getCondition <em>Condition</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPConditionalExpressionAlternateImpl#getExpressions <em>Expressions</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPConditionalExpressionAlternateImpl extends EObjectImpl implements CPPConditionalExpressionAlternate {
	/**
	 * The default value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 * @see #getKind()
	 */
	protected static final CPPConditionalKind KIND_EDEFAULT = CPPConditionalKind.IF;

	/**
	 * The cached value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 * @see #getKind()
	 */
	protected CPPConditionalKind kind = KIND_EDEFAULT;

	/**
	 * The default value of the '{@link #getCondition() <em>Condition</em>}' attribute.
	 * @see #getCondition()
	 */
	protected static final String CONDITION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCondition() <em>Condition</em>}' attribute.
	 * @see #getCondition()
	 */
	protected String condition = CONDITION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getExpressions() <em>Expressions</em>}' reference list.
	 * @see #getExpressions()
	 */
	protected EList<CPPExpression> expressions;

	protected CPPConditionalExpressionAlternateImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_CONDITIONAL_EXPRESSION_ALTERNATE;
	}

	@Override
	public CPPConditionalKind getKind() {
		return kind;
	}

	@Override
	public void setKind(CPPConditionalKind newKind) {
		CPPConditionalKind oldKind = kind;
		kind = newKind == null ? KIND_EDEFAULT : newKind;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldKind, kind));
	}

	@Override
	public String getCondition() {
		return condition;
	}

	@Override
	public void setCondition(String newCondition) {
		String oldCondition = condition;
		condition = newCondition;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldCondition, condition));
	}

	@Override
	public EList<CPPExpression> getExpressions() {
		if (expressions == null) {
			expressions = new EObjectResolvingEList<CPPExpression>(CPPExpression.class, this, 2) { // shared (cached) elements may appear more than once
				private static final long serialVersionUID = 1L; @Override protected boolean isUnique() { return false; } };
		}
		return expressions;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0: // kind
				return getKind();
			case 1: // condition
				return getCondition();
			case 2: // expressions
				return getExpressions();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0: // kind
				setKind((CPPConditionalKind)newValue);
				return;
			case 1: // condition
				setCondition((String)newValue);
				return;
			case 2: // expressions
				getExpressions().clear();
				getExpressions().addAll((Collection<? extends CPPExpression>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0: // kind
				setKind(KIND_EDEFAULT);
				return;
			case 1: // condition
				setCondition(CONDITION_EDEFAULT);
				return;
			case 2: // expressions
				getExpressions().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0: // kind
				return kind != KIND_EDEFAULT;
			case 1: // condition
				return CONDITION_EDEFAULT == null ? condition != null : !CONDITION_EDEFAULT.equals(condition);
			case 2: // expressions
				return expressions != null && !expressions.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (kind: ");
		result.append(kind);
		result.append(", condition: ");
		result.append(condition);
		result.append(')');
		return result.toString();
	}

} //CPPConditionalExpressionAlternateImpl
