package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types;

import org.eclipse.uml2.uml.Type;

/**
 * A class used to merge pairs of related types.
 * 
 * Data types and port types are merged separately.
 */
public class TypePair {

    private final TypeMerger data = new TypeMerger();
    private final TypeMerger port = new TypeMerger();

    public void clear() {
        data.clear();
        port.clear();
    }

    public Type getData() {
        return data.getType();
    }

    public Type getPort() {
        return port.getType();
    }

    public boolean merge(TypePair p) {
        return data.merge(p.data) | port.merge(p.port);
    }

    public boolean mergeData(Type t) {
        return data.merge(t);
    }

    public boolean mergePort(Type t) {
        return port.merge(t);
    }

    public boolean isEmpty() {
        return data.isEmpty() && port.isEmpty();
    }

}
