package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBracketedElement;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.modelcompiler.models.cpp.util.NamedNodeUtil;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Macro</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPMacroImpl#getFullyQualifiedName <em>Fully Qualified Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPMacroImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPMacroImpl#getHeaderPreface <em>Header Preface</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPMacroImpl#getHeaderEnding <em>Header Ending</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPMacroImpl#getBodyPreface <em>Body Preface</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPMacroImpl#getBodyEnding <em>Body Ending</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPMacroImpl#getReplacement <em>Replacement</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPMacroImpl extends CPPDeclarationImpl implements CPPMacro {
	/**
	 * The default value of the '{@link #getFullyQualifiedName() <em>Fully Qualified Name</em>}' attribute.
	 * @see #getFullyQualifiedName()
	 */
	protected static final String FULLY_QUALIFIED_NAME_EDEFAULT = null;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * @see #getName()
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * @see #getName()
	 */
	protected String name = NAME_EDEFAULT;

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
	 * The default value of the '{@link #getReplacement() <em>Replacement</em>}' attribute.
	 * @see #getReplacement()
	 */
	protected static final String REPLACEMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getReplacement() <em>Replacement</em>}' attribute.
	 * @see #getReplacement()
	 */
	protected String replacement = REPLACEMENT_EDEFAULT;

	protected CPPMacroImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_MACRO;
	}

	@Override
	public String getFullyQualifiedName() {
		return NamedNodeUtil.buildFQN(this);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldName, name));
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
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldHeaderPreface, headerPreface));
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
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldHeaderEnding, headerEnding));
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
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldBodyPreface, bodyPreface));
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
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldBodyEnding, bodyEnding));
	}

	@Override
	public String getReplacement() {
		return replacement;
	}

	@Override
	public void setReplacement(String newReplacement) {
		String oldReplacement = replacement;
		replacement = newReplacement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldReplacement, replacement));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 10: // fullyQualifiedName
				return getFullyQualifiedName();
			case 11: // name
				return getName();
			case 12: // headerPreface
				return getHeaderPreface();
			case 13: // headerEnding
				return getHeaderEnding();
			case 14: // bodyPreface
				return getBodyPreface();
			case 15: // bodyEnding
				return getBodyEnding();
			case 16: // replacement
				return getReplacement();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 11: // name
				setName((String)newValue);
				return;
			case 12: // headerPreface
				setHeaderPreface((String)newValue);
				return;
			case 13: // headerEnding
				setHeaderEnding((String)newValue);
				return;
			case 14: // bodyPreface
				setBodyPreface((String)newValue);
				return;
			case 15: // bodyEnding
				setBodyEnding((String)newValue);
				return;
			case 16: // replacement
				setReplacement((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 11: // name
				setName(NAME_EDEFAULT);
				return;
			case 12: // headerPreface
				setHeaderPreface(HEADER_PREFACE_EDEFAULT);
				return;
			case 13: // headerEnding
				setHeaderEnding(HEADER_ENDING_EDEFAULT);
				return;
			case 14: // bodyPreface
				setBodyPreface(BODY_PREFACE_EDEFAULT);
				return;
			case 15: // bodyEnding
				setBodyEnding(BODY_ENDING_EDEFAULT);
				return;
			case 16: // replacement
				setReplacement(REPLACEMENT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 10: // fullyQualifiedName
				return FULLY_QUALIFIED_NAME_EDEFAULT == null ? getFullyQualifiedName() != null : !FULLY_QUALIFIED_NAME_EDEFAULT.equals(getFullyQualifiedName());
			case 11: // name
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 12: // headerPreface
				return HEADER_PREFACE_EDEFAULT == null ? headerPreface != null : !HEADER_PREFACE_EDEFAULT.equals(headerPreface);
			case 13: // headerEnding
				return HEADER_ENDING_EDEFAULT == null ? headerEnding != null : !HEADER_ENDING_EDEFAULT.equals(headerEnding);
			case 14: // bodyPreface
				return BODY_PREFACE_EDEFAULT == null ? bodyPreface != null : !BODY_PREFACE_EDEFAULT.equals(bodyPreface);
			case 15: // bodyEnding
				return BODY_ENDING_EDEFAULT == null ? bodyEnding != null : !BODY_ENDING_EDEFAULT.equals(bodyEnding);
			case 16: // replacement
				return REPLACEMENT_EDEFAULT == null ? replacement != null : !REPLACEMENT_EDEFAULT.equals(replacement);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == CPPNamedNode.class) {
			switch (derivedFeatureID) {
				case 10: return 4; // fullyQualifiedName
				case 11: return 5; // name
				default: return -1;
			}
		}
		if (baseClass == CPPBracketedElement.class) {
			switch (derivedFeatureID) {
				case 12: return 0; // headerPreface
				case 13: return 1; // headerEnding
				case 14: return 2; // bodyPreface
				case 15: return 3; // bodyEnding
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == CPPNamedNode.class) {
			switch (baseFeatureID) {
				case 4: return 10; // fullyQualifiedName
				case 5: return 11; // name
				default: return -1;
			}
		}
		if (baseClass == CPPBracketedElement.class) {
			switch (baseFeatureID) {
				case 0: return 12; // headerPreface
				case 1: return 13; // headerEnding
				case 2: return 14; // bodyPreface
				case 3: return 15; // bodyEnding
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", headerPreface: ");
		result.append(headerPreface);
		result.append(", headerEnding: ");
		result.append(headerEnding);
		result.append(", bodyPreface: ");
		result.append(bodyPreface);
		result.append(", bodyEnding: ");
		result.append(bodyEnding);
		result.append(", replacement: ");
		result.append(replacement);
		result.append(')');
		return result.toString();
	}

} //CPPMacroImpl
