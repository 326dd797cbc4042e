/*
 * Turns a UML Artifact into a C++ file artifact. createFileArtifact builds an anonymous
 * DefaultFileArtifact that adds itself to the given node during construction. It computes its URI,
 * file name, header and implementation text on first request and caches them. DependencyBuilder
 * then fills the header and implementation include lists from the artifact's client dependencies.
 * Static helpers derive the ".h" and ".cpp" names and turn null strings into empty ones.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.DefaultFileArtifact;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.IFileArtifact;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.source.WriterUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;

/**
 * A rule to transform uml2 Artifact objects representing header and
 * implementation files for a class/namespace into an IFileArtifact.
 */
public class CPPFileArtifactTransformer {

	/**
	 * Links one source Artifact to the file artifact being filled; build appends to the include
	 * lists, so it is run once per new file artifact.
	 */
	static class DependencyBuilder {
		public DependencyBuilder(Artifact artifact, IFileArtifact fartifact, CPPGenerator generator) {
			super();
			this.artifact = artifact;
			this.fartifact = fartifact;
			this.generator = generator;
		}

		final Artifact artifact;
		final IFileArtifact fartifact;
		final CPPGenerator generator;

		// property key for the dependency kind in the header
		final static String InHeader = "kindInHeader"; //$NON-NLS-1$

		// property key for the dependency kind in the implementation
		final static String InImplementation = "kindInImplementation"; //$NON-NLS-1$

		void build() {
			fartifact.getHeaderIncludes().addAll(getDeps(true));
			// The file's own header goes into the implementation includes before any dependency,
			// e.g. file name "Foo" adds "Foo.h".
			fartifact.getImplementationIncludes().add(CPPFileArtifactTransformer.getHeaderFileName(fartifact));
			fartifact.getImplementationIncludes().addAll(getDeps(false));

			Node node = fartifact.getNode();
			// Only nodes in the TargetRTS environment get the generator's include path, with
			// slashes converted by unixPath, at the end of both lists.
			if (node.isEnvironment(CppEnvironment.TargetRTS)) {
				String unixTC = WriterUtils.unixPath(generator.getIncludePathFor(node));
				fartifact.getImplementationIncludes().add(unixTC);
				fartifact.getHeaderIncludes().add(unixTC);
			}
		}

		/**
		 * The LinkedHashSet keeps first-seen order and drops repeated names, so two dependencies
		 * on the same supplier yield a single include.
		 */
		Collection<String> getDeps(boolean header) {
			Set<String> result = new LinkedHashSet<String>();

			for (Dependency dep : artifact.getClientDependencies()) {

				// Unresolved proxy dependencies are skipped before any property is read.
				if (dep.eIsProxy()) {
					continue;
				}
				CppPropertyAccessor access = generator.newPropertyAccessor(dep);
				String value = access.getGeneralString(header ? InHeader : InImplementation);
				// Only dependencies whose kind property for the requested side equals "inclusion"
				// contribute an include.
				if (!"inclusion".equals(value)) { //$NON-NLS-1$
					continue;
				}

				String supplier = getSupplier(dep);
				if (supplier != null) {
					// A name without a dot gets ".h" appended, e.g. "Bar" becomes "Bar.h", while
					// "Bar.hpp" is kept unchanged.
					String n = supplier.indexOf('.') >= 0 ? supplier : supplier + ".h"; //$NON-NLS-1$
					result.add(n);
				}
			}

			return result;
		}

		/**
		 * Returns the first supplier whose trimmed name is non-empty; if every name is blank it
		 * returns the last blank one, and null only when there are no suppliers.
		 */
		String getSupplier(Dependency dep) {
			String supplier = null;

			for (NamedElement el : dep.getSuppliers()) {
				supplier = trim(getName(el));
				if (supplier.length() != 0) {
					break;
				}
			}
			return supplier;
		}

