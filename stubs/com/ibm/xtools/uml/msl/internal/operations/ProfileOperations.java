/*
 * Stand-in for RSA's com.ibm.xtools.uml.msl.internal.operations.ProfileOperations (IBM, not
 * served by a registry): whether a resource holds a profile.
 */
package com.ibm.xtools.uml.msl.internal.operations;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Profile;

public class ProfileOperations {

	private ProfileOperations() {
		// static methods only
	}

	/**
	 * True if the resource's first root element is a profile.
	 */
	public static boolean isProfileResource(Resource resource) {
		return resource != null && !resource.getContents().isEmpty()
			&& resource.getContents().get(0) instanceof Profile;
	}
}
