package com.ibm.xtools.modelcompiler.core.tc;

public final class CommonPropertyId {

	//Transform property prefix
	private static final String PrefixDot = "com.ibm.xtools.umldt.rt.transform."; //$NON-NLS-1$

	public static final String CodeModel = PrefixDot + "CodeModel"; //$NON-NLS-1$
	/**
	 * Helps find meta-element - by name (identifier)
	 */
	public static final String NameDeclarationHelper = PrefixDot + "DeclarationHelper"; //$NON-NLS-1$

	/**
	 * CommonDataHolder for progress bar and cancellation
	 */
	public static final String ProgesssData = PrefixDot + "ProgressData"; //$NON-NLS-1$

	public static final String SourceRestriction = PrefixDot + "SourceRestriction"; //$NON-NLS-1$

	/**
	 * List of elements these elements creation depends on
	 */
	public static final String TargetRestriction = PrefixDot + "TargetRestriction";

	public static final String Abstract = PrefixDot + "Abstract"; //$NON-NLS-1$
	public static final String CodeSyncEnabled = PrefixDot +
			"CodeSyncEnabled"; //$NON-NLS-1$

	public static final String CopyrightText = PrefixDot + "Copyrighttext"; //$NON-NLS-1$
	public static final String Environment = PrefixDot + "Environment"; //$NON-NLS-1$
	public static final String Language = PrefixDot + "Language"; //$NON-NLS-1$
	public static final String ManagingTargetConfiguration =
			PrefixDot + "ManagingTargetConfiguration"; //$NON-NLS-1$

	public static final String Prerequisites = PrefixDot + "Prerequisites"; //$NON-NLS-1$
	public static final String SourceLanguagePrefix =
			PrefixDot + "SourceLanguage."; //$NON-NLS-1$

	// Unique configuration name listed in list view
	public static final String TargetConfigurationName =
			PrefixDot + "TargetConfigurationName"; //$NON-NLS-1$
	public static final String TargetLocation =
			PrefixDot + "TargetLocation"; //$NON-NLS-1$
	public static final String Type = PrefixDot + "Type"; //$NON-NLS-1$

	public static final String DocCommentStyle =
			PrefixDot + "DocCommentStyle"; //$NON-NLS-1$
	public static final String GenUserCodeQualifiers =
			PrefixDot + "GenUserCodeQualifiers"; //$NON-NLS-1$

	public static final String[] generalProperties = {
			CodeSyncEnabled,
			CopyrightText,
			Environment,
			Language,
			Prerequisites,
			Type
	};

}