		/**
		 * The result is never null because trim maps null to "".
		 */
		String getName(NamedElement element) {
			String supplier = null;

			// prefer the artifact file name
			if (element instanceof Artifact) {
				Artifact artifactElement = (Artifact) element;
				supplier = trim(artifactElement.getFileName());
			}

			// use supplier name as last resort
			if (supplier == null || supplier.length() == 0) {
				supplier = trim(element.getName());
			}

			return supplier;
		}

		/**
		 * True when there is at least one header include or the header text is not blank.
		 */
		boolean hasNonEmptyHeader() {
			return !fartifact.getHeaderIncludes().isEmpty()
					|| CPPFileArtifactTransformer.trim(fartifact.getHeader()).length() > 0;
		}
	}

	/**
	 * @param node
	 *            node that the new file artifact is added to
	 * @param artifact
	 *            uml2 Artifact object storing a header or implementation body
	 * @param generator
	 *            generator used to read properties and resolve URIs
	 * @return the new file artifact with its includes set up
	 */
	public static IFileArtifact createFileArtifact(final Node node, final Artifact artifact,
			final CPPGenerator generator) {
		IFileArtifact result = new DefaultFileArtifact() {

			{
				// The instance initializer registers the artifact with the node before
				// DependencyBuilder runs.
				node.addFileArtifact(this);
			}

			String id = null;

			@Override
			public String getUri() {
				// The model URI is deresolved through the platform resolver once and then kept as
				// a string.
				if (id == null) {
					URI uri = EcoreUtil.getURI(artifact);
					IPlatformURIResolver resolver = generator.getModelLoader().getPlatformURIResolver();
					uri = resolver.deresolve(uri);
					id = uri.toString();
				}

				return id;
			}

			String fileName = null;

			@Override
			public String getFileName() {

				if (fileName == null) {
					fileName = trim(artifact.getFileName());
					// A blank file name falls back to the artifact's own name.
					if (fileName.length() == 0) {
						fileName = trim(artifact.getName());
					}
				}
				return fileName;
			}

			String implementation;

			@Override
			public String getImplementation() {
				if (implementation == null) {
					CppPropertyAccessor access = generator.newPropertyAccessor(artifact);
					implementation = access.getArtifactImplementation();
				}
				// A missing property becomes "", which also stops later calls from repeating the
				// lookup.
				if (implementation == null) {
					implementation = ""; //$NON-NLS-1$
				}
				return implementation;
			}

			String header;

			@Override
			public String getHeader() {
				if (header == null) {
					CppPropertyAccessor access = generator.newPropertyAccessor(artifact);
					header = access.getArtifactHeader();
				}
				if (header == null) {
					header = ""; //$NON-NLS-1$
				}
				return header;
			}

			@Override
			public Node getNode() {
				return node;
			}

		};

		DependencyBuilder depBuilder = new DependencyBuilder(artifact, result, generator);
		depBuilder.build();

		return result;
	}

	/**
	 * Appends ".cpp" to the file name, e.g. "Foo" gives "Foo.cpp".
	 */
	public static String getImplFileName(IFileArtifact artifact) {
		String ext = ".cpp"; //$NON-NLS-1$
		return artifact.getFileName() + ext;
	}

	public static String getHeaderFileName(IFileArtifact artifact) {
		String ext = ".h"; //$NON-NLS-1$
		return artifact.getFileName() + ext;
	}

	/**
	 * Null becomes "", so callers can call length() without a null check.
	 */
	static String trim(String str) {
		return str == null ? "" : str.trim(); //$NON-NLS-1$
	}

	/**
	 * Copies only the non-null map values, in the map's iteration order.
	 */
	public static List<IFileArtifact> getNonEmptyArtifacts(Map<Artifact, IFileArtifact> artifacts) {
		List<IFileArtifact> result = new ArrayList<IFileArtifact>();
		for (IFileArtifact fa : artifacts.values()) {
			if (fa != null) {
				result.add(fa);
			}
		}
		return result;
	}
}
