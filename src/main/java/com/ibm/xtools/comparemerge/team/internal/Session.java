/*
 * Serves one HTTP connection of the compare/merge team server: run reads the request header and
 * dispatches GET, POST or HEAD to the matching handler. GET requests and browser POST requests
 * reach handleCompareMerge, which checks the file paths in a query string, runs a compare or merge
 * Operation and writes an HTML page with the result, elapsed time, memory figures and a back link.
 * A GET without a query string returns an input form instead. POST requests whose user agent
 * starts with RationalTypeManager use a line-based protocol for version checks, query info and
 * compare/merge requests, which go to TypeMgrRequestHandler or EclipseCommandHandler. Each session
 * sits in a shared static list from construction until close, and closing the last one restarts
 * the platform runnable's timer thread.
 */
package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.xtools.comparemerge.team.internal.l10n.Messages;
import com.ibm.xtools.comparemerge.ui.internal.CompareMergeUIPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * Runnable so a connection can be handled on a thread of its own; run is the entry point and ends
 * by calling close, also after an error.
 */
public class Session implements Runnable {

	public static final String SERVER_ID = "RationalTeamServer 1.0"; //$NON-NLS-1$
	/**
	 * Same text as the user-agent prefix that handleHttpPost tests to pick the type manager
	 * protocol over the browser path.
	 */
	public static final String CLIENT_ID = "RationalTypeManager"; //$NON-NLS-1$ 

	private static final String HTML_TYPE = "text/html"; //$NON-NLS-1$
	private static final String TEXT_TYPE = "text/plain"; //$NON-NLS-1$

	private static final String SUCCESS_HEADER = "<h1>Success</h1>\n"; //$NON-NLS-1$
	private static final String FAIL_HEADER = "<h1>Failure</h1>\n"; //$NON-NLS-1$
	private static final String OUTPUT_FIELD = "output"; //$NON-NLS-1$
	private static final String LABELS_FIELD = "labels"; //$NON-NLS-1$
	private static final String TypeMgrParameterSeparator = "\n"; //$NON-NLS-1$

	/**
	 * These link paths are compared case-insensitively with the request resource in handleHttpPost
	 * and handleHttpHead.
	 */
	public static final String TERMINATE_HEADLESS = "/TerminateHeadLess"; //$NON-NLS-1$	
	public static final String PROTOCOL_VERSION_COMMAND = "/CanSupportTypeManagerProtocol"; //$NON-NLS-1$		
	public static final String QUERY_COMMAND = "/QueryInfo"; //$NON-NLS-1$		
	public static final String COMPARE_MERGE_COMMAND = "/CompareMerge"; //$NON-NLS-1$		

	/**
	 * Matched, case-insensitively, against the first content line of a type manager compare/merge
	 * POST and against a query info line; the lines after it become EclipseCommandHandler
	 * parameters.
	 */
	public static final String ECLIPSE_COMMAND = "eclipsecommand"; //$NON-NLS-1$	

	/**
	 * Keys of key=value lines in handleQueryInfo, matched case-insensitively; the last four are
	 * compared there through equal string literals rather than these constants.
	 */
	public static final String IS_FILE_IN_WORKSPACE_FIELD = "IsFileInWorkspace"; //$NON-NLS-1$		
	public static final String IS_SUPPORTED_FILE_NAME_FIELD = "IsSupportedFileName"; //$NON-NLS-1$		
	public static final String GET_ECLIPSE_WORKSPACE_FIELD = "Workspace"; //$NON-NLS-1$		
	public static final String GET_ECLIPSE_HOME_FIELD = "EclipseHome"; //$NON-NLS-1$	
	public static final String GET_USER_HOME_FIELD = "UserHome"; //$NON-NLS-1$	
	public static final String GET_VISIBILITY_FIELD = "Visibility"; //$NON-NLS-1$

	public static final String LMM_WORKSPACE_PARAMETER = "-workspace"; //$NON-NLS-1$		
	
	/**
	 * Reply to the protocol version command: the current and legacy versions joined by one space.
	 */
	public static final String MY_SUPPORTED_VERSION = "9.2 1.0"; //$NON-NLS-1$
	public static final String MY_CURRENT_VERSION = "9.2"; //$NON-NLS-1$
	public static final String MY_LEGACY_VERSION = "1.0"; //$NON-NLS-1$
	
	private HttpConnection connection;
	/**
	 * Shared by all session threads, hence the synchronized wrapper; the constructor adds, close
	 * removes, and an empty list after close triggers the timer restart.
	 */
	private static List<Session> activeSessions = Collections.synchronizedList(new ArrayList<Session>());
	/**
	 * Set only for a type manager compare/merge request; close leaves the connection open while
	 * this handler reports itself active.
	 */
	private TypeMgrRequestHandler handler;

