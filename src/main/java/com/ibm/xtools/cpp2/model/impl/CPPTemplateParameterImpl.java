package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Template Parameter</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public abstract class CPPTemplateParameterImpl extends CPPNamedNodeImpl implements CPPTemplateParameter {
	protected CPPTemplateParameterImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_TEMPLATE_PARAMETER;
	}

} //CPPTemplateParameterImpl
