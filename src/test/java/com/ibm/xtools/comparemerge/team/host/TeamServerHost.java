package com.ibm.xtools.comparemerge.team.host;

import org.eclipse.swt.widgets.Display;

import com.ibm.xtools.comparemerge.team.internal.CompareMergeRunnable;
import com.ibm.xtools.comparemerge.team.internal.CompareMergeTeamPlugin;

/**
 * The modeling tool's part for the team server, and no more: it creates the plug-in object on the
 * UI thread's display and starts the team server, as the tool does at start-up, then runs the
 * plug-in's headless application (CompareMergeRunnable), whose UI thread carries out the
 * compare/merge jobs. It ends when CMTool sends -shutdown (the server exits), when a client
 * terminates the headless application, or after HeadlessIdleTimeout seconds without a client.
 * <p>
 * {@code java -cp "target/test-classes:target/classes:target/lib/*" -DCMSERVER_START_PORT=lo -DCMSERVER_END_PORT=hi
 * com.ibm.xtools.comparemerge.team.host.TeamServerHost}
 */
public class TeamServerHost {

	public static void main(String[] args) throws Exception {
		Display.getDefault(); // the UI thread
		CompareMergeTeamPlugin plugin = new CompareMergeTeamPlugin();
		plugin.startServer();
		System.out.println("Team server on port " + plugin.getServer().getPort()); //$NON-NLS-1$
		new CompareMergeRunnable().run(args);
		plugin.stopServer();
		System.exit(0);
	}
}
