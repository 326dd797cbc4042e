package com.ibm.xtools.modelcompiler.common.utils.redef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EncapsulatedClassifier;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.RedefinableElement;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.VisibilityKind;

public class RedefClassifierUtil extends RedefUtil {
	/**
	 * Returns null when context has no generals, which lets getAllRoles tell a root classifier
	 * apart from one whose inherited list came out empty. Parents that are already visited are
	 * skipped, so an ancestor reached by two paths contributes its roles once. Parents that are
	 * not structured classifiers are skipped as well.
	 */
	protected static List<Property> getInheritedRoles(StructuredClassifier context, Set<Classifier> visited) {
		List<Classifier> parents = context.getGenerals();

		if (parents.isEmpty())
			return null;

		List<Property> roles = new ArrayList<Property>();
		// Filled by the recursive getAllRoles calls with excluded parent roles, and applied only
		// after all parents are gathered.
		Set<Property> excluded = new HashSet<Property>();

		for (Iterator<Classifier> iter = parents.iterator(); iter.hasNext();) {
			Object parent = iter.next();

			if (!visited.contains(parent) && (parent instanceof StructuredClassifier)) {
				List<Property> inherited = getAllRoles((StructuredClassifier) parent, visited, excluded);
				roles.addAll(inherited);
			}
		}

		// private roles are not inherited
		removePrivate(roles);

		// Dropping excluded roles here hides them from the child. In the parent's own top-level
		// getAllRoles result, nothing removes them.
		roles.removeAll(excluded);

		return roles;
	}

	/**
	 * Removes through the iterator so that the list can be changed during the loop without a
	 * ConcurrentModificationException.
	 */
	private static void removePrivate(List<Property> roles) {
		for (Iterator<Property> it = roles.iterator(); it.hasNext();) {
			Property prop = it.next();

			if (prop.getVisibility() == VisibilityKind.PRIVATE_LITERAL) {
				it.remove();
			}
		}
	}

	/**
	 * Context is added to visited before recursing, so the walk never re-enters it. With no
	 * generals (null), the local roles are copied; with an empty inherited list, they are
	 * appended. Otherwise each local role first evicts the inherited roles it redefines. Example:
	 * a parent has role a and the child has role b redefining a; the result is [b], not [a, b].
	 */
	protected static List<Property> getAllRoles(StructuredClassifier context, Set<Classifier> visited, Set<Property> excluded) {
		visited.add(context);

		List<Property> allRoles = getInheritedRoles(context, visited);

		if (allRoles == null)
			allRoles = new ArrayList<Property>(filter(context.getRoles(), Property.class));
		else if (allRoles.isEmpty())
			allRoles.addAll(filter(context.getRoles(), Property.class));
		else {
			Collection<Property> localRoles = filter(context.getRoles(), Property.class);

			for (Iterator<Property> iter = localRoles.iterator(); iter.hasNext();) {
				Property role = iter.next();

				List<RedefinableElement> redefinitions = role.getRedefinedElements();

				allRoles.removeAll(redefinitions);

				// An excluded role stays in this level's list; only the child's getInheritedRoles
				// removes it.
				if (RedefUtil.isExcluded(role))
					excluded.add(role);
			}

			// Local roles go after the inherited ones, so inherited members keep their earlier
			// order.
			allRoles.addAll(localRoles);
		}

		return allRoles;
	}

	public static List<ConnectableElement> getLocalRoles(StructuredClassifier context) {
		return context.getRoles();
	}

	/**
	 * Fresh sets mean calls share no state. The raw list is passed through RedefUtil.getRefTargets
	 * before it is returned.
	 */
	public static List<Property> getAllRoles(StructuredClassifier context) {
		return RedefUtil.getRefTargets(getAllRoles(context, new HashSet<Classifier>(), new HashSet<Property>()));
	}

	/**
	 * A null context or feature counts as local. Otherwise the feature is local only if its direct
	 * EMF container is context, so a feature owned by a general gives false.
	 */
	public static boolean isLocal(StructuredClassifier context, Feature feature) {
		if (null == context)
			return true;
		if (null == feature)
			return true;
		return feature.eContainer() == context;
	}

