/*
 * Ant task that publishes a report from a model. Ant fills its string attributes through the
 * setters and its nested parameters through createParameter. doAntTask then splits the model path
 * and, on the display thread, resolves a report definition and passes the model, format, output
 * path and parameter values to runReport. runReport may clear the output folder, asks the
 * integrating client to prepare a data source, and may run a named transformation that replaces
 * the model location. For the BIRT reporting system it renders through BIRTReportRenderer, and a
 * failed render is raised as a PublishRuntimeException.
 */
package com.ibm.ccl.erf.rsa.report.ic.ant;

import com.ibm.ccl.erf.birt.internal.generate.BIRTReportRenderer;
import com.ibm.ccl.erf.birt.internal.generate.ReportOutputFormatUtil;
import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.ant.task.AbstractAntTask;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.repository.factory.ConfigurationFactory;
import com.ibm.ccl.erf.repository.factory.ModelFactory;
import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.internal.impl.ERFReportDefinition;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFModel;
import com.ibm.ccl.erf.rsa.report.ic.internal.BIRT_UML_IntegratingClient;
import com.ibm.ccl.erf.rsa.report.ic.internal.ICPlugin;
import com.ibm.ccl.erf.ui.services.impl.ReportingTransformationRegistry;
import com.ibm.ccl.erf.ui.services.interfaces.IERFReportHandler;
import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;
import com.ibm.ccl.erf.ui.services.interfaces.IReportingTransformationProvider;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.ccl.erf.ui.services.interfaces.ITransformationDelegate;
import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.TransformationServiceUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class CLUMLBirtReportPublish extends AbstractAntTask
{
	/**
	 * Attribute names as Ant sees them; each one maps to the matching setter below, for example
	 * modelPath to setModelPath.
	 */
	private static final String MODEL_PATH_ATTRIBUTE = "modelPath";
	private static final String TARGET_OUPUT_FOLDER_ATTRIBUTE = "targetOutputFolder";
	private static final String TARGET_OUPUT_FILE_ATTRIBUTE = "targetOutputFile";
	private static final String REPORT_DESIGN_FILE_ATTRIBUTE = "reportDesignFile";
	private static final String OVERWRITE_EXISTING_ATTRIBUTE = "overwriteExisting";
	private static final String AUTO_SHOW_PUBLISHED_OUTPUT_ATTR = "autoShowPublishedOutput";
	private static final String ERROR_HANDLING_ATTR = "errorHandling";
	private static final String TRANSFORM = "transform";
	private static final String OUTPUT_TYPE = "outputType";

	/**
	 * Category given to a report definition built on the fly when no registered definition matches
	 * the design file.
	 */
	private static String ANT_REPORT_LAUNCH_CATEGORY = "Ant Report Launch Configuration";

	/**
	 * Raw attribute values as Ant set them; flags such as overwriteExisting stay strings and are
	 * compared case-insensitively with "true".
	 */
	private String outputType = null;
	private String autoShowPublishedOutput = null;
	private String modelPath = null;
	private String targetOutputFolder = null;
	private String targetOutputFile = null;
	private String _reportDesignFile = null;
	private String errorHandling = null;
	private String overwriteExisting = null;
	private String transform = null;
	/**
	 * Nested parameter elements in creation order; if two share a name, the later one wins in
	 * getParameterValues.
	 */
	private List<Parameter> parameters = new ArrayList<Parameter>();

	public CLUMLBirtReportPublish()
	{
	}

	/**
	 * Builds PreparedData from the model path, then does the report work synchronously on the
	 * default display, so the OK status is created only after that work returns.
	 */
	protected IStatus doAntTask(IProgressMonitor theMonitor)
	{
		IStatus doAntStatus = null;
		final PreparedData theData = configureNeededSettings();
		if (theData == null)
		{
			String frmt = Messages.AbstractAntTask_ErrorIllegalAntTaskAttribute;
			String msg =
				NLS.bind(frmt, new Object[] { REPORT_DESIGN_FILE_ATTRIBUTE, getTargetOutputFile() });
			doAntStatus = new Status(IStatus.ERROR, ICPlugin.getDefault().getPluginId(), 22, msg,
				null);

		}
		else
		{
			Display display = null;
			try
			{
				// Display.getDefault can throw when no display can be had; that case is handled
				// the same as having no display.
				display = Display.getDefault();
			}
			catch (Exception ex)
			{
				display = null;
			}
			if (display != null)
			{
				display.syncExec(new Runnable()
				{
					public void run()
					{
						// Only the first entry of the split model list is published; for
						// "a.emx;b.emx" the report runs against a.emx.
						if (theData._modelPaths != null && theData._modelPaths.size() > 0)
						{
							try
							{								
								String outputPath = getTargetOutputFolder();
								String reportName = getTargetOutputFile();
								IERFReportDefinition report = getReportDefinition();
								Map<String, String> parameterValues = getParameterValues();
								String format = getOutputType();
								runReport(report, (String) theData._modelPaths.get(0), format,
									outputPath, reportName, parameterValues);
							}
							catch (Exception e)
							{
								// Any failure, checked or not, is rethrown unchecked so it can
								// leave the Runnable.
								throw new PublishRuntimeException(e.getMessage(), e);
							}

						}
					}

				});
			}
			doAntStatus = new Status(
				IStatus.OK,
				ICPlugin.getDefault().getPluginId(),
				0,
				(new StringBuilder("Report Publish ")).append(getReportDesignFile()).append(
					" Ant Task Completed").toString(), null);
		}
		return doAntStatus;
	}

	/**
	 * Resolves the design file in three steps: as a URL used as the registry UID, then by a suffix
	 * match over all registered reports, and finally as a temporary definition bound to the BIRT
	 * client.
	 */
	private IERFReportDefinition getReportDefinition()
	{
		IERFReportDefinition definition = null;
		IERFModel model = ModelFactory.getInstance().getDefaultModel();
		// determine definition
		URL url = null;
		try
		{
			url = new URL(_reportDesignFile);
			definition = model.getClientManager().getReportDefByUID(url);
		}
		catch (MalformedURLException e)
		{
			// we couldn't convert it to a URL, so we will just try a flat
			// search.
		}

		try
		{
			// fall back to list search on pathname
			if (definition == null)
			{
				// Runs whether or not the URL lookup threw, so plain file names still get a
				// registry search.
				definition = detailedSearch(model, _reportDesignFile);
			}

			if (definition == null)
			{
				// create a temporary report def..
				// grab the BIRT client as we need to do that rather than the
				// default client...
				IERFClient client = model.getClientManager().getClient(
					BIRT_UML_IntegratingClient.ClientID);
				// A value that did not parse as a URL is treated as a file path and turned into a
				// file: URL.
				if (url == null)
				{
					url = new File(_reportDesignFile).toURI().toURL();
				}
				// The temporary definition is filed under the Ant launch category and points at
				// the design file's URL.
				definition = new ERFReportDefinition(client, null, null, ANT_REPORT_LAUNCH_CATEGORY,
					url.toString(), url.toString(), url, null, true);
			}
		}
		catch (Exception e)
		{
		}

		return definition;
	}

	/**
	 * Returns the first registered report whose file location ends with the given text, or null;
	 * for example "x.rptdesign" matches both ".../reports/x.rptdesign" and ".../myx.rptdesign",
	 * whichever the list yields first.
	 */
	private IERFReportDefinition detailedSearch(IERFModel model, String reportName)
	{
		IERFReportDefinition answer = null;
		List reports = model.getClientManager().getAllReports();
		Iterator it = reports.iterator();

		IERFReportDefinition curReportDef = null;
		while (it.hasNext())
		{
			curReportDef = (IERFReportDefinition) it.next();
			String reportID = curReportDef.getFileLocationAsString();
			if (reportID.endsWith(reportName))
			{
				answer = curReportDef;
				break;
			}
		}
		return answer;
	}

	protected void runReport(IERFReportDefinition reportDefinition, String modelLocation,
		String format, String outLocation, String reportName, Map<String, String> parameterValues)
	{
		String val = getOverwriteExisting();
		// Clearing happens before any client checks, so the folder is emptied even when the method
		// then returns early.
		if ("true".equalsIgnoreCase(val))
		{
			File file = new File(outLocation);
			deleteAllFiles(file);
		}

		// determine definition and client being used.
		IERFClient erfClient = reportDefinition.getClient();
		// A definition without a client, integrating client or report handler ends the run quietly
		// without output.
		if (erfClient == null)
		{
			return;
		}
		IIntegratingClient client = erfClient.getInternalClient();
		if (client == null)
		{
			return;
		}
		IERFReportHandler reportHandler = erfClient.getReportHandler();
		if (reportHandler == null)
		{
			return;
		}

		// For example, folder "out", file "report" and a format whose extension is pdf give "out"
		// + separator + "report.pdf".
		String outFile = buildPath(outLocation, reportName);
		outFile = fixExtension(outFile, format);
		boolean bUseTransformerProviders = true;

		String reportingSystem = erfClient.getReportingSystem();
		String rptLocation = reportDefinition.getFileLocationAsString();

		HashMap rptProperties = reportDefinition.getProperties();
		if (rptProperties == null)
		{
			rptProperties = new HashMap();
		}

		// The Ant error handling choice reaches the client only through the report properties
		// passed to preReportGeneration.
		rptProperties.put("ANT_ERROR_HANDLING_MODE", getErrorHandling());

		IRunReportConfiguration config =
			ConfigurationFactory.getInstance().createRunReportConfiguration();

		config.setOutLocation(outFile);
		config.setReport(rptLocation);
		config.setModelLocation(new File(modelLocation).toURI().toString());

		// The client may return a new XML source location; when it is not null it becomes the BIRT
		// data source override below.
		String newXMLSourceLocation =
			client.preReportGeneration(config, rptProperties, null);

		// if we need to run a transform that is different from the default
		// transform then lets do so now.	
		if (getTransform() != null && !getTransform().equals(""))
		{
			ITransformationDescriptor descriptor =
				TransformationServiceUtil.getTransformationDescriptor(getTransform());

			Collection transformations = new ArrayList();
			Iterator providerIterator =
				ReportingTransformationRegistry.getInstance().getAllProviders().iterator();
			while (providerIterator.hasNext())
			{
				IReportingTransformationProvider provider =
					(IReportingTransformationProvider) providerIterator.next();
				transformations.addAll(provider.getTransformations(rptLocation, modelLocation,
					bUseTransformerProviders));
			}

			ITransformationDelegate delegate = null;
			Iterator delegateIterator = transformations.iterator();
			// Stops at the first delegate whose id equals the descriptor's id; entries that are
			// not delegates are skipped.
			while (delegateIterator.hasNext() && delegate == null)
			{
				Object candidate = delegateIterator.next();
				if (candidate instanceof ITransformationDelegate)
				{
					ITransformationDelegate currentDelegate =
						(ITransformationDelegate) candidate;
					if (currentDelegate.getId().equals(descriptor.getId()))
					{
						delegate = currentDelegate;
					}
				}
			}

			// The transformation output replaces the model location in the configuration and also
			// becomes the data source override.
			newXMLSourceLocation = delegate.execute(new File(modelLocation).toURI().toString());
			config.setModelLocation(newXMLSourceLocation);
		}

		boolean bIsReportGenerated = false;
		// Only the BIRT reporting system is rendered here; for any other system bIsReportGenerated
		// stays false, so the post-generation step is skipped.
		if (reportingSystem.equals("BIRT"))
		{
			URL rptURL = reportDefinition.getFileLocation();
			String inFile = rptURL.getFile();
			Map<String, String> dataSourceOverrides = null;

			if (newXMLSourceLocation != null)
			{
				dataSourceOverrides = new HashMap<String, String>();
				// This key tells the renderer to replace the report's first data source with the
				// prepared XML location.
				dataSourceOverrides.put(
					"com.ibm.ccl.erf.birt.generate.overrideFirstDataSource",
					newXMLSourceLocation);
			}

			IStatus status =
				BIRTReportRenderer.runReport(inFile, outFile, dataSourceOverrides, format,
					parameterValues);
			bIsReportGenerated = status.isOK();
			// A failed render is logged and then thrown, so the report handler is not closed and
			// the post-generation step does not run.
			if (!bIsReportGenerated)
			{
				ICPlugin.log(status);
				throw new PublishRuntimeException(status.getMessage(), status.getException());
			}

			reportHandler.close();
		}

		val = getAutoShowPublishedOutput();
		// The client's post-generation step runs only after a successful render and when
		// autoShowPublishedOutput is "true".
		if (bIsReportGenerated && "true".equalsIgnoreCase(val))
		{
			client.postReportGeneration(config);
		}

		rptProperties.remove("ANT_MODE");
		rptProperties.remove("ANT_SELECTION");
	}

	/**
	 * Adds a file separator only when the folder does not already end with one; "out/" and "r"
	 * give "out/r", while "out" and "r" give "out" + File.separator + "r".
	 */
	private String buildPath(String folder, String file)
	{
		String answer = null;

		if (folder.endsWith("\\") || folder.endsWith("/"))
		{
			answer = folder + file;
		}
		else
		{
			answer = folder + File.separator + file;
		}
		return answer;
	}

	/**
	 * Keeps the path when it already ends with the format's extension; otherwise swaps or adds the
	 * extension, so "r.html" becomes "r.pdf" and "r" becomes "r.pdf" for a pdf format. Only a
	 * changed path is returned in OS form.
	 */
	private String fixExtension(String outputPath, String format)
	{
		String result = outputPath;
		String extension = ReportOutputFormatUtil.getFileExtension(format);
		if (!outputPath.endsWith("." + extension))
		{
			IPath path = new Path(outputPath);
			path = path.removeFileExtension();
			path = path.addFileExtension(extension);
			result = path.toOSString();
		}
		return result;
	}

	/**
	 * Describes each attribute with its name and current value for the base class; the choice
	 * attributes also carry their allowed values, and the output types come from the supported
	 * report formats.
	 */
	protected AbstractAntTask.AntAttribute[] getAntAttributes()
	{
		String trueFalse[] = { "true", "false" };
		String errorTypes[] = { "ignore", "abort" };
		String outputTypes[] = ReportOutputFormatUtil.getSupportedFormats();

		return new AbstractAntTask.AntAttribute[] {
			new AbstractAntTask.AntAttribute(MODEL_PATH_ATTRIBUTE, getModelPath(), true, true,
				true, false, null),
			new AbstractAntTask.AntAttribute(TARGET_OUPUT_FOLDER_ATTRIBUTE,
				getTargetOutputFolder(), true, true, false, false, null),
			new AbstractAntTask.AntAttribute(TARGET_OUPUT_FILE_ATTRIBUTE, getTargetOutputFile(),
				true, false, false, false, null),
			new AbstractAntTask.AntAttribute(REPORT_DESIGN_FILE_ATTRIBUTE, getReportDesignFile(),
				true, true, false, false, null),
			new AbstractAntTask.AntAttribute(OVERWRITE_EXISTING_ATTRIBUTE, getOverwriteExisting(),
				false, false, false, true, trueFalse),
			new AbstractAntTask.AntAttribute(AUTO_SHOW_PUBLISHED_OUTPUT_ATTR,
				getAutoShowPublishedOutput(), false, false, false, true, trueFalse),
			new AbstractAntTask.AntAttribute(ERROR_HANDLING_ATTR, getErrorHandling(), false, false,
				false, true, errorTypes),
			new AbstractAntTask.AntAttribute(OUTPUT_TYPE, getOutputType(), false, false, false,
				true, outputTypes),
			new AbstractAntTask.AntAttribute(TRANSFORM, getTransform(), false, false, false, false,
				null) };
	}

	protected void validateAttribute(AbstractAntTask.AntAttribute theAttribute)
		throws AbstractAntTask.IllegalAntAttributeException
	{
		theAttribute.validate();
	}

	/**
	 * The failure message names the model path and the target output folder.
	 */
	protected String getAntTaskFailedMessage()
	{
		String formatString = Messages.AbstractAntTask_ErrorReportPublishSpecificFailMessage;
		String msg = MessageFormat.format(formatString, getModelPath(), getTargetOutputFolder());
		return msg;
	}

	/**
	 * PreparedData splits the semicolon-separated model path at construction.
	 */
	private PreparedData configureNeededSettings()
	{
		PreparedData theData = new PreparedData(getModelPath());
		return theData;
	}

	/**
	 * Deletes the files in the folder and all its subfolders; the directories themselves remain,
	 * and a missing path is ignored.
	 */
	private void deleteAllFiles(File path)
	{
		if (path.exists())
		{
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteAllFiles(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}

			return;
		}
	}

	public String getModelPath()
	{
		return modelPath;
	}

	public void setModelPath(String theModelPath)
	{
		modelPath = theModelPath;
	}

	public String getTargetOutputFolder()
	{
		return targetOutputFolder;
	}

	public void setTargetOutputFolder(String theTargetFolder)
	{
		targetOutputFolder = theTargetFolder;
	}

	public String getTransform()
	{
		return transform;
	}

	public void setTransform(String transform)
	{
		this.transform = transform;
	}

	public String getOverwriteExisting()
	{
		return overwriteExisting;
	}

	public void setOverwriteExisting(String overwriteExisting)
	{
		this.overwriteExisting = overwriteExisting;
	}

	public String getAutoShowPublishedOutput()
	{
		return autoShowPublishedOutput;
	}

	public void setAutoShowPublishedOutput(String autoShowPublishedOutput)
	{
		this.autoShowPublishedOutput = autoShowPublishedOutput;
	}

	public String getTargetOutputFile()
	{
		return targetOutputFile;
	}

	public void setTargetOutputFile(String targetOutputFile)
	{
		this.targetOutputFile = targetOutputFile;
	}

	public String getReportDesignFile()
	{
		return _reportDesignFile;
	}

	public void setReportDesignFile(String reportName)
	{
		_reportDesignFile = reportName;
	}

	public String getErrorHandling()
	{
		return errorHandling;
	}

	public void setErrorHandling(String errorHandling)
	{
		this.errorHandling = errorHandling;
	}

	public String getOutputType()
	{
		return outputType;
	}

	public void setOutputType(String outputType)
	{
		this.outputType = outputType;
	}
	
	/**
	 * Collects the nested parameters into a name-to-value map that is handed to the renderer.
	 */
	private Map<String, String> getParameterValues() {
		Map<String, String> parameterValues = new HashMap<String, String>();
		Iterator<Parameter> i = parameters.iterator();
		while (i.hasNext())
		{
			Parameter parameter = i.next();
			parameterValues.put(parameter.getName(), parameter.getValue());
		}
		
		return parameterValues;
	}

	/**
	 * Nested Ant element whose name and value Ant fills through the setters.
	 */
	public class Parameter {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Ant calls this once for each nested parameter element; the object is stored before Ant fills
	 * it, so its values are read only later, in getParameterValues.
	 */
	public Parameter createParameter() {
		Parameter parameter = new Parameter();
		parameters.add(parameter);
		return parameter;
	}

}
