/*
 * Links a generated C++ code element to the model EObject it comes from and collects the checksums
 * recorded for it. A set call stores a Mapping that holds the EObject plus either a RegionKind or
 * a group and property name. getSourceId and getSourceIdQualifier build a text key from that
 * mapping, and addChecksum files each checksum under the key in a concurrent map. Static helpers
 * read the same data back from a CPPNode whose source element is a SourceElement, and an
 * annotation list marks the kinds of content an element describes.
 */
package com.ibm.xtools.modelcompiler.models.cpp.mapping;

import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * <p>
 * A class representing contributers to generated code and its <em>unique</em> ID.
 * </p>
 */
public class SourceElement implements ISourceElement, ChecksumHelper {
	
	/**
	 * The value stored when no checksum is given.
	 */
	static final String NO_CHECKSUM = "";
	
	/**
	 * Each set call replaces the whole mapping, so the source ID cached for an earlier mapping
	 * goes with it. The field is null until the first set call, and until then the accessors
	 * return null.
	 */
	Mapping mapping;
	
	/**
	 * Only the four ENDING and PREFACE values produce a qualifier in getSourceIdQualifier; the
	 * others yield none there.
	 */
	public static enum RegionKind {
 		DECLARATION, DEFINITION, TYPE_NAME_DECLARATION, 
 		HEADER_ENDING, HEADER_PREFACE,
 		IMPLEMENTATION_ENDING, IMPLEMENTATION_PREFACE
	}
	
	class Mapping {
		final RegionKind regionKind;
		final EObject eObject;
		final String groupName;		// for added property elements
		final String propertyName;	// for added property elements
		String sourceId;
		
		Mapping(EObject eObject, String groupName, String propName) {
			this.eObject = eObject;
			this.groupName = groupName;
			this.propertyName = propName;
			this.regionKind = null;
		}
		
		Mapping(RegionKind kind, EObject eObject) {
			this.regionKind = kind;
			this.eObject = eObject;
			this.groupName = null;
			this.propertyName = null;
		}
		
		/**
		 * Deresolves the resource part of the EObject's URI with the outer element's resolver,
		 * turns backslashes into forward slashes, rebuilds a platform resource URI, and appends
		 * '#' and the original fragment. For example, a deresolved platform:/resource/P/m.emx with
		 * fragment _a1 gives platform:/resource/P/m.emx#_a1, which is then cached in sourceId.
		 */
		String getSourceId() {
			if (eObject == null) {
				return null;
			}
			if (sourceId != null) {
				return sourceId;
			}
			URI uri = EcoreUtil.getURI(eObject);
			String fragment = uri.fragment();
			sourceId = resolver.deresolve(uri.trimFragment()).toString().replace('\\','/');
			// Rebuilding with encoding turned on percent-encodes characters such as spaces in the
			// path segments.
			if (sourceId.startsWith("platform:/resource")) { //$NON-NLS-1$
				sourceId = URI.createPlatformResourceURI(sourceId.substring("platform:/resource".length()), true).toString(); //$NON-NLS-1$
			}
			sourceId += "#" + fragment;
			return sourceId;
		}
		
		/**
		 * Returns null unless both names are set, and writes the group TargetRTS as Target RTS, so
		 * group TargetRTS with property p gives Target RTS|p.
		 */
		String getQualifier() {
			if (groupName != null && propertyName != null) {
				StringBuilder sb = new StringBuilder(groupName.length() + propertyName.length() + 2);
				if (groupName.equals("TargetRTS")) { //$NON-NLS-1$
					sb.append("Target RTS"); //$NON-NLS-1$
				} else {
					sb.append(groupName);
				}
				sb.append('|');
				sb.append(propertyName);
				return sb.toString();
			}
			return null;
		}
		
	    /*
	     * (non-Javadoc)
	     * 
	     * @see java.lang.Object#toString()
	     */
	    @Override
	    public String toString() {
	        StringBuilder sb = new StringBuilder();
	        sb.append("Mapping: ").append(System.lineSeparator()); //$NON-NLS-1$
	        sb.append("eObject : ").append(eObject).append(System.lineSeparator()); //$NON-NLS-1$
	        sb.append("hint : ").append(regionKind).append(System.lineSeparator()); //$NON-NLS-1$
	        sb.append("groupName : ").append(groupName).append(System.lineSeparator()); //$NON-NLS-1$
	        sb.append("propName : ").append(propertyName); //$NON-NLS-1$
	        return sb.toString();
	    }

	}
	
	/**
	 * A mapping between an ID (generated from the source model element) and a checksum of a
	 * generated code element. The content is thread-safe.
	 */
	final Map<String, String> checksums = new ConcurrentHashMap<String, String>(2);

	final IPlatformURIResolver resolver;
	List<Object> annotations;

	// used for the NO_SOURCE element
	SourceElement(IPlatformURIResolver resolver) {
		this.resolver = resolver;
	}

