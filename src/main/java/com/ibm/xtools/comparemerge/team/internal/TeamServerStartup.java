package com.ibm.xtools.comparemerge.team.internal;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

public class TeamServerStartup implements IStartup {
	
	private Thread poller = new Thread(new TeamServerSharedDataPoller(), "Compare Merge Port Change Poller") {
		{
			setPriority(Thread.MIN_PRIORITY);
		}
	};

	public TeamServerStartup() {
	}

	/*
	 * Create and start the server when Eclipse starts up.
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	@Override
	public void earlyStartup() {
		CompareMergeTeamPlugin.getDefault().dbg("ERLYSTRT", "Call startServer");
		CompareMergeTeamPlugin.getDefault().startServer();
		CompareMergeTeamPlugin.getDefault().dbg("ERLYSTRT", "Start poller");
		poller.start();
		
		boolean warnForNewAutoLaunch = true;
		
		CompareMergeTeamPlugin.getDefault().dbg("ERLYSTRT", "Load shared data");
		TeamServerSharedData tssd = new TeamServerSharedData();
		String promptOption = tssd.getAutoLaunchProperty("AutoLaunchWarnBehavior", "Always_warn");
		
		if( !tssd.autoLaunchFileExists() || !tssd.validateExistingAutoLaunchConfiguration()
				|| "No_warn_always_yes".equals(promptOption) ) {
			
			//we store the shared data as we now (re)activate for the first time and force
			//use of this active instance as the auto launch instance
			tssd.useCurrentInstanceForAutoLaunch();
			tssd.storeAutoLaunchSharedData();
			warnForNewAutoLaunch = false;

		} 
		
		if( System.getProperty("suppress_pop_ups") != null) {
			//in silent mode, we care only about checking for existence of clearcase
			warnForNewAutoLaunch = false;
		} else if( !"Always_warn".equals(promptOption) ) {
			
			warnForNewAutoLaunch = false;
			
		}
		

		CompareMergeTeamPlugin.getDefault().dbg("ERLYSTRT", "check for clearcase");
		boolean workbenchRunning = PlatformUI.isWorkbenchRunning();
		if (warnForNewAutoLaunch && workbenchRunning ) {
			if (ClearCaseExistenceCheck.isClearcaseInstalled()) {
				// run the check in a separate, non-blocking thread
				Thread t = new Thread(CompareMergeTeamPlugin.getDefault(), "ClearCase Install Check"); 
				t.start();
			}
		}
		CompareMergeTeamPlugin.getDefault().dbg("ERLYSTRT", "DONE");

	}
}
