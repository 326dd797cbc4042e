package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPStatement;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Statement</b></em>'.
 * <!-- end-user-doc -->
 *
 */
public abstract class CPPStatementImpl extends CPPNodeImpl implements
		CPPStatement {
	protected CPPStatementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_STATEMENT;
	}

} //CPPStatementImpl
