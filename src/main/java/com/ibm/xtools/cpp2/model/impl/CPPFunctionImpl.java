package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBracketedElement;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPTemplate;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;
import com.ibm.xtools.modelcompiler.models.cpp.util.NamedNodeUtil;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Function</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getFullyQualifiedName <em>Fully Qualified Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getHeaderPreface <em>Header Preface</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getHeaderEnding <em>Header Ending</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getBodyPreface <em>Body Preface</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getBodyEnding <em>Body Ending</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getTemplateFormals <em>Template Formals</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getInlineKind <em>Inline Kind</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isConst <em>Const</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isExplicit <em>Explicit</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isExtern <em>Extern</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isFriend <em>Friend</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isPureVirtual <em>Pure Virtual</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isStatic <em>Static</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isVirtual <em>Virtual</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isVolatile <em>Volatile</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getPrefix <em>Prefix</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getReturnType <em>Return Type</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getParameters <em>Parameters</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getExceptions <em>Exception</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getBody <em>Body</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#getLocalMacros <em>Local Macros</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionImpl#isClinkage <em>Clinkage</em>}</li>
 * </ul>
 *
 * @generated
 */
public class CPPFunctionImpl extends CPPDeclarationImpl implements CPPFunction {
	/**
	 * The default value of the '{@link #getFullyQualifiedName() <em>Fully Qualified Name</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getFullyQualifiedName()
	 * @generated NOT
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
	 * @generated NOT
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
	 * @generated NOT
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
	 * @generated NOT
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
	 * @generated NOT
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
	 * The cached value of the '{@link #getTemplateFormals() <em>Template Formals</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getTemplateFormals()
	 * @generated
	 * @ordered
	 */
	protected EList<CPPTemplateParameter> templateFormals;

	/**
	 * The default value of the '{@link #getInlineKind() <em>Inline Kind</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInlineKind()
	 * @generated
	 * @ordered
	 */
	protected static final CPPInlineKind INLINE_KIND_EDEFAULT = CPPInlineKind.NOT_INLINED;

	/**
	 * The cached value of the '{@link #getInlineKind() <em>Inline Kind</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getInlineKind()
	 * @generated
	 * @ordered
	 */
	protected CPPInlineKind inlineKind = INLINE_KIND_EDEFAULT;

	/**
	 * The default value of the '{@link #isConst() <em>Const</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isConst()
	 * @generated
	 * @ordered
	 */
	protected static final boolean CONST_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isConst() <em>Const</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isConst()
	 * @generated
	 * @ordered
	 */
	protected static final int CONST_EFLAG = 1 << 9;

	/**
	 * The default value of the '{@link #isExplicit() <em>Explicit</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isExplicit()
	 * @generated
	 * @ordered
	 */
	protected static final boolean EXPLICIT_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isExplicit() <em>Explicit</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isExplicit()
	 * @generated
	 * @ordered
	 */
	protected static final int EXPLICIT_EFLAG = 1 << 10;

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
	 * The default value of the '{@link #isFriend() <em>Friend</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isFriend()
	 * @generated
	 * @ordered
	 */
	protected static final boolean FRIEND_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isFriend() <em>Friend</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isFriend()
	 * @generated
	 * @ordered
	 */
	protected static final int FRIEND_EFLAG = 1 << 12;

	/**
	 * The default value of the '{@link #isPureVirtual() <em>Pure Virtual</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isPureVirtual()
	 * @generated
	 * @ordered
	 */
	protected static final boolean PURE_VIRTUAL_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isPureVirtual() <em>Pure Virtual</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isPureVirtual()
	 * @generated
	 * @ordered
	 */
	protected static final int PURE_VIRTUAL_EFLAG = 1 << 13;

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
	protected static final int STATIC_EFLAG = 1 << 14;

	/**
	 * The default value of the '{@link #isVirtual() <em>Virtual</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isVirtual()
	 * @generated
	 * @ordered
	 */
	protected static final boolean VIRTUAL_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isVirtual() <em>Virtual</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isVirtual()
	 * @generated
	 * @ordered
	 */
	protected static final int VIRTUAL_EFLAG = 1 << 15;

