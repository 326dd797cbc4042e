/*
 * Represents one node of a build-task graph, identified by a URI, with its own sources, top
 * elements, output location, properties and prerequisite list. When a value is not set locally,
 * the getters fall back to ancestor tasks reached through getParents. getSources, getTopElements
 * and getOutputURI walk the parents breadth-first with a visited set, then copy the first
 * non-empty value they find into this task. getProperty does the same for named properties, but it
 * skips ancestor values equal to the TransformationDefaults entry. Because found values are cached
 * locally, parents should be attached and filled before these getters are first called, since
 * later ancestor changes are not seen once a value has been copied.
 */
package com.ibm.xtools.modelcompiler.core.task.impl;

import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.task.EntityRef;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.IPrerequisiteList;
import com.ibm.xtools.modelcompiler.core.task.ISources;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

public class ModelBuildTask implements IModelBuildTask {

	/**
	 * Insertion-ordered set of entity references with an isSet flag. The flag can be true even
	 * while the set is empty, through markAsSet. Adding a non-null element or a non-empty
	 * collection raises the flag, and unset clears both the contents and the flag.
	 */
	static class Sources extends LinkedHashSet<EntityRef> implements ISources {
		private static final long serialVersionUID = -2016035768118791294L;
		/**
		 * Volatile so that a flag change made on one thread is visible to threads calling isSet.
		 */
		volatile boolean isSet = false;
		@Override
		public boolean isSet() { return isSet; }
		@Override
		public void unset() { clear(); isSet = false; }
		void markAsSet() { isSet = true; }
		@Override
		public boolean add(EntityRef e) {
    		// A null element is still passed to the set but does not raise the flag.
    		if (e != null) isSet = true;
	    	return super.add(e);
	    }
		@Override
	    public boolean addAll(Collection<? extends EntityRef> c) {
	    	if (c != null && !c.isEmpty()) isSet = true;
	    	return super.addAll(c);
	    }
	}
	/**
	 * Ordered prerequisite list with the same isSet rule: each add and addAll overload raises the
	 * flag when given a non-null element or a non-empty collection.
	 */
	static class PrerequisiteList extends ArrayList<IModelBuildTask> implements IPrerequisiteList {
		private static final long serialVersionUID = -3441397289389346286L;
		volatile boolean isSet = false;
		@Override
		public boolean isSet() { return isSet; }
		void markAsSet() { isSet = true; }
		@Override
		public void unset() { clear(); isSet = false; }
		@Override
	    public boolean add(IModelBuildTask e) {
	    	if (e != null) isSet = true;
	    	return super.add(e);
	    }
	    @Override
	    public void add(int index, IModelBuildTask element) {
    		if (element != null) isSet = true;
    		super.add(index, element);
	    }		
	    @Override
	    public boolean addAll(Collection<? extends IModelBuildTask> c) {
	    	if (c != null && !c.isEmpty()) isSet = true;
	    	return super.addAll(c);
	    }
	    @Override
	    public boolean addAll(int index, Collection<? extends IModelBuildTask> c) {
	    	if (c != null && !c.isEmpty()) isSet = true;
	    	return super.addAll(index, c);
	    }
	}
	
	protected URI id;
	protected String label;
	protected String name;
	/**
	 * An empty set means the sources are inherited from the nearest ancestor that has any, as
	 * resolved by getSources.
	 */
	protected final Sources sources = new Sources();
	protected final Sources topElements = new Sources();
	protected final PrerequisiteList prerequisites = new PrerequisiteList();
	/**
	 * The traversals below use visited sets, so an ancestor reachable by several paths, or through
	 * a loop, is processed once.
	 */
	protected final List<IModelBuildTask> parents = new ArrayList<>();
	protected final Map<String,Object> properties = new LinkedHashMap<>();
	protected URI outputLocation;
	protected final Set<URI> missingParents = new LinkedHashSet<>();
	protected final Set<URI> missingPrerequsites = new LinkedHashSet<>();
	protected final Env env;
	
	
	/**
	 * The id is a file URI built from the path and the label is the raw path string. The name is
	 * the URI-decoded result of Env.fileNameNoExt.
	 */
	public ModelBuildTask(Env env, final Path path) {
		this.env    = env;
		this.id     = URI.createFileURI(path.toString());
		this.label  = path.toString();
		this.name   = URI.decode(Env.fileNameNoExt(path));
	}
	
	/**
	 * The name is not assigned here, so getName returns null for tasks created this way.
	 */
	public ModelBuildTask(final Env env, final URI uri) {
		this.env    = env;
		this.id     = uri;
		this.label  = uri.toString();
	}
	
	@Override
	public URI getId() { return id; }

	@Override
	public String getLabel() { return label; }
	
	@Override
	public String getName() { return name; }

	/**
	 * Returns the local set directly, without the ancestor lookup that getSources performs.
	 */
	public ISources internalGetSources() { return sources; }
	
