/*
 * Records two kinds of dependency data for C++ generation: source dependencies between model
 * elements, keyed by the depending element, and file dependencies keyed by URI that pair a file
 * name with locations. The add methods fill the maps and silently ignore null arguments. The
 * getDependencies overloads return read-only views, or an empty set when nothing is stored. The
 * static collect method produces a filled instance by running a silenced, analysis-only copy of a
 * generator and taking that copy's collector.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Collects source dependencies, not implemented as singleton
 */
public class SourcesDeps implements ISourceDepCollector
{
	/**
	 * Insertion-ordered, so dependencies come back in the order generation reported them; each
	 * element's set is created when its first dependency is added.
	 */
	public final Map<NamedElement, Set<SourceDependency>> sourcesDeps = new LinkedHashMap<>();
	public final Map<URI, Set<TCDependency>> tcDeps = new LinkedHashMap<>();
	
	@Override
	public void addDependency(NamedElement from, NamedElement to, Locations locations)
	{
		if(from == null || to == null)
			return;
		Set<SourceDependency> deps = sourcesDeps.computeIfAbsent(from, k->new LinkedHashSet<SourceDependency>());
		deps.add(new SourceDependency(from, to, locations));
	}
	
	@Override
	public void addForward(NamedElement from, NamedElement to, Locations locations)
	{
		if(from == null || to == null)
			return;
		Set<SourceDependency> deps = sourcesDeps.computeIfAbsent(from, k->new LinkedHashSet<SourceDependency>());
		// Same as addDependency except the entry is built with the forward flag set; forward and
		// ordinary entries share one set per source element.
		deps.add(new SourceDependency(true, from, to, locations));		
	}
	
	@Override
	public Set<SourceDependency> getDependencies(EObject from)
	{
		if(from != null)
		{
			Set<SourceDependency> deps = sourcesDeps.get(from);
			// An unmodifiable view, not a copy: callers see later additions but cannot change the
			// collector's data.
			if(deps != null)
				return Collections.unmodifiableSet(deps);
		}
		return Collections.emptySet();
	}
	
	
	@Override
	public Set<TCDependency> getDependencies(Node from)
	{
		if(from != null)
		{
			// Looks up by the id of the node's task rather than by the node itself.
			Set<TCDependency> deps = tcDeps.get(from.task.getId());
			if(deps != null)
				return Collections.unmodifiableSet(deps);
		}
		return Collections.emptySet();		
	}
	
	@Override
	public void addTCDependency(URI uri, String file, Locations locations)
	{
		if(uri == null || file == null || locations == null)
			return;
		Set<TCDependency> v = tcDeps.computeIfAbsent(uri, k->new LinkedHashSet<>());
		v.add(new TCDependency(uri, file, locations));
	}
	
	/**
	 * Collects and returns source dependency
	 * @param generator
	 * 		The generator; generation runs on a clone of it, errors are reported to its message list
	 * @return
	 * 		Source dependency collector which collected data
	 */
	static public SourcesDeps collect(ICPPGenerator generator)
	{
		CPPGenerator clone = (CPPGenerator) generator.clone();
		clone.setAnalysisMode(true);
		// Rejects every message, so problems found while analysing never reach any list a user
		// sees.
		clone.setMessageList(new MessageList() {			
			@Override
			protected boolean canAddMessage(Message message)
			{
				return false;
			}
		});
		clone.setGenerateImplementation(false);
		clone.setOption(ICPPGenerator.Option.GENERATE_SOURCES, true);
		try {
			clone.generate();
		}catch (Exception e) {
			generator.getMessageList().formatError("Failed to collect dependency information");
			generator.getMessageList().add(new Message(e));
		}
		// The collector is returned even after a failure, so it may hold only what was gathered
		// before the exception.
		return (SourcesDeps) clone.getSourceDepCollector();
	}	
}
