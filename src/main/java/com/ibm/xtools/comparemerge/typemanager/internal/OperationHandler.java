/*
 * Runs one compare or merge command given on the command line. parseCommand turns the arguments
 * into a command name, contributor paths, labels and options, and the validation methods resolve
 * those paths. execute then either answers locally (identical or empty contributors, status-only
 * checks) or calls delegateRequestToTeamServer. Delegation scans local ports for team servers and
 * scores each one; it may auto-launch an application and wait for it to announce its port, and may
 * loop on a connection dialog. All SWT work runs on a private UI thread through
 * Display.getDefault().syncExec; that thread starts first in execute and stops in its finally
 * block.
 */
package com.ibm.xtools.comparemerge.typemanager.internal;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * OperationHandler: the main class to process type manager compare/merge
 * command. The Command, with fully path contributors are in command line
 * 
 */

public class OperationHandler implements Runnable {
	/**
	 * Static, so one value is shared by every handler in the JVM. It is set true just before the
	 * auto-launch process starts and set false only by the constructor.
	 */
	public static final AtomicBoolean PERFORMING_AUTO_LAUNCH = new AtomicBoolean(false);
	/**
	 * Set true by visualCompare and reset by the constructor. Like the flag above it is public and
	 * static, so all instances share it.
	 */
	public static final AtomicBoolean VISUAL_COMPARE_OPERATION = new AtomicBoolean(false);
	
	/**
	 * Result codes of execute and of each command handler. FAIL is also the exit status passed to
	 * System.exit when parseCommand rejects the arguments.
	 */
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int CANCEL = 2;

	/**
	 * Internal codes. delegateToRunningTeamServer returns NO_ACTIVE_SERVER when no port answered
	 * and NO_SUITABLE_ACTIVE_SERVER when some answered but none qualified. RETRY and
	 * VERSION_PICKER are ConnectionDialog results; the dialog loop in delegateRequestToTeamServer
	 * repeats for any result other than SUCCESS or FAIL.
	 */
	public static final int NO_ACTIVE_SERVER = 100;
	public static final int NO_SUITABLE_ACTIVE_SERVER = 101;
	public static final int RETRY = 102;
	public static final int VERSION_PICKER = 200;
	/**
	 * findValidPath treats a path starting with two backslashes as already absolute and checks it
	 * exactly as given.
	 */
	public static final String UNC_ROOT = "\\\\"; //$NON-NLS-1$

	/**
	 * Internal command names that convertToTeamServerCommand produces from the words xcompare,
	 * xmerge, compare and merge. buildParameters sends the chosen name first.
	 */
	public static final String VISUAL_COMPARE = "visualcompare";     //$NON-NLS-1$
	public static final String VISUAL_MERGE = "visualmerge";         //$NON-NLS-1$
	public static final String SILENT_COMPARE = "silentcompare";     //$NON-NLS-1$
	public static final String SILENT_MERGE = "silentmerge";         //$NON-NLS-1$
	/**
	 * With this command parseCommand stops at the command token, and buildParameters forwards the
	 * raw arguments unparsed.
	 */
	public static final String ECLIPSE_COMMAND = "eclipsecommand";   //$NON-NLS-1$
	/**
	 * Option tokens. parseCommand matches them case-insensitively, and buildParameters re-emits
	 * them only in logical or closure merge mode.
	 */
	public static final String LOGICAL_MERGE = "-logicalmerge";      //$NON-NLS-1$
	public static final String CLOSURE_MERGE = "-closuremerge";      //$NON-NLS-1$
	public static final String CLOSURE_MANIFEST_PATH = "-closuremanifestpath";      //$NON-NLS-1$
	public static final String CLOSURE_MANIFEST_LIST = "-closuremanifestlist";      //$NON-NLS-1$
	public static final String WORKSPACE_PATH = "-workspace";        //$NON-NLS-1$
	public static final String SOURCE_CONTEXT = "-sourcecontext";    //$NON-NLS-1$
	public static final String TARGET_CONTEXT = "-targetcontext";    //$NON-NLS-1$
	public static final String UNATTENDED = "-unattended";    //$NON-NLS-1$
	public static final String SHUTDOWNNOW = "-shutdownnow";    //$NON-NLS-1$
	
	
	/**
	 * These boxed flags are compared elsewhere with == against (Boolean) true or false. That works
	 * because autoboxing a boolean yields the shared Boolean.TRUE or Boolean.FALSE instance, so
	 * assign them only from boolean values.
	 */
	private Boolean isLogicalModelMergeMode = false;
	private Boolean isClosureMergeMode = false;
	private String sourceContext;
	private String targetContext;
	private String closureManifestPath;
	private String closureManifestList;
	private String workspacePath;
	/**
	 * Set by -unattended and -shutdownnow and forwarded only in logical or closure merge mode.
	 * parseCommand exits on -shutdownnow unless -workspace is also given.
	 */
	private boolean unattended = false;
	private boolean shutdownnow = false;

    
	/**
	 * -cwd sets the base for relative contributor and output paths. -logFile hands its value to
	 * TypeMgrUtil.createLogFile during parsing.
	 */
	public static final String CWD_PATH_PARAM = "-cwd"; //$NON-NLS-1$
	public static final String LOGFILE_PARAM = "-logFile";  //$NON-NLS-1$
	
    // Default port range scanned for running team servers
    private static final int DEFAULT_LOW_PORT = 60001;
    /**
     * Both ends are inclusive, giving twenty ports. The pair also bounds the search in
     * createWaitForReplyServerSocket.
     */
    private static final int DEFAULT_HIGH_PORT = 60020;
    private static final int[] DEFAULT_PORT_RANGE = { DEFAULT_LOW_PORT, DEFAULT_HIGH_PORT };
    /**
     * getDefaultPortRangeFromIniFile looks for these property names as -D<name>=<port> lines in
     * eclipse.ini.
     */
    private static final String CUSTOMIZED_DEFAULT_LOW_PORT = "CMSERVER_START_PORT";
    private static final String CUSTOMIZED_DEFAULT_HIGH_PORT = "CMSERVER_END_PORT";
    /**
     * True on platforms whose separator is a slash. findValidPath tries its contributor-prefix
     * search for rooted versioned paths only when this holds.
     */
    private static final boolean LINUX_OS = File.separatorChar == '/';
    
    /**
     * Set by -out or -to, with the later one winning. validateContributorPaths rewrites it to an
     * absolute path when its directory can be resolved.
     */
    private String mergeResultPath;
    /**
     * currentWorkingDir comes from -cwd. drive1 holds its first two characters when the second one
     * is a colon, e.g. C: from C:\work, and findValidPath prefixes it to rooted paths.
     */
    private String currentWorkingDir = new String();
    private String drive1 = new String();

    /**
     * Holds positional arguments in order, with -base inserted at index 0.
     * validateContributorPaths replaces each entry with its absolute path, and labels are paired
     * with paths by index.
     */
    private ArrayList<String> contributorPaths = new ArrayList<String>();
    /**
     * Filled from -fname values. execute pads it so every contributor has a label, taken from the
     * path itself or, in directory mode, from a name read inside the file.
     */
    private ArrayList<String> contributorLabels = new ArrayList<String>();

    // command line options
    boolean statusOnlyFlag;
    /**
     * queryFlag (-query or -qa) makes silentMerge print a needs-input message and fail instead of
     * delegating when contributors differ. directoryFlag (-directory) makes path resolution look
     * for directories instead of files.
     */
    boolean queryFlag;
    boolean abortFlag;
    boolean directoryFlag;
    
    /**
     * Radio buttons of the instance chooser built during the scan. Each button carries its port as
     * data under "port" and its workspace under "wrkLoc".
     */
    private ArrayList<Button> listButton;

    /**
     * Internal command name from convertToTeamServerCommand. It is null only before parseCommand,
     * which exits the process when no command is found.
     */
    private String command;
    /**
     * setLocalFilePath sets these three together: the resolved local path, its file name (with
     * .ccdirectory appended in directory mode) and its extension. The scan passes the path and
     * name to every server when scoring it.
     */
    private String filePathWithExtension;
    private String localFileName;
    /**
     * Stays null until a path is resolved and becomes an empty string for a name without a dot.
     * Several checks treat null and empty the same way.
     */
    private String fileExt = null;
    private String[] cmdArgs;
    /**
     * Text between a file path and its version part in labels. findLocalFilePathAndExtension can
     * replace it with whatever text it finds between the file name and the version directory.
     */
    private String extendedNamingSuffix = "@@"; //$NON-NLS-1$
    /**
     * Stored before the dialog thread starts because showProgressDialog reads them later on the UI
     * thread.
     */
    private String autoLaunchTitle;
    private String autoLaunchMsg;


    /**
     * uiThread creates and owns display. endUiThread is set on that thread through syncExec to end
     * its event loop.
     */
    private Display display;
    private Thread uiThread;
    private boolean endUiThread;

    // used in the auto launch progress dialog
    private Shell shell;
    /**
     * shell is the progress dialog and is null when none is showing. The parent composite is a
     * placeholder whose child view is rebuilt to list instances found unsuitable.
     * autoLaunchDlgClosed records that Stop was pressed.
     */
    private Composite foundUnsuitableViewParent;
    private Composite foundUnsuitableView;
    private boolean autoLaunchDlgClosed;
    /**
     * init reads these from EclipseAutoLaunchCommand.cfg. They stay null when the file or its
     * tokens are missing, and a null workspace disables auto-launch.
     */
    private File autoLaunchEclipseFile;
    private File autoLaunchWorkspaceFile;

    // Hashes the ports to a Properties object which contains locale specific
    // strings for displaying the port
    private Hashtable<String, Properties> unsuitablePorts;

    /**
     * Ports (as decimal strings) of servers scoring at least 24, mapped to their response data and
     * to their open proxies. Entries are removed only when the chooser is cancelled, so they
     * accumulate over repeated scans.
     */
    private Hashtable<String, Properties> suitablePorts = new Hashtable<String, Properties>();
    private Hashtable<String, TeamServerProxy> suitableConnection = new Hashtable<String, TeamServerProxy>();

    /**
     * Set true at the start of each launch and false only when the launched application announces
     * a valid port. Pressing Stop sets it true again.
     */
    private boolean autoLaunchFailed;

    /**
     * Receives error text from the chosen server's processCompareMergeRequest. It is cleared
     * before each request, and execute prints it when an eclipsecommand fails.
     */
    private StringBuilder errorLog = new StringBuilder();


    /**
     * Port picked in the chooser: -1 until a choice is made, 0 after Cancel or when the picked
     * instance has gone. When no usable connection remains, the scan maps 0 to CANCEL and any
     * other value to NO_SUITABLE_ACTIVE_SERVER.
     */
    private int portNo = -1;
	/**
	 * The highest-scoring connection from the latest scan, or the chooser's pick. It keeps its
	 * value between scans unless Cancel or a vanished pick clears it.
	 */
	private TeamServerProxy bestConnection = null;
	/**
	 * Remember-my-choice check box. If it is ticked when OK is pressed, the selected workspace is
	 * written to the preference file in the home directory; otherwise that file is deleted.
	 */
	private Button checkButton = null;
	/**
	 * -SP and -CP tokens in command-line order. They are forwarded after all other options in
	 * logical or closure merge mode, and the last argument carries a trailing newline.
	 */
	private ArrayList<String> systemPropertyArgs = new ArrayList<String>();

    /**
     * Handle various compare merge related operation:
     * 
     */

    public OperationHandler(String[] args) {
        listButton = new ArrayList<Button>();
        unsuitablePorts = new Hashtable<String, Properties>();
        cmdArgs = args;
        // The flags are static, so each new handler clears whatever an earlier one in the same JVM
        // left set.
        VISUAL_COMPARE_OPERATION.set(false);
        PERFORMING_AUTO_LAUNCH.set(false);
        // Reads the auto-launch configuration now so it is ready before any scan needs it.
        init();
    }

    private void init() {
        // The config file holds one command line. Its first token, quoted or not, is the
        // executable, and the token after " -data " is the workspace. Example: "C:\app\run.exe"
        // -data C:\ws yields C:\app\run.exe and C:\ws.
        File f = TypeMgrUtil.findFileInUserHomeDir("EclipseAutoLaunchCommand.cfg");  //$NON-NLS-1$
        if (f != null && f.isFile()) {
            String data = TypeMgrUtil.getTextFileContent(f);
            if (data != null && data.length() > 0) {
                String path = getToken(data);
                if (path != null) {
                    autoLaunchEclipseFile = new File(path);
                    // Try to read the workspace path.
                    int startIndex = path.length();
                    // The search starts at the executable's length, which skips most of the path
                    // text so a " -data " inside it is not taken as the option. For a quoted path
                    // the start falls two characters short of the real end.
                    String workspaceField = " -data "; //$NON-NLS-1$
                    startIndex = data.indexOf(workspaceField, startIndex);
                    // A match can never be at index 0 after a token, so > 0 simply tests that a
                    // match was found.
                    if (startIndex > 0) {
                        startIndex += workspaceField.length();
                        path = getToken(data.substring(startIndex));
                        if (path != null) {
                            autoLaunchWorkspaceFile = new File(path);
                        }
                    }
                }
            }
        }
    }

    /*
     * Get the first token which may be in quotes or a word (space separated)
     */
    private String getToken(String data) {
        // Returns the first token, or null for null, empty or blank input.
        int startIndex = 0;
        int endIndex = 0;
        String token = null;
        if (data == null || data.length() == 0) return token;

        data = data.trim();
        if (data.length() == 0) return token;

        // Quoted input gives the text up to the next quote, or everything after the opening quote
        // when no closing one follows. Example: "a b" c gives a b.
        if (data.charAt(0) == '\"') {
            startIndex = 1;
            endIndex = data.indexOf('\"', startIndex);
            if (endIndex > startIndex) {
                token = data.substring(startIndex, endIndex);
            }
            else {
                token = data.substring(1);
            }
        }
        else {
            // Unquoted input gives the text up to the first space, or the whole trimmed string
            // when there is none; x y gives x. After trimming, a space cannot sit at index 0, so
            // endIndex is either -1 or past the start.
            endIndex = data.indexOf(' ');
            if (endIndex > startIndex) {
                token = data.substring(startIndex, endIndex);
            }
            else {
                token = data;
            }
        }

        return token;
    }


