package com.ibm.xtools.comparemerge.cmcmdline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class PathUpdate
{
	public static final String UNC_ROOT = "\\\\"; //$NON-NLS-1$
	final static boolean LINUX_OS = (File.separatorChar == '/');
	
	final CMTool						tool;
	final List<String/*Absolute path or CC constructs*/>	contributorPaths = new ArrayList<String>();
	final List<String/*Absolute path or CC constructs*/>	contributorLabels = new ArrayList<String>();
	final boolean 						directoryFlag;
	String								fileExt;

	// The structure of a version extended file or version
	// extended directory, is a file
	// or directory that ends with a string of the form 'version name',
	// where 'version name' is the branch name followed by
	// the version number.
	String	extendedNamingSuffix	= "@@"; //$NON-NLS-1$

	// Path (with Extension) and Local File Name for output of comparison..
	String								filePathWithExtension;
	String								localFileName;
	String								currentWorkingDir;	// Used
	// to resolve
	// relative
	// paths
	String								mergeResultPath;

	public PathUpdate(CMTool t)
	{
		tool = t;
		fileExt = tool.filext.get();
		directoryFlag = tool.directory.isSet();
		mergeResultPath = tool.out.get();
		currentWorkingDir = tool.cwd.get();
	}

	public boolean updatePaths()
	{
		if (tool.ancestor.isSet())
			contributorPaths.add(tool.ancestor.get());
		if (tool.right.isSet())
			contributorPaths.add(tool.right.get());
		if (tool.left.isSet())
			contributorPaths.add(tool.left.get());

		if (!validateContributorPaths())
		{
			Logger.error("One or more contributors are invalid."); //$NON-NLS-1$
			return false;
		}
		contributorLabels.addAll(contributorPaths);

		if (tool.ccpath.isSet())
		{
			if (!findLocalFilePathAndExtension())
			{
				Logger.error("One or more contributors are invalid"); //$NON-NLS-1$
				return false;
			}
		}

		// Now that we know the local file name, we should use the 
		// potentially updated path for the output...
		if (mergeResultPath != null)
		{
			tool.out.set(mergeResultPath);
		}

		if (contributorPaths.size() == 3)
		{
			setIfDifferent(tool.ancestor, contributorPaths.get(0));
			setIfDifferent(tool.left, contributorPaths.get(2));
			setIfDifferent(tool.right, contributorPaths.get(1));
		}
		else if (contributorPaths.size() == 2)
		{
			setIfDifferent(tool.left, contributorPaths.get(1));
			setIfDifferent(tool.right, contributorPaths.get(0));
		}

		if (tool.ccpath.isSet())
		{
			if (contributorLabels.size() == 3)
			{
				setIfDifferent(tool.lancestor, contributorLabels.get(0));
				setIfDifferent(tool.lleft, contributorLabels.get(2));
				setIfDifferent(tool.lright, contributorLabels.get(1));
			}
		}

		if (fileExt != null && fileExt.length() > 0)
		{
			tool.filext.set(fileExt);
		}

		return true;
	}

	void setIfDifferent(CmdlOption opt, String newValue)
	{
		if (newValue != null && !newValue.equals(opt.get()))
		{
			Logger.log("PATH", String.format("Converted path in %s=%s to %s", opt.name, opt.get(), newValue)); //$NON-NLS-1$ //$NON-NLS-2$
			opt.set(newValue);
		}
	}

	/**
	 * Gets the local file path and extension based on its location on the file
	 * system.
	 * 
	 * @return false if the contributors have mixed file extensions
	 */
	private boolean findLocalFilePathAndExtension()
	{
		String commonExt = null;
		int labelIndex;

		// For non directory files, start from the output path and work back to an
		// existing file.
		for (labelIndex = contributorLabels.size() - 1; labelIndex >= 0; labelIndex--)
		{
			String label = contributorLabels.get(labelIndex);

			int edx = indexOfExtendedNamingSuffix(label);
			if (edx > 0)
			{
				label = label.substring(0, edx);
			}
			else if (!directoryFlag)
			{
				// Check for version # as single path component
				File f = new File(label);
				String filename = f.getName();
				int dot = filename.lastIndexOf('.');

				// A file without an extension may be a version of the element.
				if (f.isFile() && dot < 0)
				{
					// Assumes that the file is contained under the next earlier folder named 'main'
					// in the path.
					try
					{
						Integer.parseInt(filename);

						int ix = label.lastIndexOf("\\main\\"); //$NON-NLS-1$
						if (ix < 0)
							ix = label.lastIndexOf("/main/"); //$NON-NLS-1$
						if (ix > 0)
						{
							// Matches the CC pattern. 
							String fullPath = label.substring(0, ix);
							f = new File(fullPath);
							filename = f.getName();
							File parentDir = f.getParentFile();
							if (parentDir.isDirectory())
							{
								// Name might be truncated, so long as path is
								// unique.

								f = new File(parentDir, filename);
								dot = filename.lastIndexOf('.');
								if (dot < 0)
									dot = 0;

								while (!f.isFile() && (filename.length() > dot))
								{
									filename = filename.substring(0,
											filename.length() - 1);
									f = new File(parentDir, filename);
								}

								if (f.isFile())
								{
									label = f.getAbsolutePath();
									setLocalFilePath(label);
									extendedNamingSuffix = fullPath
											.substring(label.length());
									break;
								}
							}
						}
					}
					catch (NumberFormatException e)
					{
						// was not a number.
						int ix = label.lastIndexOf("\\main\\"); //$NON-NLS-1$
						if (ix < 0)
							ix = label.lastIndexOf("/main/"); //$NON-NLS-1$
						if (ix > 0)
						{
							// Matches the CC pattern. 
							String fullPath = label.substring(0, ix);
							f = new File(fullPath);
							filename = f.getName();
							File parentDir = f.getParentFile();
							if (parentDir.isDirectory())
							{
								// Name might be truncated, so long as path is
								// unique.

								f = new File(parentDir, filename);
								dot = filename.lastIndexOf('.');
								if (dot < 0)
									dot = 0;

								while (!f.isFile() && (filename.length() > dot))
								{
									filename = filename.substring(0,
											filename.length() - 1);
									f = new File(parentDir, filename);
								}

								if (f.isFile())
								{
									label = f.getAbsolutePath();
									setLocalFilePath(label);
									extendedNamingSuffix = fullPath
											.substring(label.length());
									break;
								}
							}
						}
					}
				}
			}

			label = processPathForSpecialLabels(label);
			File file = new File(label);
			String path = file.getName();
			int dot = path.lastIndexOf('.');

			if (!directoryFlag)
			{
				if (!file.isFile() || dot <= 0) // A leading dot would mean no name, just extension.
				{
					// Need to trim branch and version, if present (possibly from multi-span case).
					do
					{
						path = file.getName();
						file = file.getParentFile(); // May be .../main/somepath
					}
					while ((file != null) && !file.isDirectory());

					if ((file != null) && file.isDirectory())
					{
						// Name might be truncated, so long as path is
						// unique.

						String fullPath = path;
						File parent = file;

						dot = path.lastIndexOf('.');
						if (dot < 0)
							dot = 0;

						file = new File(parent, path);

						while (!file.isFile() && (path.length() > dot))
						{
							path = path.substring(0, path.length() - 1);
							file = new File(parent, path);
						}

						if (file.isFile())
						{
							setLocalFilePath(file.getAbsolutePath());
							extendedNamingSuffix = fullPath
									.substring(path.length());
							break;
						}
					}
				}
				else
				{
					setLocalFilePath(label);

					// If the preceding contributor is a version of this file, take the suffix from it.
					if (labelIndex > 0)
					{
						String nextLabel = contributorLabels.get(labelIndex - 1);
						if (nextLabel.startsWith(label))
						{
							int nextIx = label.length(), slashNdx;
							slashNdx = nextLabel.indexOf(File.separator, nextIx);
							if (slashNdx > nextIx)
							{
								extendedNamingSuffix = nextLabel.substring(nextIx, slashNdx);
							}
						}
					}
					break;
				}
			}
			else
			{
				if (file.isDirectory())
				{
					setLocalFilePath(label);
					return true; // directories don't match the remaining checks.
				}
			}
		}

		int index;

		// For both directory and files, now try to matched based on extension.
		// This is just used to get extension also.
		for (labelIndex = contributorPaths.size() - 1; labelIndex >= 0; labelIndex--)
		{
			String path = contributorPaths.get(labelIndex);
			String validPath = processPathForSpecialLabels(path);
			index = indexOfExtendedNamingSuffix(validPath);
			if (index > 0)
			{
				validPath = validPath.substring(0, index);
			}
			File file = new File(validPath);

			if (this.directoryFlag)
			{
				if (file.isDirectory())
				{
					setLocalFilePath(validPath);
					return true;
				}
			}
			else if (file.isFile())
			{
				// Set the local file path to the last found file which is valid on disk..
				if (filePathWithExtension == null || fileExt.length() == 0)
				{
					setLocalFilePath(validPath);
				}

				if (commonExt == null)
				{
					if (fileExt != null && fileExt.length() > 0)
					{
						commonExt = fileExt;
					}
				}
				else
				{
					path = file.getName();

					index = path.lastIndexOf('.');
					if (index > 0)
					{
						String type = path.substring(index + 1);
						if (type.length() > 0)
						{
							if (commonExt.length() == 0)
							{
								setLocalFilePath(validPath);
							}
							else if (!commonExt.equalsIgnoreCase(type))
							{
								Logger.error("No common extension. Mixed file types are not supported."); //$NON-NLS-1$
								return false;
							}
						}
					}

				}
			}
		}

		// If no files were found, use the view or version at the output, in case an output extension is 
		// intended on this side.
		if (fileExt == null || fileExt.length() == 0)
		{
			for (labelIndex = contributorLabels.size() - 1; labelIndex >= 0; labelIndex--)
			{
				String label = contributorLabels.get(labelIndex);
				int wdx = label.lastIndexOf(extendedNamingSuffix + File.separator);
				if (wdx > 0)
				{
					label = label.substring(0, wdx);
					File f = new File(label);
					String filename = f.getName();
					int dot = filename.lastIndexOf('.');
					if (dot > 0)
					{
						String ext = filename.substring(dot + 1);
						if (ext.length() > 0)
						{
							// Matches the CC pattern.
							fileExt = ext;
							localFileName = filename;
							break;
						}
					}
				}
			}
		}

		// Check to see if the other files have the same extension as the first file
		if (fileExt != null && fileExt.length() > 0)
		{
			commonExt = fileExt;
			for (labelIndex = contributorLabels.size() - 1; labelIndex >= 0; labelIndex--)
			{
				String label = contributorLabels.get(labelIndex);
				int wdx = label.lastIndexOf(extendedNamingSuffix + File.separator);
				if (wdx == -1)
				{
					int x = label.lastIndexOf(extendedNamingSuffix
							+ getAlternateSeperator(File.separator));
					if (x > 0)
					{
						wdx = x;
					}
				}
				if (wdx > 0)
				{
					label = label.substring(0, wdx);
					File f = new File(label);
					String filename = f.getName();
					int dot = filename.lastIndexOf('.');
					if (dot > 0)
					{
						String ext = filename.substring(dot + 1);
						if (ext.length() > 0 && !commonExt.equalsIgnoreCase(ext))
						{
							// Matches the CC pattern but with different extensions..
							Logger.error("No common extension. Mixed file types are not supported."); //$NON-NLS-1$
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	private int indexOfExtendedNamingSuffix(String path)
	{
		int index = -1;
		if (path != null)
		{
			index = path.lastIndexOf(extendedNamingSuffix + File.separator);
			if (index < 0 && File.separatorChar != '/')
			{
				index = path.lastIndexOf(extendedNamingSuffix + '/');
			}
		}
		if (index > 0)
		{
			File f = new File(path.substring(0, index) + extendedNamingSuffix);
			if (f.isDirectory())
			{
				index = -1;
			}
			else
			{
				// Make sure file, before suffix, exists
				f = new File(path.substring(0, index));
				if (!f.isFile())
				{
					index = -1;
				}
			}
		}
		return index;
	}

	/**
	 * Records the local file path and derives its name and extension.
	 * 
	 * @param validPath
	 */
	@SuppressWarnings("nls")
	private void setLocalFilePath(String validPath)
	{
		filePathWithExtension = validPath;
		if (validPath != null)
		{
			File file = new File(validPath);
			localFileName = file.getName();
			int index = localFileName.lastIndexOf('.');
			if (index >= 0)
			{
				fileExt = localFileName.substring(index + 1);
			}
			else
			{
				fileExt = "";
			}
			// Directories get a marker suffix on their local name.
			if (directoryFlag)
			{
				localFileName += ".ccdirectory";
			}
		}
	}

	private String getAlternateSeperator(String fileSeperator)
	{
		if ("\\".equals(fileSeperator)) //$NON-NLS-1$
			return "/"; //$NON-NLS-1$
		else if ("/".equals(fileSeperator)) //$NON-NLS-1$
			return "\\"; //$NON-NLS-1$

		return File.separator;
	}

	/**
	 * should return the path with this suffix removed.
	 * 
	 * @param path
	 * @return the path without the suffix, or the path unchanged
	 */
	private String processPathForSpecialLabels(String path)
	{
		String validPath = path;
		if (path != null)
		{
			int index = path.indexOf(this.extendedNamingSuffix + "\\"); //$NON-NLS-1$
			if (index < 0)
				index = path.lastIndexOf(this.extendedNamingSuffix + "/"); //$NON-NLS-1$
			if (index >= 0)
			{
				String temp = path.substring(index + 3);
				if (temp.indexOf('.') >= 0)
				{
					validPath = path.substring(0, index);
				}
			}
		}
		return validPath;
	}

	/**
	 * Should return null if the path isn't valid.
	 * 
	 * @param path
	 * @return the absolute path, or null
	 */
	private String findValidPath(String path)
	{
		String validPath = null;
		if (path.startsWith(UNC_ROOT)
				|| ((path.length() > 2) && (path.charAt(1) == ':')))
		{
			File file = new File(path);
			if (file.exists())
				validPath = path;
		}
		else if (path.startsWith(File.separator))
		{
			int index = path.indexOf(this.extendedNamingSuffix);
			if (LINUX_OS && index > 0) // look for the version path under the other contributors' prefixes
			{
				File relativePathFile = new File(path);

				String pathWithoutVersion = path.substring(0, index);
				for (int fminx = 0; fminx < contributorPaths.size(); fminx++)
				{
					String tempPath = contributorPaths.get(fminx);
					index = tempPath.indexOf(pathWithoutVersion);
					if (index > 0)
					{
						String pathPrefix = tempPath.substring(0, index);
						File file = new File(pathPrefix, path);
						String fullPath = file.getAbsolutePath();

						if (file.isFile())
						{
							if (relativePathFile.isFile())
							{
								long fileSize = relativePathFile.length();
								long date = relativePathFile.lastModified();
								if (fileSize != file.length()
										|| date != file.lastModified())
								{
									// these files are different
									continue;
								}
							}

							validPath = fullPath;
							return validPath;
						}
					}
				}
			}

			File file = new File("", path); //$NON-NLS-1$
			String fullPath = file.getAbsolutePath();

			if (file.exists())
			{
				validPath = fullPath;
			}
			else
			{
				file = new File(this.currentWorkingDir, path);
				fullPath = file.getAbsolutePath();
				if (file.exists())
					validPath = fullPath;
			}
		}
		else
		{
			File file = new File(this.currentWorkingDir, path);
			String fullPath = file.getAbsolutePath();
			if (file.exists())
				validPath = fullPath;
		}
		return validPath;
	}

	/*------------------------------------------------------------------------*\
	| Validates that the specified contributor paths are valid file
	| references.
	\*------------------------------------------------------------------------*/
	/**
	 * Updates the contributor paths with their absolute paths.
	 */
	private boolean validateContributorPaths()
	{
		int i, c;
		
		for (i = 0, c = contributorPaths.size(); i < c; i++)
		{
			String path = contributorPaths.get(i);

			String validPath = findValidPath(path);
			if (validPath != null)
				contributorPaths.set(i, validPath);
			else
			{
				Logger.error("Cannot find absolute path for '" + path + "'");
				return false;
			}
		}

		// Convert the merge result path
		if (mergeResultPath != null)
		{
			// If any parent dir of merge result path is a relative path, compute an absolute path.	
			String resultFileName;
			String resultDir;
			File file;
			int ix;

			ix = mergeResultPath.lastIndexOf(File.separator);
			if (ix > 0)
			{
				resultDir = mergeResultPath.substring(0, ix);
				resultFileName = mergeResultPath.substring(ix + 1);
			}
			else
			{
				resultDir = currentWorkingDir;
				resultFileName = mergeResultPath;
			}

			String validPath = findValidPath(resultDir);
			if (validPath != null)
			{
				file = new File(validPath);
				if (file.isDirectory())
				{
					file = new File(file, resultFileName);
					mergeResultPath = file.getAbsolutePath();
				}
			}

		} // end if merge result path configured

		return true;
	}
}
