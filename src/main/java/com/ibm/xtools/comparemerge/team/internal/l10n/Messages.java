/*
 * Exposes localized text as public static String fields, filled once when the class is initialized
 * from the bundle named by BUNDLE_NAME. The static block hands that name and this class to
 * NLS.initializeMessages. It matches each field to the bundle key with the same name and assigns
 * the value by reflection. Callers read the fields directly, and no code here writes them.
 */
package com.ibm.xtools.comparemerge.team.internal.l10n;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to use its static loader; the class object itself is what initializeMessages
 * scans for fields.
 */
public class Messages
    extends NLS
{

    /**
     * NLS resolves this base name to a messages properties file, with locale variants, in this
     * package, so moving or renaming that file means changing this string.
     */
    private static final String BUNDLE_NAME = "com.ibm.xtools.comparemerge.team.internal.l10n.messages"; //$NON-NLS-1$

    /**
     * A field's name is its bundle key, so renaming a field without also renaming its key leaves
     * the field without its intended text.
     */
    public static String notRunning; 
    
    public static String portRangeGroupLabel;
 
    public static String defaultPortRangeLabel;
		    
    public static String alternatePortRangeLabel;
 
    public static String usingPortLabel;
  
    public static String portsOutOfRange;
       
    public static String portRangeIsNegative;
    
    public static String portRangeTooSmall;

    public static String startPortGreaterThanEndPort;
		   
    public static String invalidPortRangeFormat;

    public static String validationError;
    
    public static String teamServerTitle;

    public static String autoLaunchGroupLabel;

    public static String autoLaunchEclipsePath;
    
    public static String autoLaunchWorkspacePath;
    
    public static String autoLaunchVMARGS;
    
    public static String autoLaunchCommandLine;
   
    public static String autoLaunchCurrentEclipsePath;

    public static String autoLaunchCurrentWorkspacePath;

    public static String autoLaunchSetButtonText;

    public static String autoLaunchClearButtonText;
    
    public static String autoLaunchWarnBehaviorGroupText;

    public static String autoLaunchAlwaysPromptButtonText;

    public static String autoLaunchAlwaysNoButtonText;

    public static String autoLaunchAlwaysYesButtonText;

    public static String autoLaunchUseNewButtonText;

    public static String autoLaunchUseExistingButtonText;

    public static String autoLaunchEclipseInstance;
    
    public static String thisEclipseInstance;
    
    public static String autoLaunchQuestionDialogTitle;
  
    public static String autoLaunchQuestionDialogMessage;
   
    public static String currentIsAutoLaunch;
   
    public static String currentIsNotAutoLaunch;
   
    public static String autoLaunchIsDisabled;
    
    public static String ioErrorWritingFile;
    
    public static String fileIsReadOnly;
    
    public static String clearcaseCheckTitle;
    
    /**
     * These fields follow the same rule despite the tighter spacing: each name must match a key in
     * the bundle.
     */
    public static String defaultpage;
    public static String visualcompare;
    public static String visualmerge;
    public static String silentmerge;
    public static String silentcompare;
    public static String invalidURL;
    public static String visualMergeLabel;
    public static String visualCompareLabel;
    public static String silentMergeLabel;
    public static String silentCompareLabel;
    public static String fileNotExist;
    public static String invalidMergeFilePath;
    public static String mergeResultPage; 
    public static String compareResultPage;
    public static String mergeNeedAtLeast2Files;
    public static String compareNeedAtLeast2Files;
    public static String seeSessionInEclipse;
    public static String unknownError;
    public static String errorDescription;
    public static String silentCompareIdenticalContent; 
    public static String silentCompareDifferentContent;
    public static String silentMergeResultIsSaved;
    public static String elapseTime;
    public static String memoryStatus;
    public static String invalidCommandOrNumberOfFiles;
    public static String invalidCommand;
    public static String invalidURLEncodedData;
    public static String unsupportFileType;
    public static String failedToStartupWorkbench;
    /**
     * Adding a message needs a field here and a key of the same name in the bundle; the static
     * block needs no change.
     */
    public static String cmtoolLocationTitle;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
