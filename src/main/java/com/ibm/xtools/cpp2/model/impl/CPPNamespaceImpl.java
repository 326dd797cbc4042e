package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.modelcompiler.models.cpp.util.NamedNodeUtil;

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
 * An implementation of the model object '<em><b>CPP Namespace</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPNamespaceImpl#getFullyQualifiedName <em>Fully Qualified Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPNamespaceImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPNamespaceImpl#getNamespaceMembers <em>Namespace Members</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPNamespaceImpl extends CPPDeclarationImpl implements CPPNamespace {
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
	 * The cached value of the '{@link #getNamespaceMembers() <em>Namespace Members</em>}' containment reference list.
	 * @see #getNamespaceMembers()
	 */
	protected EList<CPPDeclaration> namespaceMembers;

	protected CPPNamespaceImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_NAMESPACE;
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
	public EList<CPPDeclaration> getNamespaceMembers() {
		if (namespaceMembers == null) {
			namespaceMembers = new EObjectContainmentWithInverseEList<CPPDeclaration>(CPPDeclaration.class, this, 12, 7);
		}
		return namespaceMembers;
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 12: // namespaceMembers
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getNamespaceMembers()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 12: // namespaceMembers
				return ((InternalEList<?>)getNamespaceMembers()).basicRemove(otherEnd, msgs);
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
			case 12: // namespaceMembers
				return getNamespaceMembers();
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
			case 12: // namespaceMembers
				getNamespaceMembers().clear();
				getNamespaceMembers().addAll((Collection<? extends CPPDeclaration>)newValue);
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
			case 12: // namespaceMembers
				getNamespaceMembers().clear();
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
			case 12: // namespaceMembers
				return namespaceMembers != null && !namespaceMembers.isEmpty();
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
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} //CPPNamespaceImpl
