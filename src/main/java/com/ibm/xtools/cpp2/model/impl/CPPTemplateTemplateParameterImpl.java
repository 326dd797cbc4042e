package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPTemplateTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPUserDefinedType;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Template Template Parameter</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class CPPTemplateTemplateParameterImpl extends CPPTemplateParameterImpl implements CPPTemplateTemplateParameter {
	protected CPPTemplateTemplateParameterImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_TEMPLATE_TEMPLATE_PARAMETER;
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == CPPDataType.class) {
			switch (derivedFeatureID) {
				default: return -1;
			}
		}
		if (baseClass == CPPUserDefinedType.class) {
			switch (derivedFeatureID) {
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == CPPDataType.class) {
			switch (baseFeatureID) {
				default: return -1;
			}
		}
		if (baseClass == CPPUserDefinedType.class) {
			switch (baseFeatureID) {
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

} //CPPTemplateTemplateParameterImpl
