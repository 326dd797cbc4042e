package com.ibm.xtools.modelcompiler.generator.cpp.impl.source;

import static com.ibm.xtools.modelcompiler.models.cpp.util.TemplateUtil.allTemplateFormals;

import com.ibm.xtools.cpp2.model.CPPBaseInitializer;
import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPBreak;
import com.ibm.xtools.cpp2.model.CPPCaseLabel;
import com.ibm.xtools.cpp2.model.CPPCastExpression;
import com.ibm.xtools.cpp2.model.CPPCastStyle;
import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPCompositeTypeKind;
import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclaration;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate;
import com.ibm.xtools.cpp2.model.CPPConditionalExpression;
import com.ibm.xtools.cpp2.model.CPPConditionalExpressionAlternate;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPContinue;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPDefaultLabel;
import com.ibm.xtools.cpp2.model.CPPDoLoop;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPEnumLiteral;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPExpressionStatement;
import com.ibm.xtools.cpp2.model.CPPFolder;
import com.ibm.xtools.cpp2.model.CPPForLoop;
import com.ibm.xtools.cpp2.model.CPPForwardDeclaration;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionCall;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPGotoStatement;
import com.ibm.xtools.cpp2.model.CPPHandlerBlock;
import com.ibm.xtools.cpp2.model.CPPIfStatement;
import com.ibm.xtools.cpp2.model.CPPInclude;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPLabeledStatement;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPParenthesized;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPPragma;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPProject;
import com.ibm.xtools.cpp2.model.CPPRawExpression;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPStringLiteral;
import com.ibm.xtools.cpp2.model.CPPSwitchStatement;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateValueParameter;
import com.ibm.xtools.cpp2.model.CPPTernary;
import com.ibm.xtools.cpp2.model.CPPThrowStatement;
import com.ibm.xtools.cpp2.model.CPPTryStatement;
import com.ibm.xtools.cpp2.model.CPPTypedef;
import com.ibm.xtools.cpp2.model.CPPUnary;
import com.ibm.xtools.cpp2.model.CPPUserCode;
import com.ibm.xtools.cpp2.model.CPPUserDeclaration;
import com.ibm.xtools.cpp2.model.CPPUserDefinedType;
import com.ibm.xtools.cpp2.model.CPPUserExpression;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.cpp2.model.CPPWhileLoop;
import com.ibm.xtools.cpp2.model.CPPWorkspace;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.io.CodeWriter;
import com.ibm.xtools.modelcompiler.common.io.IncrementalFileWriter;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.TextHelper;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPSourceWriter;
import com.ibm.xtools.modelcompiler.generator.cpp.MCRefactoringData;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.IFileArtifact;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.TypeDescriptorSourceElementKind;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.ChecksumHelper;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.ISourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement.RegionKind;
import com.ibm.xtools.modelcompiler.models.cpp.util.CPPTypeWriter;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModifierExtention;
import com.ibm.xtools.modelcompiler.models.cpp.util.DocExtension;
import com.ibm.xtools.modelcompiler.models.cpp.util.ExtensionHelper;
import com.ibm.xtools.modelcompiler.models.cpp.util.FileGenerationExtension;
import com.ibm.xtools.modelcompiler.models.cpp.util.Scope;
import com.ibm.xtools.modelcompiler.models.cpp.util.TypeDescriptorExtension;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Implements the generator's source-writer contract; the protected hooks let a subclass change
 * path resolution, which files are needed, and cancellation.
 */
public class CPPSourceWriter implements ICPPSourceWriter {

	/**
	 * Marker written before the element name that sourceName emits, one per line.
	 */
	static final String SourceElementNamePrefix = "// ELEMENT: ";
	/**
	 * Opens a user-code region; userCodeStart follows it with the element's source id and an
	 * optional qualifier, separated by "|".
	 */
	static final String UserCodeStart = "//{{{USR";
	static final String UserCodeEnd = "//}}}USR";

	/**
	 * Supplies the code line separator for artifact writers and is passed to every CodeWriter.
	 */
	final Env env;
	/**
	 * Optional refactoring collector; every use is guarded by a null check, so generation works
	 * without it.
	 */
	final MCRefactoringData refactorData;
	CPPGenerator generator;
	/**
	 * When non-null, output paths are resolved beneath this directory; when null, they are
	 * resolved through platform:/resource URIs and the resolver.
	 */
	String outputLocation;
	List<CPPWorkspace> workspaces;

	/**
	 * Derives the indentation settings from the auto-indent size. With the size returned here (-1)
	 * the indent string keeps its default of four spaces and the encoded indentation info carries
	 * 0. It must run after generator is set, because refactoring data is resolved against the
	 * generator's model loader.
	 */
	protected void init() {
		autoIndentSize = getAutoIndentSize();
		if (autoIndentSize > 0) {
			StringBuilder sb = new StringBuilder(autoIndentSize);
			for (int i = 0; i < autoIndentSize; ++i)
				sb.append(' ');
			indent = sb.toString();
		}
		// Encoded once and then written as the first line of every header and implementation file
		// through writeIndentInfo.
		indentInfo = TextHelper.encodeFileIndentationInfo(new int[] { autoIndentSize > 0 ? autoIndentSize : 0,
				32 } , "/* ", " */");
		if (refactorData != null)
			refactorData.resolve(generator.getModelLoader());
	}

	/**
	 * Entry point. Workspaces are processed one after another, and the files of each workspace are
	 * generated in parallel. Every returned status that is not OK is merged into multiStatus.
	 */
	@Override
	public IStatus generate(List<CPPWorkspace> workspaces) throws IOException {
		this.workspaces = workspaces;
		// Replaces multiStatus so that each call reports only its own failures.
		preGenerate();
		for (CPPWorkspace workspace : workspaces) {
			generate(workspace);
		}
		return multiStatus;
	}

	/**
	 * Collect, prepare, execute. The order matters: preparing the tasks also fills the extension
	 * and project sets that cleanup reads later.
	 */
	protected void generate(CPPWorkspace workspace) throws IOException {
		List<CPPSourceFile> files = getSourceFiles(workspace);
		// Prepare list of tasks
		List<FileGenerationTask> tasks = prepareTasks(files);
		// Execute generation tasks
		executeGenerationTasks(tasks);
	}

	/**
	 * invokeAll blocks until every task has finished, so future.get() below returns at once.
	 * Non-OK task statuses are merged, and cleanup runs only when no exception escaped. Any thrown
	 * exception, such as an interruption, becomes a single error status.
	 */
	protected void executeGenerationTasks(List<FileGenerationTask> tasks) {
		try {
			List<Future<IStatus>> result;
			result = ForkJoinPool.commonPool().invokeAll(tasks);
			for(int i = 0; i < result.size(); i++) {
			    Future<IStatus> future = result.get(i);
			    // get() is called twice on a completed future; both calls return the same status
			    // object.
			    if (!future.get().isOK()) {
			    	addStatus(future.get());
			    }
			}
			cleanupProjects();
		}
		catch (Exception e) {
			addStatus(createFailedStatus(e.getLocalizedMessage(), e));
		}
		finally {
			// Runs whether or not generation succeeded, so Scope objects cached for this
			// workspace's declarations are not kept for the next one.
			scopeCache.clear();
		}
	}


	/**
	 * Deletes stale generated sources. For each project directory one parallel task lists the
	 * directory's immediate entries, and files with a collected extension that are absent from
	 * affectedFiles are removed. With a filter set, the method returns before touching anything.
	 * affectedFiles accumulates over every workspace this writer has processed.
	 */
	protected void cleanupProjects() {
		if (generator.hasFilter()) return;
		List<Callable<Boolean>> tasks = new ArrayList<>();
		generator.info("Cleaning up generated projects from obsolete files");
		AtomicInteger counter = new AtomicInteger(0);
		generatedProjects.forEach((path) -> {
			tasks.add(() -> {
				// Candidates are gathered first and deleted afterwards, so the directory is not
				// changed while its listing stream is open.
				List<Path> toRemove = new ArrayList<>();
				try(Stream<Path> files = Files.list(path)) {
					files.filter((item) -> isSourceFile(item)).forEach((file) -> {
						// Membership uses Path equality, so a listed path matches only when it is
						// formed the same way as the path recorded by addAffectedFile, for example
						// both under the same output location.
						if (!affectedFiles.contains(file)) {
							toRemove.add(file);
							if (refactorData != null)
								refactorData.addRemovedFile(file);
						}
					});
					for(Path file: toRemove) {
						// Atomic because the per-project tasks count in parallel; the total is
						// reported once all tasks return.
						counter.incrementAndGet();
						Files.deleteIfExists(file);
					}
				}
				catch (IOException ioe) {
					// ignore
				}
				return Boolean.TRUE;
			});
		});

		try {
			ForkJoinPool.commonPool().invokeAll(tasks);
		}
		catch (Exception e) {
			// Failures of the whole batch go to the message list rather than to the returned
			// status.
			messages.add(new Message(e));
		}
		generator.info("Detected and removed %d obsolete files.", counter.get());

	}

	/**
	 * Matches by the file-name suffix against every extension gathered in prepareTasks. With
	 * extensions {"h","cpp"}, "Foo.cpp" matches, while "Foo.cpp.bak" and "cpp" do not, since the
	 * dot is required.
	 */
	protected boolean isSourceFile(Path file) {
		if (file == null)
			return false;
		String name = file.getFileName().toString();
		for(String ext: sourceFilesExtension) {
			if (name.endsWith("." + ext))
				return true;
		}
		return false;
	}

	/**
	 * Runs on the calling thread before any task starts, so the plain LinkedHashSets
	 * sourceFilesExtension and generatedProjects are complete and stable by the time the parallel
	 * cleanup reads them. A file with a fileArtifact extension gets one task and no CodeWriter.
	 * Any other file gets up to two tasks, one for each path that getHeaderFile or getImplFile
	 * resolves to non-null.
	 */
	protected List<FileGenerationTask> prepareTasks(List<CPPSourceFile> files) throws IOException {
		List<FileGenerationTask> result = new ArrayList<>();
		for (CPPSourceFile file : files) {
			sourceFilesExtension.add(file.getHeaderExtension());
			sourceFilesExtension.add(file.getBodyExtension());
			IFileArtifact artifact = (IFileArtifact) ExtensionHelper.getExtension(file, "fileArtifact");
			generatedProjects.add(getProjectPath(file));
			if (artifact == null) {
				Path header = getHeaderFile(file);
				Path impl = getImplFile(file);
				if (header != null)
					result.add(new FileGenerationTask(header, file, FileType.Header));
				if (impl != null)
					result.add(new FileGenerationTask(impl, file, FileType.Implementation));
			}
			else {
				result.add(new FileGenerationTask(null, file, FileType.Artifact));
			}
		}
		return result;
	}

	/**
	 * Marks the target as affected before writing, so cleanup keeps the file even if writing later
	 * fails. An artifact task adds the artifact writer's own count of written files, because it
	 * has no CodeWriter for call() to inspect.
	 */
	protected void generateFile(FileGenerationTask task, CPPSourceFile file) throws IOException {
		switch (task.fileType) {
			case Artifact: {
				IFileArtifact fileArtifact = (IFileArtifact) ExtensionHelper.getExtension(file, "fileArtifact");
				int count = new CPPFileArtifactWriter(fileArtifact, 0, getWriteMode())
					.setIndentInfo(indentInfo)
					.setLineSeparator(env.codeLineSeparator())
					.setRefactorData(refactorData)
					.write();
				writtenFiles.addAndGet(count);
				addAffectedFile(fileArtifact.getHeaderFile());
				addAffectedFile(fileArtifact.getImplFile());
				break;
			}
			case Header:
				addAffectedFile(task.file);
				// The indentation info line is written first, ahead of any documentation or guard.
				task.writeIndentInfo();
				generateHeader(task, file);
				break;
			case Implementation:
				addAffectedFile(task.file);
				task.writeIndentInfo();
				generateImplementation(task, file);
				break;
		}
	}

	protected void generateHeader(FileGenerationTask t, CPPSourceFile file) throws IOException {
		t.documentation(file.getHeaderDocumentation());
		String ifndef = file.getHeaderProtectionMacro();
		if (ifndef == null)
			ifndef = file.getName() + "_" + file.getHeaderExtension();
		t.ifndef(ifndef);
		t.define(ifndef, null);
		t.newLine();
		generateDeclarations(t, file.getDeclarations());
		generateInlines(t, file);
		t.endif(ifndef);
	}

	/**
	 * Writes the functions deferred by header generation (OUTSIDE_CLASS with a body) in the order
	 * they were added. The flag makes isDeclarationRegion false while they are written, so
	 * template parameters are repeated without their default arguments.
	 */
	protected void generateInlines(FileGenerationTask t, CPPSourceFile file) throws IOException {
		// Generate inline functions
		t.inlinesGeneration = true;
		for(CPPFunction func : t.inlines) {
			if (func instanceof CPPConstructor)
				generateConstructorDeclInline(t, (CPPConstructor)func);
			else
				generateFunctionDeclInline(t, func);
		}
		t.inlinesGeneration = false;
	}

