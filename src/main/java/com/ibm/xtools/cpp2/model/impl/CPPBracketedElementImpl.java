package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPBracketedElement;
import com.ibm.xtools.cpp2.model.CPPPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>CPP Bracketed
 * Element</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBracketedElementImpl#getHeaderPreface <em>Header Preface</em>}
 * </li>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBracketedElementImpl#getHeaderEnding <em>Header Ending</em>}
 * </li>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBracketedElementImpl#getBodyPreface <em>Body Preface</em>}
 * </li>
 * <li>{@link com.ibm.xtools.cpp2.model.impl.CPPBracketedElementImpl#getBodyEnding <em>Body Ending</em>}
 * </li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public abstract class CPPBracketedElementImpl extends EObjectImpl implements CPPBracketedElement {

    /**
     * The default value of the '{@link #getHeaderPreface() <em>Header Preface</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @see #getHeaderPreface()
     * @generated
     * @ordered
     */
    protected static final String HEADER_PREFACE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getHeaderPreface() <em>Header Preface</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @see #getHeaderPreface()
     * @generated
     * @ordered
     */
    protected String headerPreface = HEADER_PREFACE_EDEFAULT;

    /**
     * The default value of the '{@link #getHeaderEnding() <em>Header Ending</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @see #getHeaderEnding()
     * @generated
     * @ordered
     */
    protected static final String HEADER_ENDING_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getHeaderEnding() <em>Header Ending</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @see #getHeaderEnding()
     * @generated
     * @ordered
     */
    protected String headerEnding = HEADER_ENDING_EDEFAULT;

    /**
     * The default value of the '{@link #getBodyPreface() <em>Body Preface</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @see #getBodyPreface()
     * @generated
     * @ordered
     */
    protected static final String BODY_PREFACE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getBodyPreface() <em>Body Preface</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @see #getBodyPreface()
     * @generated
     * @ordered
     */
    protected String bodyPreface = BODY_PREFACE_EDEFAULT;

    /**
     * The default value of the '{@link #getBodyEnding() <em>Body Ending</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @see #getBodyEnding()
     * @generated
     * @ordered
     */
    protected static final String BODY_ENDING_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getBodyEnding() <em>Body Ending</em>}' attribute. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @see #getBodyEnding()
     * @generated
     * @ordered
     */
    protected String bodyEnding = BODY_ENDING_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    protected CPPBracketedElementImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    protected EClass eStaticClass() {
        return CPPPackage.Literals.CPP_BRACKETED_ELEMENT;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public String getHeaderPreface() {
        return headerPreface;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setHeaderPreface(String newHeaderPreface) {
        String oldHeaderPreface = headerPreface;
        headerPreface = newHeaderPreface;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                0, oldHeaderPreface, headerPreface));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public String getHeaderEnding() {
        return headerEnding;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setHeaderEnding(String newHeaderEnding) {
        String oldHeaderEnding = headerEnding;
        headerEnding = newHeaderEnding;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                1, oldHeaderEnding, headerEnding));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public String getBodyPreface() {
        return bodyPreface;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setBodyPreface(String newBodyPreface) {
        String oldBodyPreface = bodyPreface;
        bodyPreface = newBodyPreface;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                2, oldBodyPreface, bodyPreface));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public String getBodyEnding() {
        return bodyEnding;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void setBodyEnding(String newBodyEnding) {
        String oldBodyEnding = bodyEnding;
        bodyEnding = newBodyEnding;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                3, oldBodyEnding, bodyEnding));
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 0: // headerPreface
                return getHeaderPreface();
            case 1: // headerEnding
                return getHeaderEnding();
            case 2: // bodyPreface
                return getBodyPreface();
            case 3: // bodyEnding
                return getBodyEnding();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 0: // headerPreface
                setHeaderPreface((String)newValue);
                return;
            case 1: // headerEnding
                setHeaderEnding((String)newValue);
                return;
            case 2: // bodyPreface
                setBodyPreface((String)newValue);
                return;
            case 3: // bodyEnding
                setBodyEnding((String)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
            case 0: // headerPreface
                setHeaderPreface(HEADER_PREFACE_EDEFAULT);
                return;
            case 1: // headerEnding
                setHeaderEnding(HEADER_ENDING_EDEFAULT);
                return;
            case 2: // bodyPreface
                setBodyPreface(BODY_PREFACE_EDEFAULT);
                return;
            case 3: // bodyEnding
                setBodyEnding(BODY_ENDING_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 0: // headerPreface
                return HEADER_PREFACE_EDEFAULT == null ? headerPreface != null : !HEADER_PREFACE_EDEFAULT
                    .equals(headerPreface);
            case 1: // headerEnding
                return HEADER_ENDING_EDEFAULT == null ? headerEnding != null : !HEADER_ENDING_EDEFAULT
                    .equals(headerEnding);
            case 2: // bodyPreface
                return BODY_PREFACE_EDEFAULT == null ? bodyPreface != null : !BODY_PREFACE_EDEFAULT
                    .equals(bodyPreface);
            case 3: // bodyEnding
                return BODY_ENDING_EDEFAULT == null ? bodyEnding != null : !BODY_ENDING_EDEFAULT
                    .equals(bodyEnding);
        }
        return super.eIsSet(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (headerPreface: ");
        result.append(headerPreface);
        result.append(", headerEnding: ");
        result.append(headerEnding);
        result.append(", bodyPreface: ");
        result.append(bodyPreface);
        result.append(", bodyEnding: ");
        result.append(bodyEnding);
        result.append(')');
        return result.toString();
    }

} // CPPBracketedElementImpl
