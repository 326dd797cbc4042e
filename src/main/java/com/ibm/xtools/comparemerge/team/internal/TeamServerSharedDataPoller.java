/*
 * Every 60 seconds, compares the running server's active port range with the currently defined
 * one; a changed range moves the server to it, otherwise a server with no open socket tries to
 * bind a free port.
 */
package com.ibm.xtools.comparemerge.team.internal;

public class TeamServerSharedDataPoller implements Runnable {

	@Override
	public void run() {
		while(true) {
			try {
				Thread.sleep(60000);
			} catch( InterruptedException e ) {;}
			portRangeHasChanged();
		}

	}
	
	private boolean portRangeHasChanged() {
		
		TeamServer ts = CompareMergeTeamPlugin.getDefault().getServer();
		if( ts != null ) {
			int[] active = ts.getActivePortRange();
			int defined[] = TeamServer.getPortRange();
			if( (defined[0] != active[0]) || (defined[1] != active[1]) ) {
				TeamServerDebug.getTeamServerDebugInstance().debug("POLLER", "Port range has changed");
				ts.portRangeChanged(defined[0], defined[1] );
				return true;
			} else if( !ts.serverRunning()) {
				ts.findFreeServerPort();
			}
		}
		return false;
	}
}
