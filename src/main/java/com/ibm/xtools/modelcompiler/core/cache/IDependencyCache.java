package com.ibm.xtools.modelcompiler.core.cache;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Dependency;

public interface IDependencyCache {
	
	public Set<Dependency> getDependencies(EObject eObject);

	/**
	 * Add a dependency relationship into the cache
	 * @param dependency to be added
	 */
	public void add(Dependency dependency);
	
}
