package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPContinue;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Continue</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class CPPContinueImpl extends CPPStatementImpl implements CPPContinue {
	protected CPPContinueImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_CONTINUE;
	}

} //CPPContinueImpl
