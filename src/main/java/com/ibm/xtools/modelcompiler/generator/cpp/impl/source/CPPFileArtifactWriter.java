/*
 * Writes one generated C++ file artifact as a header file and an implementation file. A factory
 * built from the artifact's node resolves the output folder once, opens an IncrementalFileWriter
 * for each file and records the chosen path on the artifact. Each file gets the optional indent
 * info, fixed preprocessor lines, the artifact's includes and its body between user-code markers.
 * Each file whose close callback reports it as modified is added to the optional refactoring data.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.source;

import com.ibm.xtools.modelcompiler.common.io.IncrementalFileWriter;
import com.ibm.xtools.modelcompiler.generator.cpp.MCRefactoringData;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.DefaultFileArtifact;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.IFileArtifact;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPFileArtifactTransformer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;

public final class CPPFileArtifactWriter {

	public interface IOutputStreamFactory {

		IncrementalFileWriter createHeader(IFileArtifact artifact) throws IOException;

		IncrementalFileWriter createImplemention(IFileArtifact artifact) throws IOException;
	}

	public static IOutputStreamFactory createFactory(final Node node, IncrementalFileWriter.Mode mode) {

		return new IOutputStreamFactory() {

			// Set once by the initializer below and left null when the node has no target
			// container, which makes both create methods fail.
			Path sourceDirPath = null;
			{
				String subDir = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.SourceSubdirectory", ""); //$NON-NLS-1$ //$NON-NLS-2$
				Path container = node.getTargetContainer();
				if (container != null) {
					// A non-empty SourceSubdirectory property is resolved under the container,
					// e.g. container gen and property src give gen/src; an absent property
					// defaults to empty and writes into the container itself.
					if (subDir.length() > 0) {
						sourceDirPath = container.resolve(subDir);
					} else {
						sourceDirPath = container;
					}
				}
			}

			public IncrementalFileWriter createImplemention(IFileArtifact artifact) throws IOException {

				if (sourceDirPath == null) {
					// errorIO always throws, so the resolve below never runs with a null folder.
					errorIO("Cannot find target container for TC { " + node.getTransformConfigName() + " } "); //$NON-NLS-2$
				}

				// After the writer is created, the path is stored on the artifact, which must be a
				// DefaultFileArtifact for that cast to succeed.
				Path path = sourceDirPath.resolve(CPPFileArtifactTransformer.getImplFileName(artifact));

				IncrementalFileWriter writer = new IncrementalFileWriter(path, mode);

				((DefaultFileArtifact) artifact).setImplFile(path);

				return writer;
			}

			public IncrementalFileWriter createHeader(IFileArtifact artifact) throws IOException {

				if (sourceDirPath == null) {
					errorIO("Cannot find target container for TC { " + node.getTransformConfigName() + " } "); //$NON-NLS-2$
				}

				// Same steps as createImplemention, but with the header file name and
				// setHeaderFile.
				Path path = sourceDirPath.resolve(CPPFileArtifactTransformer.getHeaderFileName(artifact));

				IncrementalFileWriter writer = new IncrementalFileWriter(path, mode);

				((DefaultFileArtifact) artifact).setHeaderFile(path);

				return writer;
			}
		};
	}

	/**
	 * The trailing space separates the marker from the qualified id written after it.
	 */
	public static final String UserCodeStart = "//{{{USR "; //$NON-NLS-1$

	public static final String UserCodeEnd = "//}}}USR"; //$NON-NLS-1$

	static final String IMPLEMENTATION = "Implementation"; //$NON-NLS-1$

	static final String HEADER = "Header"; //$NON-NLS-1$

	final IOutputStreamFactory outFactory;

	final IFileArtifact artifact;

	final int options;

	String indentInfo;

	String lineSeparator = System.lineSeparator();

	MCRefactoringData refactorData;

	public CPPFileArtifactWriter(IFileArtifact artifact, int options, IncrementalFileWriter.Mode mode) {
		this.options = options;
		this.outFactory = createFactory(artifact.getNode(), mode);
		this.artifact = artifact;
	}

	/**
	 * A null argument restores the platform separator, while setLineSeparator stores its argument
	 * as given.
	 */
	public void setLineseparator(String sep) {
		this.lineSeparator = sep != null ? sep : System.lineSeparator();
	}

	/**
	 * The header is written first, so an IOException there stops the implementation; each helper
	 * returns true once its file is written and closed.
	 */
	public int write() throws IOException {

		int header = writeHeader(artifact) ? 1 : 0;
		int impl = writeImplementation(artifact) ? 1 : 0;

		return header + impl;
	}

	boolean writeImplementation(IFileArtifact artifact) throws IOException {

		// e.g. an artifact URI u gives u|General|Implementation, which follows the user-code start
		// marker.
		String id = makeQualifiedId(artifact.getUri(), IMPLEMENTATION);

		try (IncrementalFileWriter out = outFactory.createImplemention(artifact)) {

			writeIndentInfo(out);

			write("#if defined( PRAGMA ) && ! defined( PRAGMA_IMPLEMENTED )", out); //$NON-NLS-1$
			writeNL(out);

			write("#pragma implementation \"", out); //$NON-NLS-1$
			write(artifact.getFileName() + ".h\"", out); //$NON-NLS-1$
			writeNL(out);

			write("#endif", out); //$NON-NLS-1$
			writeNL(out);

			writeContent(artifact.getImplementationIncludes(), id, artifact.getImplementation(), out);

			// Registered before the try block closes out; the callback receives whether the file
			// was modified and then records it in refactorData, if one is set.
			out.setOnCloseAction((modified) -> {
				if (modified && refactorData != null) {
					refactorData.addModifiedFile(out.getFile());
				}
			});
		}

		return true;
	}

	void writeIndentInfo(OutputStream out) throws IOException {

		if (indentInfo != null) {
			write(indentInfo, out);
			writeNL(out);
		}
	}

	boolean writeHeader(IFileArtifact artifact) throws IOException {

		String id = makeQualifiedId(artifact.getUri(), HEADER);

		try (IncrementalFileWriter out = outFactory.createHeader(artifact)) {

			writeIndentInfo(out);
			writeIncludeProtectionStart(artifact, out);

			writeContent(artifact.getHeaderIncludes(), id, artifact.getHeader(), out);

			writeIncludeProtectionEnd(artifact, out);

			out.setOnCloseAction((modified) -> {
				if (modified && refactorData != null) {
					refactorData.addModifiedFile(out.getFile());
				}
			});
		}

		return true;
	}

	void writeIncludeProtectionStart(IFileArtifact artifact, OutputStream out) throws IOException {

		// The guard macro is the file name plus _h, e.g. Foo gives Foo_h; the matching #endif
		// comes from writeIncludeProtectionEnd after the content.
		String name = artifact.getFileName() + "_h"; //$NON-NLS-1$

		// #ifndef
		write("#ifndef ", out); //$NON-NLS-1$
		write(name, out);
		writeNL(out);

		// #define
		write("#define ", out); //$NON-NLS-1$
		write(name, out);
		writeNL(out);
		writeNL(out);

		// #pragma interface
		write("#ifdef PRAGMA", out); //$NON-NLS-1$
		writeNL(out);

		write("#pragma interface \"", out); //$NON-NLS-1$
		write(artifact.getFileName() + ".h", out); //$NON-NLS-1$
		write("\"", out); //$NON-NLS-1$
		writeNL(out);

		write("#endif", out); //$NON-NLS-1$
		writeNL(out);
	}

	void writeIncludeProtectionEnd(IFileArtifact artifact, OutputStream out) throws IOException {
		write("#endif", out); //$NON-NLS-1$
		writeNL(out);
	}

	void writeContent(List<String> includes, String id, String content, OutputStream out) throws IOException {

		// write includes in the given order
		for (String include : includes) {
			write("#include \"", out); //$NON-NLS-1$
			write(include, out);
			write("\"", out); //$NON-NLS-1$
			writeNL(out);
		}

		// Leaves two blank lines before the user-code block, also when there are no includes.
		writeNL(out);
		writeNL(out);

		// A null or empty content still leaves one empty line between the start and end markers.
		write(UserCodeStart, out);
		write(id, out);
		writeNL(out);

		write(content, out);
		writeNL(out);

		write(UserCodeEnd, out);
		writeNL(out);
	}

	void write(String s, OutputStream out) throws IOException {
		// Null and empty strings write nothing; bytes use the platform default charset.
		if (s != null && s.length() > 0) {
			out.write(s.getBytes());
		}
	}

	void writeNL(OutputStream out) throws IOException {
		out.write(lineSeparator.getBytes());
	}

	public static void errorIO(String msg) throws IOException {
		throw new IOException(msg);
	}

	/**
	 * e.g. abc and Header give abc|General|Header.
	 */
	static String makeQualifiedId(String id, String property) {
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append('|');
		sb.append("General"); //$NON-NLS-1$
		sb.append('|');
		sb.append(property);
		return sb.toString();
	}

	/**
	 * Tests a bit of the options mask, e.g. options 6 with option 2 gives true and with option 1
	 * gives false.
	 */
	boolean isEnabled(int option) {
		return ((options & option) != 0);
	}

	public CPPFileArtifactWriter setIndentInfo(String indentInfo) {
		this.indentInfo = indentInfo;
		return this;
	}

	public CPPFileArtifactWriter setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
		return this;
	}

	public CPPFileArtifactWriter setRefactorData(MCRefactoringData value) {
		this.refactorData = value;
		return this;
	}

}
