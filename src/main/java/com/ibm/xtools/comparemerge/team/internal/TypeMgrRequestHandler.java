/*
 * Parses a compare or merge command that arrives through a Session, runs the matching
 * TeamServerOperation and reports the outcome back to that session. handleRequest checks for
 * -shutdownnow and for logical-model or closure modes first; those modes go to a proxy and finish
 * through operationCompleted. Other requests are split into contributors, labels, an output path
 * and properties, a workbench is started if a visual run needs one, and the operation is called. A
 * result either comes back at once from op.getResult() or later through the IResultListener
 * callback. taskCompleted hands the session off at most once.
 */
package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.icu.util.StringTokenizer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.bind.DatatypeConverter;

import org.eclipse.ui.PlatformUI;

public class TypeMgrRequestHandler implements IResultListener {
	/** Common commands */
	public static final String VISUAL_COMPARE = "visualcompare"; //$NON-NLS-1$
	public static final String VISUAL_MERGE = "visualmerge"; //$NON-NLS-1$
	public static final String SILENT_COMPARE = "silentcompare"; //$NON-NLS-1$
	public static final String SILENT_MERGE = "silentmerge"; //$NON-NLS-1$
	/**
	 * Records which of the four operations handleRequest chose; it stays Undefined until a command
	 * is parsed, and the compare branch near the end switches on it.
	 */
	public enum RequestKind {
		VisualCompare, VisualMerge, SilentMerge, SilentCompare, Undefined
	};

	/** Supported commands */
	public static final String[] COMMANDS = {VISUAL_MERGE, VISUAL_COMPARE, SILENT_MERGE, SILENT_COMPARE};
	public static final Integer SUCCESS = 0;
	public static final Integer FAIL = 1;
	public static final String NEW_LINE = "\n";
	public static final String SWITCH = "-"; //$NON-NLS-1$

	/** Used to identify the command and its parameters syntax */
	private boolean visualMode = true, mergeOperation = false, logicalOrClosureCompare = false;
	
	/** Operation parameters */
	private String mergePath;
	/**
	 * File paths in order: -base inserts at index 0 and plain lines append, so "-base b, l, r"
	 * gives [b, l, r].
	 */
	private ArrayList<String> contributors = new ArrayList<String>();
	/**
	 * Labels from -fname in arrival order, matched to contributors by the same index.
	 */
	private ArrayList<String> contributorLabels = new ArrayList<String>();
	private String fileExtension;
	/**
	 * True while an operation's result is still pending; volatile so isActive sees changes made on
	 * other threads.
	 */
	private volatile boolean waitingForResult;

	/**
	 * Set to null by taskCompleted once a reply has been scheduled, so no second reply can use it.
	 */
	private Session session;
	private PrintStream trace;

	/**
	 * Compared as a string against "9.2" to decide whether the session gets result details; set by
	 * a -CPPROTOCOL line or by the proxy.
	 */
	private String protocolVersion = "1.0"; //$NON-NLS-1$

	private Map<String, String> customProperties = new LinkedHashMap<String, String>();

	private RequestKind requestKind = RequestKind.Undefined;
	public TypeMgrRequestHandler(Session session) {
		super();
		this.session = session;
		trace = session.getTraceStream();
	}

	public boolean isActive() {
		return waitingForResult;
	}
	/**
	 * Trims and lowercases before matching, so " VisualMerge " is accepted; null is rejected.
	 */
	public static boolean isTypeMgrCommand(String cmd) {
		if (cmd == null)
			return false;
		else {
			// Remove any blanks, and always evaluate using lowercase.
			cmd = cmd.toLowerCase().trim();
			for (int i = 0; i < COMMANDS.length; i++) {
				if (cmd.equals(COMMANDS[i]))
					return true;
			} // for
		} // if
		return false;
	}

	/**
	 * Returns null outside the list, which lets a negative offset yield a null ancestor for a
	 * two-way run.
	 */
	private String getContributor(int index) {
		return (index >= 0 && index < contributors.size()) ? contributors.get(index) : null;
	}
	private String getContributorLabel(int index) {
		return (index >= 0 && index < contributorLabels.size()) ? contributorLabels.get(index) : null;
	}