	/**
	 * Writes an out-of-class inline constructor definition into the header, e.g. "inline A::A( int
	 * x )" followed by its initializers and body. The owner scope is entered before the parameters
	 * so their types are written relative to that scope; it is left after the body. Parameter
	 * defaults are not repeated here.
	 */
	protected void generateConstructorDeclInline(FileGenerationTask t, CPPConstructor decl) throws IOException {
		t.documentation(decl.getBodyDocumentation());
		t.sourceName(decl, RegionKind.IMPLEMENTATION_PREFACE);
		t.userCodeIfNotEmpty(decl, decl.getBodyPreface(), RegionKind.IMPLEMENTATION_PREFACE);
		generateMacroDecl(t, decl.getLocalMacros());

		List<List<CPPTemplateParameter>> formals = allTemplateFormals(decl);
		if (!formals.isEmpty())
			generateAllTemplateParameters(t, formals);
		t.write("inline ");
		if (decl.getPrefix() != null) {
			t.write(decl.getPrefix());
			t.space();
		}
		t.qualifiedName(decl);
		t.lbr();
		t.space();

		t.enterScope(CppModelUtil.getOwnerTypeOrNamespace(decl));
		// An empty parameter list is written as "( void )".
		t.writeIfEmpty(decl.getParameters(), VOID);

		ListRule<CPPFunctionParameter> rule = new ListRule<CPPFunctionParameter>() {
			@Override
			public void apply(CPPFunctionParameter param) throws IOException {
				t.typedDecl(param, param.getType(), param.getName());
			}
		};
		t.apply(decl.getParameters(), rule, CMA_BL);
		t.space();
		t.rbr();
		generateExceptions(t, decl);
		generateConstructorBody(t, decl);
		t.leaveScope();
		t.sourceName(decl, RegionKind.IMPLEMENTATION_ENDING);
		t.userCodeIfNotEmpty(decl, decl.getBodyEnding(), RegionKind.IMPLEMENTATION_ENDING);
		t.newLine();
	}

	/**
	 * Writes an out-of-class inline function definition into the header. Free non-friend static
	 * functions keep "static", whereas for members the keyword belongs only in the class
	 * declaration. A friend is written with its plain name and no scope is entered, which is why
	 * leaveScope is skipped under the same condition. Local macros are defined before the function
	 * and undefined after it. No function context is pushed here, so writeElementTag adds nothing
	 * to these bodies.
	 */
	protected void generateFunctionDeclInline(FileGenerationTask t, CPPFunction decl) throws IOException {
		t.documentation(decl.getBodyDocumentation());
		t.sourceName(decl, RegionKind.DEFINITION);
		t.userCodeIfNotEmpty(decl, decl.getBodyPreface(), RegionKind.IMPLEMENTATION_PREFACE);
		generateMacroDecl(t, decl.getLocalMacros());
		List<List<CPPTemplateParameter>> formals = allTemplateFormals(decl);
		if (!formals.isEmpty())
			generateAllTemplateParameters(t, formals);
		t.write("inline ");
		if (decl.getPrefix() != null) {
			t.write(decl.getPrefix());
			t.space();
		}
		t.writeIf(decl.isStatic() && !decl.isFriend() && isNotOwnedByType(decl), STATIC_BL);
		CPPDataType returnType = decl.getReturnType();
		if (returnType != null) {
			t.typedDecl(decl, returnType, null);
			t.space();
		}
		if (decl.isFriend()) {
			t.name(decl);
		} else {
			t.qualifiedName(decl);
			t.enterScope(CppModelUtil.getOwnerTypeOrNamespace(decl));
		}
		t.lbr();
		t.space();
		t.writeIfEmpty(decl.getParameters(), VOID);
		boolean first = true;
		for(CPPFunctionParameter param: decl.getParameters()) {
			if (!first)
				t.write(CMA_BL);
			else
				first = false;
			t.typedDecl(param, param.getType(), param.getName());
		}
		t.space();
		t.rbr();
		t.writeIf(decl.isConst(), CONST_BL);
		t.writeIf(decl.isVolatile(), VOLATILE_BL);
		generateExceptions(t, decl);
		// Without a body, the signature ends as a plain declaration; generateStatement then writes
		// nothing for the null body.
		t.writeIf(decl.getBody() == null, ";");
		t.newLine();
		generateStatement(t, decl.getBody());
		for(CPPMacro macro: decl.getLocalMacros()) {
			t.write("#undef ");
			t.write(macro.getName());
			t.newLine();
		}

		if (!decl.isFriend())
			t.leaveScope();

		t.sourceName(decl, RegionKind.IMPLEMENTATION_ENDING);
		t.userCodeIfNotEmpty(decl, decl.getBodyEnding(), RegionKind.IMPLEMENTATION_ENDING);
		t.newLine();
	}

	/**
	 * Implementation files carry the body documentation and then the same declaration list as the
	 * header, each declaration choosing its body form.
	 */
	protected void generateImplementation(FileGenerationTask t, CPPSourceFile file) throws IOException {
		t.documentation(file.getBodyDocumentation());
		generateDeclarations(t, file.getDeclarations());
	}

	/**
	 * Writes a declaration list for the task's file type. In a header, a declaration's type
	 * descriptor is written immediately before it and remembered in processed, so a later list
	 * entry that is that same descriptor is skipped. processed is local, so nested lists for type
	 * members and conditional alternates track their own. A null or empty list writes nothing.
	 */
	protected void generateDeclarations(FileGenerationTask t, EList<? extends CPPDeclaration> declarations) throws IOException {
		if (declarations == null || declarations.isEmpty())
			return;
		Set<CPPDeclaration> processed = new HashSet<>();
		// Advances 0 to 1 at the first included #include, then 1 to 2 at the first non-include
		// after it, and 2 to 3 once the separating blank line is written. Body declarations
		// [include a, include b, function f] give a blank line before f; a list that does not
		// start with an include never gets one.
		int includeSection = 0; // 0 - no #include present, 1 - #include section, 2 - end of #include section
		for(CPPDeclaration decl: declarations) {
			boolean generate = false;
			CPPDeclaration typeDescriptor = null;
			switch (t.fileType) {
			case Header:
				if (processed.contains(decl))
					generate = false;
				else
					generate = decl.isInHeader();
				// Looked up even when the declaration itself is skipped, but used only when
				// generate is true.
				typeDescriptor = getTypeDescriptor(decl);
				break;
			case Implementation:
				generate = decl.isInBody();
				if (generate) {
					boolean isInclude = includeSection <= 2 && decl instanceof CPPInclude;
					if (includeSection == 0 && isInclude)
						includeSection = 1;
					else if (includeSection == 1 && !isInclude)
						includeSection = 2;
				}
				break;
			default:
				// Artifact tasks never reach this method; their output comes from
				// CPPFileArtifactWriter.
				throw new IllegalStateException("Unexpected file type");
			}
			if (generate) {
				if (includeSection == 2) {
					t.newLine();
					includeSection = 3;
				}
				if (typeDescriptor != null) {
					generateDeclaration(t, typeDescriptor);
					processed.add(typeDescriptor);
				}
				generateDeclaration(t, decl);
			}
		}
	}

	/**
	 * Dispatches by model type. Constructors are excluded from the function branch because
	 * CPPConstructor is also a CPPFunction. An unknown kind writes its EMF class name on its own
	 * line, which leaves it visible in the output.
	 */
	protected void generateDeclaration(FileGenerationTask t, CPPDeclaration decl) throws IOException {
		checkCanceled();

		if (decl instanceof CPPConditionalDeclaration) {
			generateConditionalDecl(t, (CPPConditionalDeclaration) decl);
		} else if (decl instanceof CPPPragma) {
			generatePragmaDecl(t, (CPPPragma) decl);
		} else if (decl instanceof CPPInclude) {
			generateIncludeDecl(t, (CPPInclude) decl);
		} else if (decl instanceof CPPUserDeclaration) {
			generateUserDecl(t, (CPPUserDeclaration) decl);
		} else if (decl instanceof CPPCompositeType) {
			generateCompositeType(t, (CPPCompositeType) decl);
		} else if (decl instanceof CPPMacro) {
			generateMacroDecl(t, (CPPMacro) decl);
		} else if (decl instanceof CPPFunction && !(decl instanceof CPPConstructor)) {
			generateFunctionDecl(t, (CPPFunction) decl);
		} else if (decl instanceof CPPConstructor) {
			generateConstructorDecl(t, (CPPConstructor) decl);
		} else if (decl instanceof CPPVariable) {
			generateVariableDecl(t, (CPPVariable) decl);
		} else if (decl instanceof CPPTypedef) {
			generateTypedefDecl(t, (CPPTypedef) decl);
		} else if (decl instanceof CPPEnum) {
			generateEnumDecl(t, (CPPEnum) decl);
		} else if (decl instanceof CPPForwardDeclaration) {
			generateForwardDecl(t, (CPPForwardDeclaration) decl);
		} else {
			t.write(decl.eClass().getName());
			t.newLine();
		}
	}

	/**
	 * Writes a forward declaration for a composite or enum type, e.g. "class Foo;", with template
	 * parameters first for a composite. Any other type kind produces no output at all.
	 */
	protected void generateForwardDecl(FileGenerationTask t, CPPForwardDeclaration decl) throws IOException {

		CPPUserDefinedType type = decl.getType();
		String kind = null;

		if (type instanceof CPPCompositeType) {
			generateTemplateParameters(t, ((CPPCompositeType) type).getTemplateFormals());

			kind = ((CPPCompositeType) type).getKind().getName();
		} else if (type instanceof CPPEnum) {
			kind = "enum";
		} else {
			return;
		}

		t.write(kind);
		t.space();

		t.typedDecl(decl, type,null);

		t.endStmt();
	}

	/**
	 * Writes an enum. The visibility label is written only for an enum nested in a type. Commas
	 * lead each literal after the first, so literals A and B = 2 give "A", then ", B = 2" on the
	 * next line, and the block closes with "};". A literal's documentation and user-code regions
	 * go around its line.
	 */
	protected void generateEnumDecl(FileGenerationTask t, CPPEnum decl) throws IOException {
		if (isOwnedByType(decl)) {
			t.visiblity(decl.getVisibility());
		}
		t.documentation(decl.getHeaderDocumentation());
		t.sourceName(decl, RegionKind.DECLARATION);
		t.write("enum");
		// An anonymous enum is written as "enum" directly followed by the opening brace line.
		if (isNotEmpty(decl.getName())) {
			t.space();
			t.name(decl);
			t.space();
		}
		t.newLine();
		t.beginBlock();
		boolean isFirst = true;
		for(CPPEnumLiteral lit: decl.getLiterals()) {
			t.documentation(lit.getHeaderDocumentation());
			t.userCodeIfNotEmpty(lit, lit.getHeaderPreface(), RegionKind.HEADER_PREFACE);
			if (isFirst)
				isFirst = false;
			else
				t.write(CMA_BL);
			t.name(lit);
			if (isNotEmpty(lit.getValue())) {
				t.write(" = ");
				t.write(lit.getValue());
			}
			t.newLine();
			t.userCodeIfNotEmpty(lit, lit.getHeaderEnding(), RegionKind.HEADER_ENDING);
		}
		t.endBlockNoNewLine(true);
	}


	/**
	 * Routes by file type; artifact tasks fall through and write nothing.
	 */
	protected void generateVariableDecl(FileGenerationTask t, CPPVariable decl) throws IOException {
		if (t.isHeader())
			generateVariableDeclHeader(t, decl);
		else if (t.isImplementation())
			generateVariableDeclImpl(t, decl);
	}

	/**
	 * Header form of a variable. Namespace-scope variables always get "extern" so the header only
	 * declares them, and members get it only when flagged. A bit-field width is trimmed and
	 * written as " : 3". The initializer appears here only when the definition lives in the
	 * header: construct-instance values are written as "( a, b )", and anything else as " =
	 * value", with a brace initializer starting on a new, indented line.
	 */
	protected void generateVariableDeclHeader(FileGenerationTask t, CPPVariable decl) throws IOException {
		if (isOwnedByType(decl)) {
			t.visiblity(decl.getVisibility());
		}
		t.documentation(decl.getHeaderDocumentation());
		t.sourceName(decl, RegionKind.HEADER_PREFACE);

		t.userCodeIfNotEmpty(decl, decl.getHeaderPreface(), RegionKind.HEADER_PREFACE);

		t.writeIf(isNotOwnedByType(decl) || decl.isExtern(), EXTERN_BL);
		t.writeIf(decl.isStatic(), STATIC_BL);
		t.writeIf(decl.isMutable(), MUTABLE_BL);
		t.writeIf(CppModifierExtention.isConstExpr(decl), CONSTEXPR_BL);
		t.typedDecl(decl, decl.getType(), decl.getName());

		// A width consisting only of whitespace trims to an empty string and is dropped.
		String bitfiedlSize = trim(decl.getBitFieldSize());
		if (!isEmpty(bitfiedlSize)) {
			t.write(" : ");
			t.write(bitfiedlSize);
		}

		CPPExpression init = decl.isDefinitionInHeader() ? decl.getInitialValue() : null;
		if (init != null) {
			if (decl.isConstructInstance()) {
				if (init instanceof CPPCompositeExpression) {
					t.lbr();
					t.space();
					generateExpressionList(t, ((CPPCompositeExpression) init).getExpressions());
					t.space();
					t.rbr();
				} else {
					t.lbr();
					t.space();
					generateExpression(t, init);
					t.space();
					t.rbr();
				}
			} else {
				t.write(" =");
				if (init instanceof CPPCompositeExpression)
					{ t.newLine(); t.indent(); }
				else
					t.space();
				generateExpression(t, init);
			}
		}
		t.endStmt();
		t.sourceName(decl, RegionKind.HEADER_ENDING);
		t.userCodeIfNotEmpty(decl, decl.getHeaderEnding(), RegionKind.HEADER_ENDING);
	}

