/*
 * Small static helpers for EMF resources: read the first root object, turn a platform resource URI
 * into a workspace-relative path, and unload a resource.
 */
package com.ibm.ccl.erf.core.internal.utils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class ResourceUtilities 
{
	public static EObject getFirstRoot(Resource resource)
	{
		EObject result = null;
		
		// Returns null both when the resource is not loaded and when it has no contents.
		if (resource.isLoaded())
		{
			List contents = resource.getContents();
			if (!contents.isEmpty())
			{
				result = (EObject)contents.get(0);
			}
		}
		return result;
	}
	
	public static String getFilePath(Resource resource)
	{
		String path = resource.getURI().path();

		// Example: a URI path of "/resource/proj/a.xml" gives "proj/a.xml"; paths without this
		// prefix are returned unchanged.
		String RESOURCE_PREFIX = "/resource/"; //$NON-NLS-1$
		if (path.startsWith(RESOURCE_PREFIX))
		{
			path = path.substring(RESOURCE_PREFIX.length());
		}

		return path;
	}
	
	public static void unload(Resource r)
	{
		r.unload();
	}
}
