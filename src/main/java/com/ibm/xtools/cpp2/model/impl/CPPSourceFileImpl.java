package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPSourceFile;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Source File</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPSourceFileImpl#getBodyExtension <em>Body Extension</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPSourceFileImpl#getHeaderExtension <em>Header Extension</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPSourceFileImpl#getHeaderProtectionMacro <em>Header Protection Macro</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPSourceFileImpl#getDeclarations <em>Declarations</em>}</li>
 * </ul>
 * </p>
 *
 */
public class CPPSourceFileImpl extends CPPResourceImpl implements
		CPPSourceFile {
	/**
	 * The default value of the '{@link #getBodyExtension() <em>Body Extension</em>}' attribute.
	 * @see #getBodyExtension()
	 */
	protected static final String BODY_EXTENSION_EDEFAULT = "cpp";

	/**
	 * The cached value of the '{@link #getBodyExtension() <em>Body Extension</em>}' attribute.
	 * @see #getBodyExtension()
	 */
	protected String bodyExtension = BODY_EXTENSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getHeaderExtension() <em>Header Extension</em>}' attribute.
	 * @see #getHeaderExtension()
	 */
	protected static final String HEADER_EXTENSION_EDEFAULT = "h";

	/**
	 * The cached value of the '{@link #getHeaderExtension() <em>Header Extension</em>}' attribute.
	 * @see #getHeaderExtension()
	 */
	protected String headerExtension = HEADER_EXTENSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getHeaderProtectionMacro() <em>Header Protection Macro</em>}' attribute.
	 * @see #getHeaderProtectionMacro()
	 */
	protected static final String HEADER_PROTECTION_MACRO_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHeaderProtectionMacro() <em>Header Protection Macro</em>}' attribute.
	 * @see #getHeaderProtectionMacro()
	 */
	protected String headerProtectionMacro = HEADER_PROTECTION_MACRO_EDEFAULT;

	/**
	 * The cached value of the '{@link #getDeclarations() <em>Declarations</em>}' containment reference list.
	 * @see #getDeclarations()
	 */
	protected EList<CPPDeclaration> declarations;

	protected CPPSourceFileImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_SOURCE_FILE;
	}

	@Override
	public String getBodyExtension() {
		return bodyExtension;
	}

	@Override
	public void setBodyExtension(String newBodyExtension) {
		String oldBodyExtension = bodyExtension;
		bodyExtension = newBodyExtension;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldBodyExtension, bodyExtension));
	}

	@Override
	public String getHeaderExtension() {
		return headerExtension;
	}

	@Override
	public void setHeaderExtension(String newHeaderExtension) {
		String oldHeaderExtension = headerExtension;
		headerExtension = newHeaderExtension;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldHeaderExtension, headerExtension));
	}

	@Override
	public String getHeaderProtectionMacro() {
		return headerProtectionMacro;
	}

	@Override
	public void setHeaderProtectionMacro(String newHeaderProtectionMacro) {
		String oldHeaderProtectionMacro = headerProtectionMacro;
		headerProtectionMacro = newHeaderProtectionMacro;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldHeaderProtectionMacro, headerProtectionMacro));
	}

	@Override
	public EList<CPPDeclaration> getDeclarations() {
		if (declarations == null) {
			// Containment list whose inverse end is feature 4 of CPPDeclaration
			declarations = new EObjectContainmentWithInverseEList<CPPDeclaration>(CPPDeclaration.class, this, 10, 4);
		}
		return declarations;
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 10:
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getDeclarations()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 10:
				return ((InternalEList<?>)getDeclarations()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7:
				return getBodyExtension();
			case 8:
				return getHeaderExtension();
			case 9:
				return getHeaderProtectionMacro();
			case 10:
				return getDeclarations();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7:
				setBodyExtension((String)newValue);
				return;
			case 8:
				setHeaderExtension((String)newValue);
				return;
			case 9:
				setHeaderProtectionMacro((String)newValue);
				return;
			case 10:
				getDeclarations().clear();
				getDeclarations().addAll((Collection<? extends CPPDeclaration>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7:
				setBodyExtension(BODY_EXTENSION_EDEFAULT);
				return;
			case 8:
				setHeaderExtension(HEADER_EXTENSION_EDEFAULT);
				return;
			case 9:
				setHeaderProtectionMacro(HEADER_PROTECTION_MACRO_EDEFAULT);
				return;
			case 10:
				getDeclarations().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7:
				return BODY_EXTENSION_EDEFAULT == null ? bodyExtension != null : !BODY_EXTENSION_EDEFAULT.equals(bodyExtension);
			case 8:
				return HEADER_EXTENSION_EDEFAULT == null ? headerExtension != null : !HEADER_EXTENSION_EDEFAULT.equals(headerExtension);
			case 9:
				return HEADER_PROTECTION_MACRO_EDEFAULT == null ? headerProtectionMacro != null : !HEADER_PROTECTION_MACRO_EDEFAULT.equals(headerProtectionMacro);
			case 10:
				return declarations != null && !declarations.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (bodyExtension: ");
		result.append(bodyExtension);
		result.append(", headerExtension: ");
		result.append(headerExtension);
		result.append(", headerProtectionMacro: ");
		result.append(headerProtectionMacro);
		result.append(')');
		return result.toString();
	}

} //CPPSourceFileImpl