	/**
	 * Implementation form of a variable. Non-static members are skipped because they have no
	 * out-of-class definition. "static" is kept only for free variables, and the name is fully
	 * qualified, e.g. "int A::count = 0;". For a member of a template class, "export " and one
	 * template header per enclosing level precede the type.
	 */
	protected void generateVariableDeclImpl(FileGenerationTask t, CPPVariable decl) throws IOException {
		if (isOwnedByType(decl) && !decl.isStatic())
			return;
		t.documentation(decl.getBodyDocumentation());
		t.userCodeIfNotEmpty(decl, decl.getBodyPreface(), RegionKind.IMPLEMENTATION_PREFACE);
		t.writeIf(decl.isExtern(), EXTERN_BL);
		t.writeIf(decl.isStatic() && isNotOwnedByType(decl), STATIC_BL);
		t.writeIf(CppModifierExtention.isConstExpr(decl), CONSTEXPR_BL);
		CPPCompositeType ownerType = CppModelUtil.getOwnerType(decl);
		if (ownerType != null) {
			List<List<CPPTemplateParameter>> formals = allTemplateFormals(ownerType);
			t.writeIfNotEmpty(formals, EXPORT_BL);
			for (List<CPPTemplateParameter> it : formals) {
				generateTemplateParameters(t, it);
			}
		}
		t.typedDecl(decl, decl.getType(), decl.getFullyQualifiedName());

		CPPExpression init = decl.getInitialValue();
		// An initializer already written in the header is not repeated, since a second definition
		// of the value would conflict with it.
		if (init != null && !decl.isDefinitionInHeader()) {
			// The owner scope is entered only around the initializer, so names inside it are
			// written relative to the class.
			t.enterScope(ownerType);

			if (decl.isConstructInstance()) {
				if (!(init instanceof CPPCompositeExpression)) {
					t.write("( ");
					generateExpression(t, init);
					t.write(" )");
				} else {
					boolean first = true;
					for (CPPExpression actual : ((CPPCompositeExpression) init).getExpressions()) {
						if (first) {
							first = false;
							t.write("( ");
						} else {
							t.write(CMA_BL);
						}
						generateExpression(t, actual);
					}
					// No element leaves first true and gives "()"; elements [1, 2] give "( 1, 2
					// )".
					t.writeIf(first, "()", " )");
				}
			} else {
				t.write(" =");
				if (init instanceof CPPCompositeExpression)
					t.newLine();
				else
					t.space();
				generateExpression(t, init);
			}

			t.leaveScope();
		}
		t.endStmt();
		t.userCodeIfNotEmpty(decl, decl.getBodyEnding(), RegionKind.IMPLEMENTATION_ENDING);
		// Inside a conditional alternate only a pending line is ended, so no blank line appears
		// before the next #elif or #endif.
		if (decl.eContainer() instanceof CPPConditionalDeclarationAlternate)
			t.newLineIfNeeded();
		else
			t.newLine();
	}

	/**
	 * Unlike the variable router this checks both kinds separately; a task has exactly one file
	 * type, so at most one branch runs.
	 */
	protected void generateFunctionDecl(FileGenerationTask t, CPPFunction decl) throws IOException {
		if (t.isHeader())
			generateFunctionDeclHeader(t, decl);
		if (t.isImplementation())
			generateFunctionDeclImpl(t, decl);
	}

	/**
	 * Header declaration of a function. Free functions get "extern \"C\" " or "extern " when not
	 * inlined, or "inline". Members get inline, constexpr, friend, static, explicit and virtual as
	 * flagged. Parameter defaults are written only here. After the signature come override,
	 * exceptions, "= default"/"= delete" or " = 0", and then the inline kind picks the body:
	 * INSIDE_CLASS writes it in place, NOT_INLINED writes it only when constexpr, and
	 * OUTSIDE_CLASS defers it to t.inlines and ends with ";".
	 */
	protected void generateFunctionDeclHeader(FileGenerationTask t, CPPFunction decl) throws IOException {
		// A static function is never treated as pure virtual, so neither "virtual" nor " = 0" is
		// written for it.
		boolean isPureVirtual = decl.isPureVirtual() && !decl.isStatic();
		if (isOwnedByType(decl)) {
			t.visiblity(decl.getVisibility());
		}
		t.documentation(decl.getHeaderDocumentation());
		t.sourceName(decl, RegionKind.HEADER_PREFACE);
		t.userCodeIfNotEmpty(decl, decl.getHeaderPreface(), RegionKind.HEADER_PREFACE);

		generateTemplateParameters(t, decl.getTemplateFormals());
		if (isNotOwnedByType(decl)) {
			if (decl.getInlineKind() == CPPInlineKind.NOT_INLINED)
				t.writeIf(decl.isClinkage(), "extern \"C\" ", EXTERN_BL);
			else
				t.write(INLINE_BL);

		} else {
			t.writeIf(decl.getInlineKind() != CPPInlineKind.NOT_INLINED, INLINE_BL);
			t.writeIf(CppModifierExtention.isConstExpr(decl), CONSTEXPR_BL);
			t.writeIf(decl.isFriend(), FRIEND_BL);
			t.writeIf(decl.isStatic(), STATIC_BL);
			t.writeIf(decl.isExplicit(), EXPLICIT_BL);
			// Pure virtual implies "virtual" even when the virtual flag itself is unset; e.g.
			// "virtual void f( void ) = 0;".
			t.writeIf(!decl.isStatic() && (isPureVirtual || decl.isVirtual()), VIRTUAL_BL);
		}
		if (!isEmpty(decl.getPrefix())) {
			t.write(decl.getPrefix());
			t.space();
		}

		if (decl.getReturnType() != null) {
			t.typedDecl(decl, decl.getReturnType(), null);
			t.space();
		}
		t.name(decl);
		t.lbr();
		t.space();
		t.writeIfEmpty(decl.getParameters(), VOID);
		ListRule<CPPFunctionParameter> rule = new ListRule<CPPFunctionParameter>() {
			@Override
			public void apply(CPPFunctionParameter param) throws IOException {
				t.documentation(param);
				t.typedDecl(param, param.getType(), param.getName());
				if (isNotEmpty(param.getDefaultValue()))
					{ t.write(" = "); t.write(param.getDefaultValue()); }
			}
		};
		t.apply(decl.getParameters(), rule, CMA_BL);
		t.space();
		t.rbr();

		t.writeIf(decl.isConst(), CONST_BL);
		t.writeIf(decl.isVolatile(), VOLATILE_BL);
		t.writeIf(CppModifierExtention.isOverriden(decl), OVERRIDE_BL);
		generateExceptions(t, decl);

		boolean shouldSkipBody = generateSpecialKeyWords(t, decl);
		if (isPureVirtual)
			t.write(" = 0");

		if(!shouldSkipBody) {
			switch(decl.getInlineKind()) {
			case INSIDE_CLASS:
				if (decl.getBody() != null) {
					t.newLine();
					generateStatement(t, decl.getBody());
				} else {
					t.endStmt();
				}
				break;
			case NOT_INLINED:
				// A constexpr body has to be visible where the function is declared, so it is
				// written here, and generateFunctionDeclImpl skips it.
				if (CppModifierExtention.isConstExpr(decl) && decl.getBody() != null) {
					t.newLine();
					generateStatement(t, decl.getBody());
				} else {
					t.endStmt();
				}
				break;
			case OUTSIDE_CLASS:
				// Generate definitions
				if (decl.getBody() != null) {
					t.inlines.add(decl);
				}
				t.endStmt();
				break;
		}
		}

		t.sourceName(decl, RegionKind.HEADER_ENDING);
		t.userCodeIfNotEmpty(decl, decl.getHeaderEnding(), RegionKind.HEADER_ENDING);
	}

	/**
	 * Body-file definition of a function. Anything written in the header (any inline kind,
	 * constexpr, = default, = delete) is skipped, so each body appears exactly once. The function
	 * is pushed as the current function context around its body, so writeElementTag can tag the
	 * body's top-level block. Local macros are defined before and undefined after.
	 */
	protected void generateFunctionDeclImpl(FileGenerationTask t, CPPFunction decl) throws IOException {
		if (decl.getInlineKind() != CPPInlineKind.NOT_INLINED || CppModifierExtention.isConstExpr(decl))
			return; // If function body has been generated in header, skip its definition
		if (CppModifierExtention.Modifiers.Default.isSet(decl) || CppModifierExtention.Modifiers.Deleted.isSet(decl))
			return;

		t.documentation(decl.getBodyDocumentation());
		t.userCodeIfNotEmpty(decl, decl.getBodyPreface(), RegionKind.IMPLEMENTATION_PREFACE);

		generateMacroDecl(t, decl.getLocalMacros());

		List<List<CPPTemplateParameter>> formals = allTemplateFormals(decl);
		if (!formals.isEmpty()) {
			// Template definitions in the body file are prefixed with "export " before their
			// template headers.
			t.write(EXPORT_BL);
			generateAllTemplateParameters(t, formals);
		}
		if (decl.getPrefix() != null) {
			t.write(decl.getPrefix());
			t.space();
		}
		t.writeIf(decl.isStatic() && !decl.isFriend() && isNotOwnedByType(decl), STATIC_BL);
		CPPDataType returnType = decl.getReturnType();
		if (returnType != null) {
			t.typedDecl(decl, returnType, null);
			t.space();
		}
		if (decl.isFriend()) {
			t.name(decl);
		} else {
			t.qualifiedName(decl);
			t.enterScope(CppModelUtil.getOwnerTypeOrNamespace(decl));
		}
		t.lbr();
		t.space();
		t.writeIfEmpty(decl.getParameters(), VOID);
		boolean first = true;
		for(CPPFunctionParameter param: decl.getParameters()) {
			if (!first)
				t.write(CMA_BL);
			else
				first = false;
			t.typedDecl(param, param.getType(), param.getName());
		}
		t.space();
		t.rbr();
		t.writeIf(decl.isConst(), CONST_BL);
		t.writeIf(decl.isVolatile(), VOLATILE_BL);
		generateExceptions(t, decl);
		t.writeIf(decl.getBody() == null, ";");
		t.newLine();
		t.enterFunctionBody(decl);
		generateStatement(t, decl.getBody());
		t.exitFunctionBody();
		for(CPPMacro macro: decl.getLocalMacros()) {
			t.write("#undef ");
			t.write(macro.getName());
			t.newLine();
		}

		if (!decl.isFriend())
			t.leaveScope();

		t.userCodeIfNotEmpty(decl, decl.getBodyEnding(), RegionKind.IMPLEMENTATION_ENDING);
		t.newLine();
	}


	/**
	 * Constructors route exactly like functions, with their own header and body forms.
	 */
	protected void generateConstructorDecl(FileGenerationTask t, CPPConstructor decl) throws IOException {
		if (t.isHeader())
			generateConstructorDeclHeader(t, decl);
		if (t.isImplementation())
			generateConstructorDeclImpl(t, decl);
	}


	/**
	 * Header declaration of a constructor. Visibility is always written because a constructor is
	 * always a member. Only inline, constexpr and explicit apply, and parameter defaults appear
	 * here. An OUTSIDE_CLASS constructor with a body ends with ";" and is deferred to the inline
	 * section.
	 */
	protected void generateConstructorDeclHeader(FileGenerationTask t, CPPConstructor decl) throws IOException {
		t.visiblity(decl.getVisibility());
		t.documentation(decl.getHeaderDocumentation());
		t.sourceName(decl, RegionKind.HEADER_PREFACE);
		t.userCodeIfNotEmpty(decl, decl.getHeaderPreface(), RegionKind.HEADER_PREFACE);

		generateTemplateParameters(t, decl.getTemplateFormals());
		t.writeIf(decl.getInlineKind() != CPPInlineKind.NOT_INLINED, INLINE_BL);
		t.writeIf(CppModifierExtention.isConstExpr(decl), CONSTEXPR_BL);
		t.writeIf(decl.isExplicit(), EXPLICIT_BL);
		if (decl.getPrefix() != null) {
			t.write(decl.getPrefix());
			t.space();
		}
		t.name(decl);
		t.lbr();
		t.space();
		t.writeIfEmpty(decl.getParameters(), VOID);
		ListRule<CPPFunctionParameter> rule = new ListRule<CPPFunctionParameter>() {
			@Override
			public void apply(CPPFunctionParameter param) throws IOException {
				t.documentation(param);
				t.typedDecl(param, param.getType(), param.getName());
				if (isNotEmpty(param.getDefaultValue()))
					{ t.write(" = "); t.write(param.getDefaultValue()); }
			}
		};
		t.apply(decl.getParameters(), rule, CMA_BL);
		t.space();
		t.rbr();

		generateExceptions(t, decl);

		boolean shouldSkipBody = generateSpecialKeyWords(t, decl);

		if(!shouldSkipBody) {
			switch(decl.getInlineKind()) {
			// The initializer list and body follow the signature directly; generateConstructorBody
			// starts its own new line.
			case INSIDE_CLASS:
				if (decl.getBody() != null) {
					generateConstructorBody(t, decl);
				} else {
					t.endStmt();
				}
				break;
			case NOT_INLINED:
				if (CppModifierExtention.isConstExpr(decl) && decl.getBody() != null) {
					t.newLine();
					generateConstructorBody(t, decl);
				}
				else {
					t.endStmt();
				}
				break;
			case OUTSIDE_CLASS:
				t.endStmt();
				if (decl.getBody() != null)
					t.addInline(decl);
				break;
			}
		}

		t.sourceName(decl, RegionKind.HEADER_ENDING);
		t.userCodeIfNotEmpty(decl, decl.getHeaderEnding(), RegionKind.HEADER_ENDING);
	}