	/**
	 * Prefixes each debug line with the server port so output from several servers can be told
	 * apart.
	 */
	private void sessiondebug(String s) {
		TeamServerDebug.getTeamServerDebugInstance().debug("SESSION", "[" + TeamServer.getServerPort() + "] " + s); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Creates a new session connected to the browser.
	 * 
	 */
	public Session(HttpConnection con) {
		this.connection = con;
		// Registering here means every constructed session counts toward getActiveSessionCount
		// until close removes it.
		activeSessions.add(this);
		sessiondebug("new session"); //$NON-NLS-1$
	}

	/**
	 * Does nothing once close has cleared the connection, so late calls from a request handler are
	 * ignored.
	 */
	public void setTypeMgrReturnCode(Integer statusCode, String details) {
		if (connection != null) {
			connection.setTypeMgrReturnCode(statusCode);
			connection.setTypeMgrReturnDetails(details);
		}
	}

	/**
	 * Handle http GET request. Serves the input pages or runs the
	 * compare/merge given in the query string.
	 * 
	 * @param link request
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	void handleHttpGet(String link) {

		String page = null;
		String path = null;
		String msg = null;

		String queryString = null;
		
		// The bare root returns the default page and nothing else is parsed.
		if (link.equals("/")) {
			page = Messages.defaultpage;
			connection.setContentType(HTML_TYPE);
			connection.write(page);
			return ;
		}
		
		// Splits at the first '?', dropping the leading slash and lowercasing only the path;
		// "/VisualMerge?f1=a" gives path "visualmerge" and query "f1=a".
		int i = link.indexOf('?');
		if (i > 0) {
			// separate the link and the query string
			path = link.substring(1, i).toLowerCase();
			queryString = link.substring(i + 1);
		} else {
			path = link.substring(1).toLowerCase();
		}

		// showBrowse decides whether the served form keeps file-chooser inputs or gets plain text
		// inputs.
		boolean showBrowse = true;
		String prefix = "browse=";
		// A "browse=" query only sets the form style, for example "browse=false"; the query is
		// then cleared so the form is served rather than an operation run.
		if (queryString != null && queryString.startsWith(prefix)) {
			Boolean browse = Boolean.valueOf(queryString.substring(prefix.length()));
			if (browse != null) {
				showBrowse = browse.booleanValue();
			}
			queryString = null;
		} else {
			// replace the file input field with a text input field if the
			// browser is not internet explorer.
			String clientId = connection.getHeaderField("user-agent");
			// A request without a user-agent header keeps the file inputs; any agent not
			// containing MSIE gets text inputs.
			if ((clientId != null) && clientId.indexOf("MSIE") == -1) {
				showBrowse =  false;
			}
		}
		
		// Short aliases map onto the visual operations before the command check.
		if (path.equals("merge")) {
			path = "visualmerge";
		} else if (path.equals("compare")) {
			path = "visualcompare";
		}
		
		if (TypeMgrRequestHandler.isTypeMgrCommand(path)) {

			// No query data means the caller wants the input form for the operation.
			if (queryString == null || queryString.length() == 0) {
				connection.setContentType(HTML_TYPE);
				if (path.equalsIgnoreCase("visualmerge")) {
					page = Messages.visualmerge;
				}
				else if (path.equalsIgnoreCase("silentmerge")) {
					page = Messages.silentmerge;
				}
				else if (path.equalsIgnoreCase("visualcompare")) {
					page = Messages.visualcompare;
				} 
				else if (path.equalsIgnoreCase("silentcompare")) {
					page = Messages.silentcompare;
				}
				else {
					// A command accepted by the handler but without one of the four form pages
					// gets the invalid URL message.
					page = NLS.bind(Messages.invalidURL, link);
				}
				if (!showBrowse) {
					// Turns every file input in the page into a text input so a path can be typed.
					page = page.replaceAll("type='file'", "type='text'");
				}
				
				connection.write(page);
			} else {
				// Query data is present, so the operation runs with the still-encoded query
				// string.
				handleCompareMerge(path, queryString);
			}

		} else {
			msg = NLS.bind(Messages.invalidURL, link);
			connection.write(msg);
		}		
	}

	/**
	 * This function creates a label from the whole path of input file name.
	 *
	 * @param 
	 * 			filePath -	The path of input file.
	 * @return The label of input file.
	 */
	private String createLabel(String filePath) {
		// Keeps the text after the last platform separator; on Unix "/tmp/a.txt" gives "a.txt",
		// while a separator only at index 0, as in "/a.txt", returns the path unchanged.
		if (filePath != null) {
			int i = filePath.lastIndexOf(File.separator);
			if (i > 0) {
				return filePath.substring(i + 1);
			}
		}
		return filePath;
	}
	
	/**
	 * Create the link for saved merge result, or HTML pages for result.
	 * 
	 * @param operation Operation Compare or Merge
	 * @param fileList List of full paths of involved files
	 * @param data The params gave to merge operations
	 * @return The link for saved file.
	 */	
	@SuppressWarnings("nls")
	private String createLink(String operation, ArrayList<String> fileList, String data){		
		
		// send back html pages with result information
		String hostPort = connection.getHeaderField("host");
		
		// The paths come from the request and are placed in an HTML page, so each is escaped.
		ArrayList<String> params = new ArrayList<String>();
		for (String file : fileList) {
			params.add(escapeHtml(file));
		}
		// Build Back link URL
		StringBuilder sb = new StringBuilder();		
		sb.append("'http://"); //$NON-NLS-1$
		// Without a host header the link points to localhost on the port of the plugin's server.
		if (hostPort == null || hostPort.length() == 0) {
			int i = CompareMergeTeamPlugin.getDefault().getServer().getPort();
			hostPort = "localhost:" + i; //$NON-NLS-1$
		}
		sb.append(escapeHtml(hostPort)).append("/").append(operation).append("?");
		// data is the raw query string as received, so following the back link repeats the same
		// request.
		data = data.trim();
		
		sb.append(escapeHtml(data));
		sb.append('\'');
		// Parameter order is the escaped paths, then the quoted URL, then the label; with two
		// paths that gives {0} and {1} paths, {2} URL and {3} label for the page pattern.
		params.add(sb
				.toString());
		
		String operationLabel;
		// Merge operations and unknown ones use the merge result page; both compare operations
		// switch to the compare page.
		String linkFormat = Messages.mergeResultPage;
		if ("visualcompare".equals(operation)) {
			operationLabel = Messages.visualCompareLabel;
			linkFormat = Messages.compareResultPage;
		}
		else if ("visualmerge".equals(operation)) {
			operationLabel = Messages.visualMergeLabel;
		}
		else if ("silentmerge".equals(operation)) {
			operationLabel = Messages.silentMergeLabel;
		}
		else if ("silentcompare".equals(operation)) {
			operationLabel = Messages.silentCompareLabel;
			linkFormat = Messages.compareResultPage;					
		}
		else {
			// An operation with no known label is shown under its own name.
			operationLabel = operation;
		}
		
		params.add(operationLabel);			

		return NLS.bind(linkFormat, params.toArray());	
	}
	
	/**
	 * Computes a CRC32 over the file read in 512-byte blocks; if opening or reading throws, the
	 * trace is printed and the checksum of the bytes read so far is returned, which is 0 when none
	 * were read.
	 */
	static long getCRC(File f) {
		CRC32 crc = new CRC32();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			byte[] buf = new byte[512];
			int count;
			do {
				count = fis.read(buf);
				if (count > 0) {
					crc.update(buf, 0, count);
				}
			} while (count == buf.length);
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}		
		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return crc.getValue();
	}
	
