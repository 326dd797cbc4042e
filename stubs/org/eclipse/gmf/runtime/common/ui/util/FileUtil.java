/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.common.ui.util.FileUtil (not served by a
 * registry): relative and absolute file paths.
 */
package org.eclipse.gmf.runtime.common.ui.util;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileUtil {

	private FileUtil() {
		// static methods only
	}

	/**
	 * The path of the file relative to the folder of the base file, with '/' separators, or
	 * null if there is none (e.g. another drive).
	 */
	public static String getRelativePath(String filePath, String baseFilePath) {
		try {
			Path base = Paths.get(baseFilePath).toAbsolutePath().normalize().getParent();
			Path file = Paths.get(filePath).toAbsolutePath().normalize();
			return base.relativize(file).toString().replace(File.separatorChar, '/');
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The absolute path of a path given relative to the folder of the base file.
	 */
	public static String getAbsolutePath(String relativePath, String baseFilePath) {
		Path base = Paths.get(baseFilePath).toAbsolutePath().getParent();
		return base.resolve(relativePath).normalize().toString();
	}
}
