/*
 * Supplies the output directory and publish mode for the web publish action to
 * AbstractPublishUIActionDelegate. getOutputPath opens the web publish dialog through
 * displayDialog. Unless the dialog is canceled, it then builds AbstractContent.xsl from the
 * functions and XSL files chosen in the dialog, refreshes a copy of the plugin resources under the
 * plugin state location, and writes the new stylesheet into that copy. After that it creates the
 * output folder if needed and checks that it can be written. getMode returns the per-package web
 * mode because SPLIT_XML_MODE is a constant true.
 */
package com.ibm.xtools.publish.ui.internal.actions;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.internal.utils.Log;
import com.ibm.ccl.erf.core.utils.FileUtility;
import com.ibm.xtools.publish.ui.internal.PublishUIDebugOptions;
import com.ibm.xtools.publish.ui.internal.dialogs.WebPublishDialog;
import com.ibm.xtools.publish.uml2.internal.UML2PublishPlugin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class WebPublishActionDelegate
    extends AbstractPublishUIActionDelegate
    implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{

    /**
     * Because this is fixed at true, getMode returns WEB_PERPACKAGE and never reaches its plain
     * WEB value.
     */
    private final static boolean SPLIT_XML_MODE = true;

    private static final String RESOURCES = "resources";//$NON-NLS-1$

    private static final String UML2CONTENT = "uml2content";//$NON-NLS-1$

    private static final String ABSTRACT_CONTENT_XSL = "AbstractContent.xsl";//$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.xtools.publish.ui.internal.actions.AbstractPublishUIActionDelegate
     * #getOutputPath()
     */
    @Override
    protected String getOutputPath(IPublisherContext context)
    {
        // A null path means the dialog was canceled, and it is passed back unchanged so the caller
        // can tell a cancel from a chosen folder.
        String outputPath = displayDialog(context);
        if (outputPath != null)
        {
            File outDir = new File(outputPath);
            if (!outDir.exists())
            {
                // mkdir creates only the last folder of the path and its result is not checked, so
                // a folder that could not be made is left to the writability check below.
                outDir.mkdir();
            }
            if (!FileUtility.canWrite(outputPath))
            {
                // The exception carries an empty message, so callers can tell this case apart only
                // by its type.
                throw new AccessControlException(""); //$NON-NLS-1$
            }
        }
        return outputPath;
    }

    /**
     * Returns the chosen directory, or null on cancel. On any other return code it also rewrites
     * the stylesheet, and an IOException there is only logged, so the path is still returned.
     */
    private String displayDialog(IPublisherContext context)
    {
        String result = null;

        WebPublishDialog dialog =
            new WebPublishDialog(getWorkbenchPart().getSite().getShell(), context);
        int errorCode = dialog.open();
        if (errorCode == Window.CANCEL)
        {
            // the user canceled
            result = null;
        }
        else
        {
            result = dialog.getDirectoryPath();
            List xslFunctions = dialog.getTypesSectionFunctions();
            List xslFiles = dialog.getXSLFilesForProcessing();

            XSLAbstractContentGenerator generator = new XSLAbstractContentGenerator();
            String xslFileContent = generator.generate(xslFunctions, xslFiles);
            // Holds the bare file name until the full path is known, so the error log names
            // something even if the plugin path lookups fail first.
            String xslFilePath = ABSTRACT_CONTENT_XSL;
            try
            {
                String pluginPath = UML2PublishPlugin.getInstance().getPluginOSPath();
                String pluginResourcesPath = pluginPath + File.separator + RESOURCES;
                String pluginStatePath =
                    UML2PublishPlugin.getInstance().getStateLocation().toFile().toString();
                String pluginStateResourcesPath =
                    pluginStatePath + File.separator + RESOURCES;

                // clean up the old resources
                FileUtility.removeFolder(pluginStateResourcesPath);
                // copy the resources folder and its content
                FileUtility.createDir(pluginStateResourcesPath);
                // The generated stylesheet is written only after this copy. If the copy came later
                // and the plugin resources held a file at the same path, that file would replace
                // the generated one.
                FileUtility.copyFolder(pluginResourcesPath, pluginStateResourcesPath);
                
                // For example, with a state location S the path becomes
                // S/resources/uml2content/AbstractContent.xsl.
                xslFilePath = pluginStateResourcesPath
                    + File.separator + UML2CONTENT
                    + File.separator + ABSTRACT_CONTENT_XSL;
                // write the new abstractContent.xsl into plugin state
                // location/resources folder
                FileWriter fw = new FileWriter(xslFilePath);
                fw.write(xslFileContent);
                fw.flush();
                fw.close();
            }
            catch (IOException e)
            {
                // The failure is logged and not rethrown, so getOutputPath still receives the
                // directory and publishing goes on.
                Log.error(UML2PublishPlugin.getInstance(), IStatus.ERROR, "Error writing to \""//$NON-NLS-1$
                    + xslFilePath + "\"", e); //$NON-NLS-1$
            }
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.xtools.publish.ui.internal.actions.AbstractPublishUIActionDelegate
     * #getMode()
     */
    @Override
    protected PublishMode getMode()
    {
        PublishMode mode = PublishMode.WEB;
        if (SPLIT_XML_MODE)
        {
            mode = PublishMode.WEB_PERPACKAGE;
        }
        return mode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.xtools.publish.ui.internal.actions.AbstractPublishUIActionDelegate
     * #getDebugOption()
     */
    @Override
    protected String getDebugOption()
    {
        return PublishUIDebugOptions.WEBPUBLISH;
    }
}