	/**
	 * The default value of the '{@link #isVolatile() <em>Volatile</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isVolatile()
	 * @generated
	 * @ordered
	 */
	protected static final boolean VOLATILE_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isVolatile() <em>Volatile</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isVolatile()
	 * @generated
	 * @ordered
	 */
	protected static final int VOLATILE_EFLAG = 1 << 16;

	/**
	 * The default value of the '{@link #getPrefix() <em>Prefix</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPrefix()
	 * @generated
	 * @ordered
	 */
	protected static final String PREFIX_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPrefix() <em>Prefix</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getPrefix()
	 * @generated
	 * @ordered
	 */
	protected String prefix = PREFIX_EDEFAULT;

	/**
	 * The cached value of the '{@link #getReturnType() <em>Return Type</em>}' reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getReturnType()
	 * @generated
	 * @ordered
	 */
	protected CPPDataType returnType;

	/**
	 * The cached value of the '{@link #getParameters() <em>Parameters</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getParameters()
	 * @generated
	 * @ordered
	 */
	protected EList<CPPFunctionParameter> parameters;

	/**
	 * The cached value of the '{@link #getExceptions() <em>Exception</em>}' reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getExceptions()
	 * @generated
	 * @ordered
	 */
	protected EList<CPPDataType> exceptions;

	/**
	 * The cached value of the '{@link #getBody() <em>Body</em>}' containment reference.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getBody()
	 * @generated
	 * @ordered
	 */
	protected CPPCompositeStatement body;

	/**
	 * The cached value of the '{@link #getLocalMacros() <em>Local Macros</em>}' containment reference list.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getLocalMacros()
	 * @generated
	 * @ordered
	 */
	protected EList<CPPMacro> localMacros;

	/**
	 * The default value of the '{@link #isClinkage() <em>Clinkage</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isClinkage()
	 * @generated
	 * @ordered
	 */
	protected static final boolean CLINKAGE_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isClinkage() <em>Clinkage</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isClinkage()
	 * @generated
	 * @ordered
	 */
	protected static final int CLINKAGE_EFLAG = 1 << 17;

