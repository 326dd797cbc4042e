/*
 * Resolves an XSLT report template through the reporting framework's default model, then has that
 * report's integrating client publish the models found at the model path into the target output
 * file. doAntTask calls configureNeededSettings, which looks the template up (first as a URL, then
 * by matching file locations) and builds the prepared model data; a template that cannot be found
 * becomes an ERROR status. When a display is available, the first root of each loaded model is
 * collected and handed to runReport, and models flagged for closing are unloaded afterwards.
 * runReport can clear the output folder, passes the Ant settings through the report's property
 * map, and calls the client's pre- and post-generation hooks.
 */
package com.ibm.xtools.publish.uml2.internal.ant.task;

import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.ant.task.AbstractAntTask;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.internal.utils.ResourceUtilities;
import com.ibm.ccl.erf.repository.factory.ConfigurationFactory;
import com.ibm.ccl.erf.repository.factory.ModelFactory;
import com.ibm.ccl.erf.repository.interfaces.IERFReportDefinition;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFClient;
import com.ibm.ccl.erf.repository.internal.interfaces.IERFModel;
import com.ibm.ccl.erf.ui.services.interfaces.IIntegratingClient;
import com.ibm.ccl.erf.ui.services.interfaces.IRunReportConfiguration;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Ant task that publishes a report for the given models using a legacy XSLT
 * report template.
 */
