/*
 * List of prerequisite tasks that also reports whether it was set and can be unset.
 */
package com.ibm.xtools.modelcompiler.core.task;

import java.util.List;

public interface IPrerequisiteList extends List<IModelBuildTask> {
    
    public boolean isSet();    
    public void unset();
    
}
