package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.xtools.comparemerge.team.internal.l10n.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class TeamServerSharedData {
	private File autoLaunchSharedData = null;
	private File alternatePortRangeSharedData = null;
	private String autoLaunchEclipsePath = "";
	private String autoLaunchWorkspacePath = "";
	private String vmargs = "";
	private int alternatePortRangeStart = 0;
	private int alternatePortRangeEnd = 0;
	private String currentEclipsePath = null;
	private String currentWorkspacePath = null;
	private Properties launchData = new Properties();
								
	public TeamServerSharedData() {	
		// The File fields must be set before the loads, which read them.
		autoLaunchSharedData = new File(getAutoLaunchSharedDataFilePath());
		alternatePortRangeSharedData = new File(getAlternatePortSharedDataFilePath());
		loadAutoLaunchFileData();
		loadPortRangeFileData();
		loadAutoLaunchProperties();
	}
	
	public boolean autoLaunchFileExists(){
		if (autoLaunchSharedData.exists() && autoLaunchSharedData.isFile()) {
			return true;
		} else {
			return false;
		}		
	}
	
	public boolean alternatePortRangeFileExists(){
		if (alternatePortRangeSharedData.exists() && alternatePortRangeSharedData.isFile()) {
			return true;
		} else {
			return false;
		}		
	}
		
	public boolean isAlternatePortRangeDefined() {
		if(isDynamicOrPrivatePort(alternatePortRangeStart) && (isDynamicOrPrivatePort(alternatePortRangeEnd))){
			return true;
		} else {
			return false;
		}
	}
	
	// Suffixes of the per-combination keys in the launch data cfg file
	private final String USER_ASKED = "_User_Asked";
	private final String ECLIPSE_PATH = "_Eclipse_Path";
	private final String WORKSPACE_PATH = "_Workspace_Path";
	private final String FIRST_LAUNCH = "_First_Launch";
	private final String LAST_LAUNCH = "_Last_Launch";
	private final String PLUGIN_LOCATION = "_Plugin_Location";

	/**
	 * Simple utility to get path to file which lists launch data
	 * @return
	 */
	public static String getLaunchDataSharedDataFilePath(){
		return getTeamServerSharedDataDirectory() + File.separator + "TeamServerLaunchData.cfg";
	}
	
	/**
	 * Simple utility to get the path to the port range file
	 * @return
	 */
	public static String getAlternatePortSharedDataFilePath(){
		return getTeamServerSharedDataDirectory() + File.separator + "TeamServerAlternatePortRange.cfg";
	}	
	
	/**
	 * Simple utility to get the path to the autolaunch command file
	 * @return
	 */
	public static String getAutoLaunchSharedDataFilePath(){
		return getTeamServerSharedDataDirectory() + File.separator + "EclipseAutoLaunchCommand.cfg";
	}
	
	/**
	 * Simple utility to get the path to the type manager launch file
	 * @return
	 */
	public static String getTypeManagerLaunchPath(){
		return getTeamServerSharedDataDirectory() + File.separator + "TypeManagerLaunchCommand.cfg";
	}
	
	/**
	 * Return the location of the Teamserver autolaunch properties file
	 * @return
	 */
	public static String getAutoLaunchPropertiesPath(){
		return getTeamServerSharedDataDirectory() + File.separator + "TeamServerLaunchProperties.cfg";
	}	
	
	/**
	 * Return the alternate port range start as integer
	 * @return
	 */
	public int getAlternatePortRangeStart(){
		return alternatePortRangeStart;
	}
	
	/**
	 * Return the alternate port range end as integer
	 * @return
	 */
	public int getAlternatePortRangeEnd(){
		return alternatePortRangeEnd;
	}
	
	/**
	 * Return String containing the alternate port range
	 * @return port range string in format start-end. The port range string
	 * will be empty string if no port range defined
	 */
	public String getAlternatePortRange() {
		StringBuilder sb = new StringBuilder();
		// For example, 49152 and 49200 give "49152-49200".
		if(isAlternatePortRangeDefined()){	
			sb.append(alternatePortRangeStart);
			sb.append('-');
			sb.append(alternatePortRangeEnd);
		}
		return sb.toString();
	}
	
	/**
	 * Check to see if the specified port number is within the valid range 
	 * for dynamic or private ports (49152 - 65535)
	 * @param start
	 * @return
	 */
	public static boolean isDynamicOrPrivatePort(int start){
		if(start < 49152 || start > 65535){
			return false;
		} else {
			return true;
		}		
	}
	
	/**
	 * Set the alternate port range
	 * @param start
	 * @param end
	 * @return True if set successfully, false if new parameter values are invalid
	 */
	public boolean setAlternatePortRange(int start, int end){
		if(isDynamicOrPrivatePort(start) && isDynamicOrPrivatePort(end)){			
			// Unlike loading, this does not write the file; storeAlternatePortRangeSharedData
			// does.
			alternatePortRangeStart = start;
			alternatePortRangeEnd = end;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set the autolaunch command to run the currently running instance 
	 */
	public void useCurrentInstanceForAutoLaunch() {	
		autoLaunchEclipsePath = getCurrentEclipsePath();
		autoLaunchWorkspacePath = getCurrentWorkspacePath();		
	}
	
	/**
	 * Delete the autolaunch prefs file and clear the local variables
	 */
	public void deleteAutoLaunch(){
		File f = new File(getAutoLaunchSharedDataFilePath());
		if(f.exists()){
			f.delete();
		}
		// Once the file is gone this load does nothing, so the fields are cleared explicitly
		// below.
		loadAutoLaunchFileData();
		autoLaunchEclipsePath = "";
		autoLaunchWorkspacePath = "";
		vmargs = "";
	}
	
	/**
	 * Delete the alternate port range preferences file and reset the variables
	 */
	public void deleteAlternatePortRange(){
		File f = new File(getAlternatePortSharedDataFilePath());
		if(f.exists()){
			f.delete();
		}
		// With the file gone this returns false and leaves the fields, so they are zeroed below.
		loadPortRangeFileData();
		alternatePortRangeStart = 0;
		alternatePortRangeEnd = 0;
	}
	/**
	 * Just recheck the file data to see if it has changed
	 * @return
	 */
	
	public boolean refreshPortRangeFromFile() {
		return loadPortRangeFileData();
	}

	/**
	 * Refresh the data from the port range file
	 * @return
	 */
	public boolean loadPortRangeFileData(){
		if(alternatePortRangeFileExists()){
			boolean fileFormatIsGood = true;
			String portRangeData = loadFile(alternatePortRangeSharedData);

			// StringTokenizer skips empty lines. If only one number is present, the end keeps its
			// previous value.
			StringTokenizer st = new StringTokenizer(portRangeData, new String("\n"));
			if(st.hasMoreTokens()){
				String portRangeStart = st.nextToken();
				try {
					alternatePortRangeStart = Integer.parseInt(portRangeStart);
				} catch (NumberFormatException e){
					fileFormatIsGood = false;
				}
			}
			if(st.hasMoreTokens() && fileFormatIsGood){
				String portRangeEnd = st.nextToken();
				try {
					alternatePortRangeEnd = Integer.parseInt(portRangeEnd);
				} catch (NumberFormatException e){
					fileFormatIsGood = false;
				}
			}
			// This replaces the parse result: the verdict rests only on the values now in the
			// fields, which must both be in range with start not above end.
			fileFormatIsGood = isDynamicOrPrivatePort(alternatePortRangeStart) 
								&& isDynamicOrPrivatePort(alternatePortRangeEnd) 
								&& alternatePortRangeStart <= alternatePortRangeEnd;
			if(fileFormatIsGood) {
				return true;
			} else {
				// On a bad file both fields are zeroed and the shared file is deleted, so every
				// instance sees no range from then on.
				alternatePortRangeStart = 0;
				alternatePortRangeEnd = 0;
				alternatePortRangeSharedData.delete();
			}
			
		}
		return false;
	}
		
	/**
	 * Utility method to parse the autolaunch command into string array of parameters
	 * @param command
	 * @return
	 */
	private static String[] parseAutolaunchCommand(String command){
		// Break out parameters in the command into a string array
		int count = command.length();
		int start = 0;
		boolean inQuote = false;
		boolean inWord = false;
		ArrayList<String> cmdArray = new ArrayList<String>();

		for (int i = 0; i < count; ++i) {
			char ch = command.charAt(i);
			if (inQuote && ch != '"')
				continue;
			if (ch == '"') {
				if (!inWord) {
					if (inQuote) {
						String token = command.substring (start, i);
						cmdArray.add(token);
					}
					start = i + 1;
				}
				inQuote = !inQuote;
				continue;
			}
			if (Character.isWhitespace(ch)) {
				if (inWord) {
					String token = command.substring (start, i);
					cmdArray.add(token);
					inWord = false;
				}
				continue;
			}
			if (!inWord) {
				inWord = true;
				start = i;
			}
		}
		if (inWord) {
			String token = command.substring (start, count);
			cmdArray.add(token);
			inWord = false;
		}
		return cmdArray.toArray(new String[cmdArray.size()]);		
	}
	
	private static String getParam(String[] command, int index){
		if(index < 0 || index >= command.length){
			return "";
		} else {
			return command[index];
		}
	}
	/**
	 *  Check to see if autolaunch command is well formed, and 
	 *  if the format is good, set the needed autolaunch variables
	 */
	private void loadAutoLaunchFileData(){
		
		if(autoLaunchFileExists()){
			boolean fileFormatIsGood = false;
			String autoLaunchData = loadFile(autoLaunchSharedData);
			// Verify that data matches expected autolaunch format.
			if(autoLaunchData != null && autoLaunchData.length() > 20){
				String[] params = parseAutolaunchCommand(autoLaunchData);
				int i = 0;
				// getParam returns "" past the end, so a short command fails the checks below
				// instead of throwing.
				autoLaunchEclipsePath = getParam(params, i++);
				File filetest = new File(autoLaunchEclipsePath);
				fileFormatIsGood = filetest.exists() && filetest.isFile();
				// autolaunch command Element 2 is "-nosplash"
				if(fileFormatIsGood){
					fileFormatIsGood = "-nosplash".equals(getParam(params, i++));
					// autolaunch command Element 3 is "-data"
					if(fileFormatIsGood){
						fileFormatIsGood = "-data".equals(getParam(params, i++));
						if(fileFormatIsGood){
							// autolaunch command Element 4 is workspace path
							autoLaunchWorkspacePath = getParam(params, i++);
							File filetest2 = new File(autoLaunchWorkspacePath);
							fileFormatIsGood = filetest2.exists() && filetest2.isDirectory();
							// autolaunch command Element 5 is "-product"
							if(fileFormatIsGood){
								fileFormatIsGood = "-product".equals(getParam(params, i++));
								// autolaunch command Element 6 is product name
								if(fileFormatIsGood){
									String eclipseProduct = System.getProperty("eclipse.product");
									// A command written by a different product, or read while
									// eclipse.product is unset, is rejected.
									fileFormatIsGood = (eclipseProduct != null) && eclipseProduct.equals(getParam(params,i++));
									// autolaunch command Element 7 is "-showlocation"
									if(fileFormatIsGood){
										fileFormatIsGood = "-showlocation".equals(getParam(params,i++));
										// autolaunch command Element 8+ is VM args (optional)
										if(fileFormatIsGood){
											
											String key = "-vmargs";
											// Everything after the last "-vmargs" is kept,
											// including later quoted text. index > 0 because
											// position 0 holds the executable path.
											int index = autoLaunchData.lastIndexOf(key);
											if(index > 0){
												vmargs = autoLaunchData.substring(index + key.length()).trim();
												// See if we are running on IBM java if not then remove any
												// -Xj9 parameters from the vmargs list
												String vendor = System.getProperty("java.vendor");
												// When java.vendor is unset, -Xj9 options are kept.
												if(vendor != null && vendor.toLowerCase().indexOf("ibm") < 0){
													vmargs = vmargs.replaceAll("-Xj9", "").trim();
												}												
											} else {
												vmargs = new String();
											}							
										}										
									}
								}
							}
						}
					}
				}
			}
			// A rejected command file is deleted from the shared directory and the fields cleared,
			// so other instances also lose the configuration.
			if(!fileFormatIsGood) {	
				autoLaunchEclipsePath = "";
				autoLaunchWorkspacePath = "";
				vmargs = "";
				autoLaunchSharedData.delete();
			}
		}
	}

	
	/**
	 * Load the launch data from the cfg file into the launch data properties
	 * @return the launch data properties
	 */
	public Properties loadLaunchDataFile() {
		File f = new File(getLaunchDataSharedDataFilePath());

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			// Loads into the existing launchData without clearing it, so file entries overwrite
			// matching in-memory keys and other keys remain.
			launchData.load(fis);
		} catch (FileNotFoundException e) {
			// expected before the file has been saved to disk
		} catch (IOException e) {
		} finally {
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {					
				}
			}
		}
		return launchData;	
	}
	
	/**
	 * Save the current set of launch data
	 */
	public void storeLaunchDataFile() {
		File f = new File(getLaunchDataSharedDataFilePath());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			launchData.store(fos, null);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {}
			}
		}
			
	}
	
	static void addPathLevel(StringBuilder sb, String toAdd){
		int len = sb.length();
		// Precondition: sb is not empty, since charAt(-1) throws. A separator is added only when
		// sb does not already end with one.
		if(sb.charAt(len-1) != File.separatorChar){
			sb.append(File.separatorChar);
		}
		sb.append(toAdd);
	}		
	
	static Map<String,String> archmap = new HashMap<String,String>();

	static {
		archmap.put("linuxx86", "linux_x86");
		archmap.put("linuxamd64", "linux_x86");
		archmap.put("linuxia64", "linux_x86");
		archmap.put("solarissparc", "sun5");
		archmap.put("sunossparc", "sun5");
		archmap.put("hpuxPA_RISC", "hp11_pa");
		archmap.put("hpuxia64", "hp11_ia64");
		archmap.put("aixppc", "aix4_power");
	}
	
	private static boolean isWindows = (File.separatorChar == '\\');
	private static String os = System.getProperty("os.name").toLowerCase();
	private static String arch = System.getProperty("os.arch");

	/**
	 * Append the architecture dependent directory (e.g. linux_x86, sun5) for
	 * the running o/s and architecture. Nothing is added on Windows or when
	 * no mapping is found.
	 */
	
	static void addArchitectureDependentPathLevel(StringBuilder dir) {

		if (isWindows) {
			// do nothing
			return;
		}
		
		// First try simple combinations of OS + Architecture
		String subdir = archmap.get(os+arch);
		
		if (subdir == null || subdir.length() == 0) {
			String otherArch = null;
			// We were not able to map the supplied arch value,but there 
			// are a couple very obvious ones we can try.
			if (arch.endsWith("86")) {
				otherArch = "x86";
			} else if (arch.endsWith("64")) {
				otherArch = "ia64";
			}
			// Try to determine the right OS based on processor...
			String platform = null;
			if (   os.equals("sunos")
				|| arch.equals("sparc") ) {
				platform = "solaris";
			} else if (arch.equals("PA_RISC")) {
				platform = "hpux";
			} else if (arch.equals(" ppc")) {
				platform = "aix";
			}
			
			if (otherArch != null) {
				// This step, and the branches below, overwrite the static os and arch, so every
				// later lookup in this class uses the substituted names. For example, "linux" with
				// "i386" misses, then "linuxx86" maps to linux_x86 and arch becomes "x86".
				subdir = archmap.get(os+otherArch);
				if (subdir != null) {
					// Switch the architecture too
					arch = otherArch;
				} else if (platform != null) {
					subdir = archmap.get(platform+otherArch);
					if (subdir != null) {
						// Switch the architecture too
						arch = otherArch;
						os = platform;
					} else {
						subdir = archmap.get(platform+arch);
						if (subdir != null) {
							// Switch the OS name
							os = platform;
						}
					}
				}
			} else if (platform != null) {
				subdir = archmap.get(platform+arch);
				if (subdir != null) {
					// Switch the OS name
					os = platform;
				}
			}

			if (subdir == null || subdir.length() == 0) {
				return;
			}
		}
		
		addPathLevel(dir, subdir);
	}
	
	private static String applicationDataPath = null;
	
	/**
	 * Read the APPDATA environment variable through the Windows command shell
	 * and cache its value
	 * @return the application data directory, or null if there is a problem
	 * extracting the value
	 */
	private static String getApplicationDataPath() {
		if(applicationDataPath != null){
			return applicationDataPath;
		}
		StringBuilder sb = new StringBuilder();
		String[] cmdArray = {"cmd.exe", "/c", "SET", "APPDATA"};
		if(ClearCaseExistenceCheck.execCommand(cmdArray, sb)) {
			String path = sb.toString();
			// The output has the form APPDATA=<path>. Only a path that is an existing directory is
			// cached, so failures are retried on each call.
			int i = path.indexOf('=');
			if(i > 0){
				path = path.substring(i+1).trim(); // 1 byte char.'=' is ok
				File f = new File(path);
				if(f.isDirectory()){
					applicationDataPath = f.getAbsolutePath();
					return applicationDataPath;
				}
			}			
		}
		return null;
	}
	
	/**
	 * Team Server shared data directory:
	 *
	 *  Microsoft Windows:
	 *     <APPDATA>\Rational\TeamServerSharedData
	 *     (or <user_home>\Application Data\Rational\TeamServerSharedData)
	 *  Unix:
	 *     <user_home>/rational/TeamServerSharedData/<architecture directory>
	 *
	 * The directory is created if it does not exist.
	 * 
	 * @return The correct directory to store the TeamServer auto launch command,
	 * or null if it cannot be determined
	 */
	public static String getTeamServerSharedDataDirectory(){

		String home = System.getProperty("user.home");

		if(home == null){
			return null;
		}

		// On Unix this gives, for example, <user.home>/rational/TeamServerSharedData/linux_x86. An
		// empty user.home returns null.
		StringBuilder dir = new StringBuilder(home);
		if(dir.length() > 0){
			if (isWindows) {
				String fullPath = getApplicationDataPath();
				if (fullPath != null) {
					dir = new StringBuilder(fullPath);
				} else {
					addPathLevel(dir, "Application Data");
				}
				addPathLevel(dir, "Rational");
			} else {
				addPathLevel(dir, "rational");
			}
			addPathLevel(dir, "TeamServerSharedData");
			if (!isWindows) {
				addArchitectureDependentPathLevel(dir);
			}
			
			// Confirm that the returned home path exists and construct it if necessary			
			File f = new File(dir.toString());
			if(!f.exists()){
				f.mkdirs();
			}

			// Returns null when mkdirs could not create the directory.
			if(f.exists()){
				return f.getAbsolutePath();
			}
		}
		return null;
	}
		
	/**
	 * Simple utility to return a string containing the file's data for the given file path.
	 * 
	 * @param path
	 * @return
	 */
	public static String loadFile(String path) {
		File f = new File(path);
		if(f.exists()){
			return loadFile(f);
		}
		return new String();
	}
	
	/**
	 * Return a string containing the contents of the file
	 * @param f
	 * @return String with file contents
	 */
	public static String loadFile(File f){

		StringBuilder s = new StringBuilder();
		try {
			FileReader reader = new FileReader(f.getAbsolutePath());

			BufferedReader in = new BufferedReader(reader);
			String str = null;
			// Every line, the last included, gets a '\n', so CRLF endings are normalised and
			// callers must trim. On an IO error the text read so far is returned; the result is
			// never null.
			while((str = in.readLine()) != null) {
				s.append(str);
				s.append('\n');
			}				
			in.close();
			reader.close();
		} catch (IOException e){			
		}
		return s.toString();
	}
	
	/**
	 * @return The empty string if there is no value, else the correct eclipse exe path.
	 */ 
	public String getAutoLaunchEclipsePath(){
		if(autoLaunchEclipsePath == null){
			return "";
		} else {
			return autoLaunchEclipsePath;
		}
	}
	
	/**
	 * @return The empty string if there is no value, else the correct workspace path.
	 */ 
	public String getAutoLaunchWorkspacePath(){
		if(autoLaunchWorkspacePath == null){
			return "";
		} else {
			return autoLaunchWorkspacePath;
		}
	}
	
	/**
	 * @return The empty string if there is no value, else the vm args.
	 */ 
	public String getVmArgs(){
		if(vmargs == null){
			return "";
		} else {
			return vmargs;
		}
	}
	
	/**
	 * Set the vmargs used in the auto launch path (does NOT save)
	 * @param newvmargs
	 */
	public void setVmArgs(String newvmargs){
		// A single space counts as no arguments.
		if(newvmargs == null || newvmargs.equals(" ") || newvmargs.length() == 0){
			vmargs = "";
		} else {
			vmargs = newvmargs.trim(); // 1 byte char. ' ' delimiter ok
		}
	}
	
	private void localizePath(StringBuilder sb){
		if(isWindows){
			int posn = sb.indexOf("/");
			// Replaces each '/' with the Windows separator; nothing changes on other platforms.
			while(posn > 0){
				sb.setCharAt(posn, File.separatorChar);
				posn = sb.indexOf("/");
			}
		}
	}
	
	public String getPluginLocation(){
		Bundle bundle = CompareMergeTeamPlugin.getDefault().getBundle();
		try {
			URL url = bundle.getEntry("/");
			String path = FileLocator.resolve(url).getFile();
			path = new Path(path).toOSString();			
			File f = new File(path);
			if(!f.isDirectory()){
				return "";
			} else {
				// Returns "" when the bundle root is not a directory or cannot be resolved.
				return f.getCanonicalPath();
			}
		} catch (IOException e1) {							
			e1.printStackTrace();
		}		
		return "";
	}
	
	/**
	 * Return the typemanager launch file location based on this plugin's location:
	 * <plugin location>/utm/XtoolsTypeManager.exe (Windows) or .sh (other platforms)
	 * @return the path, or the empty string if the file does not exist
	 */
	public String getCurrentTypeManagerPath(){
		String location = getPluginLocation();
		if(location == null || location.length() ==0){
			return "";
		} else {
			StringBuilder sb = new StringBuilder(location);
			localizePath(sb);
			addPathLevel(sb, "utm");
			if(isWindows){				
				addPathLevel(sb, "XtoolsTypeManager.exe");
			} else {
				addPathLevel(sb, "XtoolsTypeManager.sh");
			}
			String path = sb.toString();
			TeamServerDebug.getTeamServerDebugInstance().debug("PREFPAGE", "TM launch file path: " + path);
			File f = new File(path);
			if(!f.exists() || !f.isFile()) {
				TeamServerDebug.getTeamServerDebugInstance().debug("PREFPAGE", "File does not exist!!");
				path = "";
			}
			return path;
		}
	}
	
	
	/**
	 * Return the eclipse executable file's full path associated with the currently running Eclipse 
	 * @return the path, or the empty string if the executable is not found
	 */
	public String getCurrentEclipsePath(){
		if(currentEclipsePath != null){
			return currentEclipsePath;
		}
		String fullPath = Platform.getInstallLocation().getURL().getFile();
		File f = new File(fullPath);
		if(!f.isDirectory() && isWindows){
			// The install URL's file part can look like "/C:/eclipse/", which is not a directory.
			// Starting one character before the ':' gives "C:/eclipse/".
			int i = fullPath.indexOf(':');
			if(i>0){
				f = new File(fullPath.substring(i-1));
			}
		}
		if(f.isDirectory()){
			if(isWindows){
				f = new File(f, "eclipse.exe");
			} else {
				f = new File(f, "eclipse");
			}
			if(f.isFile()){
				// Only a found executable is cached; a miss returns "" and is retried on the next
				// call.
				currentEclipsePath = f.getAbsolutePath(); // cache it		
				return currentEclipsePath;
			}
		}
		return "";
	}
		
	/**
	 * Return the workspace for currently running eclipse (with final slash removed for correct path) 
	 * @return
	 */	
	public String getCurrentWorkspacePath(){
		if(currentWorkspacePath != null){
			return currentWorkspacePath;
		}
		IPath path = Platform.getLocation();
		String fullPath = path.toOSString();
		File f = new File(fullPath);
		if(!f.isDirectory() && isWindows){
			int i = fullPath.indexOf(':');
			if(i>0){
				f = new File(fullPath.substring(i-1));
			}
		}
		if(f.isDirectory()){
			// Comparisons with the stored autolaunch path are plain string equality, so case and
			// separators must match exactly.
			currentWorkspacePath = f.getAbsolutePath();
			if(currentWorkspacePath.endsWith(File.separator)){
				// Chop off the final slash because it messes up equals()
				currentWorkspacePath = currentWorkspacePath.substring(0, currentWorkspacePath.length()-1);
			}
			return currentWorkspacePath;
		}
		return "";
	}

	/**
	 * Is the currently active configuration (workspace, eclipse install path) same as the 
	 * one designated to do autolaunching?
	 * @return True if the two match in both respects
	 */
	public boolean isAutoLaunchConfigurationCurrentlyRunning() {
		if(  autoLaunchEclipsePath != null && autoLaunchWorkspacePath != null 
			&& autoLaunchEclipsePath.equals(getCurrentEclipsePath()) && autoLaunchWorkspacePath.equals(getCurrentWorkspacePath())){
			return true;
		} else {
			return false;
		}		
	}	
	
	/**
	 * Write the Eclipse auto launch string to disk in the TeamServerSharedData directory
	 * if all data is available for construction of the string
	 */
	public void storeAutoLaunchSharedData(){
		if(autoLaunchEclipsePath == null || autoLaunchEclipsePath.equals("")){
			return;
		}		
		String QUOTE = "\"";
		StringBuilder sb = new StringBuilder();
		// The layout must match what loadAutoLaunchFileData accepts. Paths are quoted so spaces
		// survive parsing, and the extra space after -product is collapsed by the parser.
		sb.append(QUOTE).append(autoLaunchEclipsePath).append(QUOTE);   // element 0
		sb.append(" -nosplash -data ");			// elements 1 & 2
		sb.append(QUOTE).append(autoLaunchWorkspacePath).append(QUOTE);	// element 3
		sb.append(" -product  " + System.getProperty("eclipse.product"));	//element 4, 5
		sb.append(" -showlocation"); // element 6
		// vmargs is never null here, because every assignment in this class stores a string.
		if(vmargs.length() > 0){
			sb.append(" -vmargs ").append(vmargs).append(' ');
		}
		writeStringToFile(getAutoLaunchSharedDataFilePath(), sb.toString());
		storeTypeManagerLaunchPath();
	}
	
	/**
	 * Store the path to the Type Manager when the autolaunch configuration
	 * is the currently running one
	 */
	public void storeTypeManagerLaunchPath(){
		String typeManagerPath = getCurrentTypeManagerPath();
		if(typeManagerPath != null && typeManagerPath.length() > 0){
			// Written only when the running instance is the autolaunch one, so the stored type
			// manager path belongs to that installation.
			if(getCurrentEclipsePath().equals(autoLaunchEclipsePath) && getCurrentWorkspacePath().equals(autoLaunchWorkspacePath)){
				writeStringToFile(getTypeManagerLaunchPath(), typeManagerPath);
			}
		}
	}
	/**
	 * Generate a prefix that is a Unique identifer for the workspace/eclipse combination.
	 * This way, a user who has loaded eclipse for this machine using multiple OS's
	 * or multiple workspaces can have info. about any/all of these combinations saved in the 
	 * configuration file without their info clobbering each other.
	 * 
	 * @return a unique combination of eclipsePath/workspacePath for this config
	 */
	private String createAutoLaunchPropertyPrefix(){
		StringBuilder sb = new StringBuilder();
		sb.append(getCurrentEclipsePath());
		sb.append(' '); // separator between the two paths
		sb.append(getCurrentWorkspacePath());
		// Separators, drive colons, dots and the space become '_'. For example,
		// "C:\eclipse\eclipse.exe" and "C:\ws" give "C__eclipse_eclipse_exe_C__ws", to which a
		// suffix such as "_First_Launch" is appended.
		for(int i=0; i<sb.length(); i++){
			char c = sb.charAt(i);
			if(c == ':' || c == '\\' || c == '/' || c == ' ' || c == '.'){
				sb.setCharAt(i, '_');
			}
		}
		return sb.toString();
	}
	
	private boolean thisCombinationHasBeenLaunchedBefore(){
		String prefix = createAutoLaunchPropertyPrefix();
		return launchData.containsKey(prefix + FIRST_LAUNCH);
	}
	
	private boolean userHasBeenAskedAboutThisCombination(){
		String prefix = createAutoLaunchPropertyPrefix();
		return launchData.getProperty(prefix + USER_ASKED, "no").equals("yes");
	}
	
	public void autoLaunchStartupCheck(){
		// Must run first: the launched-before and user-asked checks read launchData.
		loadLaunchDataFile();
		boolean firstLaunch = false;
		if(!thisCombinationHasBeenLaunchedBefore()){
			// Just add information about this combination to the 
			// launch data
			addMyLaunchData(false);
			firstLaunch = true;
		}
		if(!autoLaunchFileExists()){			
			/*
			 * There was no known (or none at all) autolaunch configuration, so
			 * just configure for auto launch into this config.
			 */			
			useCurrentInstanceForAutoLaunch();
			storeAutoLaunchSharedData();
		} else if(isAutoLaunchConfigurationCurrentlyRunning()){
			// addMyLaunchData has already set the last launch time on a first launch.
			if(!firstLaunch){
				updateLastLaunched();
			}
			storeTypeManagerLaunchPath();
		} else {
			if(!firstLaunch){
				updateLastLaunched();
			}
			if(!userHasBeenAskedAboutThisCombination()){
				boolean shouldAutoLaunch = askUserIfWeShouldAutoLaunch();
				// Recorded whatever the answer, so this combination is never asked about again.
				updateUserAsked(true);
				if(shouldAutoLaunch){
					useCurrentInstanceForAutoLaunch();
					storeAutoLaunchSharedData();
				}
			}
			/* Else
			 *   do nothing, the user was already asked
			 *   about this combination.
			 */
		}
		// Nothing above is persisted until this write, which replaces the whole file.
		storeLaunchDataFile();
	} 
	
	private boolean askUserIfWeShouldAutoLaunch() {
		// The array lets the UI-thread Runnable return a value. syncExec blocks until the dialog
		// closes. Without a display the default 1 is not Dialog.OK, so the answer is no.
		final int[] result = {1}; // default to no
		final Display display = Display.getDefault();
		if (display != null) {			
			display.syncExec(new Runnable() {
				public void run() {
					AutoLaunchMessageDialog d = new AutoLaunchMessageDialog();
					d.setBlockOnOpen(true);
					result[0] = d.open();					
				}
			});			
		}
		if(result[0] == Dialog.OK){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Add the data fields about this combination of workspace and eclispe 
	 * to the launch data property list (NOT saved to file automatically)
	 * @param userAsked	value stored for the user asked property
	 */
	private void addMyLaunchData(boolean userAsked){
		String prefix = createAutoLaunchPropertyPrefix();		
		launchData.setProperty(prefix + USER_ASKED, userAsked?"yes":"no");
		launchData.setProperty(prefix + ECLIPSE_PATH, getCurrentEclipsePath());
		launchData.setProperty(prefix + WORKSPACE_PATH, getCurrentWorkspacePath());
		Date now = new Date();
		launchData.setProperty(prefix + FIRST_LAUNCH, DateFormat.getDateTimeInstance().format(now));
		launchData.setProperty(prefix + LAST_LAUNCH, DateFormat.getDateTimeInstance().format(now));
		launchData.setProperty(prefix + PLUGIN_LOCATION, getPluginLocation());
	}

	private void updateLastLaunched(){
		String prefix = createAutoLaunchPropertyPrefix();
		Date now = new Date();
		launchData.setProperty(prefix + LAST_LAUNCH, DateFormat.getDateTimeInstance().format(now));
	}
	
	private void updateUserAsked(boolean userAsked){
		String prefix = createAutoLaunchPropertyPrefix();		
		launchData.setProperty(prefix + USER_ASKED, userAsked?"yes":"no");
	}
	
	/**
	 * Write the port range to disk in the TeamServerSharedData directory
	 */
	public void storeAlternatePortRangeSharedData(){
		 
		if(isAlternatePortRangeDefined()){
			StringBuilder sb = new StringBuilder();
			sb.append(alternatePortRangeStart);
			// Two lines, start then end, the layout loadPortRangeFileData reads. When no range is
			// defined the existing file is left untouched.
			sb.append('\n');
			sb.append(alternatePortRangeEnd);
			writeStringToFile(getAlternatePortSharedDataFilePath(), sb.toString());
		}
	}
	
	private void writeStringToFile(String path, String contents){
		
		FileWriter fw;
		File f = new File(path);
		// The file is created first because canWrite is false for a file that does not exist.
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				showMessage(Messages.ioErrorWritingFile + path);
				return;
			}			
		}
		if(f.canWrite()){
			try {
				fw = new FileWriter(f);
				fw.write(contents);
				fw.close();
			} catch (IOException ioe2){
				ioe2.printStackTrace();
				showMessage(Messages.ioErrorWritingFile + path);
				return;
			}
		} else {
			showMessage(Messages.fileIsReadOnly + path);
		}
	}
	
	private void showMessage(final String msg){
		// Errors are shown only when a workbench runs; otherwise they are printed and dropped.
		// asyncExec lets this be called from any thread without waiting for the dialog.
		if (PlatformUI.isWorkbenchRunning()) {
			Display d = Display.getDefault();
			d.asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(null, "Error", msg);
				}
			});
		} 
	}
	
	
