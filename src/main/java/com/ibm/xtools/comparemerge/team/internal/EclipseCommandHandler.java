/*
 * Runs a command named on a command line inside the running Eclipse platform and reports its
 * numeric result over an HttpConnection. The target class comes from the "-pluginid=" and
 * "-mainclass=" arguments, is loaded from that bundle and is then cached. execute either calls the
 * class's static main(String[]) with the remaining arguments or, when there is no such method,
 * instantiates the class as an IPlatformRunnable or Runnable; it then writes the status and closes
 * the connection. handleQueryInfo only writes whether such a target can be run, and leaves the
 * connection open.
 */
package com.ibm.xtools.comparemerge.team.internal;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class EclipseCommandHandler {
    private static String	   TARGET_PLUGIN_ID	 = "-pluginid=";

    private static String	   MAIN_CLASS	     = "-mainclass=";

    private static String	   HEADLESS_FLAG	 = "-headless";

    private static final int	SUCCESS	         = 0;

    private static final int	FAIL	         = 1;

    /**
     * Capability that handleQueryInfo writes when the target has a main method or is runnable;
     * IGNORE_ME is written otherwise.
     */
    private static int	     PICK_ME	     	     = 8;

    private static int	     IGNORE_ME	     	 = 0;

    private HttpConnection	 connection;

    private String[]	     cmdLine;

    private Class	         targetClass;

    public EclipseCommandHandler(HttpConnection connection, String[] cmdLine) {
        this.connection = connection;
        this.cmdLine = cmdLine;
    }

    /**
     * Option prefixes are matched case-insensitively, and the class is loaded as soon as both
     * options are seen, so later arguments are not scanned. Example: "-PluginId=a.b" yields "a.b"
     * because the substring skips the 10-character prefix. A missing bundle or a failed load
     * leaves the cache null, so the next call scans and tries again.
     */
    protected Class getMainClass() {
        if (targetClass == null) {
            String mainClass = null;
            String pluginId = null;
            for (int i = 0; i < cmdLine.length; i++) {
                if (cmdLine[i].toLowerCase().startsWith(TARGET_PLUGIN_ID.toLowerCase())) {
                    pluginId = cmdLine[i].substring(TARGET_PLUGIN_ID.length());
                } else if (cmdLine[i].toLowerCase().startsWith(MAIN_CLASS.toLowerCase())) {
                    mainClass = cmdLine[i].substring(MAIN_CLASS.length());
                }
                if (pluginId != null && mainClass != null) {
                    try {
                        Bundle bundle = Platform.getBundle(pluginId);
                        if (bundle != null) {
                            targetClass = bundle.loadClass(mainClass);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
            }
        }

        return targetClass;
    }

    /**
     * The finally block writes the status before closing, so the client receives FAIL (1) even
     * when the command throws.
     */
    public void execute() {
        int status = FAIL;
        try {
            status = executeEclipseCommand();
        } catch (Exception ex) {
            ex.printStackTrace();
            status = FAIL;
        } finally {
            connection.write(status);
            connection.close();
        }
    }

    protected int executeEclipseCommand()
        throws Exception {

        boolean showWorkbench = true;

        for (int i = 0; i < cmdLine.length; i++) {
            if (cmdLine[i].equalsIgnoreCase(HEADLESS_FLAG)) {
                showWorkbench = false;
                break;
            }
        }

        // A workbench is started only when "-headless" is absent and no workbench is running yet;
        // if it cannot be started, the command ends with FAIL.
        if (showWorkbench && !PlatformUI.isWorkbenchRunning()) {
            CompareMergeRunnable runnable = CompareMergeTeamPlugin.getDefault().getPlatformRunnable();
            if (runnable == null) {
                return FAIL;
            }
            if (!runnable.startupWorkbench(null)) {
                return FAIL;
            }
        }

        Class[] parameterTypes = { String[].class };

        // getDeclaredMethod finds only a method declared by the target class itself, not an
        // inherited one.
        Method method = getMethod("main", parameterTypes);

        if (method != null) {
            ArrayList list = new ArrayList();

            for (int i = 0; i < cmdLine.length; i++) {
                String cmd = cmdLine[i].toLowerCase();
                String prop = TARGET_PLUGIN_ID;

                // The prefixes are already lower case, so comparing them with the lowered argument
                // is case-insensitive. Each option becomes a system property named by its prefix
                // without the trailing '='; for "-mainClass=Foo", the property "-mainclass" is set
                // to "Foo". Only arguments that are none of the three options reach main.
                if (cmd.startsWith(prop)) {
                    String value = cmdLine[i].substring(prop.length());
                    prop = prop.substring(0, prop.length() - 1);
                    System.setProperty(prop, value);
                } else {
                    prop = MAIN_CLASS;
                    if (cmd.startsWith(prop)) {
                        String value = cmdLine[i].substring(prop.length());
                        prop = prop.substring(0, prop.length() - 1);
                        System.setProperty(prop, value);
                    } else if (cmd.equals(HEADLESS_FLAG)) {
                        System.setProperty(HEADLESS_FLAG, Boolean.TRUE.toString());
                    } else {
                        list.add(cmdLine[i]);
                    }
                }
            }

            String[] args = new String[list.size()];
            list.toArray(args);

            // Wrapping the array in an Object[] passes it as main's single argument; the null
            // receiver means main must be static.
            Object[] params = { args };

            method.invoke(null, params);
            return SUCCESS;
        }

        // Reached only when there is no main method; the runnable receives the full command line,
        // options included, and a non-Integer result falls through to FAIL.
        if (targetClass != null) {
            Object targetObject = targetClass.newInstance();
            if (targetObject instanceof IPlatformRunnable) {
                Object ret = ((IPlatformRunnable) targetObject).run(cmdLine);
                if (ret instanceof Integer) {
                    return ((Integer) ret).intValue();
                }
            } else if (targetObject instanceof Runnable) {
                ((Runnable) targetObject).run();
                return SUCCESS;
            }
        }

        return FAIL;
    }

    public void handleQueryInfo() {
        int capability = IGNORE_ME;

        Class[] parameterTypes = { String[].class };

        Method method = getMethod("main", parameterTypes);

        if (method != null) {
            capability = PICK_ME;
        }

        Class mainClass = getMainClass();
        if (mainClass != null) {
            try {
                // The target's constructor runs here only to test the instance's type; the object
                // is then discarded.
                Object obj = mainClass.newInstance();
                if (obj instanceof IPlatformRunnable || obj instanceof Runnable) {
                    capability = PICK_ME;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        connection.write(capability);
    }

    protected Method getMethod(String methodName, Class[] parameterTypes) {
        Class mainClass = getMainClass();
        if (mainClass != null) {
            try {
                // Any lookup failure, such as a missing method, is reported as null.
                return mainClass.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception ex) {
                return null;
            }
        } else {
            return null;
        }
    }
}
