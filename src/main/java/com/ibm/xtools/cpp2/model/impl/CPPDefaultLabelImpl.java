package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDefaultLabel;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Default Label</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class CPPDefaultLabelImpl extends CPPStatementImpl implements CPPDefaultLabel {
	protected CPPDefaultLabelImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_DEFAULT_LABEL;
	}

} //CPPDefaultLabelImpl
