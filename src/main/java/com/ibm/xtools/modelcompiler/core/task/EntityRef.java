/*
 * Identifies a model entity by a reference string, a URI and, when built from one, an EObject;
 * each constructor derives the other forms from the one it gets. Hashing and equality compare the
 * string and the URI only for instances of exactly EntityRef, while subclass instances are
 * compared by identity.
 */
package com.ibm.xtools.modelcompiler.core.task;

import java.util.Arrays;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class EntityRef {

	protected final String ref;
	protected final URI uri;
	protected final EObject eObject;
	protected IModelBuildTask owner;
	
	public EntityRef(String ref) {
		this.ref = ref;
		// The string is decoded before parsing, so "a%20b.emx" gives a URI for "a b.emx", while
		// ref keeps the encoded text.
		this.uri = URI.createURI(URI.decode(ref)); 
		this.eObject = null;
	}
	
	public EntityRef(URI uri) {
		this.uri = uri;
		this.ref = uri.toString();
		this.eObject = null;
	}
	
	public EntityRef(EObject eObject) {
		this.eObject = eObject;
		// The URI is the object's resource URI plus its fragment, as produced by EcoreUtil.
		this.uri = EcoreUtil.getURI(eObject);
		this.ref = this.uri.toString();
	}
	
	public EntityRef setOwner(IModelBuildTask task) {
		this.owner = task;
		return this;
	}
	
	public boolean isEmpty() {
		return ref == null && uri == null && eObject == null;
	}
	
	public String getRef() {
		return this.ref;
	}
	
	public URI getURI() {
		return this.uri;
	}
	
	public EObject getEObject() {
		return this.eObject;
	}
	
	@Override
	public int hashCode() {
		// subclasses use identity-based hashing
		if (this.getClass() == EntityRef.class) {
			Object[] key = new Object[] {this.ref, this.uri};
			return Arrays.hashCode(key);			
		}
		else {
			return System.identityHashCode(this);
		}			
	}
	
	@Override
	public boolean equals(Object v) {
		if (v == this) {
			return true;
		}
		
		if (v == null) {
			return false;
		}
		
		// Both sides must be exactly EntityRef, so a subclass instance equals only itself, which
		// agrees with its identity hash code.
		if (v.getClass() == EntityRef.class && this.getClass() == EntityRef.class) {
			EntityRef o = (EntityRef) v;
			return ref.equals(o.ref) && uri.equals(o.uri);
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return "EntityRef: " + ref;
	}
 	
}
