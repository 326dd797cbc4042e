package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.NamePolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.uml2.uml.NamedElement;

/**
 * A root class for all capsule component information. Each object is tied to
 * a UML element, possibly replaced by a redefining element, and carries an id
 * and a set of flags.
 * 
 */
public abstract class ElementData<E extends NamedElement> implements
    Comparable<ElementData<E>>
{

    static final int F_EXCLUDED = 1;
    static final int F_INHERITED = 2;
    static final int F_REDEFINED = 4;
    static final int LAST_F_ELEMENT_DATA = F_REDEFINED;

    /**
     * Sets the capsule context for all given {@code ElementData} objects.
     * 
     * @param redef The current redefinition context.
     * @param col A collection of ElementData subclass objects.
     */
    static final void setContext(org.eclipse.uml2.uml.Class redef,
        Collection<? extends ElementData<?>> col)
    {
        for (final ElementData<?> element : col) {
            element.setContext(redef);
        }
    }

    /**
     * Sorts the values of a caller's map into a list.
     * 
     * @param map A map whose values we want to sort.
     * @return A list in which the {@code ElementData} objects are sorted in order
     *         of {@code id}.
     */
    static final <D extends ElementData<?>> List<D> sortValues(Map<?,D> map) {
        final Collection<D> values = map.values();
        switch (values.size()) {
        case 0: {
            return Collections.emptyList();
        }
        case 1: {
            return Collections.singletonList(values.iterator().next());
        }
        default: {
            return RTUtils.sort(new ArrayList<D>(values));
        }
        }
    }

    /**
     * Saves a new data element within the given map, using the number of
     * elements in that map as an automatic ID.
     * 
     * @param data The new data object being stored.
     * @param map The map in which the data is saved.
     * @return The stored data object. This object's automatic ID will be the
     *         number of elements in that map, after the data has been saved.
     */
    static final <K extends NamedElement, V extends ElementData<K>>
    V storeAndId(V data, Map<? super K, ? super V> map) {
        map.put(data.element, data);
        data.setId(map.size());
        return data;
    }

    /**
     * Saves a new data element within the given map under the given ID.
     *
     * @param data The new data object being stored.
     * @param map The map in which the data is saved.
     * @param id The explicit ID.
     * @return The stored data object, with the given ID.
     */
    static final <K extends NamedElement, V extends ElementData<K>>
    V storeAndId(V data, Map map, int id) {
        map.put(data.element, data);
        data.setId(id);
        return data;
    }

    /**
     * Saves a data object within the given {@code map}, keyed by its element.
     * 
     * @param data The data element being stored.
     * @param map The map into which the data is stored.
     * @return The stored ElementData object.
     */
    static final <K extends NamedElement, V extends ElementData<K>>
    V storeIn(V data, Map map) {
        map.put(data.element, data);
        return data;
    }

    public E element;

    /**
     * Bit flags of this data object.
     */
    int flags;

    /**
     * A unique ID within the owning namespace.
     */
    int id;

    /**
     * The root element, from which this element is defined.
     */
    final E rootElement;

    /**
     * Initializes a new {@link ElementData} object.
     * 
     * @param element The element represented by this data.
     */
    ElementData(E element) {
        this.element = element;
        this.flags = 0;
        this.id = 0;
        this.rootElement = element;
    }

    /**
     * Clears a flag, such that all other bits in this data element are preserved.
     *
     * @param flag The bit to be cleared.
     */
    final void clearFlag(int flag) {
        flags &= ~flag;
    }

    @Override
    public final int compareTo(ElementData<E> that) {
        final int a = this.id;
        final int b = that.id;
        if (a < b) {
            return -1;
        }
        if (a > b) {
            return 1;
        }
        return 0;
    }

    /**
     * Excludes an element from code generation.
     */
    void exclude() {
        setFlag(F_EXCLUDED);
    }

    /**
     * @return The current (possibly redefining) element represented by this data.
     */
    public final E getElement() {
        return element;
    }

    /**
     * @return The root element's name.
     */
    public final String getElementName() {
        return rootElement.getName();
    }

    /**
     * @return The unique ID of this element within its owning namespace.
     */
    public final int getId() {
        return id;
    }

    /**
     * Get the root element from which this data was created.
     * 
     * @return The original element, which is kept even if the element is
     *         redefined.
     */
    public final E getRootElement() {
        return rootElement;
    }

    /**
     * @return Whether or not this data object corresponds to an excluded
     *         element.
     */
    public final boolean isExcluded() {
        return testFlag(F_EXCLUDED);
    }

    /**
     * Determines if an {@link ElementData} object is inherited from a parent
     * implementation of a generated element.
     * 
     * @return
     *         {@code true} if this data object represents data provided by a
     *         parent implementation of this element.
     *         {@code false} if this data object represents data
     *         defined by this implementation.
     */
    public final boolean isInherited() {
        return testFlag(F_INHERITED);
    }

    /**
     * @return Determines if this data is a redefinition of an existing element in
     *            the type hierarchy. In this case, the element is replaced with
     *            the redefining element, while the root element is kept.
     */
    public final boolean isRedefined() {
        return testFlag(F_REDEFINED);
    }

    /**
     * Computes a name from the prefix, the id and the root element's name.
     *
     * @param prefix  The name's prefix, as a human-readable string.
     * @param policy The target language's naming convention policy.
     * @return
     *        The computed name, with the prefix and other data concatenated
     *        into a single string.
     */
    public final String makeName(String prefix, NamePolicy policy) {
        return makeNameBuffer(prefix, policy).toString();
    }

    /**
     * Computes a name from the prefix, the id and the root element's name.
     * Runs of characters that are not legal identifier parts are replaced by
     * a single underscore. The buffer is returned so that clients can
     * continue its modification.
     *
     * @param prefix  The name's prefix, as a human-readable string.
     * @param policy The target language's naming convention policy.
     * @return
     *        The computed name, with the prefix and other data concatenated
     *        into a single string buffer.
     */
    public final StringBuilder makeNameBuffer(String prefix, NamePolicy policy) {
        final StringBuilder buff = new StringBuilder(prefix);
        buff.append(id);
        final String raw = rootElement.getName();
        if (raw != null) {
            final int N = raw.length();
            boolean seenWordSep = true;
            for (int i = 0; i < N; ++i) {
                final char ch = raw.charAt(i);
                if (policy.isLegalIdentifierPart(ch)) {
                    if (seenWordSep) {
                        buff.append('_');
                        seenWordSep = false;
                    }
                    buff.append(ch);
                } else {
                    seenWordSep = true;
                }
            }
        }
        return buff;
    }

    /**
     * Redefines an element with a redefining element. This can legitimately
     * be called more than once.
     * @param redefiningElement The redefining element.
     */
    void redefinedBy(E redefiningElement) {
        element = redefiningElement;
        clearFlag(F_INHERITED);
        setFlag(F_REDEFINED);
    }

    /**
     * Saves the redefining context in which this data's element is being
     * interpreted.
     *
     * @param redef The redefinition context.
     */
    void setContext(org.eclipse.uml2.uml.Class redef) {
        // Do nothing by default
    }

    /**
     * Sets a bit within the flag values.
     * @param flag The bit being set.
     */
    final void setFlag(int flag) {
        flags |= flag;
    }

    /**
     * Sets or clears a bit within the flag values.
     * @param flag The bit being changed.
     * @param value Whether the bit is set or cleared.
     */
    final void setFlag(int flag, boolean value) {
        if (value) {
            setFlag(flag);
        } else {
            clearFlag(flag);
        }
    }

    /**
     * Sets the unique ID of this element within its owning namespace.
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Sets a flag to indicate this instance inherits the data from another source.
     */
    final void setInherited() {
        setFlag(F_INHERITED);
    }

    /**
     * Gets the value of the bit flag.
     * @param flag The bit being tested.
     */
    final boolean testFlag(int flag) {
        return (flags & flag) != 0;
    }

}
