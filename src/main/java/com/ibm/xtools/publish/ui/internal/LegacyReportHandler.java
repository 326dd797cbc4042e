/*
 * Implements IERFReportHandler with methods that each return false, null or an empty string, or do
 * nothing.
 */
package com.ibm.xtools.publish.ui.internal;

import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;

import java.io.File;
import java.net.URL;

public class LegacyReportHandler implements IERFReportHandler
{
	public boolean isOutputModeSupported(int outputMode)
	{
		return false;
	}

	/**
	 * Returns null for every input, whatever the directories, report path or output mode.
	 */
	public String runReport(String inputDirectory, String outputDirectory, String reportPath, int userOutputMode)
	{
		return null;
	}

	public void close()
	{
	}

	public String getDescription()
	{
		return ""; //$NON-NLS-1$
	}

	public String getDisplayName()
	{
		return ""; //$NON-NLS-1$
	}

	public void openInEditor(File reportFile)
	{
	}

	public void open(URL reportURL, int height) throws Exception
	{
	}

	public void setDescription(String newDescription)
	{
	}

	public void setDisplayName(String newName)
	{
	}

	public void save()
	{
	}
}
