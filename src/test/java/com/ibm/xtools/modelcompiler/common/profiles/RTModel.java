/*
 * Builds a UML-RT test model outside Eclipse. The constructor configures a resource set that
 * resolves the UML2 metamodel pathmap and the profile files from the class path, loads the
 * UMLRealTime and SystemElements profiles, and creates model M in its own resource with both
 * profiles applied. The helpers then create capsules and apply or set UMLRealTime stereotypes on
 * elements of that model.
 */
package com.ibm.xtools.modelcompiler.common.profiles;

import java.net.URL;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * A UML-RT test model: a resource set that finds the UML2 metamodel and the
 * RTE profiles on the class path, and a model with the profiles applied.
 */
public class RTModel {

	public final ResourceSet resourceSet = new ResourceSetImpl();
	public final Model model;
	public final Profile umlRealTime;
	public final Profile systemElements;

	public RTModel() {
		resourceSet.getPackageRegistry().put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		// The wildcard maps every file extension, including the profile files, to the UML resource
		// factory.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", UMLResource.Factory.INSTANCE);
		URL metamodel = UMLResource.Factory.class.getClassLoader().getResource("metamodels/UML.metamodel.uml");
		// Points the metamodels pathmap at the folder holding UML.metamodel.uml: trimSegments(1)
		// drops the file name and appendSegment("") adds the trailing slash a folder prefix needs.
		resourceSet.getURIConverter().getURIMap().put(URI.createURI(UMLResource.METAMODELS_PATHMAP),
				URI.createURI(metamodel.toString()).trimSegments(1).appendSegment(""));
		umlRealTime = load(RTEProfilesLocator.UMLRealTime);
		systemElements = load(RTEProfilesLocator.SystemElements);
		Resource resource = resourceSet.createResource(URI.createURI("test.emx"));
		model = UMLFactory.eINSTANCE.createModel();
		model.setName("M");
		resource.getContents().add(model);
		model.applyProfile(umlRealTime);
		model.applyProfile(systemElements);
	}

	Profile load(String name) {
		URI uri = URI.createURI(RTEProfilesLocator.getProfileURL(name).toString());
		// A profile file's first root object is taken to be the profile.
		return (Profile) resourceSet.getResource(uri, true).getContents().get(0);
	}

	public org.eclipse.uml2.uml.Class capsule(String name) {
		return apply(model.createOwnedClass(name, false), "Capsule");
	}

	/** Applies the UMLRealTime stereotype of that name to the element. */
	public <T extends Element> T apply(T element, String stereotype) {
		element.applyStereotype(umlRealTime.getOwnedStereotype(stereotype));
		return element;
	}

	public void set(Element element, String stereotype, String property, Object value) {
		// Looks the stereotype up by its qualified name in the UMLRealTime profile.
		element.setValue(element.getAppliedStereotype("UMLRealTime::" + stereotype), property, value);
	}
}
