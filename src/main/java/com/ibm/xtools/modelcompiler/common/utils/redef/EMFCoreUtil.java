package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.CacheAdapter;

/**
 * Miscellaneous EMF Core library support utilities.
 */

public class EMFCoreUtil {

    /**
     * @param instance The EObject whose referencers are being requested.
     * @param feature The structural feature of the elements being referenced
     * @return The referencers of the given element of the given structural feature.
     */
    public static Collection getReferencers(EObject instance, final EStructuralFeature feature) {
        return getReferencers(instance, Collections.singleton(feature));
    }

    /**
     * @param instance The EObject whose referencers are being requested.
     * @param features The set of structural features of the elements being referenced
     * @return The referencers of the given element of the given set of structural features.
     */
    public static Collection getReferencers(EObject instance, final Set<EStructuralFeature> features) {
        Set<EObject> result = new LinkedHashSet<EObject>();
        Collection<EStructuralFeature.Setting> inverses = CacheAdapter.INSTANCE.getInverseReferences(instance);

        inverses.forEach(ref -> { if( features.contains(ref.getEStructuralFeature()))
                                      result.add(ref.getEObject());});
        return result;
    }

}
