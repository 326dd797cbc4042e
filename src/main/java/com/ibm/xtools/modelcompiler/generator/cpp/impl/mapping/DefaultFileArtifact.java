package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public abstract class DefaultFileArtifact implements IFileArtifact
{
	protected List<String> implIncludes;
	protected List<String> headerIncludes;
	protected Path headerFile;
	protected Path implFile;
	
	@Override
	abstract public String getImplementation();
	
	@Override
	abstract public String getHeader();
	
	
	/**
	 * override to link include statement with Node
	 * default implementation create and returns empty list
	 */
	@Override
	public List<String> getImplementationIncludes()
	{
		if(implIncludes == null)
			implIncludes = new ArrayList<String>();
		return implIncludes;
	}
	
	/**
	 * override to link include statement with Node
	 * default implementation create and returns empty list
	 */
	@Override
	public List<String> getHeaderIncludes()
	{
		if(headerIncludes == null)
			headerIncludes = new ArrayList<String>();
		return headerIncludes;
	}

	@Override
	public Path getHeaderFile()
	{
		return headerFile;
	}

	@Override
	public Path getImplFile()
	{
		return implFile;
	}

	public void setHeaderFile(Path p)
	{
		headerFile = p;
	}
	
	public void setImplFile(Path p)
	{
		implFile = p;
	}
	
	@Override
	public String getID()
	{
		return ID;
	}
}
