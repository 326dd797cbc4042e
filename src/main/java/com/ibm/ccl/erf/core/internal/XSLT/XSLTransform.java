/*
 * Wraps a JAXP Transformer built from an XSL stylesheet and applies it to XML sources or files
 * with a set of named parameters. Callers get an instance from a newTransform factory, which
 * builds the transformer either from the inherited xslTemplate or from a fresh TransformerFactory,
 * then add parameters with setStylesheetParam and call runTransformation. Each run checks the
 * cancel hook, switches the thread's context class loader to the plugin's loader for its duration,
 * pushes all stored parameters, installs a logging error listener and transforms.
 * TransformerExceptions are logged, not thrown, and once the output file is open the file variant
 * lets only cancellation propagate.
 */
package com.ibm.ccl.erf.core.internal.XSLT;

import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.l10n.Messages;
import com.ibm.ccl.erf.core.internal.utils.Log;
import com.ibm.ccl.erf.core.utils.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;

public class XSLTransform extends XSLTransformImpl
{
    /**
	 * get a new TR transform obj.
	 * @param xslSource -- the source form of the XSL stylesheet
	 * @param bCleanCache
	 * @return the new transform
	 * @throws TransformerConfigurationException
	 */
    public static XSLTransform newTransform(Source xslSource, boolean bCleanCache, ICancelTransform cancel) 
    				throws TransformerConfigurationException
    {
	    // Delegates straight to the private constructor with the source as given.
	    return (new XSLTransform(xslSource, bCleanCache, cancel));
    }

	/**
	 * get a new TR transform obj.
	 * @param xslFileString -- the file system path of the XSL file
	 * @param bCleanCache
	 * @return the new transform
	 * @throws TransformerConfigurationException
	 */
    public static XSLTransform newTransform(String xslFileString, boolean bCleanCache, ICancelTransform cancel) 
    		throws TransformerConfigurationException 
    {
        // Only null is rejected here; whether the path exists is not checked.
        if (xslFileString == null) {
            throw new IllegalArgumentException("empty XSL file path passed to newTransform");
        }

        System.out.println("New transformation is based on XSL file: "+xslFileString);

    	File xslFile = new File(xslFileString);
    	
    	// Turn the file system path of the XSL into an ASCII URI.
    	java.lang.String uriString =  xslFile.toURI().toASCIIString();
    	// The path becomes an ASCII URI system ID, so relative imports resolve against the
    	// stylesheet's directory; "C:\x\a b.xsl" becomes "file:/C:/x/a%20b.xsl".
    	StreamSource ss = new StreamSource(uriString);
        if (ss == null) {
        	System.out.println("Unable to create StreamSource off the : "+xslFile);
        }

	    return (new XSLTransform(ss, bCleanCache, cancel));
    }

    /**
	 * CONSTRUCTOR
     * XSL Transformer set up = your in-memory version of the XSL
     * used to transform some XML doc into another outputform. The transformer
     * comes from the cached template, or from a new factory if bCleanCache is false.
	 * @param xslSource
	 * @param bCleanCache
	 * @param cancel
	 * @throws TransformerConfigurationException
	 */
    private XSLTransform(Source xslSource, boolean bCleanCache, ICancelTransform cancel) 
    			throws TransformerConfigurationException
    {
        // The superclass gets the stylesheet before this constructor reads the inherited
        // xslTemplate.
        super(xslSource);

        // With bCleanCache true the transformer comes from xslTemplate; otherwise a new factory
        // compiles xslSource again on each construction.
        if (bCleanCache) {
            m_transformer = xslTemplate.newTransformer();
        } else {
            TransformerFactory t = TransformerFactory.newInstance();
            m_transformer = t.newTransformer(xslSource); 
        }
		// Wraps the transformer's existing listener in a TraceErrorListner; runTransformation
		// later replaces it with its own listener.
		m_transformer.setErrorListener(new TraceErrorListner(m_transformer.getErrorListener()));
		// A null cancel hook means the run can never be cancelled.
		m_cancel = cancel;
    }


    public static final boolean IS_CACHE_ON = true;

    /**
	 * Pass param=value into the XSLT.
	 * @param key
	 * @param val
	 */
	public void setStylesheetParam(String key, String val) {
		// A Hashtable keeps only the last value per key, and a null key or value throws
		// NullPointerException.
		m_parameters.put(key, val);
	}

