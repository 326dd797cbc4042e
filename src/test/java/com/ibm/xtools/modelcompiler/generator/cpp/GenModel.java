/*
 * Builds an in-memory UML model through the UML2 API and can write it to disk as XMI. The
 * constructor first sets up one resource set: it registers the UML package, a catch-all resource
 * factory and three pathmap folders found on the class path. It then loads the real-time profile
 * and the C++ int type, and fills the model. The helpers apply and set look stereotypes up in the
 * loaded profile, so they only work after the constructor has applied it to the model. save gives
 * every element a deterministic id, points the resource at the target file and writes it.
 */
package com.ibm.xtools.modelcompiler.generator.cpp;

import com.ibm.xtools.modelcompiler.common.profiles.RTEProfilesLocator;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.uml2.uml.CallEvent;
import org.eclipse.uml2.uml.Collaboration;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Writes the generator's test model Gen.emx, built with the UML2 API: the
 * protocol Ping (in signals ping(int), reset; out signals pong, ack(int)),
 * the capsule Top with its port p, the part worker typed by the capsule
 * Worker (port q, conjugated, connected to p) and a state machine (initial
 * transition, states Idle and Busy, Idle to Busy on p.ping with a guard), the
 * passive class Data (attribute count, operation set(value), a usage of
 * Other) and the enumeration Color. References to the profile and the C++
 * types are written as the pathmaps the model loader maps.
 */
public class GenModel {

	/**
	 * One resource set holds the profile, the C++ primitive library and the new model, so
	 * references between them resolve inside it.
	 */
	final ResourceSet resourceSet = new ResourceSetImpl();
	/**
	 * The UMLRealTime profile; apply looks its stereotypes up here by their unqualified names.
	 */
	final Profile rt;
	/**
	 * The type named int in the C++ primitive datatypes package; it types the int signal data,
	 * Data.count and set's parameter.
	 */
	final Type intType;
	public final Model model;

