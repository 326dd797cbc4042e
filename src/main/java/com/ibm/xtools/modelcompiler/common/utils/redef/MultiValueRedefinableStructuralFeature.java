package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.RedefinableElement;

/**
 * A redefinable structural feature holding multiple values.
 */
public abstract class MultiValueRedefinableStructuralFeature implements RedefinableStructuralFeature {

    protected final EStructuralFeature feature;
    
    @Override
    abstract public List<? extends Element> getValue(Element fragment, EObject redefCtx);

    protected MultiValueRedefinableStructuralFeature(EStructuralFeature feature) {
        this.feature = feature;
    }

    @Override
    public EStructuralFeature getBasicFeature() {
        return feature;
    }

    /**
     * @param fragment RedefinableElement fragment.
     * @return the fragment direct local content
     */
    @SuppressWarnings("unchecked")
    protected List<Element> getLocalContent(Element fragment) {
        return RedefUtil.getLocalContent(fragment, feature, Element.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<? extends Element> getInheritedContent(Element fragment) {
        List<Element> localContent = getLocalContent(fragment);
        List<? extends Element> inheritedContent = getValue( fragment, fragment);
        // TODO - double check that it makes sense to always remove local values from the returned list. May be required only for some features.
        for (Iterator<Element> it = localContent.iterator(); it.hasNext();) {
            Element local = it.next();
            // Compare the root fragments because our local content may not be the same instances
            inheritedContent.remove(RedefUtil.getRootFragment(local));
        }
        return inheritedContent;
    }

    public void copyLocalContent(Element source, Element target) {
        target.eSet(feature, EcoreUtil.copyAll(getLocalContent(source)));
    }

    public void onExclude(RedefinableElement el) {
        // TODO Implement or remove from the interface
    }

    public void onRedefine(Element nextContextEl, Element contextEl) {
        // TODO Our implementation unsets the value, but is it really what we want? At least beware the problem with unidirectional containment features.
        contextEl.eUnset(feature);
    }

    public void setValue(Element target, Object value) {
        target.eSet(feature, value);
    }

    /**
     * Tests if this feature exists in the ecore model in the metaclass of the given element.
     * 
     * @param context
     * @return true if this feature applies to the metaclass of the given element.
     */
    @Override
    public boolean isApplicable(Element context) {
        return context.eClass().getEAllStructuralFeatures().contains(feature);
    }

}
