package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.icu.util.StringTokenizer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ClearCaseExistenceCheck {
	private static String ccHomePath = null; // cached info

	private static boolean isWindows = (File.separatorChar == '\\');

	// returns true if output obtained
	static boolean execCommand(String[] cmdArray, StringBuilder cmdOutput) {
		Process proc = null;
		boolean success = false;

		try	{
			proc = Runtime.getRuntime().exec(cmdArray);
		} catch (IOException e) {
			return false; // probably File Not Found
		}

		try	{
			if (cmdOutput == null)
				cmdOutput = new StringBuilder();
			cmdOutput.setLength(0);
			InputStream is = proc.getInputStream();
			if (is != null)	{
				String line;
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				try	{
					String lineSeparator = System.getProperty("line.separator"); // $NON-NLS-1$
					while ((line = br.readLine()) != null) {
						cmdOutput.append(line).append(lineSeparator);
						success = true;
					}
					if (!success) {
						br.close();
						br = null;
						is = proc.getErrorStream();
						if (is != null)	{
							br = new BufferedReader(new InputStreamReader(is));
							while ((line = br.readLine()) != null)
								cmdOutput.append(line).append(lineSeparator);
						}
					}

				} finally {
					if (br != null)
						br.close();
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (proc != null) {
				// Process.destroy() closes the process I/O streams,
				// but does not wait for termination of the process.
				proc.destroy();
			}
		}

		return success;
	}

	private static String findClearcaseHome(String binPath) {
		if (binPath == null || binPath.length() == 0)
			return null;

		File f = new File(binPath, getCleartoolFileName());
		if (f.isFile()) {
			for (File dir = f.getParentFile(); dir != null; dir = dir.getParentFile()) {
				f = new File(dir, ("install" + File.separator + "version")); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (f.isFile()) {
					return dir.getAbsolutePath();
				}
			}
		}
		return null;
	}

	private static String getCleartoolFileName() {
		if (isWindows) {
			return "cleartool.exe"; //$NON-NLS-1$
		}

		return "cleartool"; //$NON-NLS-1$
	}

	// Compute the ClearCase path (the directory before bin)
	//
	// Algorithm is
	// for WINDOWS:
	// find cleartool.exe in the path
	// for UNIX:
	// find cleartool in the path
	// if not found, check if env variable CLEARCASEHOME is set
	// if not found, check if env variable ATRIAHOME is set (typical for senarios where 
	//								multiple Atria programs -- Attest, Purify -- are installed)
	// if not found, check if /opt/rational/clearcase exists
	// if not found, check if /usr/atria exists
	private static String getClearCaseHomePath() {
		if (ccHomePath != null) 
			return ccHomePath;
		
		try {
			StringTokenizer st;
			StringBuilder cmdOutput = new StringBuilder();
			String paths = System.getProperty("java.library.path"); //$NON-NLS-1$
			if (paths != null && paths.length() > 0) {
				st = new StringTokenizer(paths, System.getProperty("path.separator")); //$NON-NLS-1$
				while (st.hasMoreTokens()) {
					String path = findClearcaseHome(st.nextToken());
					if (path != null) {
						ccHomePath = path;
						return ccHomePath;
					}
				}
			}
			if (isWindows) {
				String[] cmdArray = new String[]{"cmd.exe", "/c", "path"};//$NON-NLS-2$ //$NON-NLS-1$ 
				if (execCommand(cmdArray, cmdOutput)) {
					paths = cmdOutput.toString();
					int i = paths.indexOf('=');
					if (i > 0) {
						paths = paths.substring(i + 1);
					}
					st = new StringTokenizer(paths, ";"); //$NON-NLS-1$
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						String path = findClearcaseHome(token);
						if (path != null) {
							ccHomePath = path;
							return ccHomePath;
						}
					}
				}
			} else {
				// look for cleartool on the path first
				String[] cmdArray = new String[]{"which", "cleartool"}; //$NON-NLS-2$ //$NON-NLS-1$ 
				if (execCommand(cmdArray, cmdOutput)) {
					st = new StringTokenizer(cmdOutput.toString(), "\n"); //$NON-NLS-1$
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						if (token.endsWith("/bin/cleartool")) { //$NON-NLS-1$
							File f = new File(token);
							String path = findClearcaseHome(f.getParent());
							if (path != null) {
								ccHomePath = path;
								return ccHomePath;
							}
						}
					}
				}
				String versionSubPath = "bin" + File.separator + getCleartoolFileName(); //$NON-NLS-1$
				String path = ClearCaseExistenceCheck.getUnixEnv("CLEARCASEHOME"); //$NON-NLS-1$
				if (path != null) {
					File f = new File(path, versionSubPath);
					if (f.isFile()) {
						ccHomePath = path;
						return ccHomePath;
					}
				}
				path = ClearCaseExistenceCheck.getUnixEnv("ATRIAHOME"); //$NON-NLS-1$
				if (path != null) {
					File f = new File(path, versionSubPath);
					if (f.isFile()) {
						ccHomePath = path;
						return ccHomePath;
					}
				}
				path = "/opt/rational/clearcase"; //$NON-NLS-1$
				File f = new File(path, versionSubPath);
				if (f.isFile()) {
					ccHomePath = path;
					return ccHomePath;
				}
				path = "/usr/atria"; //$NON-NLS-1$
				f = new File(path, versionSubPath);
				if (f.isFile()) {
					ccHomePath = path;
					return ccHomePath;
				}
			}
		} catch (Exception e) {
			return ccHomePath; // shouldn't get here
		}

		return ccHomePath;
	}

	private static String readTextFile(File f) {
		try {
			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte [] buf = new byte[512];
			int count;
			do {
				if ((count = fis.read(buf)) > 0)
					baos.write(buf, 0, count);
			} while (count > 0);
			fis.close();

			return  baos.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	String getVersionInfo() {
		String path = getClearCaseHomePath();
		if (path != null) {
			File f = new File(path, "install" + File.separator + "version"); //$NON-NLS-1$ //$NON-NLS-2$
			return readTextFile(f);
		}
		return null;
	}

	public static boolean isClearcaseInstalled() {
		try {
			String versionInfo = null;
			StringBuilder cmdOutput = new StringBuilder();
			String homePath = ClearCaseExistenceCheck.getClearCaseHomePath();
			String[] cmdArray = new String[]{"cleartool", "-version"};//$NON-NLS-2$ //$NON-NLS-1$ 

			if (homePath != null) {
				File f = new File(homePath, "install" + File.separator + "version"); //$NON-NLS-1$ //$NON-NLS-2$
				if (f.isFile()) {
					versionInfo = ClearCaseExistenceCheck.readTextFile(f);
				}
			} else {
				if (ClearCaseExistenceCheck.execCommand(cmdArray, cmdOutput)) {
					versionInfo = cmdOutput.toString();
				}
			}
			if (versionInfo != null && versionInfo.length() > 0) {
				return true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getUnixEnv(String envParameter)
	{
		StringBuilder cmdOutput = new StringBuilder();
		String[] cmd = new String[3];
		cmd[0] = "/bin/sh";
		cmd[1] = "-c";
		// the command and its argument must be a single string for "sh -c"
		cmd[2] = "echo $" + envParameter;
		
		if (execCommand(cmd, cmdOutput)) {
			String value = cmdOutput.toString().trim();
			return value.length() > 0 ? value : null;
		}
		else
			return null;
	}

	public static void main(String[] args) {
		System.out.println("Clearcase is installed: " + (isClearcaseInstalled() ? "Yes" : "No")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-1$
	}
}
