/*
 * Static helpers for the type manager process. Class initialization normalizes the CPU
 * architecture name and builds the shared data folder path under the user's home; on Windows that
 * path comes from APPDATA, found by running a shell command. It also merges tmproperties.txt from
 * that folder into the system properties and picks a platform name, and findFileInUserHomeDir and
 * getAutoLaunchCmd later depend on that path and on the platform plus architecture pair. Other
 * helpers read and write raw socket text, split responses at the first blank line, format
 * localized messages from a lazily loaded bundle, send output to Log, and make bundled SWT files
 * visible by extending java.library.path and the system class loader.
 */
package com.ibm.xtools.comparemerge.typemanager.internal;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.CodeSource;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Provide some util functions
 *
 */
public class TypeMgrUtil {

    // Xtool default style
    public static final String XTOOL_DEFAULT_TEXT = "default text"; //$NON-NLS-1$
    public static final String XTOOL_DEFAULT_BINARY = "default binary"; //$NON-NLS-1$
    public static final String XTOOL_CLEARCASE_DIRECTORY = "ccdirectory"; //$NON-NLS-1$
    // ClearCase style
    public static final String CC_TEXT_FILE = "text_file"; //$NON-NLS-1$
    public static final String CC_DIRECTORY = "directory"; //$NON-NLS-1$
    public static final String CC_COMPRESSED_FILE = "compressed_file"; //$NON-NLS-1$

    public static final String ARCH_X86 = "x86"; //$NON-NLS-1$
    public static final String ARCH_IA64 = "ia64"; //$NON-NLS-1$
    public static final String ARCH_AMD64 = "amd64"; //$NON-NLS-1$
    public static final String SWT_LIB_PREFIX = "XTOOLS_TYPE_MANAGER_SWT_LIB_NAME"; //$NON-NLS-1$

    public static final String AUTOLAUNCH_FILE_NAME = "EclipseAutoLaunchCommand.cfg"; //$NON-NLS-1$
    public static final String PORT_RANGE_FILE_NAME = "TeamServerAlternatePortRange.cfg"; //$NON-NLS-1$

    public static final int FAIL = 1;

    public static final String TITLE = "TypeMgr"; //$NON-NLS-1$

    private static final String MESSAGES = ".l10n.messages"; //$NON-NLS-1$
    private static final String DOT_JAR = ".jar"; //$NON-NLS-1$

    private static final String PLUGINS = "plugins"; //$NON-NLS-1$
    /**
     * One MessageFormat shared by every getString(key, args) call; each call re-applies its own
     * pattern before formatting.
     */
    private static MessageFormat formatter = new MessageFormat(new String());
    private static String newLine = "\r\n"; //$NON-NLS-1$
    /**
     * True when the file separator is a backslash, which is the Windows test used throughout this
     * class.
     */
    private static boolean isWindows = (File.separatorChar == '\\');
    /**
     * Set only by the static initializer, to the shared data folder without a file name; stays
     * null when user.home is null or empty, which makes findFileInUserHomeDir return null.
     */
    private static String teamServerSharedPath = null;
    private static String arch;
    /**
     * Cache for getApplicationDataPath, filled only after a successful lookup, so a failed lookup
     * is retried on the next call.
     */
    private static String applicationDataPath;
    private static ResourceBundle bundle = null;

    /**
     * Default kept when the platform checks in the static initializer match nothing.
     */
    private static String platform = "win32"; //$NON-NLS-1$

    public static final String TEAMSERVERTIMEOUT = "CTEAMSERVERTIMEOUT"; //$NON-NLS-1$
    public static final String PINGPONGDELAY = "CPINGPONGDELAY"; //$NON-NLS-1$
    public static final String PINGPONGSLEEP = "SPINGPONGSLEEP"; //$NON-NLS-1$
    public static final String PINGPONGSTARTDELAY = "SPINGPONGSTARTDELAY"; //$NON-NLS-1$
    public static final String PINGPONGTIMEOUT = "SPINGPONGTIMEOUT"; //$NON-NLS-1$
    public static final String TASKCOMPLETEDDELAY = "STASKCOMPLETEDDELAY"; //$NON-NLS-1$
    public static final String SWT_PATTERN_WIN = "swt-*-42*.dll"; //$NON-NLS-1$
    public static final String SWT_PATTERN_UNIX = "libswt-*-42*.so"; //$NON-NLS-1$
    

