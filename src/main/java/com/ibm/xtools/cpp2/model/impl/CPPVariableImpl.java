package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBracketedElement;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.modelcompiler.models.cpp.util.NamedNodeUtil;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Variable</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 *   <ul>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getFullyQualifiedName <em>Fully Qualified Name</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getName <em>Name</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getHeaderPreface <em>Header Preface</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getHeaderEnding <em>Header Ending</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getBodyPreface <em>Body Preface</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getBodyEnding <em>Body Ending</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#isConstructInstance <em>Construct Instance</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#isDefinitionInHeader <em>Definition In Header</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#isExtern <em>Extern</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#isMutable <em>Mutable</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#isStatic <em>Static</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getType <em>Type</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getInitialValue <em>Initial Value</em>}</li>
 *     <li>{@link com.ibm.xtools.cpp2.model.impl.CPPVariableImpl#getBitFieldSize <em>Bit Field Size</em>}</li>
 *   </ul>
 * </p>
 *
 * @generated
 */
public class CPPVariableImpl extends CPPDeclarationImpl implements CPPVariable {
	/**
	 * The default value of the '{@link #getFullyQualifiedName() <em>Fully Qualified Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFullyQualifiedName()
	 * @generated
	 * @ordered
	 */
	protected static final String FULLY_QUALIFIED_NAME_EDEFAULT = null;
	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;
	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;
	/**
	 * The default value of the '{@link #getHeaderPreface() <em>Header Preface</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHeaderPreface()
	 * @generated
	 * @ordered
	 */
	protected static final String HEADER_PREFACE_EDEFAULT = null;
	/**
	 * The cached value of the '{@link #getHeaderPreface() <em>Header Preface</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHeaderPreface()
	 * @generated
	 * @ordered
	 */
	protected String headerPreface = HEADER_PREFACE_EDEFAULT;
	/**
	 * The default value of the '{@link #getHeaderEnding() <em>Header Ending</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHeaderEnding()
	 * @generated
	 * @ordered
	 */
	protected static final String HEADER_ENDING_EDEFAULT = null;
	/**
	 * The cached value of the '{@link #getHeaderEnding() <em>Header Ending</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getHeaderEnding()
	 * @generated
	 * @ordered
	 */
	protected String headerEnding = HEADER_ENDING_EDEFAULT;
	/**
	 * The default value of the '{@link #getBodyPreface() <em>Body Preface</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBodyPreface()
	 * @generated
	 * @ordered
	 */
	protected static final String BODY_PREFACE_EDEFAULT = null;
	/**
	 * The cached value of the '{@link #getBodyPreface() <em>Body Preface</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBodyPreface()
	 * @generated
	 * @ordered
	 */
	protected String bodyPreface = BODY_PREFACE_EDEFAULT;
	/**
	 * The default value of the '{@link #getBodyEnding() <em>Body Ending</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBodyEnding()
	 * @generated
	 * @ordered
	 */
	protected static final String BODY_ENDING_EDEFAULT = null;
	/**
	 * The cached value of the '{@link #getBodyEnding() <em>Body Ending</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBodyEnding()
	 * @generated
	 * @ordered
	 */
	protected String bodyEnding = BODY_ENDING_EDEFAULT;
	/**
	 * The default value of the '{@link #isConstructInstance() <em>Construct Instance</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isConstructInstance()
	 * @generated
	 * @ordered
	 */
	protected static final boolean CONSTRUCT_INSTANCE_EDEFAULT = false;
	/**
	 * The flag representing the value of the '{@link #isConstructInstance() <em>Construct Instance</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isConstructInstance()
	 * @generated
	 * @ordered
	 */
	protected static final int CONSTRUCT_INSTANCE_EFLAG = 1 << 9;
	/**
	 * The default value of the '{@link #isDefinitionInHeader() <em>Definition In Header</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isDefinitionInHeader()
	 * @generated
	 * @ordered
	 */
	protected static final boolean DEFINITION_IN_HEADER_EDEFAULT = false;
	/**
	 * The flag representing the value of the '{@link #isDefinitionInHeader() <em>Definition In Header</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isDefinitionInHeader()
	 * @generated
	 * @ordered
	 */
	protected static final int DEFINITION_IN_HEADER_EFLAG = 1 << 10;
	/**
	 * The default value of the '{@link #isExtern() <em>Extern</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isExtern()
	 * @generated
	 * @ordered
	 */
	protected static final boolean EXTERN_EDEFAULT = false;
	/**
	 * The flag representing the value of the '{@link #isExtern() <em>Extern</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isExtern()
	 * @generated
	 * @ordered
	 */
	protected static final int EXTERN_EFLAG = 1 << 11;
	/**
	 * The default value of the '{@link #isMutable() <em>Mutable</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isMutable()
	 * @generated
	 * @ordered
	 */
	protected static final boolean MUTABLE_EDEFAULT = false;
	/**
	 * The flag representing the value of the '{@link #isMutable() <em>Mutable</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isMutable()
	 * @generated
	 * @ordered
	 */
	protected static final int MUTABLE_EFLAG = 1 << 12;
	/**
	 * The default value of the '{@link #isStatic() <em>Static</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isStatic()
	 * @generated
	 * @ordered
	 */
	protected static final boolean STATIC_EDEFAULT = false;
	/**
	 * The flag representing the value of the '{@link #isStatic() <em>Static</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isStatic()
	 * @generated
	 * @ordered
	 */
	protected static final int STATIC_EFLAG = 1 << 13;
	/**
	 * The cached value of the '{@link #getType() <em>Type</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getType()
	 * @generated
	 * @ordered
	 */
	protected CPPDataType type;
	/**
	 * The cached value of the '{@link #getInitialValue() <em>Initial Value</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInitialValue()
	 * @generated
	 * @ordered
	 */
	protected CPPExpression initialValue;
	/**
	 * The default value of the '{@link #getBitFieldSize() <em>Bit Field Size</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBitFieldSize()
	 * @generated
	 * @ordered
	 */
	protected static final String BIT_FIELD_SIZE_EDEFAULT = null;
	/**
	 * The cached value of the '{@link #getBitFieldSize() <em>Bit Field Size</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBitFieldSize()
	 * @generated
	 * @ordered
	 */
	protected String bitFieldSize = BIT_FIELD_SIZE_EDEFAULT;
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected CPPVariableImpl() {
		super();
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_VARIABLE;
	}
	/**
	 * <!-- begin-user-doc -->
	 * @generated NOT
	 */
	public String getFullyQualifiedName() {
		return NamedNodeUtil.buildFQN(this);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getName() {
		return name;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__NAME, oldName, name));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getHeaderPreface() {
		return headerPreface;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setHeaderPreface(String newHeaderPreface) {
		String oldHeaderPreface = headerPreface;
		headerPreface = newHeaderPreface;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__HEADER_PREFACE, oldHeaderPreface, headerPreface));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getHeaderEnding() {
		return headerEnding;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setHeaderEnding(String newHeaderEnding) {
		String oldHeaderEnding = headerEnding;
		headerEnding = newHeaderEnding;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__HEADER_ENDING, oldHeaderEnding, headerEnding));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getBodyPreface() {
		return bodyPreface;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setBodyPreface(String newBodyPreface) {
		String oldBodyPreface = bodyPreface;
		bodyPreface = newBodyPreface;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__BODY_PREFACE, oldBodyPreface, bodyPreface));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getBodyEnding() {
		return bodyEnding;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setBodyEnding(String newBodyEnding) {
		String oldBodyEnding = bodyEnding;
		bodyEnding = newBodyEnding;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__BODY_ENDING, oldBodyEnding, bodyEnding));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isConstructInstance() {
		return (eFlags & CONSTRUCT_INSTANCE_EFLAG) != 0;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setConstructInstance(boolean newConstructInstance) {
		boolean oldConstructInstance = (eFlags & CONSTRUCT_INSTANCE_EFLAG) != 0;
		if (newConstructInstance) eFlags |= CONSTRUCT_INSTANCE_EFLAG; else eFlags &= ~CONSTRUCT_INSTANCE_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__CONSTRUCT_INSTANCE, oldConstructInstance, newConstructInstance));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isDefinitionInHeader() {
		return (eFlags & DEFINITION_IN_HEADER_EFLAG) != 0;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setDefinitionInHeader(boolean newDefinitionInHeader) {
		boolean oldDefinitionInHeader = (eFlags & DEFINITION_IN_HEADER_EFLAG) != 0;
		if (newDefinitionInHeader) eFlags |= DEFINITION_IN_HEADER_EFLAG; else eFlags &= ~DEFINITION_IN_HEADER_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__DEFINITION_IN_HEADER, oldDefinitionInHeader, newDefinitionInHeader));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isExtern() {
		return (eFlags & EXTERN_EFLAG) != 0;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setExtern(boolean newExtern) {
		boolean oldExtern = (eFlags & EXTERN_EFLAG) != 0;
		if (newExtern) eFlags |= EXTERN_EFLAG; else eFlags &= ~EXTERN_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__EXTERN, oldExtern, newExtern));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isMutable() {
		return (eFlags & MUTABLE_EFLAG) != 0;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setMutable(boolean newMutable) {
		boolean oldMutable = (eFlags & MUTABLE_EFLAG) != 0;
		if (newMutable) eFlags |= MUTABLE_EFLAG; else eFlags &= ~MUTABLE_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__MUTABLE, oldMutable, newMutable));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isStatic() {
		return (eFlags & STATIC_EFLAG) != 0;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setStatic(boolean newStatic) {
		boolean oldStatic = (eFlags & STATIC_EFLAG) != 0;
		if (newStatic) eFlags |= STATIC_EFLAG; else eFlags &= ~STATIC_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__STATIC, oldStatic, newStatic));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public CPPDataType getType() {
		if (type != null && type.eIsProxy()) {
			InternalEObject oldType = (InternalEObject)type;
			type = (CPPDataType)eResolveProxy(oldType);
			if (type != oldType) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, CPPPackage.CPP_VARIABLE__TYPE, oldType, type));
			}
		}
		return type;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public CPPDataType basicGetType() {
		return type;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setType(CPPDataType newType) {
		CPPDataType oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__TYPE, oldType, type));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public CPPExpression getInitialValue() {
		if (initialValue != null && initialValue.eIsProxy()) {
			InternalEObject oldInitialValue = (InternalEObject)initialValue;
			initialValue = (CPPExpression)eResolveProxy(oldInitialValue);
			if (initialValue != oldInitialValue) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, CPPPackage.CPP_VARIABLE__INITIAL_VALUE, oldInitialValue, initialValue));
			}
		}
		return initialValue;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public CPPExpression basicGetInitialValue() {
		return initialValue;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setInitialValue(CPPExpression newInitialValue) {
		CPPExpression oldInitialValue = initialValue;
		initialValue = newInitialValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__INITIAL_VALUE, oldInitialValue, initialValue));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String getBitFieldSize() {
		return bitFieldSize;
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setBitFieldSize(String newBitFieldSize) {
		String oldBitFieldSize = bitFieldSize;
		bitFieldSize = newBitFieldSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_VARIABLE__BIT_FIELD_SIZE, oldBitFieldSize, bitFieldSize));
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case CPPPackage.CPP_VARIABLE__FULLY_QUALIFIED_NAME:
				return getFullyQualifiedName();
			case CPPPackage.CPP_VARIABLE__NAME:
				return getName();
			case CPPPackage.CPP_VARIABLE__HEADER_PREFACE:
				return getHeaderPreface();
			case CPPPackage.CPP_VARIABLE__HEADER_ENDING:
				return getHeaderEnding();
			case CPPPackage.CPP_VARIABLE__BODY_PREFACE:
				return getBodyPreface();
			case CPPPackage.CPP_VARIABLE__BODY_ENDING:
				return getBodyEnding();
			case CPPPackage.CPP_VARIABLE__CONSTRUCT_INSTANCE:
				return isConstructInstance();
			case CPPPackage.CPP_VARIABLE__DEFINITION_IN_HEADER:
				return isDefinitionInHeader();
			case CPPPackage.CPP_VARIABLE__EXTERN:
				return isExtern();
			case CPPPackage.CPP_VARIABLE__MUTABLE:
				return isMutable();
			case CPPPackage.CPP_VARIABLE__STATIC:
				return isStatic();
			case CPPPackage.CPP_VARIABLE__TYPE:
				if (resolve) return getType();
				return basicGetType();
			case CPPPackage.CPP_VARIABLE__INITIAL_VALUE:
				if (resolve) return getInitialValue();
				return basicGetInitialValue();
			case CPPPackage.CPP_VARIABLE__BIT_FIELD_SIZE:
				return getBitFieldSize();
		}
		return super.eGet(featureID, resolve, coreType);
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case CPPPackage.CPP_VARIABLE__NAME:
				setName((String)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__HEADER_PREFACE:
				setHeaderPreface((String)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__HEADER_ENDING:
				setHeaderEnding((String)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__BODY_PREFACE:
				setBodyPreface((String)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__BODY_ENDING:
				setBodyEnding((String)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__CONSTRUCT_INSTANCE:
				setConstructInstance((Boolean)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__DEFINITION_IN_HEADER:
				setDefinitionInHeader((Boolean)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__EXTERN:
				setExtern((Boolean)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__MUTABLE:
				setMutable((Boolean)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__STATIC:
				setStatic((Boolean)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__TYPE:
				setType((CPPDataType)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__INITIAL_VALUE:
				setInitialValue((CPPExpression)newValue);
				return;
			case CPPPackage.CPP_VARIABLE__BIT_FIELD_SIZE:
				setBitFieldSize((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case CPPPackage.CPP_VARIABLE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__HEADER_PREFACE:
				setHeaderPreface(HEADER_PREFACE_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__HEADER_ENDING:
				setHeaderEnding(HEADER_ENDING_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__BODY_PREFACE:
				setBodyPreface(BODY_PREFACE_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__BODY_ENDING:
				setBodyEnding(BODY_ENDING_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__CONSTRUCT_INSTANCE:
				setConstructInstance(CONSTRUCT_INSTANCE_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__DEFINITION_IN_HEADER:
				setDefinitionInHeader(DEFINITION_IN_HEADER_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__EXTERN:
				setExtern(EXTERN_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__MUTABLE:
				setMutable(MUTABLE_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__STATIC:
				setStatic(STATIC_EDEFAULT);
				return;
			case CPPPackage.CPP_VARIABLE__TYPE:
				setType((CPPDataType)null);
				return;
			case CPPPackage.CPP_VARIABLE__INITIAL_VALUE:
				setInitialValue((CPPExpression)null);
				return;
			case CPPPackage.CPP_VARIABLE__BIT_FIELD_SIZE:
				setBitFieldSize(BIT_FIELD_SIZE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case CPPPackage.CPP_VARIABLE__FULLY_QUALIFIED_NAME:
				return FULLY_QUALIFIED_NAME_EDEFAULT == null ? getFullyQualifiedName() != null : !FULLY_QUALIFIED_NAME_EDEFAULT.equals(getFullyQualifiedName());
			case CPPPackage.CPP_VARIABLE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case CPPPackage.CPP_VARIABLE__HEADER_PREFACE:
				return HEADER_PREFACE_EDEFAULT == null ? headerPreface != null : !HEADER_PREFACE_EDEFAULT.equals(headerPreface);
			case CPPPackage.CPP_VARIABLE__HEADER_ENDING:
				return HEADER_ENDING_EDEFAULT == null ? headerEnding != null : !HEADER_ENDING_EDEFAULT.equals(headerEnding);
			case CPPPackage.CPP_VARIABLE__BODY_PREFACE:
				return BODY_PREFACE_EDEFAULT == null ? bodyPreface != null : !BODY_PREFACE_EDEFAULT.equals(bodyPreface);
			case CPPPackage.CPP_VARIABLE__BODY_ENDING:
				return BODY_ENDING_EDEFAULT == null ? bodyEnding != null : !BODY_ENDING_EDEFAULT.equals(bodyEnding);
			case CPPPackage.CPP_VARIABLE__CONSTRUCT_INSTANCE:
				return ((eFlags & CONSTRUCT_INSTANCE_EFLAG) != 0);
			case CPPPackage.CPP_VARIABLE__DEFINITION_IN_HEADER:
				return ((eFlags & DEFINITION_IN_HEADER_EFLAG) != 0);
			case CPPPackage.CPP_VARIABLE__EXTERN:
				return ((eFlags & EXTERN_EFLAG) != 0);
			case CPPPackage.CPP_VARIABLE__MUTABLE:
				return ((eFlags & MUTABLE_EFLAG) != 0);
			case CPPPackage.CPP_VARIABLE__STATIC:
				return ((eFlags & STATIC_EFLAG) != 0);
			case CPPPackage.CPP_VARIABLE__TYPE:
				return type != null;
			case CPPPackage.CPP_VARIABLE__INITIAL_VALUE:
				return initialValue != null;
			case CPPPackage.CPP_VARIABLE__BIT_FIELD_SIZE:
				return BIT_FIELD_SIZE_EDEFAULT == null ? bitFieldSize != null : !BIT_FIELD_SIZE_EDEFAULT.equals(bitFieldSize);
		}
		return super.eIsSet(featureID);
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == CPPNamedNode.class) {
			switch (derivedFeatureID) {
				case CPPPackage.CPP_VARIABLE__FULLY_QUALIFIED_NAME: return CPPPackage.CPP_NAMED_NODE__FULLY_QUALIFIED_NAME;
				case CPPPackage.CPP_VARIABLE__NAME: return CPPPackage.CPP_NAMED_NODE__NAME;
				default: return -1;
			}
		}
		if (baseClass == CPPBracketedElement.class) {
			switch (derivedFeatureID) {
				case CPPPackage.CPP_VARIABLE__HEADER_PREFACE: return CPPPackage.CPP_BRACKETED_ELEMENT__HEADER_PREFACE;
				case CPPPackage.CPP_VARIABLE__HEADER_ENDING: return CPPPackage.CPP_BRACKETED_ELEMENT__HEADER_ENDING;
				case CPPPackage.CPP_VARIABLE__BODY_PREFACE: return CPPPackage.CPP_BRACKETED_ELEMENT__BODY_PREFACE;
				case CPPPackage.CPP_VARIABLE__BODY_ENDING: return CPPPackage.CPP_BRACKETED_ELEMENT__BODY_ENDING;
				default: return -1;
			}
		}
		if (baseClass == CPPStatement.class) {
			switch (derivedFeatureID) {
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == CPPNamedNode.class) {
			switch (baseFeatureID) {
				case CPPPackage.CPP_NAMED_NODE__FULLY_QUALIFIED_NAME: return CPPPackage.CPP_VARIABLE__FULLY_QUALIFIED_NAME;
				case CPPPackage.CPP_NAMED_NODE__NAME: return CPPPackage.CPP_VARIABLE__NAME;
				default: return -1;
			}
		}
		if (baseClass == CPPBracketedElement.class) {
			switch (baseFeatureID) {
				case CPPPackage.CPP_BRACKETED_ELEMENT__HEADER_PREFACE: return CPPPackage.CPP_VARIABLE__HEADER_PREFACE;
				case CPPPackage.CPP_BRACKETED_ELEMENT__HEADER_ENDING: return CPPPackage.CPP_VARIABLE__HEADER_ENDING;
				case CPPPackage.CPP_BRACKETED_ELEMENT__BODY_PREFACE: return CPPPackage.CPP_VARIABLE__BODY_PREFACE;
				case CPPPackage.CPP_BRACKETED_ELEMENT__BODY_ENDING: return CPPPackage.CPP_VARIABLE__BODY_ENDING;
				default: return -1;
			}
		}
		if (baseClass == CPPStatement.class) {
			switch (baseFeatureID) {
				default: return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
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
		result.append(", constructInstance: ");
		result.append((eFlags & CONSTRUCT_INSTANCE_EFLAG) != 0);
		result.append(", definitionInHeader: ");
		result.append((eFlags & DEFINITION_IN_HEADER_EFLAG) != 0);
		result.append(", extern: ");
		result.append((eFlags & EXTERN_EFLAG) != 0);
		result.append(", mutable: ");
		result.append((eFlags & MUTABLE_EFLAG) != 0);
		result.append(", static: ");
		result.append((eFlags & STATIC_EFLAG) != 0);
		result.append(", bitFieldSize: ");
		result.append(bitFieldSize);
		result.append(')');
		return result.toString();
	}

} //CPPVariableImpl
