package com.ibm.xtools.modelcompiler.common.utils.redef;

import com.ibm.xtools.modelcompiler.common.profiles.UMLRTProfile;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Port;

/**
 * Utility operations for port redefinition support. 
 * This class provides alternative methods to {@link #Port.getProvided(String)},
 * {@link #Port.getProvided(String, boolean)}, {@link #Port.getRequired(String)},
 * and {@link #Port.getRequired(String, boolean)} where the returned element is
 * looked up on the port fragment defining the port type and takes the conjugation
 * of the port into account.
 * 
 * @see RedefPortUtil
 */
public final class PortOperations {

    /**
     * Prevent instantiation of this class.
     */
    private PortOperations() {
        super();
    }

    /**
     * Determine if this port element is a conjugated port.
     * @param port a port element.
     * @return true if this port is a conjugated port.
     */
    public static boolean isConjugated(Port port) {
        return UMLRTProfile.isConjugated(port);
    }

    /**
     * Get provided interfaces corresponding to this port.
     * @return the list of provided interfaces for this port.
     */
    public static List<Interface> getProvideds(Port port) {
        return getProvideds(port, null);
    }

    /**
     * Get provided interfaces corresponding to this port in the context of
     * specified redefinition context.
     * @param redefinitionContext An element containing property redefinitions.
     * @return the list of provided interfaces for this port in the context of the specified redefinition context.
     * @see RedefPortUtil#getProvideds(Port, EObject)
     */
    public static List<Interface> getProvideds(Port port, EObject redefinitionContext) {
        return RedefPortUtil.getProvideds(port, redefinitionContext);
    }

    /**
     * Get provided interface of this port with specified name.
     * @param name an interface name
     * @return the provided interface with specified name, or <code>null</code> if
     * no such provided interface can be found.
     */
    public static Interface getProvided(Port port, String name) {
        return getProvided(port, name, null);
    }

    /**
     * Get provided interface of this port with specified name, in the context of
     * specified redefinition context.
     * @param name an interface name
     * @param redefinitionContext An element containing property redefinitions.
     * @return the provided interface with specified name, or <code>null</code> if
     * no such provided interface can be found.
     */
    public static Interface getProvided(Port port, String name, EObject redefinitionContext) {
    	
    	// if port is redefined, use the port defining the port type for RT methods
    	Port p = (Port) RedefPortUtil.getFragmentDefiningType(port, redefinitionContext);
    	if (p == null) 
    		p = port;

        if (isConjugated(port))
            return p.getRequired(name);
        return p.getProvided(name);
    }

    /**
     * Get provided interface of this port with specified name, ignoring case 
     * possibly.
     * @param name an interface name
     * @param ignoreCase true if name case should be ignored
     * @return the provided interface with specified name and possibly case
     * insensitivity, or <code>null</code> if no such provided interface can be found.
     */
    public static Interface getProvided(Port port, String name, boolean ignoreCase) {
    	return getProvided(port, name, ignoreCase, null);
    }
    
    /**
     * Get provided interface of this port with specified name, ignoring case 
     * possibly, in the context of specified redefinition context.
     * @param name an interface name
     * @param ignoreCase true if name case should be ignored
     * @param redefinitionContext An element containing property redefinitions.
     * @return the provided interface with specified name and possibly case
     * insensitivity, or <code>null</code> if no such provided interface can be found.
     */
    public static Interface getProvided(Port port, String name, boolean ignoreCase, EObject redefinitionContext) {
    	Port p = (Port) RedefPortUtil.getFragmentDefiningType(port, redefinitionContext);
    	if (p == null) 
    		p = port;

        if (isConjugated(port))
            return p.getRequired(name, ignoreCase);
        return p.getProvided(name, ignoreCase);
    }

    /**
     * Get required interfaces corresponding to this port.
     * @return the list of required interfaces for this port.
     */
    public static List<Interface> getRequireds(Port port) {
        return getRequireds(port, null);
    }

    /**
     * Get required interfaces corresponding to this port in the context of
     * specified redefinition context.
     * @param redefinitionContext An element containing property redefinitions.
     * @return the list of required interfaces for this port in the context of the specified redefinition context.
     * @see RedefPortUtil#getRequireds(Port, EObject)
     */
    public static List<Interface> getRequireds(Port port, EObject redefinitionContext) {
        return RedefPortUtil.getRequireds(port, redefinitionContext);
    }
    
    /**
     * Get required interface of this port with specified name.
     * @param name an interface name
     * @return the required interface with specified name, or <code>null</code> if
     * no such required interface can be found.
     */
    public static Interface getRequired(Port port, String name) {
    	return getRequired(port, name, null);
    }
    
    /**
     * Get required interface of this port with specified name, in the context of
     * specified redefinition context.
     * @param name an interface name
     * @param redefinitionContext An element containing property redefinitions.
     * @return the required interface with specified name, or <code>null</code> if
     * no such required interface can be found.
     */
    public static Interface getRequired(Port port, String name, EObject redefinitionContext) {
    	Port p = (Port) RedefPortUtil.getFragmentDefiningType(port, redefinitionContext);
    	if (p == null) 
    		p = port;
    	
        if (isConjugated(port))
            return p.getProvided(name);
        return p.getRequired(name);
    }
    
    /**
     * Get required interface of this port with specified name, ignoring case 
     * possibly.
     * @param name an interface name
     * @param ignoreCase true if name case should be ignored
     * @return the required interface with specified name and possibly case
     * insensitivity, or <code>null</code> if no such required interface can be found.
     */
    public static Interface getRequired(Port port, String name, boolean ignoreCase) {
    	return getRequired(port, name, ignoreCase, null);
    }
    
    /**
     * Get required interface of this port with specified name and possibly
     * case insensitivity, in the context of
     * specified redefinition context.
     * @param name an interface name
     * @param ignoreCase true if name case should be ignored
     * @param redefinitionContext An element containing property redefinitions.
     * @return the required interface with specified name and possibly case
     * insensitivity, or <code>null</code> if no such required interface can be found.
     */
    public static Interface getRequired(Port port, String name, boolean ignoreCase, EObject redefinitionContext) {
    	Port p = (Port) RedefPortUtil.getFragmentDefiningType(port, redefinitionContext);
    	if (p == null) 
    		p = port;
    	
        if (isConjugated(port))
            return p.getProvided(name, ignoreCase);
        return p.getRequired(name, ignoreCase);
    }

}
