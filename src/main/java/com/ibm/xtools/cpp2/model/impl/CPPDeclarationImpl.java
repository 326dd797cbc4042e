package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPVisibility;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Declaration</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDeclarationImpl#getSourceFile <em>Source File</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDeclarationImpl#isInHeader <em>In Header</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDeclarationImpl#isInBody <em>In Body</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDeclarationImpl#getNamespace <em>Namespace</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDeclarationImpl#getOwnerType <em>Owner Type</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPDeclarationImpl#getVisibility <em>Visibility</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public abstract class CPPDeclarationImpl extends CPPNodeImpl implements CPPDeclaration {
	/**
	 * The default value of the '{@link #isInHeader() <em>In Header</em>}' attribute.
	 * @see #isInHeader()
	 */
	protected static final boolean IN_HEADER_EDEFAULT = true;

	/**
	 * The flag representing the value of the '{@link #isInHeader() <em>In Header</em>}' attribute.
	 * @see #isInHeader()
	 */
	protected static final int IN_HEADER_EFLAG = 1 << 7;

	/**
	 * The default value of the '{@link #isInBody() <em>In Body</em>}' attribute.
	 * @see #isInBody()
	 */
	protected static final boolean IN_BODY_EDEFAULT = true;

	/**
	 * The flag representing the value of the '{@link #isInBody() <em>In Body</em>}' attribute.
	 * @see #isInBody()
	 */
	protected static final int IN_BODY_EFLAG = 1 << 8;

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

	protected CPPDeclarationImpl() {
		super();
		eFlags |= IN_HEADER_EFLAG;
		eFlags |= IN_BODY_EFLAG;
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_DECLARATION;
	}

	@Override
	public CPPSourceFile getSourceFile() {
		if (eContainerFeatureID() != 4) return null;
		return (CPPSourceFile)eInternalContainer();
	}

	public NotificationChain basicSetSourceFile(CPPSourceFile newSourceFile, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newSourceFile, 4, msgs);
		return msgs;
	}

	@Override
	public void setSourceFile(CPPSourceFile newSourceFile) {
		if (newSourceFile != eInternalContainer() || (eContainerFeatureID() != 4 && newSourceFile != null)) {
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newSourceFile != null)
				msgs = ((InternalEObject)newSourceFile).eInverseAdd(this, 10, CPPSourceFile.class, msgs);
			msgs = basicSetSourceFile(newSourceFile, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, newSourceFile, newSourceFile));
	}

	@Override
	public boolean isInHeader() {
		return (eFlags & IN_HEADER_EFLAG) != 0;
	}

	@Override
	public void setInHeader(boolean newInHeader) {
		boolean oldInHeader = (eFlags & IN_HEADER_EFLAG) != 0;
		if (newInHeader) eFlags |= IN_HEADER_EFLAG; else eFlags &= ~IN_HEADER_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldInHeader, newInHeader));
	}

	@Override
	public boolean isInBody() {
		return (eFlags & IN_BODY_EFLAG) != 0;
	}

	@Override
	public void setInBody(boolean newInBody) {
		boolean oldInBody = (eFlags & IN_BODY_EFLAG) != 0;
		if (newInBody) eFlags |= IN_BODY_EFLAG; else eFlags &= ~IN_BODY_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldInBody, newInBody));
	}

	@Override
	public CPPNamespace getNamespace() {
		if (eContainerFeatureID() != 7) return null;
		return (CPPNamespace)eInternalContainer();
	}

	public NotificationChain basicSetNamespace(CPPNamespace newNamespace, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newNamespace, 7, msgs);
		return msgs;
	}

	@Override
	public void setNamespace(CPPNamespace newNamespace) {
		if (newNamespace != eInternalContainer() || (eContainerFeatureID() != 7 && newNamespace != null)) {
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newNamespace != null)
				msgs = ((InternalEObject)newNamespace).eInverseAdd(this, 12, CPPNamespace.class, msgs);
			msgs = basicSetNamespace(newNamespace, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, newNamespace, newNamespace));
	}

	@Override
	public CPPCompositeType getOwnerType() {
		if (eContainerFeatureID() != 8) return null;
		return (CPPCompositeType)eInternalContainer();
	}

	public NotificationChain basicSetOwnerType(CPPCompositeType newOwnerType, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newOwnerType, 8, msgs);
		return msgs;
	}

	@Override
	public void setOwnerType(CPPCompositeType newOwnerType) {
		if (newOwnerType != eInternalContainer() || (eContainerFeatureID() != 8 && newOwnerType != null)) {
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newOwnerType != null)
				msgs = ((InternalEObject)newOwnerType).eInverseAdd(this, 16, CPPCompositeType.class, msgs);
			msgs = basicSetOwnerType(newOwnerType, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, newOwnerType, newOwnerType));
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
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldVisibility, visibility));
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 4: // sourceFile
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetSourceFile((CPPSourceFile)otherEnd, msgs);
			case 7: // namespace
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetNamespace((CPPNamespace)otherEnd, msgs);
			case 8: // ownerType
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetOwnerType((CPPCompositeType)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 4: // sourceFile
				return basicSetSourceFile(null, msgs);
			case 7: // namespace
				return basicSetNamespace(null, msgs);
			case 8: // ownerType
				return basicSetOwnerType(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case 4: // sourceFile
				return eInternalContainer().eInverseRemove(this, 10, CPPSourceFile.class, msgs);
			case 7: // namespace
				return eInternalContainer().eInverseRemove(this, 12, CPPNamespace.class, msgs);
			case 8: // ownerType
				return eInternalContainer().eInverseRemove(this, 16, CPPCompositeType.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // sourceFile
				return getSourceFile();
			case 5: // inHeader
				return isInHeader();
			case 6: // inBody
				return isInBody();
			case 7: // namespace
				return getNamespace();
			case 8: // ownerType
				return getOwnerType();
			case 9: // visibility
				return getVisibility();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // sourceFile
				setSourceFile((CPPSourceFile)newValue);
				return;
			case 5: // inHeader
				setInHeader((Boolean)newValue);
				return;
			case 6: // inBody
				setInBody((Boolean)newValue);
				return;
			case 7: // namespace
				setNamespace((CPPNamespace)newValue);
				return;
			case 8: // ownerType
				setOwnerType((CPPCompositeType)newValue);
				return;
			case 9: // visibility
				setVisibility((CPPVisibility)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // sourceFile
				setSourceFile((CPPSourceFile)null);
				return;
			case 5: // inHeader
				setInHeader(IN_HEADER_EDEFAULT);
				return;
			case 6: // inBody
				setInBody(IN_BODY_EDEFAULT);
				return;
			case 7: // namespace
				setNamespace((CPPNamespace)null);
				return;
			case 8: // ownerType
				setOwnerType((CPPCompositeType)null);
				return;
			case 9: // visibility
				setVisibility(VISIBILITY_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // sourceFile
				return getSourceFile() != null;
			case 5: // inHeader
				return ((eFlags & IN_HEADER_EFLAG) != 0) != IN_HEADER_EDEFAULT;
			case 6: // inBody
				return ((eFlags & IN_BODY_EFLAG) != 0) != IN_BODY_EDEFAULT;
			case 7: // namespace
				return getNamespace() != null;
			case 8: // ownerType
				return getOwnerType() != null;
			case 9: // visibility
				return visibility != VISIBILITY_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (inHeader: ");
		result.append((eFlags & IN_HEADER_EFLAG) != 0);
		result.append(", inBody: ");
		result.append((eFlags & IN_BODY_EFLAG) != 0);
		result.append(", visibility: ");
		result.append(visibility);
		result.append(')');
		return result.toString();
	}

} //CPPDeclarationImpl
