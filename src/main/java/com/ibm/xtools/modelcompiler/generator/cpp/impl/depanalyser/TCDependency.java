package com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser;

import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.Arrays;

import org.eclipse.emf.common.util.URI;

/**
 * Represents a dependency to a TC entity which is not part of the
 * default model sources. To depend on such kind of element the 3 things
 * are required.
 * <ol>
 *   <li>URI is unique ID for the TC entity
 *   <li>File is relative path which defines entity scope
 *   <li>Location - location inside scope where it appears in the scope's source
 * </ol>
 * <b>This class is immutable</b>
 */
public final class TCDependency
{
	public final URI uri;
	public final String fileName;
	public final Locations locations;
	
	private final int hashCode;
	
	public TCDependency(URI uri, String fileName, Locations locations)
	{
		this.uri = uri;
		this.fileName = fileName;
		this.locations = locations;
		this.hashCode = Arrays.hashCode(new Object[] {uri, fileName, locations});
	}

	@Override
	public int hashCode()
	{
		return hashCode;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o == this)
			return true;
		if(o == null || TCDependency.class != getClass() || TCDependency.class != o.getClass())
			return false;
		TCDependency d1 = this;
		TCDependency d2 = (TCDependency)o;
		return d1.uri.equals(d2.uri) && d1.fileName.equals(d2.fileName) && d1.locations.equals(d2.locations);
	}
	
	@Override
	public String toString()
	{
		return String.format("Node dependency %s -%s-> %s", uri, locations.name(), fileName);
	}
}
