package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Const Type</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class CPPConstTypeImpl extends CPPConstructedTypeImpl implements CPPConstType {
	protected CPPConstTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_CONST_TYPE;
	}

} //CPPConstTypeImpl