	@SuppressWarnings("nls")
	private String timeToString(long msec) {
		StringBuilder sb = new StringBuilder();
		long value = msec % 1000;
		sb.append('.').append(value);
		value = (msec / 1000);
		sb.insert(0, value % 60);
		value /= 60;
		if (value > 0) {
			sb.insert(0, ':');
			sb.insert(0, value % 60);
		}
		value /= 60;
		if (value > 0) {
			sb.insert(0, ':');
			sb.insert(0, value);
		}
		return sb.toString();
	}
	
	/**
	 * This function decodes a given URLString using the platform file
	 * encoding (Cp1252 if none is set).
	 * 
	 * @param urlEncodedString URL encoded URLString
	 * @return the decoded URLString
	 */
	String decodeURLString(String urlEncodedString) {
		// Stays an empty string when the encoding is not supported, so callers then parse nothing.
		String decodedString = new String();
		
		try {		
			// The JVM file.encoding property is used, with Cp1252 only when the property is
			// absent.
			String enc = System.getProperty("file.encoding");
			if (enc == null)
				enc = "Cp1252";		//$NON-NLS-1$
			decodedString = URLDecoder.decode(urlEncodedString, enc);
		}		
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		
		return decodedString;
	}
	
	/**
	 * This function handles the compare/merge operations given by data.
	 * 
	 * @param cmd	- Operation or Command to perform (silentMerge, visualmerge, silentcompare, or visualcompare)
	 * @param data -	URL encoded string containing file list and labels to compare/merge.
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	void handleCompareMerge(String cmd, String data) {
		// Collecting garbage first gives a steadier baseline for the memory figures written at the
		// end.
		System.gc();
		long startTime = System.currentTimeMillis();
		long startTotalMem = Runtime.getRuntime().totalMemory();
		long startAvailMem = Runtime.getRuntime().freeMemory();
		
		boolean pathError = false;
		String text = null;
		ArrayList<String> receivedPaths = new ArrayList<String>();
		ArrayList<String> paths = new ArrayList<String>();
		Integer result = null;		
		
		// The whole query is decoded before it is split on '&' and '='.
		text = decodeURLString(data.trim());
		// set the content type to text/html
		connection.setContentType(HTML_TYPE);	

		// send back html pages with result information
		if ("visualcompare".equals(cmd) || "visualmerge".equals(cmd)) {
			CompareMergeRunnable runnable = CompareMergeTeamPlugin.getDefault()
					.getPlatformRunnable();
			if (runnable != null) {
				// We have to make sure the eclipse workbench is ready before launch compare merge
				long t = System.currentTimeMillis();
				// A visual operation needs a running workbench; if it cannot be started, the
				// failure page is written and nothing else happens.
				if (!runnable.startupWorkbench(null)) {
					// generate fail header because we fail for some reason.
					connection.write(FAIL_HEADER);
					connection.write(Messages.failedToStartupWorkbench);
					return;
				}
				
				t = System.currentTimeMillis() - t;
				// The startup time is written before any success or failure header.
				connection.write("Startup workbench time: " + t + " msec");	
			}
		}
		
		String mergedPath = null;
		String[] labelsInField = null;
		StringTokenizer st = new StringTokenizer(text, "&");
		while (st.hasMoreTokens()) {
			// format of the url string is
			// http://host:port/visualmerge?f1=<filelpath1>&f2=<filelpath2>&f3=<filelpath3>&o=<filelpath4>
			// or
			// http://host:port/visualcompare?f1=<filelpath1>&f2=<filelpath2>&f3=<filelpath3>

			String pair = st.nextToken();
			// A pair without '=' is ignored; everything after the first '=' is the trimmed value.
			int i = pair.indexOf('=');
			if (i >= 0) {
				String key = pair.substring(0, i);
				String filePath = pair.substring(i + 1).trim();
				// The labels value is a comma-separated list matched by position to the input
				// files.
				if (key.equalsIgnoreCase("labels")) {
					labelsInField = filePath.split(",");
				} else {
					// Every non-label value is kept in query order, empty ones and the output path
					// included, so createLink can rebuild the request.
					receivedPaths.add(filePath);

					if (filePath.length() == 0) {
						// missing
						continue;
					}

					File f = new File(filePath);
					// Only the key "output" names the merge result; any other key, such as f1 or
					// f2, is treated as an input file.
					if (key.equalsIgnoreCase(OUTPUT_FIELD)) {
						mergedPath = filePath;
						// The output may be a new file, but an existing directory is rejected and
						// its parent must already be an existing directory; a bare name with no
						// parent fails too.
						if (f.exists() && !f.isFile()) {
							connection.write(FAIL_HEADER);
							connection.write(NLS.bind(
									Messages.invalidMergeFilePath, escapeHtml(filePath)));
							pathError = true;
							break;
						} else {
							f = f.getParentFile();
							if (f != null && f.isDirectory()) {
								// ok
							} else {
								connection.write(FAIL_HEADER);
								connection.write(NLS.bind(
										Messages.invalidMergeFilePath, escapeHtml(filePath)));
								pathError = true;
								break;
							}
						}
					} else {
						// An input must be an existing regular file; the first bad path writes the
						// failure page and ends parsing.
						if (f.isFile()) {
							// input file
							paths.add(filePath);
						} else {
							connection.write(FAIL_HEADER);
							connection.write(NLS.bind(Messages.fileNotExist,
									escapeHtml(filePath)));
							pathError = true;
							break;
						}
					}
				}

			}
		}

		// The failure page is already written, so nothing more is sent.
		if (pathError) {
			return;
		}

		String[] filePaths = paths.toArray(new String[paths.size()]);
		// At least two input files are needed, and the message depends on which command was asked
		// for.
		if (filePaths.length < 2) {
			connection.write(FAIL_HEADER);
			if ("visualmerge".equals(cmd) || "silentmerge".equals(cmd)) {
				connection.write(Messages.mergeNeedAtLeast2Files);
			} else if ("visualcompare".equals(cmd)
					|| "silentcompare".equals(cmd)) {
				connection.write(Messages.compareNeedAtLeast2Files);
			} else {
				connection.write(Messages.invalidCommandOrNumberOfFiles);
			}
			return;
		}

		// The inputs must share one supported type; any unsupported type ending in "txt" gets one
		// retry as ".default text".
		String fileType = Operation.getCommonType(filePaths);
		boolean supported = Operation.isSupported(fileType);
		if (!supported && fileType != null && fileType.endsWith("txt")) {
			// try fall-back to ".default text".
			fileType = ".default text"; //$NON-NLS-1$
			supported = Operation.isSupported(fileType);
		}

		if (!supported) {
			connection.write(FAIL_HEADER);
			connection.write(Messages.unsupportFileType);
			return;
		}

		int startIndex = 0;
		// Labels line up with the operation's file slots: with two files the array has three
		// entries, slot 0 stays null and the files take slots 1 and 2; with three files they take
		// slots 0 to 2.
		if (filePaths.length == 2) {
			// for 2 way compare/merge the first label slot stays empty
			startIndex = 1;
		}

		String labels[] = new String[filePaths.length + startIndex];

		for (int i = 0; i < filePaths.length; i++) {
			// A label from the query is used as given when present and not blank; otherwise the
			// file name is taken from its path.
			if (labelsInField != null && i < labelsInField.length
					&& labelsInField[i] != null
					&& labelsInField[i].trim().length() > 0) {
				labels[startIndex++] = labelsInField[i];
			} else {
				labels[startIndex++] = createLabel(filePaths[i]);
			}
		}

		if ("visualmerge".equals(cmd) || "silentmerge".equals(cmd)) {
			// A merge cannot run without an output path, even if all inputs are valid.
			if (mergedPath == null || mergedPath.length() == 0) {
				connection.write(FAIL_HEADER);
				connection.write(NLS.bind(Messages.invalidMergeFilePath, new String())); 
				return;
			}
			Operation op = new Operation(null, fileType);
			if ("visualmerge".equals(cmd)) {
				// Only the first three input files are passed; with two files the first argument
				// is null and the two inputs follow in query order.
				if (filePaths.length == 2) {
					op.visualMerge(null, filePaths[0], filePaths[1],
							mergedPath, labels);
				} else {
					op.visualMerge(filePaths[0], filePaths[1], filePaths[2],
							mergedPath, labels);
				}
			} else {
				if (filePaths.length == 2) {
					op.silentMerge(null, filePaths[0], filePaths[1],
							mergedPath, labels);
				} else {
					op.silentMerge(filePaths[0], filePaths[1], filePaths[2],
							mergedPath, labels);
				}
			}

			result = op.getResult();
			// A null result counts as success, like Operation.SUCCESS.
			if (result == null || Operation.SUCCESS.equals(result)) {
				sessiondebug("merge succeeded"); //$NON-NLS-1$
				connection.write(SUCCESS_HEADER);
				if ("visualmerge".equals(cmd)) {
					connection.write(Messages.seeSessionInEclipse);
				}
				else {
					// silentmerge
					connection.write(Messages.silentMergeResultIsSaved);
				}
			} else {
				sessiondebug("merge failed"); //$NON-NLS-1$

				connection.write(FAIL_HEADER);
				text = op.getResultDesc();
				// An empty or missing description is replaced by the generic unknown error text.
				if (text == null || text.length() == 0) {
					text = Messages.unknownError;
				}
				connection.write(NLS.bind(Messages.errorDescription, text)); 

			}
			
			// Elapsed time					
			String elapse = timeToString(System.currentTimeMillis() - startTime);				
			connection.write(NLS.bind(Messages.elapseTime, elapse));
			// The second collection comes before the end readings so they can be compared with the
			// starting baseline.
			System.gc();
			
			// Memory status
			long endTotalMem = Runtime.getRuntime().totalMemory();
			long endAvailMem = Runtime.getRuntime().freeMemory();
			// Seven values for the memory pattern: start total, free and used, then end total,
			// free and used, then the change in used memory.
			Object[] memoryStatus = new Object[7];
			memoryStatus[0] = formatLong(startTotalMem);
			memoryStatus[1] = formatLong(startAvailMem);
			memoryStatus[2] = formatLong(startTotalMem - startAvailMem);
			memoryStatus[3] = formatLong(endTotalMem);
			memoryStatus[4] = formatLong(endAvailMem);
			memoryStatus[5] = formatLong(endTotalMem - endAvailMem);
			memoryStatus[6] = formatLong((endTotalMem - endAvailMem) - (startTotalMem - startAvailMem));
			connection.write(NLS.bind(Messages.memoryStatus, memoryStatus));
			
			// Back link
			text = createLink(cmd, receivedPaths, data);
			connection.write(text);
		} else if ("visualcompare".equals(cmd) || "silentcompare".equals(cmd)) {
			if ("silentcompare".equals(cmd)) {
				
				// The silent compare calls no Operation: it compares file lengths first and
				// computes checksums only while every length matches, writing identical or
				// different without a success header.
				boolean same = true;
				long commonLength = new File(filePaths[0]).length();
				for (int i = 1; same && i < filePaths.length; i++) {
					if (commonLength != new File(filePaths[i]).length()) {
						same = false;
					}
				}
				// The first file's checksum is always computed, while the other files are checked
				// only while same is still true.
				long crc = getCRC(new File(filePaths[0]));
				for (int i = 1; same && i < filePaths.length; i++) {
					if (crc != getCRC(new File(filePaths[i]))) {
						same = false;
					}
				}
				
				if (same) {
					connection.write(Messages.silentCompareIdenticalContent);
				}
				else {
					connection.write(Messages.silentCompareDifferentContent);
				}
			}
			else {
				Operation op = new Operation(null, fileType);
				if (filePaths.length == 2) {
					op.visualCompare(null, filePaths[0], filePaths[1], labels);
				} else {
					op.visualCompare(filePaths[0], filePaths[1], filePaths[2],
							labels);
				}
	
				// get back the compare/merge result
				result = op.getResult();
				// Same result handling as for merges, but a success always points to the Eclipse
				// session.
				if (result == null || Operation.SUCCESS.equals(result)) {
					sessiondebug("merge succeeded"); //$NON-NLS-1$
					connection.write(SUCCESS_HEADER);
					connection.write(Messages.seeSessionInEclipse);
				} else {
					sessiondebug("merge failed"); //$NON-NLS-1$
	
					connection.write(FAIL_HEADER);
					text = op.getResultDesc();
					if (text == null || text.length() == 0) {
						text = Messages.unknownError;
					}
					connection.write(NLS.bind(Messages.errorDescription, text)); 
	
				}
			}
			
			// Elapsed time			
			String elapse = timeToString(System.currentTimeMillis() - startTime);				
			connection.write(NLS.bind(Messages.elapseTime, elapse));
			System.gc();
			
			// Memory status
			long startUsedMem = startTotalMem - startAvailMem;
			long endTotalMem = Runtime.getRuntime().totalMemory();
			long endAvailMem = Runtime.getRuntime().freeMemory();
			long endUsedMem = endTotalMem - endAvailMem;
			long memoryDiff = (endTotalMem - endAvailMem) - (startTotalMem - startAvailMem);
			
			Object[] memoryStatus = new Object[7];
			memoryStatus[0] = formatLong(startTotalMem);
			memoryStatus[1] = formatLong(startAvailMem);
			memoryStatus[2] = formatLong(startUsedMem);
			memoryStatus[3] = formatLong(endTotalMem);
			memoryStatus[4] = formatLong(endAvailMem);
			memoryStatus[5] = formatLong(endUsedMem);
			memoryStatus[6] = formatLong(memoryDiff);
			connection.write(NLS.bind(Messages.memoryStatus, memoryStatus));
			
			// Back link
			text = createLink(cmd, receivedPaths, data);
			connection.write(text);
		} else {
			// A command outside the four operations gets the generic invalid command text.
			connection.write(FAIL_HEADER);
			connection.write(Messages.invalidCommandOrNumberOfFiles);
		}
	}
	
	@SuppressWarnings("nls") //$NON-NLS-1$
	private String formatLong(long value) {
		StringBuilder sb = new StringBuilder();
		sb.append(value);
		sb.reverse();
		for (int i = 3; i < sb.length(); i += 4) {
			sb.insert(i, ',');
		}
		sb.reverse();
		return sb.toString();
	}
	
	@SuppressWarnings("nls") //$NON-NLS-1$
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Handle http POST request. If the connection is a type manager request
	 * then enter a command loop.
	 * 
	 * @param link request
	 * @param httpContent content passed as part of the request
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	void handleHttpPost (String link, String httpContent) {
		
		// The first content line, lowercased, is the command; the lines after it are its
		// parameters.
		StringTokenizer st = new StringTokenizer(httpContent, "\n");
		String clientid = connection.getHeaderField("user-agent");
		
		String cmd = null;
		if (st.hasMoreTokens()) {
			cmd = st.nextToken().toLowerCase();
		}

		// Type manager clients are told apart from browsers by the user-agent prefix; all their
		// replies start with an OK header.
		if (clientid != null && clientid.startsWith("RationalTypeManager")) {
			connection.sendOkHeader();
			// The link path, not the content, picks the type manager action.
			if (link.equalsIgnoreCase(Session.PROTOCOL_VERSION_COMMAND)) {
				sessiondebug("protocol version command"); //$NON-NLS-1$
				connection.write(MY_SUPPORTED_VERSION);
			} else if (link.equalsIgnoreCase(Session.QUERY_COMMAND)) {
				sessiondebug("query info"); //$NON-NLS-1$
				handleQueryInfo(httpContent);
			} else if (link.equalsIgnoreCase(Session.COMPARE_MERGE_COMMAND)) {
				sessiondebug("type manager compare merge request"); //$NON-NLS-1$				
				connection.sendOkHeader();
				// Only a recognised command reaches the request handler; its return code is preset
				// to FAIL and the request is echoed.
				if (TypeMgrRequestHandler.isTypeMgrCommand(cmd)) {

					// Assume failure. Change status if something better
					// happens.
					connection.setTypeMgrReturnCode(TypeMgrRequestHandler.FAIL);

					// Add these for the benefit of the typeMgr client.
					connection.write("Team Server processes request:\n");
					connection.write(httpContent + "\n");

					// Kept in the field so close can wait while this handler is still working.
					handler = new TypeMgrRequestHandler(this);

					sessiondebug("handle " + cmd); //$NON-NLS-1$
					// Marks the server as busy before the handler starts.
					TeamServer.beginRequestProcessing();
					 handler.handleRequest(cmd, httpContent, this);
					 
				} else if (Session.ECLIPSE_COMMAND.equalsIgnoreCase(cmd)) {
					// The lines after the eclipsecommand line are passed on in order as command
					// parameters.
					ArrayList<String> list = new ArrayList<String>();

					while (st.hasMoreTokens()) {
						list.add(st.nextToken());
					}

					String[] params = new String[list.size()];
					list.toArray(params);

					EclipseCommandHandler eclipseCmd = new EclipseCommandHandler(
							connection, params);
					eclipseCmd.execute();
					return;
				} else {
					// Unknown commands get a FAIL code and a message that echoes the command,
					// header and content.
					sessiondebug("invalid command"); //$NON-NLS-1$
					connection.setTypeMgrReturnCode(TypeMgrRequestHandler.FAIL);

					// Add these for the benefit of the typeMgr client.
					String msg = NLS.bind(Messages.invalidCommand, new Object[] { cmd, connection.getHeader(), connection.getContent() }); 
					connection.write(msg);
				}
			}
		} else {
			// Browser POST: the path names the operation and the body holds the URL-encoded form
			// data used as the query string.
			cmd = link.substring(1).toLowerCase();
			if (TypeMgrRequestHandler.isTypeMgrCommand(cmd)) {
				sessiondebug("web compare merge request"); //$NON-NLS-1$			
				handleCompareMerge(cmd, httpContent);
			} else {
				sessiondebug("invalid command"); //$NON-NLS-1$
				String msg = NLS.bind(Messages.invalidCommand, new Object[] { cmd, connection.getHeader(), connection.getContent() }); 
				connection.write(msg);				
			}
		}

		return;
	}
	
	/**
	 * Handle http HEAD request. If the HEAD command is "/TerminateHeadLess"
	 * kill the headless
	 * 
	 * @param link request
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	void handleHttpHead(String link) {

		// The link is decoded before the comparison, so an encoded form of the terminate path also
		// matches; any other HEAD link gets no reply body.
		String decodedLink = decodeURLString(link.trim());
		if (TERMINATE_HEADLESS.equalsIgnoreCase(decodedLink)) {
			CompareMergeRunnable runnable = CompareMergeTeamPlugin.getDefault().getPlatformRunnable();
			if (runnable != null) {
				connection.write("success"); 
				// The reply is written and the connection closed before terminating, so the client
				// receives it before the platform stops.
				connection.close();
				// here we are actually terminating the headless eclipse in the headless mode!
				sessiondebug("Terminating headless as the result of a type manager command");
				runnable.terminate();
			} else {
				connection.write("fail"); 
			} 
			return;			
		}

	}
	
	/**
	 * Handle a query info request. Each line of the content is either a
	 * key=value query or a command; the answers are written back line by line.
	 * 
	 * @param httpContent content passed as part of the request
	 */
	@SuppressWarnings("nls") //$NON-NLS-1$
	void handleQueryInfo(String httpContent) {
		
		// Answers are collected in sb, one line per query key, and written once at the end.
		StringBuilder sb = new StringBuilder();
		int i;
		String targetContext = null;

		StringTokenizer st = new StringTokenizer(httpContent, "\n");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			i = pair.indexOf('=');
			// A line counts as key=value only when '=' is past index 0; other lines are checked as
			// commands.
			if (i > 0) {
				String key = pair.substring(0, i);
				String value = pair.substring(i + 1);

				// build the return string
				pair = pair.substring(0, i + 1);
				sb.append(pair);

				if (key.equalsIgnoreCase(IS_FILE_IN_WORKSPACE_FIELD)) {
					File f = new File(value);					
					// A path that does not exist gets no value, so the answer line is just
					// "IsFileInWorkspace=".
					if (f.exists()) {
						IPath path = new Path(value);
						IWorkspaceRoot root = CompareMergeTeamPlugin.getWorkspace().getRoot();
						// A non-null container handle for the location is reported as TRUE, and
						// null as FALSE.
						IContainer container = root.getContainerForLocation(path);
						if (container != null) {
							sb.append(Boolean.TRUE);
							sessiondebug("QUERY - file IS in workspace");
						}
						else {
							sb.append(Boolean.FALSE);
							sessiondebug("QUERY - file IS NOT in workspace");
						}
					}
				} else if (key.equalsIgnoreCase(IS_SUPPORTED_FILE_NAME_FIELD)) {
					// One leading dot is removed, so ".txt" and "txt" give the same answer.
					if (value.startsWith(".")) {
						value = value.substring(1);
					}
					boolean supported = Operation.isSupported(value);
					sb.append(supported);
					sessiondebug("QUERY - isSupported: " + (supported ? "YES" : "NO"));
				} else if (key.equalsIgnoreCase("Workspace")) {
					IPath path = Platform.getLocation();
					if (path != null) {
						sb.append(path.toOSString());
					}
				} else if (key.equalsIgnoreCase("EclipseHome")) {
					String installPath = null;
					// The install location URL's file part is used when it is an existing
					// directory.
					installPath = Platform.getInstallLocation().getURL().getFile();
					
					String eclipseDir = null;
					if (installPath != null) {
						File f = new File(installPath);
						if (f.exists() && f.isDirectory()) {
							eclipseDir = f.getAbsolutePath();
						}
					}
					
					if (eclipseDir == null) {
						// Otherwise the directory of startup.jar on the class path is used;
						// "/a/b.jar:/opt/eclipse/startup.jar" gives "/a/b.jar:/opt/eclipse", and
						// the text after the last ':' is "/opt/eclipse".
						installPath = System.getProperty("java.class.path");
						i = installPath.lastIndexOf("startup.jar");						
						if (i > 0) {
							eclipseDir = installPath.substring(0, i - 1);
							i = eclipseDir.lastIndexOf(System.getProperty("path.separator", ";"));
							eclipseDir = eclipseDir.substring(i + 1);
						}
					}					
					if (eclipseDir != null) {
						sb.append(eclipseDir);
					}
				} else if (key.equalsIgnoreCase("UserHome")) {
					value = System.getProperty("user.home");
					if (value != null) {
						sb.append(value);
					}
				} else if (key.equalsIgnoreCase("Visibility")) {
					// Reports true when the workbench UI is running and false when the platform is
					// headless.
					boolean visual = PlatformUI.isWorkbenchRunning();
					sb.append(visual);
					TeamServer ts = CompareMergeTeamPlugin.getDefault().getServer();
					if (ts != null) {
						sessiondebug("QUERY - teamserver at port " + ts.getPort() + " is " + (visual?"visual":"headless"));
					}
				}

				sb.append('\n');
			} else {
				// This command reads the next line as the target context and an optional further
				// line as a workspace path to compare.
				if (pair.equalsIgnoreCase("hasLogicalModelMergeSupport")) {
					// get models for context

					sb.append("hasLogicalModelMergeSupport=");
					if (st.hasMoreTokens()) {
						targetContext = st.nextToken();
					}
					if ((targetContext != null)
							&& (targetContext.length() > 0)) {

						if (LogicalModelAndClosureMergeProviderProxyImpl
								.getLogicalModelAndClosureMergeProviderFacadeProxy()
								.hasLogicalModelAndClosureMergeProvider(
										targetContext)) {
							IPreferenceStore prefStore = CompareMergeUIPlugin
									.getDefault().getPreferenceStore();
							boolean isDisabled = prefStore
									.getBoolean("DISABLE_XTOOLS_LOGICAL_MODEL_PROVIDER");

							// TRUE only when a provider exists for the context and the preference
							// does not disable it; each FALSE is followed by a reason line.
							if (!isDisabled) {
								// Model capability providers found. Remote
								// process can perform a logical model merge
								// operation.
								sb.append("TRUE");
							} else {
								sb.append("FALSE");
								// We report no model capabilities available
								// since the user has disabled models on the
								// receiving machine
								sb.append('\n');
								sb.append("Logical model mode is DISABLED in the compare merge preference page");
							}

						} else {
							// Indicate a lack of model support so remote
							// process can choose appropriate merge actions
							sb.append("FALSE");
							sb.append('\n');
							sb.append("Logical model provider not present or cannot find models in target view");
						}

						// The workspace line is optional; when present, this workspace's location
						// is added along with a match flag.
						if (st.hasMoreTokens()) {
							String workspaceparameter = st.nextToken();

							String workspacepath = Platform
									.getLocation().toOSString();
							if (workspacepath != null
									&& workspaceparameter != null) {
								File paramFile = new File(workspaceparameter);
								File workspaceFile = new File(workspacepath);
								sb.append('\n');
								sb.append("My workspace=" + workspacepath);
								
								// A match needs the given path to exist and both absolute paths to
								// be equal as strings.
								if (paramFile != null && paramFile.exists() && workspaceFile != null
										&& workspaceFile
										.getAbsolutePath().equals(
												paramFile
														.getAbsolutePath())) {
									sb.append('\n');
									sb.append("workspacematch=TRUE");
								} else {
									sb.append('\n');
									sb.append("workspacematch=FALSE");
								}
							}
						}

					} else {
						sessiondebug("No target context specified"); //$NON-NLS-1$
						sb.append("FALSE");
					}
					// Lines after this command are not processed; only the answers collected so
					// far are written.
					break;
				} else if (pair.equalsIgnoreCase(Session.ECLIPSE_COMMAND)) {
					ArrayList<String> list = new ArrayList<String>();

					while (st.hasMoreTokens()) {
						list.add(st.nextToken());
					}

					String[] params = new String[list.size()];
					list.toArray(params);

					EclipseCommandHandler handler = new EclipseCommandHandler(
							connection, params);
					handler.handleQueryInfo();
					return;
				}
			}
		}

