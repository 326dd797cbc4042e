/*
 * Collects publishing settings in one lazily built IPublisherContext and runs the inherited
 * publish action with them. Each setter writes one property into that context, and
 * getPublishContext creates it on first use with defaults derived from the output path.
 * setOutputFolder discards the context, so call it before the other setters, or their values are
 * lost. When elements are requested, Ant mode takes them from the ANT_SELECTION property.
 * Otherwise a String model_element_uri yields an empty list, and with no URI the current workbench
 * selection is read on the UI thread.
 */
package com.ibm.xtools.publish.ui.actions;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishDetailLevel;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.PublisherContext;
import com.ibm.ccl.erf.tools.MSLResourceUtils;
import com.ibm.xtools.publish.ui.internal.actions.ReportingActionDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.swt.widgets.Display;

public class ReportDataGenerator extends ReportingActionDelegate
{

	/**
	 * Null when built with the one-argument constructor; read only when the context is created.
	 */
	private String _outputPath = null;
	/**
	 * Built on demand by getPublishContext and reset to null by setOutputFolder.
	 */
	private IPublisherContext _context = null;
	private PublishMode _publishMode = null;
	private List _currentSelection = null;
	/**
	 * Kept in step with the ANT_MODE property; decides where getSelectedElements and
	 * hasElementsToPublish look for elements.
	 */
	private boolean _antMode = false; // Running under Ant

	public void setAntMode(boolean mode)
	{
		IPublisherContext context = getPublishContext();
		context.setPropertyValue("ANT_MODE", mode); //$NON-NLS-1$
		_antMode = mode;
	}

	public void setAntErrorHandling(String handling)
	{
		IPublisherContext context = getPublishContext();
		context.setPropertyValue("ANT_ERROR_HANDLING_MODE", handling); //$NON-NLS-1$
	}

	public void setAntSelection(ArrayList list)
	{
		IPublisherContext context = getPublishContext();
		context.setPropertyValue("ANT_SELECTION", list); //$NON-NLS-1$
	}

	/**
	 * Get the selection from the publish context.
	 *
	 * @return list of model elements
	 */
	private List getSelectionFromContext()
	{
		// Returns null if setAntSelection was never called on this context.
		return (List)_context.getPropertyValue("ANT_SELECTION"); //$NON-NLS-1$
	}

	public void setCurrentSelection(List args)
	{
		_currentSelection = args;
	}

	public ReportDataGenerator(PublishMode mode)
	{
		this(null, mode);
	}

	public ReportDataGenerator(String outputPath, PublishMode mode)
	{
		_outputPath = outputPath;
		_publishMode = mode;
	}

	/**
	 * The context argument is ignored; the value comes only from the field.
	 */
	protected String getOutputPath(IPublisherContext context)
	{
		return _outputPath;
	}

	public void setOutputFolder(String path)
	{
		_outputPath = path;
		// Dropping the context makes the next access rebuild it from the new path, discarding
		// every property set before.
		_context = null;
	}

	protected IPublisherContext getPublishContext()
	{
		if (_context == null)
		{
			_context = createDefaultContext(_outputPath);
		}
		return _context;

	}

	protected boolean hasElementsToPublish()
	{
		if (!_antMode)
		{
			// If not running in Ant mode and a model element URI is set in the
			// context, there is something to publish
			Object modelURI = getPublishContext().getPropertyValue("model_element_uri"); //$NON-NLS-1$
			// instanceof rejects both null and non-String values, so only a String URI counts.
			if (modelURI instanceof String)
			{
				return true;
			}
		}
		return super.hasElementsToPublish();
	}

	protected List getSelectedElements()
	{
		if (!_antMode)
		{
			// Cleared first so a selection from an earlier call is not returned if the lookup
			// fails.
			_currentSelection = null;
			// If not running in Ant mode and a model element URI is set in the
			// context, we return an empty List because the element to publish
			// is taken from the context
			Object modelURI = getPublishContext().getPropertyValue("model_element_uri"); //$NON-NLS-1$
			if (modelURI instanceof String)
			{
				// An empty list means the element is resolved later from model_element_uri rather
				// than from the selection.
				_currentSelection = new ArrayList();
			}
			else
			{
				// syncExec blocks until the runnable has run on the UI thread, so the field is set
				// before it is returned.
				Display.getDefault().syncExec(new Runnable() {
					public void run()
					{
						_currentSelection = MSLResourceUtils.determineSelection().toList();
					}
				});
			}
		}
		else
		{
			// May be null when no ANT_SELECTION was stored.
			_currentSelection = getSelectionFromContext();
		}
		return _currentSelection;
	}

	public void executePublish(IProgressMonitor monitor)
	{
		super.doRun(monitor);
	}