	/**
	 * Writes " = default;" or " = delete;" and returns true so the caller emits no body. Default
	 * is checked first, so a node carrying both modifiers gets only "= default".
	 */
	private boolean generateSpecialKeyWords(FileGenerationTask t, CPPNode decl) throws IOException {

		if (CppModifierExtention.Modifiers.Default.isSet(decl)) {

			t.space();
			t.write("= default");
			t.endStmt();

			return true;
		}

		if (CppModifierExtention.Modifiers.Deleted.isSet(decl)) {

			t.space();

			t.write("= delete");

			t.endStmt();

			return true;
		}

		return false;
	}

	/**
	 * Body-file definition of a constructor. It is skipped when there is no body, unlike
	 * functions, which then end with ";". It is also skipped when inlined, constexpr, defaulted or
	 * deleted, since the header already holds the constructor. The owner scope is entered after
	 * the opening parenthesis and left after the body.
	 */
	protected void generateConstructorDeclImpl(FileGenerationTask t, CPPConstructor decl) throws IOException {
		if (decl.getBody() == null || decl.getInlineKind() != CPPInlineKind.NOT_INLINED || CppModifierExtention.isConstExpr(decl))
			return;

		if (CppModifierExtention.Modifiers.Default.isSet(decl) || CppModifierExtention.Modifiers.Deleted.isSet(decl))
			return;

		t.documentation(decl.getBodyDocumentation());
		t.sourceName(decl, RegionKind.IMPLEMENTATION_PREFACE);
		t.userCodeIfNotEmpty(decl, decl.getBodyPreface(), RegionKind.IMPLEMENTATION_PREFACE);

		generateMacroDecl(t, decl.getLocalMacros());

		List<List<CPPTemplateParameter>> formals = allTemplateFormals(decl);
		if (!formals.isEmpty()) {
			t.write(EXPORT_BL);
			generateAllTemplateParameters(t, formals);
		}
		if (decl.getPrefix() != null) {
			t.write(decl.getPrefix());
			t.space();
		}
		t.qualifiedName(decl);

		t.lbr();
		t.space();
		t.enterScope(CppModelUtil.getOwnerTypeOrNamespace(decl));
		t.writeIfEmpty(decl.getParameters(), VOID);

		ListRule<CPPFunctionParameter> rule = new ListRule<CPPFunctionParameter>() {
			@Override
			public void apply(CPPFunctionParameter param) throws IOException {
				t.typedDecl(param, param.getType(), param.getName());
			}
		};
		t.apply(decl.getParameters(), rule, CMA_BL);
		t.space();
		t.rbr();

		generateExceptions(t, decl);
		generateConstructorBody(t, decl);

		t.leaveScope();
		t.sourceName(decl, RegionKind.IMPLEMENTATION_ENDING);
		t.userCodeIfNotEmpty(decl, decl.getBodyEnding(), RegionKind.IMPLEMENTATION_ENDING);
		t.newLine();
	}

	/**
	 * Writes the member-initializer list, then the body. Indentation is raised for the initializer
	 * lines and lowered before the body. A raw initializer text is written as user code; if it
	 * starts with '@', a ":" line is written first and the '@' is dropped. Otherwise structured
	 * base initializers come first and part initializers follow; with only part m(2) the output is
	 * ": m( 2 )", and with base B(1) as well the part line becomes ", m( 2 )".
	 */
	protected void generateConstructorBody(FileGenerationTask t, CPPConstructor decl) throws IOException {
		t.out.incIndent();
		CPPUserCode userCode = decl.getRawInitializer();
		if (userCode != null) {
			ConstrInitInfo info = getConstructorInitializer(userCode);
			if (info.needColon) {
				t.newLine();
				t.write(":");
			}
			t.newLine();
			generateUserCode(t, userCode, info.text);
		} else {
			t.newLine();
			t.writeIfNotEmpty(decl.getBaseInitializers(), ": ");

			ListRule<CPPBaseInitializer> rule1 = new ListRule<CPPBaseInitializer>() {
			    @Override
			    public void apply(CPPBaseInitializer init) throws IOException {
			    	t.typedDecl(decl, init.getBase(), null); t.lbr(); t.space();
			    	boolean first = true;
			    	for(CPPExpression expr: init.getActuals()) {
			    		if (!first) {
			    			// Arguments of a base initializer are separated by " ," plus a line
			    			// break, while part arguments below use " ," on one line.
			    			t.write(" ,");
			    			t.newLine();
			    		} else {
			    			first = false;
			    		}
			    		generateExpression(t, expr);
			    	}
			    	t.space(); t.rbr();
			    	t.newLine();
			    }
			};
			// The returned flag says whether any base was written, which decides below whether
			// parts start with ": " or ", ".
			boolean applied = t.apply(decl.getBaseInitializers(), rule1, ", ");

			t.indentIfNotEmpty(decl.getPartInitializers());
			t.writeIf(!applied && !isEmpty(decl.getPartInitializers()), ": ");
			t.writeIf(applied && !isEmpty(decl.getPartInitializers()), ", ");

			ListRule<CPPPartInitializer> rule2 = new ListRule<CPPPartInitializer>() {
			    @Override
			    public void apply(CPPPartInitializer init) throws IOException {
			    	t.userCode(init.getPartName()); t.lbr(); t.space();
			    	boolean first = true;
			    	for(CPPExpression expr: init.getActuals()) {
			    		if (!first) {
			    			t.write(" ,");
			    		} else {
			    			first = false;
			    		}
			    		generateExpression(t, expr);
			    	}
			    	t.space(); t.rbr();
			    	t.newLine();
			    }
			};
			applied = t.apply(decl.getPartInitializers(), rule2, ", ");
		}

		t.out.decIndent();
		generateStatement(t, decl.getBody());

	}

	/**
	 * Dispatches a statement by type; null writes nothing. The compound case matches the exact EMF
	 * class, because handler blocks, switches and try statements are also passed to
	 * generateCPPCompositeStatement and must reach their own branches first. Unknown statement
	 * kinds produce no output.
	 */
	protected void generateStatement(FileGenerationTask t, CPPStatement decl) throws IOException {
		if (decl == null)
			return;

		checkCanceled();

		if (decl instanceof CPPBreak) {
			generateCPPBreakStatement(t, (CPPBreak)decl);
		} else if (decl instanceof CPPCaseLabel) {
			generateCPPCaseLabelStatement(t, (CPPCaseLabel)decl);
		} else if (decl.eClass().equals(CPPPackage.Literals.CPP_COMPOSITE_STATEMENT)) {
			generateCPPCompositeStatement(t, (CPPCompositeStatement)decl);
		} else if (decl instanceof CPPContinue) {
			generateCPPContinueStatement(t, (CPPContinue)decl);
		} else if (decl instanceof CPPDefaultLabel) {
			generateCPPDefaultLabelStatement(t, (CPPDefaultLabel)decl);
		} else if (decl instanceof CPPDoLoop) {
			generateCPPDoLoopStatement(t, (CPPDoLoop)decl);
		} else if (decl instanceof CPPExpressionStatement) {
			generateCPPExpressionStatement(t, (CPPExpressionStatement)decl);
		} else if (decl instanceof CPPForLoop) {
			generateCPPForLoopStatement(t, (CPPForLoop)decl);
		} else if (decl instanceof CPPGotoStatement) {
			generateCPPGotoStatementStatement(t, (CPPGotoStatement)decl);
		} else if (decl instanceof CPPHandlerBlock) {
			generateCPPHandlerBlockStatement(t, (CPPHandlerBlock)decl);
		} else if (decl instanceof CPPIfStatement) {
			generateCPPIfStatementStatement(t, (CPPIfStatement)decl);
		} else if (decl instanceof CPPLabeledStatement) {
			generateCPPLabeledStatementStatement(t, (CPPLabeledStatement)decl);
		} else if (decl instanceof CPPReturn) {
			generateCPPReturnStatement(t, (CPPReturn)decl);
		} else if (decl instanceof CPPSwitchStatement) {
			generateCPPSwitchStatementStatement(t, (CPPSwitchStatement)decl);
		} else if (decl instanceof CPPThrowStatement) {
			generateCPPThrowStatementStatement(t, (CPPThrowStatement)decl);
		} else if (decl instanceof CPPTryStatement) {
			generateCPPTryStatementStatement(t, (CPPTryStatement)decl);
		} else if (decl instanceof CPPUserCode) {
			generateCPPUserCodeStatement(t, (CPPUserCode)decl);
		} else if (decl instanceof CPPVariable) {
			generateCPPVariableStatement(t, (CPPVariable)decl);
		} else if (decl instanceof CPPWhileLoop) {
			generateCPPWhileLoopStatement(t, (CPPWhileLoop)decl);
		}
	}

	protected void generateCPPBreakStatement(FileGenerationTask t, CPPBreak decl) throws IOException {
		t.write("break;");
		t.newLine();
	}

	/**
	 * Raises indentation for the statements under the label; the enclosing compound statement
	 * resets it to the body level at the next label, so consecutive labels do not nest deeper.
	 */
	protected void generateCPPCaseLabelStatement(FileGenerationTask t, CPPCaseLabel decl) throws IOException {
		t.write("case ");
		generateExpression(t, decl.getExpression());
		t.write(":");
		t.out.incIndent();
		t.newLine();
	}

	/**
	 * True for the statement kinds that must start at the block's own body indentation level.
	 */
	protected boolean resetIndent(CPPStatement decl) {
		if (decl instanceof CPPCaseLabel || decl instanceof CPPDefaultLabel)
			return true;
		return false;
	}

	/**
	 * Writes a braced statement list. With indent, the braces enclose an indented body. Without it
	 * (switch), the braces and labels stay at the current level and the saved level is restored
	 * before "}", undoing the last label's increase. E.g. "{", "case 1:", a deeper statement,
	 * "case 2:" back at body level, then "}".
	 */
	protected void generateCPPCompositeStatement(FileGenerationTask t, CPPCompositeStatement decl, boolean indent) throws IOException {
		int indentLevel = t.out.getIndentLevel();
		if (indent)
			t.beginBlock();
		else {
			t.write("{");
			t.newLine();
		}
		// Emits the owning function's element-name line when this block belongs to the function
		// currently being defined.
		t.writeElementTag(decl);
		int bodyIndent = t.out.getIndentLevel();
		for (CPPStatement it : decl.getBody()) {
			if (resetIndent(it))
				t.out.setIndentLevel(bodyIndent);
			generateStatement(t, it);
		}
		if (indent)
			t.endBlockNoNewLine(false);
		else {
			t.out.setIndentLevel(indentLevel);
			t.write("}");
			t.newLine();
		}
	}
	protected void generateCPPCompositeStatement(FileGenerationTask t, CPPCompositeStatement decl) throws IOException {
		generateCPPCompositeStatement(t, decl, true);
	}

	protected void generateCPPContinueStatement(FileGenerationTask t, CPPContinue decl) throws IOException {
		t.write("continue;");
	}

	protected void generateCPPDefaultLabelStatement(FileGenerationTask t, CPPDefaultLabel decl) throws IOException {
		t.write("default:");
		t.newLine();
		t.out.incIndent();
	}

	protected void generateCPPDoLoopStatement(FileGenerationTask t, CPPDoLoop decl) throws IOException {
		t.write("do");
		t.newLine();
		generateStatement(t, decl.getBody());
		t.indent();
		t.write("while (");
		generateExpression(t, decl.getCondition());
		t.write(" );");
	}

	protected void generateCPPExpressionStatement(FileGenerationTask t, CPPExpressionStatement decl) throws IOException {
		generateExpression(t, decl.getExpression());
		t.write(";");
		t.newLine();
	}

	/**
	 * Null parts write nothing, so an empty loop header becomes "for ( ; ; )". The body is
	 * indented one extra level.
	 */
	protected void generateCPPForLoopStatement(FileGenerationTask t, CPPForLoop decl) throws IOException {
		t.write("for (");
		generateExpression(t, decl.getInitializer());
		t.write(" ;");
		generateExpression(t, decl.getCondition());
		t.write(" ;");
		generateExpression(t, decl.getIncrement());
		t.write(" )");
		t.newLine();
		t.out.incIndent();
		generateStatement(t, decl.getBody());
		t.out.decIndent();
	}

