package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPPointerType;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Pointer Type</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class CPPPointerTypeImpl extends CPPConstructedTypeImpl implements CPPPointerType {
	protected CPPPointerTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_POINTER_TYPE;
	}

} //CPPPointerTypeImpl