	// registers the new element in the factory's list
	SourceElement(IPlatformURIResolver resolver, List<SourceElement> sourceElements) {
		this.resolver = resolver;
		// Registering in this list is what lets the factory's writeChecksums reach this element's
		// checksums.
		sourceElements.add(this);
	}
	
	public SourceElement set(EObject eObject) {
	    mapping = new Mapping(null, eObject);
	    return this;
	}
	
	public SourceElement set(EObject eObject, RegionKind hint) {
		mapping = new Mapping(hint, eObject);
		return this;
	}
	
	public SourceElement set(EObject eObject, String groupName, String propName) {
		mapping = new Mapping(eObject, groupName, propName);
		return this;
	}
	
	public EObject getEObject() {
		return mapping != null ? mapping.eObject : null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.modelcompiler.models.cpp.mapping.ISourceElement#getSourceId()
	 */
	@Override
	public String getSourceId() {
		return mapping != null ? mapping.getSourceId() : null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.xtools.modelcompiler.models.cpp.mapping.ISourceElement#getSourceIdQualifier(com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement.RegionKind)
	 */
	@Override
	public String getSourceIdQualifier(RegionKind hint) {
		String kind = null;
		if (hint != null) {
			switch (hint) {
			case HEADER_ENDING:
				kind = "headerEnding"; //$NON-NLS-1$
				break;
			case HEADER_PREFACE:
				kind = "headerPreface"; //$NON-NLS-1$
				break;
			case IMPLEMENTATION_ENDING:
				kind = "implementationEnding"; //$NON-NLS-1$
				break;
			case IMPLEMENTATION_PREFACE:
				kind = "implementationPreface"; //$NON-NLS-1$
				break;
			default:
				// all other values will result in returning null
				break;
			}
			if (kind != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("General"); //$NON-NLS-1$
				sb.append("|"); //$NON-NLS-1$
				sb.append(kind);
				kind = sb.toString();
			}
		}
		String tmp = mapping != null ? mapping.getQualifier() : null;
		return tmp != null ? tmp : kind;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.modelcompiler.models.cpp.mapping.ISourceElement#getSourceElementName(com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement.RegionKind)
	 */
	@Override
	public String getSourceElementName(RegionKind hint) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.xtools.modelcompiler.models.cpp.mapping.ChecksumHelper#addChecksum(java.lang.String, com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement.RegionKind)
	 */
	@Override
	public void addChecksum(String checksum, RegionKind hint) {
		if (mapping != null) {
			String id = getSourceId();
			String qualifier = getSourceIdQualifier(hint);
			if (qualifier != null) {
				StringBuilder sb = new StringBuilder(id);
				sb.append('|').append(qualifier);
				id = sb.toString();
			}
			// putIfAbsent keeps the first checksum stored under a key, so a later call with the
			// same ID and qualifier changes nothing. A null checksum is stored as NO_CHECKSUM
			// because a ConcurrentHashMap rejects null values.
			checksums.putIfAbsent(id, checksum == null ? NO_CHECKSUM : checksum);
		}
	}
	
	public static EObject getSourceEObject(CPPNode node) {
		if (node == null) {
			return null;
		}
		Object source = node.getSourceElement();
		if (source instanceof SourceElement) {
			return ((SourceElement)source).getEObject();
		}
		return null;
	}

	/**
	 * Returns the key set view of the element's checksum map, so it reflects checksums added
	 * later. It gives an empty set for a null node or one without a SourceElement.
	 */
	public static Set<String> getSourceIds(CPPNode node) {
		if (node == null) {
			return Collections.emptySet();
		}
		Object source = node.getSourceElement();
		if (source instanceof SourceElement) {
			SourceElement src = (SourceElement)source;
			return src.getChecksums().keySet();
		}
		return Collections.emptySet();
	}

	public static boolean hasAnnotations(CPPNode node, Object... annotations) {
		Object source = node != null ? node.getSourceElement() : null;
		if (source instanceof SourceElement) {
			SourceElement src = (SourceElement)source;
			return src.hasAnnotations(annotations);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.xtools.modelcompiler.models.cpp.mapping.ChecksumHelper#getChecksums()
	 */
	@Override
	public Map<String, String> getChecksums() {
		return this.checksums;
	}

	/**
	 * Adds an annotation, a kind or property description, this element describes.
	 */
	public void addAnnotation(Object kind) {
		if (annotations == null) {
			annotations = new ArrayList<Object>(3);
		}
		if (!annotations.contains(kind)) {
			annotations.add(kind);
		}
	}

	/**
	 * Removes an annotation.
	 */
	public void removeAnnotation(Object kind) {
		if (annotations == null || kind == null) {
			return;
		}
		annotations.remove(kind);
	}

	/**
	 * Does this element has one of the specified annotations ?
	 */
	public boolean hasAnnotations(Object... kind) {
		if (annotations == null || annotations.isEmpty()) {
			return false;
		}
		for (Object annotation : annotations) {
			for (Object value : kind) {
				if (annotation.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}
}
