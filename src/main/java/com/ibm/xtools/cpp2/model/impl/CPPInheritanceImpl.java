package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPVisibility;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Inheritance</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPInheritanceImpl#getBase <em>Base</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPInheritanceImpl#isVirtual <em>Virtual</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPInheritanceImpl#getVisibility <em>Visibility</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPInheritanceImpl#getDocumentation <em>Documentation</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPInheritanceImpl extends CPPNodeImpl implements CPPInheritance {
	/**
	 * The cached value of the '{@link #getBase() <em>Base</em>}' reference.
	 * @see #getBase()
	 */
	protected CPPDataType base;

	/**
	 * The default value of the '{@link #isVirtual() <em>Virtual</em>}' attribute.
	 * @see #isVirtual()
	 */
	protected static final boolean VIRTUAL_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isVirtual() <em>Virtual</em>}' attribute.
	 * @see #isVirtual()
	 */
	protected static final int VIRTUAL_EFLAG = 1 << 7;

	/**
	 * The default value of the '{@link #getVisibility() <em>Visibility</em>}' attribute.
	 * @see #getVisibility()
	 */
	protected static final CPPVisibility VISIBILITY_EDEFAULT = CPPVisibility.PUBLIC;

	/**
	 * The cached value of the '{@link #getVisibility() <em>Visibility</em>}' attribute.
	 * @see #getVisibility()
	 */
	protected CPPVisibility visibility = VISIBILITY_EDEFAULT;

	/**
	 * The default value of the '{@link #getDocumentation() <em>Documentation</em>}' attribute.
	 * @see #getDocumentation()
	 */
	protected static final String DOCUMENTATION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDocumentation() <em>Documentation</em>}' attribute.
	 * @see #getDocumentation()
	 */
	protected String documentation = DOCUMENTATION_EDEFAULT;

	protected CPPInheritanceImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_INHERITANCE;
	}

	@Override
	public CPPDataType getBase() {
		if (base != null && base.eIsProxy()) {
			InternalEObject oldBase = (InternalEObject)base;
			base = (CPPDataType)eResolveProxy(oldBase);
			if (base != oldBase) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 4, oldBase, base));
			}
		}
		return base;
	}

	public CPPDataType basicGetBase() {
		return base;
	}

	@Override
	public void setBase(CPPDataType newBase) {
		CPPDataType oldBase = base;
		base = newBase;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldBase, base));
	}

	@Override
	public boolean isVirtual() {
		return (eFlags & VIRTUAL_EFLAG) != 0;
	}

	@Override
	public void setVirtual(boolean newVirtual) {
		boolean oldVirtual = (eFlags & VIRTUAL_EFLAG) != 0;
		if (newVirtual) eFlags |= VIRTUAL_EFLAG; else eFlags &= ~VIRTUAL_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldVirtual, newVirtual));
	}

	@Override
	public CPPVisibility getVisibility() {
		return visibility;
	}

	@Override
	public void setVisibility(CPPVisibility newVisibility) {
		CPPVisibility oldVisibility = visibility;
		visibility = newVisibility == null ? VISIBILITY_EDEFAULT : newVisibility;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldVisibility, visibility));
	}

	@Override
	public String getDocumentation() {
		return documentation;
	}

	@Override
	public void setDocumentation(String newDocumentation) {
		String oldDocumentation = documentation;
		documentation = newDocumentation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldDocumentation, documentation));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // base
				if (resolve) return getBase();
				return basicGetBase();
			case 5: // virtual
				return isVirtual();
			case 6: // visibility
				return getVisibility();
			case 7: // documentation
				return getDocumentation();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // base
				setBase((CPPDataType)newValue);
				return;
			case 5: // virtual
				setVirtual((Boolean)newValue);
				return;
			case 6: // visibility
				setVisibility((CPPVisibility)newValue);
				return;
			case 7: // documentation
				setDocumentation((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // base
				setBase((CPPDataType)null);
				return;
			case 5: // virtual
				setVirtual(VIRTUAL_EDEFAULT);
				return;
			case 6: // visibility
				setVisibility(VISIBILITY_EDEFAULT);
				return;
			case 7: // documentation
				setDocumentation(DOCUMENTATION_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // base
				return base != null;
			case 5: // virtual
				return ((eFlags & VIRTUAL_EFLAG) != 0) != VIRTUAL_EDEFAULT;
			case 6: // visibility
				return visibility != VISIBILITY_EDEFAULT;
			case 7: // documentation
				return DOCUMENTATION_EDEFAULT == null ? documentation != null : !DOCUMENTATION_EDEFAULT.equals(documentation);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (virtual: ");
		result.append((eFlags & VIRTUAL_EFLAG) != 0);
		result.append(", visibility: ");
		result.append(visibility);
		result.append(", documentation: ");
		result.append(documentation);
		result.append(')');
		return result.toString();
	}

} //CPPInheritanceImpl
