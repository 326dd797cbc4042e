/*
 * Set of entity references that also records whether it was set and can be unset.
 */
package com.ibm.xtools.modelcompiler.core.task;

import java.util.Set;

public interface ISources extends Set<EntityRef> {
    public boolean isSet();
    public void unset();
}