    /**
     * Runs after the field initializers written above it, which matters: teamServerSharedPath =
     * null would otherwise overwrite the value set here. archmap, declared further down, is not
     * yet filled while this block runs.
     */
    static
    {
	    arch = System.getProperty("os.arch"); //$NON-NLS-1$
	    // Normalizes the architecture, e.g. "i386" ends with 86 and becomes "x86", and "amd64"
	    // ends with 64 and becomes "ia64"; "x86" and "ia64" stay as they are, and names such as
	    // "sparc" are kept unchanged.
	    if (arch.endsWith("86") && !arch.equals(ARCH_X86)) { //$NON-NLS-1$
	        arch = ARCH_X86;
	    } else if (arch.endsWith("64") && !arch.equals(ARCH_IA64)) { //$NON-NLS-1$
	        arch = ARCH_IA64;
	    }

	    // Load tmproperties.txt from the shared data folder into the system properties.
	    Properties mp = new Properties();
	    String home = System.getProperty("user.home"); //$NON-NLS-1$
	    if (home != null) {
	        StringBuilder dir = new StringBuilder(home);
	        // An empty home leaves teamServerSharedPath unset.
	        if (dir.length() > 0) {
	            if (isWindows) {
	                // On Windows the APPDATA folder is preferred; if it cannot be found, an
	                // "Application Data" folder under the home directory is used instead.
	                String fullPath = getApplicationDataPath();
	                if (fullPath != null) {
	                    dir = new StringBuilder(fullPath);
	                } else {
	                    addPathLevel(dir, "Application Data"); //$NON-NLS-1$
	                }
	                addPathLevel(dir, "Rational"); //$NON-NLS-1$
	            } else {
	                addPathLevel(dir, "rational"); //$NON-NLS-1$
	            }
	            addPathLevel(dir, "TeamServerSharedData"); //$NON-NLS-1$
	            // The folder path is captured before the file name is appended, so later lookups
	            // can append their own file names to it.
	            teamServerSharedPath = new String(dir);
	            addPathLevel(dir, "tmproperties.txt"); //$NON-NLS-1$
	        }
	        File f = new File(dir.toString());
	        if (f.exists()) {
	            FileInputStream fis = null;
	            boolean ok = false;
	            try {
	                fis = new FileInputStream(f);
	                mp.load(fis);
	                ok = true;
	            } catch (FileNotFoundException e) {
	            } catch (IOException e) {
	            }

	            // Entries are merged only after a successful, non-empty load; putAll overrides any
	            // system property with the same key, so the file can replace values given on the
	            // command line.
	            if (ok && mp.size() > 0) {
	                Properties sp = System.getProperties();
	                sp.putAll(mp);
	                System.setProperties(sp);
	            }
	        }
	    }

	    // Determine the platform name
	    String pname;
	    // Windows is fixed to "win32"; elsewhere the lowercased os.name is used directly when it
	    // matches, e.g. "Linux" becomes "linux", while "SunOS" or a sparc architecture maps to
	    // "solaris". Anything matching no branch keeps the "win32" default.
	    if (isWindows) {
	        pname = "win32"; //$NON-NLS-1$
	    } else {
	        pname = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
	    }
	    if (pname.equals("win32") //$NON-NLS-1$
	            || pname.equals("linux") //$NON-NLS-1$
	            || pname.equals("solaris") //$NON-NLS-1$
	            || pname.equals("hpux") //$NON-NLS-1$
	            || pname.equals("aix")) { //$NON-NLS-1$
	        platform = pname;
	    } else if (pname.equals("sunos") || arch.equals("sparc")) { //$NON-NLS-1$ //$NON-NLS-2$
	        platform = "solaris"; //$NON-NLS-1$
	    } else if (arch.equals("PA_RISC")) { //$NON-NLS-1$
	        platform = "hpux"; //$NON-NLS-1$
	    } else if (arch.equals(" ppc")) { //$NON-NLS-1$
	        platform = "aix"; //$NON-NLS-1$
	    }

	    TypeManagerDebug.debug("PLATFORM", "platform = " + platform); //$NON-NLS-1$
	}

