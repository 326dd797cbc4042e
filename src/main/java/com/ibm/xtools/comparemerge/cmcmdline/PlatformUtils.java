package com.ibm.xtools.comparemerge.cmcmdline;

import java.io.File;

/**
 * Platform dependent helpers of the compare/merge command line tool.
 */
public final class PlatformUtils
{
	/**
	 * @return true if the tool runs on Windows
	 */
	public static boolean isWindows()
	{
		return File.separatorChar == '\\';
	}

	/**
	 * Brings a path reported by a TeamServer to the form the user gives on this
	 * platform: separators of the platform and no trailing separator.
	 * 
	 * @param path path to adjust, may be null
	 * @return adjusted path, empty if path is null
	 */
	public static String adjustPath(String path)
	{
		if (path == null)
			return "";

		if (isWindows())
			path = path.replace('/', '\\');

		while (path.length() > 1 && path.charAt(path.length() - 1) == File.separatorChar)
			path = path.substring(0, path.length() - 1);

		return path;
	}

	/**
	 * Reads the whole text file.
	 * 
	 * @param path path of the file
	 * @return content of the file without surrounding white space, or null if it cannot be read
	 */
	public static String readFileAsString(String path)
	{
		String content = ConnectionUtils.getTextFileContent(new File(path));
		return content != null ? content.trim() : null;
	}
}
