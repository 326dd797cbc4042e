/*
 * Contract for one model build task: its id, sources and top elements, output URI, parent and
 * prerequisite tasks, named properties, and environment. TaskHelper walks parents and
 * prerequisites through it and reads sources, top elements and local properties.
 */
package com.ibm.xtools.modelcompiler.core.task;

import com.ibm.xtools.modelcompiler.common.utils.Env;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

public interface IModelBuildTask {
	URI getId();
	String getLabel();
	String getName();
    ISources getSources();
    ISources getTopElements();
    URI getOutputURI();
    void setOutputURI(URI uri);
    List<IModelBuildTask> getParents();
    IPrerequisiteList getPrerequisites();
    <T> T getProperty(String name);
    <T> T getLocalProperty(String name);
    Map<String, Object> localProperties();
    void setProperty(String name, Object value);
    Set<URI> getMissingParents();
    Set<URI> getMissingPrerequisites();
    Env getEnv();
    void markAsSet(String name);
    void unset(String name);
	
}
