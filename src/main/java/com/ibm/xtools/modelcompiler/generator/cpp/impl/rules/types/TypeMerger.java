package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Type;

/**
 * Merges types into the common most generalized type, if necessary any type that will be common to all types will be the type
 * (undetermined).
 */
public final class TypeMerger {

    /**
     * Returns true if the candidate can be assigned to the goal object.
     * 
     * @return Returns true if the candidate can be assigned to the goal object.
     */
    public static boolean conformsTo(Type candidate, Type goal) {
        if (goal == null || candidate == goal) {
            return true;
        }
        if (candidate != null) {
            // Confirm the candidate can be assigned to the goal
            TypeMerger tm = new TypeMerger();

            // If merging the candidate into the goal doesn't change the
            // merged type, the candidate can be assigned to the goal.
            tm.merge(goal);
            return !tm.merge(candidate);
        }
        return false;
    }

    /**
     * Retrieve all the generals defined on the specified type
     * 
     * @return All the generals defined on the specified type
     */
    private static Collection<Classifier> getGenerals(Type type) {
        if (type instanceof Classifier) {
            return ((Classifier) type).getGenerals();
        }
        return Collections.emptySet();
    }

    /**
     * Returns all parents of the specified type
     * 
     * @return All parents of the specified type
     */
    private static Collection<Classifier> getParents(Type type) {
        if (type instanceof Classifier) {
            return new HashSet<Classifier>(((Classifier) type).allParents());
        }
        return Collections.emptySet();
    }

    public static Type merge(Collection<? extends Type> types) {
        if (types != null && !types.isEmpty()) {
            TypeMerger tm = new TypeMerger();

            for (Type type : types) {
                tm.merge(type);
            }
            return tm.getType();
        }
        return null;
    }

    private boolean empty;
    private Collection<Classifier> parents;

    private Type type;

    /**
     * Default constructor.
     */
    public TypeMerger() {
        clear();
    }

    /**
     * Clears all data within the merger.
     */
    public void clear() {
        empty = true;
        parents = null;
        type = null;
    }

    /**
     * Retrieves the merged type of this merger
     * 
     * @return The merged type of this merger
     */
    public Type getType() {
        return type;
    }

    public boolean merge(Type newType) {
        if (empty) {
            empty = false;
            type = newType;
            return true;
        }
        if (type != null && type != newType) {
            if (newType == null) {
                type = null;
                parents = null;
                return true;
            }

            Collection<Classifier> nParents = getParents(newType);

            if (nParents.contains(type)) {
                // no update needed
                return false;
            }

            if (parents == null) {
                parents = getParents(type);
            }
            if (parents.contains(newType)) {
                type = newType;
                this.parents = nParents;
                return true;
            }

            // Otherwise we have an overlapping type, but no match, so
            // we need to do a bit more work...
            Iterator<Classifier> iter = getGenerals(newType).iterator();

            if (iter.hasNext()) {
                boolean isUpdated = false;

                do {
                    isUpdated |= merge(iter.next());
                } while (iter.hasNext());
                return isUpdated;
            }
            // Changed state
            type = null;
            parents = null;
            return true;
        }
        return false;
    }

    public boolean merge(TypeMerger m) {
        if (m.empty) {
            return false;
        }
        return merge(m.getType());
    }

    public boolean isEmpty() {
        return empty;
    }

}
