/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain (not served by
 * a registry): an editing domain, a resource set and the lock under which it is read. As the
 * modeler's, its resource set knows the UML, notation, UML diagram and topic packages and the
 * model file types (.emx, .epx, .uml models, .dnx and .tpx diagrams).
 */
package org.eclipse.gmf.runtime.emf.core.edit;

import com.ibm.xtools.topic.TopicPackage;
import com.ibm.xtools.umlnotation.UmlnotationPackage;

import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.transaction.impl.PrivilegedRunnable;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;

public class MEditingDomain {

	private static final MEditingDomain INSTANCE = new MEditingDomain();

	private final ResourceSet resourceSet = new ResourceSetImpl();

	protected MEditingDomain() {
		// the shared domain, or a new one (MSLEditingDomain)
		Map packages = resourceSet.getPackageRegistry();
		packages.put(UMLPackage.eNS_URI, UMLPackage.eINSTANCE);
		packages.put(NotationPackage.eNS_URI, NotationPackage.eINSTANCE);
		packages.put(UmlnotationPackage.eNS_URI, UmlnotationPackage.eINSTANCE);
		packages.put(TopicPackage.eNS_URI, TopicPackage.eINSTANCE);
		Map factories = resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap();
		factories.put(UMLResource.FILE_EXTENSION, UMLResource.Factory.INSTANCE);
		Resource.Factory xmi = new XMIResourceFactoryImpl();
		factories.put("emx", UMLResource.Factory.INSTANCE); //$NON-NLS-1$
		factories.put("epx", UMLResource.Factory.INSTANCE); //$NON-NLS-1$
		factories.put("dnx", xmi); //$NON-NLS-1$
		factories.put("tpx", xmi); //$NON-NLS-1$
	}

	/**
	 * The shared editing domain of the models open in the host.
	 */
	public static MEditingDomain getInstance() {
		return INSTANCE;
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	/**
	 * Runs the runnable with read access to the domain's resources (GMF declares the
	 * InterruptedException of a wait for the access).
	 */
	public void runExclusive(Runnable runnable) throws InterruptedException {
		synchronized (this) {
			runnable.run();
		}
	}

	/**
	 * Wraps the runnable so that it runs with the domain's access on another thread.
	 */
	public Runnable createPrivilegedRunnable(Runnable runnable) {
		return new PrivilegedRunnable(this, runnable);
	}
}
