/*
 * Stand-in for MDT OCL's org.eclipse.ocl.ecore.EcoreEnvironment (not served by a registry):
 * resolves the type names of an OCL expression (Name or pkg::Name) in a package registry.
 */
package org.eclipse.ocl.ecore;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;

public class EcoreEnvironment {

	private final EPackage.Registry registry;

	EcoreEnvironment(EPackage.Registry registry) {
		this.registry = registry;
	}

	/**
	 * Finds the classifier named by the path (its last segment), in the package named by the
	 * segment before it (by name or namespace prefix), else in the context package, else in any
	 * package of the registry. Returns null if there is none.
	 */
	public EClassifier lookupClassifier(List<String> path, EPackage contextPackage) {
		String name = path.get(path.size() - 1);
		List<EPackage> packages = new ArrayList<EPackage>();
		if (path.size() == 1 && contextPackage != null) {
			packages.add(contextPackage);
		}
		for (Object value : new ArrayList<Object>(registry.values())) {
			if (value instanceof EPackage.Descriptor) {
				continue; // packages not yet loaded hold no element of the model
			}
			EPackage ePackage = (EPackage) value;
			if (path.size() == 1 || path.get(path.size() - 2).equals(ePackage.getName())
					|| path.get(path.size() - 2).equals(ePackage.getNsPrefix())) {
				packages.add(ePackage);
			}
		}
		for (EPackage ePackage : packages) {
			EClassifier classifier = ePackage.getEClassifier(name);
			if (classifier != null) {
				return classifier;
			}
		}
		return null;
	}
}
