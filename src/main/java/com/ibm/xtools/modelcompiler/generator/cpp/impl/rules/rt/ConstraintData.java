package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.NamePolicy;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.TypeMerger;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.TypePair;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Type;

public final class ConstraintData extends ElementData<Constraint> {

    private static final int F_TYPE_CHANGE = 8;
    private static final int F_EMPTY_DATA = 16;

    /**
     * The code snippet of this constraint.
     */
    private final String code;

    /**
     * The type of data carried by the triggering events. This value may be null.
     */
    private Type dataType;

    /**
     * The type of port on which the triggering events can arrive. This value
     * may be null.
     */
    private Type portType;

    private final TypePair types;

    public ConstraintData(Constraint constraint, String code) {
        super(constraint);
        this.code = code;
        this.dataType = null;
        this.portType = null;
        this.types = new TypePair();
    }

    /**
     * @return The code snippet of this constraint.
     */
    public String getCode() {
        return code;
    }

    /**
     * Returns the type of data that is passed to this constraint.
     * 
     * @return The type of data. This value may be null.
     */
    public Type getDataType() {
        return dataType;
    }

    /**
     * Returns the type of port for this constraint. See {@link #getDataType}.
     * 
     * @return The type of port. This value may be null.
     */
    public Type getPortType() {
        return portType;
    }

    /**
     * Whether or not the types of an inherited constraint have changed.
     */
    public boolean isTypeChange() {
        return testFlag(F_TYPE_CHANGE);
    }

    /**
     * Whether or not this constraint is applied to events with no data types.
     *
     * @return Whether or not the changed types are empty.
     */
    public boolean isEmptyType() {
        return testFlag(F_EMPTY_DATA);
    }

    /**
     * Computes a guard name within the context of a particular transition.
     * The result includes the transition's name.
     * 
     * @param transition The originating transition.
     * @param policy The target language's naming convention policy.
     */
    public String makeName(TransitionData<?> transition, NamePolicy policy) {
        final StringBuilder buff = transition.makeNameBuffer("guard", policy); //$NON-NLS-1$
        buff.append("_event"); //$NON-NLS-1$
        buff.append(getId());
        return buff.toString();
    }

    void mergeTypes(TypePair newTypes) {
        types.merge(newTypes);
    }

    /**
     * Applies the merged data and port types. For an inherited constraint, the
     * types are only replaced (and flagged as changed) if they do not conform to
     * the previous ones. The merged types are cleared afterwards.
     */
    void setTypes() {
        final Type newDataType = types.getData();
        final Type newPortType = types.getPort();
        if (!isInherited()) {
            dataType = newDataType;
            portType = newPortType;
        } else if (!TypeMerger.conformsTo(newDataType, dataType)
            || !TypeMerger.conformsTo(newPortType, portType))
        {
            setFlag(F_TYPE_CHANGE);
            clearFlag(F_EMPTY_DATA);
            dataType = newDataType;
            portType = newPortType;
            if (types.isEmpty()) {
                setFlag(F_EMPTY_DATA);
            }
        }
        types.clear();
    }
}
