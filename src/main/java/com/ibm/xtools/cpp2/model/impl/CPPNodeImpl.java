package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Node</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPNodeImpl#getSourceElement <em>Source Element</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPNodeImpl#getExtension <em>Extension</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public abstract class CPPNodeImpl extends CPPDocumentedElementImpl implements CPPNode {
	/**
	 * The default value of the '{@link #getSourceElement() <em>Source Element</em>}' attribute.
	 * @see #getSourceElement()
	 */
	protected static final Object SOURCE_ELEMENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSourceElement() <em>Source Element</em>}' attribute.
	 * @see #getSourceElement()
	 */
	protected Object sourceElement = SOURCE_ELEMENT_EDEFAULT;

	/**
	 * The cached value of the '{@link #getExtension() <em>Extension</em>}' attribute list.
	 * @see #getExtension()
	 */
	protected EList<Object> extension;

	protected CPPNodeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_NODE;
	}

	@Override
	public Object getSourceElement() {
		return sourceElement;
	}

	@Override
	public void setSourceElement(Object newSourceElement) {
		Object oldSourceElement = sourceElement;
		sourceElement = newSourceElement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldSourceElement, sourceElement));
	}

	@Override
	public EList<Object> getExtension() {
		if (extension == null) {
			extension = new EDataTypeUniqueEList<Object>(Object.class, this, 3);
		}
		return extension;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2: // sourceElement
				return getSourceElement();
			case 3: // extension
				return getExtension();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2: // sourceElement
				setSourceElement(newValue);
				return;
			case 3: // extension
				getExtension().clear();
				getExtension().addAll((Collection<? extends Object>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2: // sourceElement
				setSourceElement(SOURCE_ELEMENT_EDEFAULT);
				return;
			case 3: // extension
				getExtension().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2: // sourceElement
				return SOURCE_ELEMENT_EDEFAULT == null ? sourceElement != null : !SOURCE_ELEMENT_EDEFAULT.equals(sourceElement);
			case 3: // extension
				return extension != null && !extension.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (sourceElement: ");
		result.append(sourceElement);
		result.append(", extension: ");
		result.append(extension);
		result.append(')');
		return result.toString();
	}

} //CPPNodeImpl