	public void handleRequest(String cmd, String parms, Session session) {
		StringTokenizer parameters = new StringTokenizer(parms);
	   
	    // A -shutdownnow line exits the JVM whatever the command is.
	    if(isShutDownNow(parms)){
	    	shutdownnow(true);
	    	return;
	    }
		if ((VISUAL_COMPARE.equals(cmd)) || (SILENT_COMPARE.equals(cmd))) {
			// A compare carrying -logicalMerge or -closureMerge is rerouted to the merge of the
			// same visual or silent kind.
			logicalOrClosureCompare = isLogicalModelMergeMode(parms) || isClosureMergeMode(parms) ;
			if (logicalOrClosureCompare) {
				cmd = VISUAL_COMPARE.equals(cmd) ? VISUAL_MERGE : SILENT_MERGE;
			}
		}

		if (cmd.equals(VISUAL_MERGE)) {
			visualMode = true;
			mergeOperation = true;
			requestKind = RequestKind.VisualMerge;
			
			if (isLogicalModelMergeMode(parms)) {
				 if(isShutDownNow(parms)){
					 shutdownnow(true);
				 }else{
					 handleLogicalModelMergeRequest(parms, session);		    	
					    // Only an AUTOSHUTDOWN value of TRUE, in any case, exits after the merge;
					    // the session was already passed to taskCompleted by operationCompleted.
					    String autoshutdownprop = System.getProperty("AUTOSHUTDOWN", "FALSE");//$NON-NLS-1$//$NON-NLS-2$
					    boolean autoshutdown = autoshutdownprop.equalsIgnoreCase("TRUE");//$NON-NLS-1$
						if(autoshutdown) shutdownnow(false);
				 }
				return;
			}else if(isClosureMergeMode(parms)){
				if(!isShutDownNow(parms)){
					handleClosureMergeRequest(parms, session);
					
					String autoshutdownprop = System.getProperty("AUTOSHUTDOWN", "FALSE");//$NON-NLS-1$//$NON-NLS-2$
					boolean autoshutdown = autoshutdownprop.equalsIgnoreCase("TRUE");//$NON-NLS-1$
					if(autoshutdown) shutdownnow(false);
					return;
				}else{
					// shutdownnow exits the JVM, so the code after this call never runs.
					shutdownnow(true);
				}
			}else{
				TeamServerDebug.getTeamServerDebugInstance().debug("HREQUEST","Not logical or closure merge, visual merge it is"); //$NON-NLS-1$
				mergeOperation = true;
			}
		}else if (cmd.equals(VISUAL_COMPARE)) {
			visualMode = true;
			mergeOperation = false;
			requestKind = RequestKind.VisualCompare;
		}else if (cmd.equals(SILENT_MERGE)) {
			visualMode = false;
			mergeOperation = true;
			requestKind = RequestKind.SilentMerge;
			if (isLogicalModelMergeMode(parms)) {
				 if(isShutDownNow(parms)){
					 shutdownnow(true);
				 }else{
					handleLogicalModelMergeRequest(parms, session);	
					String autoshutdownprop = System.getProperty("AUTOSHUTDOWN", "FALSE");//$NON-NLS-1$//$NON-NLS-2$
					// Here any value other than FALSE exits, unlike the other branches, which need
					// TRUE; AUTOSHUTDOWN=yes exits only on this path.
					boolean autoshutdown = !autoshutdownprop.equalsIgnoreCase("FALSE");//$NON-NLS-1$
					if(autoshutdown) shutdownnow(false);
				 }
				return;
			}else if(isClosureMergeMode(parms)){
				if(isShutDownNow(parms)){
					shutdownnow(true);
				}else{
					handleClosureMergeRequest(parms, session);
					String autoshutdownprop = System.getProperty("AUTOSHUTDOWN", "FALSE");//$NON-NLS-1$//$NON-NLS-2$
					boolean autoshutdown = autoshutdownprop.equalsIgnoreCase("TRUE");//$NON-NLS-1$
					if(autoshutdown) shutdownnow(false);
				}
				return;
			}else{
				TeamServerDebug.getTeamServerDebugInstance().debug("HREQUEST","Not logical or closure merge, silent merge it is"); //$NON-NLS-1$
				mergeOperation = true;
			}			
		}else if (cmd.equals(SILENT_COMPARE)) {
			visualMode = false;
			mergeOperation = false;
			requestKind = RequestKind.SilentCompare;
		} else {
			// Unknown commands reply FAIL and close the session without parsing parameters.
			this.taskCompleted(FAIL, "Invalid Command " + cmd); //$NON-NLS-1$
			return;
		}
		
		// The first line may repeat the command name; it is skipped rather than taken as a
		// contributor.
		boolean firstToken = true;
		TeamServerDebug.getTeamServerDebugInstance().debug("HREQUEST","Performing a standard file by file merge");//$NON-NLS-1$
		while(parameters.hasMoreTokens()){
			// Passing "\n" makes newline the delimiter for this and every later call, so each line
			// is one token and may contain spaces.
			String token = parameters.nextToken("\n");//$NON-NLS-1$
			if (firstToken){
				firstToken = false;
				if (token.equalsIgnoreCase(cmd)) continue;
			}
			// -SP lines set JVM system properties, -CPPROTOCOL sets the protocol and other -CP
			// lines go to customProperties; for example, "-CPfoo=bar" stores foo to bar.
			String[] sysProp = decodeSystemProperty(token);
			if(sysProp != null) {
				if(token.startsWith("-SP")) { //$NON-NLS-1$
					System.setProperty(sysProp[0], sysProp[1]);
				} else if ("PROTOCOL".equals(sysProp[0])) { //$NON-NLS-1$
					protocolVersion = sysProp[1];
				} else {
					customProperties .put(sysProp[0], sysProp[1]);
				}
				continue;
			}
			// Check for switch
			if (token.startsWith(SWITCH)) {
				// A switch takes the next line as its value; with no line left, the request fails.
				if(!parameters.hasMoreElements()){
					this.taskCompleted(FAIL, "Parse command parameter error at token "+token); //$NON-NLS-1$
					return;
				}
				String data = parameters.nextToken();
				// The checks below ignore case anyway, so "-fileExtension" still matches after
				// lowercasing; a switch not listed has its value read and dropped.
				token = token.toLowerCase();
				if (token.equalsIgnoreCase("-base"))//$NON-NLS-1$
					contributors.add(0, data);
				else if (token.equalsIgnoreCase("-fname"))//$NON-NLS-1$
					contributorLabels.add(data);
				else if (token.equalsIgnoreCase("-out"))//$NON-NLS-1$
					mergePath = data;
				else if (token.equalsIgnoreCase("-fileExtension"))//$NON-NLS-1$
					fileExtension = data;
			} else {
				contributors.add(token);
			}
		} // while
		// Visual operations need a running workbench; a failed start replies FAIL, while a thrown
		// error is only traced and processing goes on.
		if (visualMode && !PlatformUI.isWorkbenchRunning()) {
			CompareMergeRunnable runnable = CompareMergeTeamPlugin.getDefault().getPlatformRunnable();
			TeamServerDebug.getTeamServerDebugInstance().debug("TMRQHDLR", "starting workbench for visual merge");
			trace.println("Try start visual workbench from Headless. runnable = " +runnable);//$NON-NLS-1$
			if (runnable != null) {
				try{
					if(!runnable.startupWorkbench(trace)) {
			    		trace.println("Workbench failed to start.");//$NON-NLS-1$
			    		taskCompleted(FAIL,"Failed to start Eclipse workbench from Headless mode.\n");//$NON-NLS-1$
			    		TeamServerDebug.getTeamServerDebugInstance().debug("TMRQHDLR", "workbench failed to start");
			    		return;
	
				    }
					TeamServerDebug.getTeamServerDebugInstance().debug("TMRQHDLR", "workbench started");
				    trace.println("Workbench started successful.\n");//$NON-NLS-1$ 
				}catch(Throwable e){ 
					trace.println(e.toString());
				}        	
			}
	   }
		
		// With [base, left, right] the offset stays 0; with two entries [left, right] it becomes
		// -1, so the ancestor is null and left and right read indexes 0 and 1.
		int offset = 0; // base contributor index for case of merge command
		// perform a 2-way compare without a base file
		if (contributors.size() == 2)
			offset = -1;

		String ancestorPath = getContributor(offset);
		String leftPath = getContributor(offset + 1);
		String rightPath = getContributor(offset + 2);
		String ancestorLabel = getContributorLabel(offset);
		String leftLabel = getContributorLabel(offset + 1);
		String rightLabel = getContributorLabel(offset + 2);
		// Labels use the same offset, so with two contributors the first -fname labels the left
		// side.
		String[] labels = { ancestorLabel, leftLabel, rightLabel };
		TeamServerOperation op = new TeamServerOperation(this, fileExtension);
		op.setProtocolVersion(protocolVersion);
		op.setProperties(customProperties);
		if (mergeOperation) {
			if (visualMode) {
				op.visualMerge(ancestorPath, leftPath, rightPath,
						mergePath, labels);
				// A null result means the operation is still running; operationCompleted delivers
				// it later, and waitingForResult marks that wait.
				Integer statusFlag = op.getResult();
				if (statusFlag != null)
					taskCompleted(statusFlag, op.getResultDesc());
				else
					waitingForResult = true;
			} else {
				op.silentMerge(ancestorPath, leftPath, rightPath,
						mergePath, labels);
				Integer statusFlag = op.getResult();
				if (statusFlag != null)
					taskCompleted(statusFlag, op.getResultDesc());
				else
					waitingForResult = true;
			}
		} else {
			if (requestKind == RequestKind.VisualCompare) {
				op.visualCompare(ancestorPath, leftPath, rightPath,
						labels);
				// From protocol "9.2" on, the handler waits for the real compare result; older
				// protocols reply SUCCESS at once.
				if (protocolVersion.compareTo("9.2") >= 0) {
					waitingForResult = true;
					Integer statusFlag = op.getResult();
					if (statusFlag != null)
						taskCompleted(statusFlag, op.getResultDesc());
					else
						waitingForResult = true;
				} else {
					taskCompleted(SUCCESS, op.getResultDesc());
				}
			} else if (requestKind == RequestKind.SilentCompare) {
				op.silentCompare(ancestorPath, leftPath, rightPath,
						labels);
				Integer statusFlag = op.getResult();
				if (statusFlag != null)
					taskCompleted(statusFlag, op.getResultDesc());
				else
					waitingForResult = true;
			}
		}
	}
	