    /**
     * Asks the shell for APPDATA; output such as "APPDATA=X:\data" is cut after the first '=' and
     * trimmed of its line separator, and the result is returned only if it names an existing
     * directory.
     */
    private static String getApplicationDataPath()
    {
        if (applicationDataPath != null)
            return applicationDataPath;

        StringBuilder sb = new StringBuilder();
        // SET with a name prints each variable whose name starts with that text as a NAME=value
        // line.
        String[] cmdArray = { "cmd.exe", "/c", "SET", "APPDATA" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        if (execCommand(cmdArray, sb))
        {
            String path = sb.toString();
            // i > 0 requires a name before the '=', so output with no '=' or one that starts with
            // it yields null.
            int i = path.indexOf('=');
            if (i > 0)
            {
                path = path.substring(i + 1).trim();
                File f = new File(path);
                if (f.isDirectory())
                {
                    applicationDataPath = f.getAbsolutePath();
                    return applicationDataPath;
                }
            }
        }

        return null;
    }

    /**
     * Runs the command and captures its text output in cmdOutput, with the platform line separator
     * after each line. Returns true only when standard output produced at least one line; the
     * process is not waited on and is destroyed once reading ends.
     */
    static boolean execCommand(String[] cmdArray, StringBuilder cmdOutput) {
        boolean success = false;
        Process proc = null;
        try {
    	proc = Runtime.getRuntime().exec(cmdArray);
        } catch (IOException e) {
            // A command that cannot be started returns false and leaves cmdOutput untouched.
            return false;
            }
	    InputStream is;
        try {
            // A null builder is replaced by a local one, so the output is read but not returned; a
            // caller's builder is cleared before anything is appended.
            if (cmdOutput == null)
                cmdOutput = new StringBuilder();
            cmdOutput.setLength(0);
            is = proc.getInputStream();
        if (is != null)
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$
            try
            {
                while ((line = br.readLine()) != null)
                {
                    cmdOutput.append(line).append(lineSeparator);
                    success = true;
                }
                // Nothing on standard output, collect the error output instead
                if (!success)
                {
                    // Error output is collected only when standard output was empty; success stays
                    // false, so the caller gets the error text together with a false result.
                    br.close();
                    br = null;
                    is = proc.getErrorStream();
                    if (is != null)
                    {
                        br = new BufferedReader(new InputStreamReader(is));
                        while ((line = br.readLine()) != null)
                            cmdOutput.append(line).append(lineSeparator);
                    }
                }
            }
            finally
            {
                if (br != null)
                    br.close();
            }
        }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if(proc != null) {
        // Destroy runs whether or not reading succeeded, ending the process if it is still
        // running.
        proc.destroy();
    }
        }
        return success;
    }

	/**
	 * Returns the localized title, or the key "TypeMgr" itself when the bundle has no entry for
	 * it.
	 */
	static String getTitle() {
		return getString(TITLE);
	}

    /**
     * Appends one path element, adding a separator only when the builder does not already end with
     * one, e.g. "/a/" plus "b" gives "/a/b". The builder must not be empty, since charAt(-1) would
     * throw.
     */
    private static void addPathLevel(StringBuilder sb, String toAdd)
    {
        int len = sb.length();
        if (sb.charAt(len - 1) != File.separatorChar)
            sb.append(File.separatorChar);

        sb.append(toAdd);
    }

	/**
	 * Reads until a read returns fewer than 1024 bytes while available() reports nothing pending,
	 * without waiting for end of stream; a last chunk that fills the buffer exactly makes the loop
	 * read again and block. Bytes are decoded with the platform default charset, and on
	 * IOException the bytes read so far are returned.
	 */
	static String readFromSocket(Socket socket)
	{
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] buf = new byte[1024];
	    try
	    {
	        InputStream is = socket.getInputStream();

	        int count;
	        do
	        {
	            count = is.read(buf);
	            if (count > 0)
	            	baos.write(buf, 0, count);
	        }
	        while (count == buf.length || is.available() > 0);
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }

