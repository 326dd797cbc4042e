/*
 * Holds one transformation configuration as an ordered map whose string keys are normalized to
 * long names by its descriptor. Every instance registers itself in tcf.allTCs and stores a Closure
 * under "eval". The Closure is a read-only lookup view that searches this configuration, then its
 * parents breadth-first through tcf.load, and finally falls back to descriptor defaults. Parent
 * ids come from getRefs over the "parents" entry. A configuration built from a template copies its
 * entries and records the template under $definedFrom.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.TCJSFacade;
import com.hcl.xtools.transform.tcjs.api.IJSTransformConfiguration;
import com.hcl.xtools.transform.tcjs.api.ITCDescriptor;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Implementation of IJSTransformConfiguration interface which extends simple map contract with 
 * explicitly id and descriptor id + configuration can be marked as <code>IS_ROOT</code>
 */
public class JSTC implements IJSTransformConfiguration {

	/**
	 * Read-only view that looks keys and values up in this configuration and then in its parents.
	 */
	class Closure implements Map<Object, Object> {

		/**
		 * The owning configuration where every lookup starts.
		 */
		final JSTC self;
		
		public Closure() {
			self = JSTC.this;
		}

		/**
		 * Does nothing: the view is read-only, and its other mutators and its size and bulk views
		 * throw instead.
		 */
		@Override
		public void clear() {

		}

		/**
		 * Searches breadth-first, nearer parents first; each configuration's containsKey
		 * normalizes the key with its own descriptor.
		 */
		@Override
		public boolean containsKey(Object key) {
			if(self.containsKey(key))
				return true;
			Queue<JSTC> queue = new ArrayDeque<>();
			queue.add(self);
			while(!queue.isEmpty()) {
				JSTC jstc = queue.poll();
				if(jstc.containsKey(key))
					return true;
				fillParents(jstc, queue);
			}
			return false;
		}

		/**
		 * Parent ids are the String values of the map stored under "parents". The set removes
		 * duplicates, and ids that tcf.load does not resolve are skipped.
		 */
		void fillParents(JSTC tc, Queue<JSTC> queue) {
			Set<String> parents =  new LinkedHashSet<>();
			tc.getRefs(tc.get("parents"), parents);
			parents.forEach(ref -> {
				JSTC config = (JSTC) tcf.load(ref);
				if(config != null) {
					queue.add(config);
				}
			});
		}

		@Override
		public boolean containsValue(Object value) {
			if(self.containsValue(value))
				return true;
			Queue<JSTC> queue = new ArrayDeque<>();
			queue.add(self);
			while(!queue.isEmpty()) {
				JSTC jstc = queue.poll();
				if(jstc.containsValue(value))
					return true;
				fillParents(jstc, queue);
			}
			return false;
		}

		@Override
		public Set<java.util.Map.Entry<Object, Object>> entrySet() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns the value from the first configuration in breadth-first order that holds the
		 * key, even when that value is null.
		 */
		@Override
		public Object get(Object key) {
			if(self.containsKey(key))
				return self.get(key);
			Queue<JSTC> queue = new ArrayDeque<>();
			queue.add(self);
			while(!queue.isEmpty()) {
				JSTC jstc = queue.poll();
				if(jstc.containsKey(key))
					return jstc.get(key);
				fillParents(jstc, queue);
			}
			// When no configuration holds the key, the default is looked up by its long name, and
			// non-string keys are turned into text, e.g. 5 becomes "5".
			key = adjustKey(key);
			return descriptor.getDefaultValue(String.valueOf(key));
		}

