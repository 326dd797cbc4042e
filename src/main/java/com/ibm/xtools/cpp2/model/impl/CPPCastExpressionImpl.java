package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPCastExpression;
import com.ibm.xtools.cpp2.model.CPPCastStyle;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>CPP Cast Expression</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCastExpressionImpl#getCastStyle <em>Cast Style</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCastExpressionImpl#getType <em>Type</em>}</li>
 *   <li>{@link com.ibm.xtools.cpp2.model.impl.CPPCastExpressionImpl#getExpression <em>Expression</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class CPPCastExpressionImpl extends CPPExpressionImpl implements CPPCastExpression {
	/**
	 * The default value of the '{@link #getCastStyle() <em>Cast Style</em>}' attribute.
	 * @see #getCastStyle()
	 */
	protected static final CPPCastStyle CAST_STYLE_EDEFAULT = CPPCastStyle.LEGACY;

	/**
	 * The cached value of the '{@link #getCastStyle() <em>Cast Style</em>}' attribute.
	 * @see #getCastStyle()
	 */
	protected CPPCastStyle castStyle = CAST_STYLE_EDEFAULT;

	/**
	 * The cached value of the '{@link #getType() <em>Type</em>}' reference.
	 * @see #getType()
	 */
	protected CPPDataType type;

	/**
	 * The cached value of the '{@link #getExpression() <em>Expression</em>}' reference.
	 * @see #getExpression()
	 */
	protected CPPExpression expression;

	protected CPPCastExpressionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return CPPPackage.Literals.CPP_CAST_EXPRESSION;
	}

	@Override
	public CPPCastStyle getCastStyle() {
		return castStyle;
	}

	@Override
	public void setCastStyle(CPPCastStyle newCastStyle) {
		CPPCastStyle oldCastStyle = castStyle;
		castStyle = newCastStyle == null ? CAST_STYLE_EDEFAULT : newCastStyle;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldCastStyle, castStyle));
	}

	@Override
	public CPPDataType getType() {
		if (type != null && type.eIsProxy()) {
			InternalEObject oldType = (InternalEObject)type;
			type = (CPPDataType)eResolveProxy(oldType);
			if (type != oldType) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 5, oldType, type));
			}
		}
		return type;
	}

	public CPPDataType basicGetType() {
		return type;
	}

	@Override
	public void setType(CPPDataType newType) {
		CPPDataType oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldType, type));
	}

	@Override
	public CPPExpression getExpression() {
		if (expression != null && expression.eIsProxy()) {
			InternalEObject oldExpression = (InternalEObject)expression;
			expression = (CPPExpression)eResolveProxy(oldExpression);
			if (expression != oldExpression) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 6, oldExpression, expression));
			}
		}
		return expression;
	}

	public CPPExpression basicGetExpression() {
		return expression;
	}

	@Override
	public void setExpression(CPPExpression newExpression) {
		CPPExpression oldExpression = expression;
		expression = newExpression;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldExpression, expression));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4: // castStyle
				return getCastStyle();
			case 5: // type
				if (resolve) return getType();
				return basicGetType();
			case 6: // expression
				if (resolve) return getExpression();
				return basicGetExpression();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4: // castStyle
				setCastStyle((CPPCastStyle)newValue);
				return;
			case 5: // type
				setType((CPPDataType)newValue);
				return;
			case 6: // expression
				setExpression((CPPExpression)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 4: // castStyle
				setCastStyle(CAST_STYLE_EDEFAULT);
				return;
			case 5: // type
				setType((CPPDataType)null);
				return;
			case 6: // expression
				setExpression((CPPExpression)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4: // castStyle
				return castStyle != CAST_STYLE_EDEFAULT;
			case 5: // type
				return type != null;
			case 6: // expression
				return expression != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (castStyle: ");
		result.append(castStyle);
		result.append(')');
		return result.toString();
	}

} //CPPCastExpressionImpl