	public String getOutputXMLFilePath()
	{
		String result = null;
		IPublisherContext context = getPublishContext();

		if (context != null)
		{
			// With the default context and output path "/tmp/out" on a Unix system this is
			// "/tmp/out/content/".
			result = (String)context.getPropertyValue("CONTENT_PATH"); //$NON-NLS-1$
		}
		return result;
	}

	public String getTopLevelGUID()
	{
		String result = null;
		IPublisherContext context = getPublishContext();

		if (context != null)
		{
			result = (String)context.getPropertyValue("TOP_LEVEL_GUID"); //$NON-NLS-1$
		}
		return result;
	}

	private static IPublisherContext createDefaultContext(String outputPath)
	{
		// Defaults: diagrams extracted, icons off, full detail, and content and image folders
		// under the output path.
		IPublisherContext context = new PublisherContext(ImageFileFormat.getDefaultImageFormat());
		context.setPropertyValue("DocTitle", new String("Web Publishing Project")); //$NON-NLS-1$ //$NON-NLS-2$
		context.setPropertyValue("SAVING_INTERM_REPR", new Boolean(true)); //$NON-NLS-1$
		context.setPropertyValue("EXTRACTING_DIAGRAMS", new Boolean(true)); //$NON-NLS-1$
		context.setPropertyValue("USING_ICONS", new Boolean(false)); //$NON-NLS-1$
		context.setPropertyValue("DETAIL_LEVEL", PublishDetailLevel.FULL); //$NON-NLS-1$
		context.setPropertyValue("OUTPUT_PATH", outputPath); //$NON-NLS-1$
		context.setPropertyValue("contentDir", "content/"); //$NON-NLS-1$ //$NON-NLS-2$
		// File.separator plus the literal "content/" gives, for "C:\out" on Windows,
		// "C:\out\content/".
		context.setPropertyValue("CONTENT_PATH", outputPath + File.separator + "content/"); //$NON-NLS-1$ //$NON-NLS-2$
		context.setPropertyValue("IMAGES_PATH", outputPath + File.separator + "images/"); //$NON-NLS-1$ //$NON-NLS-2$
		return context;
	}

	protected PublishMode getMode()
	{
		return _publishMode;
	}

	public void setXSLTFilePath(String path)
	{
		IPublisherContext context = getPublishContext();
		context.setPropertyValue("xsltFile", path); //$NON-NLS-1$
	}

	public void setOutputFilename(String name)
	{
		IPublisherContext context = getPublishContext();
		context.setPropertyValue("OUTPUT_FILE", name); //$NON-NLS-1$
	}

	public void setUsingIcons(String value)
	{
		IPublisherContext context = getPublishContext();
		try
		{
			// Boolean.valueOf gives TRUE only for "true" in any letter case; any other text,
			// including null or "yes", stores FALSE.
			Boolean bValue = Boolean.valueOf(value);
			if (bValue != null)
			{
				context.setPropertyValue("USING_ICONS", bValue); //$NON-NLS-1$
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	public void setExtractingDiagrams(String value)
	{
		IPublisherContext context = getPublishContext();
		try
		{
			// Same parsing as setUsingIcons: only "true", ignoring case, turns diagram extraction
			// on.
			Boolean bValue = Boolean.valueOf(value);
			if (bValue != null)
			{
				context.setPropertyValue("EXTRACTING_DIAGRAMS", bValue); //$NON-NLS-1$
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	public void setDetailLevel(String value)
	{
		IPublisherContext context = getPublishContext();
		PublishDetailLevel level = PublishDetailLevel.resolveName(value);
		// An unrecognized name leaves the earlier level in place, FULL by default.
		if (level != null)
		{
			context.setPropertyValue("DETAIL_LEVEL", level); //$NON-NLS-1$
		}
	}

	public void setDiagramFormat(String value)
	{
		IPublisherContext context = getPublishContext();
		ImageFileFormat format = ImageFileFormat.resolveImageFormat(value);
		// An unresolved name leaves DIAGRAM_FORMAT unset or at its previous value.
		if (format != null)
		{
			context.setPropertyValue("DIAGRAM_FORMAT", format); //$NON-NLS-1$
		}
	}

	public void setOCLQuery(String query)
	{
		IPublisherContext context = getPublishContext();
		context.setPropertyValue("oclQuery", query); //$NON-NLS-1$
	}

	public void setOCLSelfType(String selfType)
	{
		IPublisherContext context = getPublishContext();
		context.setPropertyValue("oclSelfType", selfType); //$NON-NLS-1$
	}

	public void setModelElementURI(String value)
	{
		IPublisherContext context = getPublishContext();
		// A String here makes hasElementsToPublish true and getSelectedElements return an empty
		// list when not in Ant mode.
		context.setPropertyValue("model_element_uri", value); //$NON-NLS-1$
	}
}
