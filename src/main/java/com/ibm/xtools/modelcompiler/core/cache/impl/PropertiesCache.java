/*
 * Caches the stereotype applications from the C++ and C property-set packages, keyed by the UML
 * element they apply to, then by language and by General or TargetRTS group. rebuild clears the
 * map and passes each property object found in the loader's resources to update; update and remove
 * keep the cache current afterwards, and getStereotypeApplications reads it. The map and lists are
 * plain collections with no locking.
 */
package com.ibm.xtools.modelcompiler.core.cache.impl;

import com.ibm.xtools.modelcompiler.core.cache.IPropertiesCache;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.uml2.uml.util.UMLUtil;

public class PropertiesCache implements IPropertiesCache {
	
	protected static final String CPP_PROPERTY_SETS = "CppPropertySets";
	protected static final String C_PROPERTY_SETS = "CPropertySets";
	
	/**
	 * Holds one language's applications for a single base element, sorted by the prefix of their
	 * EClass name; names starting with neither General nor TargetRTS are not stored.
	 */
	protected static class Entry {		
		public final List<DynamicEObjectImpl> general = new ArrayList<>();
		public final List<DynamicEObjectImpl> targetRTS = new ArrayList<>();
		
		protected void add(DynamicEObjectImpl eObject) {
			String name = eObject.eClass().getName();
			if (name.startsWith(IPropertiesCache.General)) {
				general.add(eObject);
			} else if (name.startsWith(IPropertiesCache.TargetRTS)) {
				targetRTS.add(eObject);
			}
		}

		protected void remove(DynamicEObjectImpl eObject) {
			String name = eObject.eClass().getName();
			if (name.startsWith(IPropertiesCache.General)) {
				general.remove(eObject);
			} else if (name.startsWith(IPropertiesCache.TargetRTS)) {
				targetRTS.remove(eObject);
			}
		}

		/**
		 * An unrecognised group yields an immutable empty list rather than null.
		 */
		protected List<DynamicEObjectImpl> get(String group) {
			if (IPropertiesCache.General.equals(group)) {
				return general;
			} else if (IPropertiesCache.TargetRTS.equals(group)) {
				return targetRTS;
			}
			return Collections.emptyList();
		}
	}
	
	/**
	 * Each array has two slots indexed by Lang ordinal, 0 for CPP and 1 for C, so its length must
	 * match the number of Lang constants; a slot stays null until that language gets its first
	 * application.
	 */
	protected final Map<EObject,Entry[]> cache = new HashMap<>();
	protected final IRTModelLoader loader;
	
	public PropertiesCache(IRTModelLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public List<DynamicEObjectImpl> getStereotypeApplications(Lang lang, EObject eObject, String group) {
		Entry[] arr = cache.get(eObject);
		if (lang != null && arr != null) {
			Entry result = arr[lang.ordinal()];
			// The caller gets a read-only view of the live list, so later updates show through it.
			return result != null ? Collections.unmodifiableList(result.get(group)) : Collections.emptyList();
		}
		return Collections.emptyList();
	}

	@Override
	public void update(EObject eObject) {
		if (eObject instanceof DynamicEObjectImpl) {
			DynamicEObjectImpl prop = (DynamicEObjectImpl) eObject;
			Lang lang = getRTLang(prop);
			if (lang != null) {
				EObject base = UMLUtil.getBaseElement(prop);
				if (base != null) {
					// Adding the same object twice stores it twice, since the lists do not check
					// for duplicates.
					Entry[] v = cache.computeIfAbsent(base, key -> new Entry[]{null,null});
					Entry entry = v[lang.ordinal()];
					if (entry == null) {
						entry = (v[lang.ordinal()] = new Entry());
					}
					entry.add(prop);
				}
			}
		}
	}

	@Override
	public void remove(EObject eObject) {
		// A non-property object is treated as a base element, and its whole entry for both
		// languages is dropped.
		if (isRTProperty(eObject)) {
			EObject base = UMLUtil.getBaseElement(eObject);
			if (base != null) {
				Entry[] v = cache.get(base);
				if (v != null) {
					for (Lang lang : Lang.values()) {
						if (v[lang.ordinal()] != null) {
							v[lang.ordinal()].remove((DynamicEObjectImpl) eObject);
						}
					}
				}
			}
		} else {
			cache.remove(eObject);
		}
	}
	
	@Override
	public void rebuild() {
		cache.clear();
		// Only the top-level contents of each resource are examined.
		loader.getResourceSet().getResources().forEach(res -> {
			res.getContents().forEach(eobj -> {
				if (isRTProperty(eobj)) {
					update(eobj);
				}
			});
		});
	}
	
	protected boolean isRTProperty(EObject dobj) {
		return getRTLang(dobj) != null;
	}
	
	protected Lang getRTLang(EObject dobj) {
		if (!(dobj instanceof DynamicEObjectImpl)) {
			return null;
		}
		
		EClass eClass = dobj.eClass(); 
		
		String packName = eClass.getEPackage().getName();
		// The language follows from the EPackage name of the object's EClass, for example
		// CppPropertySets gives CPP; any other package gives null.
		return CPP_PROPERTY_SETS.equals(packName) ? Lang.CPP
				: C_PROPERTY_SETS.equals(packName) ? Lang.C : null;
	}
}
