/*
 * Declares a collector for URI dependencies with a kind string and for forward or full
 * dependencies between named elements, each with Locations. Collected entries are queried per
 * model object or per mapping node.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser;

import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

public interface ISourceDepCollector {
	
	public void addTCDependency(URI uri, String kind, Locations locations);
	public void addForward(NamedElement source, NamedElement target, Locations locations);
	public void addDependency(NamedElement source, NamedElement target, Locations locations);

	/**
	 * The two overloads are chosen at compile time by argument type, so an EObject argument never
	 * reaches the Node variant.
	 */
	public Set<SourceDependency> getDependencies(EObject obj);
	public Set<TCDependency> getDependencies(Node node);
	
}
