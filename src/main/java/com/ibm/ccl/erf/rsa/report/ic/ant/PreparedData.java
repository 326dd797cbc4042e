/*
 * Splits a semicolon-separated model path string into a list of paths; null or empty input leaves
 * _modelPaths null.
 */
package com.ibm.ccl.erf.rsa.report.ic.ant;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PreparedData
{

	public ArrayList _modelPaths;


	public PreparedData(String models)
	{
		prepareModelList(models);
	}


	private void prepareModelList(String theModelList)
	{
		if (theModelList != null && theModelList.length() > 0)
		{
			_modelPaths = getSegments(theModelList);
		}
	}


	private ArrayList getSegments(String theModelList)
	{
		ArrayList arrayListModels = new ArrayList();

		// StringTokenizer skips empty tokens, so "a;;b" gives a and b; text without a semicolon is
		// kept whole.
		int index = theModelList.indexOf(';');
		if (index != -1)
		{
			StringTokenizer pathList = new StringTokenizer(theModelList, ";");
			while (pathList.hasMoreTokens())
			{
				String aModelPath = pathList.nextToken();
				arrayListModels.add(aModelPath);
			}
		}
		else
		{
			arrayListModels.add(theModelList);
		}

		return arrayListModels;

	}

}