		connection.write(sb.toString());
	}
	
	/**
	 * Closes the current session.
	 */
	public boolean close() {
		TeamServerDebug.getTeamServerDebugInstance().debug("SESSION", "closing active session");
		// A second close is harmless and returns true.
		if (this.connection == null) {
			// already closed
			return true;
		}
		
		// Returning false leaves the session registered and the connection open.
		if (handler != null && handler.isActive()) {
			// don't close the connection. The handler will finish processing
			// the request and then close the connection
			return false;
		}

		// Clearing the connection makes the reply and return-code methods no-ops from now on.
		this.connection.close();
		this.connection = null;
		activeSessions.remove(this);
		sessiondebug("end session"); //$NON-NLS-1$
		// Only the close that empties the list restarts the timer thread, and only when a platform
		// runnable exists.
		if (activeSessions.size() == 0) {
			// no more connected sessions left. Restart the timer thread.
			CompareMergeRunnable runnable = CompareMergeTeamPlugin.getDefault()
					.getPlatformRunnable();
			if (runnable != null) {
				sessiondebug("no active sessions, restart TIMER"); //$NON-NLS-1$
				runnable.startTimerThread();
			}
		}
		return true;
	}
	
	public PrintStream getTraceStream() {
		return this.connection.getTraceStream();
	}

	void writeReply(String msg) {
		// Ignored for a null message or a closed session.
		if (msg != null && this.connection != null) {
			this.connection.write(msg);
		}
	}

	void writeReply(Exception ex) {
		if (ex != null && this.connection != null) {
			connection.write(ex);
		}
	}

	/**
	 * Closes every registered connection and starts over with a new, empty list; the sessions
	 * themselves are not closed through close.
	 */
	public static void closeAll() {
		TeamServerDebug.getTeamServerDebugInstance().debug("SESSION", "closing all active sessions");
		Session[] sessions = activeSessions.toArray(new Session[activeSessions.size()]);
		for (int i = 0; i < sessions.length; i++) {
			sessions[i].connection.close();
		}

		activeSessions = new ArrayList<Session>();
	}
	
	public static int getActiveSessionCount() {
		return activeSessions.size();
	}

	/**
	 * Called when the thread for this session is started.
	 * Receives the stream of html data, parses it, and executes the commands.
	 */
	@Override
	public void run() {

		sessiondebug("Entered run method");
		
		try {
			sessiondebug("About to read the header from connection");			
			// A header that cannot be read gets a 400 reply and the connection is closed without
			// reaching close.
			if (!this.connection.readHeader()) {
				sessiondebug("FAILED to read the header from connection");
				String statusCodeDesc = "Bad Request";
				sessiondebug("Received bad request, terminating session");
				connection.setResponseStatus(400, statusCodeDesc);
				connection.write(statusCodeDesc);
				connection.close();
				return;
			}

			sessiondebug("SUCCESSFULLY read the header from connection");
			
			String method = connection.getRequestMethod();
			sessiondebug("Connection returned request method: " + method);
			String resource = connection.getResource();
			sessiondebug("Connection returned resource: " + resource);

			if (method == null) {
				TeamServerDebug.getTeamServerDebugInstance().debug("SESSION", "missing HTTP method");
				connection.write("Missing Http method");
			} else if (method.equals("GET")) { //$NON-NLS-1$
				TeamServerDebug.getTeamServerDebugInstance().debug("SESSION", "process HTTP GET command");
				handleHttpGet(resource);
			} else if (method.equals("POST")) { //$NON-NLS-1$
				TeamServerDebug.getTeamServerDebugInstance().debug("SESSION", "process HTTP POST command");
				handleHttpPost(resource, connection.getContent());
			} else if (method.equals("HEAD")) { //$NON-NLS-1$
				TeamServerDebug.getTeamServerDebugInstance().debug("SESSION", "process HTTP HEAD command");
				handleHttpHead(resource);
			} else {
				TeamServerDebug.getTeamServerDebugInstance().debug("SESSION", "unknown HTTP mthod");
				String statusCodeDesc = "Method Not Allowed";
				connection.setResponseStatus(405, statusCodeDesc);
				connection.write(statusCodeDesc);
			}
			// Runs after every handled method, but the connection stays open while a type manager
			// handler is active.
			close();
		} catch (Throwable t) {
			sessiondebug("Exception in Session.run(): " + t.getMessage());
			t.printStackTrace(); 
			// Any throwable becomes a plain-text 500 reply with the exception, unless close has
			// already cleared the connection.
			if (connection != null) {
				connection.setContentType(TEXT_TYPE);
				String statusCodeDesc = "Internal Server Error";
				connection.setResponseStatus(500, statusCodeDesc);
				connection.write(statusCodeDesc);
				connection.write(t);		
				close();				
			}			
		}
		return;
	}

}