	protected void generateCPPGotoStatementStatement(FileGenerationTask t, CPPGotoStatement decl) throws IOException {
		t.write("goto ");
		t.write(decl.getLabel());
		t.write(";");
	}

	/**
	 * A null exception type gives "catch (...)". The indentation level is saved and restored
	 * because labels inside the block can leave it raised.
	 */
	protected void generateCPPHandlerBlockStatement(FileGenerationTask t, CPPHandlerBlock decl) throws IOException {
		t.write("catch (");
		if (decl.getExceptionType() == null)
			t.write("...");
		else
			t.typedDecl(decl, decl.getExceptionType(), decl.getExceptionName());
		t.write(")");
		t.newLine();
		int indentLevel = t.out.getIndentLevel();
		generateCPPCompositeStatement(t, decl);
		t.out.setIndentLevel(indentLevel);
	}

	/**
	 * Writes an if/else-if chain, e.g. "if( a )", "else if( b )", "else". A user-expression
	 * condition is written as a marked user-code region on its own lines. Bodies that are not
	 * compound statements are indented one level for that body only.
	 */
	protected void generateCPPIfStatementStatement(FileGenerationTask t, CPPIfStatement decl) throws IOException {
		boolean first = true;
		for(CPPConditional conditional: decl.getConditionals()) {
			if (!first)
				t.write("else ");
			first = false;
			t.write("if(");
			CPPExpression expr = conditional.getCondition();
			if (expr instanceof CPPUserExpression) {
				t.newLine();
				t.userCode(expr, ((CPPUserExpression)expr).getText(), null);
			} else {
				t.space();
				generateExpression(t, conditional.getCondition());
				t.space();
			}
			t.rbr();
			t.newLine();
			boolean indent = false;
			if (!(conditional.getBody() instanceof CPPCompositeStatement)) {
				t.out.incIndent();
				indent = true;
			}
			generateStatement(t, conditional.getBody());
			if (indent)
				t.out.decIndent();
		}
		if (decl.getElse() != null) {
			t.write("else");
			t.newLine();
			boolean indent = false;
			if (!(decl.getElse() instanceof CPPCompositeStatement)) {
				t.out.incIndent();
				indent = true;
			}
			generateStatement(t, decl.getElse());
			if (indent)
				t.out.decIndent();
		}
	}

	/**
	 * A label with no statement becomes "label:;", an empty statement after the label.
	 */
	protected void generateCPPLabeledStatementStatement(FileGenerationTask t, CPPLabeledStatement decl) throws IOException {
		t.write(decl.getLabel());
		t.write(":");
		if (decl.getStatement() == null) {
			t.write(";");
			t.newLine();
		}
		else
			generateStatement(t, decl.getStatement());
	}

	protected void generateCPPReturnStatement(FileGenerationTask t, CPPReturn decl) throws IOException {
		t.write("return ");
		generateExpression(t, decl.getValue());
		t.write(";");
		t.newLine();
	}

	/**
	 * The body is a compound statement written without extra indentation, so case labels line up
	 * with the braces.
	 */
	protected void generateCPPSwitchStatementStatement(FileGenerationTask t, CPPSwitchStatement decl) throws IOException {
		t.write("switch( ");
		generateExpression(t, decl.getExpression());
		t.write(" )");
		t.newLine();
		generateCPPCompositeStatement(t, decl, false);
	}

	protected void generateCPPThrowStatementStatement(FileGenerationTask t, CPPThrowStatement decl) throws IOException {
		t.write("throw ");
		if (decl.getExpression() != null)
			generateExpression(t, decl.getExpression());
		t.write(";");
	}

	protected void generateCPPTryStatementStatement(FileGenerationTask t, CPPTryStatement decl) throws IOException {
		t.write("try");
		t.newLine();
		generateCPPCompositeStatement(t, decl);
		for(CPPHandlerBlock handler: decl.getHandlers()) {
			generateCPPHandlerBlockStatement(t, handler);
		}
	}

	protected void generateCPPUserCodeStatement(FileGenerationTask t, CPPUserCode decl) throws IOException {
		t.userCode(decl, decl.getText(), null);
	}

	/**
	 * Local variable inside a function body. A construct-instance initializer with an empty
	 * composite list writes no parentheses, leaving the declaration as just "T x;".
	 */
	protected void generateCPPVariableStatement(FileGenerationTask t, CPPVariable decl) throws IOException {
		t.documentation(decl.getBodyDocumentation());
		t.userCodeIfNotEmpty(decl, decl.getBodyPreface(), RegionKind.IMPLEMENTATION_PREFACE);
		t.typedDecl(decl, decl.getType(), decl.getName());
		CPPExpression init = decl.getInitialValue();
		if (init != null) {
			if (decl.isConstructInstance()) {
				if (!(init instanceof CPPCompositeExpression)) {
					t.lbr(); t.space();
					generateExpression(t, init);
					t.space(); t.rbr();
				}
				else {
					boolean first = true;
					for(CPPExpression expr: ((CPPCompositeExpression)init).getExpressions()) {
						if (first)
							{ t.lbr(); t.space(); first = false; }
						else t.write(", ");
						generateExpression(t, expr);
					}
					if (!first)
						{ t.space(); t.rbr(); }
				}
			} else {
				t.write(" =");
				if (init instanceof CPPCompositeExpression)
					t.newLine();
				generateExpression(t, init);
			}
		}
		t.endStmt();
		t.userCodeIfNotEmpty(decl, decl.getBodyEnding(), RegionKind.IMPLEMENTATION_ENDING);
	}

	protected void generateCPPWhileLoopStatement(FileGenerationTask t, CPPWhileLoop decl) throws IOException {
		t.write("while( ");
		generateExpression(t, decl.getCondition());
		t.write(" )");
		generateStatement(t, decl.getBody());
	}

	/**
	 * Comma-separated expressions with ", " between them and none after the last.
	 */
	protected void generateExpressionList(FileGenerationTask t, List<? extends CPPExpression> expressions) throws IOException {
		ListRule<CPPExpression> rule = new ListRule<CPPExpression>() {
		    @Override
		    public void apply(CPPExpression expr) throws IOException {
		    	generateExpression(t, expr);
		    }
		};
		t.apply(expressions, rule, ", ");
	}

	/**
	 * Dispatches an expression by type; null writes nothing. The pending leader (indent or ", ")
	 * is consumed by the first piece written, e.g. before "(" of a parenthesized expression. An
	 * unknown type throws, and call() turns that into an error status for this file only.
	 */
	protected void generateExpression(FileGenerationTask t, CPPExpression expr) throws IOException {
		if (expr == null)
			return;

		checkCanceled();

		if (expr instanceof CPPBinary) {
			generateBinaryExpr(t, (CPPBinary)expr);
		} else if (expr instanceof CPPCastExpression) {
			generateCastExpr(t, (CPPCastExpression)expr);
		} else if (expr instanceof CPPCompositeExpression) {
			generateCompositeExpr(t, (CPPCompositeExpression)expr);
		} else if (expr instanceof CPPConditionalExpression) {
			generateConditionalExpr(t, (CPPConditionalExpression)expr);
		} else if (expr instanceof CPPFunctionCall) {
			generateFunctionCallExpr(t, (CPPFunctionCall)expr);
		} else if (expr instanceof CPPParenthesized) {
			CPPParenthesized pexpr = (CPPParenthesized) expr;
			t.exprLeader(); t.lbr();
			generateExpression(t, pexpr.getExpression());
			t.rbr();
		} else if (expr instanceof CPPRawExpression) {
			generateRawExpr(t, (CPPRawExpression)expr);
		} else if (expr instanceof CPPStringLiteral) {
			generateStringLiteral(t, (CPPStringLiteral)expr);
		} else if (expr instanceof CPPTernary) {
			generateTernaryExpr(t, (CPPTernary)expr);
		} else if (expr instanceof CPPUserExpression) {
			generateUserExpression(t, (CPPUserExpression)expr);
		} else if (expr instanceof CPPUnary) {
			generateUnaryExpression(t, (CPPUnary)expr);
		} else {
			throw new UnsupportedOperationException("Cannot translate " + expr);
		}
	}


	/**
	 * Postfix gives "i++"; prefix gives "-x", or "- x" when the node asks for a space.
	 */
	protected void generateUnaryExpression(FileGenerationTask t, CPPUnary expr) throws IOException {
		t.exprLeader();

		if (expr.isPostfix()) {
			generateExpression(t, expr.getExpression());

			if (expr.isSpaceBetween())
				t.space();

			t.write(expr.getOperator());
		} else {

			t.write(expr.getOperator());

			if (expr.isSpaceBetween())
				t.space();

			generateExpression(t, expr.getExpression());
		}
	}

	protected void generateUserExpression(FileGenerationTask t, CPPUserExpression expr) throws IOException {
		t.userCodeIfNotEmpty(expr, expr.getText(), null);
	}

	/**
	 * The extra space before " ? " yields two spaces, e.g. "a  ? b : c".
	 */
	protected void generateTernaryExpr(FileGenerationTask t, CPPTernary expr) throws IOException {
		t.exprLeader();
		generateExpression(t, expr.getCondition());
		t.space();
		t.write(" ? ");
		generateExpression(t, expr.getTrue());
		t.write(" : ");
		generateExpression(t, expr.getFalse());
	}

	/**
	 * The stored text goes through CppModelUtil.escaped before being wrapped in double quotes.
	 */
	protected void generateStringLiteral(FileGenerationTask t, CPPStringLiteral expr) throws IOException {
		t.exprLeader();
		t.write("\"");
		t.write(CppModelUtil.escaped(expr.getString()));
		t.write("\"");
	}

	/**
	 * Raw text goes through the line-splitting user-code writer without region markers.
	 */
	protected void generateRawExpr(FileGenerationTask t, CPPRawExpression expr) throws IOException {
		t.exprLeader();
		t.userCode(expr.getText());
	}

	protected void generateFunctionCallExpr(FileGenerationTask t, CPPFunctionCall expr) throws IOException {
		t.exprLeader();
		t.write(expr.getName());
		t.lbr();
		t.space();
		ListRule<CPPExpression> rule = new ListRule<CPPExpression>() {
		    @Override
		    public void apply(CPPExpression arg) throws IOException {
		    	generateExpression(t, arg);
		    }
		};
		t.apply(expr.getActuals(), rule, CMA_BL);
		t.space();
		t.rbr();
	}

	/**
	 * Writes preprocessor alternatives inside an expression. Each "#kind condition" line is
	 * written at column zero by removing the indentation. The leader present on entry is
	 * re-applied before each expression so every branch starts the same way, for example with the
	 * comma of a brace initializer. The closing "#endif" also goes at column zero.
	 */
	protected void generateConditionalExpr(FileGenerationTask t, CPPConditionalExpression expr) throws IOException {
		for (CPPConditionalExpressionAlternate alt : expr.getAlternates()) {
			t.out.removeIndent();
			t.write("#");
			t.write(alt.getKind().getName());
			t.space();
			t.write(alt.getCondition());
			t.newLine();
			t.out.restoreIndent();
			ExprLeader leader = t.exprLeader;
			for (CPPExpression arg : alt.getExpressions()) {
				if (leader != null)
					t.exprLeader = leader;
				generateExpression(t, arg);
				t.newLineIfNeeded();
			}
		}
		t.out.removeIndent();
		t.endif();
		t.out.restoreIndent();
	}
	/**
	 * Writes a brace initializer: the first element gets an indent leader and each later one a
	 * comma leader, so [a, b] gives "{", "a", ", b", "}". The closing brace ends without a newline
	 * so the caller can append ";".
	 */
	protected void generateCompositeExpr(FileGenerationTask t, CPPCompositeExpression expr) throws IOException {
		t.exprLeader();
		t.beginBlock();
		ExprLeader leader = ExprLeader.Indent;
		for(CPPExpression it: expr.getExpressions()) {
			t.exprLeader = leader;
			leader = ExprLeader.Comma;
			generateExpression(t, it);
			t.newLineIfNeeded();
		}
		t.out.decIndent();
		t.write("}");
	}

	/**
	 * LEGACY gives "(T)expr"; any other style writes its name plus "_cast", e.g. "static_cast< T >
	 * ( expr )".
	 */
	protected void generateCastExpr(FileGenerationTask t, CPPCastExpression expr) throws IOException {
		t.exprLeader();
		if (expr.getCastStyle() == CPPCastStyle.LEGACY) {
			t.lbr();
			t.typedDecl(expr, expr.getType(), null);
			t.rbr();
			generateExpression(t, expr.getExpression());
		} else {
			t.write(expr.getCastStyle().getName());
			t.write("_cast< ");
			t.typedDecl(expr, expr.getType(), null);
			t.write(" > ");
			t.lbr(); t.space();
			generateExpression(t, expr.getExpression());
			t.space(); t.rbr();
		}
	}

