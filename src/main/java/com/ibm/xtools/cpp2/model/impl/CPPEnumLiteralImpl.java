package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBracketedElement;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPEnumLiteral;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Enum Literal</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPEnumLiteralImpl#getHeaderPreface <em>Header Preface</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPEnumLiteralImpl#getHeaderEnding <em>Header Ending</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPEnumLiteralImpl#getBodyPreface <em>Body Preface</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPEnumLiteralImpl#getBodyEnding <em>Body Ending</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPEnumLiteralImpl#getValue <em>Value</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPEnumLiteralImpl#getEnum <em>Enum</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPEnumLiteralImpl extends CPPNamedNodeImpl implements CPPEnumLiteral {
	/**
	 * The default value of the '{@link #getHeaderPreface() <em>Header Preface</em>}' attribute.
	 * @see #getHeaderPreface()
	 */
	protected static final String HEADER_PREFACE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHeaderPreface() <em>Header Preface</em>}' attribute.
	 * @see #getHeaderPreface()
	 */
	protected String headerPreface = HEADER_PREFACE_EDEFAULT;

	/**
	 * The default value of the '{@link #getHeaderEnding() <em>Header Ending</em>}' attribute.
	 * @see #getHeaderEnding()
	 */
	protected static final String HEADER_ENDING_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getHeaderEnding() <em>Header Ending</em>}' attribute.
	 * @see #getHeaderEnding()
	 */
	protected String headerEnding = HEADER_ENDING_EDEFAULT;

	/**
	 * The default value of the '{@link #getBodyPreface() <em>Body Preface</em>}' attribute.
	 * @see #getBodyPreface()
	 */
	protected static final String BODY_PREFACE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBodyPreface() <em>Body Preface</em>}' attribute.
	 * @see #getBodyPreface()
	 */
	protected String bodyPreface = BODY_PREFACE_EDEFAULT;

	/**
	 * The default value of the '{@link #getBodyEnding() <em>Body Ending</em>}' attribute.
	 * @see #getBodyEnding()
	 */
	protected static final String BODY_ENDING_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBodyEnding() <em>Body Ending</em>}' attribute.
	 * @see #getBodyEnding()
	 */
	protected String bodyEnding = BODY_ENDING_EDEFAULT;

	/**
	 * The default value of the '{@link #getValue() <em>Value</em>}' attribute.
	 * @see #getValue()
	 */
	protected static final String VALUE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getValue() <em>Value</em>}' attribute.
	 * @see #getValue()
	 */
	protected String value = VALUE_EDEFAULT;

	protected CPPEnumLiteralImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_ENUM_LITERAL;
	}

	@Override
	public String getHeaderPreface() {
		return headerPreface;
	}

	@Override
	public void setHeaderPreface(String newHeaderPreface) {
		String oldHeaderPreface = headerPreface;
		headerPreface = newHeaderPreface;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldHeaderPreface, headerPreface));
	}

	@Override
	public String getHeaderEnding() {
		return headerEnding;
	}

	@Override
	public void setHeaderEnding(String newHeaderEnding) {
		String oldHeaderEnding = headerEnding;
		headerEnding = newHeaderEnding;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldHeaderEnding, headerEnding));
	}

	@Override
	public String getBodyPreface() {
		return bodyPreface;
	}

	@Override
	public void setBodyPreface(String newBodyPreface) {
		String oldBodyPreface = bodyPreface;
		bodyPreface = newBodyPreface;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldBodyPreface, bodyPreface));
	}

	@Override
	public String getBodyEnding() {
		return bodyEnding;
	}

	@Override
	public void setBodyEnding(String newBodyEnding) {
		String oldBodyEnding = bodyEnding;
		bodyEnding = newBodyEnding;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldBodyEnding, bodyEnding));
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldValue, value));
	}

	@Override
	public CPPEnum getEnum() {
		if (eContainerFeatureID() != 11) return null;
		return (CPPEnum)eInternalContainer();
	}

	public NotificationChain basicSetEnum(CPPEnum newEnum, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newEnum, 11, msgs);
		return msgs;
	}

	@Override
	public void setEnum(CPPEnum newEnum) {
		if (newEnum != eInternalContainer() || (eContainerFeatureID() != 11 && newEnum != null)) {
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newEnum != null)
				msgs = ((InternalEObject)newEnum).eInverseAdd(this, 12, CPPEnum.class, msgs);
			msgs = basicSetEnum(newEnum, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, newEnum, newEnum));
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 11: // enum
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetEnum((CPPEnum)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 11: // enum
				return basicSetEnum(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case 11: // enum
				return eInternalContainer().eInverseRemove(this, 12, CPPEnum.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 6: // headerPreface
				return getHeaderPreface();
			case 7: // headerEnding
				return getHeaderEnding();
			case 8: // bodyPreface
				return getBodyPreface();
			case 9: // bodyEnding
				return getBodyEnding();
			case 10: // value
				return getValue();
			case 11: // enum
				return getEnum();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 6: // headerPreface
				setHeaderPreface((String)newValue);
				return;
			case 7: // headerEnding
				setHeaderEnding((String)newValue);
				return;
			case 8: // bodyPreface
				setBodyPreface((String)newValue);
				return;
			case 9: // bodyEnding
				setBodyEnding((String)newValue);
				return;
			case 10: // value
				setValue((String)newValue);
				return;
			case 11: // enum
				setEnum((CPPEnum)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 6: // headerPreface
				setHeaderPreface(HEADER_PREFACE_EDEFAULT);
				return;
			case 7: // headerEnding
				setHeaderEnding(HEADER_ENDING_EDEFAULT);
				return;
			case 8: // bodyPreface
				setBodyPreface(BODY_PREFACE_EDEFAULT);
				return;
			case 9: // bodyEnding
				setBodyEnding(BODY_ENDING_EDEFAULT);
				return;
			case 10: // value
				setValue(VALUE_EDEFAULT);
				return;
			case 11: // enum
				setEnum((CPPEnum)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 6: // headerPreface
				return HEADER_PREFACE_EDEFAULT == null ? headerPreface != null : !HEADER_PREFACE_EDEFAULT.equals(headerPreface);
			case 7: // headerEnding
				return HEADER_ENDING_EDEFAULT == null ? headerEnding != null : !HEADER_ENDING_EDEFAULT.equals(headerEnding);
			case 8: // bodyPreface
				return BODY_PREFACE_EDEFAULT == null ? bodyPreface != null : !BODY_PREFACE_EDEFAULT.equals(bodyPreface);
			case 9: // bodyEnding
				return BODY_ENDING_EDEFAULT == null ? bodyEnding != null : !BODY_ENDING_EDEFAULT.equals(bodyEnding);
			case 10: // value
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
			case 11: // enum
				return getEnum() != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == CPPBracketedElement.class) {
			switch (derivedFeatureID) {
				case 6: return 0; // headerPreface
				case 7: return 1; // headerEnding
				case 8: return 2; // bodyPreface
				case 9: return 3; // bodyEnding
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == CPPBracketedElement.class) {
			switch (baseFeatureID) {
				case 0: return 6; // headerPreface
				case 1: return 7; // headerEnding
				case 2: return 8; // bodyPreface
				case 3: return 9; // bodyEnding
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (headerPreface: ");
		result.append(headerPreface);
		result.append(", headerEnding: ");
		result.append(headerEnding);
		result.append(", bodyPreface: ");
		result.append(bodyPreface);
		result.append(", bodyEnding: ");
		result.append(bodyEnding);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}

} //CPPEnumLiteralImpl
