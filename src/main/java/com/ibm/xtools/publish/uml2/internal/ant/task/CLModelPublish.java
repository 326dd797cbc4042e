package com.ibm.xtools.publish.uml2.internal.ant.task;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishDetailLevel;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.PublisherContext;
import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.PublishErrorHandling;
import com.ibm.ccl.erf.core.internal.ant.task.AbstractAntTask;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.internal.utils.ResourceUtilities;
import com.ibm.xtools.publish.uml2.internal.StartPublisher;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.swt.widgets.Display;

/**
 * Ant task that publishes models as web output. Every attribute is kept as a string, listed with
 * its allowed values in getAntAttributes, and turned into publisher context properties in
 * configureWebPublishSettings.
 */
public class CLModelPublish
		extends AbstractAntTask
{

	// The core Publish mode - WEB_PERPACKAGE_TEST or WEB_PERPACKAGE
	private final static String PUBLISH_MODE = "publishMode"; //$NON-NLS-1$
	/**
	 * A null field means the attribute was not given. Null selects the defaults applied in
	 * configureWebPublishSettings and getPublishingMode.
	 */
	private String publishMode = null;
	
	/** Model Path (source) - single model file to load, or multiple separated by a semi-colon */
	private final static String MODEL_PATH_ATTRIBUTE = "modelPath"; //$NON-NLS-1$

	// alias for outputFolder attribute
	private final static String OUPUT_FOLDER_ATTRIBUTE = "outputFolder"; //$NON-NLS-1$

	// alias for the outputFileName attribute
	private final static String OUTPUT_FILENAME_ATTRIBUTE = "outputFilename"; //$NON-NLS-1$

	// alias for overWriteExisting attribute
	private final static String OVERWRITE_EXISTING_ATTRIBUTE = "overwriteExisting"; //$NON-NLS-1$

	private final static String PREVIEW_ATTR = "preview"; //$NON-NLS-1$

	// Publish images with or without icons
	private static final String SHOW_ICONS_ATTR = "showIcons"; //$NON-NLS-1$

	// the name of External Content
	private final static String EXTERNAL_CONTENT_DISPLAY_NAME_ATTR = "externalContentDisplayName"; //$NON-NLS-1$

	// the path of External Content
	private final static String EXTERNAL_CONTENT_LINK_PATH_ATTR = "externalContentLinkPath"; //$NON-NLS-1$

	// the format of the image representation of diagrams:
	// "gif", "bmp", "jpeg", "jpg" or "png"
	private final static String DIAGRAM_IMAGE_FORMAT_ATTR = "diagramImageFormat"; //$NON-NLS-1$
	
	// the detail level - it can be either min or full
	private final static String DETAIL_LEVEL_ATTR = "detailLevel"; //$NON-NLS-1$

	// error handling option: ignore or abort
	private final static String ERROR_HANDLING_ATTR = "errorHandling";

	// Javadoc options
	public static final String BANNER_PATH_ATTR = "bannerPath"; //$NON-NLS-1$

	public static final String AUTHOR_ATTR = "author"; //$NON-NLS-1$

	public static final String COMPANY_ATTR = "company"; //$NON-NLS-1$

	public static final String OVERVIEW_TITLE_ATTR = "docTitle"; //$NON-NLS-1$

	public static final String GENERATE_DATE_ATTR = "genDate"; //$NON-NLS-1$
	
	public static final String NAVIGATION_STYLE_ATTR = "javadocNavigation"; //$NON-NLS-1$
	
	public static final String CREATE_LINK_ATTR = "createLinks"; //$NON-NLS-1$
	
	/** The path of the banner */
	private String bannerPath = null;
	private String author = null;
	private String company = null;
	private String docTitle = null;
	private String genDate = null;
	
	/** The path of the model to be published. It can not be null */
	private String modelPath = null;

	/** The path of the target location. It can not be null */
	private String outputFolder = null;
	
	/** preferred filename; default 'index.html'   */
	private String outputFilename = null;

	/** Indicates whether the publishing task should overwrite the existing output folder. */
	private String overwriteExisting = null;

	private String preview = null;

	// Whether showing icons in the generated diagram thumbnail - defaults to 'false'
	// String can be either 'true' or 'false'
	private String showIcons = null;

	// The name of External Content Link
	private String externalContentDisplayName = null;

	// The path of External Content Link
	private String externalContentLinkPath = null;

	// The diagram image format
	private String diagramImageFormat = null;

	// the detail level
	private String detailLevel = null;
	
	// Error handling, abort or ignore? 
	private String errorHandling = null;

	//These two fields are JavaDoc ONLY
	private String javadocNavigation = null;
	
	private String createLinks = null;

	/**
	 * Default constructor.
	 */
	public CLModelPublish()
	{
		super();
	}

    protected IStatus doAntTask(IProgressMonitor theMonitor) 
    {
    	// The settings are built, and any overwrite deletion is done, before the display is looked
    	// up.
    	final LegacyXSLTPreparedData theData = configureWebPublishSettings();
		Display display = null;
		try
		{
			display = Display.getDefault();
		}
		catch (Exception e)
		{
			display = null;
		}
		
		// When Display.getDefault throws, nothing is published. The settings were still applied,
		// and with overwriteExisting true the files under the output folder were already deleted.
		if (display != null)
		{
			// syncExec runs the publish on the display thread and blocks until it ends, so the
			// models are published and unloaded before the status below is built.
			display.syncExec(
				new Runnable()
				{
					public void run()
					{
				    	PublishMode mode = getPublishingMode();

						if (theData.theModelsToPublish != null && theData.theModelsToPublish.length > 0)
						{
							ArrayList arrayListModels = new ArrayList();
							EObject rootObj;
							for (int i = 0; i < theData.theModelsToPublish.length; i ++)
							{
								// Each model contributes its first root, so arrayListModels keeps
								// the same order and length as theModelsToPublish.
								rootObj = ResourceUtilities.getFirstRoot(theData.theModelsToPublish[i]);
								arrayListModels.add(rootObj);
							}
							StartPublisher publisher = null;
							try
							{
								publisher = new StartPublisher(mode);
								
								// error handling state: 1 = ignore (default), 2 = abort
								if(getErrorHandling() != null)
								{
									// Only "ignore", in any case, yields IGNORE_ALL. Every other
									// non-null value, not just "abort", takes the abort branch.
									if(getErrorHandling().equalsIgnoreCase("ignore"))
								    	PublishErrorHandling.setState(PublishErrorHandling.IGNORE_ALL);
									else
									{
										// abort: the first error stops the publish, with no dialog (no mode)
										PublishErrorHandling.reset(null);
										// The state is set after reset so that NORMAL is the one
										// left in force for the publish.
										PublishErrorHandling.setState(PublishErrorHandling.NORMAL);
									}
								}
								else
							    	PublishErrorHandling.setState(PublishErrorHandling.IGNORE_ALL);
							}
							catch (IOException e)
							{
								// run() cannot throw the checked IOException, so it is rethrown
								// unchecked, and publish is not reached in that case.
								throw new PublishRuntimeException(e.getMessage(), e);
							}
								
							publisher.publish(mode, arrayListModels, theData.theContext);
							
							// shouldClose is indexed in step with theModelsToPublish. Only models
							// flagged there are unloaded; the others stay loaded.
							for (int i = 0; i < theData.theModelsToPublish.length; i ++)
							{
								if (theData.shouldClose[i])
								{
									// unload all the models loaded for this ant task
									theData.theModelsToPublish[i].unload();
								}
							}
						}
					}
				}
			);
		}
		IStatus doAntStatus = new Status(IStatus.OK, UML2PublishPlugin.getPluginId(), 0, "Model Publish Ant Task Completed", null);
		return doAntStatus;
    }

	/**
	 * Answers the list of all attributes supported by this Task class.
	 * @return The list of {@link AntAttribute}s.
	 */
	protected AntAttribute[] getAntAttributes()
	{
		final String[] trueFalse = { "true", "false" }; //$NON-NLS-1$ //$NON-NLS-2$
		final String[] minFull = { "min", "full" }; //$NON-NLS-1$ //$NON-NLS-2$
		final String[] imageTypes = { "gif", "bmp", "jpeg", "jpg", "png" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		final String[] errorTypes = { "ignore", "abort" }; //$NON-NLS-1$ //$NON-NLS-2$
		final String[] allowed_publish_modes = { "WEB_PERPACKAGE_TEST", "WEB_PERPACKAGE" }; //$NON-NLS-1$ //$NON-NLS-2$
		// The flag turns true when either external-content attribute is set, and it is then passed
		// for both of them.
		boolean externalContentRequired = false;
		if (getExternalContentDisplayName() != null || getExternalContentLinkPath() != null)
			externalContentRequired = true;
		return new AbstractAntTask.AntAttribute[] {				
				new AbstractAntTask.AntAttribute(PUBLISH_MODE, getPublishMode(),
						false, false, false, true, allowed_publish_modes),

				new AbstractAntTask.AntAttribute(MODEL_PATH_ATTRIBUTE, getModelPath(),
						true, true, true, false, null),
						
				new AbstractAntTask.AntAttribute(OUPUT_FOLDER_ATTRIBUTE, getOutputFolder(),
						true, true, false, false, null),
						
				new AbstractAntTask.AntAttribute(OUTPUT_FILENAME_ATTRIBUTE, getOutputFilename(),
						false, false, false, false, null), 
						
				new AbstractAntTask.AntAttribute(OVERWRITE_EXISTING_ATTRIBUTE, getOverwriteExisting(),
								false, false, false, true, trueFalse),
						
				new AbstractAntTask.AntAttribute(PREVIEW_ATTR, getPreview(),
								false, false, false, true, trueFalse),
								
				new AbstractAntTask.AntAttribute(SHOW_ICONS_ATTR, getShowIcons(),
						false, false, false, true, trueFalse), 
						
				new AbstractAntTask.AntAttribute(EXTERNAL_CONTENT_DISPLAY_NAME_ATTR, getExternalContentDisplayName(),
						externalContentRequired, false, false, false, null), 
						
				new AbstractAntTask.AntAttribute(EXTERNAL_CONTENT_LINK_PATH_ATTR, getExternalContentLinkPath(),
						externalContentRequired, false, false, false, null), 
						
				new AbstractAntTask.AntAttribute(DIAGRAM_IMAGE_FORMAT_ATTR, getDiagramImageFormat(),
						false, false, false, true, imageTypes), 
						
				new AbstractAntTask.AntAttribute(DETAIL_LEVEL_ATTR, getDetailLevel(),
						false, false, false, true, minFull), 
						
				new AbstractAntTask.AntAttribute(ERROR_HANDLING_ATTR, getErrorHandling(),
						false, false, false, true, errorTypes), 
						
				new AbstractAntTask.AntAttribute(BANNER_PATH_ATTR, getBannerPath(),
						false, true, false, false, null), 
						
				new AbstractAntTask.AntAttribute(AUTHOR_ATTR, getAuthor(),
						false, false, false, false, null), 
						
				new AbstractAntTask.AntAttribute(COMPANY_ATTR, getCompany(),
						false, false, false, false, null), 
						
				new AbstractAntTask.AntAttribute(OVERVIEW_TITLE_ATTR, getDocTitle(),
						false, false, false, false, null), 
						
				new AbstractAntTask.AntAttribute(GENERATE_DATE_ATTR, getGenDate(),
						false, false, false, true, trueFalse), 
																																																
				new AbstractAntTask.AntAttribute(NAVIGATION_STYLE_ATTR, getJavadocNavigation(),
						false, false, false, true, trueFalse), 
						
				new AbstractAntTask.AntAttribute(CREATE_LINK_ATTR, getCreateLinks(),
						false, false, false, true, trueFalse)	 
		};
	}

	/**
	 * Application specific attribute validation.
	 * @param theAttribute The {@link AntAttribute} to check.
	 * @throws IllegalAntAttributeException If validation fails.
	 */
	protected void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException
	{
		// Validation is left entirely to the attribute itself.
		theAttribute.validate();
	}

	/**
	 * Answers the error message describing a failure to execute the Ant Task.
	 * @return The message.
	 */
	protected String getAntTaskFailedMessage()
	{
		// The model path and output folder are passed as format arguments 0 and 1.
		String formatString = Messages.AbstractAntTask_ErrorModelPublishSpecificFailMessage;

		String msg = MessageFormat.format(formatString, getModelPath(), getOutputFolder());
		return msg;
	}
	
	protected IPublisherContext createPublisherContext()
	{
		// Subclasses can override this to change the starting context. configureWebPublishSettings
		// adds every other property on top of what it returns.
		IPublisherContext result = new PublisherContext(ImageFileFormat.getDefaultImageFormat());
		result.setPropertyValue("REMOVE_EMPTY_PROPERTIES", new Boolean(true));
		return result;
	}
	/**
	 * Configures the publisher context from the task attributes.
	 * Returns {@link LegacyXSLTPreparedData} that is used as a parameter for Web Publisher
	 */
	private LegacyXSLTPreparedData configureWebPublishSettings()
	{
		
		LegacyXSLTPreparedData theData = new LegacyXSLTPreparedData(getModelPath());

		IPublisherContext theContext = createPublisherContext();

		//output folder
		if (getOutputFolder() != null)
		{
			theContext.setPropertyValue("OUTPUT_PATH", getOutputFolder());
		}
		//output file name
		if (getOutputFilename() != null)
			theContext.setPropertyValue("OUTPUT_FILE", getOutputFilename());
		else 
			theContext.setPropertyValue("OUTPUT_FILE", "index.html");

		//overwrite existing file/folder
		if (getOverwriteExisting() != null && getOverwriteExisting().equalsIgnoreCase("true"))
		{
			//delete all files below the output folder
			File file = new File(getOutputFolder());
			deleteAllFiles(file);
		}	
		
		// Preview output
		if (getPreview() != null)
		{
			String value = getPreview();
			// Boolean.valueOf gives true only for "true", ignoring case; any other text, such as
			// "yes", gives false. The same holds for showIcons, genDate, javadocNavigation and
			// createLinks below.
			Boolean booleanValue = Boolean.valueOf(value);
			theContext.setPropertyValue("PREVIEW_OUTPUT", booleanValue);
		}

		// configuration attribute for selecting diagram format
		// IF diagram format is set, by default all diagrams will be published
		if (getDiagramImageFormat() != null)
		{
			// EXTRACTING_DIAGRAMS is true in both branches. Only DIAGRAM_FORMAT depends on the
			// attribute, and without it the format given to the context at creation stays in use.
			theContext.setPropertyValue("DIAGRAM_FORMAT", ImageFileFormat.resolveImageFormat(getDiagramImageFormat()));
			theContext.setPropertyValue("EXTRACTING_DIAGRAMS", Boolean.valueOf("true"));
		}
		else
		{		
			// by default all diagrams will be published
			theContext.setPropertyValue("EXTRACTING_DIAGRAMS", Boolean.valueOf("true"));
		}
		// Publisher with or without icons - default is not to show icons
		if (getShowIcons() != null)
		{
			// Without showIcons, USING_ICONS is set to false explicitly rather than left out.
			theContext.setPropertyValue("USING_ICONS", Boolean.valueOf(getShowIcons()));
		}
		else
		{
			theContext.setPropertyValue("USING_ICONS", Boolean.valueOf(false));
		}
		
		// Detail level
		if (getDetailLevel() != null)
		{
			// Any non-null value other than the FULL name, compared ignoring case, selects
			// MINIMUM. Leaving the attribute unset selects FULL.
			if (getDetailLevel().equalsIgnoreCase(PublishDetailLevel.FULL.getName()))
			{
				theContext.setPropertyValue("DETAIL_LEVEL", PublishDetailLevel.FULL);
			}
			else
			{
				theContext.setPropertyValue("DETAIL_LEVEL", PublishDetailLevel.MINIMUM);
			}
		}
		else
		{
			theContext.setPropertyValue("DETAIL_LEVEL", PublishDetailLevel.FULL);
		}

		// configuration attribute for external content
		if (getExternalContentDisplayName() != null)
			theContext.setPropertyValue("EXTERNAL_LINK_NAME", getExternalContentDisplayName());
		if (getExternalContentLinkPath() != null)
			theContext.setPropertyValue("EXTERNAL_LINK_PATH", getExternalContentLinkPath());

		if(getBannerPath() != null)
			theContext.setPropertyValue("BannerPath", getBannerPath());
		if(getAuthor() != null)
			theContext.setPropertyValue("Author", getAuthor());
		if(getCompany() != null)
			theContext.setPropertyValue("Company", getCompany());
		if(getDocTitle() != null)
			theContext.setPropertyValue("DocTitle", getDocTitle());
		if(getGenDate() != null)
		{
			Boolean bRet = Boolean.valueOf(getGenDate());
			theContext.setPropertyValue("GenDate", bRet);
		}
		if(getJavadocNavigation() != null)
		{
			Boolean bRet = Boolean.valueOf(getJavadocNavigation());
			theContext.setPropertyValue("NAV_STYLE", bRet);
		}
		if(getCreateLinks() != null)
		{
			Boolean bRet = Boolean.valueOf(getCreateLinks());
			theContext.setPropertyValue("CREATE_LINKS", bRet);
		}
		
		theContext.setPropertyValue("SAVING_INTERM_REPR", new Boolean(true));
		
		// The output folder must be non-null by here, since its length is read. With outputFolder
		// "/out" on Unix, CONTENT_PATH becomes "/out/content/" and IMAGES_PATH "/out/images/". On
		// Windows "C:\out" gives "C:\out\content/", because the platform separator is joined to a
		// literal "/".
		String outputPath = getOutputFolder();
		StringBuffer buff = new StringBuffer(outputPath.length() + File.separator.length() + "content/".length());
		buff.append(outputPath).append(File.separator).append("content/");
		
		theContext.setPropertyValue("CONTENT_PATH", buff.toString() );
		// The buffer is cleared and reused for the images path. "images/" is one character shorter
		// than "content/", so the reserved capacity still covers it.
		buff.delete(0, buff.length());
		buff.append(outputPath).append(File.separator).append("images/");
		
		theContext.setPropertyValue("IMAGES_PATH", buff.toString());

		theContext.setPropertyValue("contentDir", "content/");
		theData.theContext = theContext;
		return theData;
	}

	/**
	 * Only files are deleted. Subfolders are emptied recursively but kept, as is the top folder
	 * itself. A missing path does nothing, and listFiles returns null for a plain file or an I/O
	 * error, which also ends the call.
	 */
	private void deleteAllFiles(File path)
	{
		if (path.exists())
		{
			File[] files = path.listFiles();
			if (files == null)
			{
				return;
			}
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
	/**
	 * @return the modelPath
	 */
	public String getModelPath()
	{
		return modelPath;
	}

	/**
	 * @param theModelPath
	 *            the modelPath to set
	 */
	public void setModelPath(String theModelPath)
	{
		this.modelPath = theModelPath;
	}

	/**
	 * @return the outputFolder
	 */
	public String getOutputFolder()
	{
		return outputFolder;
	}

	/**
	 * @param theTargetFolder
	 *            the outputFolder to set
	 */
	public void setOutputFolder(String theTargetFolder)
	{
		this.outputFolder = theTargetFolder;
	}

	/**
	 * @return the overwriteExisting
	 */
	public String getOverwriteExisting()
	{
		return overwriteExisting;
	}

	/**
	 * @param initialize
	 *            overwriteExisting
	 */
	public void setOverwriteExisting(String overwriteExisting)
	{
		this.overwriteExisting = overwriteExisting;
	}

	/**
	 * @return the detailLevel
	 */
	public String getDetailLevel()
	{
		return detailLevel;
	}

	/**
	 * @param initialize
	 *            detailLevel
	 */
	public void setDetailLevel(String detailLevel)
	{
		this.detailLevel = detailLevel;
	}

	/**
	 * @return the diagramImageFormat
	 */
	public String getDiagramImageFormat()
	{
		return diagramImageFormat;
	}

	/**
	 * @param initialize
	 *            diagramImageFormat
	 */
	public void setDiagramImageFormat(String diagramImageFormat)
	{
		this.diagramImageFormat = diagramImageFormat;
	}

	/**
	 * @return the externalContentDisplayName
	 */
	public String getExternalContentDisplayName()
	{
		return externalContentDisplayName;
	}

	/**
	 * @param initialize
	 *            externalContentDisplayName
	 */
	public void setExternalContentDisplayName(String externalContentDisplayName)
	{
		this.externalContentDisplayName = externalContentDisplayName;
	}

	/**
	 * @return the externalContentLinkPath
	 */
	public String getExternalContentLinkPath()
	{
		return externalContentLinkPath;
	}

	/**
	 * @param initialize
	 *            externalContentLinkPath
	 */
	public void setExternalContentLinkPath(String externalContentLinkPath)
	{
		this.externalContentLinkPath = externalContentLinkPath;
	}

	/**
	 * @return the showIcons
	 */
	public String getShowIcons()
	{
		return showIcons;
	}

	/**
	 * @param initialize
	 *            showIcons
	 */
	public void setShowIcons(String showIcons)
	{
		this.showIcons = showIcons;
	}
	
	/**
	 * @param initialize
	 *            preview
	 */
	public void setPreview(String preview)
	{
		this.preview = preview;
	}

	public String getPreview()
	{
		return preview;
	}

	/**
	 * @param initialize
	 *            errorhandling
	 */
	public void setErrorHandling(String errorHandling)
	{
		this.errorHandling = errorHandling;
	}

	/**
	 * @return the errorHandling
	 */
	public String getErrorHandling()
	{
		return errorHandling;
	}
	
	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String theAuthor)
	{
		this.author = theAuthor;
	}

	public String getBannerPath()
	{
		return bannerPath;
	}

	public void setBannerPath(String theBannerPath)
	{
		this.bannerPath = theBannerPath;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String theCompany)
	{
		this.company = theCompany;
	}

	public String getDocTitle()
	{
		return this.docTitle;
	}

	public void setDocTitle(String theDocTitle)
	{
		this.docTitle = theDocTitle;
	}	

	public String getGenDate()
	{
	  return this.genDate;
	}

	public void setGenDate(String theGenDate)
	{
	  this.genDate = theGenDate;
	}	
	
	public String getOutputFilename()
	{
		return outputFilename;
	}

	public void setOutputFilename(String outputFilename)
	{
		this.outputFilename = outputFilename;
	}

	public String getPublishMode()
	{
		return publishMode;
	}

	public void setPublishMode(String publishMode)
	{		
		this.publishMode = publishMode;
	}

	/**
	 * Matching is exact and case-sensitive. An unset attribute gives WEB_PERPACKAGE, while any
	 * other unrecognised string leaves the mode null.
	 */
	private PublishMode getPublishingMode(){
		PublishMode mode = null;
		String val = getPublishMode();
		if (val != null)
		{
			if (val.equals("WEB_PERPACKAGE"))
				mode = PublishMode.WEB_PERPACKAGE;
			else if (val.equals("WEB_PERPACKAGE_TEST"))
				mode = PublishMode.WEB_PERPACKAGE_TEST;
		}
		else 
		{
			mode = PublishMode.WEB_PERPACKAGE;
		}
		
		return mode;
			
	}
	
	/**
	 * @return the navigation style
	 */
	public String getJavadocNavigation()
	{
		return javadocNavigation;
	}

	/**
	 * @param initialize
	 *            navStyle
	 */
	public void setJavadocNavigation(String navStyle)
	{
		this.javadocNavigation = navStyle;
	}
	
	public String getCreateLinks()
	{
		return createLinks;
	}

	/**
	 * @param initialize
	 *            createLinks
	 */
	public void setCreateLinks(String createLinks)
	{
		this.createLinks = createLinks;
	}

	// The following methods override the AbstractAntTask output handling
	// and pass the output on to the superclass from a background Job
	protected void handleErrorFlush(final String output)
	{
		final String finalOutput = output;
		Job job = new Job(this.getClass().getName()+"errorFlush")
	    	{
				protected IStatus run(IProgressMonitor monitor)
				{
					superHandleErrorFlush(finalOutput);
					return Status.OK_STATUS;
				}
	    	};
		job.schedule();
	}
	
	/**
	 * The anonymous Job reaches the superclass handler through this private method. The other
	 * three handlers follow the same pattern.
	 */
	private void superHandleErrorFlush(String output)
	{  
    	super.handleErrorFlush(output);
	}

	protected void handleErrorOutput(final String output)
	{
		final String finalOutput = output;
		Job job = new Job(this.getClass().getName()+"errorOutput")
		    {
				protected IStatus run(IProgressMonitor monitor)
				{
					superHandleErrorOutput(finalOutput);
					return Status.OK_STATUS;
				}
		    };
		job.schedule();
	}
	
	private void superHandleErrorOutput(String output)
	{
	    super.handleErrorOutput(output);
	}

	protected void handleFlush(final String output)
	{
		final String finalOutput = output;
		Job job = new Job(this.getClass().getName()+"flush")
        {
			protected IStatus run(IProgressMonitor monitor)
			{
				superHandleFlush(finalOutput);
				return Status.OK_STATUS;
			}
        };
        job.schedule();
	}
	
	private void superHandleFlush(String output)
	{
        super.handleFlush(output);
	}

	protected void handleOutput(final String output)
	{
		final String finalOutput = output;
		Job job = new Job(this.getClass().getName()+"output")
        {
			protected IStatus run(IProgressMonitor monitor)
			{
				superHandleOutput(finalOutput);
				return Status.OK_STATUS;
			}
        };
		job.schedule();
	}
	
	private void superHandleOutput(String output)
	{
		super.handleOutput(output);
	}

}
