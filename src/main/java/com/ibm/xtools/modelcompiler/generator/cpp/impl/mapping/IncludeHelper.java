/*
 * Resolves a C++ include to the source file it names by walking the include's path through the
 * container tree, and caches the answer as an extension on the include. A nested extension on each
 * container caches name lookups, misses included. getSourceFile and setSourceFile attach the
 * include's extension on first use.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

import com.ibm.xtools.cpp2.model.CPPContainer;
import com.ibm.xtools.cpp2.model.CPPInclude;
import com.ibm.xtools.cpp2.model.CPPResource;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.modelcompiler.models.cpp.util.ExtensionHelper;
import com.ibm.xtools.modelcompiler.models.cpp.util.ICPPModelExtension;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class IncludeHelper implements ICPPModelExtension
{
	public static final String ID = "IncludeHelper";
	CPPSourceFile file;
	
	static class FileCache implements ICPPModelExtension 
	{
		static final String ID = "FileCache";
		/**
		 * Sentinel stored for names with no match, so a repeated miss skips the scan;
		 * computeIfAbsent does not store a null result.
		 */
		static final Object NO = new Object();
		final Map<String, Object> resources = new HashMap<>(3);
		
		@Override
		public String getID()
		{
			return ID;
		}
		
		public static CPPResource getResource(CPPContainer container, String name)
		{
			FileCache helper = (FileCache) ExtensionHelper.getExtension(container, ID);
			if(helper == null)
			{
				helper = new FileCache();
				container.getExtension().add(helper);
			}
			Object v = helper.resources.computeIfAbsent(name, key->{
				for(CPPResource res : container.getResources())
				{
					// A name matches a resource called exactly that, or that name plus '.h', so
					// 'Foo.h' finds a resource named 'Foo'. Entries are not removed here, so a
					// resource added later is not seen for a name already cached.
					String tmp = res.getName() + ".h";
					if(name.equals(res.getName()) || name.equals(tmp))
						return res;
				}
				return NO;
			});
			return v == NO ? null : (CPPResource)v;
		}		
	}
	
	@Override
	public String getID()
	{
		return IncludeHelper.ID;
	}

	
	public void set(CPPSourceFile file)
	{
		this.file = file;
	}
	
	public CPPSourceFile get()
	{
		return file;
	}
	
	public static CPPSourceFile getSourceFile(CPPInclude include)
	{
		// Even a read attaches an empty helper when none exists.
		IncludeHelper helper = (IncludeHelper) ExtensionHelper.getExtension(include, ID);
		if(helper == null)
		{
			helper = new IncludeHelper();
			include.getExtension().add(helper);
		}
		return helper.get();
	}
	
	public static void setSourceFile(CPPInclude include, CPPSourceFile file)
	{
		IncludeHelper helper = (IncludeHelper) ExtensionHelper.getExtension(include, ID);
		if(helper == null)
		{
			helper = new IncludeHelper();
			include.getExtension().add(helper);
		}
		helper.set(file);
	}
	
	
	public static CPPSourceFile findSourceFile(CPPInclude include)
	{
		CPPSourceFile result = getSourceFile(include);
		if(result != null)
			return result;
		String name = include.getFilename();
		if(name == null || name.length() == 0)
			return null;
		Path path = Paths.get(name);
		if(path.isAbsolute())
			return null;
		
		CPPContainer container = include.getSourceFile().getContainer();
		// For example, 'sub/Foo.h' from a file in container C needs 'sub' to be a container in C,
		// and then 'Foo.h' is looked up inside it. The first source file found ends the walk even
		// if segments remain; other resource kinds leave the container unchanged.
		for(Path segment : path)
		{
			String n = segment.getFileName().toString();
			if(n.equals("."))
				continue;
			if(n.equals(".."))
			{
				container = container.getContainer();
				continue;
			}
			CPPResource res = FileCache.getResource(container, n);
			if(res == null)
				return null;
			if(res instanceof CPPSourceFile)
			{
				result = (CPPSourceFile) res;
				break;
			}
			if(res instanceof CPPContainer)
			{
				container = (CPPContainer) res;
			}
		}
		// Only hits are cached on the include; a miss is walked again on the next call.
		if(result != null)
		{
			setSourceFile(include, result);
		}
		return result;
	}	
}
