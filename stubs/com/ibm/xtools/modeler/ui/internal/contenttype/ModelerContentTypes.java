/*
 * Stand-in for RSA's com.ibm.xtools.modeler.ui.internal.contenttype.ModelerContentTypes (IBM,
 * not served by a registry): whether a workspace file is of a modeler content type, by its file
 * extension: models .emx (and their fragments .efx), profiles .epx.
 */
package com.ibm.xtools.modeler.ui.internal.contenttype;

import org.eclipse.core.resources.IResource;

public class ModelerContentTypes {

	private static final String MODEL = "com.ibm.xtools.uml.msl.umlModelContentType"; //$NON-NLS-1$

	private static final String PROFILE = "com.ibm.xtools.uml.msl.umlProfileContentType"; //$NON-NLS-1$

	private ModelerContentTypes() {
		// static methods only
	}

	public static boolean isResourceOfType(IResource resource, String contentTypeId) {
		String extension = resource.getFileExtension();
		if (resource.getType() != IResource.FILE || extension == null) {
			return false;
		}
		if (MODEL.equals(contentTypeId)) {
			return extension.equalsIgnoreCase("emx") || extension.equalsIgnoreCase("efx"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (PROFILE.equals(contentTypeId)) {
			return extension.equalsIgnoreCase("epx"); //$NON-NLS-1$
		}
		return false;
	}
}
