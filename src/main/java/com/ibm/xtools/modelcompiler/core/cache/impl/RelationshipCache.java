/*
 * Indexes UML dependencies by their resolved client elements and keeps an inverse map from each
 * dependency to those clients, so that a set of resources can be unloaded. Elements passed to
 * delayedAdd are indexed only when processPendingActions drains the queue. A lookup for an element
 * with no entry builds one from the element's own client dependencies and keeps it.
 */
package com.ibm.xtools.modelcompiler.core.cache.impl;

import com.ibm.xtools.modelcompiler.core.cache.IDependencyCache;
import com.ibm.xtools.modelcompiler.core.storage.impl.RTModelLoader;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;

public class RelationshipCache implements IDependencyCache {

	protected final RTModelLoader loader;
	protected final Map<EObject, Set<Dependency>> map = new HashMap<>();
	protected final Map<Dependency, Set<EObject>> inverseMap = new HashMap<>();
	protected final Queue<EObject> delayed = new ArrayDeque<>();
	protected final Set<EObject> processed = new HashSet<>();
	
	public RelationshipCache(RTModelLoader rtModelLoader) {
		this.loader = rtModelLoader;
	}

	public void unloadResources(Set<URI> uris) {
		// Drops each dependency whose own resource URI is in the set and removes it from every
		// client set it was added to; the client keys themselves stay in the map.
		inverseMap.entrySet().removeIf(en -> {
			Dependency k = en.getKey();
			if (uris.contains(k.eResource().getURI())) {
				en.getValue().forEach(e -> map.get(e).remove(k));
				return true;
			}
			return false;
		});	
	}
	
	public void delayedAdd(EObject eObject) {	
		delayed.add(eObject);
	}
	
	@Override	
	public void add(Dependency dependency) {
		if (dependency == null) {
			return;
		}
		if (dependency.getSuppliers().isEmpty() || dependency.getClients().isEmpty()) {
			return;
		}
		// Count the ends of the dependency that are not proxies
		AtomicInteger counter = new AtomicInteger(0);
		
		dependency.getSuppliers().forEach(s -> {
			if (!s.eIsProxy())
				counter.incrementAndGet();
		});
		
		Set<EObject> clients = new LinkedHashSet<>();
		
		dependency.getClients().forEach(s -> {
			if (!s.eIsProxy())  {
				counter.incrementAndGet();
				clients.add(s);
			}
		});
		// Only add still viable relationships into cache
		if (counter.get() >= 2) {
			clients.forEach(client -> {
				Set<Dependency> v = map.computeIfAbsent(client, key -> new LinkedHashSet<>());
				v.add(dependency);
			});
			inverseMap.computeIfAbsent(dependency, key -> new LinkedHashSet<>()).addAll(clients);
		}
	}
	
	public void processPendingActions() {
		while (!delayed.isEmpty()) {
			EObject curr = delayed.poll();
			// Skips an element queued more than once; processed is cleared after the loop so the
			// next drain starts fresh.
			if (!processed.add(curr)) {
				continue;
			}
			if (curr instanceof Dependency) {
				add((Dependency) curr);
			}
		}
		processed.clear();
	}
	
	@Override
	public Set<Dependency> getDependencies(EObject eObject) {
		// A set built here is stored, so later add calls for this element extend it instead of
		// replacing it.
		Set<Dependency>  v = map.computeIfAbsent(eObject, 
				key -> {		
				    Set<Dependency> tmp = new LinkedHashSet<>();
		            if (eObject instanceof NamedElement) {
		                NamedElement el = (NamedElement)eObject;
		                tmp.addAll(el.getClientDependencies());
		            }
		            return tmp;
				} 
		); 
		return Collections.unmodifiableSet(v);
	}

}