	protected void generateBinaryExpr(FileGenerationTask t, CPPBinary expr) throws IOException {
		t.exprLeader();
		generateExpression(t, expr.getLeft());
		if (expr.isSpaceBeforeOperator())
			t.space();

		t.write(expr.getOperator());

		if (expr.isSpaceAfterOperator())
			t.space();
		generateExpression(t, expr.getRight());
	}

	/**
	 * Writes a dynamic exception specification with types relative to the current scope. void
	 * entries are skipped, so [void] gives " throw()" and [A, B] gives " throw( A, B )". An empty
	 * list writes nothing.
	 */
	protected void generateExceptions(FileGenerationTask t, CPPFunction decl) throws IOException {
		if (decl.getExceptions().isEmpty())
			return;
		t.space();
		t.write("throw(");
		boolean first = true;
		CPPTypeWriter visitor = new CPPTypeWriter(messages, t.scopeTop, t.out);
		for (CPPDataType type : decl.getExceptions()) {
			if (type instanceof CPPPrimitiveType && VOID.equals(type.getName()))
				continue; // do not output void exceptions
			if (!first)
				t.comma();
			t.space();
			visitor.writeDeclaration(type, null);
			first = false;
		}
		if (!first)
			t.space();
		t.write(")");
	}


	/**
	 * Null lists are allowed; each macro becomes one "#define" line.
	 */
	protected void generateMacroDecl(FileGenerationTask t, List<? extends CPPMacro> decls) throws IOException {
		if (decls == null)
			return;
		for (CPPMacro decl : decls) {
			t.define(decl.getName(), decl.getReplacement());
		}
	}

	protected void generateMacroDecl(FileGenerationTask t, CPPMacro decl) throws IOException {
		t.define(decl.getName(), decl.getReplacement());
	}

	/**
	 * Writes "#kind condition" for each alternate, then its declarations through
	 * generateDeclarations, which applies the same header/body filtering and include spacing
	 * within the alternate, and finally one "#endif". The directive uses the kind's toString(),
	 * not its name.
	 */
	protected void generateConditionalDecl(FileGenerationTask t, CPPConditionalDeclaration decl) throws IOException {
		for (CPPConditionalDeclarationAlternate alt : decl.getAlternates()) {
			t.write("#");
			t.write(alt.getKind().toString());
			t.space();
			t.write(alt.getCondition());
			t.newLine();
			generateDeclarations(t, alt.getDeclarations());
		}
		t.endif();
	}

	protected void generatePragmaDecl(FileGenerationTask t, CPPPragma decl) throws IOException {
		t.write("#pragma ");
		t.write(decl.getDirective());
		t.newLine();
	}


	/**
	 * Documentation attached to an include is written only in headers. The include itself goes
	 * through include(), which ignores an empty filename.
	 */
	protected void generateIncludeDecl(FileGenerationTask t, CPPInclude decl) throws IOException {
		if (t.isHeader()) {
			DocExtension docExtension = (DocExtension) ExtensionHelper.getExtension(decl, "documentation");
			List<String> docList = docExtension != null ? docExtension.getDocumentation() : Collections.emptyList();
			for (String d : docList)
				t.documentation(d);
		}
		t.include(decl.getFilename(), decl.isQuoted());
	}

	protected void generateUserDecl(FileGenerationTask t, CPPUserDeclaration decl) throws IOException {
		if (isOwnedByType(decl))
			t.visiblity(decl.getVisibility());

		generateUserCode(t, decl, decl.getText());
	}

	/**
	 * Emits the element-name marker for the file's default region, indents when auto-indent is
	 * enabled, and then writes the text as a marked user-code region.
	 */
	protected void generateUserCode(FileGenerationTask t, CPPNode node, String code) throws IOException {
		t.sourceName(node, t.getDefaultRegionKind());
		if (autoIndentSize > 0)
			t.indent();
		t.userCode(node, code, null);
	}

	protected void generateCompositeType(FileGenerationTask t, CPPCompositeType decl) throws IOException {
		if (t.isHeader())
			generateCompositeTypeDecl(t, decl);
		if (t.isImplementation())
			generateCompositeTypeImpl(t, decl);
	}

	/**
	 * Writes a class, struct or union definition. Local macros are emitted first through the
	 * normal declaration filter. Bases follow after " : ", each on its own documented line when
	 * any base has documentation. The members are written inside the type's scope with visibility
	 * starting as private for a class and public otherwise, so a struct's public members get no
	 * label. The outer visibility is restored afterwards so nested types do not disturb their
	 * owner. Matching #undef lines follow "};".
	 */
	protected void generateCompositeTypeDecl(FileGenerationTask t, CPPCompositeType type) throws IOException {
		if (isOwnedByType(type)) {
			t.visiblity(type.getVisibility());
		}
		generateDeclarations(t, type.getLocalMacros());
		t.documentation(type.getHeaderDocumentation());
		t.sourceName(type, RegionKind.DECLARATION);
		t.indent();
		generateTemplateParameters(t, type.getTemplateFormals());
		t.write(type.getKind().getName());
		t.space();
		t.name(type);

		t.writeIfNotEmpty(type.getBases(), " : ");

		ListRule<CPPInheritance> rule = new ListRule<CPPInheritance>() {
			final boolean hasDoc = WriterUtils.hasNonEmptyDoc(type.getBases());
		    @Override
		    public void apply(CPPInheritance inh) throws IOException {
		    	// The level is saved so the extra indentation for a documented base is undone
		    	// before the next base.
		    	int indent = t.out.getIndentLevel();
		    	if (hasDoc) {
		    		t.out.incIndent();
		    		t.newLine();
		    		t.documentation(inh.getDocumentation());
		    		t.indent();
		    	}
		    	CPPVisibility vis = inh.getVisibility();
		    	if (vis != CPPVisibility.UNSPECIFIED) {
		    		t.write(vis.getName());
		    		t.space();
		    	}
		    	if (inh.isVirtual())
		    		t.write(VIRTUAL_BL);
			    t.typedDecl(inh, inh.getBase(), null);
			    if (hasDoc)
			    	t.out.setIndentLevel(indent);
		    }
		};
		t.apply(type.getBases(), rule, ", ");
		t.newLine();
		t.beginBlock();
		t.enterScope(type);
		CPPVisibility oldVis = t.getVisibility();
		if (type.getKind() == CPPCompositeTypeKind.CLASS)
			t.setVisibility(CPPVisibility.PRIVATE);
		else
			t.setVisibility(CPPVisibility.PUBLIC);
		generateDeclarations(t, type.getTypeMembers());
		t.leaveScope();
		t.endBlock(true);
		for(CPPMacro macro: type.getLocalMacros()) {
			t.write("#undef ");
			t.write(macro.getName());
			t.newLine();
		}
		t.setVisibility(oldVis);
	}

	/**
	 * Body-file part of a composite type: only members with body forms, such as static data and
	 * out-of-class function definitions, produce output. Local macros are wrapped around them only
	 * when that feature was explicitly set on the type.
	 */
	protected void generateCompositeTypeImpl(FileGenerationTask t, CPPCompositeType decl) throws IOException {
		List<CPPMacro> macros = decl.getLocalMacros();
		if (decl.eIsSet(CPPPackage.Literals.CPP_COMPOSITE_TYPE__LOCAL_MACROS))
			macros = decl.getLocalMacros();
		else
			macros = Collections.emptyList();
		t.sourceName(decl, RegionKind.DECLARATION);
		for(CPPMacro macro: macros) {
			generateMacroDecl(t, macro);
		}
		generateDeclarations(t, decl.getTypeMembers());
		for(CPPMacro macro: macros) {
			t.write("#undef ");
			t.write(macro.getName());
			t.newLine();
		}
	}

	/**
	 * Writes one "template<...> " per list, in list order; [[T], [U]] gives "template<typename T >
	 * template<typename U > ". Default types and values are written only in a declaration region.
	 * A null outer list writes nothing.
	 */
	protected void generateAllTemplateParameters(FileGenerationTask t, List<List<CPPTemplateParameter>> decls) throws IOException {
		if (decls == null)
			return;
		for(List<? extends CPPTemplateParameter> it: decls) {
			t.write("template<");
			ListRule<CPPTemplateParameter> rule = new ListRule<CPPTemplateParameter>() {
			    @Override
			    public void apply(CPPTemplateParameter param) throws IOException {
			    	if (param instanceof CPPTemplateTypeParameter) {
				    	CPPTemplateTypeParameter tp = (CPPTemplateTypeParameter)param;
				    	t.write(TYPENAME_BL);
				    	t.name(param);
				    	if (t.isDeclarationRegion()) {
				    		if (tp.getDefaultType() != null) {
				    			t.write(" = ");
				    			t.typedDecl(tp, tp.getDefaultType(), null);
				    		}
				    	}
			    	} else if (param instanceof CPPTemplateValueParameter) {
				    	CPPTemplateValueParameter vp = (CPPTemplateValueParameter)param;
				    	t.typedDecl(vp, vp.getType(), vp.getName());
				    	if (t.isDeclarationRegion() && isNotEmpty(vp.getDefaultValue()))
				    		{ t.write(" = "); t.write(vp.getDefaultValue()); }
			    	}
			    }
			};
			t.apply(it, rule, CMA_BL);
			t.write(" > ");
		}
	}

	/**
	 * Single-level form of the same output, e.g. "template<typename T, int N = 4 > " in a header
	 * declaration. The list must be non-null, since isEmpty is called on it directly.
	 */
	protected void generateTemplateParameters(FileGenerationTask t, List<? extends CPPTemplateParameter> decls) throws IOException {
		if (decls.isEmpty())
			return;

		t.write("template<");

		ListRule<CPPTemplateParameter> rule = new ListRule<CPPTemplateParameter>() {
		    @Override
		    public void apply(CPPTemplateParameter param) throws IOException {
		    	if (param instanceof CPPTemplateTypeParameter) {
			    	CPPTemplateTypeParameter tp = (CPPTemplateTypeParameter)param;
			    	t.write(TYPENAME_BL);
			    	t.name(param);
			    	if (t.isDeclarationRegion()) {
			    		if (tp.getDefaultType() != null) {
			    			t.write(" = ");
			    			t.typedDecl(tp, tp.getDefaultType(), null);
			    		}
			    	}
		    	} else if (param instanceof CPPTemplateValueParameter) {
			    	CPPTemplateValueParameter vp = (CPPTemplateValueParameter)param;
			    	t.typedDecl(vp, vp.getType(), vp.getName());
			    	if (t.isDeclarationRegion() && isNotEmpty(vp.getDefaultValue()))
			    		{ t.write(" = "); t.write(vp.getDefaultValue()); }
		    	}
		    }
		};
		t.apply(decls, rule, CMA_BL);
		t.write(" > ");
	}

	/**
	 * Documentation comes from the header or body field according to the file type; the result is
	 * "typedef T name;".
	 */
	protected void generateTypedefDecl(FileGenerationTask t, CPPTypedef decl) throws IOException {
		if (isOwnedByType(decl))
			t.visiblity(decl.getVisibility());
		t.documentation(t.isHeader() ? decl.getHeaderDocumentation() : decl.getBodyDocumentation());
		t.sourceName(decl, t.getDefaultRegionKind());
		t.write("typedef ");
		t.typedDecl(decl, decl.getType(), decl.getName());
		t.endStmt();
	}

	/**
	 * Breadth-first walk over workspace, project and folder resources; source files are returned
	 * in the order they are reached, and other resource kinds are ignored.
	 */
	protected static List<CPPSourceFile> getSourceFiles(CPPWorkspace workspace) {
		List<CPPSourceFile> result = new ArrayList<>();
		Deque<Object> deque = new ArrayDeque<>();
		deque.add(workspace);
		while(!deque.isEmpty()) {
			Object curr = deque.poll();
			if (curr instanceof CPPWorkspace) {
				deque.addAll(((CPPWorkspace) curr).getResources());
			}
			else if (curr instanceof CPPProject) {
				deque.addAll(((CPPProject)curr).getResources());
			}
			else if (curr instanceof CPPFolder) {
				deque.addAll(((CPPFolder)curr).getResources());
			}
			else if (curr instanceof CPPSourceFile) {
				result.add((CPPSourceFile)curr);
			}
		}
		return result;
	}


	/**
	 * The path is the file's fully qualified name plus the header extension, under outputLocation
	 * or resolved from a platform:/resource URI. Null means no header task is created.
	 */
	protected Path getHeaderFile(CPPSourceFile file) {
		if (needHeaderFile(file)) {
			String fileName = file.getFullyQualifiedName() + "." + file.getHeaderExtension();
			if (outputLocation != null)
				return Paths.get(outputLocation, fileName);
			URI uri = URI.createURI("platform:/resource/" + fileName);
			return resolver.resolveAsPath(uri);
		}
		return null;
	}

	protected Path getImplFile(CPPSourceFile file) {
		if (needImplFile(file)) {
			String fileName = file.getFullyQualifiedName() + "." + file.getBodyExtension();
			if (outputLocation != null)
				return Paths.get(outputLocation, fileName);
			URI uri = URI.createURI("platform:/resource/" + fileName);
			return resolver.resolveAsPath(uri);
		}
		return null;
	}

