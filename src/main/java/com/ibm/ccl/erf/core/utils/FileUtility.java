package com.ibm.ccl.erf.core.utils;

import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.PublishDebugOptions;
import com.ibm.ccl.erf.core.internal.l10n.Messages;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 *
 *         This class provides file operations supported under
 *         classic Java File object model, as well as the set support by the
 *         Eclipse Path class used for escaping strings.
 *
 */

public class FileUtility
{
  
  /** method relies on std. extension names */
  public static final String 	RPTDESIGN_EXTENSION 	= ".rptdesign"; //$NON-NLS-1$
  /** method relies on std. extension names */
  public static final String    PROPERTIES_EXTENSION 	= ".properties"; //$NON-NLS-1$
  
  public static final String 	BACKSLASH 				= "\\"; //$NON-NLS-1$
  public static final String 	FORWARDSLASH 			= "/"; //$NON-NLS-1$
  public static final String 	FILE_COLON 				= "file:"; //$NON-NLS-1$
  public static final String    linuxFileColonFSFS		  = "file://"; //$NON-NLS-1$
  public static final String 	windowsFileColonBSBS   	  = "file:\\\\"; //$NON-NLS-1$
  public static final String 	linuxFileColonFS	      = "file:/"; //$NON-NLS-1$ 
  public static final String 	windowsFileColonBS     	  = "file:\\"; //$NON-NLS-1$

  private static final char pathSepCharacter = File.separatorChar;
  
  private FileUtility(){
  }
  /**
   * Copy any files and/or folders in the source folder
   * into the target folder.
   * @param sourceFolder a valid filesystem path to copy
   * @param targetFolder a valid filesystem path to copy into
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void copyFolder(String sourceFolder, String targetFolder) throws FileNotFoundException, IOException {
	  assert ( new File(sourceFolder).isDirectory());
	  assert ( new File(targetFolder).isDirectory());

	  // Early parameter validation
	  if(sourceFolder == null || (!new File(sourceFolder).isDirectory()) ){ 
		  throw new IllegalArgumentException("invalid source folder"); //$NON-NLS-1$
	  }
	  if(targetFolder == null || (!new File(targetFolder).isDirectory()) ){ 
		  throw new IllegalArgumentException("invalid target folder"); //$NON-NLS-1$
	  }
	  
	  File source = new File(sourceFolder);
	  String files [] = source.list();
	  for (int i = 0; i < files.length; i++){
		  File f = new File(sourceFolder + File.separator + files[i]);
		  if(f.isDirectory()){
			  copyFolder(sourceFolder, targetFolder, files[i]);
		  } else {
			  copyFile(sourceFolder, targetFolder, files[i]);
		  }
	  }
  }
  /**
   * Copy a source file into a target folder, using the same
   * base name as source.
   * @param sourceFile A full, valid filesystem path
   * @param targetFolder A full, valid filesystem path
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void copyFileToDirectory(String sourceFile, String targetFolder) throws FileNotFoundException, IOException {
	  File source = new File(sourceFile);
	  File target = new File(targetFolder);
	  assert ( source.isFile() ) ;
	  assert ( target.isDirectory() );
	  
	  // Early parameter validation
	  if(sourceFile == null || !source.isFile() ){
		  throw new IllegalArgumentException("invalid source file");   //$NON-NLS-1$
	  }
	  if(targetFolder == null || !target.isDirectory() ) { 
		  throw new IllegalArgumentException("invalid target folder"); //$NON-NLS-1$
	  }
	  // create target dir if nec.
	  if(!target.exists()){
		  createDir(targetFolder);
	  }

	  File sourceParent = source.getParentFile();
	  if( sourceParent.compareTo(target) != 0  )
	  {
		  copyFile(source.getParent(), targetFolder, source.getName());
	  }	  
	}

  /**
   * For a given report abs. file path, make a copy into the given dir
   * of any properties files for that report. Do this locally (only look in
   * the same folder at report.
   *  
   * @param rptInstallFullPath full, valid filesystem path for the source report
   * @param outFolder full, valid filesystem path for the target folder
   */
  public static void copyPropertyFiles(String rptInstallFullPath, String outFolder) {

	  // get report
	  File theReport = new File(rptInstallFullPath);
	  if( theReport.exists() ) {

		  // get folder containing report
		  File theReportContainingFolder = theReport.getParentFile();
		  if( theReportContainingFolder.exists() ) {
			  
			  // name of report
			  String fullName = theReport.getName();
			  int indexReportDesignExtensionString = fullName.indexOf(RPTDESIGN_EXTENSION);
			  if(indexReportDesignExtensionString > 0) {
				  
				  // list of files ending in .properties
				  FileFilter fileFilter = new FileFilter() {

					@Override
					public boolean accept(File file) {
						boolean bRet = false;
						boolean isDir = file.isDirectory();
						boolean isDot = file.getName().startsWith( "." ); //$NON-NLS-1$
						boolean isDotProperties = file.getName().endsWith( PROPERTIES_EXTENSION );
						bRet = !isDir && !isDot && isDotProperties;
						return bRet;
					}
				  };
				  File [] thePropertyFiles = theReportContainingFolder.listFiles(fileFilter);
				  if(thePropertyFiles != null){
					  String reportName = null;
					  reportName = fullName.substring(0, indexReportDesignExtensionString );
					  for (int i = 0; i < thePropertyFiles.length; i++) {
						  File curFile = thePropertyFiles[i];
						  String name = curFile.getName();
						  if(name.startsWith(reportName)) {
							  String thefullFileName = curFile.getAbsolutePath(); 
							  try {
								  // Now copy this file into the output folder
								  FileUtility.copyFileToDirectory(thefullFileName, outFolder);
							  } catch (FileNotFoundException e) {
								  e.printStackTrace();
							  } catch (IOException e) {
								  e.printStackTrace();
							  }
						  }
					  }
				  }
				  
			  }
		  }
		  
	  }
	  
  }
  
