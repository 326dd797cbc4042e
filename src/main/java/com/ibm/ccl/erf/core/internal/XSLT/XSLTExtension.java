/*
 * Turns an XSL-FO file into a PDF with the FOP Driver, and deletes a temporary directory of
 * intermediate files, through two public static methods. createPDF first checks the FO input and
 * removes any old PDF, then loads the FOP user configuration through loadFOPConfigFile, runs the
 * renderer, and restores the global Batik XML parser class name afterwards. Rendering failures are
 * traced and rethrown wrapped by PublishRuntimeException. A bad input or an output that cannot be
 * replaced raises IllegalArgumentException; the output case also shows an error dialog and sets
 * the abort state. The constants at the end choose which FOP branch runs.
 */
package com.ibm.ccl.erf.core.internal.XSLT;

import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.PublishErrorHandling;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.utils.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Options;
import org.apache.fop.image.FopImageFactory;
import org.apache.fop.messaging.MessageHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.InputSource;

/**
 * Implements Xalan extension functions
 * 
 */
public class XSLTExtension {

    /**
     * Create a PDF from the FO file.
     * @param foFileName the name of the FO file to transform to PDF.
     * @param pdfFileName the name of the PDF file to be generated. 
     * @param foUserConfigFile the base directory of the FOP user configuration file.
     */
    public static void createPDF( String foFileName, String pdfFileName, String foUserConfigFile ) {

        // Both paths are traced before any checks, so a failed run can be matched to its inputs.
        com.ibm.ccl.erf.core.utils.Trace.trace( PublishCorePlugin.getInstance(),
                                                PublishDebugOptions.XSL_TRANSFORM,
                                                "XSLTExtension extension createPDF called with a FO file name of '" + foFileName +
                                                    "' and a PDF file name of '" + pdfFileName + "'." );

        File foFile = new File( foFileName );
        File pdfFile = new File( pdfFileName );
        // The FO file must be an existing, readable regular file; a directory or missing path goes
        // to the final else and raises IllegalArgumentException without touching the PDF path.
        if ( foFile.exists() && foFile.isFile() && foFile.canRead() ) {
            // An old PDF is removed so the output is fresh; if it exists but is not writable it
            // stays, and the next check sends control to the error dialog branch.
            if ( pdfFile.exists() && pdfFile.canWrite() ) {
                pdfFile.delete();
            }
            
            // True only when there was no PDF or the delete succeeded; a PDF that could not be
            // deleted is reported by the else branch instead of being overwritten.
            if ( !pdfFile.exists() ) {
            
                OutputStream out = null;
                InputStream in = null;
                // The Batik parser class name is global state; it is saved here so the finally
                // block can put it back whatever changes during rendering.
                final String parserClassName = XMLResourceDescriptor.getXMLParserClassName();
                try {
                    
                    // _fopVersion is a constant fixed to FOP_0_20_5, so only the first case does
                    // work; the FOP_92Beta label has no body.
                    switch ( _fopVersion ) {
                    
                    case FOP_0_20_5:
                    	// Applies resources/reports/userconfig.xml under foUserConfigFile before
                    	// the driver is built; the returned File is not used here, and a missing
                    	// file is only traced.
                    	loadFOPConfigFile( foUserConfigFile );
                        // Clears FOP's static image cache so images from an earlier run are not
                        // reused for this document.
                        FopImageFactory.resetCache();
                        Driver driver = new Driver();
                        // One debug-level console logger serves both the driver and FOP's static
                        // message handler.
                        ConsoleLogger logger = new ConsoleLogger( ConsoleLogger.LEVEL_DEBUG);
                        driver.setLogger(logger);
                        MessageHandler.setScreenLogger(logger);
                        // Renderer, output stream and input source must all be set before run(),
                        // which reads the FO stream and writes the PDF to out.
                        driver.setRenderer(Driver.RENDER_PDF);
    
                        out = new FileOutputStream( pdfFile );
                        driver.setOutputStream( out );
    
                        in = new FileInputStream( foFile );
                        driver.setInputSource ( new InputSource( in ));
    
                        driver.run();
                    
                    case FOP_92Beta:
                    }
                    
                        
                } catch (Throwable e) {
                    // Any Throwable from configuration or rendering, Errors included, is traced
                    // and rethrown wrapped by PublishRuntimeException, so callers see a single
                    // runtime exception type.
                    com.ibm.ccl.erf.core.utils.Trace.trace( PublishCorePlugin.getInstance(),
                                                            PublishDebugOptions.EXCEPTIONS_THROWING,
                                                            e.getMessage() );
                    PublishRuntimeException.throwWrappedException(e);
                } finally {
                    // Restore the XML parser class name that was in effect before the transformation.
                    XMLResourceDescriptor.setXMLParserClassName( parserClassName );
                    
                    // An IOException from closing is traced and rethrown wrapped; being thrown
                    // from finally, it replaces any exception already leaving the try block.
                    try {
                        if ( out != null ) {
                            out.close();
                        }
                        if ( in != null ) {
                            in.close(); // close the resources - do not assume the close operation will clean up in the event of an exception in Driver.run().
                        }
                    } catch( IOException e1 ) {
                        com.ibm.ccl.erf.core.utils.Trace.trace( PublishCorePlugin.getInstance(),
                                                                PublishDebugOptions.EXCEPTIONS_THROWING,
                                                                e1.getMessage() );
                        PublishRuntimeException.throwWrappedException(e1);
                    }
                }
            } else {
                // The localized message names the PDF that could not be replaced, binding
                // CREATE_PDF_OUTPUT_FAILURE with pdfFileName.
                final String[] args = new String[] { pdfFileName };
                final String format = Messages.CREATE_PDF_OUTPUT_FAILURE;
                final String message = NLS.bind( format, args );

                Display display = Display.getDefault();
                // syncExec runs the dialog on the UI thread and blocks this thread until it
                // returns, so the abort state and exception follow only after the dialog is
                // dismissed.
                display.syncExec( new Runnable() {

                    @Override
                    public void run() {
                        // A new Shell on the current display is the dialog's parent.
                        Shell shell = new Shell( Display.getCurrent() );
                        final String title = Messages.PUBLISH_PDF_ERROR_DIALOG_TITLE;
                        MessageDialog.openError( shell, title, message );
                    }
                });
                
                // Publishing is marked aborted before the throw, so PublishErrorHandling reflects
                // the failure even if the exception is caught higher up.
                PublishErrorHandling.setState( PublishErrorHandling.ABORT );
                
                com.ibm.ccl.erf.core.utils.Trace.trace( PublishCorePlugin.getInstance(),
                                                        PublishDebugOptions.EXCEPTIONS_THROWING,
                                                        message );
                throw new IllegalArgumentException( message );
            }
        } else {
            // For a bad input the message comes from CREATE_PDF_INPUT_FAILURE and the FO path; it
            // is traced and thrown, and no dialog is shown.
            final String[] args = new String[] { foFileName };
            final String format = Messages.CREATE_PDF_INPUT_FAILURE;
            final String message = NLS.bind( format, args );
            com.ibm.ccl.erf.core.utils.Trace.trace( PublishCorePlugin.getInstance(),
                                                    PublishDebugOptions.EXCEPTIONS_THROWING,
                                                    message );
            throw new IllegalArgumentException( message );
        }
        
    } // createPDF
    
