package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.eval.IConstantEvaluator;
import com.ibm.xtools.modelcompiler.common.profiles.UMLRTProfile;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.redef.ExclusionUtil;
import com.ibm.xtools.modelcompiler.common.utils.redef.RedefPropertyUtil;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * Information about a capsule-part connector.
 * 
 */
public final class ConnectorData extends ElementData<Connector> {

    public static final class End implements Comparable<End> {

        /**
         * The port to which an end is attached. <code>null</code> if the port
         * is attached to a role. We might not be able to deduce the type of the
         * role, so we might know the name of the port, but not the port's
         * {@link PortData} structure.
         */
        private final PortData port;

        /**
         * The name of the port to which an end is attached. This member is
         * <code>null</code> unless the connector is attached to a role.
         */
        private final String portName;

        /**
         * The role to which an end is attached. This member is
         * <code>null</code> if the connector is attached to a port.
         */
        private final RoleData role;

        /**
         * Creates a connector end attached to a port.
         * 
         * @param data
         *            The port to which the end is attached.
         */
        End(PortData data) {
            this(data, null, null);
        }

        /**
         * Creates a connector end attached to a port or role. If the
         * <code>data</code> argument is provided, the connector is attached to a
         * locally declared port. When <code>data</code> is <code>null</code>,
         * the <code>name</code> argument indicates the name of the port to
         * which the connector is attached.
         * 
         * @param data The attached port, or <code>null</code>.
         * @param name The name of the attached port, or <code>null</code>.
         * @param role The attached role, if any.
         */
        private End(PortData data, String name, RoleData role) {
            port = data;
            portName = name;
            this.role = role;
        }

        /**
         * Creates a connector end attached to a role.
         * 
         * @param role
         *            The role to which the end is attached.
         * @param port
         *            The port to which the connector is attached, or
         *            <code>null</code>.
         */
        End(RoleData role, Port port) {
            this(null, port == null ? null : port.getName(), role);
        }

        @Override
        public int compareTo(End that) {
            if (role == null) {
                /*
                 * We are attached to a port, not a role.
                 */
                if (that.role != null) {
                    // Local ports come first
                    return -1;
                }
                if (port == null) {
                    if (that.port != null) {
                        return -1;
                    }
                } else {
                    if (that.port == null) {
                        return 1;
                    }
                    // Compare port ids
                    final int thisId = port.getId();
                    final int thatId = that.port.getId();
                    if (thisId < thatId) {
                        return -1;
                    }
                    if (thisId > thatId) {
                        return 1;
                    }
                }
            } else {
                /*
                 * We are attached to a role.
                 */
                if (that.role == null) {
                    // Roles are collated after ports
                    return 1;
                }
                final int thisId = role.getId();
                final int thatId = that.role.getId();
                if (thisId < thatId) {
                    return -1;
                }
                if (thisId > thatId) {
                    return 1;
                }
                if (portName != null) {
                    if (that.portName == null) {
                        return 1;
                    }
                    return portName.compareTo(that.portName);
                }
                if (that.portName != null) {
                    return -1;
                }
                // fall through to return zero
            }
            return 0;
        }

        /**
         * Determines whether this end is attached to the given role.
         * 
         * @param data The {@link RoleData} to be tested.
         * @return Whether we are attached to the given RoleData object.
         */
        public boolean endsOn(RoleData data) {
            return role == data;
        }
        
        /**
         * Computes the multiplicity of this end: the upper limit of the attached
         * port, multiplied by the upper limit of the attached role, if any.
         * 
         * @param context - The context of the connected end.
         * @param eval - The current constant evaluator.
         * 
         * @return The multiplicity of the end.
         * */
        public int getMultiplicity(Classifier context, IConstantEvaluator eval) {
            int limit = IConstantEvaluator.getUpperLimit(getPortContext(context),
                    getPort(context), eval);

            if (limit != 0 && role != null) {
                limit *= IConstantEvaluator.getUpperLimit(context,
                        role.getElement(), eval);
            }
            return limit;
        }

        /**
         * Computes the minimum multiplicity of this end: the lower limit of the
         * attached port, multiplied by the lower limit of the attached role, if any.
         * 
         * @param context - The context of the connected end.
         * @param eval - The current constant evaluator.
         * 
         * @return The minimum multiplicity of the end.
         * */
        public int getMinMultiplicity(Classifier context, IConstantEvaluator eval) {
            int min = IConstantEvaluator.getLowerLimit(getPortContext(context),
                    getPort(context), eval);

            if (min != 0 && role != null) {
                min *= IConstantEvaluator.getLowerLimit(context,
                        role.getElement(), eval);
            }
            return min;
        }