  /**
   * 
   * @param sourceFolder
   * @param targetFolder
   * @param name
   * @throws FileNotFoundException
   * @throws IOException
   */
  private static void copyFolder(String sourceFolder, String targetFolder, String name) throws FileNotFoundException, IOException {

	  String targetPath = targetFolder + File.separator + name;
	  File target = new File( targetPath );
	  
	  if( !target.exists() ){
		  boolean bCreated = target.mkdirs();
		  if(!bCreated) {
			  // failed to create new folder
			  throw new IOException("Unable to create new folder: " + targetPath); //$NON-NLS-1$
		  }
	  }
	  copyFolder(sourceFolder + File.separator + name, targetPath);
  }

  /**
   * 
   * @param sourceFolder
   * @param targetFolder
   * @param name
   * @throws FileNotFoundException
   * @throws IOException
   */
  private static void copyFile(String sourceFolder, String targetFolder, String name) throws FileNotFoundException, IOException {
	  copyFile(sourceFolder, targetFolder, name, name);
  }
  
  /**
   * @param sourceFolder
   * @param targetFolder
   * @param sourceName
   * @param targetName
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void copyFile(String sourceFolder, String targetFolder, String sourceName, String targetName) throws FileNotFoundException, IOException {
	  copyFile(sourceFolder + File.separator + sourceName , targetFolder + File.separator +targetName );
  }

  /**
   * Copy a file from a source file to a target. If the target path includes a
   * non-existent directory,throws an (IOException)
   * 
   * @param sourceFile The canonical format file source 
   * @param targetFile The canonical format file target
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void copyFile(String sourceFile, String targetFile) throws FileNotFoundException, IOException {

    String source = convertURLtoOSString(sourceFile);
    String target = convertURLtoOSString(targetFile);
    if(source == null){
      source = sourceFile;
    }
    if(target == null){
      target = targetFile;
    }
	
    InputStream is = new FileInputStream(source);
    OutputStream os = new FileOutputStream(target);

    // Transfer bytes from in to out
    byte[] buf = new byte[4096];
    int len;
    while ((len = is.read(buf)) >= 0) {
      os.write(buf, 0, len);
    }
    is.close();
    os.close();
  }

  /**
   * Small utility to copy a report, and any accompanying property files 
   * from one to another.
   * 
   * @param report the URL path of the report to be copied
   * @param targetDir the abs. path of the dir into which the report should be copied
   * @param newReportName the target report name (excl. extension).
   * @return boolean: true if property file successfully copied, false if not
   */
  public static boolean copyReportWithProperties(URL report, String targetDir, String newReportName)
  {
    Locale locale = Locale.getDefault();
    if (!targetDir.endsWith(pathSepCharacter + ""))
    {
      targetDir += pathSepCharacter;
    }

    // Copy report
    FileUtility.copyFileURL(report, targetDir + newReportName + RPTDESIGN_EXTENSION );
    
    if (report.getProtocol().equals("file")) //$NON-NLS-1$
    {
      // Copy Properties file
      // Search first for the localized property file e.g. report_lc_CO.properties
      String propURL = report.getPath();
      try
      {
        propURL = propURL.substring(0, propURL.indexOf(RPTDESIGN_EXTENSION));
      }
      catch (Exception e)
      {
        return false;
      }

      String propFileLoc = propURL + "_" + locale.getLanguage() + "_" + locale.getCountry() + PROPERTIES_EXTENSION; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      File properties = new File(propFileLoc);
      boolean found = properties.exists();
      if (!found)
      {
        // Properties file with localization does not exist; look for language only
        // e.g. report_lc.properties
        propFileLoc = propURL + "_" + locale.getLanguage() + PROPERTIES_EXTENSION; //$NON-NLS-1$
        properties = new File(propFileLoc);
        found = properties.exists();
      }
      if (!found)
      {
        // Properties file with language does not exist; look for the default
        // e.g. report.properties
        propFileLoc = propURL + PROPERTIES_EXTENSION;
        properties = new File(propFileLoc);
        found = properties.exists();
      }

      if (found)
      {
        try
        {
          String propName = newReportName + PROPERTIES_EXTENSION;
          FileUtility.copyFile(propFileLoc,  targetDir + propName);
          return true;
        }
        catch (Exception e)
        {
          System.err.println("An error occured while trying to copy the properties file."); //$NON-NLS-1$
          return false;
        }
      }
    }
    else if (report.getProtocol().equals("jar")) //$NON-NLS-1$
    {
      String jarPath = getJARPath(report);
      String innerFilePath = getJARInnerFileLocation(report);
      boolean found = false;
      try
      {
        innerFilePath = innerFilePath.substring(0, innerFilePath.lastIndexOf(RPTDESIGN_EXTENSION));
        JarFile jar = new JarFile(jarPath);

        String propFileLoc = innerFilePath + "_" + locale.getLanguage() + "_" + locale.getCountry() + PROPERTIES_EXTENSION; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        found = jar.getJarEntry(propFileLoc) != null;
        if (!found)
        {
          // Properties file with localization does not exist; look for language only
          // e.g. report_lc.properties
          propFileLoc = innerFilePath + "_" + locale.getLanguage() + PROPERTIES_EXTENSION; //$NON-NLS-1$
          found = jar.getJarEntry(propFileLoc) != null;
        }
        if (!found)
        {
          // Properties file with localization does not exist; look for default language e.g. report.properties
          propFileLoc = innerFilePath + PROPERTIES_EXTENSION;
          found = jar.getJarEntry(propFileLoc) != null;
        }
        
        if (!found)
        {
          return false;
        }

        try
        {
          String propName = newReportName + PROPERTIES_EXTENSION;


          String propPath = report.toString();
          propPath = propPath.substring(0, propPath.indexOf(".jar!") + 6); //!prevents double slash //$NON-NLS-1$
          URL propCanFormatURL = new URL(propPath + propFileLoc);

          FileUtility.copyFileURL(propCanFormatURL, targetDir + propName);
          return true;
        }
        catch (Exception e)
        {
          System.err.println("An error occured while trying to copy the properties file."); //$NON-NLS-1$
          return false;
        }
      }
      catch (IOException ioe)
      {
        return false;
      }
    }
      
  
    return false;
  }

  
  /**
   * Copy a file from a source file to a target
   *
   * @param sourceURL
   * @param targetFile
   */
  public static void copyFileURL(URL sourceURL, String targetFile)
  {
    DataInputStream dis = null;
    FileOutputStream fos = null;
    try
    {
      URLConnection connection = sourceURL.openConnection();
      dis = new DataInputStream(connection.getInputStream());
      fos = new FileOutputStream(new File(targetFile));
      while (true)
      {
        fos.write(dis.readByte());
      }
    }
    catch (EOFException e)
    {
      try
      {
        dis.close();
        fos.close();
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
      }
    }
    catch (MalformedURLException murle)
    {
      murle.printStackTrace();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
    catch (NullPointerException npe)
    {
        npe.printStackTrace();
    }
    finally {
        try {
            if (dis != null) {
                dis.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
  }

  
  /**
   * Create a directory
   * 
   * @param dir
   * @return
   */
  public static String createDir(String dir) 
  {
    String result = dir;

    if (dir == null || dir.equals("")) { //$NON-NLS-1$
        try {
            File newfile = File.createTempFile("erf", ".temp"); //$NON-NLS-1$ //$NON-NLS-2$
            result = newfile.getParent();
            System.out.print("NEW TEMP FILE: " + result); //$NON-NLS-1$
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
            System.out.print("NEW TEMP FILE: ERROR!" + e.getMessage()); //$NON-NLS-1$
        }
        
    }
    else 
    {
        File dest_dir = new File(dir);
        if (!dest_dir.exists())
        {
          try {
             dest_dir.mkdirs();
          } catch (Exception e) {
            Trace.catching(PublishCorePlugin.getInstance(),
                           PublishDebugOptions.EXCEPTIONS_CATCHING, FileUtility.class,
                           e.getMessage(), e);
            String[] args = { dir };
            PublishCorePlugin.logException( Messages.FOLDER_CREATION_FAILURE,
                                            args, 15, e );
          }
        }
    }
    return result;
  }

  /**
   * 
   * Get a String representing the location of a folder/file
   * included in the given set of folders/files. 
   * 
   * @param bundle - A bundle
   * @param relPath - String: path relative to the root of the bundle
   * @return String: a full, valid absolute path for the file
   */
  public static String locateAbsolutePath(Bundle bundle, String relPath) {
    String result = null;
    
    try {
      URL installURL = FileLocator.find(bundle, new Path(relPath) , null );
      URL localURL = FileLocator.toFileURL(installURL);
      result = (new File(localURL.getFile())).getAbsolutePath();
    } catch (Exception e) {
      // do nothing; just return null
    }
    
    return result;
  }


  /**
   * Returns the last modification date of a file.
   * 
   * @return the time that the file was last modified, measured in milliseconds
   * since the epoch (00:00:00 GMT, January 1, 1970), 0L if the file does not exist.
   */
  public static long getLastModifiedDate(String pathToFile)
  {
    File file = new File(pathToFile);
    long lastModified = file.lastModified();
    
    return lastModified;

  }
  
  /**
   * Remove a folder and all of its contents, recursively.
   * 
   * @param path the path to the folder to be removed
   * @return a boolean value indicating success of operation
   */
  public static boolean removeFolder(String path) 
  {
    boolean result = false;

    
    
    File f = new File(path);
    // First do a few checks in case no need to remove folder
    if (!f.exists()){
      return result;
    }
    if (f.isFile()){
      return result;
    }
    
    // Get the list of files/folders in the given folder
    String[] children = f.list();
    // Iterate the list of files/folders
    for (int i = 0; i < children.length; i++) 
    {
      // Get the child as a full path string
      String child = path + File.separator + children[i];
      // Get a file object for the current child
      File childFile = new File(child);
      // Test whether the child is a directory
      if (!childFile.isFile()) 
      {
         // It is a directory; re-enter this method for it
         result = removeFolder(child);
      }
      else 
      {
        // It is not a directory; delete it, and record the success status
        result = childFile.delete();
      }
      if (!result) 
      {
        // The deletion operation failed, stop removing children
        break;
      }
    }

    // Delete the folder itself; the result reflects whether this succeeded
    result = f.delete();

    //Return the result from f.delete();
    return result;
  }


  /**
   * Test to see if given path is writable. If file/folder does not exist, 
   * return true since we should be able to create it.
   *  
   * @param outputPath String containing path to file/folder.
   * @return boolean result: true if path is writable, otherwise false. 
   */
  public static boolean canWrite(String outputPath) {
    boolean bRet = false;

    FileOutputStream fos = null;

    try {
      String path = FileUtility.convertURLtoOSString(outputPath);
      if(path == null){
        path = outputPath;
      }
      File pFile = new File(path);
      if(pFile.exists() ){
        
        if(pFile.isDirectory() ) {
          
          // Try to write a new file to the folder; delete the file if successful
          File tempFile = File.createTempFile("zyxw", "zyxw", pFile); //$NON-NLS-1$ //$NON-NLS-2$
          tempFile.delete();   
          bRet = true;;
          
        } else {
          
          // Try to open to the file for writing
          fos = new FileOutputStream(path, true);
          // Try to close the file
          fos.close();
          bRet = true;
          
        }

      } else {
        // We should be able to write here; we can create a folder and file here.
        bRet = true;
      }
    } catch (IOException e) {
      bRet = false;
    } catch (Exception e) {
      bRet = false;
    } finally {
      if(fos != null){
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    
    
    return bRet;
  }
  
  /**
   * Convert the given path note to a UNC path string format
   * 
   * @param theSourcePath
   * @return
   */
  public static String getUNCPath (String theSourcePath) {
    
    // Construct eclipse Path object from input path spec.
    Path sourcePath = new Path(theSourcePath);
    
    // Get UNC version
    IPath iPath = sourcePath.makeUNC(true);
    
    // Generate the path as an appropriate OS type String
    String uncPath = iPath.toOSString();
   return uncPath;
  }
  
  /**
   * Test if the sourcePath is already UNC formatted.
   * 
   * @param theSourcePath
   * @return boolean result: true if path is a UNC string, otherwise false. 
   */
  public static boolean isUNC(String theSourcePath) {
    boolean bRet = false;
    
    if (theSourcePath != null) {
      if( theSourcePath.startsWith("\\\\") //$NON-NLS-1$
          || theSourcePath.startsWith("//") )	//$NON-NLS-1$
      {
        bRet = true;
      } else if (  theSourcePath.startsWith( FileUtility.linuxFileColonFSFS ) ||
                   theSourcePath.startsWith( FileUtility.windowsFileColonBSBS ) ) {
        bRet = true;
      }
    }
     
    return bRet;
  }
  
  /**
   * Convert the given file format to an OS version
   *  
   * @param theSourcePath - file format String
   * @return a formatted string in the OS type required
   */
  public static String convertURLtoUNC(String theSourcePath) {
    String answer = null;

    if (isUNC(theSourcePath)) {
      
      int val = theSourcePath.indexOf(FileUtility.linuxFileColonFSFS);
      if (val >= 0) {
        int len = FILE_COLON.length();
        answer = theSourcePath.substring(len);
      } else {
        val = theSourcePath.indexOf(FileUtility.windowsFileColonBSBS);
        if (val >= 0) {
          int len = FILE_COLON.length();
          answer = theSourcePath.substring(len);
        }
      }
    }
    return answer;
  }
  /**
   * Convert the given file format to an OS version
   *  
   * @param theSourcePath - file format String
   * @return a formatted string in the OS type required
   */
  public static String convertURLtoOSString(String url) {
    String osPath = null;
    // test to see if this is a file that exists
    File fileTest = new File( url );
    
    if (fileTest.exists()) {
      osPath = url;
    }
    else {

      // Test to see whether it is in UNC format
      osPath = convertURLtoUNC(url);
      
      if (osPath == null) {
        
        // Convert to Windows or Linux version
        String osType = Platform.getOS();
        if (osType.equals(Platform.WS_WIN32)){
          osPath = convertURLtoWinOSString(url);
        } else if (osType.equals(Platform.OS_LINUX)){
          osPath = convertURLtoLinuxOSString(url);
        }
        
      }
    }

    return osPath;
  }
  
  /**
   * Convert a URL to a Windows formatted path
   *
   * @param url string
   * @return converted path
   */
  private static String convertURLtoWinOSString(String url) {
	  String osPath = null;
	  int val = url.indexOf(FileUtility.windowsFileColonBS);
	  if (val == -1)
	    val = url.indexOf(FileUtility.linuxFileColonFS);
	  
	  if (val >= 0) 
	  {
		int len = FILE_COLON.length() + 1;
		osPath = url.substring(len);
	  }

	  return osPath;
	}

	/**
	 * Convert a URL to a Linux formatted path
	 *
	 * @param url string
	 * @return converted path
	 */
	 private static String convertURLtoLinuxOSString(String url) {
	  String osPath = null;
		int val = url.indexOf(FileUtility.linuxFileColonFS);
		if (val >= 0) 
		{		  
		  // Strip the "file:" prefix, keeping the leading forward slash
		  int len = FILE_COLON.length();
		  osPath = url.substring(len );
		}
		
		if (osPath != null && osPath.indexOf(':') >= 0) 
		{
		  // a colon indicates a Windows style path, which is not valid here
		  osPath = null;
		}
		
	    return osPath;
	  }



  /**
   * Check whether given string ends in a file separator 
   *  
   * @param str string under test
   * @return boolean result: true if str was found to end in a file separator 
   */
  public static boolean endsWithSlash(String str) {
    boolean bRet = false;
    if(str != null && str.length() > 0) {
      if(str.endsWith(BACKSLASH)){
        bRet = true;
      } else if(str.endsWith(FORWARDSLASH)) {
        bRet = true;
      }
    }
    return bRet;
  }

  /**
   * Check whether the given folders lie on the same windows drive 
   *  
   * @param folder1 - the first path to compare
   * @param folder2 - the second path to compare
   * @return boolean result: true if the folder are physically located on the same fs 
   */
  public static boolean areFoldersOnSameDrive(String folder1, String folder2) {
    boolean result = false;
    
    String osType = Platform.getOS();
    if (osType.equals(Platform.OS_LINUX)) {
    	result = true;
    } else {
      try {
        Path pathSrc = new Path(folder1);
        Path pathDst = new Path(folder2);
      
        String deviceDst = pathDst.getDevice();
        
        String deviceSrc = pathSrc.getDevice();
      
        result = deviceDst.equalsIgnoreCase(deviceSrc);
        
      } catch (Exception e) {
        // Skip; just return false
      }
    }

    
    return result;
  }

  /**
   * Make sure that there is no existing file located in the folder of
   * <tt>prototype</tt> that has the same name as <tt>prototype</tt>.
   * 
   * If it happens that there is an existing file named 'file.ext', check 
   * if there is a file named 'file1.ext', etc.
   * 
   * Returns the name of not clashing file.
   * @param prototype the file whose name and folder are used
   * @return the name found
   */
  public static String suggestUniqueFilename(File prototype){
    return suggestUniqueFilename(prototype.getAbsoluteFile().getParentFile(), prototype.getName());
  }
  
  /**
   * Make sure that there is no existing file located under <tt>path</tt> that
   * has the same name as <tt>filename</tt>.
   * 
   * If it happens that there is an existing file named 'file.ext', check 
   * if there is a file named 'file1.ext', etc.
   * 
   * Returns the name of not clashing file.
   * @param path the directory in which to look for the name
   * @param filename the name to check
   * @return the name found
   */
  public static String suggestUniqueFilename(File path, String filename){
    final int ptIndex = filename.indexOf('.');

    final String name = filename.substring(0, ptIndex); 
    final String extension = filename.substring(ptIndex+1); 
    return suggestUniqueFilename(path, name, extension);
  }

  /**
   * Make sure that there is no existing file located under <tt>path</tt> that
   * has the same name as <tt>proposedName</tt>.
   * 
   * If it happens that there is an existing file named 'file.ext', check 
   * if there is a file named 'file1.ext', etc.
   * 
   * Returns the name of a not clashing file.
   * @param path the directory in which to look for the name
   * @param proposedName the name to check
   * @param extension the extension of the filename
   * @return the name found
   */
  public static String suggestUniqueFilename(File path, String proposedName, String extension){
    if (!path.isDirectory()){
      throw new IllegalArgumentException("A directory was expected, a file found.");
    }
    if (!path.exists()){
      throw new IllegalArgumentException("An existing directory was expected, but the directory given does not exist.");
    }
    File file = new File(path.getAbsolutePath() + File.separator + proposedName + "." + extension);
    int i = 1;
    while (file.exists()){
      file = new File(path.getAbsolutePath() + File.separator + proposedName + (i++) + "." + extension);
    }
    return file.getName();
  }
  
  /**
   * Returns the path (not the URI path, an OS path) or null if none.
   * Assumes either 'file' or 'jar' protocol.
   * 
   * @param url the URL to extract the path from
   * @return a valid path (OS path, not URI), or null if not 'file:' or 'jar:'..
   */
  public static String getFilesystemPath(URL url){
    if (!url.getProtocol().equals("file") && !url.getProtocol().equals("jar") ){
      return null;
    }
    return new File(url.getFile()).getPath();
  }

  /**
   * Note that this does not handle CygWin inner paths
   * @param url
   * @return
   */
  private static String getJARPath(URL url)
  {
    if (url.getProtocol().equals("jar")) //$NON-NLS-1$
    {
      try
      {
        String jarPath = url.toString(); 
        // grab stuff up to .jar!, and then throw away the file: at the start of the path
        jarPath = jarPath.substring(0, jarPath.indexOf(".jar!") + 4); //$NON-NLS-1$
        jarPath = jarPath.substring(jarPath.indexOf("file:") + 5); //$NON-NLS-1$
        
        return jarPath;
      }
      catch (Exception ioe)
      {
        return null;
      }
    }
    return null;
  }
  
  /**
   * Returns the path of a URL after the jar path
   *  i.e. for a report in myJar.jar, the jar entry path is 
   *  relative to myJar.jar by putting "!/" after the jar file
   *  path
   * @param url
   * @return
   */
  private static String getJARInnerFileLocation(URL url)
  {
    if (url.getProtocol().equals("jar")) //$NON-NLS-1$
    {
      try
      {
        String fileLocation = url.toString(); 
        // grab the remainder of the url after the inner path
        fileLocation = fileLocation.substring(fileLocation.lastIndexOf(".jar!/") + 6); //$NON-NLS-1$
        
        return fileLocation;
      }
      catch (Exception ioe)
      {
        return null;
      }
    }
    return null;
  }
  
}
