package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPInclude;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Include</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPIncludeImpl#getFilename <em>Filename</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPIncludeImpl#isQuoted <em>Quoted</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPIncludeImpl extends CPPDeclarationImpl implements CPPInclude {
	/**
	 * The default value of the '{@link #getFilename() <em>Filename</em>}' attribute.
	 * @see #getFilename()
	 */
	protected static final String FILENAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFilename() <em>Filename</em>}' attribute.
	 * @see #getFilename()
	 */
	protected String filename = FILENAME_EDEFAULT;

	/**
	 * The default value of the '{@link #isQuoted() <em>Quoted</em>}' attribute.
	 * @see #isQuoted()
	 */
	protected static final boolean QUOTED_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isQuoted() <em>Quoted</em>}' attribute.
	 * @see #isQuoted()
	 */
	protected static final int QUOTED_EFLAG = 1 << 9;

	protected CPPIncludeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_INCLUDE;
	}

	@Override
	public String getFilename() {
		return filename;
	}

	@Override
	public void setFilename(String newFilename) {
		String oldFilename = filename;
		filename = newFilename;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldFilename, filename));
	}

	@Override
	public boolean isQuoted() {
		return (eFlags & QUOTED_EFLAG) != 0;
	}

	@Override
	public void setQuoted(boolean newQuoted) {
		boolean oldQuoted = (eFlags & QUOTED_EFLAG) != 0;
		if (newQuoted) eFlags |= QUOTED_EFLAG; else eFlags &= ~QUOTED_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldQuoted, newQuoted));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 10: // filename
				return getFilename();
			case 11: // quoted
				return isQuoted();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 10: // filename
				setFilename((String)newValue);
				return;
			case 11: // quoted
				setQuoted((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 10: // filename
				setFilename(FILENAME_EDEFAULT);
				return;
			case 11: // quoted
				setQuoted(QUOTED_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 10: // filename
				return FILENAME_EDEFAULT == null ? filename != null : !FILENAME_EDEFAULT.equals(filename);
			case 11: // quoted
				return ((eFlags & QUOTED_EFLAG) != 0) != QUOTED_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (filename: ");
		result.append(filename);
		result.append(", quoted: ");
		result.append((eFlags & QUOTED_EFLAG) != 0);
		result.append(')');
		return result.toString();
	}

} //CPPIncludeImpl
