/*
 * Hands out one SourceElement per CPPNode, keeps every element it creates in creation order, and
 * later streams all their checksums to an output stream. A shared NO_SOURCE element, held in a
 * static field, ignores every set, checksum and annotation call. It is never added to the list, so
 * it adds nothing to writeChecksums.
 */
package com.ibm.xtools.modelcompiler.models.cpp.mapping;

import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * <p>
 * A factory for managing {@link SourceElement} objects.
 * </p>
 */
public final class SourceElementFactory {

	final IPlatformURIResolver resolver;
	final List<SourceElement> sourceElements = new ArrayList<SourceElement>();
	static volatile SourceElement NO_SOURCE;

	public SourceElementFactory(IPlatformURIResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Reuses the node's existing source element, which must be null or a SourceElement because of
	 * the cast. Otherwise it creates one, registers it in sourceElements and attaches it to the
	 * node.
	 */
	public final SourceElement create(CPPNode node) {
		SourceElement source = (SourceElement) node.getSourceElement();
		if (source == null) {
			source = new SourceElement(resolver, sourceElements);
			node.setSourceElement(source);
		}
		return source;
	}

	/**
	 * The field is static, so all factories share one instance, built with the resolver of
	 * whichever factory first asks for it after a clear.
	 */
	public final SourceElement NO_SOURCE() {
		if (NO_SOURCE == null) {
			NO_SOURCE = new SourceElement(resolver) {

				@Override
				public SourceElement set(EObject eObject) {
					return this;
				}
				
				@Override
				public SourceElement set(EObject eObject, RegionKind hint) {
					return this;
				}

				@Override
				public SourceElement set(EObject eObject, String groupName, String propName) {
					return this;
				}

				@Override
				public EObject getEObject() {
					return null;
				}

				@Override
				public String getSourceId() {
					return null;
				}
				
				@Override
				public String getSourceIdQualifier(RegionKind hint) {
					return null;
				}
				
				@Override
				public String getSourceElementName(RegionKind hint) {
					return null;
				}

				@Override
				public void addChecksum(String checksum, RegionKind hint) {
				}

				@Override
				public Map<String, String> getChecksums() {
					return Collections.emptyMap();
				}
				
				@Override
				public void addAnnotation(Object kind) {
                    // The shared NO_SOURCE element stores no info.
				}
				
				@Override
				public void removeAnnotation(Object kind) {
                    // The shared NO_SOURCE element stores no info.
				}
				
				@Override
				public boolean hasAnnotations(Object... kind) {
					return false;
				}
			};
		}
		return NO_SOURCE;
	}

	public List<SourceElement> getSourceElements() {
		return Collections.unmodifiableList(sourceElements);
	}

	/**
	 * Writes the collected checksum information to the specified stream. The stream is <em>always
	 * closed</em>.
	 */
	public void writeChecksums(OutputStream checksums) throws IOException {
		// Each entry becomes two writeUTF strings, key then value, each with a two-byte length
		// prefix. Elements come in creation order and entries in map iteration order. Closing the
		// DataOutputStream also closes the given stream.
		try (DataOutputStream out = new DataOutputStream(checksums)) {
			for (SourceElement element : sourceElements) {
				for (Map.Entry<String, String> entry : element.getChecksums().entrySet()) {
					out.writeUTF(entry.getKey());
					out.writeUTF(entry.getValue());
				}
			}
		}
	}

	/**
	 * Clears the state of transient data.
	 */
	public void clear() {
        // The next NO_SOURCE call then builds a fresh shared element; the list of created elements
        // stays as it is.
        NO_SOURCE = null;
	}
}
