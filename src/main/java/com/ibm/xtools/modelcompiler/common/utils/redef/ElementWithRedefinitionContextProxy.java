/*
 * Wraps a UML element in a JDK dynamic proxy that also carries a redefinition context. The proxy
 * implements the UML interfaces the element's class declares directly, plus the context accessor
 * and InternalEObject. Calls to getRedefinitionContextHint return the stored context. Every other
 * call, including equals, hashCode and toString, is forwarded reflectively to the wrapped element.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.uml2.uml.Element;

public class ElementWithRedefinitionContextProxy<T extends Element> implements InvocationHandler {

    static private final String UML2_PACKAGE = "org.eclipse.uml2.uml.";
    static private final String GET_REDEFINITION_CONTEXT_HINT = "getRedefinitionContextHint";
    /**
     * Looked up once; it stays null if the lookup fails, and the assert in createProxy reports
     * that when assertions are enabled.
     */
    static private Method GET_REDEFINITION_CONTEXT_HINT_METHOD;
    static {
        try {
            GET_REDEFINITION_CONTEXT_HINT_METHOD = RedefUtil.IRedefintionContextAccessor.class.getMethod(GET_REDEFINITION_CONTEXT_HINT);
        } catch (Exception e) {
            // Not expected to happen.
        }
    }

    private final T element;
    private final EObject redefContext;

    static public <T extends Element> T createProxy(T element, EObject redefContext) {
        assert(null != GET_REDEFINITION_CONTEXT_HINT_METHOD);
        return (T) Proxy.newProxyInstance(ElementWithRedefinitionContextProxy.class.getClassLoader(), findUmlInterfaces(element),
                new ElementWithRedefinitionContextProxy<T>(element, redefContext));
    }

    static private <T extends Element> Class<?>[] findUmlInterfaces(T element) {
        List<Class<?>> interfaces = new ArrayList<Class<?>>(4);
        // getInterfaces returns only the interfaces declared by the element's own class, not those
        // of its superclasses.
        for (Class<?> interf : element.getClass().getInterfaces()) {
            if (interf.getName().startsWith(UML2_PACKAGE)) {
                interfaces.add(interf);
            }
        }
        interfaces.add(RedefUtil.IRedefintionContextAccessor.class);
        interfaces.add(InternalEObject.class);
        return interfaces.toArray(new Class[interfaces.size()]);
    }

    private ElementWithRedefinitionContextProxy(T element, EObject redefContext) {
        this.element = element;
        this.redefContext = redefContext;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Method equality compares declaring class, name and parameter types, so only the
        // accessor's method is intercepted.
        if (method.equals(GET_REDEFINITION_CONTEXT_HINT_METHOD)) {
            return redefContext;
        } else {
            return method.invoke(element, args);
        }
    }

    @Override
    public String toString() {
        return element.toString() + "\n Redef context: " + redefContext.toString();
    }

}
