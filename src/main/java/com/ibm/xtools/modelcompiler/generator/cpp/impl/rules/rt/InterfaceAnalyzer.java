/*
 * Analyzes the structure of every class in the inherited hierarchy, from the last array entry back
 * to the first, then either publishes the collected ports as context or discards them if errors
 * were found.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;

import org.eclipse.uml2.uml.Class;

public class InterfaceAnalyzer extends CapsuleAnalyzer {

	public InterfaceAnalyzer(Class capsule, CPPGenerator generator) {
		super(capsule, generator);
		analyze();
		originalMap.clear();
	}

	private void analyze() {
		int index = hierarchy.length;
		Class capsule;
		do {
			// Needs a non-empty hierarchy, because an empty array would make this index -1.
			capsule = hierarchy[--index];
			analyzeStructure(capsule);
		} while (index != 0);
		if (errorsFound) {
			ports.clear();
		} else {
			ElementData.setContext(capsule, ports.values());
		}
		roles.clear();
	}
}
