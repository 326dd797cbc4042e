/*
 * Adds one entry to the inherited vocabulary map, which createRootNode uses to name the document
 * element "publish:vizdiagram".
 */
package com.ibm.xtools.publish.viz.internal;

import com.ibm.xtools.publish.uml2.rules.XMLVocabulary;

public class VizXMLVocabulary
        extends XMLVocabulary {

    public VizXMLVocabulary() {
        _vocabulary.put(PUBLISH_VIZDIAGRAM_ATTR, "publish:vizdiagram"); //$NON-NLS-1$
    }
    public static final String PUBLISH_VIZDIAGRAM_ATTR = "PUBLISH_VIZDIAGRAM_ATTR"; //$NON-NLS-1$
}
