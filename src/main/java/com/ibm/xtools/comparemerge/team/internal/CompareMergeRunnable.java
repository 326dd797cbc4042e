package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.xtools.comparemerge.core.internal.utils.Log;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

public class CompareMergeRunnable implements IApplication,
                                             IExecutableExtension, Runnable {
	private static final String WORKBENCH_ID = "org.eclipse.ui.ide.workbench"; // $NON-NLS-1$
    
    private static final long ONE_SECOND = 1000;  // millisecs
    private static final long DEFAULT_SHUTDOWN_TIME = 60 * ONE_SECOND;  // millisecs
    private boolean fShowWorkBench;
    private Thread timerThread;
    private Object result = EXIT_OK;   
    private long shutdownTime = DEFAULT_SHUTDOWN_TIME;
    private PrintStream traceStream;
    private boolean pumpMessage = true;
    private Display display;
    private IApplicationContext applicationContext;

	private void println(String msg){
		if(traceStream != null)
	      traceStream.println(msg);
	}

    /**
     * Instructs the headless application to start up the workbench and waits
     * until a workbench window is open or the wait loop ends.
     */
    public boolean startupWorkbench(PrintStream trace) {
    	   traceStream = trace;
        println("Begin startupWorkbench"); //$NON-NLS-1$

        if (PlatformUI.isWorkbenchRunning()) // workbench is already running, just return true
            return true;
        
        // wakeup headless thread and ask it to run the workbench
        println("wakeup headless thread and ask it to run the workbench."); //$NON-NLS-1$
        fShowWorkBench = true;
        display.syncExec(new Runnable() {
            @Override
            public void run() {
                pumpMessage = false; // force message pump exit
            }
        });

        // wait until the workbench is up and running - or 100 seconds 
        println("Loop and wait until workbench is up and running"); //$NON-NLS-1$
        for (int i=0; i< 100; i++) {
            try {
                if (PlatformUI.isWorkbenchRunning()) {
                    IWorkbench workbench = PlatformUI.getWorkbench();
                    if (workbench != null && workbench.getWorkbenchWindowCount() > 0) {
                        break;  // wait is over
                    }
                }
                println("wait loop " + i); //$NON-NLS-1$
                Thread.sleep(ONE_SECOND); 
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        println("End of wait loop."); //$NON-NLS-1$

        CompareMergeTeamPlugin.setPlatformRunnable(null);
        return PlatformUI.isWorkbenchRunning(); // return true if worbench is running
    }
    /**
     * Create the application and run the workbench
     */
    private Object createAndRunWorkbench(Object args) throws Exception {
    	Object resultObject = null;
    	try{
    		TeamServerDebug.getTeamServerDebugInstance().debug("WORKBNCH", "Execute createAndRunWorkbench()");  //$NON-NLS-1$//$NON-NLS-2$
		//1. first attempt to find and start the Eclipse workbench that way.
		// Find the config element for org.eclipse.ui.ide.workbench
		IExtension appExt = Platform.getExtensionRegistry().getExtension(
				Platform.PI_RUNTIME, Platform.PT_APPLICATIONS,
				WORKBENCH_ID);
		println("appExt = " + appExt); //$NON-NLS-1$
		if (appExt != null) {
			IConfigurationElement[] configs = appExt
					.getConfigurationElements();
			println("appExt = " + appExt.toString() + " configuration element count = " + configs.length); //$NON-NLS-1$//$NON-NLS-2$
			if (configs.length > 0) {
				// There will only be one, regardless of args
				IConfigurationElement config = configs[0];
				Object obj = config.createExecutableExtension("run"); // $NON-NLS-1$
				if (obj instanceof IApplication) {
					TeamServerDebug.getTeamServerDebugInstance().debug("WORKBNCH", "Found IApplication, starting: " + ((IApplication)obj).getClass().toString()); //$NON-NLS-1$ //$NON-NLS-2$
					return ((IApplication) obj).start(applicationContext);
				} else {
					// obj must be a Runnable in order for extension point
					// processing to guarantee executable-ness
					TeamServerDebug.getTeamServerDebugInstance().debug("WORKBNCH", "Did not find IApplication, starting through reflection: " + obj.getClass().toString()); //$NON-NLS-1$ //$NON-NLS-2$
					Method method;
					method = obj.getClass().getMethod("run", Object.class);
					return method.invoke(obj, applicationContext);
				}
			}
		}
		
    		// Fallback when the IDE workbench application is not available
			WorkbenchAdvisor workbenchAdvisor = new WorkbenchAdvisor() {
			    public String getInitialWindowPerspectiveId() {
			        return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$ 
			    }
			};
			int result = PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), workbenchAdvisor);
			return result;
    	}
		catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(traceStream);
			Log.error(CompareMergeTeamPlugin.getDefault(), IStatus.ERROR, e
					.toString(), e);
			}
    	return resultObject;
    }
  
    public Object run(String[] args) throws Exception {   	
        TeamServerDebug.getTeamServerDebugInstance().debug("RUNOBJ", "CompareMergeRunnable app starting with args: " +  args); //$NON-NLS-1$ //$NON-NLS-2$
        display = Display.getDefault();
        CompareMergeTeamPlugin.setPlatformRunnable(this);
        
        startTimerThread();  // start the Headless Application Timer
        
        // Message pump
        while( pumpMessage ) {
            try
            {
                if(!display.readAndDispatch())
                    display.sleep();
            } catch (Throwable t)
            {
                if (traceStream != null) {
                    t.printStackTrace(traceStream );
                }
            }
        }
        TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "Exited message pump");  //$NON-NLS-1$//$NON-NLS-2$
        
        if (fShowWorkBench) {
            // start up the Workbench
            TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "Creating workbench");  //$NON-NLS-1$//$NON-NLS-2$
            
            // clear the clipboard contents before disposing the display
			if (File.separatorChar == '/') {  // only on Unix
				try{
	            	Clipboard cb = new Clipboard(display);
	            	cb.setContents(new Object[]{""},new Transfer[]{TextTransfer.getInstance()});
	            	cb.dispose();
	            } 
	            catch (Exception e)  {
	            }
			}
			
			display = null;
			Display.getDefault().dispose();
            result = createAndRunWorkbench(args);
        }
        else {
            println("Exiting Headless mode.");
            TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "Leaving headless mode");  //$NON-NLS-1$//$NON-NLS-2$
		display = null;
		Display.getDefault().dispose();
        }
        
       return result;
    }
    
    /**
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(IConfigurationElement,
	 *      String, Object)
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
	}
	    
    public void startTimerThread() {
        if (PlatformUI.isWorkbenchRunning())  // no timer thread if workbench is running
            return;
        
        synchronized (this) {
            if (timerThread != null) {
                timerThread.interrupt();
            }
            timerThread = new Thread(this, "Compare Merge Server life timer"); //$NON-NLS-1$
            timerThread.start();
        }            
    }
    
    public void stopTimerThread() {
        if (PlatformUI.isWorkbenchRunning())  // no timer thread if workbench is running
            return;
        
        synchronized (this) {
            if (timerThread != null) {
                timerThread.interrupt();
                timerThread = null;
            }
        }
    }
    
    void terminate() {
        Display d = display;
        if (d != null && !d.isDisposed()) {
            d.asyncExec(new Runnable() {
            	@Override
            	public void run() {
                    TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "Stopping message pump");  //$NON-NLS-1$//$NON-NLS-2$
                    pumpMessage = false;
                }
            });
        }
    }
    
    /*
     *  Our timer thread routine 
     *  that shuts us down if the Headless Eclipse application does not do a create workbench
     *  in the give time frame
     */
    @Override
    public void run() {
    	
        // Thread has been awakened
        System.out.println("CompareMergeRunnable timer thread starting"); //$NON-NLS-1$
        TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "Starting TIMER thread.");  //$NON-NLS-1$//$NON-NLS-2$
        
        // get/calc the shutdown time
        String timeout = System.getProperty("HeadlessIdleTimeout", "60");  // get timeout in seconds with default of 60 secs  //$NON-NLS-1$//$NON-NLS-2$
        try {
        	shutdownTime = Integer.parseInt(timeout) * ONE_SECOND;
        }
        catch (NumberFormatException e) {
            shutdownTime = DEFAULT_SHUTDOWN_TIME;
        }
        
        // delay until  the timer expires
        try {
            TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "sleeping for " + shutdownTime + "ms");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
            Thread.sleep(shutdownTime);    // wait here until timer expires

            TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "TIMER expired.");  //$NON-NLS-1$//$NON-NLS-2$

            boolean terminateHeadless = false;
            synchronized (this) {
                if (timerThread == Thread.currentThread()) {
                    pumpMessage = false;       // have message pump exit
                    timerThread = null;
                    terminateHeadless = true;
                }
            }
            
            // If the timer thread has not been stopped, terminate the Headless app
            if (terminateHeadless) {
                terminate();
            }
            
        } catch (InterruptedException e) {
            TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "TIMER interrupted by stop method");  //$NON-NLS-1$//$NON-NLS-2$
        }
    }

	
	@Override
	public Object start(IApplicationContext context) throws Exception {
		if (context == null) {
			TeamServerDebug.getTeamServerDebugInstance().debug("RUNNABLE", "Runnable.start() passed null context!");  //$NON-NLS-1$//$NON-NLS-2$
		}
		applicationContext = context;
		String[] args = (String[])context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		return run(args == null ? new String[0] : args);
	}
	
	public void stop() {
	}
}
