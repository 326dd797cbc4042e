/*
 * Filters which paths a model load includes. The given set is stored as is, so later changes by
 * the caller affect the filter.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoaderFilter;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the model loader filter. An empty set of included paths includes every path.
 * 
 */
public class RTModelLoaderFilter implements IRTModelLoaderFilter
{
	protected final Set<Path> included;

	public RTModelLoaderFilter()
	{
		this(null);
	}

	public RTModelLoaderFilter(Set<Path> included)
	{
		// A null set becomes an empty HashSet, which includes every path.
		this.included = included != null ? included : new HashSet<>();
	}

	@Override
	public boolean isIncluded(Path path)
	{
		// An empty set includes everything, so removing the last path widens the filter to all
		// paths.
		return included.isEmpty() || included.contains(path);
	}

	public void addAll(Collection<Path> paths)
	{
		included.addAll(paths);
	}

	public void add(Path... paths)
	{
		included.addAll(Arrays.asList(paths));
	}

	public void remove(Path... paths)
	{
		included.removeAll(Arrays.asList(paths));
	}
}