	/**
	 * runTransformation - take the xmlSource and transform over to the outputTarget
	 */
	@Override
	public void runTransformation(Source xmlSource, Result outputTarget) {

        if (xmlSource == null || outputTarget == null)
            throw new IllegalArgumentException("NULL arguments passed to runTransformation");

        // Cancellation is checked only once, before the transform starts; a cancel during the
        // transform is not seen here.
        if (m_cancel != null && m_cancel.isCanceled())
            throw new OperationCanceledException();

        Thread curThread = Thread.currentThread();
        ClassLoader previousClassLoader = curThread.getContextClassLoader();
        // Classes the XSLT processor loads by name are looked up through the plugin's loader; the
        // finally block restores the caller's loader even on return or exception.
        curThread.setContextClassLoader(PublishCorePlugin.getInstance().getClass().getClassLoader());
        
        try {

            // Every stored parameter is pushed on each run, so values persist across runs on the
            // same instance until they are overwritten.
            Enumeration keys = m_parameters.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object val = m_parameters.get(key);

                Trace.trace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_TRANSFORM, key+"="+val);

                // The String cast holds because setStylesheetParam only stores String keys.
                m_transformer.setParameter(((String)key), val);
            }
            Trace.trace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_TRANSFORM, "\n");


            // Replaces the constructor's TraceErrorListner; error and fatalError log without
            // rethrowing, leaving the processor to decide whether to continue, and warnings go
            // only to trace.
            m_transformer.setErrorListener(new ErrorListener() {

                public void error(TransformerException exception) throws TransformerException {
                    String message = "XSLT Error: " + exception.getMessage();

                    Log.error(PublishCorePlugin.getInstance(), IStatus.ERROR, message, exception);
                    Trace.trace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_MESSAGE, message);
                }

                public void fatalError(TransformerException exception) throws TransformerException {
                    String message = "XSLT Fatal Error: " + exception.getMessage();

                    Log.error(PublishCorePlugin.getInstance(), IStatus.ERROR, message, exception);
                    Trace.trace(PublishCorePlugin.getInstance(), PublishDebugOptions.XSL_MESSAGE, message);
                }

                public void warning(TransformerException exception) throws TransformerException {
                    Trace.trace(PublishCorePlugin.getInstance(),
                                PublishDebugOptions.XSL_MESSAGE,
                                "XSLT Warning: " + exception.getMessageAndLocation());
                }
            });

            // and finally - transform!
            m_transformer.transform(xmlSource, outputTarget);
        } catch (TransformerException tfe) {
            // The TransformerException is traced, logged with the localized failure message and
            // swallowed, so callers see a normal return.
            Trace.catching(PublishCorePlugin.getInstance(),
                           PublishDebugOptions.EXCEPTIONS_CATCHING,
                           XSLTransform.class,
                           tfe.getMessage(),
                           tfe);
            
            String message = Messages.XSLT_TRANSFORMATION_FAILURE2;
            PublishCorePlugin.logException(message,
                                            null,
                                            5,
                                            tfe);
            // Returning from the catch still runs finally, so the class loader is restored.
            return;
        } finally {
            curThread.setContextClassLoader(previousClassLoader);
        }
	}


	/**
	 * Opens the output file, letting FileNotFoundException propagate if it cannot be created, and
	 * delegates to the Source/Result overload.
	 */
	@Override
	public void runTransformation(String xmlFile, String outputFile) throws FileNotFoundException {

        if (xmlFile == null ||  outputFile == null) {
            throw new IllegalArgumentException("empty file name(s) passed to runTransformation");
        }

        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

        if(fileOutputStream != null) {
            try {
                StreamResult outputTarget = new StreamResult(fileOutputStream);
                runTransformation(new StreamSource(xmlFile), outputTarget);
            } catch (OperationCanceledException oce) {
                // Cancellation is rethrown so the caller can stop; any other exception, such as a
                // runtime error from the processor, is logged and not rethrown.
                throw oce;
            } catch (Exception e) {
                Log.error(PublishCorePlugin.getInstance(), IStatus.ERROR, e.getMessage(), e);
            } finally {
                // The stream is closed in every case so the output file handle is released; a
                // close failure is only logged.
                try {
                    fileOutputStream.close();
                } catch (IOException ioe) {
                    Log.error(PublishCorePlugin.getInstance(), IStatus.ERROR, ioe.getMessage(), ioe);
                }
            }
        }
	}

	/**
	 * Set once in the constructor and reused for every run on this instance.
	 */
	private Transformer m_transformer = null;
	
	private ICancelTransform m_cancel = null;
	
	/**
	 * Raw Hashtable filled by setStylesheetParam and read on each runTransformation.
	 */
	private Hashtable m_parameters = new Hashtable();
}
