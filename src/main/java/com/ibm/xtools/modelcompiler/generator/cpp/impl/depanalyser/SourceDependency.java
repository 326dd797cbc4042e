/*
 * Immutable value stating that one named element depends on another, either fully or only through
 * a forward declaration, with the Locations where that applies. A null Locations defaults to
 * InBoth, and a missing source or target is rejected. The hash is computed once from the same four
 * fields that equals compares, so instances work as set keys.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser;

import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.Arrays;

import org.eclipse.uml2.uml.NamedElement;

final public class SourceDependency {
	
	final public NamedElement source, target;

	final public Locations locations;
	
	final public boolean isForward;
	
	final private int hashCode;
	
	public SourceDependency(boolean forward, NamedElement source, NamedElement target, Locations locations) {
		isForward = forward;
		this.source = source;
		this.target = target;
		this.locations = locations == null ? Locations.InBoth : locations;
		
		if (source == null || target == null) {
			throw new IllegalArgumentException("Source dependency require source and target");
		}
		
		// Hashes this.locations, not the parameter, so a null argument hashes the same as an
		// explicit InBoth and matches equals.
		hashCode = Arrays.hashCode(new Object[]{forward, source, target, this.locations});
	}
	
	/**
	 * A forward declaration never needs an include, whatever its locations.
	 */
	public boolean isIncludeInHeader() {
		if (isForward) {
			return false;
		}
		return locations.isInHeader();
	}
	
	public boolean isIncludeInBody() {
		if (isForward) {
			return false;
		}
		return locations.isInBody();
	}
	
	public SourceDependency(NamedElement source, NamedElement target, Locations locations) {
		this(false, source, target, locations);
	}
	
	@Override
	public String toString() {
		// Example output: "Forward declaration A -InBoth-> B", using qualified names and the
		// Locations constant name.
		if (isForward) {
			return String.format("Forward declaration %s -%s-> %s", source.getQualifiedName(), locations.name(), target.getQualifiedName());
		}
		return String.format("Source dependency %s -%s-> %s", source.getQualifiedName(), locations.name(), target.getQualifiedName());
	}
	
	@Override
	public int hashCode() {
		return hashCode;
	}
	
	@Override
	public boolean equals(Object o) {
		if ( o == this ) {
			return true;
		}
		
		if (getClass() != o.getClass() || getClass() != SourceDependency.class) {
			return false;
		}

		SourceDependency d1 = this;
		SourceDependency d2 = (SourceDependency) o;
		return (d1.locations.equals(d2.locations) && d1.source.equals(d2.source) && d1.target.equals(d2.target) && d1.isForward == d2.isForward);
	}
}