	/**
	 * topName names the capsule that owns port p, part worker and the state machine; every other
	 * name in the model is fixed.
	 */
	public GenModel(String topName) {
		resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		// The "*" key gives every extension, including .epx and .emx, the UML resource factory, so
		// the profile and library load as UML resources.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", UMLResource.Factory.INSTANCE);
		Map<URI, URI> map = resourceSet.getURIConverter().getURIMap();
		// Maps the metamodels pathmap to the folder that holds UML.metamodel.uml on the class path
		// of the UML resource factory.
		map.put(URI.createURI(UMLResource.METAMODELS_PATHMAP), folder(UMLResource.Factory.class, "metamodels/UML.metamodel.uml"));
		// The profile's URL with its file segment trimmed and an empty segment appended gives the
		// folder with a trailing slash, so every file named under the pathmap resolves inside it.
		map.put(URI.createURI("pathmap://UML2_MSL_PROFILES/"),
				URI.createURI(RTEProfilesLocator.getProfileURL(RTEProfilesLocator.UMLRealTime).toString()).trimSegments(1).appendSegment(""));
		map.put(URI.createURI("pathmap://CPP_LANGUAGE_PROFILE/"), folder(GenModel.class, "rtelibs/cpp/CppPrimitiveDatatypes.emx"));
		// Loading on demand with true, the first root of the .epx resource is taken as the
		// profile.
		rt = (Profile) resourceSet.getResource(URI.createURI("pathmap://UML2_MSL_PROFILES/UMLRealTime.epx"), true).getContents().get(0);
		intType = ((org.eclipse.uml2.uml.Package) resourceSet.getResource(
				URI.createURI("pathmap://CPP_LANGUAGE_PROFILE/CppPrimitiveDatatypes.emx"), true).getContents().get(0)).getOwnedType("int");

		// The relative URI only names the resource while it is built; save replaces it with the
		// file URI before writing.
		Resource resource = resourceSet.createResource(URI.createURI("Gen.emx"));
		model = UMLFactory.eINSTANCE.createModel();
		model.setName("Gen");
		resource.getContents().add(model);
		// Stereotypes of rt can only be applied to elements of a model that has the profile
		// applied, so this must come before every apply call below.
		model.applyProfile(rt);

		// protocol Ping
		org.eclipse.uml2.uml.Package container = apply(model.createNestedPackage("Ping"), "ProtocolContainer");
		Collaboration ping = apply((Collaboration) container.createOwnedType("Ping", UMLPackage.Literals.COLLABORATION), "Protocol");
		// The incoming and outgoing signal sets are two interfaces named Ping and Ping~ in the
		// same container as the collaboration.
		Interface in = (Interface) container.createOwnedType("Ping", UMLPackage.Literals.INTERFACE);
		Interface out = (Interface) container.createOwnedType("Ping~", UMLPackage.Literals.INTERFACE);
		// The protocol realizes the incoming interface and uses the outgoing one; the realization
		// gets an empty name.
		ping.createInterfaceRealization("", in);
		ping.createUsage(out);
		// The ping operation is kept so the trigger of the work transition can find its call event
		// later.
		Operation pingSignal = signal(container, in, "ping", "data");
		signal(container, in, "reset", null);
		signal(container, out, "pong", null);
		signal(container, out, "ack", "n");

		// capsules Top and Worker, p connected to worker.q
		org.eclipse.uml2.uml.Class top = apply(model.createOwnedClass(topName, false), "Capsule");
		org.eclipse.uml2.uml.Class worker = apply(model.createOwnedClass("Worker", false), "Capsule");
		// Both ports are typed by the protocol collaboration; p is a behavior port and not a
		// service port.
		Port p = apply(top.createOwnedPort("p", ping), "RTPort");
		p.setIsBehavior(true);
		p.setIsService(false);
		Port q = apply(worker.createOwnedPort("q", ping), "RTPort");
		q.setIsBehavior(true);
		set(q, "RTPort", "isConjugated", true);
		Property part = apply(top.createOwnedAttribute("worker", worker), "CapsulePart");
		part.setAggregation(org.eclipse.uml2.uml.AggregationKind.COMPOSITE_LITERAL);
		Connector connector = apply(top.createOwnedConnector("c"), "RTConnector");
		connector.createEnd().setRole(p);
		connector.createEnd().setRole(q);
		// Only the second end, q, lies on a part, so only it gets partWithPort; the first end is
		// Top's own port.
		connector.getEnds().get(1).setPartWithPort(part);

		// state machine of Top
		StateMachine machine = (StateMachine) top.createOwnedBehavior("StateMachine", UMLPackage.Literals.STATE_MACHINE);
		top.setClassifierBehavior(machine);
		Region region = machine.createRegion("Region");
		Pseudostate initial = (Pseudostate) region.createSubvertex("Initial", UMLPackage.Literals.PSEUDOSTATE);
		initial.setKind(PseudostateKind.INITIAL_LITERAL);
		State idle = (State) region.createSubvertex("Idle", UMLPackage.Literals.STATE);
		State busy = (State) region.createSubvertex("Busy", UMLPackage.Literals.STATE);
		// The initial transition's effect sends pong through p, and the work transition's effect
		// reads the int datum from rtdata.
		Transition start = transition(region, "start", initial, idle);
		effect(start, "p.pong().send();");
		Transition work = transition(region, "work", idle, busy);
		effect(work, "int received = *(const int *)rtdata; (void)received;");
		// The trigger listens on port p for the call event that signal created for the ping
		// operation.
		Trigger trigger = work.createTrigger("ping");
		trigger.getPorts().add(p);
		trigger.setEvent(event(pingSignal));
		Constraint guard = work.createGuard("guard");
		// The languages and bodies lists pair up by index, so C++ at index 0 goes with the guard's
		// body at index 0.
		OpaqueExpression condition = (OpaqueExpression) guard.createSpecification("", null, UMLPackage.Literals.OPAQUE_EXPRESSION);
		condition.getLanguages().add("C++");
		condition.getBodies().add("return *(const int *)rtdata > 0;");

		// passive classes and an enumeration
		org.eclipse.uml2.uml.Class data = model.createOwnedClass("Data", false);
		org.eclipse.uml2.uml.Class other = model.createOwnedClass("Other", false);
		data.createOwnedAttribute("count", intType);
		// The operation starts with no parameters; the int parameter and the OpaqueBehavior added
		// as its method give it its C++ body.
		Operation setter = data.createOwnedOperation("set", null, null);
		setter.createOwnedParameter("value", intType);
		OpaqueBehavior body = (OpaqueBehavior) data.createOwnedBehavior("set", UMLPackage.Literals.OPAQUE_BEHAVIOR);
		body.getLanguages().add("C++");
		body.getBodies().add("count = value;");
		setter.getMethods().add(body);
		data.createUsage(other);
		Enumeration color = model.createOwnedEnumeration("Color");
		color.createOwnedLiteral("RED");
		color.createOwnedLiteral("GREEN");
	}

