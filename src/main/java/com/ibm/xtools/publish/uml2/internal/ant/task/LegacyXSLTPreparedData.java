/*
 * Splits a semicolon-separated list of model paths, finds and loads each path as an EMF resource,
 * and records whether that resource was already loaded. The constructor does all the work, and
 * theModelsToPublish and shouldClose are parallel arrays indexed the same way.
 */
package com.ibm.xtools.publish.uml2.internal.ant.task;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.tools.MSLResourceUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.emf.ecore.resource.Resource;

public class LegacyXSLTPreparedData
{
	public IPublisherContext theContext;

	public Resource[] theModelsToPublish;

	public boolean[] shouldClose;

	public LegacyXSLTPreparedData(String models)
	{
		PrepareModelList(models);
	}

	/**
	 * Returns true when no resource is found or it is not yet loaded. An exception yields false.
	 */
	private boolean determineShouldClose(String modelPath)
	{
		boolean bClose = false;
		try
		{
			Resource resource = MSLResourceUtils.findResource(modelPath);
			if (resource == null)
			{
				bClose = true;
			}
			else
			{
				bClose = !resource.isLoaded();
			}
		}
		catch (Exception e)
		{
			bClose = false;
		}
		return bClose;
	}

	private void PrepareModelList(String theModelList)
	{
		// A null or empty list leaves both arrays null.
		if (theModelList != null && theModelList.length() > 0)
		{
			ArrayList paths = getSegments(theModelList);
			int length = paths.size();
			theModelsToPublish = new Resource[length];
			shouldClose = new boolean[length];

			for (int i = 0; i < length; i++)
			{
				String modelSegment = (String) paths.get(i);
				// This must run before loadResource so that it sees the state before loading.
				shouldClose[i] = determineShouldClose(modelSegment);
				Resource resource = MSLResourceUtils.findResource(modelSegment);
				MSLResourceUtils.loadResource(resource);
				theModelsToPublish[i] = resource;
			}
		}
	}

	private ArrayList getSegments(String theModelList)
	{
		ArrayList arrayListModels = new ArrayList();
		// StringTokenizer skips empty tokens, so "a;;b" gives two paths.
		int index = theModelList.indexOf(';');
		if (index != -1)
		{
			StringTokenizer pathList = new StringTokenizer(theModelList, ";"); //$NON-NLS-1$
			while (pathList.hasMoreTokens())
			{
				String aModelPath = pathList.nextToken();
				arrayListModels.add(aModelPath);
			}
			return arrayListModels;
		}
		else
		{
			arrayListModels.add(theModelList);
		}
		return arrayListModels;
	}
}
