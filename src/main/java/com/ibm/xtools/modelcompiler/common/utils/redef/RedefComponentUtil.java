/*
 * Collects the interfaces a UML component provides or requires, including those reached through
 * generalizations and through the classifiers that realize a component. Realized or used
 * interfaces are gathered by a depth-first walk that shares one result set and one visited set
 * across all recursive calls, then merged with the interfaces contributed by the component's
 * ports. Dependency kinds are told apart by small stateless UML switches, chosen by comparing an
 * EClass against the UML package's Realization, Usage and Component classes.
 */
package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.ComponentRealization;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Realization;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;
import org.eclipse.uml2.uml.util.UMLSwitch;

public class RedefComponentUtil extends RedefClassifierUtil {
	/**
	 * Merges realized interfaces with port-provided ones in a set, so an interface reached both
	 * ways appears once; the returned list has no defined order.
	 */
	public static List<Interface> getProvideds(Component component) {
		Set<Interface> provideds = getAllRealizedInterfaces(component);

		for (Port ownedPort : getAllPorts(component))
			provideds.addAll(PortOperations.getProvideds(ownedPort));

		return new ArrayList<Interface>(provideds);
	}

	/**
	 * Mirror of getProvideds, using Usage dependencies and the ports' required interfaces.
	 */
	public static List<Interface> getRequireds(Component component) {
		Set<Interface> requireds = getAllUsedInterfaces(component);

		for (Port ownedPort : getAllPorts(component))
			requireds.addAll(PortOperations.getRequireds(ownedPort));

		return new ArrayList<Interface>(requireds);
	}

	public static Set<Interface> getAllRealizedInterfaces(Classifier component) {
		return getClassifierInterfaces(component, new HashSet<Interface>(), new HashSet<Classifier>(), UMLPackage.eINSTANCE.getRealization());
	}

	public static Set<Interface> getAllUsedInterfaces(Classifier component) {
		return getClassifierInterfaces(component, new HashSet<Interface>(), new HashSet<Classifier>(), UMLPackage.eINSTANCE.getUsage());
	}

	protected static Set<Interface> getClassifierInterfaces(Classifier classifier, Set<Interface> interfaces, Set<Classifier> visited, EClass dependencyType) {
		// Marking before recursing stops cycles, such as a realizing classifier that generalizes
		// back to the component, from recursing forever.
		visited.add(classifier);

		Set<Classifier> allClassifiers = new HashSet<Classifier>(classifier.getGenerals());

		if (instanceOfComponent.doSwitch(classifier)) {
			Component component = (Component) classifier;

			// Search all classifiers realizing this component
			allClassifiers.addAll(getLocalRealizingClassifiers(component));
		}

		// Recurse on each of the above classifiers
		for (Classifier recurseClassifier : allClassifiers) {
			if (!visited.contains(recurseClassifier)) {
				getClassifierInterfaces(recurseClassifier, interfaces, visited, dependencyType);
			}
		}

		// Add all locally referenced interfaces
		interfaces.addAll(getLocalInterfaces(classifier, dependencyType));

		return interfaces;
	}

	// return the classifiers realizing the given component
	protected static Set<Classifier> getLocalRealizingClassifiers(Component context) {
		Set<Classifier> realizingClassifiers = new HashSet<Classifier>();

		for (ComponentRealization realization : context.getRealizations()) {
			for (Classifier realizingClassifier : realization.getRealizingClassifiers()) {
				realizingClassifiers.add(realizingClassifier);
			}
		}

		return realizingClassifiers;
	}

	/**
	 * Only direct client dependencies of the given dependency type count, and suppliers that are
	 * not interfaces are skipped. Because the switch falls back to supertype cases, subtypes such
	 * as InterfaceRealization match Realization.
	 */
	protected static Set<Interface> getLocalInterfaces(Classifier context, EClass dependencyType) {
		Set<Interface> usedInterfaces = new HashSet<Interface>();

		for (Dependency clientDependency : context.getClientDependencies())
			if (instanceOf(dependencyType).doSwitch(clientDependency))
				for (NamedElement supplier : clientDependency.getSuppliers())
					if (supplier instanceof Interface)
						usedInterfaces.add((Interface) supplier);

		return usedInterfaces;
	}

	protected static InstanceOfNothing instanceOfNothing = new InstanceOfNothing();
	protected static class InstanceOfNothing extends UMLSwitch<Boolean> {
		public Boolean defaultCase(EObject object) {
			return false;
		}
	}

	protected static InstanceOfRealization instanceOfRealization = new InstanceOfRealization();
	protected static class InstanceOfRealization extends InstanceOfNothing {
		public Boolean caseRealization(Realization object) {
			return true;
		}
	}

	protected static InstanceOfUsage instanceOfUsage = new InstanceOfUsage();
	protected static class InstanceOfUsage extends InstanceOfNothing {
		public Boolean caseUsage(Usage object) {
			return true;
		}
	}

	protected static InstanceOfComponent instanceOfComponent = new InstanceOfComponent();
	protected static class InstanceOfComponent extends InstanceOfNothing {
		public Boolean caseComponent(Component object) {
			return true;
		}
	}

	/**
	 * Picks a switch by identity with the UML package's EClass singletons; any other EClass gets
	 * the switch that answers false, so getLocalInterfaces then finds nothing.
	 */
	protected static UMLSwitch<Boolean> instanceOf(EClass eClass) {
		if (eClass == UMLPackage.eINSTANCE.getRealization())
			return instanceOfRealization;
		if (eClass == UMLPackage.eINSTANCE.getUsage())
			return instanceOfUsage;
		if (eClass == UMLPackage.eINSTANCE.getComponent())
			return instanceOfComponent;
		return instanceOfNothing;
	}
}