	/**
	 * A file without a project yields null; the result is added to generatedProjects either way.
	 */
	protected Path getProjectPath(CPPSourceFile file) {
		CPPProject cppProject = file.getProject();
		if (cppProject == null)
			return null;
		String dir = cppProject.getName();
		if (outputLocation != null)
			return Paths.get(outputLocation, dir);
		URI uri = URI.createURI("platform:/resource/" + dir);
		return resolver.resolveAsPath(uri);
	}


	protected void configureProject(Path path) {
	}



	protected void preGenerate() {
		multiStatus = new MultiStatus("cpp.gen", 0, "", null);
	}

	/**
	 * Delegates to the file's generation extension; returning false suppresses the header task for
	 * that file.
	 */
	protected boolean needHeaderFile(CPPSourceFile file) {
		return FileGenerationExtension.generateHeader(file);
	}

	protected boolean needImplFile(CPPSourceFile file) {
		return FileGenerationExtension.generateImplementation(file);
	}

	/**
	 * Error status under the "cpp.gen" plugin id, carrying the exception for the merged status.
	 */
	public IStatus createFailedStatus(String msg, Throwable e) {
		Status status = new Status(IStatus.ERROR, "cpp.gen", msg, e);
		return status;
	}

	public IStatus createCancelStatus(String msg) {
		Status status = new Status(IStatus.CANCEL, "cpp.gen", msg);
		return status;
	}

	protected void addStatus(IStatus status) {
		multiStatus.merge(status);
	}

	/**
	 * A non-positive size disables auto-indentation of user code: user text is then written with
	 * the writer's indentation removed, exactly as stored.
	 */
	private int getAutoIndentSize() {
		return -1;
	}

	/**
	 * Called before each declaration, statement and expression; an OperationCanceledException
	 * thrown from here reaches call(), which returns a cancel status.
	 */
	void checkCanceled() {
	}


	public CPPSourceWriter(Env env, MCRefactoringData refactorData) {
		this.env = env;
		this.refactorData = refactorData;
	}

	/**
	 * Concurrent because tasks create Scope entries in parallel.
	 */
	final Map<CPPDeclaration, Scope> scopeCache = new ConcurrentHashMap<>();
	final AtomicInteger writtenFiles = new AtomicInteger(0);
	/**
	 * Filled only in prepareTasks on the calling thread; the cleanup tasks only read it.
	 */
	final Set<Path> generatedProjects = new LinkedHashSet<>();
	/**
	 * Concurrent set, because tasks add their target paths while running in parallel.
	 */
	final Set<Path> affectedFiles = new ConcurrentSkipListSet<>();
	/**
	 * Filled only in prepareTasks and read concurrently by isSourceFile during cleanup.
	 */
	final Set<String> sourceFilesExtension = new LinkedHashSet<>();
	MultiStatus multiStatus;
	int autoIndentSize = 0;
	String indent = "    ";
	String indentInfo = null;


	MessageList messages;
	IPlatformURIResolver resolver;

	/**
	 * SOURCE_OVERWRITE=true gives Force; otherwise, or without a generator, the writer works
	 * incrementally.
	 */
	protected IncrementalFileWriter.Mode getWriteMode() {
		return generator != null ? (generator.getBooleanOption(ICPPGenerator.Option.SOURCE_OVERWRITE, false) ? IncrementalFileWriter.Mode.Force : IncrementalFileWriter.Mode.Incremental) : IncrementalFileWriter.Mode.Incremental;
	}

	protected void addAffectedFile(Path path) {
		if (path != null)
			affectedFiles.add(path);
	}

	/**
	 * The generator must be a CPPGenerator, because the cast fails otherwise. This method also
	 * runs init, so it has to come before generate.
	 */
	@Override
	public void setGenerator(ICPPGenerator generator) {
		this.generator = (CPPGenerator) generator;
		outputLocation = (String) generator.getOption(ICPPGenerator.Option.OUTPUT_LOCATION);
		messages = generator.getMessageList();
		resolver = generator.getModelLoader().getPlatformURIResolver();
		init();
	}

	@Override
	public ICPPGenerator getGenerator() {
		return generator;
	}

	@Override
	public int getNumberOfWrittenFiles() {
		return writtenFiles.get();
	}

	/**
	 * One output file's generation job. Its CodeWriter, scope stack, function-context stack,
	 * visibility, expression leader and inline list belong to this task alone, so parallel tasks
	 * do not interfere through them.
	 */
	protected class FileGenerationTask implements Callable<IStatus> {

		/**
		 * A null resource marks an artifact task, which gets no CodeWriter. The model is told its
		 * output path in every case.
		 */
		public FileGenerationTask(Path resource, CPPSourceFile model, FileType type) throws IOException {
			this.file = resource;
			this.model = model;
			this.fileType = type;
			this.out = file != null ? new CodeWriter(env, resource, getWriteMode()) : null;
			if (this.out != null)
				this.out.setIndent(indent);
			FileGenerationExtension.setOSPath(model, resource);
		}

		@Override
		public IStatus call() throws Exception {
			boolean r = true;
			try {
				doGenerate();
			} catch (OperationCanceledException e) {
				r = false;
				return createCancelStatus("Generation canceled by user");
			}
			catch(Exception e) {
				r = false;
				return createFailedStatus(e.getLocalizedMessage(), e);
			}
			finally {
				if (out != null) {
					out.close();
					r = !out.isEmpty();
				}
				else
					r = false;
				if (r)
					writtenFiles.incrementAndGet();
				if (refactorData != null && out != null && out.isModified())
					refactorData.addModifiedFile(file);
			}
			return Status.OK_STATUS;
		}


		protected void doGenerate() throws IOException {
			generateFile(this, model);
		}

		boolean isModified() {
			return out.isModified();
		}

		void setVisibility(CPPVisibility vis) {
			currentVisibility = vis;
		}

		CPPVisibility getVisibility() {
			return currentVisibility;
		}

		/**
		 * Pushes the current scope and makes the declaration's scope current, creating it through
		 * the shared cache; leaveScope restores the previous one.
		 */
		void enterScope(CPPDeclaration scope) {
			scopeStack.add(scopeTop);
			scopeTop = Scope.create(scope, scopeCache);
		}

		/**
		 * Only functions are pushed, and exitFunctionBody tolerates an empty stack, so the pair
		 * stays balanced.
		 */
		void enterFunctionBody(CPPDeclaration context) {
			if (context instanceof CPPFunction)
				funcContextStack.push((CPPFunction) context);
		}

		void exitFunctionBody() {
			if (!funcContextStack.isEmpty())
				funcContextStack.pop();
		}

		/**
		 * Leaving with an empty stack keeps the current scope unchanged.
		 */
		void leaveScope() {
			int size = scopeStack.size();
			if (size > 0)
				scopeTop = scopeStack.remove(size - 1);
		}

		boolean isHeader() {
			return this.fileType == FileType.Header;
		}

		boolean isImplementation() {
			return this.fileType == FileType.Implementation;
		}

		/**
		 * Returns <code>true</code> if this is a region where declaration is being generated, i.e.:
		 * - <em>declaration region</em>, e.g. header file (but declarations can be generated in body)
		 * - <em>definition region</em> (out of class definitions) - inline functions, etc
		 *
		 * @return <code>true</code> if declaration is being generated
		 */
		boolean isDeclarationRegion() {
			// True only while writing a header's declarations, not its deferred inline
			// definitions; template defaults depend on this.
			return isHeader() && !inlinesGeneration;
		}

		void addInline(CPPFunction function) {
			inlines.add(function);
		}

		//// Code generation helpers

		void write(String s) throws IOException {
			if (s != null && s.length() > 0)
				out.write(s);
		}

		/**
		 * One-shot: the leader is cleared after use, so only the first token of an expression
		 * receives it.
		 */
		void exprLeader() throws IOException {
			if (exprLeader == ExprLeader.Indent)
				indent();
			if (exprLeader == ExprLeader.Comma)
				write(", ");
			exprLeader = null;
		}

		void writeIf(boolean cond, String body, String alt) throws IOException {
			if (cond)
				write(body);
			else
				write(alt);
		}

		void writeIf(boolean cond, String body) throws IOException {
			if (cond)
				write(body);
		}

		void writeIfNotEmpty(Collection<?> c, String body) throws IOException {
			if (c != null && !c.isEmpty())
				write(body);
		}

		void writeIfNotEmpty(Collection<?> c1, Collection<?> c2, String body) throws IOException {
			if (c1 != null && !c1.isEmpty() && c2 != null && !c2.isEmpty())
				write(body);
		}

		void writeIfNotEmpty(String c, String body) throws IOException {
			if (c != null && c.length() > 0)
				write(body);
		}

		void writeIfEmpty(Collection<?> c, String body) throws IOException {
			if (c == null || c.isEmpty())
				write(body);
		}

		void indentIf(boolean condition) throws IOException {
			if (condition)
				indent();
		}

		void indentIfNotEmpty(Collection<?> c) throws IOException {
			if (c != null && !c.isEmpty())
				indent();
		}

		void indent() throws IOException {
			out.writeIndent(true);
		}

		void space() throws IOException {
			out.write(" ");
		}

		void newLine() throws IOException {
			out.newLine();
		}

		void newLineIfNeeded() throws IOException {
			out.newLineIfNeeded();
		}

		void endStmt() throws IOException {
			out.write(SC);
			newLine();
		}

		void lbr() throws IOException {
			out.write("(");
		}

		void rbr() throws IOException {
			out.write(")");
		}

		/**
		 * Opens a brace, raises the indentation and starts the first body line.
		 */
		void beginBlock() throws IOException {
			out.write("{");
			out.incIndent();
			out.newLine();
		}

		/**
		 * Ends any unfinished line first so the closing brace sits on its own line at the outer
		 * level.
		 */
		void endBlock(boolean semicolon) throws IOException {
			out.newLineIfNeeded();
			out.decIndent();
			writeIf(semicolon, "};", "}");
			out.newLine();
		}

		/**
		 * Like endBlock but assumes the caller has already ended the last body line.
		 */
		void endBlockNoNewLine(boolean semicolon) throws IOException {
			out.decIndent();
			writeIf(semicolon, "};", "}");
			out.newLine();
		}


		void comma() throws IOException {
			out.write(CMA);
		}

		void ifndef(String macro) throws IOException {
			out.write("#ifndef ");
			out.write(macro);
			out.newLine();
		}

		/**
		 * Quoted names use double quotes and others angle brackets. On Windows backslashes become
		 * forward slashes, so "a\b.h" is written as "a/b.h".
		 */
		void include(String file, boolean quoted) throws IOException {
			if (file == null || file.length() == 0)
				return;
			write("#include ");
			writeIf(quoted, "\"", "<");
			if (Env.IS_WIN)
				write(file.replace('\\', '/'));
			else
				write(file);
			writeIf(quoted, "\"", ">");
			newLine();
		}

		void define(String macro, String value) throws IOException {
			out.write("#define ");
			out.write(macro);
			if (value != null && value.length() > 0) {
				out.write(" ");
				out.write(value);
			}
			out.newLine();
		}

		void ccomment(String comment) throws IOException {
			out.write("/* ");
			out.write(comment);
			out.write(" */");
		}

		void endif(String comment) throws IOException {
			out.write("#endif");
			if (comment != null) {
				out.write(" ");
				ccomment(comment);
			}
			out.newLine();
		}

		void writeIndentInfo() throws IOException {
			out.write(indentInfo);
			out.newLine();
		}

		void endif() throws IOException {
			endif(null);
		}

		void documentation(CPPFunctionParameter param) throws IOException {
			String doc = param != null ? param.getHeaderDocumentation() : null;
			if (doc != null) {
				newLine();
				documentation(doc);
			}
		}

		/**
		 * Writes a documentation comment. A leading "@…@" tag selects the comment format and is
		 * stripped, while text without a second '@' uses the default format and keeps the '@'.
		 * Each line, split on \r, \n or \r\n, is written at the current indent after the format's
		 * line prefix, and an empty line gets the prefix alone. "a\r\nb" yields lines "a" and "b".
		 * The format's start and end lines surround the text when defined.
		 */
		void documentation(String comment) throws IOException {
			if (comment == null)
				return;
			comment = WriterUtils.trimComment(comment);
			final int length = comment.length();
			int start = 0;
			WriterUtils.CommentFormat commentFormat = WriterUtils.defaultCommentFormat;
			if (length > 1 && comment.charAt(0) == '@') {
				int tmp = comment.indexOf('@', 1);
				if (tmp >= 0) {
					commentFormat = WriterUtils.getCommentFormat(comment.substring(0,tmp + 1));
					start = tmp + 1;
				}

			}
			if (commentFormat.start != null) {
				out.write(commentFormat.start);
				out.newLine();
			}

			int nextStart;
			while (start < length) {
				nextStart = length;
				int end;
				for (end = start; end < length; ++end) {
				    final char ch = comment.charAt(end);
				    if (ch == '\r') {
				        // A \r immediately followed by \n is consumed as one terminator, so \r\n
				        // does not produce an extra empty line.
				        nextStart = end + 1;
				        if (nextStart < length && comment.charAt(nextStart) == '\n')
				            ++nextStart;
				        break;
				    }
				    if (ch == '\n') {
				        nextStart = end + 1;
				        break;
				    }
				}
				out.writeIndent(true);
				out.write(commentFormat.linePrefix);
				if (start != end) {
					out.write(" ");
					out.write(comment.substring(start,end));
				}
				out.newLine();
				start = nextStart;
			}
			if (commentFormat.end != null) {
				out.writeIndent(true);
				out.write(commentFormat.end);
				out.newLine();
			}
		}

