package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFunctionType;
import com.ibm.xtools.cpp2.model.CPPPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Function Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionTypeImpl#isConst <em>Const</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionTypeImpl#isVolatile <em>Volatile</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionTypeImpl#getContext <em>Context</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionTypeImpl#getParameters <em>Parameters</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPFunctionTypeImpl#getExceptions <em>Exceptions</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPFunctionTypeImpl extends CPPConstructedTypeImpl implements CPPFunctionType {
	/**
	 * The default value of the '{@link #isConst() <em>Const</em>}' attribute.
	 * @see #isConst()
	 */
	protected static final boolean CONST_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isConst() <em>Const</em>}' attribute.
	 * @see #isConst()
	 */
	protected static final int CONST_EFLAG = 1 << 7;

	/**
	 * The default value of the '{@link #isVolatile() <em>Volatile</em>}' attribute.
	 * @see #isVolatile()
	 */
	protected static final boolean VOLATILE_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isVolatile() <em>Volatile</em>}' attribute.
	 * @see #isVolatile()
	 */
	protected static final int VOLATILE_EFLAG = 1 << 8;

	/**
	 * The cached value of the '{@link #getContext() <em>Context</em>}' reference.
	 * @see #getContext()
	 */
	protected CPPDataType context;

	/**
	 * The cached value of the '{@link #getParameters() <em>Parameters</em>}' reference list.
	 * @see #getParameters()
	 */
	protected EList<CPPDataType> parameters;

	/**
	 * The cached value of the '{@link #getExceptions() <em>Exceptions</em>}' reference list.
	 * @see #getExceptions()
	 */
	protected EList<CPPDataType> exceptions;

	protected CPPFunctionTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_FUNCTION_TYPE;
	}

	@Override
	public boolean isConst() {
		return (eFlags & CONST_EFLAG) != 0;
	}

	@Override
	public void setConst(boolean newConst) {
		boolean oldConst = (eFlags & CONST_EFLAG) != 0;
		if (newConst) eFlags |= CONST_EFLAG; else eFlags &= ~CONST_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldConst, newConst));
	}

	@Override
	public boolean isVolatile() {
		return (eFlags & VOLATILE_EFLAG) != 0;
	}

	@Override
	public void setVolatile(boolean newVolatile) {
		boolean oldVolatile = (eFlags & VOLATILE_EFLAG) != 0;
		if (newVolatile) eFlags |= VOLATILE_EFLAG; else eFlags &= ~VOLATILE_EFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldVolatile, newVolatile));
	}

	@Override
	public CPPDataType getContext() {
		if (context != null && context.eIsProxy()) {
			InternalEObject oldContext = (InternalEObject)context;
			context = (CPPDataType)eResolveProxy(oldContext);
			if (context != oldContext) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 9, oldContext, context));
			}
		}
		return context;
	}

	public CPPDataType basicGetContext() {
		return context;
	}

	@Override
	public void setContext(CPPDataType newContext) {
		CPPDataType oldContext = context;
		context = newContext;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldContext, context));
	}

	@Override
	public EList<CPPDataType> getParameters() {
		if (parameters == null) {
			parameters = new EObjectResolvingEList<CPPDataType>(CPPDataType.class, this, 10) { // shared (cached) elements may appear more than once
				private static final long serialVersionUID = 1L; @Override protected boolean isUnique() { return false; } };
		}
		return parameters;
	}

	@Override
	public EList<CPPDataType> getExceptions() {
		if (exceptions == null) {
			exceptions = new EObjectResolvingEList<CPPDataType>(CPPDataType.class, this, 11) { // shared (cached) elements may appear more than once
				private static final long serialVersionUID = 1L; @Override protected boolean isUnique() { return false; } };
		}
		return exceptions;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7: // const
				return isConst();
			case 8: // volatile
				return isVolatile();
			case 9: // context
				if (resolve) return getContext();
				return basicGetContext();
			case 10: // parameters
				return getParameters();
			case 11: // exceptions
				return getExceptions();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7: // const
				setConst((Boolean)newValue);
				return;
			case 8: // volatile
				setVolatile((Boolean)newValue);
				return;
			case 9: // context
				setContext((CPPDataType)newValue);
				return;
			case 10: // parameters
				getParameters().clear();
				getParameters().addAll((Collection<? extends CPPDataType>)newValue);
				return;
			case 11: // exceptions
				getExceptions().clear();
				getExceptions().addAll((Collection<? extends CPPDataType>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7: // const
				setConst(CONST_EDEFAULT);
				return;
			case 8: // volatile
				setVolatile(VOLATILE_EDEFAULT);
				return;
			case 9: // context
				setContext((CPPDataType)null);
				return;
			case 10: // parameters
				getParameters().clear();
				return;
			case 11: // exceptions
				getExceptions().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7: // const
				return ((eFlags & CONST_EFLAG) != 0) != CONST_EDEFAULT;
			case 8: // volatile
				return ((eFlags & VOLATILE_EFLAG) != 0) != VOLATILE_EDEFAULT;
			case 9: // context
				return context != null;
			case 10: // parameters
				return parameters != null && !parameters.isEmpty();
			case 11: // exceptions
				return exceptions != null && !exceptions.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (const: ");
		result.append((eFlags & CONST_EFLAG) != 0);
		result.append(", volatile: ");
		result.append((eFlags & VOLATILE_EFLAG) != 0);
		result.append(')');
		return result.toString();
	}

} //CPPFunctionTypeImpl
