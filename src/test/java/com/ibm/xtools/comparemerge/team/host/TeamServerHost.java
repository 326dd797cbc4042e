package com.ibm.xtools.comparemerge.team.host;

import org.eclipse.compare.CompareUI;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.xtools.comparemerge.team.internal.CompareMergeRunnable;
import com.ibm.xtools.comparemerge.team.internal.CompareMergeTeamPlugin;
import com.ibm.xtools.comparemerge.ui.internal.CompareMergeUIPlugin;

/**
 * The modeling tool's part for the team server, and no more: it creates the plug-in object on the
 * UI thread's display (through PluginHost: its bundle, its plugin.xml in the extension registry,
 * the workspace, and the compare/merge UI plug-in whose provider serves logical and closure merges)
 * and starts the team server, as the tool does at start-up (with the plug-in installed in the framework for
 * Platform.getBundle and a workbench that does not run, see {@link #workbench()}), then runs the
 * plug-in's headless application (CompareMergeRunnable), whose UI thread carries out the
 * compare/merge jobs. It ends when CMTool sends -shutdown (the server exits), when a client
 * terminates the headless application, or after HeadlessIdleTimeout seconds without a client.
 * <p>
 * {@code java -cp "target/test-classes:target/classes:target/lib/*" -DCMSERVER_START_PORT=lo -DCMSERVER_END_PORT=hi
 * com.ibm.xtools.comparemerge.team.host.TeamServerHost}
 */
public class TeamServerHost {

	public static void main(String[] args) throws Exception {
		// Called first so that this thread owns the display and becomes the UI thread for the
		// plug-ins created next.
		Display.getDefault(); // the UI thread
		PluginHost.workspace();
		CompareMergeTeamPlugin plugin = PluginHost.activator(CompareMergeTeamPlugin.class, "com.ibm.xtools.comparemerge.team"); //$NON-NLS-1$
		PluginHost.activator(CompareMergeUIPlugin.class, "com.ibm.xtools.comparemerge.ui"); //$NON-NLS-1$
		PluginHost.install("com.ibm.xtools.comparemerge.team"); //$NON-NLS-1$ for eclipsecommand's Platform.getBundle
		workbench();
		// The server must be started before its port is printed; the tests find the port by
		// parsing this exact line.
		plugin.startServer();
		System.out.println("Team server on port " + plugin.getServer().getPort()); //$NON-NLS-1$
		// Blocks until -shutdown, a TerminateHeadLess request, or the idle time-out.
		new CompareMergeRunnable().run(args);
		plugin.stopServer();
		// The tests expect exit value 0 in every one of these cases.
		System.exit(0);
	}

	/**
	 * The workbench as the team server's visual compare and merge ask it before it runs: no window
	 * (PluginHost.workbench), and the file image that its editor registry gives org.eclipse.compare
	 * (CompareUI.getImage), here compare's own resource image.
	 */
	public static void workbench() throws Exception {
		PluginHost.workbench(true);
		CompareUI.registerImageDescriptor("file", //$NON-NLS-1$
				ImageDescriptor.createFromURL(CompareUI.class.getResource("/icons/full/obj16/resource_obj.png"))); //$NON-NLS-1$
	}
}
