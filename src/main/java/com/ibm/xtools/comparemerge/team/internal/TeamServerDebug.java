package com.ibm.xtools.comparemerge.team.internal;

import java.util.Date;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Poor man's scheme for logging server events.
 */
public class TeamServerDebug {
	
	public static boolean isdebugging = false;
	private static TeamServerDebug INSTANCE;
	
	public static TeamServerDebug getTeamServerDebugInstance() {
		if( INSTANCE == null ) {
			INSTANCE = new TeamServerDebug();
		}
		return INSTANCE;
	}
	
	private TeamServerDebug() {
		
	}

	/**
	 * Writes a formatted string to the output log.
	 * 
	 * @param format
	 *            Format string.
	 * @param args
	 *            Format arguments.
	 */
	public void debug(String application, String format, Object... args) {
		if (!isdebugging) 
			return;
		debug( application, String.format(format, args));
	}
	
	public void debug(String application, String s) {
		if (!isdebugging) 
			return;
		long tid = Thread.currentThread().getId();
		int portid = 0;
		
		String out = ""; //$NON-NLS-1$
		
		CompareMergeTeamPlugin plugin = CompareMergeTeamPlugin.getDefault();
		if( plugin != null ) {
			TeamServer server = plugin.getServer();
			if( server != null )
				portid = server.getPort();
			String fmt = "%-8s T%-6d Prt%-5d [%s] %s\n"; //$NON-NLS-1$
			out = String.format(fmt, application, tid, portid, 
					new Date().toString(), s );
			// Log the output to the plug-in log
			log( out );
		}
	}

	/**
	 * Writes a message to the plug-in log.
	 * 
	 * @param msg
	 *            Message.
	 */
	private void log(String msg) {
		log(msg, null);
	}

	/** The plug-in log. */
	private static ILog log = null;

	/**
	 * Writes message to the log.
	 * 
	 * @param msg
	 *            Message.
	 * @param exc
	 *            Exception.
	 */
	private void log(String msg, Exception exc) {
		if (log == null) {
			// Get the owning bundle.
			Bundle bundle = Platform.getBundle("com.ibm.xtools.comparemerge.team"); //$NON-NLS-1$
			if (bundle != null) {
				// Get the plug-in log.
				log = Platform.getLog(bundle);
			}
		}
		if (log != null) {
			log.log(new Status(IStatus.INFO, "TeamServer", IStatus.OK, msg, exc)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns true if the system property is set to anything other than
	 * "false" (ignoring case), false otherwise.
	 */
	public boolean getBooleanSystemProperty(String propertyName) {
		String dpp = System.getProperty(propertyName);
		if (dpp == null) {
			return false;
		}

		if( dpp.equalsIgnoreCase(Boolean.FALSE.toString()))
			return false;
		else
			return true;
	}

	/**
	 * Get integer value from a property, returning defaultValue if the
	 * property does not exist or is not an integer.
	 */
	public static int getIntProperty(final String prop, final int defaultValue) {
		if (prop == null)
			return defaultValue;
		String value = System.getProperty(prop);
		
		if( value != null ) {
			int nIntvalue;
			try {
				nIntvalue = Integer.parseInt(value);
				return nIntvalue;
				
			} catch (NumberFormatException e){
				//value is not a valid integer: fall through for return
				}
		}
		return defaultValue;
	}

}
