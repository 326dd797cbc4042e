package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

import com.ibm.xtools.modelcompiler.models.cpp.util.ICPPModelExtension;

import java.nio.file.Path;
import java.util.List;

public interface IFileArtifact extends ICPPModelExtension
{
	public static final String ID = "fileArtifact"; 
	
	/**
	 * Gives the URI associated with this artifact.
	 * 
	 * @return
	 * 		Text of the URI associated with this artifact
	 */
	String getUri();

	String getImplementation();
	
	String getHeader();
	
	/**
	 * gives the list of include statements specific to the implementation file, if any.
	 * 
	 * @return list of include statements for the implementation file.
	 */
	List<String> getImplementationIncludes();
	
	/**
	 * gives the list of include statements specific to the header file, if any.
	 * 
	 * @return list of include statements for the header file.
	 */
	List<String> getHeaderIncludes();
	
	
	/**
	 * Path of header file relative to a project to which this file dependent on.
	 */
	Path getHeaderFile();
	
	/**
	 * Path of impl file relative to a project to which this file dependent on.
	 */
	Path getImplFile();
	
	
	String getFileName();


	Node getNode();
	

}
