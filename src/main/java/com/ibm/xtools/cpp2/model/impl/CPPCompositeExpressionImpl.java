package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Composite Expression</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCompositeExpressionImpl#getExpressions <em>Expressions</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPCompositeExpressionImpl extends CPPExpressionImpl implements CPPCompositeExpression {
	/**
	 * The cached value of the '{@link #getExpressions() <em>Expressions</em>}' reference list.
	 * @see #getExpressions()
	 */
	protected EList<CPPExpression> expressions;

	protected CPPCompositeExpressionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_COMPOSITE_EXPRESSION;
	}

	@Override
	public EList<CPPExpression> getExpressions() {
		if (expressions == null) {
			expressions = new EObjectResolvingEList<CPPExpression>(CPPExpression.class, this, 4) { // shared (cached) elements may appear more than once
				private static final long serialVersionUID = 1L; @Override protected boolean isUnique() { return false; } };
		}
		return expressions;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // expressions
				return getExpressions();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // expressions
				getExpressions().clear();
				getExpressions().addAll((Collection<? extends CPPExpression>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // expressions
				getExpressions().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // expressions
				return expressions != null && !expressions.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} //CPPCompositeExpressionImpl