public class CLLegacyXSLTReportPublish
    extends AbstractAntTask {

  /**
   * Attribute names reported by getAntAttributes; Ant sets each one through the setter with the
   * matching name.
   */
  private static final String MODEL_PATH_ATTRIBUTE = "modelPath"; //$NON-NLS-1$

  private static final String TARGET_OUPUT_FOLDER_ATTRIBUTE = "targetOutputFolder"; //$NON-NLS-1$

  private static final String TARGET_OUPUT_FILE_ATTRIBUTE = "targetOutputFile"; //$NON-NLS-1$


  private static final String XSLT_REPORT_TEMPLATE_FILE = "xsltReportTemplateFile"; //$NON-NLS-1$

  // allow either version of the report design file to be used
  private static final String XSLT_REPORT_TEMPLATE_FILE2 = "reportDesignFile"; //$NON-NLS-1$

  private static final String OVERWRITE_EXISTING_ATTRIBUTE = "overwriteExisting"; //$NON-NLS-1$

  private static final String AUTO_SHOW_PUBLISHED_OUTPUT_ATTR = "autoShowPublishedOutput"; //$NON-NLS-1$

  private static final String ERROR_HANDLING_ATTR = "errorHandling"; //$NON-NLS-1$

  /**
   * All attribute values are kept as raw strings and stay null until Ant sets them.
   */
  private String autoShowPublishedOutput = null;

  private String modelPath = null;

  private String targetOutputFolder = null;

  private String targetOutputFile = null;

  private String xsltReportTemplateFile = null;

  private String errorHandling = null;
  
  private String overwriteExisting = null;

  protected IStatus doAntTask(IProgressMonitor theMonitor) {
    IStatus doAntStatus = null;
    // prepare the models to publish
    LegacyXSLTPreparedData theData = configureNeededSettings();
    // A null result means no report definition matched the template attribute, so the template
    // value is named in the error with code 22.
    if (theData == null) {
      String frmt = Messages.AbstractAntTask_ErrorIllegalAntTaskAttribute;
      String msg = NLS.bind(frmt, new Object[] {
          XSLT_REPORT_TEMPLATE_FILE, getXsltReportTemplateFile()
      });
      doAntStatus = new Status(IStatus.ERROR, UML2PublishPlugin.getPluginId(), 22, msg, null);
    } else {
      Display display = null;
      // Display.getDefault can throw when no UI can be created; the exception is turned into null
      // so no publishing is attempted, yet the OK status below is still returned.
      try {
        display = Display.getDefault();
      } catch (Exception e) {
        display = null;
      }

      if (display != null) {
        if (theData.theModelsToPublish != null && theData.theModelsToPublish.length > 0) {
          ArrayList arrayListModels = new ArrayList();
          for (int i = 0; i < theData.theModelsToPublish.length; i++) {
            // Only the first root object of each model resource becomes part of the report
            // selection.
            EObject rootObj = ResourceUtilities.getFirstRoot(theData.theModelsToPublish[i]);
            arrayListModels.add(rootObj);
          }

          // Any failure while resolving or running the report is rethrown as
          // PublishRuntimeException, so the unload loop below is skipped in that case.
          try {
            String outputPath = getTargetOutputFolder();
            String reportName = getTargetOutputFile();
            IERFReportDefinition reportDefinition = getReportDefinition();
            int format = getReportGenerationFormat();
            runReport(reportDefinition, arrayListModels, format, outputPath, reportName);
          } catch (Exception e) {
            throw new PublishRuntimeException(e.getMessage(), e);
          }

          // shouldClose runs parallel to theModelsToPublish, so index i tells whether model i was
          // opened for this task and must be unloaded.
          for (int i = 0; i < theData.theModelsToPublish.length; i++) {
            if (theData.shouldClose[i]) {
              theData.theModelsToPublish[i].unload();
            }
          }
        }
      }
      doAntStatus = new Status(IStatus.OK, UML2PublishPlugin.getPluginId(), 0, "Report Publish " + getTargetOutputFile() + " Ant Task Completed", null); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return doAntStatus;
  }

  /**
   * The template value is first parsed as a URL and looked up by UID; if parsing fails or the
   * lookup finds nothing, a suffix search over all known reports follows. Any exception from that
   * search leaves the result null.
   */
  private IERFReportDefinition getReportDefinition() {
    IERFReportDefinition ans = null;

    IERFModel model = ModelFactory.getInstance().getDefaultModel();

    URL u = null;
    try {
      u = new URL(getXsltReportTemplateFile());
      ans = model.getClientManager().getReportDefByUID(u);
    } catch (MalformedURLException e1) {
      // ans remains
    }

    try {
      if (ans == null) {
        // probably a path passed to us, rather than a url
        ans = detailedSearch(model, getXsltReportTemplateFile());
      }
    } catch (Exception e) {
      // already answered as null
    }

    return ans;
  }

  private int getReportGenerationFormat() {
    // Always 1, which fixExtension maps to the pdf extension.
    int i = 1; // PDF format
    return i;
  }


  protected void runReport(IERFReportDefinition reportDefinition, ArrayList listReportObjects, int format, String outLocation, String reportName) {
    // if overwriting is turned on then empty the output folder first
    // instead of prompting the user
    String val = getOverwriteExisting();
    // Only the text "true", in any letter case, turns clearing on; null or any other value leaves
    // the folder untouched.
    if ("true".equalsIgnoreCase(val)) { //$NON-NLS-1$
      File theFile = new File(outLocation);
      deleteAllFiles(theFile);
    }
    
    IERFClient erfClient = reportDefinition.getClient();
    // Without a client or an internal client the method returns without generating or reporting
    // anything.
    if (erfClient == null) {
      return;
    }

    IIntegratingClient client = erfClient.getInternalClient();
    if (client == null) {
      return;
    }

    String reportingSystem = erfClient.getReportingSystem();

    String rptLocation = reportDefinition.getFileLocationAsString();

    // pass the Ant run information along to the client in the report's
    // property bag, so the client calls need no extra parameters
    HashMap rptProperties = reportDefinition.getProperties();
    
    // A new map is only used for this call; it is not attached to the report definition.
    if(rptProperties == null){
      rptProperties = new HashMap();
    }  
    rptProperties.put("ANT_MODE", new Boolean(true)); //$NON-NLS-1$
    rptProperties.put("ANT_SELECTION", listReportObjects); //$NON-NLS-1$
    // The error-handling value may be null when the attribute was not given.
    rptProperties.put("ANT_ERROR_HANDLING_MODE", getErrorHandling()); //$NON-NLS-1$

    // With folder "out", file "report.xml" and format 1 this becomes "out" + separator +
    // "report.xml", then "out/report.pdf" in OS form.
    String fullName = buildPath(outLocation, reportName);
    fullName = fixExtension(fullName, format);

    IRunReportConfiguration config = ConfigurationFactory.getInstance().createRunReportConfiguration();
    config.setOutLocation(fullName);
    config.setReport(rptLocation);

    // The client receives the output path and report location through config and the Ant settings
    // through the property map.
    client.preReportGeneration(config, rptProperties, null);

    boolean bIsReportGenerated = false;

    // Only a report whose reporting system is exactly "XSLT" counts as generated, which gates the
    // post-generation call below.
    if (reportingSystem.equals("XSLT")) { //$NON-NLS-1$
      bIsReportGenerated = true;
    }

    val = getAutoShowPublishedOutput();
    if (bIsReportGenerated && "true".equalsIgnoreCase(val)) { //$NON-NLS-1$
      // The post-generation hook runs only when autoShowPublishedOutput is "true" in any letter
      // case.
      client.postReportGeneration(config);
    }

    // The two entries added above are removed again; ANT_ERROR_HANDLING_MODE stays in the map.
    rptProperties.remove("ANT_MODE"); //$NON-NLS-1$
    rptProperties.remove("ANT_SELECTION"); //$NON-NLS-1$
  }

  /**
   * A trailing slash or backslash avoids a doubled separator: "out/" + "r.pdf" gives "out/r.pdf",
   * while "out" gives "out" + File.separator + "r.pdf".
   */
  private String buildPath(String folder, String file) {
    String answer;
    if (folder.endsWith("\\") || folder.endsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
      answer = folder + file;
    } else {
      answer = folder + File.separator + file;
    }

    return answer;
  }

  /**
   * Any existing extension is replaced and a missing one is added, so "out/r.xml" and "out/r" both
   * become "out/r.pdf" for format 1, and "out/r.html" for any other format.
   */
  private String fixExtension(String path, int format) {
    String ext = format == 1 ? "pdf" : "html"; //$NON-NLS-1$ //$NON-NLS-2$
    IPath iPath = new Path(path);
    iPath = iPath.removeFileExtension();
    iPath = iPath.addFileExtension(ext);
    return iPath.toOSString();
  }

  /**
   * Returns the Ant attributes supported by this task.
   */
  protected AntAttribute[] getAntAttributes() {

    final String[] trueFalse = new String[] {
        "true", //$NON-NLS-1$
        "false" //$NON-NLS-1$
    };

    final String[] errorTypes = new String[] {
        "ignore", "abort" //$NON-NLS-1$ //$NON-NLS-2$
    };

    // The last argument lists the values accepted for the two true/false attributes and for
    // errorHandling. The template is listed only under xsltReportTemplateFile, even though
    // reportDesignFile also sets it.
    return new AntAttribute[] {
        new AntAttribute(MODEL_PATH_ATTRIBUTE, getModelPath(), true, true, true, false, null), new AntAttribute(TARGET_OUPUT_FOLDER_ATTRIBUTE, getTargetOutputFolder(), true, true, false, false, null),
        new AntAttribute(TARGET_OUPUT_FILE_ATTRIBUTE, getTargetOutputFile(), true, false, false, false, null),
        new AntAttribute(XSLT_REPORT_TEMPLATE_FILE, getXsltReportTemplateFile(), true, true, false, false, null),
        new AntAttribute(OVERWRITE_EXISTING_ATTRIBUTE, getOverwriteExisting(), false, false, false, true, trueFalse),
        new AntAttribute(AUTO_SHOW_PUBLISHED_OUTPUT_ATTR, getAutoShowPublishedOutput(), false, false, false, true, trueFalse),
        new AntAttribute(ERROR_HANDLING_ATTR, getErrorHandling(), false, false, false, true, errorTypes)
    };
  }

  /**
   * Validates the attribute on its own.
   */
  protected void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException {
    theAttribute.validate();
  }

  /**
   * Return the localized string indicating a fail message for the particular
   * publish task derived type.
   */
  protected String getAntTaskFailedMessage() {
    String formatString = Messages.AbstractAntTask_ErrorReportPublishSpecificFailMessage;
    // The model path and target output folder fill the placeholders of the localized fail message.
    String msg = MessageFormat.format(formatString, new Object[] {
        getModelPath(), getTargetOutputFolder()
    });
    return msg;
  }

  private LegacyXSLTPreparedData configureNeededSettings() {
    // a report the reporting framework does not know is an illegal template file
    if (getReportDefinition() == null) {
      return null;
    }
    // The prepared data loads the models from the model path and records which of them must be
    // unloaded after publishing.
    LegacyXSLTPreparedData theData = new LegacyXSLTPreparedData(getModelPath());
    return theData;
  }

  private void deleteAllFiles(File path) {
    // A path that does not exist is ignored; files are deleted recursively in every subfolder.
    if (path.exists()) {
      File[] files = path.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          deleteAllFiles(files[i]);
        } else {
          files[i].delete();
        }
      }
      // the folders themselves are kept
    }
  }

  public String getModelPath() {
    return modelPath;
  }

  public void setModelPath(String theModelPath) {
    this.modelPath = theModelPath;
  }

  public String getTargetOutputFolder() {
    return targetOutputFolder;
  }

  public void setTargetOutputFolder(String theTargetFolder) {
    this.targetOutputFolder = theTargetFolder;
  }

  public String getOverwriteExisting() {
    return overwriteExisting;
  }

  public void setOverwriteExisting(String overwriteExisting) {
    this.overwriteExisting = overwriteExisting;
  }


  public String getAutoShowPublishedOutput() {
    return autoShowPublishedOutput;
  }

  public void setAutoShowPublishedOutput(String autoShowPublishedOutput) {
    this.autoShowPublishedOutput = autoShowPublishedOutput;
  }

  public String getTargetOutputFile() {
    return targetOutputFile;
  }

  public void setTargetOutputFile(String targetOutputFile) {
    this.targetOutputFile = targetOutputFile;
  }

  public String getReportDesignFile() {
    return xsltReportTemplateFile;
  }

  public void setReportDesignFile(String reportName) {
    // Only fills the template when it is still null, while setXsltReportTemplateFile always
    // overwrites, so xsltReportTemplateFile wins whenever both attributes are given, whatever
    // order Ant sets them in.
    if (xsltReportTemplateFile == null) {
      xsltReportTemplateFile = reportName;
    }
  }



  public String getXsltReportTemplateFile() {
    return xsltReportTemplateFile;
  }

  public void setXsltReportTemplateFile(String xsltReportTemplateFile) {
    this.xsltReportTemplateFile = xsltReportTemplateFile;
  }

  public String getErrorHandling() {
    return errorHandling;
  }

  public void setErrorHandling(String errorHandling) {
    this.errorHandling = errorHandling;
  }

  /**
   * Returns the first report, in list order, whose file location ends with the given text, or null
   * when none does. Because this is a plain suffix match, "a.xsl" also matches a location ending
   * in "data.xsl".
   */
  private IERFReportDefinition detailedSearch(IERFModel model, String reportName) {
    IERFReportDefinition answer = null;

    List l = model.getClientManager().getAllReports();

    Iterator it = l.iterator();
    IERFReportDefinition curReportDef = null;

    while (it.hasNext()) {
      curReportDef = (IERFReportDefinition) it.next();
      String reportID = curReportDef.getFileLocationAsString();
      if (reportID.endsWith(reportName)) {
        answer = curReportDef;
        break;
      }
    }
    return answer;
  }
}
