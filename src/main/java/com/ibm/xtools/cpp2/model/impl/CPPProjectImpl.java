package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPProject;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Project</b></em>'.
 * <!-- end-user-doc -->
 *
 */
public class CPPProjectImpl extends CPPContainerImpl implements CPPProject {
	protected CPPProjectImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_PROJECT;
	}

} //CPPProjectImpl