    /**
     * Loads a user configuration file for org.apache.fop.apps.Options
     * @param cfgFOPath the base directory containing resources/reports/userconfig.xml
     * @return the user configuration file, or null if it cannot be read.
     * @throws FOPException
     */
    private static File loadFOPConfigFile( String cfgFOPath ) throws FOPException {
    	File result = null;
    	// Built with the platform separator, so "/opt/erf" gives
    	// "/opt/erf/resources/reports/userconfig.xml" on Unix.
    	String thePath = cfgFOPath + File.separator + "resources" + File.separator + "reports" + File.separator + "userconfig.xml";
    	
		File userConfigFile = new File( thePath );
		if ( userConfigFile.exists() && userConfigFile.isFile() && userConfigFile.canRead() ) {
			// The Options instance is created only for its constructor's effect and is not stored.
			new Options(userConfigFile);
			result = userConfigFile;
		} else {
			// A missing or unreadable config is not fatal: it is traced and null is returned.
			String error = "FOP config file(" + thePath + ") does not exist, is not a file or cannot be read.";
			Trace.trace( PublishCorePlugin.getInstance(),
					PublishDebugOptions.EXCEPTIONS_THROWING,
					error );
		}
		
		return result;
    }
    
    /**
     * Deletes the files in the given temporary directory and then the directory itself.
     * @param dirPath the path of the temporary directory
     */
    public static void cleanUpTemporaryDir( String dirPath ) {
        Trace.trace( PublishCorePlugin.getInstance(),
                     PublishDebugOptions.XSL_TRANSFORM,
                     "XSLTExtension extension cleanUpTemporaryDir called with temp directory path of '" + dirPath + "'." );
        
        // A path that is not a directory, including one that does not exist, is rejected before
        // anything is deleted.
        File tempDir = new File ( dirPath );
        if ( !tempDir.isDirectory() ) {
            String error = "XSLTExtension.cleanUpTemporaryDir: passed in path ("+ dirPath +") is not a directory.";
            Trace.trace( PublishCorePlugin.getInstance(),
                         PublishDebugOptions.EXCEPTIONS_THROWING,
                         error );
            throw new IllegalArgumentException( error );
        } else {
            // A directory that cannot be written is rejected, since its entries could not be
            // removed.
            if ( tempDir.exists() && !tempDir.canWrite() ) {
                String error = "XSLTExtension.cleanUpTemporaryDir: The temporary directory ("+ dirPath +") cannot be deleted.";
                Trace.trace( PublishCorePlugin.getInstance(),
                            PublishDebugOptions.EXCEPTIONS_THROWING,
                            error );
                throw new IllegalArgumentException( error );
            } else {
                // Only direct children are removed, and the results of delete() are not checked,
                // so an entry that cannot be removed stays and the directory stays with it.
                File intermediateFiles[] = tempDir.listFiles();
                for ( int i = 0; i < intermediateFiles.length; i++ ) {
                    Trace.trace( PublishCorePlugin.getInstance(),
                                 PublishDebugOptions.XSL_TRANSFORM,
                                 "Deleting intermediate file '" + intermediateFiles[i].getName() + "'." );
                    intermediateFiles[i].delete();
                }
                tempDir.delete();
            }
        }
    }

    /** apache-fop-0.20.5 */
    private static final int FOP_0_20_5 = 205;
    /** apache-fop-serializer-0.92beta */
    private static final int FOP_92Beta = 92;
    /** FOP version in use */
    private static final int _fopVersion = FOP_0_20_5;
    
} // XSLTExtension