	@Override
	public ISources getSources() {
		// Local sources win, and the search below runs only when this task has none.
		if (!sources.isEmpty()) return sources;
		
		Set<IModelBuildTask> visited = new HashSet<>();
		Deque<IModelBuildTask> deque = new ArrayDeque<>();
		// The queue starts with this task, whose sources are empty at this point. poll makes the
		// search breadth-first, so nearer ancestors win: a parent with no sources and a
		// grandparent with {x} yields {x}.
		deque.add(this);
		while (!deque.isEmpty()) {
			ModelBuildTask curr = (ModelBuildTask) deque.poll();
			if (!visited.add(curr)) continue;
			if (!curr.sources.isEmpty()) {
				// Copying into this task's own set caches the result and raises its flag, so later
				// calls return at the check above. If no ancestor has sources, the empty local set
				// is returned.
				sources.addAll(curr.sources);
				break;
			}
			else deque.addAll(curr.getParents());
		}
		return sources;
	}

	@Override
	public URI getOutputURI() {
		// The search runs only when the location is unset and parents exist, so a task without
		// parents returns the field as is, possibly null.
		if (outputLocation == null && !parents.isEmpty() ) {
			Set<IModelBuildTask> visited = new HashSet<>();
			Deque<IModelBuildTask> deque = new ArrayDeque<>();
			deque.add(this);
			while (!deque.isEmpty()) {
				ModelBuildTask curr = (ModelBuildTask) deque.poll();
				if (!visited.add(curr)) continue;
				if (curr.outputLocation != null) {
					// The found location is cached here and is replaced only through setOutputURI.
					outputLocation = curr.outputLocation;
					break;
				}
				else deque.addAll(curr.getParents());
			}
		}
		return outputLocation;
	}
	
	@Override
	public List<IModelBuildTask> getParents() { return parents; }

	@Override
	public IPrerequisiteList getPrerequisites() { return prerequisites; }
	
	
	/**
	 * Gives package code the mutable map, whereas localProperties returns a read-only view.
	 */
	Map<String, Object> getLocalProperties() { return properties; }

	public Set<EntityRef> internalGetTopElements() { return topElements; }

	@Override
	public ISources getTopElements() {
		// Applies the same breadth-first, first-non-empty inheritance as getSources to the top
		// elements, caching the result in the same way.
		if (!topElements.isEmpty()) return topElements;
		
		Set<IModelBuildTask> visited = new HashSet<>();
		Deque<IModelBuildTask> deque = new ArrayDeque<>();
		deque.add(this);
		while (!deque.isEmpty()) {
			ModelBuildTask curr = (ModelBuildTask) deque.poll();
			if (!visited.add(curr)) continue;
			if (!curr.topElements.isEmpty()) {
				topElements.addAll(curr.topElements);
				break;
			}
			else deque.addAll(curr.getParents());
		}
		return topElements;

	}
	
	@Override
	public void setOutputURI(URI uri) { this.outputLocation = uri; }
	
	/**
	 * The local value is checked first, then the ancestors from the parents upward. An ancestor
	 * value equal to the default is skipped, so a task that only received the default through
	 * TransformationDefaults.apply does not hide an explicit value further up. For example, if the
	 * parent holds "cpp" for BodyExtension and the grandparent holds "cc", the result is "cc".
	 */
	@Override
	public Object getProperty(String property) {
		// Check if local
		Object value = properties.get(property);
		
		// Local value found. Use it
		if (value != null) return value;
		
		// Local value not found. Get the default (may be null)
		Object defaultValue = TransformationDefaults.getDefaultValue(property);
		
		// look for a non-default value among the ancestors
		Queue<IModelBuildTask> tasks = new ArrayDeque<>();
		Set<IModelBuildTask> visited = new HashSet<>();
		tasks.addAll(this.parents);
		while (!tasks.isEmpty()) {
			IModelBuildTask curr = tasks.poll();
			if (!visited.add(curr)) continue;
			value = curr.getLocalProperty(property);
			// property value found. Store and return
			if (value != null && !value.equals(defaultValue)) {
				// Caching the inherited value means later calls return it without walking the
				// ancestors again.
				this.properties.put(property, value);
				return value;
			}
			tasks.addAll(curr.getParents());
		}
		// A null default is not stored, so a property with no value and no default is searched for
		// again on each call.
		if (defaultValue != null) this.properties.put(property, defaultValue);
		return defaultValue;
	}
	
	@Override
	public void setProperty(String property, Object value) { this.properties.put(property, value); }
	
	
	@Override
	public Object getLocalProperty(String property) { return this.properties.get(property); }
	
	@Override
	public Map<String, Object> localProperties() { return Collections.unmodifiableMap(this.properties); }

	@Override
	public Set<URI> getMissingParents() { return missingParents; }
	
	@Override
	public Set<URI> getMissingPrerequisites() { return missingPrerequsites; }

	@Override
	public Env getEnv() { return env; }
	
	/**
	 * Only the prerequisites key and "CONTEXT_SOURCE" have an effect: each marks its collection as
	 * set, even when it is empty. Any other name is ignored.
	 */
	@Override
	public void markAsSet(String property) {
		if ("com.ibm.xtools.umldt.rt.transform.Prerequisites".equals(property))
			prerequisites.markAsSet();
		else if ("CONTEXT_SOURCE".equals(property)) 
			sources.markAsSet();
	}

	/**
	 * Only the prerequisites key is handled, clearing the list and its flag. Other names,
	 * including "CONTEXT_SOURCE", do nothing.
	 */
	@Override
	public void unset(String property) {
		if ("com.ibm.xtools.umldt.rt.transform.Prerequisites".equals(property)) 
			prerequisites.unset();
	}	
}