    public String getLaunchCmd() {
        // Joins every argument with a trailing space and formats the result, with the argument
        // count, through the commandLineParams message.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cmdArgs.length; i++) {
            sb.append(cmdArgs[i]).append(' ');
        }
        Object[] params = { new Integer(cmdArgs.length), sb.toString() };
        return getString("commandLineParams", params); //$NON-NLS-1$
    }

    /**
     * Runs the whole command and returns SUCCESS, FAIL or a code from delegation. The UI thread is
     * started first because validation can already open message boxes through
     * Display.getDefault().syncExec. Display.getDefault() then returns the display made on that
     * thread rather than creating one on this thread.
     */
    public int execute() {
        int result = FAIL;

        try {
            startUiThread();
            
            // parseCommand itself calls System.exit for bad input, and both of its return paths
            // return true.
            if (!parseCommand(cmdArgs)) {
            	TypeMgrUtil.printlnToConsole("Command parsing failed."); //$NON-NLS-1$
            	usage();
            	return OperationHandler.FAIL;
            }
         
            // The pass-through command skips contributor validation entirely. Its outcome is
            // printed as success or fail, followed by any error text the server returned.
            if (ECLIPSE_COMMAND.equalsIgnoreCase(command)) {
                result = delegateRequestToTeamServer();

                if (result == SUCCESS) {
                	TypeMgrUtil.printlnToConsole("success"); //$NON-NLS-1$
                } else {
                	TypeMgrUtil.printlnToConsole("fail"); //$NON-NLS-1$
                    if (errorLog.length() > 0) {
                    	TypeMgrUtil.printlnToConsole(errorLog.toString());
                    }
                }
                return result;
            }
            
            // Both validation methods show their own message before usage is printed.
            if (!validNumberOfContributors()) {
            	TypeMgrUtil.printlnToConsole("Number of contributors is invalid: " + contributorPaths); //$NON-NLS-1$
            	usage();
            	return OperationHandler.FAIL;
            }

            if (!validateContributorPaths()) {
            	TypeMgrUtil.printlnToConsole("One or more contributors are invalid: " + contributorPaths); //$NON-NLS-1$
            	usage();
            	return OperationHandler.FAIL;
            }

            // Ordinary compare or merge. Logical and closure merges carry no contributors and go
            // straight to delegation in the else branch.
            if (isLogicalModelMergeMode == (Boolean) false && isClosureMergeMode == (Boolean) false) {
			
    			//make sure we have contributorLabels for every contributorPath
    			for (int i = contributorLabels.size(); i < contributorPaths.size(); i++) {
    				// Labels are padded from the first unlabelled index. Example: three
    				// contributors and one -fname give new labels for indexes 1 and 2, read from
    				// the file's second line in directory mode or copied from the path otherwise.
    				if (directoryFlag) {
    					String path = contributorPaths.get(i).toString();
    					String label = extractFNameFromFile(path);
    					contributorLabels.add(label);
    				} else {
    					contributorLabels.add(contributorPaths.get(i));
    				}
    			}
    	
    			// Rejects mixed file extensions with a message box. On success it has set
    			// localFileName and fileExt, which buildParameters and the scan use.
    			if (!findLocalFilePathAndExtension()) {
    				return OperationHandler.FAIL;
    			} else if (statusOnlyFlag) {
    				File[] files = getContributorFiles();

    				boolean same = isAllSameContent(files);
    				if (same) {						
    					result = OperationHandler.SUCCESS; // success
    				} else {
    					result = OperationHandler.FAIL; // fail
    				}
    				return result;
    			}
    			
    			// Exactly one branch matches, because convertToTeamServerCommand yields only these
    			// four names once eclipsecommand has been handled above.
    			if (SILENT_COMPARE.equals(command)) {
    				result = silentCompare();
    			}
    			else if (SILENT_MERGE.equals(command)) {
    				result = silentMerge();
    			}
    			else if (VISUAL_COMPARE.equals(command)) {
    				result = visualCompare();
    			}
    			else if (VISUAL_MERGE.equals(command)) {
    				result = visualMerge();
    			}

            } else {
            	// Delegation in these modes fails rather than auto-launching when no suitable
            	// server is running.
            	result = performClosureMerge();
            }
        }
        catch (Throwable t) {
            // Any error, including unchecked exceptions from path handling, becomes FAIL after its
            // stack trace is printed.
            t.printStackTrace();
            result = FAIL;
        } 
        finally {
        	// Runs on every return from the try block, so the UI thread is stopped on each of
        	// those paths. System.exit inside parseCommand ends the JVM without reaching it.
        	executionEnd();
        }

        return result;
    }
    
    private void usage() {
    	TypeMgrUtil.usage();
    }

    /**
     * Delegates a logical or closure merge and prints its outcome. Any result other than FAIL or
     * CANCEL, including a server's own code, is printed as success and returned unchanged.
     */
    private int performClosureMerge() {

        int result = SUCCESS;

        if (isClosureMergeMode) {
        	TypeManagerDebug.debug("HANDLER", "Start Closure Merge"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (isLogicalModelMergeMode) {
        	TypeManagerDebug.debug("HANDLER", "Start Logical Model Merge"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        result = delegateRequestToTeamServer();
        if (result == FAIL) {
        	if (isLogicalModelMergeMode) {
        		System.out.println("Logical model merge failed to find a suitable running instance of RSA");  //$NON-NLS-1$
        	} else {
        		System.out.println("Closure merge failed to find a suitable running instance of RSA");  //$NON-NLS-1$
        	}
        } else if (result == CANCEL) {
        	if (isLogicalModelMergeMode) {
        		System.out.println("Logical model merge was cancelled in the type manager");  //$NON-NLS-1$
        	} else {
        		System.out.println("Closure merge was cancelled in the type manager");  //$NON-NLS-1$
        	}
        } else {
        	if (isLogicalModelMergeMode) {
        		System.out.println("Logical model merge succeeded");  //$NON-NLS-1$
        	} else {
        		System.out.println("Closure merge succeeded");  //$NON-NLS-1$
        	}
        }
        return result;
    }

    /**
     * Creates the Display on a dedicated thread and pumps its events until endUiThread is set or
     * the display is disposed. The null check on uiThread means the thread starts at most once per
     * handler.
     */
    private void startUiThread() {
        if (uiThread == null) {
            uiThread = new Thread(new Runnable() {
                public void run() {
                    display = new Display();
                    endUiThread = false;

                    while (!display.isDisposed() && !endUiThread) {
                        if (!display.readAndDispatch()) {
                            display.sleep();
                        }
                    }
                    display.dispose();
                }
            }, "Type Manager UI Thread"); //$NON-NLS-1$
            uiThread.start();

            // Polls for the display every 100 ms, at most 100 times (about 10 seconds). Callers
            // continue once syncExec has a display to target, or after that bound.
            for (int i = 0; i < 100 && display == null; i++) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {}
            }
        }
    }

    /**
     * Sets the end flag on the UI thread itself. After syncExec returns, the pump loop sees the
     * flag on its next pass, leaves and disposes the display. Failures are printed, not thrown.
     */
    private void stopUiThread() {
        try {
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    endUiThread = true;
                }
            });
        }
        catch (Exception ex) {
            print(ex);
        }
    }

    /**
     * Skipped when the display never appeared, so no display is created here just to stop a loop
     * that is not running.
     */
    protected void executionEnd() {
        if (display != null) {
        	stopUiThread();
        }
    }


    /**
     * Directory-mode label: the trimmed text after the first colon of the file's second line, so a
     * second line Name: src gives src. The path itself is returned when the file has fewer than
     * two lines, the colon is missing or first, or reading fails.
     */
    private String extractFNameFromFile(String path) {
    	String label=path;
    	BufferedReader br;
    	try {
    		br = new BufferedReader(new FileReader(path));
    		String line = br.readLine();  // Skip 1st line
    		line = br.readLine();         // stash 2nd line
    		if (line != null) {
    			int i=line.indexOf(':');
    			if (i>0) label = line.substring(i+1).trim();
    		} 
    		br.close();
    	} catch (Exception e) {}
    	return label;
    }

    /**
     * Checks counts per command. Visual compare and both merges need two or three contributors,
     * merges also need an output path, and silent merge needs three because two-way silent merge
     * has no base. Silent compare has no count rule. Visual commands report in a message box,
     * silent merge on the console.
     */
    private boolean validNumberOfContributors() {
        if (isLogicalModelMergeMode != (Boolean) true && isClosureMergeMode != (Boolean) true) {
        	TypeManagerDebug.debug("HANDLER", "Contributors: "+contributorPaths); //$NON-NLS-1$ //$NON-NLS-2$
            // Validate the number of contributors
            if (command.equals(VISUAL_COMPARE)) {
                if (contributorPaths.size() < 2 || contributorPaths.size() > 3) {
                    String msg = getString("CompareFileCountError", getListOfContributorLabels()); //$NON-NLS-1$
                    messageBox(msg);
                    return false;
                }
            } 
            else if (command.equals(VISUAL_MERGE) || command.equals(SILENT_MERGE)) {
                if (mergeResultPath == null) {
                    if (command.equals(VISUAL_MERGE)) {
                        messageBox(getString("NoMergePath")); //$NON-NLS-1$
                    }
                    else {
                    	TypeMgrUtil.printlnToConsole(getString("NoMergePath")); //$NON-NLS-1$
                    }
                    return false;
                }

                if (contributorPaths.size() < 2 || contributorPaths.size() > 3) {
                    String msg = getString("MergeFileCountError", getListOfContributorLabels()); //$NON-NLS-1$
                    if (command.equals(VISUAL_MERGE)) {
                    	messageBox(msg);
                    }
                    else {
                    	TypeMgrUtil.printlnToConsole(msg);
                    }
                    return false;
                }

                if (contributorPaths.size() == 2 && command.equals(SILENT_MERGE)) {
                    // "This merge is not supported because it has no base contributor."
                    // this is a two way silent merge, which is not supported yet           	
                	TypeMgrUtil.printlnToConsole(getString("TwoWayMergeNoBase")); //$NON-NLS-1$
                    return false;
                }
            }
            return true;
        } 
        else {
            // Logical and closure merges accept no contributors at all.
            if (contributorPaths.isEmpty()) {
                return true;
            } 
            else {
            	TypeManagerDebug.debug("HANDLER", "Do not specify contributors with logical and closure merge commands: "+contributorPaths); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
        }
    }

    /**
     * Replaces each contributor with the absolute path findValidPath finds and stops at the first
     * one that does not exist. Silent merge reports this on the console; every other command uses
     * a message box.
     */
    private boolean validateContributorPaths() {
        if (isLogicalModelMergeMode != (Boolean) true && isClosureMergeMode != (Boolean) true) {
            // Validate the existence of the contributors
            int count = contributorPaths.size();
            for (int i = 0; i < count; i++) {
                String path = contributorPaths.get(i);
                String fullPath = findValidPath(path);
                if (fullPath == null) {
                    String msg = getString("FileNotExits", path); //$NON-NLS-1$
                    if (command.equals(SILENT_MERGE)) {
                    	TypeMgrUtil.printlnToConsole(msg);
                    } 
                    else {
                    	messageBox(msg);
                    }
                    return false;
                }
                // Change the contributor path to the full path.
                contributorPaths.set(i, fullPath);
            }

            // Resolves the output file's directory and, when it exists, rebuilds an absolute
            // output path; out\r.txt with -cwd C:\w becomes C:\w\out\r.txt. A bare name uses the
            // working directory. An unresolvable directory leaves the path as given for
            // isValidMergeFilePath to judge.
            if (mergeResultPath != null) {
                String path;
                String fileName;
                int index = mergeResultPath.lastIndexOf(File.separator);
                if (index > 0) {
                    path = mergeResultPath.substring(0, index);
                    fileName = mergeResultPath.substring(index + 1);
                } 
                else {
                    path = currentWorkingDir;
                    fileName = mergeResultPath;
                }
                String fullPath = findValidPath(path);
                if (fullPath != null) {
                    File f = new File(fullPath);
                    if (f.isDirectory()) {
                        f = new File(f, fileName);
                        mergeResultPath = f.getAbsolutePath();
                    }
                }
            }
            return true;
        } else {
            if (contributorPaths.isEmpty()) {
                return true;
            } else {
            	TypeManagerDebug.debug("HANDLER", "Do not specify contributors with logical and closure merge commands: "+contributorPaths); //$NON-NLS-1$ //$NON-NLS-2$
                return false;
            }
        }
    }

    /**
     * Records the path, its file name and its extension: C:\x\model.emx gives model.emx and emx,
     * and a name without a dot gives an empty extension. A null path clears only
     * filePathWithExtension.
     */
    private void setLocalFilePath(String filePath) {
        filePathWithExtension = filePath;
        if (filePath != null) {
            File f = new File(filePath);
            localFileName = f.getName();
            int dotIndex = localFileName.lastIndexOf('.');
            if (dotIndex >= 0) {
                fileExt = localFileName.substring(dotIndex + 1);
            }
            else {
                fileExt = new String();
            }

            // The extension is taken before .ccdirectory is appended, so fileExt reflects the
            // directory's own name.
            if (directoryFlag) {
                localFileName += ".ccdirectory"; //$NON-NLS-1$
            }
        }
    }

    /**
     * Returns where the version suffix plus a separator last occurs, also trying a forward slash
     * on backslash platforms, or -1. A hit is kept only when the text before it is an existing
     * file and that text plus the suffix is not a directory. Example: C:\v\a.emx@@\main\3 gives
     * the position of @@ under those conditions. Callers treat 0 like no match.
     */
    private int indexOfExtendedNamingSuffix(String path) {
        int index = -1;
        if (path != null) {
            index = path.lastIndexOf(extendedNamingSuffix + File.separator);
            if (index < 0) {
                if (File.separatorChar != '/') {
                    index = path.lastIndexOf(extendedNamingSuffix + '/');
                }
            }
        }
        // See if it there is a directory with the path without 
        // extended name + @@
        if (index > 0) {
            File f = new File(path.substring(0, index) + extendedNamingSuffix);
            if (f.isDirectory()) {
                return -1;
            }
            else {
                // It should be a valid file.
                f = new File(path.substring(0, index));
                if (!f.isFile()) {
                    // Not a valid file. No update to the index.
                    return -1;
                }
            }
        }
        return index;
    }

    /**
     * Works out which local file the contributors stand for, setting localFileName and fileExt,
     * and rejects contributors whose extensions differ. It tries the labels from last to first,
     * then the resolved contributor paths, then falls back to extensions seen in labels. Finally
     * it checks every label against the common extension.
     */
    private boolean findLocalFilePathAndExtension() {
        String commonExt = null;

        // The first label, counting from the end, that resolves to a file ends this pass. Later
        // passes may still change the extension.
        for (int i = contributorLabels.size() - 1; i >= 0; i--) {
            String path = contributorLabels.get(i);
            int versionIndex = indexOfExtendedNamingSuffix(path);
            // A usable suffix hit cuts the label down to the file part before the version.
            if (versionIndex > 0) {
                path = path.substring(0, versionIndex);
            }
            else if (!directoryFlag) { // handle case where BS.cs is in a dir and dir is used as label
                File f = new File(path);
                String fileName = f.getName();
                int dotIndex = fileName.lastIndexOf('.');
                // An existing file without a dot is taken to be a version file under a
                // .../main/... path. The numeric and non-numeric cases then search for the element
                // file in the same way.
                if (f.isFile() && dotIndex < 0) { // found a file (presumed to be a version) with no ext
                    // try to figure out what file extension we need
                    try { // in case version is non-numeric
                        // Only decides which branch runs; the parsed number is not used.
                        Integer.parseInt(fileName);
                        // Example: label /v/model.emx@@/main/3 gives fullPath /v/model.emx@@.
                        // Characters are trimmed from model.emx@@ until /v/model.emx is a file,
                        // and the removed tail, @@, becomes the version suffix.
                        int index = path.lastIndexOf("\\main\\"); //$NON-NLS-1$
                        if (index < 0) {
                            index = path.lastIndexOf("/main/"); //$NON-NLS-1$
                        }
                        if (index > 0) {
                            String fullPath = path.substring(0, index);
                            f = new File(fullPath);
                            fileName = f.getName();
                            File parent = f.getParentFile();
                            if (parent.isDirectory()) {
                                f = new File(parent, fileName);
                                dotIndex = fileName.lastIndexOf('.');
                                if (dotIndex < 0) {
                                    dotIndex = 0;
                                }
                                // Drops one trailing character per pass but stops at the last dot,
                                // so the extension's dot is kept. With no dot the trimming can run
                                // down to an empty name.
                                while (!f.isFile() && fileName.length() > dotIndex) {
                                    fileName = fileName.substring(0, fileName.length() - 1);
                                    f = new File(parent, fileName);
                                }
                                if (f.isFile()) {
                                    path = f.getAbsolutePath();
                                    setLocalFilePath(path);
                                    // Whatever was trimmed off becomes the suffix that the later
                                    // passes search for.
                                    extendedNamingSuffix = fullPath.substring(path.length());
                                    break;
                                }
                            }
                        }
                    }
                    catch (NumberFormatException e) {
                        // non-numeric version - can we still figure out what the extension should be
                        int index = path.lastIndexOf("\\main\\"); //$NON-NLS-1$
                        if (index < 0) {
                            index = path.lastIndexOf("/main/"); //$NON-NLS-1$
                        }
                        // Same search as the numeric branch above, used when the version name is
                        // not a number.
                        if (index > 0) {
                            String fullPath = path.substring(0, index);
                            f = new File(fullPath);
                            fileName = f.getName();
                            File parent = f.getParentFile();
                            if (parent.isDirectory()) {
                                f = new File(parent, fileName);
                                dotIndex = fileName.lastIndexOf('.');
                                if (dotIndex < 0) {
                                    dotIndex = 0;
                                }
                                while (!f.isFile() && fileName.length() > dotIndex) {
                                    fileName = fileName.substring(0, fileName.length() - 1);
                                    f = new File(parent, fileName);
                                }
                                if (f.isFile()) {
                                    path = f.getAbsolutePath();
                                    setLocalFilePath(path);
                                    extendedNamingSuffix = fullPath.substring(path.length());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            
            // A label with a dot after the suffix and separator, such as C:\a.emx@@\main\1.2, is
            // cut back to its file part before the checks below.
            path = processPathForSpecialLabels(path);
            File f = new File(path);
            String fileName = f.getName();
            int dotIndex = fileName.lastIndexOf('.');

            if (!directoryFlag) {
            	// An existing file with an extension ends the pass. When the previous label starts
            	// with this path, the text up to that label's next separator becomes the suffix;
            	// C:\a.emx@@\main\2 before C:\a.emx gives @@.
            	if (f.isFile() && dotIndex > 0) {
            		setLocalFilePath(path);
            		if (i > 0) {
            			String fullPath = contributorLabels.get(i-1);
            			if (fullPath.startsWith(path)) {
            				versionIndex = path.length();
            				int index = fullPath.indexOf(File.separator, versionIndex);
            				if (index > versionIndex) {
            					extendedNamingSuffix = fullPath.substring(versionIndex, index);
            				}
            			}
            		}
            		break;
            	}

            	// collapse path to the first directory
            	do {
            		// Walks up to the nearest existing directory, keeping in fileName the name of
            		// the path component directly below it.
            		fileName = f.getName();
            		f = f.getParentFile();
            	} while (f != null && !f.isDirectory());

            	// Trims that component one character at a time toward its last dot until a file of
            	// that name exists in the directory. The trimmed tail becomes the suffix.
            	if (f != null && f.isDirectory()) {
            		File parent = f;
            		String nameWithSuffix = fileName;
            		dotIndex = fileName.lastIndexOf('.');
            		if (dotIndex < 0) {
            			dotIndex = 0;
            		}
            		// Big assumption here is that the directory is called the same as the file.
            		f = new File(parent, fileName);
            		while (!f.isFile() && fileName.length() > dotIndex) {
            			fileName = fileName.substring(0, fileName.length() - 1);
            			f = new File(parent, fileName);
            		}
            		if (f.isFile()) {
            			setLocalFilePath(f.getAbsolutePath());
            			extendedNamingSuffix = nameWithSuffix.substring(fileName.length());
            			break;
            		}
            	}
            } else if (f.isDirectory()) {
                setLocalFilePath(path);
                return true;
            }
        }
        
        // Second pass over the absolute contributor paths, last to first. In directory mode the
        // first directory wins; otherwise each file fills in a missing local path and is checked
        // against the extension seen first.
        for (int i = contributorPaths.size() - 1; i >= 0; i--) {
        	String fullPath = contributorPaths.get(i);
        	String pathWithExt = processPathForSpecialLabels(fullPath);
        	
            int index = indexOfExtendedNamingSuffix(pathWithExt);
            if (index > 0) {
                // Just in case a file starts with @@
                pathWithExt = pathWithExt.substring(0, index);
            }

            File f = new File(pathWithExt);
            if (directoryFlag) {
                if (f.isDirectory()) {
                    setLocalFilePath(pathWithExt);
                    return true;
                }
            }
            else if (f.isFile()) {
            	// A file replaces an earlier choice only when none was made or the earlier one had
            	// no extension.
            	if (filePathWithExtension == null || fileExt.length() == 0) {
            		setLocalFilePath(pathWithExt);
            	}
                // The first file seeds commonExt from fileExt, which may have come from a label,
                // and is not compared itself. Later files must match case-insensitively: a.emx and
                // b.EMX pass, but a.emx and b.dat stop with a message box.
                if (commonExt == null) {
                    if (fileExt != null && fileExt.length() > 0) commonExt = fileExt;
                }
                else {
                    String fileName = f.getName();
                    int dotIndex = fileName.lastIndexOf('.');
                    if (dotIndex > 0) {
                        String ext = fileName.substring(dotIndex + 1);
                        if (ext.length() > 0) {
                            if (commonExt.length() == 0) {
                                setLocalFilePath(pathWithExt);
                            }
                            else if (!commonExt.equalsIgnoreCase(ext)) {
                                messageBox(getString("MixFileTypeError", getListOfContributorLabels())); //$NON-NLS-1$
                                return false;
                            }
                        }
                    }
                }
            }
        }


        
        //
        // Add a special case for Windows WinDiff where the the file
        // doesn't have an extension. Pick an extension based on the version extension
        // from the contributor labels.
        //
        if (fileExt == null || fileExt.length() == 0) {
	        // Fallback when no extension has been found: the extension and file name are taken
	        // from the part of a label before the suffix and a separator. filePathWithExtension is
	        // left as it was.
	        for (int i = contributorLabels.size() - 1; i >= 0; i--) {
	            String path = contributorLabels.get(i);
	            int versionIndex = path.lastIndexOf(extendedNamingSuffix + File.separator);
	            if (versionIndex > 0) {
	                path = path.substring(0, versionIndex);
	                File f = new File(path);
	                String fileName = f.getName();
	                int dotIndex = fileName.lastIndexOf('.');
	                if (dotIndex > 0)  {
	                    String ext = fileName.substring(dotIndex + 1);
	                    if (ext.length() > 0) {
	                        fileExt = ext;
	                        localFileName = fileName;
	                        break;
	                    }
	                }
	            }
	        }
        }


        // Final check: every label whose pre-suffix name has an extension must match the common
        // one. Labels are split at the suffix followed by either separator.
        if (fileExt != null && fileExt.length() > 0) {
            commonExt = fileExt;
            for (int i = contributorLabels.size() - 1; i >= 0; i--) {
                String path = contributorLabels.get(i);
                int versionIndex = path.lastIndexOf(extendedNamingSuffix + File.separator);
	            if (versionIndex == -1) {
	            	// Retries with the other separator, so labels written with slashes on a
	            	// backslash platform, or the reverse, are still split.
	            	versionIndex = path.lastIndexOf(extendedNamingSuffix + getAlternateSeperator(File.separator));
	            }
                if (versionIndex > 0) {
                    path = path.substring(0, versionIndex);
                    File f = new File(path);
                    String fileName = f.getName();
                    int dotIndex = fileName.lastIndexOf('.');
                    if (dotIndex > 0)  {
                        String ext = fileName.substring(dotIndex + 1);
                        if (ext.length() > 0) {
                            if (!commonExt.equalsIgnoreCase(ext)) {
                                messageBox(getString("MixFileTypeError", getListOfContributorLabels())); //$NON-NLS-1$
                                return false;
                            }
                        }
                    }
                }
            }
            // Both remaining outcomes return true; only the mixed-extension checks return false.
            return true;
        }

        return true;
    }

    /**
     * Scans the arguments into fields and returns true. It ends the process with System.exit on a
     * missing command, an unknown option, or a positional argument in logical or closure mode. It
     * does the same for a compare command combined with those modes, or -shutdownnow without
     * -workspace.
     */
    private boolean parseCommand(String args[]) {
        int i = 0;
        String nextToken = null;
        command = null;

        // first check command
        while (i < args.length && command == null) {
            // Arguments before the first recognised command word are skipped without any message.
            command = convertToTeamServerCommand(args[i++]);
        }

        if (command == null) {
        	TypeManagerDebug.debug("PARSE", "command is null"); //$NON-NLS-1$ //$NON-NLS-2$
        	// at this point there is no command and nothing else to parse so die
            System.out.println("No command specified.");  //$NON-NLS-1$
            usage();
            // System.exit ends the JVM immediately, so execute's finally block does not run.
            System.exit(FAIL);
        } else if (ECLIPSE_COMMAND.equals(command)) {
        	// The way command line handling is done in ECLIPSE, parsing should be handled by 
        	// the Team Server/Eclipse, since parsing quotes, etc, is bash/DOS specific.  At this
        	// point we should just pass the string along to the Team Server.
        	return true;
        }

        while (i < args.length) {
            String token = args[i++];
            TypeManagerDebug.debug("PARSE", "TOKEN: '"+token+"'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // Options consume the following argument as their value, and a missing value reads as
            // an empty string. Example: xmerge -out r.txt a b c gives command visualmerge, output
            // r.txt and contributors a, b and c.
            if (token.startsWith("-")) { //$NON-NLS-1$
                if (i < args.length) {
                    nextToken = args[i];
                }
                else {
                    nextToken = new String();
                }
                // Skips the value. Options further down that take no value give it back with i--.
                i++;

                if (token.equalsIgnoreCase(CWD_PATH_PARAM)) {
                    currentWorkingDir = nextToken;
                    // Keeps a drive prefix such as C: from C:\work, so rooted paths like
                    // \src\a.emx can later be resolved on that drive.
                    if (nextToken.length() >= 2 && nextToken.charAt(1) == ':') {
                        drive1 = nextToken.substring(0, 2);
                    }
                    continue;
                } 
                else if (token.equalsIgnoreCase(LOGFILE_PARAM)) {
                	TypeMgrUtil.createLogFile(nextToken);
                	continue;
				} 
                else if (token.equalsIgnoreCase("-base")) { //$NON-NLS-1$
                    // Inserted at the front, so the base comes first wherever -base appears on the
                    // line.
                    contributorPaths.add(0, nextToken);
                    continue;
                } 
                else if (token.equalsIgnoreCase("-fname")) { //$NON-NLS-1$
                    // Labels are paired with contributors by position among the labels, not by
                    // where -fname appears.
                    contributorLabels.add(nextToken);
                    continue;
                } 
                else if (token.equalsIgnoreCase("-out")) { //$NON-NLS-1$
                    // -out and -to are synonyms, and the last one given wins.
                    mergeResultPath = nextToken;
                    continue;
                } 
                else if (token.equalsIgnoreCase("-to")) { //$NON-NLS-1$
                    mergeResultPath = nextToken;
                    continue;
                } 
                else if (token.equalsIgnoreCase("-columns")) { //$NON-NLS-1$
                    // User specified column widths, but XTools compare does
                    // not support this, and we do not know the column sizes.
                    // Just ignore the option since it was only an option, not required
                    continue;
                } 
                else if (token.equalsIgnoreCase(SOURCE_CONTEXT)) {
                    sourceContext = nextToken;
                    continue;
                }
                else if (token.equalsIgnoreCase(TARGET_CONTEXT)) {
                    targetContext = nextToken;
                    continue;
                }
                else if (token.equalsIgnoreCase(WORKSPACE_PATH)) {
                    workspacePath = nextToken;
                    continue;
                }
                else if (token.equalsIgnoreCase(CLOSURE_MANIFEST_PATH)) {
                    closureManifestPath = nextToken;
                    continue;
                }
                else if (token.equalsIgnoreCase(CLOSURE_MANIFEST_LIST)) {
                    closureManifestList = nextToken;
                    continue;
                }
                // The options from here on take no value, so the argument consumed above is handed
                // back.
                i--;
                if (token.equalsIgnoreCase(LOGICAL_MERGE)) {
                	isLogicalModelMergeMode = true;
                }
                else if (token.equalsIgnoreCase(CLOSURE_MERGE)) {
                	isClosureMergeMode = true;
                }
                else if (token.equalsIgnoreCase(UNATTENDED)) {
                	unattended = true;
                }
                else if (token.equalsIgnoreCase(SHUTDOWNNOW)) {
                	shutdownnow = true;
                }
                else if (token.equalsIgnoreCase("-status_only")) { //$NON-NLS-1$
                    statusOnlyFlag = true;
                } 
                else if (token.equalsIgnoreCase("-query") || token.equalsIgnoreCase("-qa")) { //$NON-NLS-1$ //$NON-NLS-2$
                    queryFlag = true;
                } 
                else if (token.equalsIgnoreCase("-abort")) { //$NON-NLS-1$
                    abortFlag = true;
                } 
                else if (token.equalsIgnoreCase("-directory")) { //$NON-NLS-1$
                    directoryFlag = true;
                }
                else if (token.startsWith("-SP")) {    //$NON-NLS-1$
                	// -SPname=value sets a JVM system property. -SPa=b sets a to b, and -SPa or
                	// -SPa= set a to an empty string because split drops a trailing empty part.
                	// -SPa=b=c is logged and is neither set nor forwarded.
                	String[] pair = token.substring(3).split("=");  //$NON-NLS-1$
                	if(pair.length == 1)
                		System.setProperty(pair[0],""); //$NON-NLS-1$
                	else if(pair.length == 2)
                		System.setProperty(pair[0],pair[1]);
                	else {
                		TypeManagerDebug.debug("PARSE", "Invalid system property: "+token); //$NON-NLS-1$ //$NON-NLS-2$
                		continue;
                	}
                	
                	// i now points past this token, so i >= args.length means it was the last
                	// argument and gets the newline.
                	systemPropertyArgs.add(i >= args.length ? token + '\n' : token); // append tokens, eol after the last token in command
                	
                	// Re-read after every -SP, so -SPDEBUGTEAMSERVER=true turns debugging on for
                	// the rest of the run. Once on, these flags stay on.
                	TypeManagerDebug.isdebugging = TypeManagerDebug.isdebugging || TypeMgrUtil.getBooleanSystemProperty("DEBUGTEAMSERVER"); //$NON-NLS-1$
                	TypeManagerDebug.isdebugtologonly = TypeManagerDebug.isdebugtologonly || TypeMgrUtil.getBooleanSystemProperty("DEBUGTOLOGONLY"); //$NON-NLS-1$
                }
                else if (token.startsWith("-CP")) {    //$NON-NLS-1$
                	// -CP tokens are only forwarded, never applied locally.
                	systemPropertyArgs.add(i >= args.length ? token + '\n' : token); // append tokens, eol after the last token in command
                }
                else {
                	TypeMgrUtil.printlnToConsole("Unknown parameter: "+token+"\n");        //$NON-NLS-1$ //$NON-NLS-2$
                    usage();
                    System.exit(FAIL);
                }
				// Checked after each option, so the process exits as soon as a mode flag follows a
				// compare command.
				if (isLogicalModelMergeMode || isClosureMergeMode) {
					if (command.equalsIgnoreCase(VISUAL_COMPARE)
							|| command.equalsIgnoreCase(SILENT_COMPARE)) {
                        System.out.println("Logical and closure merge do not support compare commands."); //$NON-NLS-1$
						usage();
			            System.exit(FAIL);
					}
				}
            }
            else {
                // Positional arguments before a mode flag become contributors and are later
                // rejected by validNumberOfContributors. After a mode flag they end the process
                // here.
                if (isLogicalModelMergeMode == (Boolean) false && isClosureMergeMode == (Boolean) false) {
                    contributorPaths.add(token);
                } 
                else {
                	TypeMgrUtil.printlnToConsole("Illegal parameter in logicalmodel or closure merge mode: "+token+"\n");        //$NON-NLS-1$ //$NON-NLS-2$
                    usage();
                    System.exit(FAIL);
                }
            }
        }
        
        // An empty workspace value counts as missing.
        if (shutdownnow 
            && (workspacePath == null || workspacePath.equalsIgnoreCase(""))) { //$NON-NLS-1$
            System.out.println("The shutdown command is invalid without a specified "
                    + "workspace parameter."); //$NON-NLS-1$
            usage();
            System.exit(FAIL);
        }
        return true;
    }

    /**
     * Returns an existing absolute path for a contributor or directory argument, or null. UNC and
     * drive-letter paths are checked as given. Rooted paths try drive1 first and then the working
     * directory; relative paths try the working directory only.
     */
    private String findValidPath(String path) {
        String validPath = null;
        // A drive path counts only with more than two characters, so a bare C: falls to the
        // relative branch.
        if (!path.startsWith(UNC_ROOT)
            && !(path.length() > 2 && path.charAt(1) == ':')) { // UNC
            if (path.startsWith(File.separator)) { //$NON-NLS-1$
                // we want to check if it's a synthetic UNIX path before we check for the root of the active drive
                int index = path.indexOf(extendedNamingSuffix);
                // On slash platforms, a rooted path containing the suffix may be relative to a
                // root that another contributor shows. The prefix before its unversioned part in
                // that contributor is joined to this path. If this path also exists as given, the
                // joined file must match its size and modification time.
                if (LINUX_OS && index > 0) {
                    // It could be an UNIX path where the root is not the root of the active drive
                    File relativePathFile = new File(path);
                    String pathWithoutVersion = path.substring(0, index);
                    for (int i = 0; i < contributorPaths.size(); i++) {
                        String tempPath = contributorPaths.get(i);
                        index = tempPath.indexOf(pathWithoutVersion);
                        // A match at index 0, as when a contributor is compared with itself, adds
                        // no prefix and is skipped.
                        if (index > 0) { // we found the root and now can combine it with the relative path to create a valid file path
                            String pathPrefix = tempPath.substring(0, index);
                            File f = new File(pathPrefix, path);
                            if (f.isFile()) {
                                if (relativePathFile.isFile()) {
                                    long fileSize = relativePathFile.length();
                                    long date = relativePathFile.lastModified();
                                    if (fileSize != f.length() || date != f.lastModified()) {
                                        continue;
                                    }
                                }
                                validPath = f.getAbsolutePath();
                                return validPath;
                            }
                        }
                    }
                }
                // Example: \src\a.emx with drive1 D: becomes D:\src\a.emx when that exists;
                // otherwise the working directory is tried.
                File f = new File(drive1, path);
                String fullPath = f.getAbsolutePath();
                if (f.exists()) {
                    validPath = fullPath;
                }
                else {
                    f = new File(currentWorkingDir, path);
                    fullPath = f.getAbsolutePath();
                    if (f.exists()) {
                        validPath = fullPath;
                    }
                }
            }
            else {
                File f = new File(currentWorkingDir, path);
                String fullPath = f.getAbsolutePath();
                if (f.exists()) {
                    validPath = fullPath;
                }
            }
        }
        else {
            File f = new File(path);
            if (f.exists()) {
                validPath = path;
            }
        }
        return validPath;
    }

    /**
     * Maps command words case-insensitively. Anything else gives null, which lets parseCommand
     * keep looking.
     */
    private static String convertToTeamServerCommand(String cmd) {
        String teamServerCmd = null;
        if (cmd.equalsIgnoreCase("xcompare")) { //$NON-NLS-1$
            teamServerCmd = VISUAL_COMPARE;
        }
        else if (cmd.equalsIgnoreCase("xmerge")) { //$NON-NLS-1$
            teamServerCmd = VISUAL_MERGE;
        }
        else if (cmd.equalsIgnoreCase("compare")) { //$NON-NLS-1$
            teamServerCmd = SILENT_COMPARE;
        }
        else if (cmd.equalsIgnoreCase("merge")) { //$NON-NLS-1$
            teamServerCmd = SILENT_MERGE;
        }
        else if (cmd.equalsIgnoreCase(ECLIPSE_COMMAND)) { // Pass through command
           teamServerCmd = ECLIPSE_COMMAND;
        }
        return teamServerCmd;
    }

    /**
     * Every contributor that is a regular file, empty ones included.
     */
    private File[] getContributorFiles() {
        return getContributorFiles(false);
    }

    /**
     * Empty files are left out, which lets the merge paths treat empty contributors as absent.
     */
    private File[] getNonEmptyContributorFiles() {
        return getContributorFiles(true);
    }

    /**
     * Numbered label list for messages, e.g. 1. a.emx and 2. b.emx on separate lines.
     */
    private String getListOfContributorLabels()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contributorLabels.size(); i++) {
            sb.append(i + 1).append('.').append(' ');
            sb.append(contributorLabels.get(i)).append('\n');
        }
        return sb.toString();
    }
    /**
     * Only existing regular files are returned, so the array can be shorter than contributorPaths
     * and its indexes need not line up. Use getContributorLabel rather than an index to name an
     * entry.
     */
    private File[] getContributorFiles(boolean excludeEmptyFile) {
        ArrayList<File> files = new ArrayList<File>();

        int count = contributorPaths.size();
        for (int i = 0; i < count; i++) {
            String path = contributorPaths.get(i);
            File f = new File(path);
            if (f.isFile() && (!excludeEmptyFile || f.length() != 0)) {
                files.add(f);
            }
        }
        return files.toArray(new File[files.size()]);
    }

    /**
     * Formats each zero-length contributor file with its label through ContributorLabel. Files
     * without a label are left out.
     */
    private String getEmptyFilePaths()
    {
        ArrayList<String> params = new ArrayList<String>();
        int count = contributorPaths.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String path = contributorPaths.get(i);
            File f = new File(path);
            if (f.isFile() && f.length() == 0) {
                if (i < contributorLabels.size()) {
                    params.clear();
                    params.add(contributorLabels.get(i));
                    params.add(path);
                    String label = getString("ContributorLabel", params.toArray()); //$NON-NLS-1$
                    sb.append(label);
                }
            }

        }
        return sb.toString();
    }

    /**
     * CRC32 of the file's bytes, read in 1024-byte blocks. A read error is printed, and the
     * checksum of whatever was read so far is returned.
     */
    private CRC32 getCRC(File f) {
        CRC32 crc = new CRC32();
        try {
            FileInputStream fis = new FileInputStream(f);
            byte[] buf = new byte[1024];
            int count;
            do {
                count = fis.read(buf);
                if (count > 0) {
                    crc.update(buf, 0, count);
                }
            }
            while (count == buf.length);
            fis.close();
        }
        catch (Exception e) {
            print(e);
        }
        return crc;
    }

    /**
     * Fewer than two files, including none, count as identical. Lengths are compared first, so
     * CRCs are computed only for equal-length sets, and equal CRCs are then taken as equal
     * content.
     */
    private boolean isAllSameContent(File[] files) {
        if (files.length < 2) {
            return true;
        }

        long firstFileLength = files[0].length();

        for (int i = 1; i < files.length; i++) {
            if (files[i].length() != firstFileLength) {
                return false;
            }
        }

        CRC32[] crc = getCRCs(files);
        return isSameCRCs(crc);
    }

    private CRC32[] getCRCs(File[] files) {
        CRC32[] crc = new CRC32[files.length];
        for (int i = 0; i < crc.length; i++) {
            crc[i] = getCRC(files[i]);
        }
        return crc;
    }

    /**
     * Comparing neighbours is enough because equality is transitive.
     */
    private boolean isSameCRCs(CRC32[] crc) {
        for (int i = 1; i < crc.length; i++) {
            if (crc[i].getValue() != crc[i - 1].getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts an existing path, or a new file whose parent directory exists. A bare relative name
     * with no parent part is accepted only if it already exists.
     */
    private boolean isValidMergeFilePath(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (f.exists()) {
            return true;
        }
        else {
            f = f.getParentFile();
            if (f != null && f.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves an empty file at the path, replacing any existing one. Returns false only if creating
     * it throws.
     */
    private boolean makeEmpty(File f) {
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            return true;
        }
        catch (IOException e) {
            print(e);
        }
        return false;
    }

    /**
     * Finds the label by matching the absolute path against the resolved contributor paths. Falls
     * back to the absolute path when no contributor matches or the match has no label.
     */
    private String getContributorLabel(File contFile) {
        String label = contFile.getAbsolutePath();
        
        //
        // The contributor file list may have come as an SCM managed file. This may
        // mean the actual displayed file with the .1 or .2, etc. extension. Those
        // names are stored in the contributorLables array. Therefore the index needs
        // to match the same index in the actual saved file name in contributorLables
        // not the name itself.
        //
        for (int i = 0; i < contributorPaths.size(); i++) {
            if (label.equals(contributorPaths.get(i))) {
                if (i < contributorLabels.size()) {
                    label = contributorLabels.get(i);
                }
                break;
            }
        }
        return label;
    }

    /**
     * Compares without delegating and prints the verdict. Returns FAIL when no contributor is a
     * regular file or the contents differ, and SUCCESS when all are identical.
     */
    private int silentCompare() {
        int result = OperationHandler.SUCCESS;
        File[] files = getContributorFiles();
        if (files.length == 0) {
            TypeMgrUtil.printToConsole(getString("NoContributorsForCompare"));
            return FAIL;
        }

        // Lengths are checked here too, so a size mismatch is reported before any checksum is
        // computed.
        long fileLength = files[0].length();
        for (int i = 1; i < files.length; i++) {
            if (fileLength != files[i].length()) {
            	TypeMgrUtil.printToConsole(getString("FilesAreDifferent")); //$NON-NLS-1$
                return FAIL;
            }
        }

        boolean same = isAllSameContent(files);
        if (same) {
            TypeMgrUtil.printToConsole(getString("FilesAreIdentical")); //$NON-NLS-1$
            result = OperationHandler.SUCCESS; // successful
        }
        else {
            TypeMgrUtil.printToConsole(getString("FilesAreDifferent")); //$NON-NLS-1$
            result = OperationHandler.FAIL; // failed
        }

        return result;
    }

    /**
     * Merges without user interaction when it can. If every non-empty contributor has the same
     * content, the first is copied to the output, or an empty output is made when all are empty.
     * Otherwise the merge is delegated, unless -query asked for user input instead.
     */
    private int silentMerge() {
        int result = OperationHandler.FAIL; // failed

        if (isValidMergeFilePath(mergeResultPath)) {

            File mergeFile = new File(mergeResultPath);

            // Empty files are ignored. For example, an empty base with two identical non-empty
            // contributors is merged by copying one of them.
            File[] files = getNonEmptyContributorFiles();
            boolean same = isAllSameContent(files);
            if (same) {
                if (files.length == 0) { // all empty

                    if (makeEmpty(mergeFile)) {
                        result = OperationHandler.SUCCESS; // successful
                    }
                }
                else {
                    if (copyFile(files[0], mergeFile)) {
                        result = OperationHandler.SUCCESS; // successful
                    }
                    else {
                    	String msg = getString("CopyToMergeError"); //$NON-NLS-1$
                    	TypeMgrUtil.printToConsole(msg);
                    }
                }
            }
            else { // at least two of the files are non-empty, and different
                // Returns before the success or failure line below is printed.
                if (queryFlag) {
                	String msg = getString("NeedUserInput"); //$NON-NLS-1$
                	TypeMgrUtil.printToConsole(msg);
                	return OperationHandler.FAIL; // failed
                }
 
               result = delegateRequestToTeamServer(); 
            }

            String msg;
            // Any result other than SUCCESS, including delegation codes, prints the failure
            // message.
            if (result == OperationHandler.SUCCESS) {
                msg = getString("MergeSuccess"); //$NON-NLS-1$
            }
            else {
                msg = getString("MergeFailed"); //$NON-NLS-1$
            }
			TypeMgrUtil.printToConsole(msg);
        }
        else {
        	String msg;
        	msg = getString("InvalidMergePath");
        	TypeMgrUtil.printToConsole(msg);
        }



        return result;
    }

    /**
     * Opens a visual compare unless the user declines. result becomes SUCCESS only when all
     * contributor files are identical, empty ones included, and that value is what a later "no"
     * returns.
     */
    private int visualCompare() {
        int result = OperationHandler.FAIL; // failed
        VISUAL_COMPARE_OPERATION.set(true);

        File[] files = getContributorFiles();

        boolean same = isAllSameContent(files);
        if (same) {
            result = OperationHandler.SUCCESS; //success
        }

        // With fewer than two non-empty files the user must confirm. A no, or any return other
        // than SWT.YES, gives FAIL; a yes still delegates.
        files = getNonEmptyContributorFiles();
        if (files.length < 2) {
            // At least two have to be non-empty.
            String title = getString(command);
            String msg = getString("LessThan2NonEmpty", getEmptyFilePaths()); //$NON-NLS-1$
            int style = SWT.ICON_WARNING | SWT.YES | SWT.NO;
            if (OperationHandler.messageBox(title, msg, style) != SWT.YES) {
                return OperationHandler.FAIL; //failed
            }
            result = delegateRequestToTeamServer();
        }
        else {
            // at least two non-empty files

            if (isAllSameContent(files)) {
                // The non-empty files are identical, so the user may skip the compare. Example: an
                // empty base and two identical files leave result at FAIL from the first check, so
                // a "no" here returns FAIL.
                StringBuilder sb = new StringBuilder();
                String title = getString(command);
                for (int i = 0; i < files.length; i++) {
                    sb.append(getContributorLabel(files[i])).append('\n');
                }

                String msg = getString("CompareIdenticalFiles", sb.toString()); //$NON-NLS-1$

                int ret = messageBoxYesNo(title, msg);
                if (ret == SWT.NO) {
                    return result;
                }
            }

            result = delegateRequestToTeamServer();
        }

        return result;
    }

    /**
     * Cases by count of non-empty contributors. None offers an empty output, one offers to copy
     * it, and several identical ones offer the merge and otherwise a copy. Differing files are
     * delegated. An invalid output path shows a message and fails.
     */
    private int visualMerge() {
        int result;
        File[] files = getNonEmptyContributorFiles();

        result = OperationHandler.FAIL; // failed

        if (isValidMergeFilePath(mergeResultPath)) {
            File mergeFile = new File(mergeResultPath);
            if (files.length == 0) {
                String title = getString(command);
                String msg = getString("MergeAllEmpty"); //$NON-NLS-1$
                // A yes writes an empty output file.
                if (messageBoxYesNo(title, msg) == SWT.YES) {
                    makeEmpty(mergeFile);
                    result = OperationHandler.SUCCESS; //success
                }
                else {
                    return OperationHandler.FAIL; // failed
                }
            }
            else if (files.length == 1) {
                String title = getString(command);
                String msg = getString("Merge1NonEmpty", getContributorLabel(files[0])); //$NON-NLS-1$
                if (messageBoxYesNo(title, msg) == SWT.NO) {
                    return OperationHandler.FAIL; // failed
                }

                if (copyFile(files[0], mergeFile)) {
                    result = OperationHandler.SUCCESS; //success
                }
                else {
                    msg = getString("CopyToMergeError"); //$NON-NLS-1$
                    messageBox(title, msg);
                }
            }
            else { // two or more non-empty files
                boolean same = isAllSameContent(files);
                if (same) {
                    StringBuilder sb = new StringBuilder();
                    String title = getString(command);
                    for (int i = 0; i < files.length; i++) {
                        sb.append(getContributorLabel(files[i])).append('\n');
                    }

                    String msg = getString("MergeIdenticalFiles", sb.toString()); //$NON-NLS-1$
                    // A yes to the first question falls through to delegation. A no leads to the
                    // accept-result question, whose yes copies the first file. That message names
                    // the last file, which has the same content.
                    int ret = messageBoxYesNo(title, msg);
                    if (ret == SWT.NO) {
                        msg = getString("MergeIdenticalFilesAcceptResult", getContributorLabel(files[files.length - 1])); //$NON-NLS-1$
                        ret = messageBoxYesNo(title, msg);
                        if (ret == SWT.YES) {
                            if (copyFile(files[0], mergeFile))
                                result = OperationHandler.SUCCESS; //success
                            else {
                                title = getString(command);
                                msg = getString("CopyToMergeError"); //$NON-NLS-1$
                                messageBox(title, msg);
                                return OperationHandler.FAIL; // failed
                            }
                            return result;
                        }
                        else {
                            return OperationHandler.FAIL; // failed
                        }
                    }
                }
                result = delegateRequestToTeamServer();
            }
        }
        else {
            String title = getString(command);
            String msg = getString("InvalidMergePath"); //$NON-NLS-1$
            messageBox(title, msg);
            return OperationHandler.FAIL; // failed
        }

        return result;
    }

    /**
     * Copies in 1024-byte blocks, replacing dest. Any exception is printed and gives false.
     */
    private static boolean copyFile(File src, File dest) {
        try {
            FileInputStream fis = new FileInputStream(src);
            FileOutputStream fos = new FileOutputStream(dest);

            byte[] buf = new byte[1024];
            int count;
            do {
                count = fis.read(buf);
                if (count > 0) {
                    fos.write(buf, 0, count);
                }
            }
            while (count > 0);
            fis.close();
            fos.close();
            return true;
        }
        catch (Exception e) {
            print(e);
        }
        return false;
    }

    /**
     * Builds the argument list sent to the server. Example for xmerge -base b a c -out r:
     * visualmerge, b, a, c, then -fname and a label per contributor, then -out r, then
     * -fileExtension with the given name when a local file name is known.
     */
    private String[] buildParameters(String fileName) {
        ArrayList<String> parameters = new ArrayList<String>();

        // Pass-through forwards the original arguments from the command token, matched
        // case-insensitively, up to but not including an exact -cwd. So -cwd and everything after
        // it are not sent.
        if (command.equals(ECLIPSE_COMMAND)) {
            // Pass the original arguments through, starting at the command token and
            // stopping at the working directory parameter.
           
            for (int i = 0; i < cmdArgs.length; i++) {
         	 if (cmdArgs[i].equalsIgnoreCase(ECLIPSE_COMMAND)) { // Check for ECLIPSE_COMMAND param token
         		 for (int j=i; j < cmdArgs.length; j++) {
         		     if (cmdArgs[j].equals(CWD_PATH_PARAM)) {
         			  break; 
         		     }
         		     parameters.add(cmdArgs[j]);
         		 }
         		 return parameters.toArray(new String[parameters.size()]);
         	 }
            }
        }
       
        parameters.add(command);

        // Ordinary mode sends the contributors, labels, output path and the file name given as the
        // argument; the caller passes localFileName.
        if (isLogicalModelMergeMode == (Boolean) false && isClosureMergeMode == (Boolean) false) {
            parameters.addAll(contributorPaths);
            int count = contributorLabels.size();
            for (int i = 0; i < count; i++) {
                parameters.add("-fname"); //$NON-NLS-1$
                parameters.add(contributorLabels.get(i));
            }
            if (mergeResultPath != null) {
                parameters.add("-out"); //$NON-NLS-1$
                parameters.add(mergeResultPath);
            }
            if (localFileName != null) {
            	parameters.add("-fileExtension"); //$NON-NLS-1$
                parameters.add(fileName);
            }
        } else  {
        	// Logical and closure mode sends the mode flag, optional -shutdownnow and -unattended,
        	// both contexts, then the non-empty workspace and manifest options, and finally the
        	// -SP and -CP tokens.
        	parameters.add(isLogicalModelMergeMode?LOGICAL_MERGE:CLOSURE_MERGE);
            if (shutdownnow) {
                parameters.add(SHUTDOWNNOW);
            }
            if (unattended) {
                parameters.add(UNATTENDED);
            }
           	parameters.add(SOURCE_CONTEXT);
           	parameters.add(sourceContext);
           	parameters.add(TARGET_CONTEXT);
        	parameters.add(targetContext);
            if (workspacePath==null || workspacePath.length()==0) {
            	// do nothing
            } else {
            	parameters.add(WORKSPACE_PATH);
            	parameters.add(workspacePath);
            }
            if (closureManifestPath==null || closureManifestPath.length()==0) {
            	// do nothing
            } else {
            	parameters.add(CLOSURE_MANIFEST_PATH);
            	parameters.add(closureManifestPath);
            }
            if (closureManifestList==null || closureManifestList.length()==0) {
            	// do nothing
            } else {
            	parameters.add(CLOSURE_MANIFEST_LIST);
            	parameters.add(closureManifestList);
            }
        	parameters.addAll(systemPropertyArgs);      // add parameter tokens
        }

        TypeManagerDebug.debug("HANDLER", "Built parameter list: "+parameters.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        return parameters.toArray(new String[parameters.size()]);
    }

    /**
     * Polls the reply socket once with a 1 ms accept timeout. It returns 0 when nobody has
     * connected yet, so the caller keeps waiting. It returns the announced port when a client
     * sends a number, e.g. 60005 from the text 60005, and -1 when a client sent nothing usable or
     * another error occurred.
     */
    private int checkForAutoLaunchedApp(ServerSocket socket) {
        boolean noretry = false;
        boolean connected = false;
        int autoLaunchPort = 0;
        Socket client = null;
        try {
            socket.setSoTimeout(1);
            client = socket.accept();
            TypeManagerDebug.debug("HANDLER", "Got a connection from auto launch app"); //$NON-NLS-1$ //$NON-NLS-2$
            connected = true;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // At most 10 bytes are read in a single call with a 2-second timeout. An immediate end
            // of stream makes write throw, and the result is -1.
            byte[] buf = new byte[10];
            client.setSoTimeout(2000);
            InputStream is = client.getInputStream();
            int count = is.read(buf);
            baos.write(buf, 0, count);
            autoLaunchPort = Integer.parseInt(baos.toString());
        }
        catch (SocketTimeoutException e) {
            autoLaunchPort = 0;
            noretry = false;
        }
        catch (Exception e) {
        	TypeManagerDebug.debug("HANDLER", "Failure waiting for auto launch app: "+e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            autoLaunchPort = 0;
            noretry = true;
        }
        finally {
            try {
                if (client != null) {
                    client.close();
                }
            }
            catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (connected) {
            if (autoLaunchPort <= 0) {
                return -1;  // Something went wrong
            } else {
                return autoLaunchPort;
            }
        } else {
            if (noretry) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /*
     * Parse args separated by whitespace but quoted args are treated as 1 argument
     */
    private static String[] parseAutolaunchCommand(String command)
    {
        // '"' begins/ends a quoted section, whitespace separates args

        int count = command.length();
        // Splits on whitespace, treating a quoted run as one argument with its quotes removed:
        // "C:\Program Files\a.exe" -data C:\ws gives C:\Program Files\a.exe, -data and C:\ws. A
        // quote inside a word stays in that word, two adjacent quotes give an empty argument, and
        // an unclosed quoted run is dropped.
        int start = 0;
        boolean inQuote = false;
        boolean inWord = false;

        ArrayList<String> cmdArray = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            char ch = command.charAt(i);
            if (!inQuote || ch == '"') {
                if (ch == '"') {
                    if (!inWord) {
                        if (inQuote) { // do not store beginning quote
                            String token = command.substring(start, i);
                            cmdArray.add(token);
                        }
                        start = i + 1;    // do not store ending quote
                    }
                    inQuote = !inQuote;
                } else if (Character.isWhitespace(ch)) {
                    if (inWord) {
                        String token = command.substring(start, i);
                        cmdArray.add(token);
                        inWord = false;
                    }
                } else {
                    if (!inWord) {
                        inWord = true;
                        start = i;
                    }
                }
            }
        }
        if (inWord) {
            String token = command.substring(start, count);
            cmdArray.add(token);
            inWord = false;
        }
        TypeManagerDebug.debug("AUTOLNCH", "Returning parsed command array: "+cmdArray); //$NON-NLS-1$ //$NON-NLS-2$

        return cmdArray.toArray(new String[cmdArray.size()]);
    }
    
    /********************************************************************************
     * Delegation to alternate RSA instance via auto-launch, etc.
     */
    int delegateRequestToTeamServer()
    {
    	// Works in three steps. First it scans running servers. If none is suitable and this is an
    	// ordinary command, it auto-launches the configured application and delegates to it. In
    	// visual mode it then loops on the connection dialog until SUCCESS or FAIL. Logical and
    	// closure merges stop with FAIL after the scan.
    	int result = FAIL; // failed
    	ServerSocket waitsocket=null;
    	
        // Built once and reused for every attempt below.
        String[] args = buildParameters(localFileName);

        // Step 1. look for team server
    	TypeManagerDebug.debug("DLGTRQST", "Step 1 -- look for running team server"); //$NON-NLS-1$ //$NON-NLS-2$
        // Port 0 means scan the whole configured range.
        result = delegateToRunningTeamServer(args, 0);
        if (result == CANCEL) {
        	TypeManagerDebug.debug("DLGTRQST", "Step 1 -- user cancelled operation"); //$NON-NLS-1$ //$NON-NLS-2$
        	return result;
        } else if (result == NO_SUITABLE_ACTIVE_SERVER || result == NO_ACTIVE_SERVER) {
        	// Step 2. if this is logical model merge or closure merge, go no further
        	if (isLogicalModelMergeMode || isClosureMergeMode) {
            	TypeManagerDebug.debug("DLGTRQST", "FAILED to find suitable running instance in logical model or closure merge mode -- failing..."); //$NON-NLS-1$ //$NON-NLS-2$
            	result = FAIL;
            	return result; 
        	} else {
        		// Step 2. try to auto launch
        		TypeManagerDebug.debug("AUTO", "Step 2 -- try auto launch"); //$NON-NLS-1$ //$NON-NLS-2$
                String cmd = null;
                // Auto-launch needs a configured workspace that no running but unsuitable instance
                // already has open. Otherwise cmd stays null and the launch block is skipped.
                if (autoLaunchWorkspaceFile != null) {
                    if (!isAutoLaunchWorkspaceInUnsuitable()) {
                        // The workspace is available. start the workspace.
                        try {
                            // The reply socket must exist before the command is built, because its
                            // port goes into the command. It is placed after -vmargs, which is
                            // added when missing; a socket on 60020 appends
                            // -Dauto_launch_announce_port=60020.
                            waitsocket = createWaitForReplyServerSocket();
                            cmd = TypeMgrUtil.getAutoLaunchCmd();
                            cmd = addEclipseIniSettings(cmd);
                            String vmargs = " -vmargs ";  //$NON-NLS-1$
                            if (cmd.indexOf(vmargs) < 0) {
                                cmd += vmargs;
                            }
                            cmd += " -Dauto_launch_announce_port=" + waitsocket.getLocalPort(); //$NON-NLS-1$
                            TypeManagerDebug.debug("AUTO", "Auto launch command = "+cmd); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        catch (IOException e1) {
                        	TypeManagerDebug.debug("AUTO", "Auto launch command creation FAILED"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }
                
                // Assume failure until the launched application announces itself.
                autoLaunchFailed = true;
                int autolaunchserverport = 0;
                Process process = null;
                InputStream es = null;

                // Since we cannot launch the workspace, skip the following.
                if (cmd != null) {
                    try {
                        // Flag up that auto launch is happening, must be at top of this block of code
                        PERFORMING_AUTO_LAUNCH.set(true);

                    	System.out.println("No suitable running instance was found for the specified target context"); //$NON-NLS-1$
                        System.out.println("Proceeding with an automated launch of the application ..."); //$NON-NLS-1$
                    	String msg = getString("LaunchCmd", cmd); //$NON-NLS-1$
                        String title = getString("AutoLaunchTitle", getString(command));  //$NON-NLS-1$
                        // The dialog is shown from its own thread, and this method continues
                        // immediately.
                        showLaunchProgressDialog(title, msg);

                        TypeManagerDebug.debug("AUTO", "Launching"); //$NON-NLS-1$ //$NON-NLS-2$
                        // should be parsed into string[] so Runtime.exec() will be able to work
                        String[] cmdarray = parseAutolaunchCommand(cmd);
                        // run it
                        process = Runtime.getRuntime().exec(cmdarray);

                        es = process.getErrorStream();

                        // three minute loop
                        int maxIterations = 180;
                        // One pass per second, up to 180 passes (three minutes).
                        int iterations = 0;

                        while (true) {
                            // Pressing Stop in the progress dialog ends the wait.
                            if (autoLaunchDlgClosed) {
                                TypeManagerDebug.debug("AUTO", "User killed app"); //$NON-NLS-1$ //$NON-NLS-2$
                                break;
                            }

                            //
                            // Check if the error stream has data. If it
                            // does, that means there was an error.
                            // Read the data and display the dialog.
                            //
                            if (es.available() > 0 && iterations > 30) {
                                // Error output counts only after about 30 passes. Then whatever is
                                // available is read and shown in a message box, and the wait ends.
                                TypeManagerDebug.debug("AUTO", "error from launched app"); //$NON-NLS-1$ //$NON-NLS-2$

                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                try {
                                    byte[] buf = new byte[1024];
                                    int readCount;
                                    do {
                                        readCount = es.read(buf);
                                        if (readCount > 0) {
                                            baos.write(buf, 0, readCount);
                                        }
                                    }
                                    while (readCount > 0 && es.available() > 0);
                                }
                                catch (Throwable t) {
                                    print(t);
                                }
                                if (baos.size() > 0) {
                                    msg = getString("ErrorStreamDataFromAutoLaunch", baos.toString()); //$NON-NLS-1$
                                    messageBox(msg);
                                }
                                break;
                            }

                            //
                            // Check whether the launched process is still
                            // running.
                            //
                            try {
                                // exitValue throws while the process is running, so a normal
                                // return means it has ended.
                                process.exitValue();
                                TypeManagerDebug.debug("AUTO", "Process is dead"); //$NON-NLS-1$ //$NON-NLS-2$
                                break;
                            }
                            catch (java.lang.IllegalThreadStateException ex) {
                                // still running
                            }

                            // Check for life every 1 second.
                            if (iterations > 5) {
                                // Announcements are polled only after about five passes. A result
                                // of -1 ends the wait as a failure; a positive port ends it as a
                                // success unless Stop was pressed.
                                autolaunchserverport = checkForAutoLaunchedApp(waitsocket);
                                if (autolaunchserverport != 0) {
                                    if (autolaunchserverport == -1) {
                                        break;
                                    }
                                    else if (autolaunchserverport > 0 && !autoLaunchDlgClosed) {
                                    	TypeManagerDebug.debug("AUTO", "Auto launch exists! Server port = "+autolaunchserverport); //$NON-NLS-1$ //$NON-NLS-2$
                                        autoLaunchFailed = false;
                                        break;
                                    }
                                }
                            }

                            Thread.sleep(1000);
                            iterations++;
                            
                            // Check for life every 1 second for a MAXIMUM of 3 minutes
                            // Do not want to wait forever if the launched process hangs.
                            if (iterations>=maxIterations) {
                                break;
                            }
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finally {
                    	String msg=null;
                        // Only a successful launch produces a closing message for the dialog. The
                        // process handle, error stream and reply socket are released in every
                        // case.
                        if (!autoLaunchFailed && autolaunchserverport > 0) {
                            msg = getString("FoundAutoLaunchEclipse", new Integer(autolaunchserverport)); //$NON-NLS-1$
                        	TypeManagerDebug.debug("AUTO", msg); //$NON-NLS-1$
                        }
                        
                        if (process != null) {
                            process.destroy();
                        }
                        if (es != null) {
                            try {
                                es.close();
                            }
                            catch (IOException e1) {}
                        }

                        if (waitsocket != null) {
                            try {
                            	waitsocket.close();
                            }
                            catch (IOException e1) {}
                        }
                    	closeLaunchProgressDialog(msg);
                    }

                    // A failed launch returns here only for the pass-through command. Otherwise
                    // result still holds the scan's code, and the dialog step below may follow.
                    if (autoLaunchFailed) {
                        System.out.println("The automated launch has failed. Please verify that the parameters"); //$NON-NLS-1$
                        System.out.println("are correctly specified and that a running instance of the application is"); //$NON-NLS-1$
                        System.out.println("available with loaded files in open projects from the specified target context."); //$NON-NLS-1$                    	
                    	TypeManagerDebug.debug("AUTO", "Auto launch failed"); //$NON-NLS-1$ //$NON-NLS-2$
                        if (command.equals(ECLIPSE_COMMAND)) {
                        	result = FAIL;
                        	return result;
                        }
                    }
                    else {
                        System.out.println("The automated launch has succeeded. Delegating the merge commend ..."); //$NON-NLS-1$
                    	TypeManagerDebug.debug("AUTO", "Auto launch succeeded -- delegating to app"); //$NON-NLS-1$ //$NON-NLS-2$
                        // Delegates to the announced port alone. A result other than SUCCESS is
                        // logged through interpretErrorCode and falls through.
                        result = delegateToRunningTeamServer(args, autolaunchserverport);
                        if (result == SUCCESS) {
                        	return result;
                        } else {
                        	System.out.println("The automated launch cannot process this merge. Please verify that the parameters"); //$NON-NLS-1$
                        	System.out.println("are correctly specified and that a running instance of the application is"); //$NON-NLS-1$
                        	System.out.println("available with loaded files in open projects from the specified target context."); //$NON-NLS-1$                    	
                        	TypeManagerDebug.debug("AUTO", "Auto launched app failed ... "+interpretErrorCode(result)); //$NON-NLS-1$ //$NON-NLS-2$
                        }

                    }
                }
        	}
        }
        // if not a ECLIPSE_COMMAND, nor a merge op, nor connected, nor auto launched, then try manual/forced launch/choose...
        
        if (result==SUCCESS || result==FAIL || isVisualMode()==false || isClosureMergeMode || isLogicalModelMergeMode) { //we're done
        	// Only visual ordinary commands whose result is not SUCCESS or FAIL reach the dialog
        	// loop.
        	return result;
        }
 	   
	   //step 3. used the getting versionpicker target pick loop
        TypeManagerDebug.debug("AUTO", "Step 3 -- loop on dialog"); //$NON-NLS-1$ //$NON-NLS-2$
        // The dialog receives the labels and paths as arrays.
        String[] labels = contributorLabels.toArray(new String[contributorLabels.size()]);
        String[] paths = contributorPaths.toArray(new String[contributorPaths.size()]);

	
        String mode = getString(command);
        String title = getString("ConnectionDialogTitle", mode);  //$NON-NLS-1$
        ConnectionDialog dlg = new ConnectionDialog(title, this, labels, paths);

        StringBuilder sb = new StringBuilder();
        do {
        	sb.setLength(0);
        	// Before each round, any instances found unsuitable are listed once in an information
        	// box and then forgotten. A retry therefore lists only what the new scan finds.
        	if(unsuitablePorts.size() > 0){
        		Enumeration<String> keys = unsuitablePorts.keys();
        		String eclipseHome=new String();
        		String workspace=new String();
        		String visibility=new String();
        		while (keys.hasMoreElements()) {
        			Object portNum = keys.nextElement();
        			Object value = unsuitablePorts.get(portNum);
        			if(value instanceof Properties){
        				Properties prop = (Properties)value;
        				eclipseHome = prop.getProperty("EclipseHome"); //$NON-NLS-1$
        				workspace = prop.getProperty("Workspace"); //$NON-NLS-1$
        				visibility = prop.getProperty("Visibility"); //$NON-NLS-1$
        			}
        			Object[] params = {portNum, eclipseHome, workspace, visibility};
        			String msg = getString("EclipseInfo", params);
        			sb.append(msg);
        		}
        		Object[] params = {fileExt, sb.toString()};
        		String msg = getString("FoundNoSuitableEclipse", params);
        		messageBox("TypeMgr", msg, SWT.ICON_INFORMATION | SWT.OK);
        		unsuitablePorts.clear();
        	}
        	// The prompt names the scanned port range and the file extension; merge and compare
        	// use different texts.
        	int[] portRange = getPortRange();       	
        	Object[] params = {new Integer(portRange[0]),new Integer(portRange[1]),fileExt};
        	String msg;
        	if(isMergeMode())
        		msg = getString("MergeFoundNoSuitableEclipse", params);
        	else
        		msg = getString("CompareFoundNoSuitableEclipse", params); 
        	dlg.setMessage(msg);
        	
        	// The dialog opens on the UI thread, and syncExec waits for it, so the result is ready
        	// when the call returns.
        	Display.getDefault().syncExec(new Runnable() {
        		public void run() {
        			dlg.open();
        		}
        	});
        	result = dlg.getResult();

        	// RETRY rescans all ports. VERSION_PICKER copies the picked file to the output path
        	// and ends with SUCCESS or FAIL. Any other result repeats the loop.
        	if (result == RETRY) { //loop
        		TypeManagerDebug.debug("AUTO", "RETRY selected -- look for running team server"); //$NON-NLS-1$ //$NON-NLS-2$
        		result = delegateToRunningTeamServer(args, 0);
        	} else if (result == VERSION_PICKER) {
        		TypeManagerDebug.debug("AUTO", "VERSION selected -- copy to merged and complete"); //$NON-NLS-1$ //$NON-NLS-2$
        		File mergeFile = new File(mergeResultPath);
        		File srcFile = dlg.getVersionPickerFile();
        		if (copyFile(srcFile, mergeFile)) {
                    result = OperationHandler.SUCCESS; //success
                } else {
                	result = OperationHandler.FAIL; // failed
                }
        	}
        } while (result != SUCCESS && result != FAIL);
        return result;
    }

    /**
     * Turns a server result into its name by position in the table, e.g. 10 gives USER_CANCELLED.
     * Codes outside the table come back as decimal text.
     */
    private String interpretErrorCode(int code){
        // Keep MergeFacadeErrorCodes in sync with equivalent defines in the facade
        final String MergeFacadeErrorCodes[] = {
                                          "NO_ERROR/SUPPORTED", 
                                          "NOT_SUPPORTED", 
                                          "NO_TARGET", 
                                          "NO_METHOD",
                                          "INVALID_PARAMETER", 
                                          "INVOCATION_ERROR", 
                                          "UNEXPECTED_RETURN_VALUE", 
                                          "STUB_ERROR",
                                          "SOURCE_VIEW_UNAVAILABLE",
                                          "TARGET_VIEW_UNAVAILABLE",
                                          "USER_CANCELLED",
                                          "SESSION_ALREADY_IN_PROGRESS",
                                          "NO_SESSION_IN_PROGRESS"
                                        };
    	if (code >= 0 && code < MergeFacadeErrorCodes.length){
    		return MergeFacadeErrorCodes[code];
    	} else {
    		return new Integer(code).toString();
    	}
    }
    
    private String addEclipseIniSettings(String cmd)
    {
        // Merges settings from the eclipse.ini beside the launch executable into the command. A
        // -vm entry from the file is added after the program part, and every line after -vmargs in
        // the file is appended to the command's own vm arguments. Other lines before -vmargs are
        // ignored. The command comes back unchanged when no executable path is found or the file
        // is absent.
        int startIndex = 0;
        int endIndex;
        // The executable is the quoted text, or the text before the first space.
        if (cmd.charAt(0) == '\"') {
            startIndex++;
            endIndex = cmd.indexOf('\"', startIndex);
        }
        else {
            endIndex = cmd.toLowerCase().trim().indexOf(' ');
        }
        if (endIndex > startIndex) {
            File eclipseDir = new File(cmd.substring(startIndex, endIndex)).getParentFile();
            File eclipseIniFile = new File(eclipseDir, "eclipse.ini");  //$NON-NLS-1$
            if (eclipseIniFile.isFile()) {
                StringBuilder vmargsParams = new StringBuilder();
                StringBuilder sb = new StringBuilder();
                String vmargs = " -vmargs "; //$NON-NLS-1$
                // Example: a.exe -data ws -vmargs -Xmx1g, with an ini of -vm, ./jre/bin/javaw.exe,
                // -vmargs and -Xms256m, gives a.exe -data ws -vm <dir>/jre/bin/javaw.exe -vmargs
                // -Xmx1g -Xms256m. The vm path is made canonical when that file exists.
                int i = cmd.indexOf(vmargs);
                if (i >= 0) { // vmargs exists
                    sb.append(cmd.substring(0, i));
                    vmargsParams.append(cmd.substring(i + vmargs.length()));
                }
                else {
                    sb.append(cmd);
                }
                String content = getFileContent(eclipseIniFile);
                StringTokenizer st = new StringTokenizer(content, "\r\n"); //$NON-NLS-1$
                boolean afterVmArgs = false;
                while (st.hasMoreTokens()) {
                    String token = st.nextToken().trim();
                    if (token.length() > 0) {
                        if (afterVmArgs) {
                            // Lines containing spaces are wrapped in quotes so
                            // parseAutolaunchCommand keeps each one as a single argument.
                            if (token.indexOf(' ') == -1) {
                                vmargsParams.append(' ').append(token);
                            }
                            else { // token contains spaces. Include quotes
                                vmargsParams.append(" \"").append(token).append('\"');
                            }
                        }
                        else {
                            if (token.equals("-vmargs")) { //$NON-NLS-1$
                                afterVmArgs = true;
                            }
                            else if ("-vm".equals(token)) { //$NON-NLS-1$
                                if (st.hasMoreTokens()) {
                                    String path = st.nextToken();
                                    // A -vm path starting with a dot is resolved against the
                                    // executable's directory. If making it canonical fails, the
                                    // entry is skipped.
                                    if (path.startsWith(".")) { //$NON-NLS-1$
                                        File f = new File(eclipseDir, path);
                                        if (f.isFile()) {
                                            try {
                                                path = f.getCanonicalPath();
                                            }
                                            catch (IOException e) {
                                                // skip this -vm setting
                                                continue;
                                            }
                                        }
                                    }
                                    String fileName = new File(path).getName();
                                    // A -vm entry whose file name does not start with java is
                                    // replaced by javaw or java from the running JVM's bin
                                    // directory, when one of them exists.
                                    if (!fileName.toLowerCase().startsWith("java")) { //$NON-NLS-1$
                                        
                                        File dir = new File(System.getProperty("java.home"), "bin"); //$NON-NLS-1$ //$NON-NLS-2$
                                        if (File.separatorChar == '\\') { // Windows - use javaw.exe or java.exe
                                            File f = new File(dir, "javaw.exe"); //$NON-NLS-1$
                                            if (f.isFile()) {
                                                path = f.getAbsolutePath();
                                            }
                                            else {
                                                f = new File(dir, "java.exe"); //$NON-NLS-1$
                                                if (f.isFile()) {
                                                    path = f.getAbsolutePath();
                                                }
                                            }
                                        }
                                        else { // Linux - use javaw or java
                                            File f = new File(dir, "javaw"); //$NON-NLS-1$
                                            if (f.isFile()) {
                                                path = f.getAbsolutePath();
                                            }
                                            else {
                                                f = new File(dir, "java"); //$NON-NLS-1$
                                                if (f.isFile()) {
                                                    path = f.getAbsolutePath();
                                                }
                                            }
                                        }
                                    }
                                    // Quoted when it contains spaces, for the same splitting
                                    // reason as above.
                                    if (path.indexOf(' ') != -1) {
                                        path = '\"' + path + '\"';
                                    }
                                    sb.append(' ').append(token);
                                    sb.append(' ').append(path);
                                }
                            }
                        }
                    }
                }
                if (vmargsParams.length() > 0) {
                    sb.append(vmargs).append(vmargsParams);
                }
                return sb.toString();
            }
        }
        return cmd; // make no change to the command
    }

    private static String getFileContent(File f)
    {
        // Reads the whole file with the platform default charset. Returns null for a null file, or
        // on any error after printing it.
        try {
            if (f == null)
                return null;

            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int count;
            do {
                count = fis.read(buf);
                if (count > 0) {
                    baos.write(buf, 0, count);
                }
            }
            while (count > 0);
            fis.close();
            return baos.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the range from -DCMSERVER_START_PORT and -DCMSERVER_END_PORT lines in the eclipse.ini
     * beside the auto-launch executable. Falls back to 60001..60020 when there is no launch
     * command, no ini file or no valid range in it.
     */
    public static int[] getDefaultPortRange()
    {
        String cmd = TypeMgrUtil.getAutoLaunchCmd();
        if (cmd == null) {
            return DEFAULT_PORT_RANGE;
        }

        int startIndex = 0;
        int endIndex;
        if (cmd.charAt(0) == '\"') {
            startIndex++;
            endIndex = cmd.indexOf('\"', startIndex);
        }
        else {
            endIndex = cmd.toLowerCase().trim().indexOf(' ');
        }
        if (endIndex > startIndex) {
            File eclipseDir = new File(cmd.substring(startIndex, endIndex)).getParentFile();
            File eclipseIniFile = new File(eclipseDir, "eclipse.ini");  //$NON-NLS-1$
            if (eclipseIniFile.isFile()) {
                int[] portRange = getDefaultPortRangeFromIniFile(eclipseIniFile);
                if (portRange != null) {
                    return portRange;
                }
            }
        }
        return DEFAULT_PORT_RANGE;
    }

    private static int[] getDefaultPortRangeFromIniFile(File eclipseIniFile) 
    {
        // A missing bound is derived from the other at a distance of 19: start 61000 alone gives
        // 61000..61019, and end 60100 alone gives 60081..60100. With neither line present the
        // defaults come back. The result is null when start is not positive, end does not exceed
        // start, or parsing fails.
        int[] portRange = null;
        try {
            String startPortString = null;
            String endPortString = null;
            String prefixStartPort = "-D" + CUSTOMIZED_DEFAULT_LOW_PORT + '=';
            String prefixEndPort = "-D" + CUSTOMIZED_DEFAULT_HIGH_PORT + '=';
            FileReader fr = new FileReader(eclipseIniFile);
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            while (line != null) {
                line = line.trim();
                if (line.startsWith(prefixStartPort)) {
                    startPortString = line.substring(prefixStartPort.length());
                }
                else if (line.startsWith(prefixEndPort)) {
                    endPortString = line.substring(prefixEndPort.length());
                }
                line = br.readLine();
            }
            br.close();
            fr.close();
            
            int startPort = DEFAULT_LOW_PORT;
            int endPort = DEFAULT_HIGH_PORT;
            int defaultPortCount = DEFAULT_HIGH_PORT - DEFAULT_LOW_PORT;
            if (startPortString != null && endPortString != null) {
                startPort = Integer.parseInt(startPortString);
                endPort = Integer.parseInt(endPortString);
            }
            else if (startPortString != null) {
                startPort = Integer.parseInt(startPortString);
                endPort = startPort + defaultPortCount;
            }
            else if (endPortString != null) {
                endPort = Integer.parseInt(endPortString);
                startPort = endPort - defaultPortCount;
            }
            
            if (startPort > 0 && endPort > startPort) {
                portRange = new int[] { startPort, endPort };
            }
            
            return portRange;
        } 
        catch (Throwable e) {
            e.printStackTrace();
        }
        return portRange;
    }


    public static int[] getPortRange()
    {
        int lowPort = 0;
        int highPort = 0;

        int[] portRange = getDefaultPortRange();

        File f = TypeMgrUtil.findFileInUserHomeDir("TeamServerAlternatePortRange.cfg");  //$NON-NLS-1$
        if (f == null) {
            return portRange;
        }

        String content = getFileContent(f);
        if (content == null) {
            return portRange;
        }

        StringTokenizer st = new StringTokenizer(content, "\n"); //$NON-NLS-1$
        if (st.hasMoreTokens()) {
            try {
                String token = st.nextToken().trim();
                lowPort = Integer.valueOf(token).intValue();
            }
            catch (NumberFormatException e) {
                lowPort = 0;
            }
        }
        if (st.hasMoreTokens()) {
            try {
                String token = st.nextToken().trim();
                highPort = Integer.valueOf(token).intValue();
            }
            catch (NumberFormatException e) {
                highPort = 0;
            }
        }

        if (lowPort > highPort) {
            return portRange;
        }

        if (lowPort != 0 && highPort != 0) {
            portRange[0] = lowPort;
            portRange[1] = highPort;
        }

        return portRange;
    }
    
	/**
	 * Scans only the given port when it is nonzero, as after an auto-launch announcement, or the
	 * whole configured range when it is 0.
	 */
	public int delegateToRunningTeamServer(String[] args, int port) 
    {
		// pick up descriptor from cfg file or use hard wired port values
		int[] range = null;
    	if (port != 0) {
    		range = new int[] {port, port};
    	} else {
    		range = getPortRange();
    	}
        int result = delegateToRunningTeamServer(args, range[0], range[1], filePathWithExtension, localFileName);

    	return result;
    }
    
    /**
     * Probes each port in turn and scores the servers that answer. For pass-through commands the
     * highest score wins with no threshold. Otherwise scores of 24 and up are suitable, the first
     * score of 31 or more ends the search, and lower scores are recorded as unsuitable. Ties go to
     * the later port, because >= replaces the best.
     */
    public int delegateToRunningTeamServer(String[] args, int lowPort, int hiPort, String fullPath, String fileName)
    {
    	int highestCapability = 0;
        int activeServerCount = 0;
        int consecutiveIdlePortCount = 0; // This is used to prevent timeouts if only a few ports in the range are used.
        for (int port = lowPort; port <= hiPort; port++) {
        	TypeManagerDebug.debug("SEARCH", "Connecting to team server on port: "+port); //$NON-NLS-1$ //$NON-NLS-2$
            TeamServerProxy con = TeamServerProxy.connect(port);
            if (con == null) {
                consecutiveIdlePortCount++; // Add up the dead ports
            }
            else {
            	TypeManagerDebug.debug("SEARCH", "Connected to team server on port: "+port); //$NON-NLS-1$ //$NON-NLS-2$
          	   	consecutiveIdlePortCount = 0; // Reset back to zero
                activeServerCount++;
                Properties responseData = new Properties();
               	int capability;
                if (ECLIPSE_COMMAND.equals(command)) { //Pass through command
            	   	capability = con.evaluateCompareMergeCapability(args, responseData); //command line or string to send to the associated instance of Eclipse
                	if (capability >= highestCapability) {
                   		highestCapability = capability; 
                   		bestConnection = con;
                	}
                }
                else { // Not a pass through command
                	// Passes the local file path and name, the auto-launch configuration, the
                	// merge mode, the target context and the workspace. responseData is later read
                	// for EclipseHome, Workspace and Visibility by the dialogs.
                	capability = con.evaluateCompareMergeCapability(fullPath, fileName, autoLaunchEclipseFile, autoLaunchWorkspaceFile, responseData, isLogicalModelMergeMode || isClosureMergeMode, targetContext, workspacePath);
                   	if (capability >= highestCapability) {
                   		highestCapability = capability; 
                   		bestConnection = con;
                   		if (highestCapability >= 31) { // fully suitable, stop searching
                   			TypeManagerDebug.debug("HANDLER", "Typemanager: Found best connection: "+String.valueOf(port)); //$NON-NLS-1$ //$NON-NLS-2$
                   			suitablePorts.put(String.valueOf(port), responseData);
                   			suitableConnection.put(String.valueOf(port), con);
                   			break;
                   		}
                	}
                	if (capability >= 24) {
                		suitablePorts.put(String.valueOf(port), responseData);
                		suitableConnection.put(String.valueOf(port), con);
                	}
                	if (capability < 24) {
                		unsuitablePorts.put(String.valueOf(port), responseData);
                	}
                }
           }
            
            // Stops after three unanswered ports in a row once something suitable was found, or
            // after five regardless. Example: with a suitable server on 60001 and nothing on 60002
            // to 60004, the scan ends at 60004.
            if (consecutiveIdlePortCount >= 3 && highestCapability >= 24 || consecutiveIdlePortCount >= 5) {
                // stop scanning after a run of idle ports
                break;
            }
        }

		// Runs on the UI thread. With more than one suitable instance, the workspace saved in the
		// preference file in the home directory picks the connection, matched case-insensitively.
		// With no saved choice or no match, the chooser opens. Exceptions inside are swallowed.
		Display.getDefault().syncExec(new Runnable() {
            public void run() {
            	try {
            		TypeManagerDebug.debug("HANDLER", "Running in syncExec display thread as we have exhausted the port list");                 	            	
            		if (suitableConnection.size() > 1) {	            		
	            		String homeDir = System.getProperty("user.home");
	            		String fileLoc = homeDir+File.separator+".PreferredRSAInstanceForMerge";
	            		String workspaceLoc = null;
	            		
	            		try {
	            			BufferedReader br = new BufferedReader(new FileReader(fileLoc));
	            			workspaceLoc = br.readLine();
	            			br.close();
	            		} catch (Exception e) {	            		            			
	            		}
	            		
	            		if(workspaceLoc == null || workspaceLoc.equals("")) {  // First time, so ask user;	            		
	            			selectRSAInstance();
	            		} else {
	            			
	            			Enumeration<String> keys = suitablePorts.keys();
	            			String portNum,workspace="";
	            			boolean workspaceFound = false;
	            			while (keys.hasMoreElements()) {
	            				portNum = keys.nextElement();
	            				Object value = suitablePorts.get(portNum);
	            				if(value instanceof Properties){
	            					Properties prop = (Properties)value;
	            					workspace = prop.getProperty("Workspace"); //$NON-NLS-1$
	            					if(workspace.equalsIgnoreCase(workspaceLoc)) {
	            						Object val = suitableConnection.get(portNum);
	            						if(val instanceof TeamServerProxy) {
	            							bestConnection = (TeamServerProxy)val;
	            							workspaceFound = true;
	            							break;	            						
	            						}	            						
	            					}		            					
	            				}	            								
	            			}
	            			if (!workspaceFound) {
	            				selectRSAInstance();
	            			}
	            		}
            		}            	            		
            	} catch (Exception e)
            	{}
            }
            
            // Builds a modal chooser with one radio button per suitable instance. The buttons are
            // sorted by the text of their response data and grouped under a heading whenever the
            // home location changes. It then runs a nested event loop until the shell is disposed.
            private void selectRSAInstance() {
            	
            	final Display display=Display.getCurrent();   
            	final Shell shell = new Shell(display,SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE);
            	
            	shell.setLayout(new GridLayout());            		            		
            	shell.setText(getString("SelectRSAInstance")); //$NON-NLS-1$
            	Composite comp = new Composite(shell,SWT.NONE);
            	comp.setLayout(new GridLayout());            		
            	
        		Object[] valueArray = suitablePorts.values().toArray();
        		Arrays.sort(valueArray, new Comparator<Object>() {
       		         public int compare(Object f1, Object f2) {
       		            return f1.toString().compareTo(f2.toString());         
       		         }
            	});
            	Object portNum = null;
            	String eclipseHome = ""; //$NON-NLS-1$
            	String eclipseHomePrev = ""; //$NON-NLS-1$
            	for (int k = 0; k < valueArray.length; k++) {
            		Object value = valueArray[k];
            		// Finds the port whose response data equals this value; if several are equal,
            		// the last one found is used.
            		for (Map.Entry<String, Properties> entry : suitablePorts.entrySet()) {        	                
            			if(value.equals(entry.getValue()))
            				portNum = entry.getKey();
            		}      		
            		
            		if(value instanceof Properties){
            			Properties prop = (Properties)value;
            			eclipseHome = prop.getProperty("EclipseHome"); //$NON-NLS-1$
            			String workspace = prop.getProperty("Workspace"); //$NON-NLS-1$
            			Label t = null;
            			if (!eclipseHomePrev.equals(eclipseHome)) {
	            			t = new Label(comp,SWT.SHADOW_IN);
		            		t.setText(getString("RSAInstanceLoc") + eclipseHome);		            		
            			}
            			eclipseHomePrev = eclipseHome;
	            		GridData gd = new GridData();
	            		gd.horizontalIndent = 50;
	                   
	            		Button button = new Button(comp,SWT.RADIO);
	            		button.setLayoutData(gd);
	            		button.setText(getString("WorkspaceLoc") + workspace);
	            		button.setData("port", portNum);
	            		button.setData("wrkLoc", workspace);
	            		listButton.add(button);
            		}            		
            	} 
            	
            	checkButton = new Button(comp, SWT.CHECK);
            	checkButton.setText(getString("CheckBoxText", ".PreferredRSAInstanceForMerge")
            			+System.getProperty("user.home"));
            	checkButton.setToolTipText(getString("CheckBoxToolTip", ".PreferredRSAInstanceForMerge"));
            	         

            	Composite compForButton = new Composite(shell,SWT.NONE);
            	compForButton.setLayout(new RowLayout());
            	
            	Button okButton=new Button(compForButton,SWT.PUSH);
            	okButton.setText(getString("OK")); //$NON-NLS-1$
            	okButton.addSelectionListener(new SelectionListener() {

            		public void widgetSelected(SelectionEvent e) {
            			// With the box ticked, each selected button's workspace is written to the
            			// preference file. Unticked, the file is deleted, so the chooser appears
            			// again next time.
            			if (checkButton.getSelection()) {            				
            				for(int i=0; i<listButton.size();i++) {
            					if(listButton.get(i).getSelection()) {
            						String homeDir = System.getProperty("user.home");
            						String fileLoc = homeDir+File.separator+".PreferredRSAInstanceForMerge";            						
            						try {
            							FileOutputStream out = new FileOutputStream(fileLoc);
            							PrintStream p =new PrintStream(out);     
            							p.println(listButton.get(i).getData("wrkLoc"));
            							p.close();   
            						} catch (Exception ex) {		            		            			
            						}
            					}            					
            				}		            				
            			} else {
            				String homeDir = System.getProperty("user.home");
            				String fileLoc = homeDir+File.separator+".PreferredRSAInstanceForMerge";
            				File file = new File(fileLoc);
            				file.delete();
            			}	         
              			// Only a selected button with a string port closes the dialog; pressing OK
              			// with nothing selected leaves it open.
              			for(int i=0; i<listButton.size();i++) {
            				if(listButton.get(i).getSelection()) {
            					Object portValue = listButton.get(i).getData("port");
            					if (portValue instanceof String) {
            						portNo = Integer.parseInt((String) portValue);
		            				shell.close();	            				
	            			}
            				break;	            						
            			}            					
            		}
            		
            	}
					public void widgetDefaultSelected(SelectionEvent e) {}}); 

	            		Button cancelButton=new Button(compForButton,SWT.PUSH);
	            		cancelButton.setText(getString("Cancel"));
	            		cancelButton.addSelectionListener(new SelectionListener() {

	            			public void widgetSelected(SelectionEvent e) {            		    							            					
	            				// Cancel also forgets all suitable connections, so the scan then
	            				// reports CANCEL.
	            				portNo = 0;//0 means psuedo cancel.
	            				bestConnection = null;
	            				suitableConnection.clear();
	            				suitablePorts.clear();
	            				shell.close();	            				 			            					
	            			}

	            			public void widgetDefaultSelected(SelectionEvent e) {
	            				// do nothing	            					            				
	            			}				            			
	            		});		            		

	            		shell.pack();
	            		shell.open();
	            		shell.setFocus();
	            		shell.forceActive();	            		

	            		// The nested loop keeps this syncExec call, and so the scan, waiting until
	            		// the chooser closes.
	            		while(!shell.isDisposed()){
	            			if(!display.readAndDispatch())
	            				display.sleep();
	            		}

	            	}
        });
        
        // A picked port whose connection is no longer recorded is reported, and the pick is then
        // treated like Cancel.
        if (portNo > 0) {
    		Object val = suitableConnection.get(String.valueOf(portNo));
    		if(val instanceof TeamServerProxy)
        		bestConnection = (TeamServerProxy)val;
    		if(val == null) {
    			bestConnection = null;
    			portNo = 0;
    			messageBox(getString("SelectedRSAClosed"));
    		}
        }

        // portNo keeps its value between scans. So -1 here means no chooser choice and gives
        // NO_SUITABLE_ACTIVE_SERVER, while 0 gives CANCEL.
        if (activeServerCount == 0) {
            return NO_ACTIVE_SERVER;
        }
        else if (bestConnection == null || highestCapability <= 0 || !ECLIPSE_COMMAND.equals(command) && highestCapability < 24) {
        	if (portNo == 0) {
        		return CANCEL;
        	} else {
        		return NO_SUITABLE_ACTIVE_SERVER;
        	}
        }

        // Show the chosen port in the progress dialog
        Integer bestport = new Integer(bestConnection.getPort());
        String msg = getString("ConnectToSuitablePort", bestport); //$NON-NLS-1$
        closeLaunchProgressDialog(msg);
        errorLog.setLength(0);
        return bestConnection.processCompareMergeRequest(args, errorLog);
    }
    
    /**
     * True for both merge commands, visual and silent.
     */
    public boolean isMergeMode() {
    	if (VISUAL_MERGE.equalsIgnoreCase(command)) {
    		return true;
    	} else if (SILENT_MERGE.equalsIgnoreCase(command)) {
    		return true;
    	} else return false;
    }
    
    /**
     * True for the two commands that show windows; only these reach the connection dialog loop.
     */
    public boolean isVisualMode() {
    	if (VISUAL_MERGE.equalsIgnoreCase(command) || VISUAL_COMPARE.equalsIgnoreCase(command)) {
    		return true;
    	} else return false;
    }
    
    private static void print(Throwable t)
    {
    	TypeMgrUtil.print(t);
    }

    /**
     * Message texts come from TypeMgrUtil, with no, one or several substitution parameters.
     */
    private static String getString(String key)
    {
        return TypeMgrUtil.getString(key);
    }

    private static String getString(String key, Object param)
    {
        return TypeMgrUtil.getString(key, param);
    }

    private static String getString(String key, Object[] param)
    {
        return TypeMgrUtil.getString(key, param);
    }

    /**
     * Stores the dialog texts, clears the closed flag and shows the dialog on another thread that
     * waits in syncExec. This method returns at once, so shell may still be null for a moment.
     */
    void showLaunchProgressDialog(String title, String msg)
    {
        autoLaunchTitle = title;
        autoLaunchMsg = msg;
        autoLaunchDlgClosed = false;
        Thread t = new Thread(this);
        t.start();
    }

    private void closeLaunchProgressDialog(final String msg)
    {
        // Does nothing after Stop, since the dialog is already gone. A non-null message is added
        // to the dialog and shown for about three seconds while the UI thread sleeps, and then the
        // shell is closed. In every case the shell field is cleared.
        if (autoLaunchDlgClosed)
            return;

        if (shell != null) {
            final Display d = Display.getDefault();
            d.syncExec(new Runnable() {
                public void run() {
                    if (msg != null) { // successful launch
                        if (!shell.isDisposed()) { // hasn't been killed by the user
                            // add successful ending message
                            createProgressDialogViewArea();
                            addLabel(msg);
                            layoutProgressDlg();

                            // run the message pump to show the progress dialog
                            // for some time.
                            for (int i = 0; i < 100; i++) {
                                // Pumps at most 100 pending events so the new label is painted
                                // before the pause.
                                if (!d.readAndDispatch())
                                    break;
                            }
                            try {
                                // sleep to show the progress dialog for another
                                // 3 seconds.
                                Thread.sleep(3000L);
                            }
                            catch (InterruptedException e) {}

                            // now close it
                            shell.setVisible(false);
                            shell.close();
                            shell.dispose();
                        }
                    }
                    // finished
                    shell = null;
                }
            });
        }
    }

    void updateProgressInfo()
    {
        // Rebuilds the unsuitable-instance list inside the open dialog, on the UI thread. Skipped
        // after Stop or when no dialog exists.
        if (autoLaunchDlgClosed)
            return;

        if (shell != null) {
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    internalUpdateProgressInfo();
                }
            });
        }
    }

    private void addLabel(String text)
    {
        // Adds a full-width label to the current list view; null text gives a blank spacer line.
        Label label = new Label(foundUnsuitableView, SWT.NONE);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        if (text != null) {
            label.setText(text);
        }
    }

    private Composite createProgressDialogViewArea()
    {
        // Gives the placeholder a layout and creates a fresh view inside it.
        // internalUpdateProgressInfo disposes the old view before calling this.
        foundUnsuitableViewParent.setLayout(new GridLayout());
        foundUnsuitableViewParent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        foundUnsuitableView = new Composite(foundUnsuitableViewParent, SWT.NONE);
        foundUnsuitableView.setLayoutData(new GridData(GridData.FILL_BOTH));
        foundUnsuitableView.setLayout(new GridLayout());
        return foundUnsuitableView;
    }

    private void internalUpdateProgressInfo()
    {
        // Clears the old list. When there are no unsuitable instances or no extension yet, nothing
        // is rebuilt and the area stays empty.
        if (foundUnsuitableView != null) {
            foundUnsuitableView.dispose();
        }

        // We only want to return the unsuitable ports if we were able to connect
        // to a port but various reasons stopped us from using the port.

        if (unsuitablePorts.size() == 0) {
            return;
        }

        if (fileExt == null) {
            return;
        }

        // Create the view from top to bottom.
        createProgressDialogViewArea();

        // The string for found number of merge files with the given extension.
        Enumeration<String> keys = unsuitablePorts.keys();
        // The header is formatted with the extension and an empty instance list, since each
        // instance gets its own labels below.
        Object[] params = { fileExt, new String() };
        String labelText = getString("FoundNoSuitableEclipse", params);
        addLabel(labelText);

        // Adds four labels per instance (port, home, workspace and visibility) with a blank line
        // between instances. The dialog is laid out again after each instance.
        while (keys.hasMoreElements()) {
            Object portNum = keys.nextElement();
            Object value = unsuitablePorts.get(portNum);
            if (value instanceof Properties) {
                Properties prop = (Properties)value;
                String eclipseHome = prop.getProperty("EclipseHome"); //$NON-NLS-1$
                String workspace = prop.getProperty("Workspace"); //$NON-NLS-1$
                String visibility = prop.getProperty("Visibility"); //$NON-NLS-1$
                labelText = getString("PortNumber", portNum); //$NON-NLS-1$
                addLabel(labelText);
                labelText = getString("EclipseHomeLabel", eclipseHome); //$NON-NLS-1$
                addLabel(labelText);
                labelText = getString("WorkspaceLabel", workspace); //$NON-NLS-1$
                addLabel(labelText);
                labelText = getString("EclipseVisibilityLabel", visibility); //$NON-NLS-1$
                addLabel(labelText);
                if (keys.hasMoreElements()) {
                    addLabel(null); // add an empty line for separation
                }
            }
            foundUnsuitableViewParent.layout(true);
            layoutProgressDlg();
        }
    }

    /**
     * True when a running instance judged unsuitable has the auto-launch workspace open, compared
     * as File objects. Auto-launching that workspace is then skipped.
     */
    public boolean isAutoLaunchWorkspaceInUnsuitable()
    {
        Enumeration<Properties> values = unsuitablePorts.elements();
        // If the auto launch preferences have not been setup. Then simply return
        if (autoLaunchWorkspaceFile == null) return false;
        
        while (values.hasMoreElements()) {
            Object flags = values.nextElement();
            if (flags instanceof Properties) {
                Properties prop = (Properties)flags;
                String path = prop.getProperty("Workspace"); //$NON-NLS-1$
                if (path != null) {
                    File f = new File(path);
                    if (autoLaunchWorkspaceFile.equals(f))
                        return true;
                }
            }
        }
        return false;
    }

    private void layoutProgressDlg()
    {
        // Packs the dialog and caps its width at 600 pixels, adding 60 to the height in that case.
        // A packed 800 by 200 shell becomes 600 by 260.
        shell.pack();
        if (shell.getSize().x > 600) {
            shell.setSize(600, shell.getSize().y + 60);
        }
    }

    /**
     * Thread body started by showLaunchProgressDialog. It blocks in syncExec until the dialog has
     * been built and opened on the UI thread.
     */
    public void run()
    {
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                showProgressDialog();
            }
        });
    }

    private void showProgressDialog()
    {
        // Builds the progress dialog: the launch message, an indeterminate bar, a one-pixel-high
        // placeholder for the unsuitable-instance list, and a Stop button.
        Display display = Display.getDefault();
        shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE);
        Composite comp = new Composite(shell, SWT.NONE);

        shell.setLayout(new FillLayout());
        comp.setLayout(new GridLayout());

        Text textField = new Text(comp, SWT.WRAP | SWT.READ_ONLY);
        textField.setText(autoLaunchMsg);
        GridData data = new GridData(GridData.FILL_BOTH);
        textField.setLayoutData(data);

        ProgressBar p = new ProgressBar(comp, SWT.HORIZONTAL | SWT.INDETERMINATE);
        data = new GridData(GridData.FILL_HORIZONTAL);
        p.setLayoutData(data);

        foundUnsuitableViewParent = new Composite(comp, SWT.NONE);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.heightHint = 1;
        foundUnsuitableViewParent.setLayoutData(data);

        internalUpdateProgressInfo();

        Composite buttonPanel = new Composite(comp, SWT.NONE);
        buttonPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        buttonPanel.setLayout(new GridLayout(2, false));
        Label label = new Label(buttonPanel, SWT.NONE);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Button b = new Button(buttonPanel, SWT.PUSH);
        b.setText(getString("StopButtonText")); //$NON-NLS-1$
        b.addSelectionListener(new SelectionListener() {
            // During a silent merge, Stop needs confirmation. It marks the launch failed and
            // closed, so the launch loop ends within about a second, and it forgets the unsuitable
            // instances.
            public void widgetSelected(SelectionEvent e) {
                if (SILENT_MERGE.equals(command)) {
                    int opt = messageBoxYesNo(getString(command), getString("StopSilentMergeWarn")); //$NON-NLS-1$
                    if (opt == SWT.NO) return;
                }

                autoLaunchFailed = true;
                autoLaunchDlgClosed = true;

                unsuitablePorts.clear();
                shell.setVisible(false);
                shell.close();
                shell.dispose();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // do nothing
            }
        });
        data = new GridData();
        data.widthHint = 80;
        b.setLayoutData(data);

        shell.setText(autoLaunchTitle);

        layoutProgressDlg();

        // Offset this from other currently launching dialogs
        int offset = (int) (System.currentTimeMillis() % 50);
        // Example: a millisecond clock ending in 1037 gives offset 37, placing the dialog at 47,
        // 47.
        shell.setLocation(10 + offset, 10 + offset);
        shell.open();
        shell.forceActive();
    }

    static void messageBox(String msg)
    {
        // Error-style box titled with the TypeMgr text.
        String title = getString("TypeMgr");
        messageBox(title, msg, SWT.ICON_ERROR | SWT.OK);
    }

    static int messageBox(String title, String msg)
    {
        // Reports OK whatever the box returned.
        messageBox(title, msg, SWT.ICON_ERROR | SWT.OK);
        return SWT.OK;
    }

    static int messageBoxYesNo(String title, String msg)
    {
        // Question box with Yes and No; returns the id of the button pressed.
        return messageBox(title, msg, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
    }

    static int messageBox(final String title, final String msg, final int style)
    {
        // Opens a modal box on the UI thread through syncExec and returns the pressed button's id.
        // If the native SWT library cannot be loaded, it returns the style bits themselves. These
        // equal neither SWT.YES nor SWT.NO, so callers testing == SWT.YES or == SWT.NO both see
        // false.
        try {
            final int[] ret = new int[1];
            final Display d = Display.getDefault();
            d.syncExec(new Runnable() {
                public void run() {
                    Shell s = new Shell(d);
                    MessageBox msgBox = new MessageBox(s, style);
                    msgBox.setText(title);
                    msgBox.setMessage(msg);
                    ret[0] = msgBox.open();
                    s.dispose();
                }
            });
            return ret[0];
        }
        catch (UnsatisfiedLinkError linkError) {
            print(linkError);
        }
        return style;
    }

    static ServerSocket createWaitForReplyServerSocket() throws IOException
    {
        // Binds the reply socket on the highest free port of the default range, walking downward:
        // 60020 first, then 60019 if that is taken. When every port is taken, it binds any free
        // port the system chooses.
        int[] portRange = getDefaultPortRange();
        int port = portRange[1];
        while (port >= portRange[0]) {
            try {
                ServerSocket socket = new ServerSocket(port);
                TypeManagerDebug.debug("RPLYSOCK", "Auto launch reply socket created on port: "+port); //$NON-NLS-1$ //$NON-NLS-2$
                return socket;
            }
            catch (Exception e) {
                // We expect some exception here. If one of the
                // port is in use.
            }
            port--;
        }
        return new ServerSocket(0);
    }

    /**
     * Empty entry point; nothing runs when the class is started directly.
     */
    public static void main(String[] args)
    {
    }
    
    private String processPathForSpecialLabels(String path) {
    	
    	// Cuts a label back to its file part when the text after the suffix and separator contains
    	// a dot. C:\a.emx@@\main\1.2 gives C:\a.emx, while C:\a.emx@@\main\1 is kept. The
    	// backslash form uses the first match and the slash form the last.
    	String finalPath = path;
    	if (path != null) {
    		int suffixIndex = path.indexOf(extendedNamingSuffix+"\\"); //$NON-NLS-1$
    		if (suffixIndex < 0) {
    			suffixIndex = path.lastIndexOf(extendedNamingSuffix+"/"); //$NON-NLS-1$
    		}
    		if (suffixIndex >= 0) {
    			// The 3 skips a two-character suffix plus one separator.
    			String subStr = path.substring(suffixIndex+3);
    			if (subStr.indexOf('.') >=0) {
    				finalPath = path.substring(0, suffixIndex);
    			}
    		}
    	}
    	return finalPath;
    }
    
    private String getAlternateSeperator(String seperator)
    {    
        // Returns the other of the two separators; any other input gives the platform separator.
        if( "\\".equals(seperator))
            return "/";
        else if("/".equals(seperator))
                return "\\";
        return File.separator;
    }
}
