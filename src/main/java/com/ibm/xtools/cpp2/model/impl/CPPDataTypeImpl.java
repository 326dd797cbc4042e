package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Data Type</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public abstract class CPPDataTypeImpl extends CPPNamedNodeImpl implements CPPDataType {
	protected CPPDataTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_DATA_TYPE;
	}

} //CPPDataTypeImpl