		/**
		 * Reported as non-empty whatever the contents, since the view's size is not computed.
		 */
		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public Set<Object> keySet() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object put(Object key, Object value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void putAll(Map<? extends Object, ? extends Object> m) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object remove(Object key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int size() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Collection<Object> values() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Entries under normalized keys, plus the "eval" view and, for template copies,
	 * "$definedFrom"; toString follows its insertion order.
	 */
	final Map<Object,Object> map;
	
	final ITCDescriptor descriptor;
	
	final String tcId;
	
	/**
	 * Registry that both constructors add this instance to; the Closure also resolves parent ids
	 * through it.
	 */
	final TCF tcf;
	
	/**
	 * Plain flag; setRoot returns this so calls can be chained.
	 */
	boolean isRoot = false;


	/**
	 * Copies the template's entries and descriptor. Re-putting "eval" replaces the template's view
	 * with one bound to this instance, so lookups start here.
	 */
	JSTC(String id, JSTC acTCTemplete, TCF tcf) {
		this.map = new LinkedHashMap<>(acTCTemplete.map);
		this.descriptor = acTCTemplete.descriptor;
		this.tcId = id;
		this.tcf = tcf;
		this.tcf.allTCs.add(this);
		// Written straight into map because put() rejects this key.
		map.put("$definedFrom", acTCTemplete);
		map.put("eval", new Closure());
	}

	/**
	 * Starts empty apart from "eval", with the descriptor fetched by id from TCJSFacade.
	 */
	public JSTC(TCF tcf, String descriptorId, String id) {
		this.map = new LinkedHashMap<>();
		this.descriptor = TCJSFacade.getDescriptor(descriptorId);
		this.tcId = id;
		this.tcf = tcf;
		this.tcf.allTCs.add(this);
		map.put("eval", new Closure());
	}


	/**
	 * @return the isRoot
	 */
	public boolean isRoot() {
		return isRoot;
	}

	/**
	 * @param isRoot the isRoot to set
	 */
	public JSTC setRoot(boolean isRoot) {
		this.isRoot = isRoot;
		return this;
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		// Every string key goes through adjustKey, so a short name and its long name address the
		// same entry.
		key = adjustKey(key);
		return map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	@Override
	public Object get(Object key) {
		key = adjustKey(key);
		return  map.get(key);
	}

	@Override
	public Object put(Object key, Object value) {
		key = adjustKey(key);
		// Checked after adjustKey, so the guard applies to the long name.
		if("$definedFrom".equals(key)) {
			throw new IllegalArgumentException("Cannot change value of $definedFrom property");
		}
		return map.put(key, value);
	}

	@Override
	public Object remove(Object key) {
		key = adjustKey(key);
		return map.remove(key);
	}

	@Override
	public void putAll(Map<? extends Object, ? extends Object> m) {
		// Bulk writes are rejected, so after construction entries enter only through put(), which
		// normalizes keys and guards $definedFrom.
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public Set<Object> keySet() {
		// Read-only views backed by map, so they reflect later put and remove calls.
		return Collections.unmodifiableSet(map.keySet());
	}

	@Override
	public Collection<Object> values() {
		return Collections.unmodifiableCollection(map.values());
	}

	@Override
	public Set<Entry<Object, Object>> entrySet() {
		return Collections.unmodifiableSet(map.entrySet());
	}

	/**
	 * String keys become the descriptor's long name; any other key, including null, passes through
	 * unchanged.
	 */
	Object adjustKey(Object key) {
		if(key instanceof String) {
			return descriptor.longName((String)key);
		} else {
			return key;
		}
	}

	public String getDescriptorId() {
		return descriptor.getId();
	}

	public String getId() {
		return tcId;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ID=").append(tcId).append(" descriptor = ").append(descriptor.getId()).append(System.lineSeparator());
		map.forEach((key, value) -> {
			sb.append(key).append('=').append(value);
			sb.append(System.lineSeparator());
		});
		return sb.toString();
	}

	/**
	 * Adds the String values of a Map value to result and ignores every other value; a value that
	 * is not a Map adds nothing.
	 */
	void getRefs(Object value, Set<String> result) {
		if(!isMap(value)) return;
		Map<?,?> entries = (Map<?, ?>) value;
		entries.values().forEach(e->{
			if(e instanceof String) {
				result.add((String) e);
			}
		});
	}

	static boolean isMap(Object v) {
		return (v instanceof Map);
	}
}