	protected CPPFunctionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_FUNCTION;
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
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__NAME, oldName, name));
	}

	@Override
	public String getHeaderPreface() {
		return headerPreface;
	}

	@Override
	public void setHeaderPreface(String newHeaderPreface) {
		String oldHeaderPreface = headerPreface;
		headerPreface = newHeaderPreface;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__HEADER_PREFACE, oldHeaderPreface, headerPreface));
	}

	@Override
	public String getHeaderEnding() {
		return headerEnding;
	}

	@Override
	public void setHeaderEnding(String newHeaderEnding) {
		String oldHeaderEnding = headerEnding;
		headerEnding = newHeaderEnding;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__HEADER_ENDING, oldHeaderEnding, headerEnding));
	}

	@Override
	public String getBodyPreface() {
		return bodyPreface;
	}

	@Override
	public void setBodyPreface(String newBodyPreface) {
		String oldBodyPreface = bodyPreface;
		bodyPreface = newBodyPreface;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__BODY_PREFACE, oldBodyPreface, bodyPreface));
	}

	@Override
	public String getBodyEnding() {
		return bodyEnding;
	}

	@Override
	public void setBodyEnding(String newBodyEnding) {
		String oldBodyEnding = bodyEnding;
		bodyEnding = newBodyEnding;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__BODY_ENDING, oldBodyEnding, bodyEnding));
	}

	@Override
	public EList<CPPTemplateParameter> getTemplateFormals() {
		if (templateFormals == null) {
			templateFormals = new EObjectContainmentEList<CPPTemplateParameter>(CPPTemplateParameter.class, this, CPPPackage.CPP_FUNCTION__TEMPLATE_FORMALS);
		}
		return templateFormals;
	}

	@Override
	public CPPInlineKind getInlineKind() {
		return inlineKind;
	}

	@Override
	public void setInlineKind(CPPInlineKind newInlineKind) {
		CPPInlineKind oldInlineKind = inlineKind;
		inlineKind = newInlineKind == null ? INLINE_KIND_EDEFAULT : newInlineKind;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__INLINE_KIND, oldInlineKind, inlineKind));
	}

	@Override
	public boolean isConst() {
		return (eFlags & CONST_EFLAG) != 0;
	}

	@Override
	public void setConst(boolean newConst) {
		boolean oldConst = (eFlags & CONST_EFLAG) != 0;
		if (newConst) eFlags |= CONST_EFLAG; else eFlags &= ~CONST_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__CONST, oldConst, newConst));
	}

	@Override
	public boolean isExplicit() {
		return (eFlags & EXPLICIT_EFLAG) != 0;
	}

	@Override
	public void setExplicit(boolean newExplicit) {
		boolean oldExplicit = (eFlags & EXPLICIT_EFLAG) != 0;
		if (newExplicit) eFlags |= EXPLICIT_EFLAG; else eFlags &= ~EXPLICIT_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__EXPLICIT, oldExplicit, newExplicit));
	}

	@Override
	public boolean isExtern() {
		return (eFlags & EXTERN_EFLAG) != 0;
	}

	@Override
	public void setExtern(boolean newExtern) {
		boolean oldExtern = (eFlags & EXTERN_EFLAG) != 0;
		if (newExtern) eFlags |= EXTERN_EFLAG; else eFlags &= ~EXTERN_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__EXTERN, oldExtern, newExtern));
	}

	@Override
	public boolean isFriend() {
		return (eFlags & FRIEND_EFLAG) != 0;
	}

	@Override
	public void setFriend(boolean newFriend) {
		boolean oldFriend = (eFlags & FRIEND_EFLAG) != 0;
		if (newFriend) eFlags |= FRIEND_EFLAG; else eFlags &= ~FRIEND_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__FRIEND, oldFriend, newFriend));
	}

	@Override
	public boolean isPureVirtual() {
		return (eFlags & PURE_VIRTUAL_EFLAG) != 0;
	}

	@Override
	public void setPureVirtual(boolean newPureVirtual) {
		boolean oldPureVirtual = (eFlags & PURE_VIRTUAL_EFLAG) != 0;
		if (newPureVirtual) eFlags |= PURE_VIRTUAL_EFLAG; else eFlags &= ~PURE_VIRTUAL_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__PURE_VIRTUAL, oldPureVirtual, newPureVirtual));
	}

	@Override
	public boolean isStatic() {
		return (eFlags & STATIC_EFLAG) != 0;
	}

	@Override
	public void setStatic(boolean newStatic) {
		boolean oldStatic = (eFlags & STATIC_EFLAG) != 0;
		if (newStatic) eFlags |= STATIC_EFLAG; else eFlags &= ~STATIC_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__STATIC, oldStatic, newStatic));
	}

	@Override
	public boolean isVirtual() {
		return (eFlags & VIRTUAL_EFLAG) != 0;
	}

	@Override
	public void setVirtual(boolean newVirtual) {
		boolean oldVirtual = (eFlags & VIRTUAL_EFLAG) != 0;
		if (newVirtual) eFlags |= VIRTUAL_EFLAG; else eFlags &= ~VIRTUAL_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__VIRTUAL, oldVirtual, newVirtual));
	}

	@Override
	public boolean isVolatile() {
		return (eFlags & VOLATILE_EFLAG) != 0;
	}

	@Override
	public void setVolatile(boolean newVolatile) {
		boolean oldVolatile = (eFlags & VOLATILE_EFLAG) != 0;
		if (newVolatile) eFlags |= VOLATILE_EFLAG; else eFlags &= ~VOLATILE_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__VOLATILE, oldVolatile, newVolatile));
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

	@Override
	public void setPrefix(String newPrefix) {
		String oldPrefix = prefix;
		prefix = newPrefix;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__PREFIX, oldPrefix, prefix));
	}

	@Override
	public CPPDataType getReturnType() {
		if (returnType != null && returnType.eIsProxy()) {
			InternalEObject oldReturnType = (InternalEObject)returnType;
			returnType = (CPPDataType)eResolveProxy(oldReturnType);
			if (returnType != oldReturnType) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, CPPPackage.CPP_FUNCTION__RETURN_TYPE, oldReturnType, returnType));
			}
		}
		return returnType;
	}

	public CPPDataType basicGetReturnType() {
		return returnType;
	}

	@Override
	public void setReturnType(CPPDataType newReturnType) {
		CPPDataType oldReturnType = returnType;
		returnType = newReturnType;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__RETURN_TYPE, oldReturnType, returnType));
	}

	@Override
	public EList<CPPFunctionParameter> getParameters() {
		if (parameters == null) {
			parameters = new EObjectResolvingEList<CPPFunctionParameter>(CPPFunctionParameter.class, this, CPPPackage.CPP_FUNCTION__PARAMETERS);
		}
		return parameters;
	}

	@Override
	public EList<CPPDataType> getExceptions() {
		if (exceptions == null) {
			exceptions = new EcoreEList.Dynamic<CPPDataType>(this, CPPPackage.Literals.CPP_FUNCTION__EXCEPTIONS);
		}
		return exceptions;
	}

	@Override
	public CPPCompositeStatement getBody() {
		return body;
	}

	public NotificationChain basicSetBody(CPPCompositeStatement newBody, NotificationChain msgs) {
		CPPCompositeStatement oldBody = body;
		body = newBody;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__BODY, oldBody, newBody);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	@Override
	public void setBody(CPPCompositeStatement newBody) {
		if (newBody != body) {
			NotificationChain msgs = null;
			if (body != null)
				msgs = ((InternalEObject)body).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - CPPPackage.CPP_FUNCTION__BODY, null, msgs);
			if (newBody != null)
				msgs = ((InternalEObject)newBody).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - CPPPackage.CPP_FUNCTION__BODY, null, msgs);
			msgs = basicSetBody(newBody, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__BODY, newBody, newBody));
	}

	@Override
	public EList<CPPMacro> getLocalMacros() {
		if (localMacros == null) {
			localMacros = new EObjectContainmentEList<CPPMacro>(CPPMacro.class, this, CPPPackage.CPP_FUNCTION__LOCAL_MACROS);
		}
		return localMacros;
	}

	@Override
	public boolean isClinkage() {
		return (eFlags & CLINKAGE_EFLAG) != 0;
	}

	@Override
	public void setClinkage(boolean newClinkage) {
		boolean oldClinkage = (eFlags & CLINKAGE_EFLAG) != 0;
		if (newClinkage) eFlags |= CLINKAGE_EFLAG; else eFlags &= ~CLINKAGE_EFLAG;
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, CPPPackage.CPP_FUNCTION__CLINKAGE, oldClinkage, newClinkage));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case CPPPackage.CPP_FUNCTION__TEMPLATE_FORMALS:
				return ((InternalEList<?>)getTemplateFormals()).basicRemove(otherEnd, msgs);
			case CPPPackage.CPP_FUNCTION__BODY:
				return basicSetBody(null, msgs);
			case CPPPackage.CPP_FUNCTION__LOCAL_MACROS:
				return ((InternalEList<?>)getLocalMacros()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case CPPPackage.CPP_FUNCTION__FULLY_QUALIFIED_NAME:
				return getFullyQualifiedName();
			case CPPPackage.CPP_FUNCTION__NAME:
				return getName();
			case CPPPackage.CPP_FUNCTION__HEADER_PREFACE:
				return getHeaderPreface();
			case CPPPackage.CPP_FUNCTION__HEADER_ENDING:
				return getHeaderEnding();
			case CPPPackage.CPP_FUNCTION__BODY_PREFACE:
				return getBodyPreface();
			case CPPPackage.CPP_FUNCTION__BODY_ENDING:
				return getBodyEnding();
			case CPPPackage.CPP_FUNCTION__TEMPLATE_FORMALS:
				return getTemplateFormals();
			case CPPPackage.CPP_FUNCTION__INLINE_KIND:
				return getInlineKind();
			case CPPPackage.CPP_FUNCTION__CONST:
				return isConst();
			case CPPPackage.CPP_FUNCTION__EXPLICIT:
				return isExplicit();
			case CPPPackage.CPP_FUNCTION__EXTERN:
				return isExtern();
			case CPPPackage.CPP_FUNCTION__FRIEND:
				return isFriend();
			case CPPPackage.CPP_FUNCTION__PURE_VIRTUAL:
				return isPureVirtual();
			case CPPPackage.CPP_FUNCTION__STATIC:
				return isStatic();
			case CPPPackage.CPP_FUNCTION__VIRTUAL:
				return isVirtual();
			case CPPPackage.CPP_FUNCTION__VOLATILE:
				return isVolatile();
			case CPPPackage.CPP_FUNCTION__PREFIX:
				return getPrefix();
			case CPPPackage.CPP_FUNCTION__RETURN_TYPE:
				if (resolve) return getReturnType();
				return basicGetReturnType();
			case CPPPackage.CPP_FUNCTION__PARAMETERS:
				return getParameters();
			case CPPPackage.CPP_FUNCTION__EXCEPTIONS:
				return getExceptions();
			case CPPPackage.CPP_FUNCTION__BODY:
				return getBody();
			case CPPPackage.CPP_FUNCTION__LOCAL_MACROS:
				return getLocalMacros();
			case CPPPackage.CPP_FUNCTION__CLINKAGE:
				return isClinkage();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case CPPPackage.CPP_FUNCTION__NAME:
				setName((String)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__HEADER_PREFACE:
				setHeaderPreface((String)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__HEADER_ENDING:
				setHeaderEnding((String)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__BODY_PREFACE:
				setBodyPreface((String)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__BODY_ENDING:
				setBodyEnding((String)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__TEMPLATE_FORMALS:
				getTemplateFormals().clear();
				getTemplateFormals().addAll((Collection<? extends CPPTemplateParameter>)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__INLINE_KIND:
				setInlineKind((CPPInlineKind)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__CONST:
				setConst((Boolean)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__EXPLICIT:
				setExplicit((Boolean)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__EXTERN:
				setExtern((Boolean)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__FRIEND:
				setFriend((Boolean)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__PURE_VIRTUAL:
				setPureVirtual((Boolean)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__STATIC:
				setStatic((Boolean)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__VIRTUAL:
				setVirtual((Boolean)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__VOLATILE:
				setVolatile((Boolean)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__PREFIX:
				setPrefix((String)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__RETURN_TYPE:
				setReturnType((CPPDataType)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__PARAMETERS:
				getParameters().clear();
				getParameters().addAll((Collection<? extends CPPFunctionParameter>)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__EXCEPTIONS:
				getExceptions().clear();
				getExceptions().addAll((Collection<? extends CPPDataType>)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__BODY:
				setBody((CPPCompositeStatement)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__LOCAL_MACROS:
				getLocalMacros().clear();
				getLocalMacros().addAll((Collection<? extends CPPMacro>)newValue);
				return;
			case CPPPackage.CPP_FUNCTION__CLINKAGE:
				setClinkage((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case CPPPackage.CPP_FUNCTION__NAME:
				setName(NAME_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__HEADER_PREFACE:
				setHeaderPreface(HEADER_PREFACE_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__HEADER_ENDING:
				setHeaderEnding(HEADER_ENDING_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__BODY_PREFACE:
				setBodyPreface(BODY_PREFACE_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__BODY_ENDING:
				setBodyEnding(BODY_ENDING_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__TEMPLATE_FORMALS:
				getTemplateFormals().clear();
				return;
			case CPPPackage.CPP_FUNCTION__INLINE_KIND:
				setInlineKind(INLINE_KIND_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__CONST:
				setConst(CONST_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__EXPLICIT:
				setExplicit(EXPLICIT_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__EXTERN:
				setExtern(EXTERN_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__FRIEND:
				setFriend(FRIEND_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__PURE_VIRTUAL:
				setPureVirtual(PURE_VIRTUAL_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__STATIC:
				setStatic(STATIC_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__VIRTUAL:
				setVirtual(VIRTUAL_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__VOLATILE:
				setVolatile(VOLATILE_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__PREFIX:
				setPrefix(PREFIX_EDEFAULT);
				return;
			case CPPPackage.CPP_FUNCTION__RETURN_TYPE:
				setReturnType((CPPDataType)null);
				return;
			case CPPPackage.CPP_FUNCTION__PARAMETERS:
				getParameters().clear();
				return;
			case CPPPackage.CPP_FUNCTION__EXCEPTIONS:
				getExceptions().clear();
				return;
			case CPPPackage.CPP_FUNCTION__BODY:
				setBody((CPPCompositeStatement)null);
				return;
			case CPPPackage.CPP_FUNCTION__LOCAL_MACROS:
				getLocalMacros().clear();
				return;
			case CPPPackage.CPP_FUNCTION__CLINKAGE:
				setClinkage(CLINKAGE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case CPPPackage.CPP_FUNCTION__FULLY_QUALIFIED_NAME:
				return FULLY_QUALIFIED_NAME_EDEFAULT == null ? getFullyQualifiedName() != null : !FULLY_QUALIFIED_NAME_EDEFAULT.equals(getFullyQualifiedName());
			case CPPPackage.CPP_FUNCTION__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case CPPPackage.CPP_FUNCTION__HEADER_PREFACE:
				return HEADER_PREFACE_EDEFAULT == null ? headerPreface != null : !HEADER_PREFACE_EDEFAULT.equals(headerPreface);
			case CPPPackage.CPP_FUNCTION__HEADER_ENDING:
				return HEADER_ENDING_EDEFAULT == null ? headerEnding != null : !HEADER_ENDING_EDEFAULT.equals(headerEnding);
			case CPPPackage.CPP_FUNCTION__BODY_PREFACE:
				return BODY_PREFACE_EDEFAULT == null ? bodyPreface != null : !BODY_PREFACE_EDEFAULT.equals(bodyPreface);
			case CPPPackage.CPP_FUNCTION__BODY_ENDING:
				return BODY_ENDING_EDEFAULT == null ? bodyEnding != null : !BODY_ENDING_EDEFAULT.equals(bodyEnding);
			case CPPPackage.CPP_FUNCTION__TEMPLATE_FORMALS:
				return templateFormals != null && !templateFormals.isEmpty();
			case CPPPackage.CPP_FUNCTION__INLINE_KIND:
				return inlineKind != INLINE_KIND_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__CONST:
				return ((eFlags & CONST_EFLAG) != 0) != CONST_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__EXPLICIT:
				return ((eFlags & EXPLICIT_EFLAG) != 0) != EXPLICIT_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__EXTERN:
				return ((eFlags & EXTERN_EFLAG) != 0) != EXTERN_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__FRIEND:
				return ((eFlags & FRIEND_EFLAG) != 0) != FRIEND_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__PURE_VIRTUAL:
				return ((eFlags & PURE_VIRTUAL_EFLAG) != 0) != PURE_VIRTUAL_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__STATIC:
				return ((eFlags & STATIC_EFLAG) != 0) != STATIC_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__VIRTUAL:
				return ((eFlags & VIRTUAL_EFLAG) != 0) != VIRTUAL_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__VOLATILE:
				return ((eFlags & VOLATILE_EFLAG) != 0) != VOLATILE_EDEFAULT;
			case CPPPackage.CPP_FUNCTION__PREFIX:
				return PREFIX_EDEFAULT == null ? prefix != null : !PREFIX_EDEFAULT.equals(prefix);
			case CPPPackage.CPP_FUNCTION__RETURN_TYPE:
				return returnType != null;
			case CPPPackage.CPP_FUNCTION__PARAMETERS:
				return parameters != null && !parameters.isEmpty();
			case CPPPackage.CPP_FUNCTION__EXCEPTIONS:
				return exceptions != null && !exceptions.isEmpty();
			case CPPPackage.CPP_FUNCTION__BODY:
				return body != null;
			case CPPPackage.CPP_FUNCTION__LOCAL_MACROS:
				return localMacros != null && !localMacros.isEmpty();
			case CPPPackage.CPP_FUNCTION__CLINKAGE:
				return ((eFlags & CLINKAGE_EFLAG) != 0) != CLINKAGE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public int eBaseStructuralFeatureID(int derivedFeatureID, Class<?> baseClass) {
		if (baseClass == CPPNamedNode.class) {
			switch (derivedFeatureID) {
				case CPPPackage.CPP_FUNCTION__FULLY_QUALIFIED_NAME: return CPPPackage.CPP_NAMED_NODE__FULLY_QUALIFIED_NAME;
				case CPPPackage.CPP_FUNCTION__NAME: return CPPPackage.CPP_NAMED_NODE__NAME;
				default: return -1;
			}
		}
		if (baseClass == CPPBracketedElement.class) {
			switch (derivedFeatureID) {
				case CPPPackage.CPP_FUNCTION__HEADER_PREFACE: return CPPPackage.CPP_BRACKETED_ELEMENT__HEADER_PREFACE;
				case CPPPackage.CPP_FUNCTION__HEADER_ENDING: return CPPPackage.CPP_BRACKETED_ELEMENT__HEADER_ENDING;
				case CPPPackage.CPP_FUNCTION__BODY_PREFACE: return CPPPackage.CPP_BRACKETED_ELEMENT__BODY_PREFACE;
				case CPPPackage.CPP_FUNCTION__BODY_ENDING: return CPPPackage.CPP_BRACKETED_ELEMENT__BODY_ENDING;
				default: return -1;
			}
		}
		if (baseClass == CPPTemplate.class) {
			switch (derivedFeatureID) {
				case CPPPackage.CPP_FUNCTION__TEMPLATE_FORMALS: return CPPPackage.CPP_TEMPLATE__TEMPLATE_FORMALS;
				default: return -1;
			}
		}
		return super.eBaseStructuralFeatureID(derivedFeatureID, baseClass);
	}

	@Override
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class<?> baseClass) {
		if (baseClass == CPPNamedNode.class) {
			switch (baseFeatureID) {
				case CPPPackage.CPP_NAMED_NODE__FULLY_QUALIFIED_NAME: return CPPPackage.CPP_FUNCTION__FULLY_QUALIFIED_NAME;
				case CPPPackage.CPP_NAMED_NODE__NAME: return CPPPackage.CPP_FUNCTION__NAME;
				default: return -1;
			}
		}
		if (baseClass == CPPBracketedElement.class) {
			switch (baseFeatureID) {
				case CPPPackage.CPP_BRACKETED_ELEMENT__HEADER_PREFACE: return CPPPackage.CPP_FUNCTION__HEADER_PREFACE;
				case CPPPackage.CPP_BRACKETED_ELEMENT__HEADER_ENDING: return CPPPackage.CPP_FUNCTION__HEADER_ENDING;
				case CPPPackage.CPP_BRACKETED_ELEMENT__BODY_PREFACE: return CPPPackage.CPP_FUNCTION__BODY_PREFACE;
				case CPPPackage.CPP_BRACKETED_ELEMENT__BODY_ENDING: return CPPPackage.CPP_FUNCTION__BODY_ENDING;
				default: return -1;
			}
		}
		if (baseClass == CPPTemplate.class) {
			switch (baseFeatureID) {
				case CPPPackage.CPP_TEMPLATE__TEMPLATE_FORMALS: return CPPPackage.CPP_FUNCTION__TEMPLATE_FORMALS;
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
		result.append(", inlineKind: ");
		result.append(inlineKind);
		result.append(", const: ");
		result.append((eFlags & CONST_EFLAG) != 0);
		result.append(", explicit: ");
		result.append((eFlags & EXPLICIT_EFLAG) != 0);
		result.append(", extern: ");
		result.append((eFlags & EXTERN_EFLAG) != 0);
		result.append(", friend: ");
		result.append((eFlags & FRIEND_EFLAG) != 0);
		result.append(", pureVirtual: ");
		result.append((eFlags & PURE_VIRTUAL_EFLAG) != 0);
		result.append(", static: ");
		result.append((eFlags & STATIC_EFLAG) != 0);
		result.append(", virtual: ");
		result.append((eFlags & VIRTUAL_EFLAG) != 0);
		result.append(", volatile: ");
		result.append((eFlags & VOLATILE_EFLAG) != 0);
		result.append(", prefix: ");
		result.append(prefix);
		result.append(", clinkage: ");
		result.append((eFlags & CLINKAGE_EFLAG) != 0);
		result.append(')');
		return result.toString();
	}

}
