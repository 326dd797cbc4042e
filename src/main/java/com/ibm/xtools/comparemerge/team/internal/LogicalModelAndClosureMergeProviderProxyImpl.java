/*
 * Runs logical-model and closure merges for an external script client, using a merge provider
 * contributed through an Eclipse extension point. A newline-separated command line is parsed into
 * properties, and a provider is either reused from a static cache (target context, its projects
 * and the active provider) or found again. A merge session then opens a socket back to the client
 * on the port given by the progressserverport system property. The merge goes either to an adapter
 * merger or to the provider along with resource mappings built from the projects and an optional
 * manifest. Progress lines and a final DONE line travel over that socket, and a scheduled task
 * pings the client and cancels the merge when no pong comes back. The calling thread polls a
 * static flag until a completion callback, a session end or an error sets it, then clears the
 * caches and posts the end of the session to the display thread.
 */
package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.ILogicalModelAndClosureMergeProgressReporter;
import com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.ILogicalModelAndClosureMergeProvider;
import com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.ILogicalModelAndClosureMerger;
import com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.LogicalModelAndClosureMergeProviderFacadeProxy;
import com.ibm.xtools.comparemerge.ui.internal.logicalmodel.LogicalModelProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.bind.DatatypeConverter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.mapping.ResourceMapping;
import org.eclipse.core.resources.mapping.ResourceMappingContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

public class LogicalModelAndClosureMergeProviderProxyImpl {
	/**
	 * Orders strings without regard to case, so "Model.emx" and "model.emx" count as one key in
	 * the project-name map and in the manifest set.
	 */
	static class IgnoreCaseComparator implements Comparator<String> {

		/**
		 * Stateless, so one shared instance serves every map and set here.
		 */
		static final IgnoreCaseComparator INSTANCE = new IgnoreCaseComparator();

