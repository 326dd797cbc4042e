/*
 * Ties the team server's lifetime to this plug-in's lifetime. Start brings the platform plug-in up
 * and then creates and starts one server; stop stops the server before the platform shuts the
 * plug-in down. The constructor stores the instance in a static field, and the static helpers
 * getPluginId, log and getCMToolLocation read it through getDefault. run waits a configurable
 * delay and then hands over to an auto launch check.
 */
package com.ibm.xtools.comparemerge.team.internal;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * 
 * Class to manage Eclipse lifecycle and start/stop the internal team server
 *
 */
public class CompareMergeTeamPlugin
    extends AbstractUIPlugin
    implements Runnable
{

    /**
     * reference to the one and only plugin instance
     */
    private static CompareMergeTeamPlugin	    plugin;

    /**
     * Shared across instances, set only through setPlatformRunnable and null until then.
     */
    private static CompareMergeRunnable		    runnable;

    /**
     * reference to the one and only team server
     */
    private TeamServer				                    teamServer;

    /**
     * The constructor.
     */
    public CompareMergeTeamPlugin() {
        super();
        plugin = this;
        // Debugging turns on when the DEBUGTEAMSERVER system property is present, whatever its
        // value.
        setDebugging(System.getProperty("DEBUGTEAMSERVER") != null);
    }

    public void dbg(String app, String msg) {
        TeamServerDebug.getTeamServerDebugInstance().debug(app, msg);
    }

    private void dbg(String app, String format, Object... args) {
        TeamServerDebug.getTeamServerDebugInstance().debug(app, format, args);
    }

    /**
     * Get the one and only instance of this class
     * 
     */
    public static CompareMergeTeamPlugin getDefault() {
        return plugin;
    }

    /**
     * Get the one and only workspace
     * 
     */
    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * Start the team server
     * 
     */
    public void startServer() {
        try {
            // The null check keeps repeated calls from creating a second server; because the field
            // is assigned before startService, a throw from startService leaves it set, so a later
            // call does not retry.
            if (teamServer == null) {
                dbg("STRTSRVR", "creating team server");
                teamServer = TeamServer.createTeamServer();
                dbg("STRTSRVR", "starting team server service");
                teamServer.startService();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stop the team server
     * 
     */
    public void stopServer() {
        if (teamServer != null) {
            dbg("STOPSRVR", "stopping team server service");
            teamServer.stopService();
            // Clearing the field lets a later startServer create a fresh server.
            teamServer = null;
        }
    }

    public static void setPlatformRunnable(CompareMergeRunnable runnablein) {
        runnable = runnablein;
    }

    public CompareMergeRunnable getPlatformRunnable() {
        return runnable;
    }

    public static String getPluginId() {
        return getDefault().getBundle().getSymbolicName();
    }

    public void start(BundleContext context)
        throws Exception {
        dbg("STRTPLGN", "starting CompareMergeTeamPlugin");
        // The platform start runs before the server start, so the bundle is active when the server
        // is created.
        super.start(context);
        startServer();
    }

    public void stop(BundleContext context)
        throws Exception {
        dbg("STOPPLGN", "stopping CompareMergeTeamPlugin");
        // The finally block makes the platform stop run even if stopping the server throws.
        try {
            stopServer();
        } finally {
            super.stop(context);
        }
    }

    public TeamServer getServer() {
        return getDefault().teamServer;
    }

    public void run() {
        dbg("RUNPLGN", "entering run() in CompareMergeTeamPlugin");
        long delayTime;
        try {
            // PopupDelay is read in seconds, with 12 as the default; for example, "5" gives 5000
            // ms, and a non-numeric value falls back to 12000 ms.
            String value = System.getProperty("PopupDelay", "12");
            delayTime = Long.parseLong(value) * 1000;
        } catch (NumberFormatException ex) {
            delayTime = 12000L;
        }
        try {
            // A zero or negative delay skips the sleep.
            if (delayTime > 0) {
                dbg("RUNPLGN", "delaying %d ms in run() in CompareMergeTeamPlugin", delayTime);
                Thread.sleep(delayTime);
            }
        } catch (InterruptedException ex) {
        }
        // An interrupted sleep ends the wait early, and the check below still runs.
        dbg("RUNPLGN", "calling auto launch startup check in CompareMergeTeamPlugin");
        TeamServerSharedData tssd = new TeamServerSharedData();
        tssd.autoLaunchStartupCheck();
    }

    public static void log(String msg) {
        log(msg, null);
    }

    public static void log(String msg, Throwable ex) {
        // Logs at INFO level with a fixed identifier string and code 0; ex may be null.
        getDefault().getLog().log(new Status(Status.INFO, "CompareMergeTeamPlugin", 0, msg, ex));
    }

    public static String getCMToolLocation() {
        // The bundle location string is returned when no utm directory is found or the bundle file
        // cannot be resolved.
        String urlStr = getDefault().getBundle().getLocation();
        try {
            File file = FileLocator.getBundleFile(getDefault().getBundle());
            // For a bundle packaged as a single file, the search starts from the folder that
            // contains it.
            if (file.isFile()) {
                file = file.getParentFile();
            }
            // Walks up through the ancestors, and the first one with a utm child wins; the
            // returned jar path is built without checking that the jar exists.
            while (file != null) {
                File tmp = new File(file, "utm");
                if (tmp.exists()) {
                    urlStr = new File(tmp, "cmcmdline.jar").getPath();
                    break;
                }
                file = file.getParentFile();
            }
        } catch (IOException ex) {
        }
        return urlStr;
    }
}
