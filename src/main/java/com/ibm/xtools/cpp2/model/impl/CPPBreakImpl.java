package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBreak;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>CPP Break</b></em>'.
 * <!-- end-user-doc -->
 * 
 * @generated
 */
public class CPPBreakImpl extends CPPStatementImpl implements CPPBreak {

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    protected CPPBreakImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    protected EClass eStaticClass() {
        return CPPPackage.Literals.CPP_BREAK;
    }

} // CPPBreakImpl
