package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPCompositeTypeKind;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPTemplate;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPUserDefinedType;
import com.ibm.xtools.modelcompiler.models.cpp.util.NamedNodeUtil;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Composite Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCompositeTypeImpl#getFullyQualifiedName <em>Fully Qualified Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCompositeTypeImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCompositeTypeImpl#getTemplateFormals <em>Template Formals</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCompositeTypeImpl#getKind <em>Kind</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCompositeTypeImpl#getBases <em>Bases</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCompositeTypeImpl#getLocalMacros <em>Local Macros</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCompositeTypeImpl#getTypeMembers <em>Type Members</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPCompositeTypeImpl extends CPPDeclarationImpl implements CPPCompositeType {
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
	 * The cached value of the '{@link #getTemplateFormals() <em>Template Formals</em>}' containment reference list.
	 * @see #getTemplateFormals()
	 */
	protected EList<CPPTemplateParameter> templateFormals;

	/**
	 * The default value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 * @see #getKind()
	 */
	protected static final CPPCompositeTypeKind KIND_EDEFAULT = CPPCompositeTypeKind.CLASS;

	/**
	 * The cached value of the '{@link #getKind() <em>Kind</em>}' attribute.
	 * @see #getKind()
	 */
	protected CPPCompositeTypeKind kind = KIND_EDEFAULT;

	/**
	 * The cached value of the '{@link #getBases() <em>Bases</em>}' containment reference list.
	 * @see #getBases()
	 */
	protected EList<CPPInheritance> bases;

	/**
	 * The cached value of the '{@link #getLocalMacros() <em>Local Macros</em>}' containment reference list.
	 * @see #getLocalMacros()
	 */
	protected EList<CPPMacro> localMacros;

	/**
	 * The cached value of the '{@link #getTypeMembers() <em>Type Members</em>}' containment reference list.
	 * @see #getTypeMembers()
	 */
	protected EList<CPPDeclaration> typeMembers;

	protected CPPCompositeTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_COMPOSITE_TYPE;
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
	public EList<CPPTemplateParameter> getTemplateFormals() {
		if (templateFormals == null) {
			templateFormals = new EObjectContainmentEList<CPPTemplateParameter>(CPPTemplateParameter.class, this, 12);
		}
		return templateFormals;
	}

	@Override
	public CPPCompositeTypeKind getKind() {
		return kind;
	}

	@Override
	public void setKind(CPPCompositeTypeKind newKind) {
		CPPCompositeTypeKind oldKind = kind;
		kind = newKind == null ? KIND_EDEFAULT : newKind;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldKind, kind));
	}

	@Override
	public EList<CPPInheritance> getBases() {
		if (bases == null) {
			bases = new EObjectContainmentEList<CPPInheritance>(CPPInheritance.class, this, 14);
		}
		return bases;
	}

	@Override
	public EList<CPPMacro> getLocalMacros() {
		if (localMacros == null) {
			localMacros = new EObjectContainmentEList<CPPMacro>(CPPMacro.class, this, 15);
		}
		return localMacros;
	}

	@Override
	public EList<CPPDeclaration> getTypeMembers() {
		if (typeMembers == null) {
			typeMembers = new EObjectContainmentWithInverseEList<CPPDeclaration>(CPPDeclaration.class, this, 16, 8);
		}
		return typeMembers;
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 16: // typeMembers
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getTypeMembers()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 12: // templateFormals
				return ((InternalEList<?>)getTemplateFormals()).basicRemove(otherEnd, msgs);
			case 14: // bases
				return ((InternalEList<?>)getBases()).basicRemove(otherEnd, msgs);
			case 15: // localMacros
				return ((InternalEList<?>)getLocalMacros()).basicRemove(otherEnd, msgs);
			case 16: // typeMembers
				return ((InternalEList<?>)getTypeMembers()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 10: // fullyQualifiedName
				return getFullyQualifiedName();
			case 11: // name
				return getName();
			case 12: // templateFormals
				return getTemplateFormals();
			case 13: // kind
				return getKind();
			case 14: // bases
				return getBases();
			case 15: // localMacros
				return getLocalMacros();
			case 16: // typeMembers
				return getTypeMembers();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 11: // name
				setName((String)newValue);
				return;
			case 12: // templateFormals
				getTemplateFormals().clear();
				getTemplateFormals().addAll((Collection<? extends CPPTemplateParameter>)newValue);
				return;
			case 13: // kind
				setKind((CPPCompositeTypeKind)newValue);
				return;
			case 14: // bases
				getBases().clear();
				getBases().addAll((Collection<? extends CPPInheritance>)newValue);
				return;
			case 15: // localMacros
				getLocalMacros().clear();
				getLocalMacros().addAll((Collection<? extends CPPMacro>)newValue);
				return;
			case 16: // typeMembers
				getTypeMembers().clear();
				getTypeMembers().addAll((Collection<? extends CPPDeclaration>)newValue);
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
			case 12: // templateFormals
				getTemplateFormals().clear();
				return;
			case 13: // kind
				setKind(KIND_EDEFAULT);
				return;
			case 14: // bases
				getBases().clear();
				return;
			case 15: // localMacros
				getLocalMacros().clear();
				return;
			case 16: // typeMembers
				getTypeMembers().clear();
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
			case 12: // templateFormals
				return templateFormals != null && !templateFormals.isEmpty();
			case 13: // kind
				return kind != KIND_EDEFAULT;
			case 14: // bases
				return bases != null && !bases.isEmpty();
			case 15: // localMacros
				return localMacros != null && !localMacros.isEmpty();
			case 16: // typeMembers
				return typeMembers != null && !typeMembers.isEmpty();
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
		if (baseClass == CPPTemplate.class) {
			switch (derivedFeatureID) {
				case 12: return 0; // templateFormals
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
		if (baseClass == CPPTemplate.class) {
			switch (baseFeatureID) {
				case 0: return 12; // templateFormals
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
		result.append(", kind: ");
		result.append(kind);
		result.append(')');
		return result.toString();
	}

} //CPPCompositeTypeImpl
