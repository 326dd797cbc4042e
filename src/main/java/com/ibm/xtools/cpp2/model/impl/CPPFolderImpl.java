package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPFolder;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Folder</b></em>'.
 * <!-- end-user-doc -->
 *
 * @generated
 */
public class CPPFolderImpl extends CPPContainerImpl implements CPPFolder {
	protected CPPFolderImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_FOLDER;
	}

} //CPPFolderImpl
