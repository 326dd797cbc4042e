package com.ibm.xtools.publish.ui.internal;

import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.publish.ui.internal.l10n.Messages;
import com.ibm.xtools.publish.uml2.internal.StartPublisher;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Main Publish UI delegate.
 * 
 */
public class PublishUIDelegate
{

	public static void doPublish(IProgressMonitor progressMonitor, PublishMode mode, List elemToPublish, IPublisherContext context)
	{
		Object o = context.getPropertyValue("ANT_MODE"); //$NON-NLS-1$
		Boolean bAntMode = new Boolean(false);
		if (o != null)
		{
			bAntMode = (Boolean)o;
		}
		if (bAntMode.booleanValue())
		{
			PublishUIDelegate.doPublishAntMode(progressMonitor, mode, elemToPublish, context);
		}
		else
		{
			PublishUIDelegate.doPublish(mode, elemToPublish, context);
		}
	}

	/**
	 * Creates the publisher and calls it.
	 * 
	 * @param mode
	 *            the publishing mode
	 * @param elemToPublish
	 *            the elements to publish
	 * @param context
	 *            the publishing context
	 */
	static void callPublisher(PublishMode mode, List elemToPublish, IPublisherContext context)
	{
		StartPublisher publisher = null;
		try
		{

			publisher = new StartPublisher(mode);
			publisher.publish(mode, elemToPublish, context);
		}
		catch (Exception e)
		{
			Trace.catching(PublishUIPlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING, PublishUIDelegate.class, e.getMessage(), e);
			PublishUIPlugin.logException(Messages.PUBLISHER_STARTUP_FAILURE, null, PublishUIStatusCodes.PUBLISHER_STARTUP_FAILURE, e);
		}
	}

	/**
	 * Perform the publish action in Ant mode.
	 * 
	 * @param monitor
	 *            the <code>IProgressMonitor</code> if publish is run using by the Publish Dialog
	 * @param mode
	 *            the <code>PublishMode</code>
	 * @param elemToPublish
	 *            the elements to publish
	 * @param context
	 *            the <code>IPublisherContext</code>
	 */
	public static void doPublishAntMode(IProgressMonitor monitor, PublishMode mode, List elemToPublish, IPublisherContext context)
	{
		context.setPropertyValue("PROGRESS_MONITOR", monitor); //$NON-NLS-1$
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Display display = shell.getDisplay();
		if (display != null)
		{
			context.setPropertyValue("DISPLAY", display); //$NON-NLS-1$
		}
		context.setPropertyValue("contentDir", "content/"); //$NON-NLS-1$ //$NON-NLS-2$
		PublishUIDelegate.callPublisher(mode, elemToPublish, context);
	}

	/**
	 * @param mode
	 * @param elemToPublish
	 *            Objects that are to be published.
	 * @param context
	 *            The input context.
	 */
	public static void doPublish(final PublishMode mode, final List elemToPublish, final IPublisherContext context)
	{
		assert elemToPublish != null;
		assert context != null;

		/**
		 * Operation to perform the publish.
		 */
		IRunnableWithProgress operationProcess = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor)
			{
				try
				{
					context.setPropertyValue("PROGRESS_MONITOR", monitor); //$NON-NLS-1$

					monitor.beginTask(Messages.START_PUBLISHING, IProgressMonitor.UNKNOWN);

					// Use the UML2 model's editing domain.
					try
					{
						UMLModeler.getEditingDomain().runExclusive(new Runnable()
						{
							public void run()
							{
								if (elemToPublish.isEmpty())
								{
									Object modelURI = context.getPropertyValue("model_element_uri"); //$NON-NLS-1$
									// if there's no selection and the ModelURI is set in the
									// PublisherContext, then it's time to publish the model
									// registered in the location
									if (modelURI instanceof String)
									{
										URI uri = URI.createURI((String)modelURI);
										if (uri != null)
										{
											EObject eObject = UMLModeler.getEditingDomain().getResourceSet().getEObject(uri, true);
											if (eObject != null)
											{
												elemToPublish.add(eObject);
											}
										}
									}
								}
								if (!elemToPublish.isEmpty())
									PublishUIDelegate.callPublisher(mode, elemToPublish, context);
							}
						});
					}
					catch (InterruptedException e)
					{
						PublishUIPlugin.logException(e.getMessage(), PublishUIStatusCodes.PUBLISHER_STARTUP_FAILURE, e);
					}

				}
				finally
				{
					monitor.done();
				}
			}
		};

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Display display = shell.getDisplay();
		if (display != null)
		{
			context.setPropertyValue("DISPLAY", display); //$NON-NLS-1$
		}
		context.setPropertyValue("contentDir", "content/"); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			new ProgressMonitorDialog(shell).run(true, true, operationProcess);
		}
		catch (InvocationTargetException e)
		{
			Trace.catching(PublishUIPlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING, PublishUIDelegate.class, e.getMessage(), e);

			PublishCorePlugin.logException(com.ibm.ccl.erf.core.internal.l10n.Messages.GENERAL_PUBLISHER_FAILURE, null, 12, e);
		}
		catch (InterruptedException e)
		{
			Trace.catching(PublishUIPlugin.getInstance(), PublishDebugOptions.EXCEPTIONS_CATCHING, PublishUIDelegate.class, e.getMessage(), e);
			PublishRuntimeException.throwWrappedException(e);
		}
	}

	public static void doPublishUIJOB(final PublishMode mode, final List elemToPublish, final IPublisherContext context)
	{
		assert elemToPublish != null;
		assert context != null;

		/**
		 * Operation to perform the publish.
		 */
		UIJob operationProcess = new UIJob("some text") //$NON-NLS-1$
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				try
				{
					context.setPropertyValue("PROGRESS_MONITOR", monitor); //$NON-NLS-1$

					monitor.beginTask(Messages.START_PUBLISHING, IProgressMonitor.UNKNOWN);

					PublishUIDelegate.callPublisher(mode, elemToPublish, context);

				}
				finally
				{
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Display display = shell.getDisplay();
		if (display != null)
		{
			context.setPropertyValue("DISPLAY", display); //$NON-NLS-1$
		}
		context.setPropertyValue("contentDir", "content/"); //$NON-NLS-1$ //$NON-NLS-2$
		// Run the job in its own progress group
		IProgressMonitor monitor = Job.getJobManager().createProgressGroup();
		operationProcess.setProgressGroup(monitor, IProgressMonitor.UNKNOWN);
		operationProcess.setPriority(Job.LONG);
		operationProcess.schedule();
	}
}