	/**
	 * Resolves resource through the given class's class loader and cuts it back to its folder,
	 * e.g. a URL ending in rtelibs/cpp/CppPrimitiveDatatypes.emx becomes one ending in
	 * rtelibs/cpp/.
	 */
	static URI folder(Class<?> loader, String resource) {
		return URI.createURI(loader.getClassLoader().getResource(resource).toString()).trimSegments(1).appendSegment("");
	}

	<T extends Element> T apply(T element, String stereotype) {
		element.applyStereotype(rt.getOwnedStereotype(stereotype));
		return element;
	}

	void set(Element element, String stereotype, String property, Object value) {
		// getAppliedStereotype needs the qualified name, hence the profile prefix, e.g.
		// UMLRealTime::RTPort.
		element.setValue(element.getAppliedStereotype("UMLRealTime::" + stereotype), property, value);
	}

	/** A signal: an operation of the interface with its call event in the protocol container. */
	Operation signal(org.eclipse.uml2.uml.Package container, Interface signals, String name, String datum) {
		Operation operation = signals.createOwnedOperation(name, null, null);
		// A null datum gives a signal with no parameter, as for reset and pong.
		if (datum != null) {
			operation.createOwnedParameter(datum, intType);
		}
		((CallEvent) container.createPackagedElement(name, UMLPackage.Literals.CALL_EVENT)).setOperation(operation);
		return operation;
	}

	static CallEvent event(Operation operation) {
		// Searches the direct contents of the package that owns the operation's interface and
		// returns the first call event for that operation, or null when there is none.
		for (EObject e : operation.getInterface().getOwner().eContents()) {
			if (e instanceof CallEvent && ((CallEvent) e).getOperation() == operation) {
				return (CallEvent) e;
			}
		}
		return null;
	}

	static Transition transition(Region region, String name, org.eclipse.uml2.uml.Vertex source, org.eclipse.uml2.uml.Vertex target) {
		// Creating the transition in the region before setting its ends keeps it owned by the
		// region whatever its source and target.
		Transition transition = region.createTransition(name);
		transition.setSource(source);
		transition.setTarget(target);
		return transition;
	}

	static void effect(Transition transition, String code) {
		// The effect gets an empty name; its single C++ body is the given code.
		OpaqueBehavior effect = (OpaqueBehavior) transition.createEffect("", UMLPackage.Literals.OPAQUE_BEHAVIOR);
		effect.getLanguages().add("C++");
		effect.getBodies().add(code);
	}

	/**
	 * Saves the model as file, its elements with ids made of their names
	 * (the model's id is its name, a class's id its name with _ for spaces).
	 */
	public void save(Path file) throws IOException {
		XMLResource resource = (XMLResource) model.eResource();
		int n = 0;
		// getAllContents walks the resource in tree order, so the running count n gives the same
		// ids for the same model on each run.
		for (Iterator<EObject> i = resource.getAllContents(); i.hasNext();) {
			EObject e = i.next();
			String name = e instanceof NamedElement ? ((NamedElement) e).getName() : null;
			// && binds tighter than ||, so only the model and classes owned directly by it (Top,
			// Worker, Data and Other) get their names as ids, e.g. a topName of "My Top" becomes
			// My_Top; all other objects get _0, _1 and so on.
			resource.setID(e, e == model || e.eContainer() == model && e instanceof org.eclipse.uml2.uml.Class ? name.replace(' ', '_') : "_" + n++);
		}
		// Setting the file URI before save makes the resource write there instead of to the
		// relative Gen.emx.
		resource.setURI(URI.createFileURI(file.toString()));
		resource.save(Map.of(XMLResource.OPTION_ENCODING, "UTF-8"));
	}
}
