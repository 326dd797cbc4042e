package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPReferenceType;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Reference Type</b></em>'.
 * <!-- end-user-doc -->
 *
 */
public class CPPReferenceTypeImpl extends CPPConstructedTypeImpl implements
		CPPReferenceType {
	protected CPPReferenceTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_REFERENCE_TYPE;
	}

} //CPPReferenceTypeImpl