		/**
		 * Writes an access label only when the visibility changes. The label goes one indentation
		 * level out from the members, so at member level 1 "public:" lands at level 0. UNSPECIFIED
		 * counts as private, and null writes nothing.
		 */
		void visiblity(CPPVisibility visibility) throws IOException {
			if (visibility == null)
				return;
			if (visibility == CPPVisibility.UNSPECIFIED)
				visibility = CPPVisibility.PRIVATE;
			if (visibility != currentVisibility) {
				currentVisibility = visibility;
				out.decIndent();
				out.write(visibility.getName());
				out.write(":");
				out.incIndent();
				newLine();
			}
		}

		/**
		 * Writes text line by line with the same terminator handling as documentation. Empty lines
		 * become bare newlines. Lines are indented only with auto-indent on. A final line without
		 * a terminator is written without a newline and ends the method, so "a\nb" gives "a", a
		 * newline, then "b".
		 */
		void userCode(String code) throws IOException {
			if (code == null)
				return;
			int start, end, nextStart;
			final int length = code.length();
			start = 0;
			while (start < length) {
				nextStart = length;
				for (end = start; end < length; ++end) {
				    final char ch = code.charAt(end);
				    if (ch == '\r') {
				        nextStart = end + 1;
				        if (nextStart < length && code.charAt(nextStart) == '\n')
				            ++nextStart;
				        break;
				    }
				    if (ch == '\n') {
				        nextStart = end + 1;
				        break;
				    }
				}
				if (end == length) {
					// Last line has no line terminator
					if (autoIndentSize > 0)
						out.writeIndent(true);
					out.write(code.substring(start,end));
					return;
				}
				if (start != end) {
					if (autoIndentSize > 0)
						out.writeIndent(true);
					out.write(code.substring(start,end));
				}
				newLine();
				start = nextStart;
			}
		}

		/**
		 * Writes "// ELEMENT: name" when the node's source element supplies a name for the region.
		 * Header lines are indented first; implementation lines are not.
		 */
		void sourceName(CPPNode node, RegionKind kind) throws IOException {
			if (node == null)
				return;
			if (node.getSourceElement() instanceof ISourceElement) {
				ISourceElement provider = (ISourceElement) node.getSourceElement();
				String name = provider.getSourceElementName(kind);
				if (name != null) {
					if (fileType == FileType.Header)
						out.writeIndent(true);
					out.write(SourceElementNamePrefix);
					out.write(name);
					newLine();
				}
			}
		}

		/**
		 * Writes "//{{{USR id|qualifier", leaving out the qualifier when it is empty and the id
		 * when the node has no ISourceElement. A null node writes nothing.
		 */
		void userCodeStart(CPPNode node, RegionKind hint) throws IOException {
			if (node == null)
				return;
			out.write(UserCodeStart);
			if (node.getSourceElement() instanceof ISourceElement) {
				ISourceElement sip = (ISourceElement) node.getSourceElement();
		        space();
		        out.write(sip.getSourceId());
		        String qualifier = sip.getSourceIdQualifier(hint);
		        if (qualifier != null && qualifier.length() > 0) {
		        	out.write("|");
		        	out.write(qualifier);
		        }
			}
			newLine();
		}

		boolean autoindentUserCode() {
			return autoIndentSize > 0;
		}

		private void userCodeEnd(CPPNode node) throws IOException {
			newLine();
			write(UserCodeEnd);
			newLine();
		}

		/**
		 * The checksum of the exact text written is stored on the source element under the given
		 * region kind; other source elements are left alone.
		 */
		void updateChecksum(CPPNode node, String code, RegionKind hint) {
			Object element = node.getSourceElement();
			if (element instanceof ChecksumHelper) {
				ChecksumHelper helper = (ChecksumHelper)element;
				String checkSum = TextHelper.calcChecksum(code);
				helper.addChecksum(checkSum, hint);
			}
		}

		/**
		 * Null code writes nothing, but an empty string still produces a marked empty region and a
		 * checksum. Without auto-indent the writer's indentation is removed for the whole region
		 * and restored even when writing fails.
		 */
		void userCodeIfNotEmpty(CPPNode node, String code, RegionKind hint) throws IOException {
			boolean removeIndent = !autoindentUserCode();
			try {
				if (removeIndent)
					out.removeIndent();
				if (code != null) {
					userCodeStart(node, hint);
					userCode(code);
					userCodeEnd(node);
					updateChecksum(node, code, hint);
				}
			} finally {
				if (removeIndent)
					out.restoreIndent();
			}
		}

		/**
		 * Same as userCodeIfNotEmpty, except the markers are written even when code is null.
		 */
		void userCode(CPPNode node, String code, RegionKind hint) throws IOException {
			boolean removeIndent = !autoindentUserCode();
			try {
				if (removeIndent)
					out.removeIndent();
				userCodeStart(node, hint);
				userCode(code);
				userCodeEnd(node);
				updateChecksum(node, code, hint);
			} finally {
				if (removeIndent)
					out.restoreIndent();
			}
		}

		void qualifiedName(CPPNode node) throws IOException {
			if (node instanceof CPPNamedNode) {
				CPPNamedNode nn = (CPPNamedNode)node;
				write(nn.getFullyQualifiedName());
			}
		}

		/**
		 * Writes the node's simple name and records the character offsets it occupies, for
		 * refactoring.
		 */
		void name(CPPNode node) throws IOException {
			String name = null;
			if (node instanceof CPPCompositeType)
				name = ((CPPCompositeType) node).getName();
			else if (node instanceof CPPNamedNode)
				name = ((CPPNamedNode) node).getName();
			if (name != null) {
				int start = out.getOffset();
				write(name);
				int end = out.getOffset();
				addNameLocation(node, name, start, end);
			}
		}

		/**
		 * Records a name's span in the refactoring data. Artifact files track every name, headers
		 * every name except parameters, and implementation files only parameters. A span that was
		 * never written (negative start or start not before end) is ignored.
		 */
		void addNameLocation(CPPNode node, String name, int start, int end) {
			if (refactorData != null && start < end && start >= 0) {
				boolean trackLocation = false;
				switch(fileType) {
				case Artifact:
					trackLocation = true;
					break;
				case Header:
					trackLocation = !(node instanceof CPPFunctionParameter);
					break;
				case Implementation:
					trackLocation = node instanceof CPPFunctionParameter;
					break;
				}
				if (trackLocation) {
					EObject eObject = SourceElement.getSourceEObject(node);
					refactorData.addLocation(eObject, name, file, start, end - start);
				}
			}
		}

		<T> boolean apply(List<? extends T> list, ListRule<T> rule, String sep) throws IOException {
			if (list == null)
				return false;
			int size = list.size();
			for(int i = 0; i < size; ++i) {
				if (i > 0)
					write(sep);
				rule.apply(list.get(i));
			}
			return size > 0;
		}

		/**
		 * Writes a type with an optional declared name through CPPTypeWriter, whose callback
		 * reports the offsets just before and after the name. The span is recorded only for
		 * type-descriptor annotated nodes or refactoring targets. If the callback never fires,
		 * both offsets stay -1 and addNameLocation drops the span.
		 */
		void typedDecl(CPPNode context, CPPDataType type, String name) {
			AtomicInteger start = new AtomicInteger(-1);
			AtomicInteger end = new AtomicInteger(-1);
			new CPPTypeWriter(messages, scopeTop, out).writeDeclaration(type, name, (declName, after) -> {
				if (after)
					end.set(out.getOffset());
				else
					start.set(out.getOffset());
			});
			if (SourceElement.hasAnnotations(context, new Object[] { TypeDescriptorSourceElementKind.TypedValue,
					TypeDescriptorSourceElementKind.TypeVar }) || isRefactoringTarget(context)) {
				addNameLocation(context, name, start.get(), end.get());
			}
		}

		/**
		 * Only parameters and variables whose source object the refactoring data includes qualify.
		 */
		boolean isRefactoringTarget(CPPNode context) {
			if (refactorData == null)
				return false;
			if (context instanceof CPPFunctionParameter || context instanceof CPPVariable)
				return refactorData.isIncluded(SourceElement.getSourceEObject(context));
			return false;
		}

		RegionKind getDefaultRegionKind() {
			return fileType == FileType.Header ? RegionKind.DECLARATION : RegionKind.DEFINITION;
		}

		/**
		 * Emits the function's element-name line at the top of a compound statement, but only when
		 * the statement's function context equals the function most recently pushed by
		 * enterFunctionBody. The line goes at column zero when auto-indent is off.
		 */
		public void writeElementTag(CPPCompositeStatement statement) throws IOException {
			if (this.funcContextStack.isEmpty())
				return;
			CPPFunction statementContext = CppModelUtil.getFunctionContext(statement);
			CPPFunction currentContext = this.funcContextStack.peek();
			if (statementContext != null && currentContext != null && statementContext.equals(currentContext)) {
				boolean removeIndent = !autoindentUserCode();
				try {
					if (removeIndent)
						out.removeIndent();
					sourceName(statementContext, RegionKind.DEFINITION);
				}
				finally {
					if (removeIndent)
						out.restoreIndent();
				}

			}
		}

		/**
		 * Target path; null for artifact tasks, whose out is also null.
		 */
		final Path file;
		final CPPSourceFile model;
		final CodeWriter out;
		final FileType fileType;

		/**
		 * Starts at global scope and is replaced by enterScope and restored by leaveScope.
		 */
		Scope scopeTop = Scope.Global;
		final List<Scope> scopeStack = new ArrayList<>();
		final Deque<CPPFunction> funcContextStack = new ArrayDeque<>();

		/**
		 * Starts null, so the first visiblity call with a value always writes a label; composite
		 * types set it explicitly before their members.
		 */
		CPPVisibility currentVisibility;
		ExprLeader exprLeader;
		/**
		 * Functions and constructors deferred by header declarations, written by generateInlines
		 * after all declarations.
		 */
		final List<CPPFunction> inlines = new ArrayList<>();
		boolean inlinesGeneration = false;

	}

	/**
	 * Result of parsing a raw constructor initializer: the text to write and whether a ":" line
	 * must precede it.
	 */
	static class ConstrInitInfo {
		public final String text;
		public final boolean needColon;

		public ConstrInitInfo(String text, boolean needColon) {
			this.text = text;
			this.needColon = needColon;
		}
	}


	/**
	 * Callback used by apply to write one list element.
	 */
	interface ListRule<T> {
		void apply(T t) throws IOException;
	}

	static boolean isNotEmpty(String s) { return s != null && s.length() > 0; }
	static ConstrInitInfo getConstructorInitializer(CPPUserCode code) {
		String text = code.getText();
		if (text == null || text.length() == 0)
			return new ConstrInitInfo(text, false);
	    if (text.charAt(0) == '@')
	    	return new ConstrInitInfo(text.substring(1), true);
	    return new ConstrInitInfo(text, false);
	}

	/**
	 * Unchecked cast: returns v typed as T when cond holds, otherwise null.
	 */
	static <T extends CPPExpression> T asExpr(boolean cond, CPPExpression v) {
		return cond ? (T)v : null;
	}

	static boolean isEmpty(Collection<?> c) { return c == null || c.isEmpty(); }
	static boolean isEmpty(String s) { return s == null || s.length() == 0; }

	/**
	 * A declaration counts as a member exactly when CppModelUtil finds an owning composite type.
	 */
	static boolean isOwnedByType(CPPDeclaration node) { return CppModelUtil.getOwnerType(node) != null; }
	static boolean isNotOwnedByType(CPPDeclaration node) { return CppModelUtil.getOwnerType(node) == null; }

	static String trim(String s) { return s != null ? s.trim() : null; }

	static CPPDeclaration getTypeDescriptor(CPPNode node) {
		return TypeDescriptorExtension.getTypeDescriptor(node);
	}

	/**
	 * Constants ending in a space are written before the next token, while VOLATILE_BL,
	 * OVERRIDE_BL and CONST_BL start with a space because they follow a closing parenthesis.
	 */
	static final String EXPORT_BL = "export ", TYPENAME_BL = "typename ", INLINE_BL = "inline ";
	static final String EXTERN_BL = "extern ", STATIC_BL = "static ", MUTABLE_BL = "mutable ", VOLATILE_BL = " volatile";
	static final String CONSTEXPR_BL = "constexpr ", EXPLICIT_BL = "explicit ", FRIEND_BL = "friend ", VIRTUAL_BL = "virtual ";
	static final String OVERRIDE_BL = " override", CONST_BL = " const";
	static final String SC = ";", CMA = ",", CMA_BL = ", ", VOID = "void";


	/**
	 * What exprLeader writes before the next expression: the current indentation or ", ".
	 */
	static enum ExprLeader {
		Indent, Comma
	}

	/**
	 * Header and Implementation write one file through a CodeWriter; Artifact delegates both files
	 * to CPPFileArtifactWriter.
	 */
	static enum FileType {
		Header, Implementation, Artifact
	}


}