	/**
	 * Mirrors getInheritedRoles for ports, except that private ports are not removed.
	 */
	protected static List<Port> getInheritedPorts(EncapsulatedClassifier context, Set<Classifier> visited) {
		List<Classifier> parents = context.getGenerals();

		if (parents.isEmpty())
			return null;

		List<Port> ports = new ArrayList<Port>();
		Set<Port> excluded = new HashSet<Port>();

		for (Iterator<Classifier> iter = parents.iterator(); iter.hasNext();) {
			Object parent = iter.next();

			if (!visited.contains(parent) && (parent instanceof EncapsulatedClassifier)) {
				List<Port> inherited = getAllPorts((EncapsulatedClassifier) parent, visited, excluded);
				ports.addAll(inherited);
			}
		}

		ports.removeAll(excluded);

		return ports;
	}

	/**
	 * Same three-case merge as getAllRoles, using each port's getRedefinedPorts to evict the
	 * inherited ports it replaces.
	 */
	protected static List<Port> getAllPorts(EncapsulatedClassifier context, Set<Classifier> visited, Set<Port> excluded) {
		visited.add(context);

		List<Port> allPorts = getInheritedPorts(context, visited);

		if (allPorts == null)
			allPorts = new ArrayList<Port>(context.getOwnedPorts());
		else if (allPorts.isEmpty())
			allPorts.addAll(context.getOwnedPorts());
		else {
			List<Port> localPorts = context.getOwnedPorts();

			for (Iterator<Port> iter = localPorts.iterator(); iter.hasNext();) {
				Port port = iter.next();

				List<Port> redefinitions = port.getRedefinedPorts();

				allPorts.removeAll(redefinitions);

				if (RedefUtil.isExcluded(port))
					excluded.add(port);
			}

			allPorts.addAll(localPorts);
		}

		return allPorts;
	}

	public static List<Port> getLocalPorts(EncapsulatedClassifier context) {
		return context.getOwnedPorts();
	}

	/**
	 * Public port entry point; each call starts with empty visited and excluded sets.
	 */
	public static List<Port> getAllPorts(EncapsulatedClassifier context) {
		return RedefUtil.getRefTargets(getAllPorts(context, new HashSet<Classifier>(), new HashSet<Port>()));
	}

	/**
	 * Connector counterpart of getInheritedRoles; it returns null only when there are no generals.
	 */
	protected static List<Connector> getInheritedConnectors(StructuredClassifier context, Set<Classifier> visited) {
		List<Classifier> parents = context.getGenerals();

		if (parents.isEmpty())
			return null;

		List<Connector> connectors = new ArrayList<Connector>();
		Set<Connector> excluded = new HashSet<Connector>();

		for (Iterator<Classifier> iter = parents.iterator(); iter.hasNext();) {
			Object parent = iter.next();

			if (!visited.contains(parent) && (parent instanceof StructuredClassifier)) {
				List<Connector> inherited = getAllConnectors((StructuredClassifier) parent, visited, excluded);
				connectors.addAll(inherited);
			}
		}

		connectors.removeAll(excluded);

		return connectors;
	}

	/**
	 * Local connectors remove the inherited connectors they redefine, then are appended after
	 * them.
	 */
	protected static List<Connector> getAllConnectors(StructuredClassifier context, Set<Classifier> visited, Set<Connector> excluded) {
		visited.add(context);

		List<Connector> all = getInheritedConnectors(context, visited);

		if (all == null)
			all = new ArrayList<Connector>(context.getOwnedConnectors());
		else if (all.isEmpty())
			all.addAll(context.getOwnedConnectors());
		else {
			List<Connector> localConnectors = context.getOwnedConnectors();

			for (Iterator<Connector> iter = localConnectors.iterator(); iter.hasNext();) {
				Connector connector = iter.next();

				List<Connector> redefinitions = connector.getRedefinedConnectors();

				all.removeAll(redefinitions);

				if (RedefUtil.isExcluded(connector))
					excluded.add(connector);
			}

			all.addAll(localConnectors);
		}

		return all;
	}

