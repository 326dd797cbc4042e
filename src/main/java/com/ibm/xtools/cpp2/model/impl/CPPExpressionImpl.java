package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Expression</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public abstract class CPPExpressionImpl extends CPPNodeImpl implements CPPExpression {
	protected CPPExpressionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_EXPRESSION;
	}

} //CPPExpressionImpl
