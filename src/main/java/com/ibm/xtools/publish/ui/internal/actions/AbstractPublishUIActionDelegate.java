/*
 * Base for workbench actions that publish the selected elements and turn every failure into a
 * logged, displayed error. doRun returns early when nothing is selected, asks the subclass for an
 * output path (null cancels), and passes elements, mode and context to PublishUIDelegate.
 * Exceptions thrown during publishing go to the handle overloads. Each overload builds a
 * MultiStatus through a createStatusFor variant, which picks a user-facing top message and
 * attaches the technical message and any root cause as children. Subclasses supply the publish
 * mode, the trace option and the output path.
 */
package com.ibm.xtools.publish.ui.internal.actions;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.PublisherContext;
import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.utils.PublishTimming;
import com.ibm.xtools.publish.ui.internal.PublishUIDebugOptions;
import com.ibm.xtools.publish.ui.internal.PublishUIDelegate;
import com.ibm.xtools.publish.ui.internal.PublishUIPlugin;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.common.ui.action.AbstractActionDelegate;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.xml.sax.SAXException;

public abstract class AbstractPublishUIActionDelegate
	extends AbstractActionDelegate
{

	protected static PublishTimming timmingHelper = null;
	
	
	
	/**
	 * Builds a two-level status: the top entry carries the user-facing message, and one child
	 * holds the exception's own message and the exception, so the error dialog can show it under
	 * details. e must not be null because its message is read directly.
	 */
	protected MultiStatus createStatusWithVisibleMessage(String topMsg, Exception e) {

		topMsg = removeEOLChars(topMsg);
		MultiStatus status = new MultiStatus(PublishUIPlugin.getPluginId(), IStatus.ERROR, topMsg, null);
		
		String msg = removeEOLChars(e.getMessage());
		IStatus mainErrorStatus = new Status(IStatus.ERROR, PublishUIPlugin.getPluginId(), IStatus.ERROR, msg, e);
		
		status.merge(mainErrorStatus);
		return status;
	}
	
	protected void doRun(IProgressMonitor progressMonitor) {

		Trace.entering(
			PublishUIPlugin.getInstance(),
			PublishUIDebugOptions.METHODS_ENTERING,
			this.getClass(),
			"doRun");	//$NON-NLS-1$

		try {
			Trace.trace(
				PublishUIPlugin.getInstance(),
				getDebugOption(),
			"Processing the selection [" + String.valueOf(System.currentTimeMillis())	//$NON-NLS-1$
					+ "]");	//$NON-NLS-1$

			// With an empty selection the method returns without a message, and the exit trace
			// below is skipped.
			if( !hasElementsToPublish() ) {
				return;
			}

			List elements = getSelectedElements();
			
			// Ask for publish path and advanced settings:
			Trace.trace(
				PublishUIPlugin.getInstance(),
				getDebugOption(),
				"Ask for publish path [" + String.valueOf(System.currentTimeMillis()) + "]");	//$NON-NLS-1$ //$NON-NLS-2$
			IPublisherContext context = getPublishContext();

		
			String outputPath = getOutputPath(context);
			// A null path is how getOutputPath signals that the user cancelled, so nothing is
			// published.
			if( outputPath == null ) {
				return;
			}

			Trace.trace(
				PublishUIPlugin.getInstance(),
				getDebugOption(),
				"Publishing to path '" + outputPath + "' with the settings: '" + context.toString() + "' ["	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ String.valueOf(System.currentTimeMillis()) + "]");	//$NON-NLS-1$
			PublishUIDelegate.doPublish(
				progressMonitor,
				getMode(),
				elements,
				context);

			Trace.trace(
				PublishUIPlugin.getInstance(),
				getDebugOption(),
				"Selection published [" + String.valueOf(System.currentTimeMillis()) + "]");	//$NON-NLS-1$ //$NON-NLS-2$
		} catch( PublishRuntimeException e) {
			handle(e);
		} catch (SWTException e ) {
			// Errors raised on the UI thread come wrapped in SWTException, so the wrapped cause is
			// checked first to route it to the right handler.
			if( e.throwable instanceof PublishRuntimeException ) {
				handle((PublishRuntimeException) e.throwable);
			} else if ( e.throwable instanceof OperationCanceledException ) {
				// A fresh OperationCanceledException is thrown so cancellation reaches the caller
				// instead of showing an error dialog.
				throw new OperationCanceledException();
			} else {
				// The cast selects the handle(Exception) overload, which opens the dialog at once,
				// instead of the asynchronous RuntimeException one.
				handle((Exception) e);
			}
		} catch( RuntimeException e) {
			handle(e);
		} catch( Exception e) {
			handle(e);
		} 

		Trace.exiting(
			PublishUIPlugin.getInstance(),
			PublishUIDebugOptions.METHODS_EXITING,
			this.getClass(),
			"doRun");	//$NON-NLS-1$
	}

	/**
	 * Walks the nested exception chain looking for the first TransformerException that has a
	 * locator, meaning it knows the stylesheet position of the error. TransformerExceptions
	 * without a locator and SAXExceptions are followed through getException; any other type ends
	 * the search. Returns null when the chain ends or is cut off before a located exception is
	 * found.
	 */
	protected TransformerException getRootCauseException(
			TransformerException e) {
		TransformerException rootCauseException = null;
		Throwable curNestedException = e;
		while( curNestedException != null  && rootCauseException == null) {
			if( curNestedException instanceof TransformerException ) {
				TransformerException te = (TransformerException)curNestedException;
				if( te.getLocator() != null ) {
					rootCauseException = te;
					break;
				} else {
					curNestedException = te.getException();
				}
			} else if( curNestedException instanceof SAXException ) {
				SAXException se = (SAXException)curNestedException;
				curNestedException = se.getException();				
			} else {
				// unexpected exception type in the chain, stop searching
				Trace.trace(PublishUIPlugin.getInstance(), getDebugOption(), "PUBLISH ERROR: Unable to process exception to find location information." + //$NON-NLS-1$
					"  Found exception of type '" + curNestedException.getClass().getName() + "' in the exception containment chain."); //$NON-NLS-1$ //$NON-NLS-2$
				curNestedException = null;
			}
			
		}
		return rootCauseException;
	}
	
	protected void handle(TransformerException e) {
		Trace.catching(
			PublishUIPlugin.getInstance(),
			PublishUIDebugOptions.EXCEPTIONS_CATCHING,
			this.getClass(),
			"handle (TransformerException)",	//$NON-NLS-1$
			e);
		IStatus status = createStatusFor(e);
		Log.log(PublishUIPlugin.getInstance(), status);
		String label = Messages.PUB_TITLE;
		ErrorDialog.openError(getWorkbenchPart().getSite().getShell(), label, null, status);
	}

	protected void handle(PublishRuntimeException jre) {
		MultiStatus status = null;
		Throwable cause = jre.getCause();
		// An InterruptedException cause means the user cancelled, so no status is logged or shown.
		if (cause instanceof InterruptedException) {
			//user cancelled the publishing
			return;
		} 
		if (cause instanceof PublishRuntimeException) {
			// Recursion unwraps nested PublishRuntimeExceptions, so only the innermost one is
			// logged and shown, never a second dialog for the outer one.
			handle((PublishRuntimeException)cause);
			Trace.catching(
					PublishUIPlugin.getInstance(),
					PublishUIDebugOptions.EXCEPTIONS_CATCHING,
					this.getClass(),
					"handling double wrapped (PublishRuntimeException) - rethowing code should only wrap once", //$NON-NLS-1$
					 cause);
			 return;
		}
		// Picks the status builder by the cause's type; a null cause, or one that is not an
		// Exception such as an Error, falls to the generic message built from the wrapper itself.
		if (cause instanceof TransformerException) {
			status =  createStatusFor((TransformerException)cause);
		} else if (cause instanceof RuntimeException) {
			status =  createStatusFor((RuntimeException)cause);
		} else if (cause instanceof Exception) {
			status =  createStatusFor((Exception)cause);
		} else {
			String customerErrorMessage = Messages.UNIDENTIFIED_PUB_ERROR;
			status =  createStatusWithVisibleMessage(customerErrorMessage,jre);
		}
		Trace.catching(
				PublishUIPlugin.getInstance(),
				PublishUIDebugOptions.EXCEPTIONS_CATCHING,
				this.getClass(),
				"handle (PublishRuntimeException)",	//$NON-NLS-1$
				jre);
		IStatus rootCauseStatus = jre.getStatus();
		// A status attached to the exception is merged in as a further child so its details appear
		// in the same dialog.
		if (rootCauseStatus != null)
			status.merge(rootCauseStatus);
		Log.log(PublishUIPlugin.getInstance(), status);
		String label = Messages.PUB_TITLE;
		ErrorDialog.openError(getWorkbenchPart().getSite().getShell(), label, null, status);
	}
	
	protected void handle(RuntimeException re) {
		Trace.catching(PublishUIPlugin.getInstance(),
				PublishUIDebugOptions.EXCEPTIONS_CATCHING, this.getClass(),
				"handle (RuntimeException)", //$NON-NLS-1$
				re);
		final IStatus status = createStatusFor(re);

		Log.log(PublishUIPlugin.getInstance(), status);

		Display display = PlatformUI.getWorkbench().getDisplay();

		// asyncExec queues the dialog on the UI thread, so this handler can be called from a
		// non-UI thread; it returns before the dialog opens and uses the active window's shell
		// rather than the part's.
		display.asyncExec(new Runnable() {
			public void run() {
				// handle the error
				String label = Messages.PUB_TITLE;
				ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
						label, null, status);
			}
		});
	}

	protected void handle(Exception e) {
		Trace.catching(
			PublishUIPlugin.getInstance(),
			PublishUIDebugOptions.EXCEPTIONS_CATCHING,
			this.getClass(),
			"handle (Exception)",	//$NON-NLS-1$
			e);
		IStatus status = createStatusFor(e);
		Log.log(PublishUIPlugin.getInstance(), status);
		String label = Messages.PUB_TITLE;
		ErrorDialog.openError(getWorkbenchPart().getSite().getShell(), label, null, status);
	}

	private String removeEOLChars(String msg) {
		if (msg == null) {
			return null;
		}
		// Only CR LF pairs are replaced, e.g. "a\r\nb" becomes "a b"; a lone "\n" or "\r" stays.
		String result = msg.replaceAll('\r' + "\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
		return result;
	}

	private MultiStatus createStatusFor(RuntimeException e) {
		String customerErrorMessage = Messages.UNIDENTIFIED_PUB_ERROR;		
		MultiStatus localStatus;
		//if the cause (or the exception itself) is an access or file-not-found problem, show the
		// write-protected message rather than the technical one; the cause's message is merged below
		Throwable cause = e.getCause();
		// With no cause the exception itself is tested, so a RuntimeException such as
		// AccessControlException thrown directly still gets the write-protected message.
		Throwable fileIOException = cause == null ? e : cause;
		if (fileIOException instanceof AccessControlException || 
				fileIOException instanceof FileNotFoundException ||
				(fileIOException instanceof SWTException && ((SWTException)fileIOException).throwable instanceof FileNotFoundException )){
			customerErrorMessage = Messages.WRITE_ONLY_ERROR;
		}

		customerErrorMessage = removeEOLChars(customerErrorMessage);
		localStatus = createStatusWithVisibleMessage(customerErrorMessage, e);

		//take care of parent Throwable if exists
		if (cause != null && cause.getMessage() != null) {
			String msg = removeEOLChars(cause.getMessage());
			IStatus rootCauseStatus = new Status(IStatus.ERROR, PublishUIPlugin.getPluginId(), IStatus.ERROR, msg, cause);
			localStatus.merge(rootCauseStatus);
		}
		return localStatus;	
	}
	
	private MultiStatus createStatusFor(Exception e) {
		String msg;
		// Only an IOException whose message begins with "Access is denied" is shown as a
		// write-protected location; every other exception gets the generic message.
		if( e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith("Access is denied")) { //$NON-NLS-1$
			msg = Messages.WRITE_ONLY_ERROR;
		} 
		else {
			msg = Messages.UNIDENTIFIED_PUB_ERROR;
		}
		msg = removeEOLChars(msg);
		MultiStatus status = createStatusWithVisibleMessage(msg, e);
		return status;
	}
	
	private MultiStatus createStatusFor(TransformerException e) {
		MultiStatus status;
		String msg;
		String topMsg = Messages.INTERNAL_XSLT_ERROR;
		
		// The first child holds the outer exception's message; a located root cause, when found,
		// adds a second child whose text includes the stylesheet position.
		status = createStatusWithVisibleMessage(topMsg, e);
		
		TransformerException rootCause = getRootCauseException(e);
		if (rootCause != null) {
			msg =  removeEOLChars(rootCause.getMessageAndLocation());
			IStatus rootCauseStatus = new Status(IStatus.ERROR, PublishUIPlugin.getPluginId(), IStatus.ERROR, msg, rootCause);
			status.merge(rootCauseStatus);
		}
		
		return status;
	}
	
	/**
	 * Returns the whole structured selection as a list; doRun passes it to the publisher
	 * unfiltered.
	 */
	protected List getSelectedElements() {
		List elements = getStructuredSelection().toList();
		return elements;
	}

	protected boolean hasElementsToPublish() {
		return !getSelectedElements().isEmpty();
	}

	protected IPublisherContext getPublishContext() {
		// Default context uses the default diagram image format; subclasses override this to
		// supply other settings.
		IPublisherContext context = new PublisherContext(ImageFileFormat.getDefaultImageFormat());
		return context;
	}

	/**
	 * Passed unchanged to PublishUIDelegate.doPublish to choose the publish mode.
	 */
	protected abstract PublishMode getMode();
	
	/**
	 * Debug option under which this action's progress and error traces are written.
	 */
	protected abstract String getDebugOption();

	/**
	 * May return null to cancel publishing; the context it receives is the one later passed to the
	 * publisher.
	 */
	protected abstract String getOutputPath(IPublisherContext context);

	
}
