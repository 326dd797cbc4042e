/*
 * Static helpers that format messages with NLS and write errors and warnings to the log under this
 * plugin's instance. The overloads that take arguments format first and then pass the message to
 * the plain-message overloads.
 */
package com.ibm.ccl.erf.ui.services.internal;

import com.ibm.ccl.erf.core.internal.utils.Log;

import org.eclipse.osgi.util.NLS;

public class ServicesPluginUtil {

    public static String formatMessage(String id, String[] args)
    {
        // The id is used as the pattern itself: "Cannot open {0}" with {"a.rpt"} gives "Cannot
        // open a.rpt".
        String message = NLS.bind(id, args);
        return message;
    }
    
    public static void logException(String formatId, String[] args, int errCode, Exception e)
    {
    	String message = formatMessage(formatId, args);
    	logException(message,errCode,e);
    }
    
    public static void logException(String message, int errCode,Exception e)
    {
    	Log.error(ExtensionpointsPlugin.getDefault(),errCode, message, e);
    }
    
    public static void logWarning(String message, int errCode)
    {
    	Log.warning(ExtensionpointsPlugin.getDefault(), errCode, message);
    }
    
    public static void logWarning(String messageID, String[] args, int errCode)
    {
    	String message = formatMessage(messageID, args);
    	logWarning(message, errCode);
    }
}