        /**
         * Gets the true port attached to this end. If the end is attached to a
         * role, the port is resolved by name as a relay port of the role's type
         * in the given context.
         * 
         * @param context (optional) The (redefined) context of the connected port.
         * 
         * @return The attached Port, or <code>null</code>.
         */
        public Port getPort(NamedElement context) {
            if (port != null) {
                return port.getElement();
            }
            if (role != null && portName != null) {
                final Property part = role.getElement();
                final Type type = RedefPropertyUtil.getType(part, context);
                if (type instanceof org.eclipse.uml2.uml.Class) {
                    final Property property = RTUtils.getAttribute((org.eclipse.uml2.uml.Class) type, portName);
                    if (property instanceof Port) {
                        final Port relay = (Port) property;
                        if (PortData.isRelay(relay)) {
                            return relay;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Gets the local port to which this end is attached.
         * 
         * @return The local port end, or <code>null</code> if attached to a
         *         role.
         */
        public PortData getPortData() {
            return port;
        }

        /**
         * Gets the role associated with this connector end.
         * 
         * @return The attached role. Can be <code>null</code> if the connector
         *         is attached to a locally-declared port.
         */
        public final RoleData getRoleData() {
            return role;
        }

        /**
         * Predicate that determines if this end of the connector is a local
         * relay port on the capsule itself; as opposed to a part role.
         * 
         * @return Whether or not this end is attached to a local relay port.
         */
        public boolean isLocalRelay() {
            if (port != null) {
                return PortData.isRelay(port.getElement());
            }
            return false;
        }

        /**
         * Gets the context in which the attached port is interpreted: the type of
         * the attached role, if the end is attached to a port of a role, otherwise
         * the given context.
         * 
         * @param context The enclosing context.
         * @return The context of a relayed port.
         */
        private Classifier getPortContext(Classifier context) {
            if (port == null && role != null && portName != null) {
                Property part = role.getElement();
                Type type = RedefPropertyUtil.getType(part, context);
                if (type instanceof Classifier) {
                    return (Classifier) type;
                }
            }
            return context;
        }
    }

    private final End aEnd;

    private final End zEnd;

    /**
     * Creates a new instance of ConnectorData.
     * 
     * @param connector The original connector.
     * @param a One end of the connector.
     * @param z The other end of the connector.
     */
    public ConnectorData(Connector connector, End a, End z) {
        super(connector);
        if (a.compareTo(z) <= 0) {
            aEnd = a;
            zEnd = z;
        } else {
            aEnd = z;
            zEnd = a;
        }
    }

    /**
     * Get one of the ends of this connector.
     * 
     * @param i {@code 0} for the a-end, or {@code 1} for the z-end.
     * @return One end of this connector.
     */
    public End getEnd(int i) {
        switch (i) {
        case 0:
            return aEnd;
        case 1:
            return zEnd;
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * If the connector has been marked with a positive {@code multiplicity}
     * property, then interpret its value as the multiplicity of the connector.
     * Otherwise, use the smaller multiplicity of the two ends.
     * 
     * @param context The context in which the multiplicity is evaluated.
     * @param eval The current evaluation context of the generator.
     * 
     * @return The multiplicity of the connector, or 0 if it is excluded.
     */
    public int getMultiplicity(Classifier context, IConstantEvaluator eval) {
        if (isExcluded()) {
            return 0;
        }
        final Connector connector = getElement();
        final Object property = UMLRTProfile.getProperty(connector,
            "UMLRealTime::RTConnector", "multiplicity"); //$NON-NLS-1$ //$NON-NLS-2$
        if (property instanceof String) {
            final String multString = ((String) property).trim();
            if (multString.length() != 0 && !multString.equals("*")) { //$NON-NLS-1$
                int limit = eval.evaluate(multString, context, connector);
                if (limit > 0) {
                    return limit;
                }
            }
        }
        int aMult = aEnd.getMultiplicity(context, eval);
        int zMult = zEnd.getMultiplicity(context, eval);
        return Math.min(aMult, zMult);
    }

    @Override
    void setContext(org.eclipse.uml2.uml.Class context) {
        final Connector connector = getElement();
        if (context != connector.getOwner()) {
            setInherited();
        }
        if (ExclusionUtil.isExcluded(connector, context)) {
            exclude();
        }
    }
}