		public int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}
	}
	
	/**
	 * MS_UNKNOWN before any session or after a failed start, MS_STARTED from mergeSessionStart
	 * until completeMergeSession's posted runnable runs, and MS_ENDED after that.
	 */
	public enum MERGE_SESSION_STATE { MS_UNKNOWN, MS_STARTED, MS_ENDED }
	/**
	 * Handed to each provider through reflection; providers use it to check that the client is
	 * still connected and to send progress text to it.
	 */
	class ProgressReporter implements ILogicalModelAndClosureMergeProgressReporter {
		/**
		 * Returns true while no socket exists yet, so a provider that checks before a session
		 * starts is not told to stop.
		 */
		public boolean isAlive(){
			// we are alive unless we have a socket and it's closed
			if (clientSocket != null){
				if (clientSocket.isClosed()){
					return false;
				}
			}	
			return true;
		}
		public void reportProgress(String msg){
			TeamServerDebug.getTeamServerDebugInstance().debug("LMMPRGR", msg);
			// The status code is dropped; with no open socket the message only reaches the debug
			// log.
			logicalOrClosureMergeProgress(msg);
		}
	}
	/**
	 * Eager singleton; all merge state lives in static fields, so every caller shares one session
	 * at a time.
	 */
	private static final LogicalModelAndClosureMergeProviderProxyImpl INSTANCE = new LogicalModelAndClosureMergeProviderProxyImpl();
	private LogicalModelAndClosureMergeProviderProxyImpl(){}
	public static LogicalModelAndClosureMergeProviderProxyImpl getLogicalModelAndClosureMergeProviderFacadeProxy(){
		return INSTANCE;
	}
	/**
	 * One reporter per instance, passed to every provider that
	 * hasLogicalModelAndClosureMergeProvider instantiates.
	 */
	final ProgressReporter progressReporter = new ProgressReporter();
	/**
	 * Written under the instance lock in mergeSessionStart but also by the posted runnable in
	 * completeMergeSession and by the failed-start path.
	 */
	private static MERGE_SESSION_STATE m_merge_session_state = MERGE_SESSION_STATE.MS_UNKNOWN;
	public static MERGE_SESSION_STATE getMergeSessionState(){ return m_merge_session_state; }
	
	/*
	 * What else do we have to cache to optimize:
	 * - a map from target context to projects
	 * - a map from projects to files models
	 * - a map from files models to mappings
	 * NOTE: BUT TO REALLY OPTIMIZE, WE NEED A PLACE AT THE BEGINNING OF THIS WHOLE
	 * FLOW TO SET ui.team.reconciler=A, THEN SOMEBODY NEEDS TO CALL THE THE SCRIPT
	 * DIRECT OR DIRECT WITH NO PREVIEW MERGE AND THEN SOMEBODY NEEDS TO RESET UI.TEAM.RECONCILER=B.
	 * 
	 */
	
	protected static String cachedTargetContext = null;
	/**
	 * Projects that the active provider returned for cachedTargetContext; null when no provider
	 * matched or after completeMergeSession. performMerge reuses it when the target context
	 * matches case-insensitively.
	 */
	protected static IProject[] cachedProjects = null;
	/**
	 * Resolves the first segment of a full manifest path to its project, case-insensitively;
	 * rebuildName2ProjectMap must run after every change to cachedProjects.
	 */
	protected static Map<String, IProject> cachedName2ProjectMap = new TreeMap<String, IProject>(IgnoreCaseComparator.INSTANCE);
	/**
	 * Chosen by the last successful provider search; cancelMerge and performMerge both go through
	 * it.
	 */
	protected static LogicalModelAndClosureMergeProviderFacadeProxy m_Active_Logical_Model_and_Closure_Merge_Provider = null;
	
	/**
	 * Reset to "1.0" by each public merge entry, then replaced by the -CPPROTOCOL value, which is
	 * null when the command line has no such entry.
	 */
	protected volatile String protocolVersion = "1.0";		
	/**
	 * Only set when a provider reports zero projects for the target context; cleared by each
	 * public merge entry.
	 */
	protected volatile String lastError = null;
	private static final String LOGICAL_MODEL_EXTENSION_POINT 
	= "com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.LogicalModelAndClosureMergeProvider";		//$NON-NLS-1$
	
	/**
	 * Clears first so names from an earlier project set never linger; a null cache leaves the map
	 * empty.
	 */
	static void rebuildName2ProjectMap(){
		cachedName2ProjectMap.clear();
		if (cachedProjects == null){
			return;
		}
		for (IProject project : cachedProjects) {
			cachedName2ProjectMap.put(project.getName(), project);
		}
	}
	public ILogicalModelAndClosureMergeProvider getActiveLogicalModelAndClosureMergeProvider(){
		return m_Active_Logical_Model_and_Closure_Merge_Provider;
	}
    /**
     * Instantiates each contributed provider in registry order, hands it the progress reporter,
     * wraps it in a facade proxy and asks it for projects in the target context. The first
     * provider returning a non-empty array becomes active and the method returns true. Providers
     * without a proxy, with zero projects or that throw are skipped, and false means no provider
     * qualified and the active provider stays null.
     */
    public boolean hasLogicalModelAndClosureMergeProvider(String targetContext){
    	// The cache and active provider are reset up front so a failed search cannot leave a
    	// provider from an earlier target context in place.
    	cachedProjects = null;
    	cachedTargetContext = targetContext;
		m_Active_Logical_Model_and_Closure_Merge_Provider = null;
		String providerID = null;
    	IExtensionRegistry reg = Platform.getExtensionRegistry();
        IConfigurationElement[] ce = reg.getConfigurationElementsFor(LOGICAL_MODEL_EXTENSION_POINT);
        if (ce != null && ce.length > 0){
            for (IConfigurationElement ice : ce){
                try {
                	// The extension label is only used in debug and progress messages.
                	providerID = ice.getDeclaringExtension().getLabel();
					Object obj = ice.createExecutableExtension("class");
					if (obj != null){
						try {
							TeamServerDebug.getTeamServerDebugInstance().debug("HASPRVDR", 
									new StringBuilder("Checking projects for provider: ")
										.append(providerID)
										.append("[")
										.append(obj.getClass().getName())
										.append("]")
										.toString());
							// Done before the proxy is built so the provider's own progress
							// reaches the client during getProjects.
							setProgressReporter(obj);
							// A null proxy means the object lacks the methods the facade needs,
							// and the search moves on to the next contribution.
							LogicalModelAndClosureMergeProviderFacadeProxy p = LogicalModelAndClosureMergeProviderFacadeProxy.getProxy(obj);
							if (p == null){
								TeamServerDebug.getTeamServerDebugInstance().debug("HASPRVDR", 
										new StringBuilder("Found a provider without the appropriate methods: ")
											.append(providerID)
											.toString());
								continue;
							}
							cachedProjects = p.getProjects(targetContext);
							// Rebuilt even for an empty result so the map always matches
							// cachedProjects.
							rebuildName2ProjectMap();
							if ((cachedProjects != null) && (cachedProjects.length > 0)){
								m_Active_Logical_Model_and_Closure_Merge_Provider = p;
								logicalOrClosureMergeProgress(new StringBuilder("Provider ")
									.append(providerID).append(" found ").append(cachedProjects.length)
									.append(" projects for target context ").append(cachedTargetContext).toString());
								return true;
							} else {
								String msg = new StringBuilder("Provider ")
									.append(providerID).append(" found ZERO projects for target context ")
									.append(cachedTargetContext).toString();
								lastError = msg;
								logicalOrClosureMergeProgress(msg);

								// Dropped so the next provider in the loop starts from an empty
								// cache.
								cachedProjects = null;
							}
						} catch (ClassCastException e) {
							TeamServerDebug.getTeamServerDebugInstance().debug("HASPRVDR", "Class cast exception(%s) for provider: %s", 
									e.getMessage(), providerID);
						} catch (Exception e) {
							TeamServerDebug.getTeamServerDebugInstance().debug("HASPRVDR", "Exception(%s) for provider: %s", 
									e.getMessage(), providerID);
						}
					} else {
						TeamServerDebug.getTeamServerDebugInstance().debug("HASPRVDR", "Executable extension is NULL for: ",
								providerID);
					}
				} catch (CoreException e) {
					TeamServerDebug.getTeamServerDebugInstance().debug("HASPRVDR", "CoreException(%s) for provider: %s", 
							e.getMessage(), providerID);
				}
            }
        } else {
			TeamServerDebug.getTeamServerDebugInstance().debug("HASPRVDR", "No configuration elements found");
        }
    	return false;
    }
    /**
     * getDeclaredMethod only looks at the provider's concrete class, not its superclasses, for a
     * setProgressReporter(Object) method. A missing, inaccessible or failing method is swallowed,
     * and the provider then runs without a reporter.
     */
    private void setProgressReporter(Object obj){
    	try {
			Class<?> clazz = obj.getClass();
			Method method = clazz.getDeclaredMethod("setProgressReporter", Object.class);
			if (method != null){
				method.invoke(obj, progressReporter);
				logicalOrClosureMergeProgress(new StringBuilder("Initialized progress reporter for provider ")
					.append(clazz.getCanonicalName()).toString());
			}
		} catch (Throwable e) {
			// Just work around it - this will be a vanilla logical model merge provider
		}
    }
	/**
	 * Sends one "progress:" line and returns a status ordinal: INVALID_PARAMETER for null or empty
	 * text, NO_SESSION_IN_PROGRESS without an open socket, INVOCATION_ERROR when the write fails,
	 * else NO_ERROR.
	 */
	public int logicalOrClosureMergeProgress(String progress) {
		if ((progress == null) || (progress.length() == 0)) {
			return ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVALID_PARAMETER.ordinal();
		}
		if (clientSocket == null || clientSocket.isClosed()) {
			return ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.NO_SESSION_IN_PROGRESS.ordinal();
		}
		try {
			this.sendToTypeManagerClient(clientSocket, new StringBuilder()
				.append("progress:").append(encodeProgress(progress)).toString());
		} catch (IOException e) {
			return ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVOCATION_ERROR.ordinal();
		}
		return ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.NO_ERROR.ordinal();
	}
	/**
	 * The socket protocol is line based, so text with a newline would split into several messages.
	 * For example "a\nb" is sent as "##64YQpi", while single-line text is returned unchanged.
	 */
	public String encodeProgress(String progress) {
		// Progress containing line breaks is sent base-64 encoded. 
		if ((progress == null) || progress.length() == 0) {
			return progress;
		}
		if (progress.indexOf('\n') < 0) {
			return progress;
		}
		StringBuilder sb = new StringBuilder();
		// Uses the platform default charset, so the client must decode with the same one.
		byte[] bytes = progress.getBytes();
		String base64 = DatatypeConverter.printBase64Binary(bytes);
		sb.append("##64");
		sb.append(base64);		
		return sb.toString();
	}
	/**
	 * Set by the completion callback so cancelMerge does not cancel a merge that has already
	 * finished; reset by mergeSessionStart.
	 */
	private static final AtomicBoolean logicalOrClosureMergeCompleted = new AtomicBoolean(false); 
	/**
	 * Reached through the "onComplete" entry performMerge passes to an adapter merger. It records
	 * the result for the wait loop, then sends DONE and releases the loop through mergeSessionEnd.
	 */
	public int logicalOrClosureMergeCompleted(int result) {
		logicalOrClosureMergeCompleted.set(true);
		m_merge_result = result;
		TeamServerDebug.getTeamServerDebugInstance().debug("PROVIDR", "Received completion code: %s", 
				ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.getName(result));
		mergeSessionEnd(result);
		return ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.NO_ERROR.ordinal();
	}
	/**
	 * Polled by waitForLMMOrClosureCompletion. It is set by mergeSessionEnd, by
	 * completeMergeSession's runnable and by performMerge when there is nothing to merge, and
	 * cleared by mergeSessionStart.
	 */
	private static boolean m_merge_session_waitloop_interrupt = false;
	/**
	 * Cleared at the start of each wait; when it is true once the wait ends, the provider's merge
	 * is cancelled.
	 */
	public static boolean m_merge_lost_script_client = false;
	/**
	 * Result the wait loop returns; written by the completion callback, completeMergeSession and
	 * the no-models branch of performMerge.
	 */
	private static int m_merge_result = ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.NO_ERROR.ordinal();
	/**
	 * Returns SESSION_ALREADY_IN_PROGRESS while the state is MS_STARTED, which lasts until
	 * completeMergeSession's runnable has run. Otherwise it marks the session started and connects
	 * to the client; a failed connection resets the state and returns UNEXPECTED_RETURN_VALUE.
	 */
	public int mergeSessionStart() {
		logicalOrClosureMergeCompleted.set(false);
		m_merge_session_waitloop_interrupt = false;
		// Check and set share one lock so two callers cannot both see a free session and start.
		synchronized (this) {
			if (m_merge_session_state == MERGE_SESSION_STATE.MS_STARTED){
				TeamServerDebug.getTeamServerDebugInstance().debug("MRGSTART", 
						"Started logical / closure merge session while another session in progress");
				return (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.SESSION_ALREADY_IN_PROGRESS.ordinal());
			}
			m_merge_session_state = MERGE_SESSION_STATE.MS_STARTED;
		}
		if (startProgressServer() == false) {
			// Reset so the next attempt is not refused as a session already in progress.
			m_merge_session_state = MERGE_SESSION_STATE.MS_UNKNOWN;
			TeamServerDebug.getTeamServerDebugInstance().debug("MRGSTART", "Progress server failed to start");
			return (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.UNEXPECTED_RETURN_VALUE.ordinal());
		}
		return ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.NO_ERROR.ordinal();
	}
	/**
	 * Does nothing unless the state is MS_STARTED. Otherwise it sends "DONE:<status name>" and
	 * releases the wait loop, returning the given result. The state stays MS_STARTED afterwards,
	 * so several calls in one merge (callback, model building, wait loop, ping task) each send a
	 * DONE line.
	 */
	public int mergeSessionEnd(int result){
        if ((m_merge_session_state == MERGE_SESSION_STATE.MS_ENDED) ||
			(m_merge_session_state == MERGE_SESSION_STATE.MS_UNKNOWN)){
			TeamServerDebug.getTeamServerDebugInstance().debug("MERGEEND", "Ending merge session that does not exist");
			return (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.NO_SESSION_IN_PROGRESS.ordinal());
		}
		else {
			TeamServerDebug.getTeamServerDebugInstance().debug("MERGEEND", 
					new StringBuilder("Normal end of merge by queueing DONE with result: ")
						.append(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.getName(result)).toString());
			try {
				this.sendToTypeManagerClient(clientSocket, new StringBuilder("DONE:")
					.append(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.getName(result)).toString());
				m_merge_session_waitloop_interrupt = true;
				return result;
			} catch (IOException e) {
				int failresult = ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVOCATION_ERROR.ordinal();
				// If DONE cannot be sent, the caches are cleared and the session end is posted
				// directly, since the client may never answer.
				this.completeMergeSession(failresult);
				m_merge_session_waitloop_interrupt = true;
				return (failresult);
			}
		}
	}
	/**
	 * Clears the target-context cache so the next merge searches providers again, and records the
	 * result. It posts to the display thread a runnable that waits 300 ms before marking the
	 * session ended; new sessions are refused until that runnable runs. The active provider and
	 * the name map are left as they are.
	 */
	private void completeMergeSession(final int result){
		cachedProjects = null;
		cachedTargetContext = null;
		m_merge_result = result;
		// asyncExec only runs the runnable when the display's event loop processes it, so the
		// state change is delayed until then.
		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				// Sleep here to allow DONE to be received at client
				try { Thread.sleep(300); } catch (InterruptedException e) { }
				m_merge_session_waitloop_interrupt = true;
				m_merge_session_state = MERGE_SESSION_STATE.MS_ENDED;
			}
		});
		TeamServerDebug.getTeamServerDebugInstance().debug("COMPLETE",
			"Completed logical / closure merge session");
	}
	/**
	 * Blocks the calling thread, checking the flag every 300 ms, and returns whatever
	 * m_merge_result holds once the flag is set.
	 */
	private int waitForLMMOrClosureCompletion(){
		m_merge_lost_script_client = false;
		while (m_merge_session_waitloop_interrupt == false){
			try {				
				Thread.sleep(300);
			} catch (Exception e) {
				// nothing to do
			}
		}
		TeamServerDebug.getTeamServerDebugInstance().debug("WAITLOOP", "Main wait loop interrupted");
		if (m_merge_lost_script_client){
			// The script client was lost, so cancel the merge at the provider.
			try {
				TeamServerDebug.getTeamServerDebugInstance().debug("WAITLOOP", "Canceling merge at client");
				cancelMerge();
			} catch (Exception e){
				TeamServerDebug.getTeamServerDebugInstance().debug("WAITLOOP", "Exception in cancel merge call");
			}
		}
		return m_merge_result;
	}
	/**
	 * Example trace for
	 * "-targetcontext\nstreamA\n-unattended\n-CPPROTOCOL=2.0\n-SPDEBUGTEAMSERVER=true". It yields
	 * -targetcontext=streamA, -unattended="" (its next token starts with "-") and --PROTOCOL=2.0,
	 * and sets the DEBUGTEAMSERVER system property, which turns debugging on.
	 */
	private Properties parseCommandLine(String cl){
		/*
		 * Command-line parsing rules (tokens are separated by newlines):
		 * 
		 * 		someparameter --> 
		 * 		   will be added to the map with a param ''
		 * 		-option someparameter --> 
		 * 		   will be added to the map with param 'someparameter'
		 * 		-option --> 
		 * 		   will be added to the map with param ''
		 * 		--doubleoption --> 
		 * 		   will be added to the map with param ''
		 * 		--doubleoption someparameter --> 
		 * 		   will be added to the map with param 'someparameter'
		 * 		-SPsystemproperty=foo --> 
		 *         will be set as a System property
		 * 		-CPproperty=bar  -->
		 * 		   will be added with the property name led by -- 
		 * 
		 */	
		
		// Debugging is off unless an -SP argument turns it on
		System.setProperty("DEBUGTEAMSERVER", "FALSE");
		TeamServerDebug.isdebugging = false;
		// AUTOSHUTDOWN is forced to FALSE on every parse; an -SPAUTOSHUTDOWN token later in the
		// same command line can still set it.
		System.setProperty("AUTOSHUTDOWN", "FALSE");
		Properties p = new Properties();
		StringTokenizer st = new StringTokenizer(cl, "\n");
		String nextToken = null;
		// The first token is read before the loop; each pass reads one token ahead into nextToken
		// so an option can decide whether to consume it as its value.
		if (st.hasMoreTokens()){
			String token = st.nextToken();
			do {
				if (st.hasMoreTokens()){
					nextToken = st.nextToken();
				} else {
					nextToken = null;
				}
				if (token.startsWith("-SP")){
					// String.split drops trailing empty parts, so "-SPfoo=" sets foo to "", and
					// "-SPa=b=c" gives three parts and is ignored.
					String [] s2 = token.substring(3).split("=");
					if (s2.length == 2){
						if (s2[0] != null && s2[0].length() != 0){
							System.setProperty(s2[0], s2[1]);
						}
					} else if (s2.length == 1){
						if (s2[0] != null && s2[0].length() != 0){
							System.setProperty(s2[0], "");
						}
					}					
					token = nextToken;
				} else if (token.startsWith("-CP")){
					// For example "-CPkey=v" stores --key=v, while "-CPurl=a=b" splits into three
					// parts and falls to the branch that cuts at the first "=", storing --url=a=b.
					String [] s2 = token.substring(3).split("=");
					if (s2.length == 2){
						p.setProperty("--"+s2[0], s2[1]);
					} else if (s2.length == 1){
						p.setProperty("--"+s2[0], "");
					} else {
						String tmp = token.substring(3);
						int sep = tmp.indexOf('=');
						if (sep >= 0){
							p.setProperty("--" + tmp.substring(0, sep), tmp.substring(sep+1));
						}
					}	
					token = nextToken;
				} else if (token.startsWith("-")){
					// An option takes the following token as its value only when that token exists
					// and does not start with "-".
					boolean dodouble = true;
					if (nextToken == null || nextToken.startsWith("-")){
						dodouble = false;
					}
					if (dodouble){
						p.put(token, nextToken);
						// The value token was consumed, so the next token to handle is read fresh
						// from the tokenizer.
						if (st.hasMoreTokens()){
							token = st.nextToken();
						} else {
							token = null;
						}
					} else {
						p.put(token, "");
						token = nextToken;
					}
				} else {
					// Bare words such as silentmerge or visualcompare are stored with an empty
					// value, and performMerge checks them by key.
					p.put(token, "");
					token = nextToken;
				}
			} while (st.hasMoreTokens() || token != null);
		}
		// Any value other than "false" (ignoring case), including the empty string, turns
		// debugging on.
		String dbg = System.getProperty("DEBUGTEAMSERVER");
		TeamServerDebug.isdebugging = dbg != null && !dbg.equalsIgnoreCase("false");
		TeamServerDebug.getTeamServerDebugInstance().debug("PARSE", 
				"Returning properties: " + p); 		
		return p;
	}
	/**
	 * Parses the command line, requires -targetcontext, reuses or re-finds the provider and starts
	 * a session. It then builds the provider properties and runs the merge through an adapter
	 * merger or through mappings, waits for completion and ends the session. completeMergeSession
	 * runs on every path that reaches the session start, including a start that fails, and the
	 * return value is a MERGE_STATUS_CODES ordinal.
	 */
	private int performMerge(String commandline, ILogicalModelAndClosureMergeProvider.MERGE_PREFERENCES mergetype) {
		int result = (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.NO_ERROR.ordinal());
		Properties cp = parseCommandLine(commandline);
		if (cp == null) {
			return (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVALID_PARAMETER.ordinal());
		}
		protocolVersion = cp.getProperty("--PROTOCOL");
		String target = cp.getProperty("-targetcontext", null);
		if ((target == null) || (target.length() == 0)) {
			TeamServerDebug.getTeamServerDebugInstance().debug("MERGE", "Target context is empty!"); 		
			return (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVALID_PARAMETER.ordinal());
		}
		// The cache is reused only when the target matches the last search case-insensitively and
		// that search left a provider and a non-empty project list.
		if ((target.equalsIgnoreCase(cachedTargetContext) == true) &&
			(m_Active_Logical_Model_and_Closure_Merge_Provider != null) &&
			(cachedProjects != null) &&
			(cachedProjects.length > 0 )) {
				TeamServerDebug.getTeamServerDebugInstance().debug("MERGE", "performMerge() will use the cache!"); 		
		} else {
			if (hasLogicalModelAndClosureMergeProvider(target) == false){
				TeamServerDebug.getTeamServerDebugInstance().debug("MERGE", "performMerge() could not find a provider! CANNOT HAPPEN!"); 		
				return (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVOCATION_ERROR.ordinal());
			} else {
				TeamServerDebug.getTeamServerDebugInstance().debug("MERGE", "performMerge() found a provider!"); 		
			}
		}
		// When the session cannot start, the merge is skipped and its status code goes straight to
		// completeMergeSession.
		result = mergeSessionStart();
		if (result == (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.NO_ERROR.ordinal())) {
			Properties p = new Properties();
			try {
				// Exactly one mode is set: -unattended gives FORCE_SILENT, otherwise the bare word
				// silentmerge gives SILENT_RESOLVE_CONFLICTS, otherwise FORCE_VISUAL.
				if (cp.getProperty("-unattended") != null){
					p.put(ILogicalModelAndClosureMergeProvider.MERGE_PREFERENCES.FORCE_SILENT.toString(), "");
				} else {
					if (cp.getProperty("silentmerge") != null){
						p.put(ILogicalModelAndClosureMergeProvider.MERGE_PREFERENCES.SILENT_RESOLVE_CONFLICTS.toString(), "");
					} else {
						p.put(ILogicalModelAndClosureMergeProvider.MERGE_PREFERENCES.FORCE_VISUAL.toString(), "");
					}
				}
				// Apply anything else we have to: visualcompare and silentcompare
				if (cp.getProperty("visualcompare") != null){
					// visualcompare wins when both compare words are present.
					p.put("compare", "");
				} else if (cp.getProperty("silentcompare") != null) {
					p.put("silentcompare", "");
				}
				// Set all other double-dash properties, without the leading dashes.
				Iterator<Object> iterator = cp.keySet().iterator();
				// Every key with a leading "--" is copied without it. Both -CP entries and
				// --option tokens qualify, so "--mode\nfast" arrives as mode=fast and
				// -CPPROTOCOL=2.0 as PROTOCOL=2.0.
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					if (key.startsWith("--")) {
						String value = cp.getProperty(key, null);
						key = key.substring(2);
						if (value == null) 
							p.put(key, "");
						else
							p.put(key, value);						
					}					
				}
				// The merge kind itself is passed as a key with an empty value.
				p.put(mergetype.toString(), "");
				// Only published when -sourcecontext is present; the finally block removes both
				// properties again.
				rememberSourceAndTargetContext(cp.getProperty("-sourcecontext"), target);
				boolean isClosureMerge = mergetype == ILogicalModelAndClosureMergeProvider.MERGE_PREFERENCES.CLOSURE_MERGE;
				// An adapter merger takes precedence: mappings are only built when the provider
				// offers none.
				ILogicalModelAndClosureMerger lmmMerger = (ILogicalModelAndClosureMerger)
					m_Active_Logical_Model_and_Closure_Merge_Provider.getAdapter(ILogicalModelAndClosureMerger.class);
				// getModelsList may end the session itself and return null, which leads to the
				// INVALID_PARAMETER branch below.
				ResourceMapping[] models = ( lmmMerger != null) ? null : getModelsList(
						cp.getProperty("-closuremanifestpath", null), 
						cp.getProperty("-closuremanifestlist", null),
						target, isClosureMerge);
				if (lmmMerger != null){	
					// Give the merger this instance as its onComplete callback
					p.put("onComplete", this);
					// visualcompare alone decides whether the message says compare or merge;
					// silentcompare still reports a merge.
					String opKind = cp.containsKey("visualcompare")? "compare" : "merge";
					logicalOrClosureMergeProgress(new StringBuilder("Calling ")
						.append(lmmMerger.getName()).append(" to perform a ")
						.append(isClosureMerge? new StringBuilder("CLOSURE ").append(opKind).toString() : 
							(new StringBuilder()).append("LOGICAL MODEL ").append(opKind).toString()).toString());
					// The adapter receives the cached projects rather than mappings, and can
					// report completion through the "onComplete" entry.
					result = lmmMerger.merge(cachedProjects, cp.getProperty("-sourcecontext"), target, p);
				} else if ((models != null) && (models.length > 0)) {
					logicalOrClosureMergeProgress(new StringBuilder()
						.append("Calling logical model merge provider to perform a ")
						.append(isClosureMerge ? "CLOSURE merge" : "LOGICAL MODEL merge").toString());
					result = m_Active_Logical_Model_and_Closure_Merge_Provider.
						merge(models, cp.getProperty("-sourcecontext"), target, p); 
				} else {
					// With nothing to merge, the result is recorded and the wait loop released at
					// once, so the wait below returns INVALID_PARAMETER right away.
					result = ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVALID_PARAMETER.ordinal();
					m_merge_result = result;
					m_merge_session_waitloop_interrupt = true;
				}
				// The provider's immediate return value is replaced by the result recorded when
				// the wait ends.
				result = this.waitForLMMOrClosureCompletion();
				// Sends a DONE line with the final result if the session is still marked started.
				this.mergeSessionEnd(result);
			} catch (Exception e) {
				CompareMergeTeamPlugin.log(e.getLocalizedMessage(), e);
				result = (ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVOCATION_ERROR.ordinal());
				this.mergeSessionEnd(result);
			} finally {
				// Cleanup runs even after an exception: the context properties are removed and the
				// ping task and its pool are stopped so the client is no longer pinged.
				rememberSourceAndTargetContext(null, null);
				if (pingGeneratorThread != null) {
					pingGeneratorThread.cancel(true);
					pingGeneratorThread = null;
				}
				clearScheduler();
			}
		} 
		// Reached on success, failure and failed start alike, so the cache is always cleared after
		// a merge attempt.
		completeMergeSession(result);
		return result;
	}
	/*
	 * Source and target context are kept in system properties during a merge so that outer code can
	 * inspect them. They are cleared again after each merge.
	 */
	void rememberSourceAndTargetContext(String source, String target){
		// A null argument removes its property; both are set only when both are non-null, so one
		// null and one non-null leaves the non-null property unchanged.
		if (source == null){
			System.getProperties().remove("LogicalAndClosureMerge.source");
		} 
		if (target == null){
			System.getProperties().remove("LogicalAndClosureMerge.target");
		}
		if ((source != null) && (target != null)){
			System.setProperty("LogicalAndClosureMerge.source", source);
			System.setProperty("LogicalAndClosureMerge.target", target);
		}
	}
    /*
     * PROGRESS SERVER. Progress and completion messages are sent to the caller over a socket,
     * which is kept alive by a ping / pong exchange on a scheduled thread.
     */
	private ScheduledExecutorService scheduler = null;
	/**
	 * Future of the ping task, cancelled with interruption in performMerge's finally block.
	 */
	private ScheduledFuture<?> pingGeneratorThread = null;
	// NEED TO SYNCHRONIZE THE THREAD THAT WILL SETUP THIS SOCKET WITH THE THREAD THAT WILL CLOSE IT
	static Socket clientSocket = null;
	/**
	 * shutdownNow interrupts a running ping task, whose sleep then throws and ends its loop.
	 */
	private void clearScheduler(){
    	if (scheduler != null) {
    		scheduler.shutdownNow();
    	}
    	scheduler = null;
	}
	/**
	 * Uses SPINGPONGTIMEOUT (1500 ms by default) as the socket read timeout and connects to the
	 * progressserverport port on the local host. A missing port or a failed connection returns
	 * false. On success it schedules the ping task to start after SPINGPONGSTARTDELAY seconds (2
	 * by default).
	 */
	private boolean startProgressServer() {
		try {
			int sotimeout = TeamServerDebug.getIntProperty("SPINGPONGTIMEOUT", 1500);
			scheduler = Executors.newScheduledThreadPool(5);
			// Connect to the progress port on the local host.
			Integer port = Integer.getInteger("progressserverport");
			TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR",
				(new StringBuilder("Start progress server on port: ").append(port)).toString()); 		
			if (port == null) {
				return false;
			}		
		    clientSocket = new Socket(InetAddress.getLocalHost(), port);
		    clientSocket.setKeepAlive(true);
		    // The read timeout makes a missing pong surface as SocketTimeoutException in the ping
		    // task instead of blocking forever.
		    clientSocket.setSoTimeout(sotimeout);
		} catch (SocketException se) {
		    TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR",
				(new StringBuilder("Socket exception: ").append(se.getLocalizedMessage()).toString()));
			clearScheduler();
			return false;
		} catch (UnknownHostException e) {
		    TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR", "Unknown host exception");
			clearScheduler();
			return false;
		} catch (IOException e) {
		    TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR",
				(new StringBuilder("IOException: ").append(e.getLocalizedMessage()).toString()));
			clearScheduler();
			return false;
		}
		/*
		 * Set up a ping generator thread.
		 */
		final boolean debugPINGPONG = System.getProperty("DEBUGPINGPONG") != null;
		// Milliseconds between pings, 1000 by default.
		final int pingpongsleep = TeamServerDebug.getIntProperty("SPINGPONGSLEEP", 1000);
		int pingpongstartdelay = TeamServerDebug.getIntProperty("SPINGPONGSTARTDELAY", 2);
		// Kept locally so the task shuts down its own pool, and clears the field only if no newer
		// session has replaced it.
		final ScheduledExecutorService pingScheduler = scheduler;
		pingGeneratorThread = scheduler.schedule(new Runnable() {
			public void run(){
				boolean killit = false;
				// Each cycle sleeps, sends "ping" and compares four bytes read back with "pong". A
				// wrong answer, a timeout or an IO error cancels the provider's merge, ends the
				// session (USER_CANCELLED, or INVOCATION_ERROR when cancelling throws after a
				// wrong answer) and leaves the loop.
				while (killit == false){					
					// An interrupt from cancel(true) or shutdownNow stops pinging without
					// cancelling the merge.
					try {Thread.sleep(pingpongsleep);} 
					catch (InterruptedException e) { break; }
					try {
						byte[] pong = new byte[4];
						pong = sendToTypeManagerClient(clientSocket, "ping", true, 4);
						if (Arrays.equals(pong, "pong".getBytes())){
							if (debugPINGPONG) 
								TeamServerDebug.getTeamServerDebugInstance().debug("PINGPONG", "PONG");
						}  else { 
							// Unexpected response: cancel the merge and stop pinging
		    				TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR",
		    						(new StringBuilder("No PONG response: ").append(new String(pong)).toString()));
							try {
								LogicalModelAndClosureMergeProviderProxyImpl.cancelMerge();
								mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.USER_CANCELLED.ordinal());
							} catch (Exception e) {
		    					TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR",
		    							(new StringBuilder("Exception getting pong response: ")
		    								.append(e.getMessage()).toString()));
								mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVOCATION_ERROR.ordinal());	
							}
		    				break;
						}
					} catch (SocketTimeoutException ste){
	    				TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR", "Progress server ping pong times out");
	    				try {
							LogicalModelAndClosureMergeProviderProxyImpl.cancelMerge();
							mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.USER_CANCELLED.ordinal());
						} catch (Exception e) {
	    					TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR",
	    							(new StringBuilder("Exception canceling merge: ").append(e.getMessage()).toString()));
	    					mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.USER_CANCELLED.ordinal());
						}
	    				break;
					} catch (IOException e) {
	    				TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR",
	    						(new StringBuilder("Progress server ping pong IOException: ")
	    							.append(e.getLocalizedMessage()).toString()));
	    				try {
							cancelMerge();
							mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.USER_CANCELLED.ordinal());
						} catch (Exception e2) {
	    					TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR",
	    							(new StringBuilder("Exception canceling merge: ").append(e2.getMessage()).toString()));
	    					mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.USER_CANCELLED.ordinal());
						}
	    				break;
					}
				}
				TeamServerDebug.getTeamServerDebugInstance().debug("PROGSRVR", "Progress server exited");
				// The pool is shut down after the loop ends, whatever the reason, so it holds no
				// threads once pinging stops.
				pingScheduler.shutdownNow();
				if (scheduler == pingScheduler) {
					scheduler = null;
				}
			}			
		}, pingpongstartdelay, TimeUnit.SECONDS);
		return true;
	}
	/** 
	 * Socket reads and writes are synchronized so that transactions with the type manager
	 * client are done one at a time.
	 */
	private synchronized byte[] sendToTypeManagerClient(Socket client, String s) throws IOException {
		return sendToTypeManagerClient(client, s, false, 0);
	}
	/**
	 * Writes the text plus a newline and flushes. When a response is expected, one read call fills
	 * the buffer, and any bytes it does not fill stay zero.
	 */
	private synchronized byte[] sendToTypeManagerClient(Socket client, String s,
		boolean waitForResponse, int expectedResponseLength) throws IOException {
		byte[] b = s.getBytes();
		try {
		   client.getOutputStream().write(b);
	       client.getOutputStream().write('\n');
	       client.getOutputStream().flush();
	       if (!waitForResponse) {
	    	   return null;
	       }
	       byte[] pong = new byte[expectedResponseLength];
	       client.getInputStream().read(pong, 0, expectedResponseLength);
	       String dbpp = System.getProperty("DEBUGPINGPONG");
	       if ((dbpp != null) && !dbpp.equalsIgnoreCase("false")) {
	    	   TeamServerDebug.getTeamServerDebugInstance().debug("READSOCK", 
	    			   new StringBuilder("Received from progress socket: ")
	    			   .append(pong.toString()).append("\n").toString());
	       }
	       return pong;
		} catch (IOException e) {
			TeamServerDebug.getTeamServerDebugInstance().debug("SENDSOCK", 
					new StringBuilder("IOException reading or writing progress socket: ")
					.append(e.getMessage()).toString());
			throw e;
		}
	}
	/**
	 * Read File as string. This method is used to read the closure manifest and works with workspace
	 * paths, e.g. /Project/file.emx, as well as file system paths.
	 * @param file_in the workspace or file system path
	 * @return the file contents
	 */
	private String readFileAsString(String file_in) throws IOException, CoreException{
		InputStream contents_istream = null;
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot wsroot = ws.getRoot();
		IPath path = new Path(file_in);
		if (wsroot.exists(path)) {
			IFile ifile = wsroot.getFile(path);
			if (ifile != null && ifile.exists()) {
				contents_istream = ifile.getContents();
			}
		} else {
			File file = new File(file_in);
			if (file != null && file.isFile()) {
				contents_istream = new FileInputStream(file);
			}
		}
		if (contents_istream != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(contents_istream) );
			String line = null;
			StringBuilder stringBuilder = new StringBuilder();
			String ls = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append(ls);
			}
			contents_istream.close();
			return stringBuilder.toString();
		}
		throw new IOException("manifest path is invalid");
	}
	/**
	 * exists is true when either manifest source was given, even if the file could not be read.
	 * hasFullPathsOnly stays true only while every entry starts with "/", and is also true when
	 * there are no entries.
	 */
	static class ManifestInfo {
		boolean exists = false;
		boolean hasFullPathsOnly = true;		// Do we have full paths?
	}
	/**
	 * Collects entries from the manifest file (skipping blank and "#" lines) and then from the
	 * newline-separated list into the caller's case-insensitive set. List entries are trimmed but
	 * not filtered.
	 */
	private ManifestInfo processManifests(String manifestpath, String manifestlist, 
			Set<String> manifest, boolean isClosureMode){
		ManifestInfo result = new ManifestInfo();
		if ((manifestpath != null) && (manifestpath.length() > 0)){
			result.exists = true;
			try{
				String s = readFileAsString(manifestpath);
				StringTokenizer st = new StringTokenizer(s, "\n");
				while (st.hasMoreTokens()){
					String line = st.nextToken().trim();
					// Skip comments
					if (line.startsWith("#") || line.equals("")){
						continue;
					}
					if (result.hasFullPathsOnly && !line.startsWith("/")){
						result.hasFullPathsOnly = false;
					}
					manifest.add(line);
				}
			} catch (Exception e){
				e.printStackTrace();
				logicalOrClosureMergeProgress(new StringBuilder("Cannot read closure manifest: ")
					.append(manifestpath).toString());
				// exists stays true after a read failure. With no entries read, getModelsList
				// skips the project scan and resolves nothing from the empty manifest, then ends
				// the session with INVALID_PARAMETER.
				result.exists = true;
			}
		}
		if ((manifestlist != null) && (manifestlist.length() > 0)){
			result.exists = true;
			StringTokenizer st = new StringTokenizer(manifestlist, "\n");
			while (st.hasMoreTokens()){
				String element = st.nextToken().trim();
				if (result.hasFullPathsOnly && !element.startsWith("/")){
					result.hasFullPathsOnly = false;
				}
				manifest.add(element);
			}
		}
		TeamServerDebug.getTeamServerDebugInstance().debug("RSRCMAP", 
				new StringBuilder("The manifest: ").append(manifest).toString());
		return result;
	}
	/**
	 * Builds resource mappings for the target context. It gathers .emx and .ecx files from the
	 * cached projects when there is no manifest or the manifest has relative names, and narrows or
	 * replaces that set with the manifest. In closure mode the files go into a generated manifest,
	 * otherwise each file is mapped on its own. Failures that end the session return null.
	 */
	private ResourceMapping[] getModelsList(String manifestpath, String manifestlist, 
			String target, boolean isClosureMode){
		List<ResourceMapping> rmList = new ArrayList<ResourceMapping>();
		Set<IPath> contextFiles = new HashSet<IPath>();
		Set<String> manifest = new TreeSet<String>(IgnoreCaseComparator.INSTANCE);
		if (target == null) {
			return null;
		}
		ManifestInfo manifestInfo = processManifests(manifestpath, manifestlist, manifest, isClosureMode);
		try { 
			// Without cached projects there is nothing to merge, so abort.
			if ((cachedProjects == null) || (cachedProjects.length == 0)){
				String msg = "Internal error -- projects cache is empty. Please file a defect report.";
				logicalOrClosureMergeProgress(msg);
				TeamServerDebug.getTeamServerDebugInstance().debug("RSRCMAP", 
						"FATAL error in getModelList(), no cached projects");
				mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVOCATION_ERROR.ordinal());
				return null;
			}
			// With only full paths the manifest names the files directly, so the project scan is
			// skipped.
			if ((manifestInfo.exists == false) || (manifestInfo.hasFullPathsOnly == false)) {
				for (int i = 0; i < cachedProjects.length; i++){
					IProject p = cachedProjects[i];
					TeamServerDebug.getTeamServerDebugInstance().debug("RSRCMAP", 
							new StringBuilder("Processing project: ").append(p.getFullPath()).toString());
					for (IResource resource : getProjectFiles(p)) {
						IPath path = resource.getFullPath();
						contextFiles.add(path);
					}
				}
			}
		} catch (Exception e){
			TeamServerDebug.getTeamServerDebugInstance().debug("RSRCMAP", 
					(new StringBuilder("Exception: ").append(e.getMessage()).toString()));
			e.printStackTrace();
		}
		TeamServerDebug.getTeamServerDebugInstance().debug("RSRCMAP", 
				new StringBuilder("The context files: ").append(contextFiles).toString());
		// No model files and no manifest leaves nothing to merge, so the session is ended here.
		if (contextFiles.isEmpty() && (manifestInfo.exists == false)) {
			String msg = new StringBuilder("The specified target context owns no model files in open projects in workspace: ")
				.append(Platform.getInstanceLocation()).toString();
			logicalOrClosureMergeProgress(msg);
			TeamServerDebug.getTeamServerDebugInstance().debug("PROJECTS", msg); 		
			mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVALID_PARAMETER.ordinal());
			return null;
		}
		logicalOrClosureMergeProgress(new StringBuilder("Target context contains ")
			.append(contextFiles.size()).append(" logical models").toString());
		if (manifestInfo.exists) {
			Set<IPath> toRemove = new HashSet<IPath>();
			// For "/Proj/models/a.emx" the project Proj is looked up case-insensitively and the
			// handle /Proj/models/a.emx is added, whether or not that file exists; entries naming
			// an unknown project are dropped.
			if (manifestInfo.hasFullPathsOnly) {
				for(String s: manifest) {
					IPath path = new Path(s);
					// The path /proj/foo/blar.uml has 3 segments: proj, foo, blar.uml.
					// A path with only 1 segment has no file name and is not added
					// to the context files.
					if( path.segmentCount() >= 2){
						IProject project = cachedName2ProjectMap.get(path.segment(0));
						if (project != null){
							IFile file = project.getFile(path.removeFirstSegments(1));
							contextFiles.add(file.getFullPath());
						}
					}
				}
			} else {
				// A scanned file is kept when its file name or its full path is in the manifest,
				// ignoring case; for example the entry "a.emx" keeps both /P/x/a.emx and /Q/A.EMX.
				for (IPath ipath : contextFiles) {
					String filename = ipath.lastSegment();
					if (manifest.contains(filename) || manifest.contains(ipath.toString())) {
						continue;
					}
					toRemove.add(ipath);
				}
			}
			logicalOrClosureMergeProgress(new StringBuilder("Manifest contains ")
				.append(manifest.size()).append(" model names").toString());
			// Removal is done after the loop so the set is not changed while it is being iterated.
			contextFiles.removeAll(toRemove);
			if (contextFiles.size() == 0){
				String msg = new StringBuilder("Closure manifest intersection with projects in target context is NULL, leaving no models to process.").toString();
				logicalOrClosureMergeProgress(msg);
				TeamServerDebug.getTeamServerDebugInstance().debug("MANIFEST", msg); 		
				mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVALID_PARAMETER.ordinal());
				return null;
			}
		}
		TeamServerDebug.getTeamServerDebugInstance().debug("RSRCMAP", 
				new StringBuilder("The final context files: ").append(contextFiles).toString());
		// The closure path recreates a fixed hidden project and writes the OS paths of all
		// non-.ecx context files into a manifest file there. LogicalModelProvider then turns that
		// one file into the mappings.
		if (isClosureMode) {
			try {
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				// FIRST DELETE OLD PROJECT IF IT EXISTS
				IProject oldproject = root.getProject(".com.ibm.xtools.CLOSURE.merge.project");
				// Any failure while deleting or refreshing the old project is ignored.
				if (oldproject != null){
		            try {
						oldproject.delete(true, true, null);
						oldproject.refreshLocal(IResource.DEPTH_INFINITE, null);
					} catch (Exception e) {
						// Nothing to do
					}
				}
				// Make a new Closure project
				IProject project = root.getProject(".com.ibm.xtools.CLOSURE.merge.project");
				// If the project cannot be created, the outer catch reports it and an empty
				// mapping array is returned.
				project.create(null);
				project.open(null);
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
				// Create closure manifest of the correct context files in the new Closure project
				IFile manifestfile = root.getFile(project.getFullPath().addTrailingSeparator().append("CLOSURE.merge.manifest.ecx"));			
				// Created empty through the workspace, then filled through its local file, and
				// refreshed afterwards so the workspace sees the new content.
				manifestfile.create(null, true, null);
				// Closure manifest file stores a list of OS paths, skipping .ecx files
				IPath path = manifestfile.getLocation();
				FileWriter fw = new FileWriter(path.toOSString());
				for (IPath p : contextFiles) {
					String fullpath = p.toOSString();
					if (!fullpath.endsWith(".ecx")) {
						fw.write(fullpath); fw.write('\n');
					}
				}
				fw.flush();
				fw.close();
				manifestfile.refreshLocal(IResource.DEPTH_ONE, null);
		        // Translate the closure manifest to a set of ResourceMappings
				logicalOrClosureMergeProgress(new StringBuilder("Obtaining logical mappings for closure: ")
					.append(manifestfile).toString());
				logicalOrClosureMergeProgress(new StringBuilder("    with ")
					.append(contextFiles.size()).append(" logical models").toString());
				LogicalModelProvider provider = new LogicalModelProvider();
				try {
					ResourceMapping[] rm = provider.getMappings(manifestfile, ResourceMappingContext.LOCAL_CONTEXT, null);
					for (int i = 0; i < rm.length; i++){
						rmList.add(rm[i]);
					}
				} catch (CoreException e){
					// Something went wrong when reading the closure manifest file that we made.
					e.printStackTrace();
					logicalOrClosureMergeProgress(new StringBuilder("Exception while processing closure merge: ")
						.append(e.getMessage()).toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				logicalOrClosureMergeProgress(new StringBuilder("Exception while processing closure merge: ")
					.append(e.getMessage()).toString());
			}			
		} else {
			// NON-CLOSURE MODE
			try {
				logicalOrClosureMergeProgress(new StringBuilder("Obtaining logical mappings for ")
					.append(contextFiles.size()).append(" logical models").toString());
				LogicalModelProvider provider = new LogicalModelProvider();
				// Determine intervals at which we wish to report progress
				final boolean reportProgress = contextFiles.size() >= 30;
				final int progressInterval = reportProgress ? Math.min(
						(contextFiles.size()/10), 15) : 0;
				final int progressPercent = reportProgress ? 100 / (contextFiles.size()/progressInterval) : 0;
				int processedCount = 0;
				int intervalsCompleted = 0;
				for (IPath path : contextFiles) {
					IPath apath = path.makeAbsolute();
					IFile rootFile = ResourcesPlugin.getWorkspace().getRoot().getFile(apath);
					ResourceMapping[] rm = provider.getMappings(rootFile, ResourceMappingContext.LOCAL_CONTEXT, null);
					for (int i = 0; i < rm.length; i++){
						rmList.add(rm[i]);
					}
					if (reportProgress){
						processedCount++;
						if ((processedCount % progressInterval) == 0){
							intervalsCompleted++;
							logicalOrClosureMergeProgress(new StringBuilder("Completed ")
								.append(intervalsCompleted*progressPercent).append("%").toString());
						}
					}
				}
			} catch (Exception e){
				e.printStackTrace();
				logicalOrClosureMergeProgress(new StringBuilder("Exception while obtaining logical mappings: ")
					.append(e.getMessage()).toString());
				// Unlike closure mode, a failure here ends the session and returns null instead of
				// returning partial mappings.
				mergeSessionEnd(ILogicalModelAndClosureMergeProvider.MERGE_STATUS_CODES.INVOCATION_ERROR.ordinal());
				return null;
			}
		}
		TeamServerDebug.getTeamServerDebugInstance().debug("RSRCMAP", 
				new StringBuilder("The final mappings: ")
					.append(rmList.toString()).toString());
		ResourceMapping[] rmfinal = new ResourceMapping[rmList.size()];
		for (int i = 0; i < rmfinal.length; i++){
			rmfinal[i] = rmList.get(i);
		}
		logicalOrClosureMergeProgress(new StringBuilder("Completed ")
			.append( isClosureMode ? "CLOSURE mappings" : "LOGICAL MODEL mappings").toString());
		return rmfinal;
	}	
	/**
	 * A null or closed project yields an empty list. The visitor returns true so every folder is
	 * descended, collecting files whose extension is emx or ecx in any case.
	 */
	private List<IFile> getProjectFiles(IProject p) throws CoreException {
	  if (p == null || !p.isOpen()) {
	    return Collections.emptyList();
	  }	  
	  final List<IFile> result = new ArrayList<IFile>();	  
	  p.accept(new IResourceVisitor() {
	    public boolean visit(IResource resource) throws CoreException {
	      if (resource instanceof IFile)
	      {
	        IFile file = (IFile) resource;
	        String extension = file.getFileExtension() != null ? file.getFileExtension() : ""; //$NON-NLS-1$
	        if (("emx".equalsIgnoreCase(extension)) || ("ecx".equalsIgnoreCase(extension))) { //$NON-NLS-1$ //$NON-NLS-2$
	          result.add(file);
	        }
	      }
	      return true;
	    }
	  });
	  return result;
	}
	
	public String getLastError(){
		return lastError;
	}
	public String getProtocolVersion(){
		return protocolVersion;
	}
	/**
	 * Resets the per-call protocol version and error, then blocks until the logical model merge
	 * has finished.
	 */
	public int logicalModelMerge(String commandLine) {
		protocolVersion = "1.0";
		lastError = null;
		return performMerge(commandLine, ILogicalModelAndClosureMergeProvider.MERGE_PREFERENCES.LOGICAL_MODEL_MERGE);
	}
	/**
	 * Same as logicalModelMerge, with the closure merge kind.
	 */
	public int closureMerge(String commandLine) {
		protocolVersion = "1.0";
		lastError = null;
		return performMerge(commandLine, ILogicalModelAndClosureMergeProvider.MERGE_PREFERENCES.CLOSURE_MERGE);
	}
	/**
	 * Called by the ping task and the wait loop; it does nothing once the completion callback has
	 * run, and nothing when no provider is active.
	 */
	static void cancelMerge(){
		if (logicalOrClosureMergeCompleted.get()) {
			return;
		}
		if (m_Active_Logical_Model_and_Closure_Merge_Provider != null) {
			m_Active_Logical_Model_and_Closure_Merge_Provider.cancelMerge();
		}
	}
}