	    return baos.toString();
	}

	/**
	 * Returns the index of the '\n' that ends the first empty line, counting a line that holds
	 * only '\r' as empty, or -1 for null input or no such line. For "H 200\r\n\r\nbody" the '\n'
	 * at 6 ends a 5-character line, the '\r' at 7 is skipped and the '\n' at 8 is returned.
	 */
	static int findHeaderEndIndex(String httpResponseData)
	{
	    if (httpResponseData != null)
	    {
	        int count = httpResponseData.length();
	        int lineLength = 0;
	        for (int i = 0; i < count; i++)
	        {
	            char ch = httpResponseData.charAt(i);
	            if (ch == '\n')
	            {
	                if (lineLength == 0)
	                {
	                    return i;
	                }
	                else
	                {
	                    lineLength = 0;
	                }
	            }
	            else if (ch != '\r')
	                lineLength++;
	        }
	    }

	    return -1;
	}

	/**
	 * Returns everything before the blank line's '\n', so with CRLF endings the header keeps a
	 * trailing "\r\n\r" (in the example above, "H 200\r\n\r"); without a blank line the whole
	 * input, or null, is returned.
	 */
	public static String getHttpHeader(String httpResponseData)
	{
	    int i = findHeaderEndIndex(httpResponseData);
	    if (i >= 0 && i < httpResponseData.length())
	    {
	        return httpResponseData.substring(0, i);
	    }
	    return httpResponseData;
	}

	/**
	 * The content starts at that '\n', e.g. "\nbody" in the example above; null when there is no
	 * blank line.
	 */
	public static String getHttpContent(String httpResponseData)
	{
	    int i = findHeaderEndIndex(httpResponseData);
	    if (i >= 0 && i < httpResponseData.length())
	    {
	    	return httpResponseData.substring(i);
	    }
	    return null;
	}

	/**
	 * Writes the text in the platform default charset without flushing or closing, so the socket
	 * stays the caller's to close; prints the stack trace and returns false if writing fails.
	 */
	public static boolean send(String data, Socket socket)
	{
	    try
	    {
	        OutputStream out = socket.getOutputStream();
	        out.write(data.getBytes());
	        return true;
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }

	    return false;
	}

	/**
	 * A null path gives false; otherwise true for any existing file or directory.
	 */
	static boolean isFileExists(String path) {
	    if(path == null)
	    {
	        return false;
	    }
	    File f = new File(path);
	    return f.exists();
	}

	/**
	 * Captures exactly what printStackTrace would print, decoded with the platform default
	 * charset.
	 */
	public static String getStackTrace(Throwable t) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		t.printStackTrace(new PrintStream(baos));
		return baos.toString();
	}

	public static void print(Throwable t)
	{
		print(getStackTrace(t));
	}

	/**
	 * print and println both write through the Log returned by Log.getLog().
	 */
	public static void println(String message) {
		Log.getLog().println(message);
	}

	public static void print(String message) {
		Log.getLog().print(message);
	}

	/**
	 * Loads the bundle named after this package plus ".l10n.messages" for the default locale once
	 * and caches it; a failed load leaves the field null, so the next call tries again.
	 */
	public static ResourceBundle getResourceBundle() {
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(TypeMgrUtil.class.getPackage().getName()+ MESSAGES, Locale.getDefault());
		}
		return bundle;
	}

	/**
	 * Any exception, including a missing bundle or key, makes the key itself the result.
	 */
	public static String getString(String key) {
		try {
			return getResourceBundle().getString(key);
		} catch(Exception e) {
			return key;
		}
	}

	public static String getString(String key, Object arg) {
		return getString(key, new Object[] {arg});
	}

	/**
	 * Only MissingResourceException is caught, which covers a missing bundle or key, so an
	 * exception from a malformed pattern propagates. Example: pattern "Copied {0}" with {"a.txt"}
	 * gives "Copied a.txt".
	 */
	public static String getString(String key, Object[] args) {
		try {
			String message = getResourceBundle().getString(key);
			formatter.applyPattern(message);
			message = formatter.format(args);
			return message;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the first space-delimited number after the first blank line, or FAIL when the input
	 * is null, has no blank line, ends right after a newline, or the token is not an integer.
	 */
	public static int parseResult(String responseData) {
		int pos = 0;
		int result = FAIL;
		if(responseData == null)
		{
			return FAIL;
		}
        println("Response From Team Server:[" + responseData + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int i;
		String status;
		do
		{
			i = responseData.indexOf('\n', pos);

			if (i < 0)
			{
				break;
			}
			i++;
			if (i == responseData.length())
			{
				break;
			}
			// Steps past a '\r' that follows the newline so a CRLF blank line is recognized; the
			// next character being '\n' is what marks the blank line.
			if (responseData.charAt(i) == '\r')
			{
				i++;
				if (i == responseData.length())
				{
					break;
				}
			}
			pos = i;
			if (responseData.charAt(i) == '\n')
			{
				// For "HTTP/1.1 200 OK\r\n\r\n0 done", pos lands on the '\n' at 18, the space is
				// found at 20, and status "\n0" trims to 0.
				i = responseData.indexOf(' ', pos);

				if (i > pos)
				{
					status = responseData.substring(pos, i);
				}
				else
				{
					status = responseData.substring(pos);
				}
				try
				{
					result = Integer.parseInt(status.trim());
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
					result = FAIL;
				}
				break;
			}
		}
		while (i > 0);
		println("parseResult: result=[" + result + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	return result;
	}

	/**
	 * Reads the whole file into memory and decodes it with the platform default charset; a null
	 * file or any exception yields null.
	 */
	public static String getTextFileContent(File f)
	{
		try
		{
			if (f == null)
			{
				return null;
			}

			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int count = 0;
			do
			{
				count = fis.read(buf);
				if (count > 0)
				{
					baos.write(buf, 0, count);
				}
			}
			while (count > 0);
			fis.close();

			return baos.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
	    }
		return null;
	}

	/**
	 * Keys are the platform name followed by the normalized architecture, e.g. "linux" plus "x86"
	 * gives "linuxx86"; values are the subfolder names used under the shared data folder.
	 */
	static Map archmap = new HashMap();
    static
    {
		archmap.put("linuxx86","linux_x86"); //$NON-NLS-1$ //$NON-NLS-2$
		archmap.put("linuxamd64","linux_x86"); //$NON-NLS-1$ //$NON-NLS-2$
		archmap.put("linuxia64","linux_x86"); //$NON-NLS-1$ //$NON-NLS-2$
		archmap.put("solarissparc","sun5"); //$NON-NLS-1$ //$NON-NLS-2$
		archmap.put("hpuxPA_RISC","hp11_pa"); //$NON-NLS-1$ //$NON-NLS-2$
		archmap.put("hpuxia64","hp11_ia64"); //$NON-NLS-1$ //$NON-NLS-2$
		archmap.put("aixppc","aix4_power"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Leaves dir unchanged when the pair has no entry, e.g. "win32x86".
     */
    static void addArchitectureDependentPathLevel(StringBuilder dir)
    {
        String subdir = (String) archmap.get(platform + arch);
        if (subdir == null || subdir.length() == 0)
            return; // error
        addPathLevel(dir, subdir);
    }

	/**
	 * Looks only in the shared data folder, not in the home directory itself. On non-Windows
	 * systems the architecture subfolder is inserted, e.g. <shared>/linux_x86/<fileName>. Returns
	 * null unless the result is an existing regular file.
	 */
	public static File findFileInUserHomeDir(String fileName) {
		if (teamServerSharedPath == null || fileName == null)
		{
		    return null;
		}
		StringBuilder sb = new StringBuilder(teamServerSharedPath);
		if (!isWindows)
			addArchitectureDependentPathLevel(sb);
		addPathLevel(sb, fileName);
		File f = new File(sb.toString());
		if (f.isFile())
		{
			return f;
		}
		return null;
	}

	/**
	 * Writes to standard output and also to the Log, so console text is logged as well.
	 */
	public static void printToConsole(String s) {
		System.out.print(s);
		print(s);
	}

	public static void printlnToConsole(String s) {
		System.out.println(s);
		println(s);
	}

	/**
	 * Lists every entry of the "swtwin" (Windows) or "swtlinux" folder under typeManagerPath,
	 * without filtering; returns null if the path is null, the folder is missing or listing fails.
	 * An empty folder gives an empty array.
	 */
	public static File[] getSwtPluginFiles(String typeManagerPath) {
		if (typeManagerPath == null) {
			return null;
		}
		try {
			File path = new File(typeManagerPath);
			File folder = isWindows ? new File(path, "swtwin") : new File(path, "swtlinux"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!Files.isDirectory(folder.toPath())) {
				return null;
			}
			return folder.listFiles();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the whole auto-launch file as text, including any trailing newline, or null when
	 * findFileInUserHomeDir does not find it or it cannot be read.
	 */
	static String getAutoLaunchCmd() {
	    try {
		File f = findFileInUserHomeDir(AUTOLAUNCH_FILE_NAME);
		if (f == null) {
		    return null;
		}
		FileInputStream fis = new FileInputStream(f);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		int count = 0;
		do {
		    count = fis.read(buf);
		    if (count > 0) {
			baos.write(buf, 0, count);
		    }
		} while (count > 0);
		fis.close();
		return baos.toString();
	    } catch (Exception e) {
	    e.printStackTrace();
	    }
	    return null;
	}

	/**
	 * Returns the parent of this class's code location, i.e. the directory that contains its jar;
	 * any failure is printed and yields null.
	 */
	public static String getTypemanagerLocation() {
		Class clazz = TypeMgrUtil.class;
		CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
		File jarFile = null;
		try {
			if (codeSource.getLocation() != null) {
				jarFile = new File(codeSource.getLocation().toURI());
			} else {
				// Fallback for a missing location: a resource path such as
				// "file:/opt/tm/tm.jar!/com/x/TypeMgrUtil.class" is cut between the first ':' and
				// the first '!' to "/opt/tm/tm.jar", then URL-decoded so "%20" becomes a space.
				// Without a '!', substring throws and null is returned.
				String path = clazz.getResource(clazz.getSimpleName()
						+ ".class").getPath(); //$NON-NLS-1$
				String jarFilePath = path.substring(path.indexOf(":") + 1, //$NON-NLS-1$
						path.indexOf("!")); //$NON-NLS-1$
				jarFilePath = URLDecoder.decode(jarFilePath, "UTF-8"); //$NON-NLS-1$
				jarFile = new File(jarFilePath);
			}
			return jarFile.getParentFile().getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Calls URLClassLoader's protected addURL reflectively on the system class loader; this works
	 * only when that loader is a URLClassLoader and access is allowed, and any failure is printed
	 * and returns false.
	 */
	private static boolean addFileToClassLoader(File jarFile) {
		try {
			Method addFileMethod = URLClassLoader.class.getDeclaredMethod(
					"addURL", new Class[] { URL.class }); //$NON-NLS-1$
			addFileMethod.setAccessible(true);
			addFileMethod.invoke(ClassLoader.getSystemClassLoader(),
					new Object[] { jarFile.toURL() });
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true without changes when there is no SWT folder or SWT classes are already
	 * reachable. Otherwise it extends java.library.path and adds each file to the system class
	 * loader, returning false at the first file that cannot be added.
	 */
	public static boolean initializeSwt() {
		String typeManagerLocation = TypeMgrUtil.getTypemanagerLocation();
		File[] swtLibs = TypeMgrUtil.getSwtPluginFiles(typeManagerLocation);
		if (swtLibs == null || TypeMgrUtil.class.getClassLoader().getResource("org/eclipse/swt/SWT.class") != null) { //$NON-NLS-1$
			return true; // no swt folder, or SWT already on the class path: nothing to load
		}
		String value = System.getProperty("java.library.path"); //$NON-NLS-1$
		boolean append = false;
		// Only the first file decides: if its path already appears in java.library.path, the loop
		// stops and nothing is appended; otherwise every file path is appended. E.g. "/usr/lib"
		// with files a and b becomes "/usr/lib:<dir>/a:<dir>/b" where the path separator is ':'.
		for (File swtLib : swtLibs) {
			String path = swtLib.getAbsolutePath();
			if (!append) {
				int index = value.indexOf(path);
				append = (index < 0);
			}
			if (!append) {
				break;
			}
			value += File.pathSeparator + path;
		}
		if (append) {
			System.setProperty("java.library.path", value); //$NON-NLS-1$
		}
		// Every listed file is added, not just jars; an empty folder adds nothing, and the method
		// returns true.
		for (File lib : swtLibs) {
			if (!TypeMgrUtil.addFileToClassLoader(lib)) {
				TypeMgrUtil.println("Fail to add swt jar files to class loader!"); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	  /**
     * Return boolean type for given system variable.  If not set or if set
     * to Boolean.FALSE.toString(), return false.  If set to any other
     * ignore case string, return true.
     */
	public static boolean getBooleanSystemProperty(String p) {
	    // E.g. "FALSE" gives false, while "no" or "0" give true.
	    String dpp = System.getProperty(p);
	    if (dpp == null)
	    	return false;
		if (dpp.equalsIgnoreCase(Boolean.FALSE.toString()))
	    	return false;
		return true;
	}


	/**
	 * Each line goes to both standard output and the Log through printlnToConsole.
	 */
	public static void usage() {
		TypeMgrUtil.printlnToConsole("Usage for File by File Merge:\n           compare|xcompare|merge|xmerge"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -logfile|-logFile logfilepath]"); //$NON-NLS-1$
        TypeMgrUtil.printlnToConsole("           [OPTIONAL -fname label]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -base] baseFilePath"); //$NON-NLS-1$
        TypeMgrUtil.printlnToConsole("           [OPTIONAL -fname label]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           contributorFilePath"); //$NON-NLS-1$
        TypeMgrUtil.printlnToConsole("           [OPTIONAL [OPTIONAL -fname label]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("               contributorFilePath]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           -out|-to mergedFilePath\n"); //$NON-NLS-1$

		TypeMgrUtil.printlnToConsole("Usage for Logical Model or Closure Merge:\n           merge|xmerge"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           -logicalmerge | -closuremerge "); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -shutdownnow]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -logfile logfilepath]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -unattanded]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           -sourcecontext sourceContextPath"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           -targetcontext targetContextPath"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -workspace workspacePath]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -closuremanifestpath manifestPath]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -closuremanifestlist manifestList]\n"); //$NON-NLS-1$

		TypeMgrUtil.printlnToConsole("           [OPTIONAL -SPAUTOSHUTDOWN]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -SPTRACELOGICALMODELPROVIDER]"); //$NON-NLS-1$

		TypeMgrUtil.printlnToConsole("Options for file by file, logical model or closure merge commands"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -SPDEBUGTOLOGONLY]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -SPDEBUGTEAMSERVER]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -SPDEBUGCOMMANDLINE]"); //$NON-NLS-1$
		TypeMgrUtil.printlnToConsole("           [OPTIONAL -SPDEBUGPINGPONG]"); //$NON-NLS-1$

		TypeMgrUtil.printlnToConsole(
				"Parameters: -logicalmerge performs a full context logical merge for every\n"	+ //$NON-NLS-1$
				"               specified model as defined by the model root files in the\n"	+ //$NON-NLS-1$
				"               specified closure\n"											+ //$NON-NLS-1$
				"            -closuremerge performs a single full context logical merge\n"		+ //$NON-NLS-1$
				"               including all model files in all logical models in the specified\n" + //$NON-NLS-1$
				"               closure\n"														+ //$NON-NLS-1$
				"            -logfile logs everything seen at the command line to a file that\n" + //$NON-NLS-1$
				"               is created if necessary\n"										+ //$NON-NLS-1$
				"            -shutdownnow initiates an immediate controlled shutdown of RSA without\n" + //$NON-NLS-1$
				"               running the merge command and is intended to be added to the same command\n" + //$NON-NLS-1$
				"               line as performed the merge and sent to RSA when all other processing is complete\n" + //$NON-NLS-1$
				"            -unattended restricts to silent mode with no dialogs, log conflicts\n" + //$NON-NLS-1$
				"               and continue\n"													+ //$NON-NLS-1$
				"            -sourcecontext specifies the 'from' context for the merge\n"	+ //$NON-NLS-1$
				"            -targetcontext specifies the 'to' context for the merge\n"		+ //$NON-NLS-1$
				"            -workspace can optionally disambiguate between RSA\n" + //$NON-NLS-1$
				"               instances on the same view, shortcutting the search\n" +		 //$NON-NLS-1$
				"            \tNote: if the selected workspace is not loaded with\n" + 		   //$NON-NLS-1$
				"               files from the target context, the operation will fail\n" +	 //$NON-NLS-1$
				"            -closuremanifestpath optionally specifies a file that\n"		+ //$NON-NLS-1$
				"               restricts all merge operations to a subset of model\n"			+ //$NON-NLS-1$
				"               root files specified one per line\n"							+ //$NON-NLS-1$
				"            -closuremanifestlist optionally performs the same function\n" + //$NON-NLS-1$
				"               with a comma-separate list of model root files (emx)\n" +		 //$NON-NLS-1$
				"            -SPxxx=yyy or -SPxxx set a system property in both the type manager\n" +	 //$NON-NLS-1$
				"               and the team server applications\n" +						  //$NON-NLS-1$
				"            -CPxxx=yyy or -CPxxx send a custom property to ClearCase\n" +	 //$NON-NLS-1$
				"            -CPUNDOCOPYMERGE requests that unnecessary copies of incoming\n" + //$NON-NLS-1$
				"               files from the source context be removed and the checkouts undone\n" + //$NON-NLS-1$
				"            -SPAUTOSHUTDOWN initiates a controlled shutdown of RSA immediately\n" + //$NON-NLS-1$
				"               following the completion of a logical or closure merge command\n" +	 //$NON-NLS-1$
				"            -SPTRACELOGICALMODELPROVIDER send debug info for logical model mappings\n" + //$NON-NLS-1$
				"               to the selected RSA instance log\n" +							 //$NON-NLS-1$
				"            -SPDEBUGTOLOGONLY sends debug output to log and suppresses it\n" + //$NON-NLS-1$
				"               at the command line, specify before turning debugging on\n" +		 //$NON-NLS-1$
				"            -SPDEBUGTEAMSERVER turns debugging on for type manager\n" +	 //$NON-NLS-1$
				"               and team server\n" +											 //$NON-NLS-1$
				"            -SPDEBUGCOMMANDLINE shows command line parsing info\n" +	 //$NON-NLS-1$
				"            -SPDEBUGPINGPONG watches keep alive protocol for type manager\n" + //$NON-NLS-1$
				"               and team server\n" //$NON-NLS-1$
			);

		TypeMgrUtil.printlnToConsole(
				"Notes 1: The target context MUST be the context loaded into the intended\n"							+ //$NON-NLS-1$
				"         RSA instance's workspace, which can be specified with the workspace\n"						+ //$NON-NLS-1$
				"         parameter."																					+ //$NON-NLS-1$
						
				"      2: The source context must be a known context from which the merge source\n"					+ //$NON-NLS-1$
				"         files are taken. For ClearCase, the source context can be a view name,\n"					+ //$NON-NLS-1$
				"         a label in the format lbtype:LABELTYPE@\\VOBNAME, or a branch in the\n"						+ //$NON-NLS-1$
				"         format brtype:BRANCHTYPE@\\VOBNAME.\n"														+ //$NON-NLS-1$

				"      3: The workspace parameter can be used to disambiguate the search for an\n"					+ //$NON-NLS-1$
				"         instance of RSA RTE to handle the merge -- and a workspace with\n"							+ //$NON-NLS-1$
				"         loaded *and opened* projects from the target context is considered a\n"						+ //$NON-NLS-1$
				"         *perfect* match when specified with the workspace parameter.\n"								+ //$NON-NLS-1$

				"      5: The -logicalmerge or -closuremerge parameter should be the first\n"							+ //$NON-NLS-1$
				"         parameter after the merge or xmerge command. This causes the type\n"							+ //$NON-NLS-1$
				"         manager and team server applications to switch to logical mode.\n"							+ //$NON-NLS-1$
				"      6: -CPUNDOCOPYMERGE should ONLY be used when the intent is to advance the target\n"			+ //$NON-NLS-1$
				"         view's configspec (to make visible the files that were copy merged) immediately\n"			+ //$NON-NLS-1$
				"         following the completion of the merge, preferably while still in the context\n"				+ //$NON-NLS-1$
				"         of a controlling script -- this is CRITICAL to prevent corruption of the model\n"				+ //$NON-NLS-1$
				"      7: Closing the the command window or otherwise killing the process will\n"						+ //$NON-NLS-1$
				"         trigger termination of the merge command. Run the command in the background\n"				+ //$NON-NLS-1$
				"         if the launching shell or window is to be closed, and use the -unattended flag.\n"			 //$NON-NLS-1$
			);
	}

	/**
	 * Log creation is delegated to Log.createLog; the print and println helpers above write
	 * through Log.getLog().
	 */
	public static void createLogFile(String logfilepath) {
		TypeManagerDebug.debug("TMUTIL", "Creating Log with: " + logfilepath); //$NON-NLS-1$ //$NON-NLS-2$
		Log.createLog(logfilepath);
	}

	/**
	 * A null name, an unset property or a value that parseInt rejects gives defaultValue. E.g.
	 * "42" gives 42, but " 42" with a leading space or "4.2" gives the default, since parseInt
	 * does not trim.
	 */
	public static int getIntProperty(String prop, final int defaultValue) {
		if (prop == null)
			return defaultValue;
		String value = System.getProperty(prop);
		if (value != null)
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
		}
		return defaultValue;
	}
}