//	 ############### Autolaunch properties methods ##################
	static private Properties autolaunchProperties = new Properties();

	static final String AUTOLAUNCH_WARN_BEHAVIOR 	= "AutoLaunchWarnBehavior";
	static final String AUTOLAUNCH_ALWAYS_WARN 		= "Always_warn";
	static final String AUTOLAUNCH_ALWAYS_NO 		= "No_warn_always_no";
	static final String AUTOLAUNCH_ALWAYS_YES 		= "No_warn_always_yes";	
	
	/**
	 * Load the autolaunch properties from the cfg file
	 */
	public void loadAutoLaunchProperties(){
		File file = new File(getAutoLaunchPropertiesPath());
		if(file.isFile()){
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// Cleared only after the file opens, so a missing or unopenable file keeps the
				// earlier values in this static map, which is shared by all instances.
				autolaunchProperties.clear();
				autolaunchProperties.load(fis);
			} catch (IOException e) {
			} finally {
				if(fis != null){
					try {
						fis.close();
					} catch (IOException e) {}
				}				
			}
		
		}
	}
	
	/**
	 * Save the current set of autolaunch properties to disk.
	 * All instance (user Thread) sharing is done by just refreshing
	 * the fields instead of trying to load and merge versions from multiple
	 * instances.
	 */	
	public void storeAutoLaunchProperties(){
		File file = new File(getAutoLaunchPropertiesPath());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			autolaunchProperties.store(fos, null);
		} catch (IOException e) {
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {}
			}				
		}

	}
	

	/**
	 * Get an autolaunch property value, returning defaultValue if name has 
	 * no associated value. Use an empty string for defaultValue to avoid handling nulls.
	 * @param propertyName Name of property
	 * @param defaultValue Value to return if no value found
	 * @return String value for name, may be null
	 */
	public String getAutoLaunchProperty(String propertyName, String defaultValue){
		return autolaunchProperties.getProperty(propertyName, defaultValue);
	}
	
	
	/**
	 * Set an autolaunch property
	 * @param propertyName
	 * @param value
	 */
	public void setAutoLaunchProperty(String propertyName, String value){		
		// Properties rejects null keys and values, so null arguments are ignored here.
		if(propertyName != null && value != null){
			autolaunchProperties.put(propertyName, value);
		}
	}
	
	/**
	 * Check to see if there is an existing autolaunch configuration, and that it
	 * and the TypeManager are correctly configured (the specified files/folders exist).
	 * This method should be used in conjunction with isAutoLaunchConfigurationCurrentlyRunning()
	 * to determine what action to take during plugin startup if there is an existing 
	 * autolaunch configuration:
	 * If:
	 *  - Autolaunch config is well formed (this method)
	 *  AND
	 *  - the current configuration is the one specified for autolaunch then
	 *     startup should be a NOP (no operation)
	 *  - the current configuration is NOT the one specified for autolaunch then
	 *     startup should cause either an autolaunch of the other config or
	 *     autolaunch of the current configuration	     
	 *  else
	 *   - the autolaunch configuration is bad, and the current configuration
	 *      should be used for autolaunch.
	 */
	public boolean validateExistingAutoLaunchConfiguration(){
		if(autoLaunchEclipsePath != null){
			File file = new File(autoLaunchEclipsePath);
			// The fields hold "" when no configuration is loaded, and an empty path is not a file,
			// so that case returns false.
			if(!file.isFile()){
				return false;
			}
		}
		if(autoLaunchWorkspacePath != null){
			File file = new File(autoLaunchWorkspacePath);
			if(!file.isDirectory()){
				return false;
			}
		}
		// The TypeManager launch command cfg file must exist and the path
		// stored in it must be a file
		String path = getTypeManagerLaunchPath();
		File f = new File(path);
		if(!f.isFile()) {
			return false;
		}
		String tmPath = loadFile(f);
		if(tmPath == null){
			return false;
		}
		// Trimmed because loadFile appends a newline.
		File file = new File(tmPath.trim()); // 1 byte char
		if(!file.isFile()){
			return false;
		}
		// If we are running in the autolaunched configuration, then check our correct
		// containing directory/version
		
		if(isAutoLaunchConfigurationCurrentlyRunning()){
			path = getCurrentTypeManagerPath();
			if(path != null){
				File f2 = new File(path);
				// File.equals compares path names, not the files they point to.
				if(!file.equals(f2)){
					return false;
				}
			}
		}
		
		return true;
	}
	public static void main(String[] args) {
	}	
}
