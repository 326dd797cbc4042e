/*
 * Turns a build task into a set of model objects, using a model loader and a message list, with
 * separate methods for the sources and the top elements.
 */
package com.ibm.xtools.modelcompiler.core.task;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public interface ISourceExpander {
    
    public Set<EObject> expand(MessageList messages, IRTModelLoader loader, IModelBuildTask task);
    public Set<EObject> expandTopElements(MessageList message, IRTModelLoader loader, IModelBuildTask task);
}
