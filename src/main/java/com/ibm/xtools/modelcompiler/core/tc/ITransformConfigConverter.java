/*
 * Declares a converter that reads a transformation configuration file at a given path and returns
 * an IModelBuildTask. It offers setters for a platform URI resolver, a message list for problems
 * and build variants.
 */
package com.ibm.xtools.modelcompiler.core.tc;

import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;

import java.nio.file.Path;

public interface ITransformConfigConverter {

	void setPlatformURIResolver(IPlatformURIResolver resolver);
	void setMessageList(MessageList problems);

	/**
	 * Bit flags for the options argument of convert; CONVERT_ALL combines every defined flag,
	 * which is only CONVERT_PREREQUISITES.
	 */
	public static final int CONVERT_PREREQUISITES = 1;
	public static final int CONVERT_ALL = CONVERT_PREREQUISITES;

	/**
	 * Configuration file extensions; each includes its leading dot.
	 */
	public static final String TC_EXT = ".tc"; //$NON-NLS-1$
	public static final String TCJS_EXT = ".tcjs"; //$NON-NLS-1$
	public static final String JS_EXT = ".js"; //$NON-NLS-1$


	public static final String  CONVERT_OPTION =
		"ITransformConfigConverter.CONVERT"; //$NON-NLS-1$

	/**
	 * @param options are not supported yet
	 */
	IModelBuildTask convert(int options, Path tcPath);

	void setBuildVariants(IBuildVariants buildVariants);

	IBuildVariants getBuildVariants();
}
