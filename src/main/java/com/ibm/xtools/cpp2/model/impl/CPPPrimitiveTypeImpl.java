package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBasicDataTypes;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Primitive Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPPrimitiveTypeImpl#getBasicDataType <em>Basic Data Type</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPPrimitiveTypeImpl#isLong <em>Long</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPPrimitiveTypeImpl#isShort <em>Short</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPPrimitiveTypeImpl#isSigned <em>Signed</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPPrimitiveTypeImpl#isUnsigned <em>Unsigned</em>}</li>
 * </ul>
 * </p>
 *
 */
public class CPPPrimitiveTypeImpl extends CPPDataTypeImpl implements
		CPPPrimitiveType {
	/**
	 * The default value of the '{@link #getBasicDataType() <em>Basic Data Type</em>}' attribute.
	 * @see #getBasicDataType()
	 */
	protected static final CPPBasicDataTypes BASIC_DATA_TYPE_EDEFAULT = CPPBasicDataTypes.INT;

	/**
	 * The cached value of the '{@link #getBasicDataType() <em>Basic Data Type</em>}' attribute.
	 * @see #getBasicDataType()
	 */
	protected CPPBasicDataTypes basicDataType = BASIC_DATA_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #isLong() <em>Long</em>}' attribute.
	 * @see #isLong()
	 */
	protected static final boolean LONG_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isLong() <em>Long</em>}' attribute.
	 * @see #isLong()
	 */
	protected static final int LONG_EFLAG = 1 << 7;

	/**
	 * The default value of the '{@link #isShort() <em>Short</em>}' attribute.
	 * @see #isShort()
	 */
	protected static final boolean SHORT_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isShort() <em>Short</em>}' attribute.
	 * @see #isShort()
	 */
	protected static final int SHORT_EFLAG = 1 << 8;

	/**
	 * The default value of the '{@link #isSigned() <em>Signed</em>}' attribute.
	 * @see #isSigned()
	 */
	protected static final boolean SIGNED_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isSigned() <em>Signed</em>}' attribute.
	 * @see #isSigned()
	 */
	protected static final int SIGNED_EFLAG = 1 << 9;

	/**
	 * The default value of the '{@link #isUnsigned() <em>Unsigned</em>}' attribute.
	 * @see #isUnsigned()
	 */
	protected static final boolean UNSIGNED_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isUnsigned() <em>Unsigned</em>}' attribute.
	 * @see #isUnsigned()
	 */
	protected static final int UNSIGNED_EFLAG = 1 << 10;

	protected CPPPrimitiveTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_PRIMITIVE_TYPE;
	}

	@Override
	public CPPBasicDataTypes getBasicDataType() {
		return basicDataType;
	}

	@Override
	public void setBasicDataType(CPPBasicDataTypes newBasicDataType) {
		CPPBasicDataTypes oldBasicDataType = basicDataType;
		basicDataType = newBasicDataType == null ? BASIC_DATA_TYPE_EDEFAULT : newBasicDataType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldBasicDataType, basicDataType));
	}

	@Override
	public boolean isLong() {
		return (eFlags & LONG_EFLAG) != 0;
	}

	@Override
	public void setLong(boolean newLong) {
		boolean oldLong = (eFlags & LONG_EFLAG) != 0;
		if (newLong) eFlags |= LONG_EFLAG; else eFlags &= ~LONG_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldLong, newLong));
	}

	@Override
	public boolean isShort() {
		return (eFlags & SHORT_EFLAG) != 0;
	}

	@Override
	public void setShort(boolean newShort) {
		boolean oldShort = (eFlags & SHORT_EFLAG) != 0;
		if (newShort) eFlags |= SHORT_EFLAG; else eFlags &= ~SHORT_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldShort, newShort));
	}

	@Override
	public boolean isSigned() {
		return (eFlags & SIGNED_EFLAG) != 0;
	}

	@Override
	public void setSigned(boolean newSigned) {
		boolean oldSigned = (eFlags & SIGNED_EFLAG) != 0;
		if (newSigned) eFlags |= SIGNED_EFLAG; else eFlags &= ~SIGNED_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldSigned, newSigned));
	}

	@Override
	public boolean isUnsigned() {
		return (eFlags & UNSIGNED_EFLAG) != 0;
	}

	@Override
	public void setUnsigned(boolean newUnsigned) {
		boolean oldUnsigned = (eFlags & UNSIGNED_EFLAG) != 0;
		if (newUnsigned) eFlags |= UNSIGNED_EFLAG; else eFlags &= ~UNSIGNED_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldUnsigned, newUnsigned));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 6:
				return getBasicDataType();
			case 7:
				return isLong();
			case 8:
				return isShort();
			case 9:
				return isSigned();
			case 10:
				return isUnsigned();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 6:
				setBasicDataType((CPPBasicDataTypes)newValue);
				return;
			case 7:
				setLong((Boolean)newValue);
				return;
			case 8:
				setShort((Boolean)newValue);
				return;
			case 9:
				setSigned((Boolean)newValue);
				return;
			case 10:
				setUnsigned((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 6:
				setBasicDataType(BASIC_DATA_TYPE_EDEFAULT);
				return;
			case 7:
				setLong(LONG_EDEFAULT);
				return;
			case 8:
				setShort(SHORT_EDEFAULT);
				return;
			case 9:
				setSigned(SIGNED_EDEFAULT);
				return;
			case 10:
				setUnsigned(UNSIGNED_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 6:
				return basicDataType != BASIC_DATA_TYPE_EDEFAULT;
			case 7:
				return ((eFlags & LONG_EFLAG) != 0) != LONG_EDEFAULT;
			case 8:
				return ((eFlags & SHORT_EFLAG) != 0) != SHORT_EDEFAULT;
			case 9:
				return ((eFlags & SIGNED_EFLAG) != 0) != SIGNED_EDEFAULT;
			case 10:
				return ((eFlags & UNSIGNED_EFLAG) != 0) != UNSIGNED_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (basicDataType: ");
		result.append(basicDataType);
		result.append(", long: ");
		result.append((eFlags & LONG_EFLAG) != 0);
		result.append(", short: ");
		result.append((eFlags & SHORT_EFLAG) != 0);
		result.append(", signed: ");
		result.append((eFlags & SIGNED_EFLAG) != 0);
		result.append(", unsigned: ");
		result.append((eFlags & UNSIGNED_EFLAG) != 0);
		result.append(')');
		return result.toString();
	}

} //CPPPrimitiveTypeImpl