	public static List<Connector> getLocalConnectors(StructuredClassifier context) {
		return context.getOwnedConnectors();
	}

	public static List<Connector> getAllConnectors(StructuredClassifier context) {
		return RedefUtil.getRefTargets(getAllConnectors(context, new HashSet<Classifier>(), new HashSet<Connector>()));
	}

	/**
	 * The end's role is set to RedefUtil.getRootFragment(connectable), not to connectable
	 * directly.
	 */
	public static void setRole(ConnectorEnd sourceConnectorEnd, Property connectable) {
		sourceConnectorEnd.setRole(RedefUtil.getRootFragment(connectable));
	}

	/**
	 * Checks owned ports first, then follows the generalization chain only while there is exactly
	 * one general. Zero or several generals give false. The cast requires that single general to
	 * be an EncapsulatedClassifier.
	 */
	public static boolean contains(EncapsulatedClassifier clazz, Port port) {
		if (clazz.getOwnedPorts().contains(port)) {
			return true;
		}
		List<Classifier> gens = clazz.getGenerals();
		if (gens.size() != 1) {
			return false;
		}
		return contains((EncapsulatedClassifier) gens.get(0), port);
	}

	/**
	 * Shared instance that answers the owned-connector feature with the inherited-and-redefined
	 * list from getAllConnectors; contextHint is not used.
	 */
	static class Connectors extends MultiValueRedefinableStructuralFeature {
		static Connectors instance = new Connectors();

		Connectors() {
			super(uml2.getStructuredClassifier_OwnedConnector());
		}

		public List<Connector> getValue(Element element, EObject contextHint) {
			return getAllConnectors((StructuredClassifier) element);
		}
	}

	/**
	 * Backs the owned-attribute feature with getAllRoles, so private inherited roles and redefined
	 * ones are left out.
	 */
	static class Attributes extends MultiValueRedefinableStructuralFeature {
		static Attributes instance = new Attributes();

		Attributes() {
			super(uml2.getStructuredClassifier_OwnedAttribute());
		}

		public List<Property> getValue(Element element, EObject contextHint) {
			return getAllRoles((StructuredClassifier) element);
		}
	}

	/**
	 * Backs the owned-port feature with getAllPorts.
	 */
	static class Ports extends MultiValueRedefinableStructuralFeature {
		static Ports instance = new Ports();

		Ports() {
			super(uml2.getEncapsulatedClassifier_OwnedPort());
		}

		public List<Port> getValue(Element element, EObject contextHint) {
			return getAllPorts((EncapsulatedClassifier) element);
		}

		/**
		 * Both absorb methods are empty, so for ports these calls change nothing and leave the
		 * replacements map untouched.
		 */
		public void absorbInheritedContent(Element redefining, Classifier newRootRedefContext, boolean absorbCollections, boolean absorbReferencees, Map<Element, Element> replacements) {
		}

		public void absorbInheritedContentFromPredecessor(Element redefining, Map<Element, Element> replacements) {
		}
	}

	/**
	 * The owned-operation feature has no local redefinition filtering here.
	 */
	static class Operations extends MultiValueRedefinableStructuralFeature {
		static Operations instance = new Operations();

		Operations() {
			super(uml2.getClass_OwnedOperation());
		}

		/**
		 * Owned operations come first, followed by whatever RedefUtil.getInheritedContent returns
		 * for CLASS__OWNED_OPERATION. The cast requires element to be a UML Class.
		 */
		public List<Operation> getValue(Element element, EObject contextHint) {
			org.eclipse.uml2.uml.Class clazz = (org.eclipse.uml2.uml.Class) element;

			List<Operation> retVal = new ArrayList<Operation>(clazz.getOwnedOperations());

			retVal.addAll(RedefUtil.getInheritedContent(element, UMLPackage.Literals.CLASS__OWNED_OPERATION, Operation.class));

			return retVal;
		}
	}
}