    // Syntax:
    //     <property> = ("-SP" | "-CP") (<property-name> | <property-name>=<property-value-or-null>)
    
    // <- returns a 2 element array {name, value}; value is empty if no '=' is given
	static String[] decodeSystemProperty(String prop) {
		if(prop == null) return null;
		prop= prop.trim();
		if(!(prop.startsWith("-CP") || prop.startsWith("-SP"))) return null; //$NON-NLS-1$ //$NON-NLS-2$
		int sep = prop.indexOf('=');
		String name = sep >= 0 ? prop.substring(3,sep) : prop.substring(3);
		String value = sep >= 0 ? prop.substring(sep+1) : ""; //$NON-NLS-1$
		return new String[]{name,value};		
	}

	/**
	 * With true, the session gets SUCCESS and is closed first; either way the JVM exits with
	 * status 0.
	 */
	private void shutdownnow(boolean shutdownsession) {
		TeamServerDebug.getTeamServerDebugInstance().debug("SHUTDOWN","Shutting down RSA");
		if(shutdownsession) {
			session.setTypeMgrReturnCode(SUCCESS,null);
			session.close();
		}
		System.exit(0);


	}

	/**
	 * Matches whole newline-separated lines ignoring case, so "-logicalMerge x" on one line does
	 * not count.
	 */
	private boolean contains(String parameters, String key) {
		StringTokenizer st = new StringTokenizer(parameters);
		while(st.hasMoreTokens()){
			String token = st.nextToken("\n");//$NON-NLS-1$
			if(token.equalsIgnoreCase(key)) return true;
		}
		return false;	
	}
	private boolean isLogicalModelMergeMode(String parameters) {
		return contains(parameters, "-logicalMerge");//$NON-NLS-1$
	}
	private boolean isClosureMergeMode(String parameters) {
		return contains(parameters, "-closureMerge");//$NON-NLS-1$
	}
	private boolean isShutDownNow(String parameters) {
		return contains(parameters, "-shutdownnow");//$NON-NLS-1$
	}
	/**
	 * A null version keeps the current one.
	 */
	private void setProtocolVersion(String version) {
		if (version != null)
			protocolVersion = version;
	}
	/**
	 * The proxy's protocol version is applied before operationCompleted, so the "9.2" check there
	 * uses it; the returned code is not read by handleRequest.
	 */
	private int handleLogicalModelMergeRequest(String parameters, Session session) {
		int result = SUCCESS;
		LogicalModelAndClosureMergeProviderProxyImpl proxy = LogicalModelAndClosureMergeProviderProxyImpl.getLogicalModelAndClosureMergeProviderFacadeProxy();
		if(proxy != null){
			result = proxy.logicalModelMerge(parameters);
		} else{
			result = FAIL;
		}		
		setProtocolVersion(proxy.getProtocolVersion());		
		operationCompleted(result, formatCompletionMsg(result, proxy.getLastError()));
		return result;
	}

