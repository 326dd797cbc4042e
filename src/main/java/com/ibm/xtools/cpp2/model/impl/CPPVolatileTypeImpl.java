package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPVolatileType;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Volatile Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 *
 * @generated
 */
public class CPPVolatileTypeImpl extends CPPConstructedTypeImpl implements CPPVolatileType {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected CPPVolatileTypeImpl() {
		super();
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_VOLATILE_TYPE;
	}

} //CPPVolatileTypeImpl
