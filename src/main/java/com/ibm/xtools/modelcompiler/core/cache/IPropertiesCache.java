/*
 * Declares a cache of stereotype applications looked up by model element, then by target language
 * (C++ or C), then by group name, General or TargetRTS.
 */
package com.ibm.xtools.modelcompiler.core.cache;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public interface IPropertiesCache {

	public static final String General = "General";
	public static final String TargetRTS = "TargetRTS";

	public enum Lang {
		CPP,
		C;
	}
	
	public List<DynamicEObjectImpl> getStereotypeApplications(Lang lang, EObject eObject, String group);
	
	void update(EObject eObject);
	
	void remove(EObject eObject);
	
	void rebuild();
	
}