	/**
	 * Mirrors the logical-model path but calls closureMerge on the proxy.
	 */
	private int handleClosureMergeRequest(String parameters, Session session) {
		int result = SUCCESS;
		LogicalModelAndClosureMergeProviderProxyImpl proxy = LogicalModelAndClosureMergeProviderProxyImpl.getLogicalModelAndClosureMergeProviderFacadeProxy();
		if(proxy != null){
			result = proxy.closureMerge(parameters);
		} else{
			result = FAIL;
		}		
		setProtocolVersion(proxy.getProtocolVersion());
		operationCompleted(result, formatCompletionMsg(result, proxy.getLastError()));
		return result;
	}
	/**
	 * On failure with an error text, returns "status:##64" followed by the Base64 of the text's
	 * bytes in the platform charset; "x" gives "status:##64eA==". Otherwise returns null.
	 */
	private String formatCompletionMsg(int result, String error) {
		if (result != SUCCESS && error != null) {
			 StringBuilder sb = new StringBuilder();
			 sb.append("status:");//$NON-NLS-1$
			 sb.append("##64");//$NON-NLS-1$
			 byte[] bytes = error.getBytes();
			 sb.append(DatatypeConverter.printBase64Binary(bytes));
			 return sb.toString();
		}
		return null;
	}
	/**
	 * Listener callback: ends request processing on TeamServer, turns a null status into FAIL,
	 * passes details to the session only from protocol "9.2", then replies through taskCompleted.
	 */
	@Override
	public void operationCompleted(Integer statusCode, String desc) {
		TeamServer.endRequestProcessing();
		if (statusCode == null)
			statusCode = FAIL;
		if(session != null) {
			String details = null;
			if (protocolVersion.compareTo("9.2") >= 0)
				details = desc;
			session.setTypeMgrReturnCode(statusCode, details);
		}
		taskCompleted(statusCode, desc);
	}

	private void taskCompleted(final Integer status, final String desc) {
		Session currentSession;
		// The swap under the lock lets only the first caller get the session; later calls find
		// null and do nothing.
		synchronized (this) {
			currentSession = session;
			session = null;
		}
		if (currentSession != null) {
			waitingForResult = false;
			final Session fsession = currentSession;
			// The reply is written on a new Timer thread after STASKCOMPLETEDDELAY milliseconds,
			// 300 by default.
			int delay = TeamServerDebug.getIntProperty("STASKCOMPLETEDDELAY", 300);
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					TeamServerDebug.getTeamServerDebugInstance().debug("TMRQHDLR","session completed: " + (status == SUCCESS ? "SUCCESS" : "FAIL"));
					fsession.writeReply(desc);
					fsession.setTypeMgrReturnCode(status, desc);
					// On FAIL the reply also carries the stack trace of a freshly made exception
					// before the session closes.
					if (status != null && status.equals(FAIL)) {
					 	Exception e = new Exception();
						fsession.writeReply("\r\nDEBUG INFO: Use exception for print stack trace. ");
					 	fsession.writeReply(e);
					}
					fsession.close();
				}
			}, delay);
		}
	}

		

}// end class
