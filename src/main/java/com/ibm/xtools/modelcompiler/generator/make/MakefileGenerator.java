/*
 * Turns the generator's ordered nodes into makefiles. The constructor builds one MakefileNode per
 * buildable node, following prerequisites, then assigns base-36 make ids and marks the top and
 * first nodes. generate() then writes batch.mk in the top build directory, and a Makefile, an
 * <id>.mk and an <id>.olist in each node's build directory. Each MakefileNode owns a library or
 * executable FileTarget that lists FileObject entries and, for make-driven transformations,
 * FileModel groups of generated sources. The shared batchMode flag switches every path writer to
 * paths relative to the top build directory.
 */
package com.ibm.xtools.modelcompiler.generator.make;

import com.hcl.xtools.transform.tcjs.api.IProjectDescriptor;
import com.hcl.xtools.transform.tcjs.api.ProjectDescriptorWriter;
import com.hcl.xtools.transform.tcjs.impl.ProjectDescriptor;
import com.ibm.rcl.ibmratl.AuthorizedUserLicenseChecker;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.FileSystemUtils;
import com.ibm.xtools.modelcompiler.common.utils.TextHelper;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.core.tc.MakeType;
import com.ibm.xtools.modelcompiler.core.tc.impl.XMLConverter;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.ISourceDepCollector;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.SourceDependency;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.SourcesDeps;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.UnitTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CppTransformNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.MakeNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.FileGenerationExtension;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.NamedElement;

/**
 * This is a lib class of CPP Generator which generates makefiles
 * from intermediate nodes representation.
 * 
 */
public class MakefileGenerator extends MakefileWriter {

    /**
     * Banner written as a make comment line between the sections of batch.mk and of each unit
     * makefile.
     */
    public static final String SEPARATOR = "##############################################################"; //$NON-NLS-1$

	/**
	 * batch.mk always goes to the top node's build directory; every node also gets a plain
	 * Makefile that includes its own <id>.mk, named from the two constants below.
	 */
	public static final String Makefile_BatchName = "batch.mk"; //$NON-NLS-1$
	public static final String Makefile_Makefile = "Makefile"; //$NON-NLS-1$ // Name without extension
	public static final String Makefile_Extension = ".mk"; //$NON-NLS-1$ // Extension without name

	/**
	 * The object list of a node is written to <id>.olist in its build directory.
	 */
	public static final String olistExtension = ".olist"; //$NON-NLS-1$
    /**
     * Stamp names are built from these pieces, e.g. ".generated.tmp" for the full rule or
     * ".generated.<id>.tmp" per node; make uses them as targets of source generation.
     */
    public static final String generatedPrefix = ".generated."; //$NON-NLS-1$
    public static final String tmpPostfix = "tmp"; //$NON-NLS-1$
    public static final String tmpExtension = "." + tmpPostfix; //$NON-NLS-1$
	public static final String perlExtension = ".pl"; //$NON-NLS-1$
	public static final String exeExtension = ".exe"; //$NON-NLS-1$
	public static final String jsExtension = ".js"; //$NON-NLS-1$

	/**
	 * Phony target names; per-node variants carry the make id and an underscore in front, e.g.
	 * "3_clean" or "3_clean_sources".
	 */
	public static final String target_all = "all"; //$NON-NLS-1$
	public static final String target_local_build = "local_build"; //$NON-NLS-1$
	public static final String target_local_compile = "local_compile"; //$NON-NLS-1$
	public static final String target_build_info = "build_info"; //$NON-NLS-1$
	public static final String target_clean = "clean"; //$NON-NLS-1$
	public static final String target_clean_sources = "clean_sources"; //$NON-NLS-1$
	public static final String target_clean_all = "clean_all"; //$NON-NLS-1$

	/**
	 * A LinkOrder property equal to exactly this text selects the built-in default link order,
	 * ignoring the global link order from the environment.
	 */
	public static final String defaultLinkOrderRef = "$defaultLinkOrder"; //$NON-NLS-1$

	/**
	 * Matches a line whose first word, after optional spaces, is made of capital letters and
	 * underscores, and captures that word.
	 */
	protected static final Pattern MacroDef = Pattern.compile("^ *([A-Z_]+)\\b.*"); //$NON-NLS-1$
	/**
	 * Group 1 captures the opener "$(" or "${", group 2 the capital-letter macro name that follows
	 * it.
	 */
	public static final Pattern MacroRef = Pattern.compile("(\\$[{\\(])([A-Z_]+)\\b"); //$NON-NLS-1$
	/**
	 * Captures in group 1 whatever follows an "rtperl -S rtsetup.pl" invocation.
	 */
	protected static final Pattern RTSetup = Pattern.compile("\\s*rtperl\\s+-S\\s+rtsetup\\.pl\\s+(.*)"); //$NON-NLS-1$

    // Placeholder in make command properties, replaced by the default command of the make type
    private static final Pattern DefaultMake = Pattern.compile("\\$defaultMakeCommand\\b"); //$NON-NLS-1$

    /**
     * LITERAL makes "$", "(" and ")" plain characters, so this finds the exact text
     * $(TOP_CAPSULE).
     */
    protected static final Pattern TopCapsulePattern = Pattern.compile("$(TOP_CAPSULE)", Pattern.LITERAL); //$NON-NLS-1$

	/**
	 * Held as the concrete CPPGenerator because getTopNode, getOrderedNodes, copyMapFile and
	 * addMakefile are used on it.
	 */
	public final CPPGenerator generator;
	/**
	 * Directory of the generated sources; object, model and include paths are made relative to it
	 * or resolved against it.
	 */
	public final Path outputLocation;

	/**
	 * Filled lazily by getRoot.
	 */
	protected Path root = null;
	/**
	 * Both are set while macros are written (writeRThome, writeRTtools) and later used by
	 * writeMacroPath to shorten paths, so they depend on generateRTMacros having run first.
	 */
	protected Path RSA_RT_HOME = null;
	protected Path RSA_RT_TOOLS = null;
	
	MessageList messages;
	
	IPlatformURIResolver resolver;
    /**
     * Shared by all MakefileNodes: for each model element, the generated header paths reached
     * through its header includes, filled by FileGeneratedCppH.getAllIncludes.
     */
    Map<EObject, Set<Path>> headersCache = new HashMap<EObject, Set<Path>>();

    /**
     * Source dependencies between model elements, used to derive include dependencies of object
     * rules.
     */
    ISourceDepCollector depCollector;

    /**
     * Index handed to getTopNode and getOrderedNodes; fixed at 0.
     */
    final int index = 0;
    public final Options options;

	/**
	 * Null when the top node is not buildable; generate and generateCDTProjectInfo then do
	 * nothing.
	 */
	MakefileNode topMakefile;

	/**
	 * True only while the inclusive batch.mk is written; every writer consulting it then emits
	 * paths relative to the top build directory instead of the node's own.
	 */
	protected boolean batchMode = false;

	/**
	 * One entry per buildable node; nodes without an entry (RTComponent, external, no output path)
	 * are skipped by every loop over getOrderedNodes.
	 */
	Map<Node, MakefileNode> node2Makefile = new HashMap<Node, MakefileNode>();
	/**
	 * External nodes seen while building the tree; they are built and cleaned through their own
	 * command instead of generated rules.
	 */
	Set<Node> externalTargets = new HashSet<Node>();
	
	/**
	 * Shared across nodes so that one model resource always yields one FileModel, however many
	 * nodes generate sources from it.
	 */
	Map<Resource, MakefileNode.FileModel> resource2FileModel = new HashMap<Resource, MakefileNode.FileModel>();

	/**
	 * Null until computed; a failed computation also leaves null, so the next descriptor entry
	 * tries again.
	 */
	Set<String> stdIncludePaths = null;
	final Env env;

	/**
	 * Order matters here: options must exist before createMakefileNode, since FileTarget
	 * construction reads them, and topMakefile is assigned only after the whole tree exists, so
	 * MakefileNode constructors must not call the lazy getters that read topMakefile.
	 */
	public MakefileGenerator(ICPPGenerator generator) {
	    this.generator = (CPPGenerator) generator;
		this.env = generator.getModelLoader().getEnv();
	    outputLocation = this.generator.getOutputLocation();
		messages = generator.getMessageList();
		resolver = generator.getModelLoader().getPlatformURIResolver();
		depCollector = this.generator.getSourceDepCollector();
		// Dependencies are collected here only when the generator has none ready.
		if(null == depCollector) {
	    	depCollector = SourcesDeps.collect(generator);
	    }

	    Node topNode = this.generator.getTopNode(index);
		options = new Options(topNode, generator);
	    // Top is flagged after its subtree is built; setTop must precede any getFromTop2BuildDir
	    // call on it, because that value is cached.
	    topMakefile = createMakefileNode(topNode);
	    if(null != topMakefile) {
	    	topMakefile.setTop(true);
	    }
	    // Ids must exist before anything is written, as every per-node macro, target and file name
	    // embeds them.
	    generateMakeIds();
		// Flags the earliest ordered node that has a makefile; its build-info rule creates the
		// info file with ">" while the others append with ">>".
		for(Node node : this.generator.getOrderedNodes(index)) {
			MakefileNode makefileNode = node2Makefile.get(node);
			if(null != makefileNode) {
				makefileNode.first = true;
				break;
			}
		}
	}

	/**
	 * Computed once through generator.copyMapFile for the top build directory; later calls return
	 * the cached path, so it requires a non-null topMakefile.
	 */
	public Path getRoot() {
		if(root == null) {
			root = generator.copyMapFile(topMakefile.buildDir);
		}
		return root;
	}

	public static Path getNodeTargetDir(Node node) {
		return node.getTargetProject();
	}

	/**
	 * Build directory is the target project directory plus the target configuration name, e.g.
	 * /ws/p with configuration "cfg" gives /ws/p/cfg.
	 */
	public static Path getNodeBuildDir(Node node) {
		return getNodeTargetDir(node).resolve(node.targetConfigurationName);
	}

	/**
	 * External nodes are named "external". Others expand the ExecutableName or LibraryName
	 * property with the node environment plus TCONFIG_NAME and, for executables whose top capsule
	 * has a name, TOP_CAPSULE; a missing property expands an empty string.
	 */
	public static String getNodeTargetName(Node node) {
		if(node.isExternal()) {
			return "external"; //$NON-NLS-1$
		}
		VarReplacer replacer = new VarReplacer(node.task.getEnv())
			.map("TCONFIG_NAME", node.getTransformConfigName()); //$NON-NLS-1$
		if(node.isExecutable()) {
			org.eclipse.uml2.uml.Class topCapsule = node.getTopCapsule();
			if(topCapsule != null) {
				String topName = topCapsule.getName();
				if(topName != null) {
					replacer.map("TOP_CAPSULE", topName); //$NON-NLS-1$
				}
			}
			return replacer.replace(node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.ExecutableName", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return replacer.replace(node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.LibraryName", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns trimmed, non-empty strings of a collection-valued property in their order; a missing
	 * or non-collection property and non-string entries yield nothing, so the result is never
	 * null.
	 */
	static public List<String> getPaths(Node node, String propertyId) {
		List<String> paths = new ArrayList<String>();
        Object property = node.getProperty(propertyId, null);
        if (property instanceof Collection) {
            for (Object next : (Collection<?>) property) {
                if (!(next instanceof String))
                    continue;
                String path = ((String) next).trim();
                if (path.length() != 0) {
                    paths.add(path);
                }
            }
        }
        return paths;
	}

	static public VarReplacer getDefaultPlatformVarReplacer(Node topNode) {
		return topNode.getConfigData().getPlatformVarReplacer();
	}

    /**
     * Ids are written in base 36 while counting down: a counter starting at 11 gives "b", "a", "9"
     * and so on down to "0". They prefix names such as $(b_CC) and b.mk, so they must differ among
     * the nodes written together.
     */
    private void generateMakeIds() {
    	List<Node> orderedNodes = generator.getOrderedNodes(index);
	    AtomicInteger counter = new AtomicInteger(orderedNodes.size() - 1);
		// Generate ID for all nodes in order to provide unique ID among TCs
        generator.getOrderedNodes().forEach(node -> node.setMakeId(Integer.toString(counter.getAndDecrement(), 36)));
	}

	/**
	 * Returns null for RTComponent tasks, for external nodes (recorded in externalTargets instead)
	 * and for nodes without a target directory (after an error). The map entry is stored before
	 * recursing, so a node reached twice, or through a cycle, is built once.
	 */
	private MakefileNode createMakefileNode(Node node) {
		if(node.task == XMLConverter.RTComponent) {
			return null;
		}
		if(node.isExternal()) {
			externalTargets.add(node);
			return null;
		}
		if(getNodeTargetDir(node) == null) {
			messages.formatError("Cannot generate makefiles for '%s' because Workspace output path is not specified", node.getNameForLog(generator)); //$NON-NLS-1$
			return null;
		}
		MakefileNode makefileNode = node2Makefile.get(node);
		if(makefileNode == null) {
			makefileNode = new MakefileNode(node);
			node2Makefile.put(node, makefileNode);
			for(Node prereq : node.getPrerequisites()) {
				MakefileNode prereqMakefileNode = createMakefileNode(prereq);
				// A null prerequisite is dropped by addPrerequisite, so only buildable
				// prerequisites are linked.
				makefileNode.addPrerequisite(prereqMakefileNode);
			}
		}
		return makefileNode;
	}

	/**
	 * Stops after options.validate has reported its errors, or when there is no top makefile;
	 * batch.mk is written before the per-node files.
	 */
	public void generate() throws IOException {

		if(!options.validate(messages)) {
			return;
		}
		if(topMakefile == null) {
			return;
		}
		generateBatchMakefile();
		generateMakefiles();

	}

	/**
	 * Writes one descriptor file per top TC, named by a checksum of the TC file path plus ".xml",
	 * with one entry per node that has a makefile, in generation order.
	 */
	public void generateCDTProjectInfo(Path folder) throws IOException {
	    if(topMakefile == null) {
            return;
        }
        // Same TC path always yields the same file name, so regenerating replaces the earlier
        // descriptor.
        Path cdtProjectInfoFile = folder.resolve(TextHelper.calcChecksum(topMakefile.tcFilePath.toString()) + ".xml");        //$NON-NLS-1$
        try (ProjectDescriptorWriter writer = new ProjectDescriptorWriter(cdtProjectInfoFile)) {
            for(Node node : generator.getOrderedNodes(index)) {
                MakefileNode makefileNode = node2Makefile.get(node);
                if(makefileNode != null) {
                	IProjectDescriptor cdtProject = new ProjectDescriptor();
                    cdtProject.set(IProjectDescriptor.EProperties.cdtProject, makefileNode.targetProjectName);
                    cdtProject.set(IProjectDescriptor.EProperties.isExecutable, makefileNode.node.isExecutable());
                    ConfigData configData = makefileNode.node.getConfigData();
                    cdtProject.set(IProjectDescriptor.EProperties.targetName, makefileNode.node.targetConfigurationName);
                    cdtProject.set(IProjectDescriptor.EProperties.sourceExtension, "cpp"); //$NON-NLS-1$
                    cdtProject.set(IProjectDescriptor.EProperties.isManaged, makefileNode.node.isManagingTargetConfiguration());
                    // Prefers the top make command, and a command that is exactly "rtperl" is
                    // replaced by the ${rtperl} variable.
                    cdtProject.set(IProjectDescriptor.EProperties.makeCommand, configData.getMakeCommand(true, "${rtperl}")); //$NON-NLS-1$
                    // Specify tool arguments with rtsetup replaced by a variable reference
                    cdtProject.set(IProjectDescriptor.EProperties.makeFlags, configData.getMakeArguments(true, false, "\"${rtsetup}\"")); //$NON-NLS-1$

                    cdtProject.set(IProjectDescriptor.EProperties.configNames, Arrays.asList(node.getNameForLog(generator)));
                    List<String> includePaths = new ArrayList<String>();
                    Set<String> resolvedIncludePaths = new LinkedHashSet<String>();
                    // Include order: the TargetRTS config, libset, target and include directories
                    // of the top configuration, then standard compiler paths, this node's
                    // inclusion paths and supplier workspace locations.
                    addIncludePath(topMakefile.config.rtsHome + "/config/" + topMakefile.config.targetConfiguration, //$NON-NLS-1$
                    		includePaths,
                    		resolvedIncludePaths);
                    addIncludePath(topMakefile.config.rtsHome + "/libset/" + topMakefile.config.libset, //$NON-NLS-1$
                    		includePaths,
                    		resolvedIncludePaths);
                    addIncludePath(topMakefile.config.rtsHome + "/target/" + topMakefile.config.platform + topMakefile.config.threaded, //$NON-NLS-1$
                    		includePaths,
                    		resolvedIncludePaths);
                    addIncludePath(topMakefile.config.rtsHome + "/include", //$NON-NLS-1$
                    		includePaths,
                    		resolvedIncludePaths);
                    addStdCompilerIncludes(includePaths, resolvedIncludePaths, folder);
                    // TC inclusion paths are added with platform path formatting but without the
                    // expanded-value check.
                    for (Path path : makefileNode.getTCIncludePaths()) {
                    	includePaths.add(topMakefile.updatePathString(path.toString()));
                    }
                    
                    List<String> referencedProjects = new ArrayList<String>();
                    // For a platform resource URI the first segment is "resource" and the second
                    // the owning project; any failure while resolving is ignored.
                    try {
	                    IPlatformURIResolver resolver = generator.getModelLoader().getPlatformURIResolver();
	                    URI uri = resolver.deresolve(node.getTask().getId());
	                    if(uri.isPlatformResource()) {
	                    	referencedProjects.add(uri.segment(1));
	                    }
                    }
                    catch(Exception e) {
                    	// The owning project is optional
                    }
                    // Each non-external supplier adds its target project both as a referenced
                    // project and as a workspace include location.
                    for (Node supplier : node.getAllSuppliers()) {
                        if (!supplier.isExternal()) {
                            String targetProjectName = supplier.getTargetProject().getFileName().toString();
                        	referencedProjects.add(targetProjectName);
                            includePaths.add("${workspace_loc:/" + targetProjectName + "}"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                    cdtProject.set(IProjectDescriptor.EProperties.includePaths, includePaths);
                    cdtProject.set(IProjectDescriptor.EProperties.referencedProjects, referencedProjects);

                    writer.add(cdtProject);
                }
            }
            writer.write();
        }
 	}

	/**
	 * Keeps the unexpanded text but deduplicates on the expanded value: when two entries expand to
	 * the same directory, only the first is added.
	 */
	protected void addIncludePath(String includePath, List<String> includePaths, Set<String> resolvedIncludePaths) {
		String resolvedPath = topMakefile.config.getPlatformVarReplacer().replace(includePath);
		// Add include paths to project descriptor only once if a resolved value doesn't change. Key is
		// resolved value.
		if(resolvedIncludePaths.add(resolvedPath)) {
			includePaths.add(includePath);
		}
	}

	/**
	 * Does nothing unless GenStdIncludePaths; the computed set is reused for every node in the
	 * descriptor.
	 */
	protected void addStdCompilerIncludes(List<String> includePaths,
			Set<String> resolvedIncludePaths, Path folder) {
		if(!options.GenStdIncludePaths) {
			return;
		}
		if(stdIncludePaths == null) {
			stdIncludePaths = computeStdCompilerIncludes(folder);
		}
		if(stdIncludePaths != null) {
			for(String stdInclude : stdIncludePaths) {
				// Add std compiler included paths to project descriptor only once if a resolved value
				// doesn't change.
				addIncludePath(stdInclude, includePaths, resolvedIncludePaths);
			}
		}
	}

	/**
	 * Handles GNU make only. Writes empty.cpp and <config>.paths.mk into metadataPath, runs make
	 * on its std_paths target so the compiler prints its search list into <config>.paths, and
	 * returns the listed directories in order. Any failure gives a warning and a null result.
	 */
	protected Set<String> computeStdCompilerIncludes(Path metadataPath) {
		Set<String> paths = null;
		Node main = topMakefile.node;
		ConfigData configData = main.getConfigData();
		if(configData.makeType != MakeType.GNU_make) {
			messages.formatWarning("Additional information for Code Analysis can be generated only for GNU_make type"); //$NON-NLS-1$
			return paths;
		}
		messages.formatInfo("Computing standard compiler include paths for Code Analysis support in target projects..."); //$NON-NLS-1$
		// Spaces in the configuration name become underscores, and a blank name becomes "top",
		// e.g. "My Cfg" gives My_Cfg.paths.mk.
		String filename = main.getTransformConfigName();
		if(filename == null || filename.trim().isEmpty()) {
			filename = "top"; //$NON-NLS-1$
		}
		else {
			filename = filename.replaceAll(" ", "_"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// First create empty.cpp file
		String emptyFileName = metadataPath.resolve("empty.cpp").toString(); //$NON-NLS-1$
		// Opening the writer creates or empties the file; nothing needs to be written to it.
		try(PrintWriter writer = new PrintWriter(emptyFileName)) {
			// opening the writer creates the empty file
		} catch (Throwable e) {
			messages.formatWarning("Failed computing standard include paths: Can not create empty file '" + emptyFileName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			return paths;
		}
		// Generate paths makefile file
		String pathsMakefileName = metadataPath.resolve(filename + ".paths.mk").toString(); //$NON-NLS-1$
		try (PrintWriter writer = new PrintWriter(pathsMakefileName)) {
			writeComment(writer, MakeNLS.GeneratedFrom);
			writeSpace(writer);
			writer.write(topMakefile.tcFilePath.toString());
			writeNewline(writer);
			// Reuses the real RT macros and TargetRTS include so that CC and CC_HEAD resolve as in
			// the actual build.
			generateRTMacros(writer);
			generateRTSPreface(writer);
			writeNewline(writer);
			// Generate macro EMPTY_CPP_FILE
			writeMacro(writer, "EMPTY_CPP_FILE", emptyFileName); //$NON-NLS-1$
			// generate target std_paths
			writer.println("std_paths :"); //$NON-NLS-1$
			// "-Wp,-v" makes the preprocessor list its search directories on stderr, which "2>"
			// sends to PATHS_FILE given on the make command line; "-x c++ -" reads the empty file
			// from stdin as C++.
			writer.println("\t$(CC) $(CC_HEAD) -Wp,-v -x c++ - -fsyntax-only < $(EMPTY_CPP_FILE) 2> $(PATHS_FILE)"); //$NON-NLS-1$
		} catch (Throwable e) {
			messages.formatWarning("Failed computing standard include paths: Can not create makefile '" + pathsMakefileName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			return paths;
		}
		// Run make with new makefile file to generate paths file
		String pathsFileName = metadataPath.resolve(filename + ".paths").toString(); //$NON-NLS-1$
		try {
			List<String> arguments = new ArrayList<>();
			arguments.add("make");	//$NON-NLS-1$
			arguments.add("-f");	//$NON-NLS-1$
			arguments.add(pathsMakefileName);
			arguments.add("std_paths");	//$NON-NLS-1$
			arguments.add("PATHS_FILE=" + pathsFileName);	//$NON-NLS-1$
			ProcessBuilder pb = new ProcessBuilder(arguments);
			Process proc = pb.start();
			// Parsing goes ahead once make ends or after at most 100 seconds.
			proc.waitFor(100, TimeUnit.SECONDS);
		} catch (Throwable e) {
			messages.formatWarning("Failed computing standard include paths: Can not execute make -f " + pathsMakefileName + " std_paths PATHS_FILE = " + pathsFileName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return paths;
		}
		//Parse output path file
		paths = new LinkedHashSet<String>();
		try (BufferedReader br = new BufferedReader(new FileReader(pathsFileName))) {
			String line = null;
			// Cleared at the end marker so the outer loop stops too, ignoring anything after the
			// list.
			boolean work = true;
			while((line = br.readLine()) != null && work) {
				if(line.contains("#include <...> search starts here:")) { //$NON-NLS-1$
					while ((line = br.readLine()) != null) {
						if (line.contains("End of search list")) { //$NON-NLS-1$
							work = false;
							break;
						}
						// Lines are trimmed and normalized and backslashes turned into slashes,
						// e.g. " /usr/include/c++/../x" becomes "/usr/include/x".
						Path stdPath = Paths.get(line.trim());
						String stdIncludeFolder = stdPath.normalize().toString();
						// Normalize potential "\" paths to "/"
						paths.add(stdIncludeFolder.replaceAll("\\\\", "/")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		} catch (Throwable e) {
			messages.formatWarning("Failed computing standard include paths: Paths file '" + pathsFileName + "' does not exist"); //$NON-NLS-1$ //$NON-NLS-2$
			// A missing or unreadable paths file gives null, not an empty set, so a later call
			// will try again.
			return null;
		}
		return paths;
	}

	/**
	 * Inclusive mode writes one makefile that defines and builds every node itself; otherwise
	 * batch.mk only forwards each target to make runs in the node build directories through $(IN).
	 */
	public void generateBatchMakefile() throws IOException {
		Writer writer = null;
		try {
			writer = create(topMakefile.buildDir, Makefile_BatchName);
			writeCommentNL(writer, SEPARATOR);
			writeCommentNL(writer, MakeNLS.Generated);
			if(options.Inclusive) {
				// Must be set before any node is written and cleared afterwards, because every
				// path writer consults it.
				batchMode = true;
				generateRTMacros(writer);
				generateMCPreface(writer);
				generateRTSPreface(writer);
				writeNewline(writer);
				writeRTperl(writer, "PERL"); //$NON-NLS-1$
				writeINTool(writer);
				writeEchoTool(writer);
				writeNewline(writer);
				writeCommentNL(writer, SEPARATOR);
				writeCommentNL(writer, "DEFAULT RULE"); //$NON-NLS-1$
				writeNewline(writer);
				writeAllBuildTargets(writer);
				if(options.MakeDrivenTransformations && options.JointRules) {
					writeNewline(writer);
					writeAllGenerateTargets(writer);
				}
				// The all rule depends, in this order, on the .generated.tmp stamp (full rule),
				// the generate stamps (joint rules), the external targets and the per-node build
				// targets.
				writeRuleStart(writer, target_all);
				if(options.MakeDrivenTransformations && options.FullRule) {
					writeGeneratedTmpFileName(writer);
					writeSpace(writer);
				}
				if(options.MakeDrivenTransformations && options.JointRules) {
					writeMacroRef(writer, "GENERATE_TARGETS"); //$NON-NLS-1$
					writeSpace(writer);
				}
				if(!externalTargets.isEmpty()) {
					writer.write("EXTERNAL_TARGETS"); //$NON-NLS-1$
					writeSpace(writer);
				}
				writeMacroRef(writer, "BUILD_TARGETS"); //$NON-NLS-1$
				// build_info depends on every <id>_build_info rule, and BUILD_INFO_FILENAME
				// becomes <top config name>_build_info.js.
				if(options.GenBuildInfo) {
					writeSpace(writer);
					writer.write(target_build_info);
					writeNewline(writer);
					writeNewline(writer);
					writeAllBuildInfoTargets(writer);
					writeRule(writer, ".PHONY", target_build_info); //$NON-NLS-1$
					writeRuleStart(writer, target_build_info);
					writeMacroRef(writer, "BUILD_INFO_TARGETS"); //$NON-NLS-1$
					writeNewline(writer);

					// define macro name of js filename and save file content
					writeNewline(writer);
					writeMacroStart(writer, "BUILD_INFO_FILENAME");	//$NON-NLS-1$
					writer.write(topMakefile.buildInfoName);
					writer.write('_');
					writer.write(target_build_info);
					writer.write(jsExtension);
				}
				writeNewline(writer);
				writeNewline(writer);
				if(options.MakeDrivenTransformations && options.FullRule) {
					writeFullGenerateRule(writer);
				}
				// Each node's block holds what its <id>.mk holds; local_build and local_compile
				// are written only for the top node.
				for(Node node : generator.getOrderedNodes(index)) {
					MakefileNode makefileNode = node2Makefile.get(node);
					if(makefileNode != null) {
						makefileNode.generateUnitHeading(writer);
						makefileNode.buildTarget.generateMacroDefinitions(writer);
						makefileNode.generateCompilationMakeInsert(writer);
						if(makefileNode.top) {
							makefileNode.generateLocalTargets(writer);
						}
						makefileNode.buildTarget.generateMakeCommands(writer);
						makefileNode.buildTarget.generateCleanRule(writer);
						writeNewline(writer);
					}
				}
				// External TCs run their own command in their target directory; the clean variant
				// strips that command's targets and appends "clean".
				if(!externalTargets.isEmpty()) {
					writeCommentNL(writer, SEPARATOR);
					writeCommentNL(writer, "MAKE for EXTERNAL TCs"); //$NON-NLS-1$
					writeRule(writer, "EXTERNAL_TARGETS", null); //$NON-NLS-1$
					for(Node node : externalTargets) {
						writeMakeCallForExternalTC(writer, node, null);
					}
					writeRule(writer, "CLEAN_EXTERNAL_TARGETS", null); //$NON-NLS-1$
					for(Node node : externalTargets) {
						writeMakeCallForExternalTC(writer, node, target_clean);
					}
					writeNewline(writer);
				}
				writeCommentNL(writer, SEPARATOR);
				writeCommentNL(writer, "DEFAULT CLEAN RULE"); //$NON-NLS-1$
				writeNewline(writer);
				// CLEAN_TARGETS lists every <id>_clean rule, and CLEAN_SOURCES_TARGETS every
				// <id>_clean_sources rule.
				writeAllCleanTargets(writer, "CLEAN_TARGETS", target_clean); //$NON-NLS-1$
				if(options.MakeDrivenTransformations) {
					writeNewline(writer);
					writeAllCleanTargets(writer, "CLEAN_SOURCES_TARGETS", target_clean_sources); //$NON-NLS-1$
				}
				writeCleanRules(writer);
				batchMode = false;
			} else {
				// Forwarding mode: each node gets the same target on its own make command, while
				// local_build and local_compile go to the top node only.
				generateRTMacros(writer);
				writeNewline(writer);
				writeRTperl(writer, "PERL"); //$NON-NLS-1$
				writeINTool(writer);
				writeEchoTool(writer);
				writeNewline(writer);
				writeBatchRule(writer, target_all);
				writeRule(writer, target_local_build, null);
				topMakefile.writeBatchMakeCall(writer, target_local_build);
				writeRule(writer, target_local_compile, null);
				topMakefile.writeBatchMakeCall(writer, target_local_compile);
				writeBatchRule(writer, target_clean);
				if(options.MakeDrivenTransformations) {
					writeBatchRule(writer, target_clean_sources);
				}
				writeRuleStart(writer, target_clean_all);
				if(options.MakeDrivenTransformations) {
					writer.write(target_clean_sources);
					writeSpace(writer);
				}
				writer.write(target_clean);
			}
		} finally {
			close(writer);
		}
	}

	/**
	 * For each node, in order: Makefile, then <id>.mk, then <id>.olist. The object list must come
	 * last because writing the compilation make insert may set objsListFromFile, which decides
	 * whether object names get ".o".
	 */
	public void generateMakefiles() throws IOException {
		for(Node node : generator.getOrderedNodes(index)) {
			MakefileNode makefileNode = node2Makefile.get(node);
			if(makefileNode != null) {
				makefileNode.generateMakefile();
				makefileNode.generateUnitMakefile();
				makefileNode.generateOList();
			}
		}
	}

	/**
	 * Lists each node's phony <id>_build_<target file> name on its own continuation line, in
	 * generation order.
	 */
	protected void writeAllBuildTargets(Writer writer) throws IOException {
		writeMacroStart(writer, "BUILD_TARGETS"); //$NON-NLS-1$
		for(Node node : generator.getOrderedNodes(index)) {
			MakefileNode makefileNode = node2Makefile.get(node);
			if(makefileNode != null) {
				writeMacroNewline(writer);
				makefileNode.buildTarget.writePhonyBuildTargetName(writer);
			}
		}
		writeNewline(writer);
	}

	/**
	 * Lists each node's <id>_build_info rule, used as the prerequisites of build_info.
	 */
	protected void writeAllBuildInfoTargets(Writer writer) throws IOException {
		writeMacroStart(writer, "BUILD_INFO_TARGETS"); //$NON-NLS-1$
		for(Node node : generator.getOrderedNodes(index)) {
			MakefileNode makefileNode = node2Makefile.get(node);
			if(makefileNode != null) {
				writeMacroNewline(writer);
				makefileNode.writeIdBuildInfoTarget(writer);
			}
		}
		writeNewline(writer);
	}

	/**
	 * Lists each node's .generated.<id>.tmp stamp, the joint-rule targets that all depends on.
	 */
	protected void writeAllGenerateTargets(Writer writer) throws IOException {
		writeMacroStart(writer, "GENERATE_TARGETS"); //$NON-NLS-1$
		for(Node node : generator.getOrderedNodes(index)) {
			MakefileNode makefileNode = node2Makefile.get(node);
			if(makefileNode != null) {
				writeMacroNewline(writer);
				makefileNode.writeGeneratedTmpFileName(writer);
			}
		}
		writeNewline(writer);
	}
	
	/**
	 * Lists each node's TC file relative to the top build directory, followed by its model files,
	 * as prerequisites of the full generate rule.
	 */
	protected void writeAllModelDeps(Writer writer) throws IOException {
		writeMacroStart(writer, "MODEL_DEPS"); //$NON-NLS-1$
		for(Node node : generator.getOrderedNodes(index)) {
			MakefileNode makefileNode = node2Makefile.get(node);
			if(makefileNode != null) {
				writeMacroNewline(writer);
				topMakefile.writePath(writer, FileSystemUtils.makeRelative(topMakefile.buildDir, makefileNode.tcFilePath));
				for(MakefileNode.FileModel model : makefileNode.buildTarget.models) {
					writeMacroNewline(writer);
					model.writeRelativeFileName(writer);
				}
			}
		}
		writeNewline(writer);
	}

/**
 * .generated.tmp depends on MODEL_DEPS; its recipe runs the model compiler once for the top TC and
 * then touches the stamp so make sees it as newer than the models.
 */
public void writeFullGenerateRule(Writer writer) throws IOException {
	writeCommentNL(writer, SEPARATOR);
	writeCommentNL(writer, "GENERATE RULE"); //$NON-NLS-1$
	writeNewline(writer);
	writeAllModelDeps(writer);
	writeNewline(writer);
	writeGeneratedTmpFileName(writer);
	writer.write(" : "); //$NON-NLS-1$
	writeMacroRef(writer, "MODEL_DEPS"); //$NON-NLS-1$
	writeNewline(writer);

	writeTab(writer);
	topMakefile.writeAt(writer);
	writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
	writeSpace(writer);
	writer.write("Generating all source files for top TC  "); //$NON-NLS-1$
	writer.write(topMakefile.tcFilePath.toString());
	writeNewline(writer);

	writeTab(writer);
	topMakefile.writeModelCompiler(writer);
	topMakefile.writeModelCompilerArgs(writer);
	writeNewline(writer);

	writeTab(writer);
	topMakefile.writeAt(writer);
	writeMacroRef(writer, "TOUCH"); //$NON-NLS-1$
	writeSpace(writer);
	writeGeneratedTmpFileName(writer);
	writeNewline(writer);
	writeNewline(writer);

}


    /**
     * Keeps the first word and, after it, only words starting with "-" or "/" or containing "=":
     * "make -j4 all CC=gcc" becomes "make -j4 CC=gcc".
     */
    protected static void writeMakeCommandWithoutTargets(Writer writer, String makeCommand) throws IOException {
        boolean first = true;
        for (String it: makeCommand.split(" ")) { //$NON-NLS-1$
            String tmp = it.trim();
            if (tmp.length() == 0)
                continue;
            if (first || (tmp.charAt(0) == '-' || tmp.charAt(0) == '/' || tmp.indexOf('=') >= 0)) {
                if (!first) {
                    writeSpace(writer);
                }
                writer.write(tmp);
                first = false;
            }
        }
    }

	/**
	 * Nothing is written when the node has no target directory. The path to it is taken from the
	 * top build directory, as these rules sit in batch.mk.
	 */
	protected void writeMakeCallForExternalTC(Writer writer, Node node, String newTarget) throws IOException {
        Path buildDir = getNodeTargetDir(node);
        if(buildDir == null) {
        	return;
        }
		Path relFromTop2BuildDir =
				FileSystemUtils.makeRelative(topMakefile.buildDir, buildDir);
		String fromTop2BuildDir = topMakefile.updatePathString(relFromTop2BuildDir.toString());
		
		// Generate echo command
		writeTab(writer);
		writer.write("@"); //$NON-NLS-1$
		writeMacroRef(writer, "ECHO"); //$NON-NLS-1$
		writer.write(" Building in folder  "); //$NON-NLS-1$
		writer.write(fromTop2BuildDir);
		writeNewline(writer);
		
		// Generate tool command
		writeTab(writer);
		writer.write("@"); //$NON-NLS-1$
		writeMacroRef(writer, "IN"); //$NON-NLS-1$
		writeSpace(writer);
		writer.write(fromTop2BuildDir);
		writeSpace(writer);
		String makeCommand = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.ExternalCommand", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
        // With a null target the ExternalCommand is written unchanged; otherwise its targets are
        // stripped and newTarget appended, e.g. "make all" with "clean" gives "make clean".
        if (newTarget == null)
            writer.write(makeCommand); // Just copy the string as user typed ...
        else {
            writeMakeCommandWithoutTargets(writer, makeCommand);
            writeSpace(writer);
            writer.write(newTarget);
        }
		writeNewline(writer);
		writeNewline(writer);
	}

	/**
	 * Each entry is the make id, an underscore and cleanTarget, e.g. "3_clean".
	 */
	protected void writeAllCleanTargets(Writer writer, String cleanMacro, String cleanTarget) throws IOException {
		writeMacroStart(writer, cleanMacro);
		for(Node node : generator.getOrderedNodes(index)) {
			MakefileNode makefileNode = node2Makefile.get(node);
			if(makefileNode != null) {
				writeMacroNewline(writer);
				makefileNode.writeMakeId(writer);
				writer.write(cleanTarget);
			}
		}
		writeNewline(writer);
	}

	/**
	 * Shared by batch.mk and each per-node Makefile; CLEAN_EXTERNAL_TARGETS is added only while
	 * batchMode is set, and clean_all names clean_sources before clean for make-driven
	 * transformations.
	 */
	public void writeCleanRules(Writer writer) throws IOException {
		writeRuleStart(writer, target_clean);
		if(batchMode && !externalTargets.isEmpty()) {
			writer.write("CLEAN_EXTERNAL_TARGETS"); //$NON-NLS-1$
			writeSpace(writer);
		}
		writeMacroRef(writer, "CLEAN_TARGETS"); //$NON-NLS-1$
		writeNewline(writer);
		if(options.MakeDrivenTransformations) {
			writeRuleStart(writer, target_clean_sources);
			writeMacroRef(writer, "CLEAN_SOURCES_TARGETS"); //$NON-NLS-1$
			writeNewline(writer);
			if(options.FullRule) {
				writeTab(writer);
				writeMacroRef(writer, "RMF"); //$NON-NLS-1$
				writeSpace(writer);
				writeGeneratedTmpFileName(writer);
				writeNewline(writer);
			}
		}
		writeRuleStart(writer, target_clean_all);
		if(options.MakeDrivenTransformations) {
			writer.write(target_clean_sources);
			writeSpace(writer);
		}
		writer.write(target_clean);
		writeNewline(writer);
	}

	/**
	 * Defines IN as $(PERL) followed by cdrun.pl in $(RSA_RT_TOOLS); the generated recipes use it
	 * as $(IN) <dir> <command>.
	 */
	private void writeINTool(Writer writer) throws IOException {
		writeMacroStart(writer, "IN"); //$NON-NLS-1$
		writeMacroRef(writer, "PERL"); //$NON-NLS-1$
		writeSpace(writer);
		writeMacroRef(writer, "RSA_RT_TOOLS"); //$NON-NLS-1$
		topMakefile.writeSeparator(writer);
		writer.write("cdrun.pl"); //$NON-NLS-1$
		writeNewline(writer);
	}

	/**
	 * On Windows ECHO_NL is "echo(" so that cmd prints an empty line; elsewhere plain echo prints
	 * one.
	 */
	private void writeEchoTool(Writer writer) throws IOException {
		writeMacroStart(writer, "ECHO"); //$NON-NLS-1$
		writer.write("echo"); //$NON-NLS-1$
		writeNewline(writer);
		writeMacroStart(writer, "ECHO_NL"); //$NON-NLS-1$
		if(Env.IS_WIN) {
			writer.write("echo("); //$NON-NLS-1$
		}
		else {
			writer.write("echo"); //$NON-NLS-1$
		}
		writeNewline(writer);
	}

	/**
	 * When path lies under macroPath, the macro stands in for that prefix: with RSA_RT_TOOLS
	 * /opt/rt/tools, /opt/rt/tools/rtsetup.pl is written as $(RSA_RT_TOOLS)/rtsetup.pl, and the
	 * equal path as $(RSA_RT_TOOLS) alone.
	 */
	private void writeMacroPath(Writer writer, Path path, Path macroPath, String macroName) throws IOException {
		Path newPath = path;
		if(macroPath != null && path.startsWith(macroPath)) {
			writeMacroRef(writer, macroName);
			if(macroPath.equals(path)) {
				return;
			}
			topMakefile.writeSeparator(writer);
			newPath = path.subpath(macroPath.getNameCount(), path.getNameCount());
		}
		topMakefile.writePath(writer, newPath);
	}

	/**
	 * The macro is written even when the variable is unset; the field is filled only once and only
	 * from a non-empty value.
	 */
	private void writeRThome(Writer writer) throws IOException {
		String value = env.getenv("RSA_RT_HOME"); //$NON-NLS-1$
		writeMacro(writer, "RSA_RT_HOME", value); //$NON-NLS-1$
		// Remember RSA_RT_HOME if the environment defines it
		if(RSA_RT_HOME == null && value != null && !value.isEmpty()) {
			RSA_RT_HOME = Paths.get(value);
		}
	}

	/**
	 * Takes RSA_RT_TOOLS from the environment, then from env.getRTToolsVariable(); if both are
	 * empty the macro is $(RSA_RT_HOME)/tools. The first path found stays in the field for later
	 * shortening.
	 */
	private void writeRTtools(Writer writer) throws IOException {
		writeMacroStart(writer, "RSA_RT_TOOLS"); //$NON-NLS-1$
		String tools = env.getenv("RSA_RT_TOOLS"); //$NON-NLS-1$
		if(tools == null || tools.isEmpty()) {
			tools = env.getRTToolsVariable();
		}
		if(tools == null || tools.isEmpty()) {
			if(RSA_RT_HOME != null && RSA_RT_TOOLS == null) {
				RSA_RT_TOOLS = RSA_RT_HOME.resolve("tools"); //$NON-NLS-1$
			}
			writeMacroRef(writer, "RSA_RT_HOME"); //$NON-NLS-1$
			topMakefile.writeSeparator(writer);
			writer.write("tools"); //$NON-NLS-1$
		} else {
			if(RSA_RT_TOOLS == null) {
				RSA_RT_TOOLS = Paths.get(tools);
			}
			writeMacroPath(writer, RSA_RT_TOOLS, RSA_RT_HOME, "RSA_RT_HOME"); //$NON-NLS-1$
		}
		writeNewline(writer);
	}

	/**
	 * Defaults to rtsetup.pl in $(RSA_RT_TOOLS); a configured path is shortened against
	 * RSA_RT_TOOLS when it lies beneath it.
	 */
	private void writeRTsetup(Writer writer) throws IOException {
		writeMacroStart(writer, "rtsetup"); //$NON-NLS-1$
		String rtsetup = env.getRTSetupVariable();
		if(rtsetup == null || rtsetup.isEmpty()) {
			writeMacroRef(writer, "RSA_RT_TOOLS"); //$NON-NLS-1$
			topMakefile.writeSeparator(writer);
			writer.write("rtsetup"); //$NON-NLS-1$
			writer.write(perlExtension);
		} else {
			writeMacroPath(writer, Paths.get(rtsetup), RSA_RT_TOOLS, "RSA_RT_TOOLS"); //$NON-NLS-1$
		}
		writeNewline(writer);
	}

	/**
	 * Default location depends on the host: win32\rtperl.exe under $(RSA_RT_TOOLS) with the
	 * platform separator on Windows, /linux/rtperl under it elsewhere.
	 */
	private void writeRTperl(Writer writer, String perl) throws IOException {
		writeMacroStart(writer, perl);
		String rtperl = env.getRTPerlVariable();
		if(rtperl == null || rtperl.isEmpty()) {
			writeMacroRef(writer, "RSA_RT_TOOLS"); //$NON-NLS-1$
			if(Env.IS_WIN) {
				topMakefile.writeSeparator(writer);
				writer.write("win32"); //$NON-NLS-1$
				topMakefile.writeSeparator(writer);
				writer.write("rtperl"); //$NON-NLS-1$
				writer.write(exeExtension);
			}
			else {
				writer.write("/linux/"); //$NON-NLS-1$
				writer.write("rtperl"); // Not quoted //$NON-NLS-1$
			}
		}
		else {
			writeMacroPath(writer, Paths.get(rtperl), RSA_RT_TOOLS, "RSA_RT_TOOLS"); //$NON-NLS-1$
		}
		writeNewline(writer);
	}

    /**
     * Writes the name of the temporary file marking generation of all sources of the top TC.
     */
    public void writeGeneratedTmpFileName(Writer writer) throws IOException {
        // Gives ".generated.tmp", unlike the per-node ".generated.<id>.tmp" written by
        // MakefileNode.
        writer.write(generatedPrefix);
        writer.write(tmpPostfix);
    }

	/**
	 * Order matters: RSA_RT_HOME first, then RSA_RT_TOOLS which may be derived from it, then
	 * rtperl and rtsetup, which are shortened against RSA_RT_TOOLS.
	 */
	public void generateRTMacros(Writer writer) throws IOException {
		writeNewline(writer);
		writeRThome(writer);
		writeRTtools(writer);
		writeRTperl(writer, "rtperl"); //$NON-NLS-1$
        writeRTsetup(writer);
	}

	/**
	 * Needs RSA_RT_TOOLS from generateRTMacros to shorten the model compiler path; TOUCH, used by
	 * stamp rules, is defined only for make-driven transformations.
	 */
	public void generateMCPreface(Writer writer) throws IOException {
		writeNewline(writer);
		writeMacroStart(writer, "MODEL_COMPILER"); //$NON-NLS-1$
		writeMacroPath(writer, Env.getModelCompilerPath(), RSA_RT_TOOLS, "RSA_RT_TOOLS"); //$NON-NLS-1$
		writeNewline(writer);
		writeMacroStart(writer, "JAVA");
		// Strategy 1 is quoteSpaces, so a Java home containing spaces is written inside double
		// quotes.
		topMakefile.writePath(writer, Paths.get(System.getProperty("java.home"), "bin/java"), 1); //$NON-NLS-1$ //$NON-NLS-2$
		writeNewline(writer);
		if(options.MakeDrivenTransformations) {
		    if(Env.IS_WIN) {
		        writeMacro(writer, "TOUCH", "copy /Y nul"); //$NON-NLS-1$ //$NON-NLS-2$
		    }
		    else {
		        writeMacro(writer, "TOUCH", "touch");           //$NON-NLS-1$ //$NON-NLS-2$
		    }
		}
	}

	/**
	 * Writes the TargetRTS location and configuration parts, then includes the make-type specific
	 * file; RTS_HOME is written with platform variables already expanded.
	 */
	private void generateRTSPreface(Writer writer) throws IOException {
		writeNewline(writer);
		
		writeMacro(writer, "RTS_HOME", topMakefile.config.getPlatformVarReplacer().replace(topMakefile.config.rtsHome)); //$NON-NLS-1$
		writeMacro(writer, "PLATFORM", topMakefile.config.platform); //$NON-NLS-1$
		writeMacro(writer, "THREADED", topMakefile.config.threaded); //$NON-NLS-1$
		writeMacro(writer, "LIBRARY_SET", topMakefile.config.libset); //$NON-NLS-1$
		writeNewline(writer);
		String include;
		switch(topMakefile.config.makeType) {
		case ClearCase_clearmake:
			include = "$(RTS_HOME)/codegen/ClearCase_clearmake.mk"; //$NON-NLS-1$
			break;
		case ClearCase_omake:
			include = "<$(RTS_HOME)/codegen/ClearCase_omake.mk>"; //$NON-NLS-1$
			break;
		case MS_nmake:
			include = "<$(RTS_HOME)\\codegen\\ms_nmake.mk>"; //$NON-NLS-1$
			break;
		case Unix_make:
			include = "$(RTS_HOME)/codegen/unix_make.mk"; //$NON-NLS-1$
			break;
		// GNU make and any other type: RTS_MKHOME is RTS_HOME with each space preceded by a
		// backslash via $(subst), so the include path stays a single word.
		default:
			writeCommentNL(writer, MakeNLS.GnuSpaces);
			writeMacro(writer, "RTempty", null); //$NON-NLS-1$
			writeMacro(writer, "RTspace", "$(RTempty) $(RTempty)"); //$NON-NLS-1$ //$NON-NLS-2$
			writeMacro(writer, "RTS_MKHOME", "$(subst $(RTspace),\\$(RTspace),$(RTS_HOME))"); //$NON-NLS-1$ //$NON-NLS-2$
			writeNewline(writer);
			include = "$(RTS_MKHOME)/codegen/gnu_make.mk"; //$NON-NLS-1$
			break;
		}
		writeInclude(writer, include);
	}

	/**
	 * External nodes receive their command only for all and clean; for other targets they are
	 * passed over.
	 */
	private void writeBatchRule(Writer writer, String target) throws IOException {
		writeRule(writer, target, null);
		for(Node node : generator.getOrderedNodes(index)) {
			if(node.isExternal()) {
				if(target.equals(target_all)) {
					writeMakeCallForExternalTC(writer, node, null);
				}
				else if(target.equals(target_clean)) {
					writeMakeCallForExternalTC(writer, node, target_clean);
				}
				continue;
			}
			MakefileNode makefileNode = node2Makefile.get(node);
			if(makefileNode != null) {
				makefileNode.writeBatchMakeCall(writer, target);
			}
		}
	}



    /**
     * Switches read once from the environment, the generator options and the top node; every field
     * is final.
     */
    public static final class Options {

		public final boolean Inclusive;
		public final boolean ContextSensitiveBuilds;
		public final boolean MakeDrivenTransformations;
		public final boolean SeparateRules;
		public final boolean JointRules;
		public final boolean FullRule;
		public final boolean ExpandCleanRule;
		public final boolean GenBuildInfo;
		public final boolean GenStdIncludePaths;

		final Env env;

		public Options(Node topNode, ICPPGenerator generator) {
			String value;
			env = generator.getModelLoader().getEnv();

			// Categorize option groups
			if(env.getMakeMode() == Env.MakeMode.Inclusive
					|| (Boolean)generator.getOption(ICPPGenerator.Option.INCLUSIVE_MAKEFILE)) {
				Inclusive = true;
			} else {
				Inclusive = false;
			}
			// The top node's ContextSensitiveLibraryBuild property or the environment setting
			// turns on context-sensitive builds.
			if(topNode != null
					&& topNode.getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.ContextSensitiveLibraryBuild", false)) { //$NON-NLS-1$
				ContextSensitiveBuilds = true;
			}
			else if(env.isContextSensitiveEnabled()) {
				ContextSensitiveBuilds = true;
			}
			else {
				ContextSensitiveBuilds = false;
			}

			ExpandCleanRule = needExpandCleanRule();

			// A GENERATE_MODEL_RULES value of "joint" or "separate" picks that rule style, any
			// other non-null value the full rule, and null turns make-driven transformations off.
			value = (String)generator.getOption(ICPPGenerator.Option.GENERATE_MODEL_RULES);
			if(value != null) {
				MakeDrivenTransformations = true;
				if("joint".equals(value)) { //$NON-NLS-1$
					SeparateRules = false;
					JointRules = true;
					FullRule = false;
				}
				else if("separate".equals(value)) { //$NON-NLS-1$
					SeparateRules = true;
					JointRules = false;
					FullRule = false;
				}
				else {
					SeparateRules = false;
					JointRules = false;
					FullRule = true;
				}
			}
			else {
				MakeDrivenTransformations = false;
				SeparateRules = false;
				JointRules = false;
				FullRule = false;
			}

			// Only the presence of the option matters, not its value.
			value = (String)generator.getOption(ICPPGenerator.Option.MAKEFILE_BUILD_INFO_RULES);
			if(value != null) {
				GenBuildInfo = true;
			} else {
				GenBuildInfo = false;
			}
			
			GenStdIncludePaths = env.isCodanSupportEnabled() || (Boolean)generator.getOption(ICPPGenerator.Option.GENERATE_STD_INCLUDE_PATHS);
		}

		/**
		 * Both checks run, so every conflict is reported: context-sensitive builds and make-driven
		 * transformations each require inclusive makefiles.
		 */
		public boolean validate(MessageList messages) {
			boolean result = true;

			if(ContextSensitiveBuilds && !Inclusive) {
				messages.formatError(CppTransformNLS.ContextSensitiveBuildOnlyWithInclusive);
				result = false;
			}

			if(MakeDrivenTransformations && !Inclusive) {
				messages.formatError(CppTransformNLS.MakeDrivenOnlyWithInclusive);
				result = false;
			}

			return result;
		}

		/**
		 * True only on Windows; clean recipes then start a new $(RMF) command every few files.
		 */
		protected boolean needExpandCleanRule() {
			if(Env.IS_WIN) {
				return true;
			}
			return false;
		}
	}

    /**
     * Make command, arguments and TargetRTS configuration of one node, fixed in the constructor,
     * plus macro values read from TargetRTS makefiles, some of which are mapped into the platform
     * variable replacer.
     */
    public final static class ConfigData {
		public static final String DEFAULT_RTS_HOME = "$(RSA_RT_HOME)/C++/TargetRTS"; //$NON-NLS-1$
        /**
         * Splits a target configuration such as "abcT.xyz" into platform "abc", threading letter
         * "T" and library set "xyz".
         */
        public static final Pattern ConfigPattern = Pattern.compile("([^\\s\\.]+)([ST])\\.(\\S+)"); //$NON-NLS-1$
        /**
         * Matches a plain assignment such as "  OBJ_EXT = .o", capturing the name and everything
         * after "=".
         */
        public static final Pattern VarDefPattern = Pattern.compile("^\\s*([\\w]+)\\s*=(.*)"); //$NON-NLS-1$
        /**
         * Only these TargetRTS macros are copied into the platform variable replacer.
         */
        public static final String[] targetRTSMacros_Names = {
				"EXEC_EXT", "LIB_PFX", "LIB_EXT", "CPP_EXT", "OBJ_EXT", "SHLIB_PFX", "SHLIB_EXT" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		};

        public final Node node;
		public final MakeType makeType;
		public final String makeCommand;
		public final List<String> makeArguments;
		public final String topMakeCommand;
		public final List<String> topMakeArguments;
		public final String rtsHome;
		public final String targetConfiguration;
		public final String platform;
		public final String threaded;
		public final String libset;
		public final Map<String, String> targetRTSMacroSettings = new LinkedHashMap<String, String>();
		protected final VarReplacer platformVarReplacer;

        /**
         * Drops the command word and appends the property arguments: command ["make", "-s"] with
         * args ["-k"] gives ["-s", "-k"].
         */
        protected List<String> concatMakeArguments(String[] commandArgs, String[] args) {
            String[] concatArgs = new String[commandArgs.length - 1 + args.length];
            System.arraycopy(commandArgs, 1, concatArgs, 0, commandArgs.length-1);
            System.arraycopy(args, 0, concatArgs, commandArgs.length-1, args.length);
            return Arrays.asList(concatArgs);
        }

        public ConfigData(Node node) {
            this.node = node;
			Object type = node.task.getProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeType"); //$NON-NLS-1$
			// A missing or non-integer CompilationMakeType falls back to
			// MakeType.RSARTECompilationDefault.
			if(!(type instanceof Integer)) {
				type = MakeType.RSARTECompilationDefault;
			}
			makeType = MakeType.decodeType(((Integer)type).intValue());
            String command = getMakeCommand(node, makeType);
            String[] commandArgs = Env.argumentsToArray(command);
            String[] args = node.isExternal() ? new String[0] : Env.argumentsToArray(node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeArguments", null)); //$NON-NLS-1$
            // A command with its own arguments is split: the first word becomes the command and
            // the rest go before the property arguments.
            if(commandArgs.length > 1) {
            	command = commandArgs[0];
                makeArguments = concatMakeArguments(commandArgs, args);
            } else {
                makeArguments = Arrays.asList(args);
            }
            makeCommand = command;
            // External nodes have no top make command, so getMakeCommand and getMakeArguments fall
            // back to the local ones.
            if(node.isExternal()) {
            	topMakeCommand = null;
                topMakeArguments = Collections.EMPTY_LIST;            	
            }
            else {
                command = getTopMakeCommand(node, makeType);
                commandArgs = Env.argumentsToArray(command);
                args = Env.argumentsToArray(node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompilationTopMakeArguments", null)); //$NON-NLS-1$
                if(commandArgs.length > 1) {
                	topMakeCommand = commandArgs[0];
                    topMakeArguments = concatMakeArguments(commandArgs, args);
                } else {
                    topMakeCommand = command;
                    topMakeArguments = Arrays.asList(args);
                }
            }
			rtsHome = VarReplacer.normalize(node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.TargetServicesLibrary", DEFAULT_RTS_HOME)); //$NON-NLS-1$
			String value = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.TargetConfiguration", ""); //$NON-NLS-1$ //$NON-NLS-2$
			Matcher matcher = ConfigPattern.matcher(value);
			// An unmatched configuration leaves all four parts empty, so the TargetRTS makefile
			// paths below point at generic directories.
			if(matcher.matches()) {
				targetConfiguration = matcher.group();
				platform = matcher.group(1);
				threaded = matcher.group(2);
				libset = matcher.group(3);
			}
			else {
				targetConfiguration = ""; //$NON-NLS-1$
				platform = ""; //$NON-NLS-1$
				threaded = ""; //$NON-NLS-1$
				libset = ""; //$NON-NLS-1$
			}
			platformVarReplacer = new VarReplacer(node.task.getEnv());
			Path targetRTSHome = Paths.get(platformVarReplacer.replace(rtsHome));
			// Read in this order, so a macro set in config.mk overrides target.mk, which overrides
			// libset.mk and default.mk; missing files are skipped.
			Path[] targetRTSMakefiles = new Path[] {
					targetRTSHome.resolve("libset").resolve("default.mk"), //$NON-NLS-1$ //$NON-NLS-2$
					targetRTSHome.resolve("libset").resolve(libset).resolve("libset.mk"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					targetRTSHome.resolve("target").resolve(platform + threaded).resolve("target.mk"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					targetRTSHome.resolve("config").resolve(targetConfiguration).resolve("config.mk") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			};
			for(Path mkPath : targetRTSMakefiles) {
				readTargetRTSSettings(mkPath);
			}
			addTargetRTSMacros(platformVarReplacer);
        }

		/**
		 * Null when the property is unset; otherwise $defaultMakeCommand is replaced by the make
		 * type's default command and the result trimmed.
		 */
		static String getTopMakeCommand(Node node, MakeType makeType) {
			String defaultMake = MakeType.getMakeCommand(makeType);
			String topMakeCommand = node.getStringProperty(
					"com.ibm.xtools.umldt.rt.transform.cpp.CompilationTopMakeCommand", null); //$NON-NLS-1$
			if(topMakeCommand != null) {
				topMakeCommand = DefaultMake.matcher(topMakeCommand).replaceAll(defaultMake).trim();
			}
			return topMakeCommand;
		}

		/**
		 * External nodes read ExternalCommand, others CompilationMakeCommand; both default to the
		 * make type's command and get $defaultMakeCommand replaced.
		 */
		static String getMakeCommand(Node node, MakeType makeType) {
			String defaultMake = MakeType.getMakeCommand(makeType);
            String command = node.getStringProperty(
					node.isExternal() ?
							"com.ibm.xtools.umldt.rt.transform.cpp.ExternalCommand" : //$NON-NLS-1$
							"com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeCommand",  //$NON-NLS-1$
					defaultMake);
			command = DefaultMake.matcher(command).replaceAll(defaultMake).trim();
            return command;
        }

		public String getMakeCommand() {
			return getMakeCommand(true, null);
		}

		/**
		 * The top command wins when top is requested and it is non-empty; a command that is
		 * exactly "rtperl" is replaced by rtperlReplacement when one is given.
		 */
		String getMakeCommand(boolean top, String rtperlReplacement) {
			String command;
			if(top && TextHelper.safeIsNotEmpty(topMakeCommand)) {
				command = topMakeCommand;
			}
			else {
				command = makeCommand;
			}
			if(rtperlReplacement != null && command.equals("rtperl")) {
				return rtperlReplacement;
			}
			return command;
		}

		public List<String> getMakeArguments() {
			if(TextHelper.safeIsNotEmpty(topMakeCommand)) {
				return topMakeArguments;
			}
			return makeArguments;
		}

		/**
		 * Joins the chosen arguments with spaces, swapping any "rtsetup.pl" (any case) for
		 * rtsetupReplacement; batch appends "-f batch.mk", e.g. ["-S", "rtsetup.pl"] with
		 * "$(rtsetup)" gives "-S $(rtsetup) -f batch.mk".
		 */
		String getMakeArguments(boolean top, boolean batch, String rtsetupReplacement) {
			List<String> args = (top && TextHelper.safeIsNotEmpty(topMakeCommand)) ? topMakeArguments :
					makeArguments;
			StringJoiner joiner = new StringJoiner(" "); //$NON-NLS-1$
			for(String arg : args) {
				if(rtsetupReplacement != null && arg.equalsIgnoreCase("rtsetup.pl")) { //$NON-NLS-1$
					joiner.add(rtsetupReplacement);
				}
				else {
					joiner.add(arg);
				}
			}
			if(batch) {
				joiner.add("-f"); //$NON-NLS-1$
				joiner.add(Makefile_BatchName);
			}
			return joiner.toString();
		}
		
		/**
		 * Command text keeps undefined variables, argument text drops them; the replacer is left
		 * keeping undefined variables afterwards.
		 */
		public void printMakeCommands(MessageList messages) {
		    if (node.getTargetContainer() != null) {
		        messages.formatInfo("Run make in folder:  %s", node.getTargetContainer().resolve(node.targetConfigurationName).toString()); //$NON-NLS-1$
		    }
	        messages.formatInfo(
			        "Batch make command:  %s %s", //$NON-NLS-1$
			        platformVarReplacer.keepUndefined(true).replace(getMakeCommand(true, node.task.getEnv().getRTPerlVariable())),
			        platformVarReplacer.keepUndefined(false).replace(getMakeArguments(true, true, node.task.getEnv().getRTSetupVariable()))
	        );
			messages.formatInfo(
			        "Local make command:  %s %s", //$NON-NLS-1$
			        platformVarReplacer.keepUndefined(true).replace(getMakeCommand(false, node.task.getEnv().getRTPerlVariable())),
			        platformVarReplacer.keepUndefined(false).replace(getMakeArguments(false, false, node.task.getEnv().getRTSetupVariable()))
			);
			platformVarReplacer.keepUndefined(true);
		}

		public VarReplacer getPlatformVarReplacer() {
			return platformVarReplacer;
		}

		protected void addTargetRTSMacros(VarReplacer replacer) {
			for(String varName : targetRTSMacros_Names) {
				if(targetRTSMacroSettings.containsKey(varName)) {
					replacer.map(varName, targetRTSMacroSettings.get(varName));
				}
			}
		}

		/**
		 * Later assignments of a name overwrite earlier ones; an unreadable file is ignored
		 * without a message.
		 */
		void readTargetRTSSettings(Path mkFile) {
			try(BufferedReader br = new BufferedReader(new FileReader(mkFile.toString()))) {
				String str = null;
				while((str = br.readLine()) != null) {
		        	Matcher matcher = VarDefPattern.matcher(str);
		        	if(matcher.matches()) {
		        		targetRTSMacroSettings.put(matcher.group(1), matcher.group(2).trim());
		        	}
		        }
			}
			catch(Throwable e) {
			}
		}
	}

	/**
	 * Per-node state and writers; its inner file classes read its fields (buildDir, make id, top)
	 * and the outer batchMode.
	 */
	public final class MakefileNode {

		protected DepExtractor depExtractor;
		public final Node node;
		public final ConfigData config;
		public final Path targetDir;
		public final String targetProjectName;
		public final String buildInfoName;
		public final Path buildDir;
		public final String outputRelPathString;
		/**
		 * Lazily computed and cached, as are the two fields after it; they need topMakefile
		 * assigned.
		 */
		protected String rootRelPathString = null;
		protected String topTCRelPathString = null;
		public final Path tcFilePath;
		public final Set<Path> includePaths;
		protected String fromTop2BuildDir = null;

		public final List<MakefileNode> prerequisites = new ArrayList<MakefileNode>();
		public final FileTarget buildTarget;
		public boolean top = false;
		public boolean first = false;
		/**
		 * When false, data-class objects are excluded from the build and compiled through the unit
		 * file instead.
		 */
		public final boolean compileDataClassesIndividually;
		
		/**
		 * Set by writeUserString when a user insert matches ALL_OBJS_LIST_FROM_FILE; read later by
		 * generateOList.
		 */
		public boolean objsListFromFile = false;

		/**
		 * Ways updatePathString can handle spaces in a path.
		 */
		static final int doNothing = 0;
		static final int quoteSpaces = 1;
		static final int backslashSpaces = 2;
		static final int underlineSpace = 3;

		/**
		 * Field order matters: buildDir and includePaths must exist before buildTarget, whose
		 * constructor builds paths from them, and compileDataClassesIndividually is set only
		 * afterwards, so FileTarget construction must not read it.
		 */
		public MakefileNode(Node node) {
			this.node = node;
			config = node.getConfigData();
            targetDir = getNodeTargetDir(node);
            targetProjectName = targetDir.getFileName().toString();
            buildInfoName = node.getTransformConfigName().replaceAll(" ", "_"); //$NON-NLS-1$ //$NON-NLS-2$
            buildDir = getNodeBuildDir(node);
            outputRelPathString = updatePathString(FileSystemUtils.makeRelative(buildDir, outputLocation).toString());
			tcFilePath = Paths.get(node.task.getId().toFileString());
			includePaths = getIncludePaths();
			depExtractor = new DepExtractor(outputLocation, buildDir, includePaths);
			buildTarget = createBuildTarget();
			compileDataClassesIndividually = node.getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompileIndividually", true); //$NON-NLS-1$
		}

		/**
		 * "." for the top node, otherwise the build directory relative to the top one, e.g.
		 * "../lib/cfg".
		 */
		public String getFromTop2BuildDir() {
			if(fromTop2BuildDir == null) {
				if(top) {
					fromTop2BuildDir = "."; //$NON-NLS-1$
				}
				else {
			        Path relfromTop2BuildDir = FileSystemUtils.makeRelative(topMakefile.buildDir, buildDir);
					fromTop2BuildDir = updatePathString(relfromTop2BuildDir.toString());
				}
			}
			return fromTop2BuildDir;
		}

		public String getTopTCRelPathString() {
			if(topTCRelPathString == null) {
			    topTCRelPathString = updatePathString(FileSystemUtils.makeRelative(buildDir, topMakefile.tcFilePath).toString(),
						quoteSpaces);
			}
			return topTCRelPathString;
		}

		public String getRootRelPathString() {
			if(rootRelPathString == null) {
			    rootRelPathString = updatePathString(FileSystemUtils.makeRelative(buildDir, getRoot()).toString(),
						quoteSpaces);
			}
			return rootRelPathString;
		}

		/**
		 * Spaces become underscores, e.g. "my app.tc" gives "my_app.tc", so stamp names stay one
		 * word.
		 */
		public String pathToTempFileName(Path path) {
			return path.toString().replaceAll(" ", "_"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private FileTarget createBuildTarget() {
			if(node.isExecutable()) {
				FileExecutable fileExe = new FileExecutable();
				return fileExe;
			} else {
				FileLibrary fileLib = new FileLibrary();
				return fileLib;
			}
		}

		public Set<Path> getTCIncludePaths() {
			return getTCIncludePaths(node);
    	}

		/**
		 * Trims and unquotes each string of the InclusionPaths property, normalizes it and keeps
		 * non-empty ones in first-seen order without repeats.
		 */
		public Set<Path> getTCIncludePaths(Node tcNode) {
			Set<Path> paths = new LinkedHashSet<Path>();
        	Object property = tcNode.getProperty(
        			"com.ibm.xtools.umldt.rt.transform.cpp.InclusionPaths", null); //$NON-NLS-1$
			if(property instanceof Collection) {
				for(Object object : (Collection<?>) property) {
                    if (object instanceof String) {
                    	String str = (String)object;
						String strPath = VarReplacer.normalize(unquote(str.trim()));
                    	if(!strPath.isEmpty()) {
                    		paths.add(Paths.get(strPath));
                    	}
                    }
                }
			}
    		return paths;
    	}

		/**
		 * Non-external suppliers add their target directory relative to this build directory;
		 * external ones add their InclusionPaths; this node's own InclusionPaths come last.
		 */
		protected Set<Path> getIncludePaths() {
			Set<Path> paths = new LinkedHashSet<Path>();
        	for(Node tcNode : node.getAllSuppliers()) {
        		if(!tcNode.isExternal()) {
    				Path nodeTargetDir = getNodeTargetDir(tcNode);
					Path fromBuildDir2SupplierTargetDir =
							FileSystemUtils.makeRelative(buildDir, nodeTargetDir);
    				paths.add(fromBuildDir2SupplierTargetDir);
    			}
        		else {
        			paths.addAll(getTCIncludePaths(tcNode));
        		}
        	}
			paths.addAll(getTCIncludePaths());
    		return paths;
    	}


	    /**
	     * A string property is split into lines, a collection used as is; each entry is trimmed
	     * and blank ones dropped.
	     */
	    protected List<String> getNonBlankLines(String propertyId) {
	        Object value = node.getProperty(propertyId, null);
	        String[] lines;
	        if (value instanceof String) {
	        	String objects = node.getStringProperty(propertyId, ""); //$NON-NLS-1$
		        lines = TextHelper.splitLines(objects);
	        } else if (value instanceof Collection) {
	            lines = ((Collection<?>) value).toArray(new String[0]);
	        } else {
	            lines = new String[0];
	        }
	        List<String> values = new ArrayList<String>(lines.length);
	        for (String line : lines) {
	            line = line.trim();
	            if (line.length() != 0) {
	                values.add(line);
	            }
	        }
	        return values;
	    }

		public void setTop(boolean newTop) {
			top = newTop;
		}

		public String toUnixSlashes(String str) {
			return str.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
		}

    	public void writePath(Writer writer, Path path) throws IOException {
			writer.write(updatePathString(path.toString()));
    	}

		public void writePath(Writer writer, Path path, int spaceStrategy) throws IOException {

			String pathString = path.toString();
			writer.write(updatePathString(pathString, spaceStrategy));
    	}

		/**
		 * Backslash-escapes spaces when Unix paths are used, otherwise quotes the whole path.
		 */
		public String updatePathString(String path) {
			int spaceStrategy;
	    	if (useUnixPaths()) {
	    		spaceStrategy = backslashSpaces;
	    	} else {
	    		spaceStrategy = quoteSpaces;
	    	}
	    	return updatePathString(path, spaceStrategy);
		}

		/**
		 * Slashes are unified on Windows for Unix paths; then "a b/c" becomes "a\ b/c" with
		 * backslashSpaces, "\"a b/c\"" with quoteSpaces, "a_b/c" with underlineSpace, and is
		 * unchanged with doNothing.
		 */
		public String updatePathString(String path, int spaceStrategy) {
			if(path == null) {
				return null;
			}
			String result = path;
			if(Env.IS_WIN && useUnixPaths()) {
				result = toUnixSlashes(result);
			}

			if (path.contains(" ")) { //$NON-NLS-1$
				if (spaceStrategy == backslashSpaces) {
					// unix path with spaces
					return result.replaceAll(" ", "\\\\ "); //$NON-NLS-1$ //$NON-NLS-2$
				}				
				if (spaceStrategy == quoteSpaces) {
					// win path with spaces
					return '"' + result + '"';
				}
				if (spaceStrategy == underlineSpace) {
					// replace spaces by underlines so that the path stays a single token
					return result.replaceAll(" ", "_"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			// path with no spaces
			return result;
		}

    	/**
    	 * Backslash paths are used only for nmake on a host that is not Linux.
    	 */
    	public boolean useUnixPaths() {
    		if (!Env.IS_LINUX && config.makeType == MakeType.MS_nmake)
    		    return false;
    		return true;
		}

		public String getRelativePathString(String fileString, Path fromDir) {
			Path path = Paths.get(fileString);
			Path fromDir2File = FileSystemUtils.makeRelative(fromDir, path);
			return updatePathString(fromDir2File.toString());
    	}

		public MakefileNode addPrerequisite(MakefileNode makefileNode) {
			if(makefileNode != null) {
				prerequisites.add(makefileNode);
			}
			return this;
    	}


		/**
		 * Writes an echo of the folder and then "$(IN) <dir> <make command> <arguments> <target>",
		 * with rtperl and rtsetup.pl replaced by $(rtperl) and $(rtsetup).
		 */
		public void writeBatchMakeCall(Writer writer, String target) throws IOException {
			writeTab(writer);
			writer.write("@"); //$NON-NLS-1$
			writeMacroRef(writer, "ECHO"); //$NON-NLS-1$
			writer.write(" Building in folder  "); //$NON-NLS-1$
			writer.write(getFromTop2BuildDir());
			writeNewline(writer);
	        writeTab(writer);
			writer.write("@"); //$NON-NLS-1$
			writeMacroRef(writer, "IN"); //$NON-NLS-1$
			writeSpace(writer);
			writer.write(getFromTop2BuildDir());
			writeSpace(writer);
			writer.write(config.getMakeCommand(false, "$(rtperl)")); //$NON-NLS-1$
			writeSpace(writer);
			writer.write(config.getMakeArguments(false, false, "$(rtsetup)")); //$NON-NLS-1$
			writeSpace(writer);
			writer.write(target);
			writeNewline(writer);
			writeNewline(writer);
		}

		public void writeSeparator(Writer writer) throws IOException {
			if(useUnixPaths()) {
				writer.write("/"); //$NON-NLS-1$
			}
			else {
				writer.write("\\"); //$NON-NLS-1$
			}
		}

		public String getSeparator() {
			if(useUnixPaths()) {
				return "/"; //$NON-NLS-1$
			}
			return "\\"; //$NON-NLS-1$
		}

		public void writeAt(Writer writer) throws IOException {
            writer.write("@"); //$NON-NLS-1$
		}

		public void writeMakeId(Writer writer) throws IOException {
			writeMakeId(writer, "_"); //$NON-NLS-1$
		}

		/**
		 * The default postfix "_" turns make id "3" into the prefix "3_".
		 */
		public void writeMakeId(Writer writer, String postfix) throws IOException {
			writer.write(node.getMakeId());
			if(postfix != null) {
				writer.write(postfix);
			}
		}

		public void writeIdBuildInfoTarget(Writer writer) throws IOException {
			writeMakeId(writer);
			writer.write(target_build_info);
		}

		/**
		 * Gives ".generated.<id>.tmp", e.g. ".generated.3.tmp".
		 */
		public void writeGeneratedTmpFileName(Writer writer) throws IOException {
			writer.write(generatedPrefix); 
			writeMakeId(writer, "."); //$NON-NLS-1$
			writer.write(tmpPostfix);
	    }

        /**
         * Copies the text and, for each UNIT_VAR_REFERENCE match, writes group 1, the make id
         * prefix, the first non-null of groups 5, 7 and 9 (else group 2) and group 10, so the
         * reference names this node's macro.
         */
        public void writeUserString(Writer writer, String str) throws IOException {
        	if(str == null) {
        		return;
        	}
            if(!objsListFromFile && UnitMacros.ALL_OBJS_LIST_FROM_FILE.matcher(str).matches()) {
           		objsListFromFile = true;
        	}
        	
            Matcher matcher = UnitMacros.UNIT_VAR_REFERENCE.matcher(str);
            int end = 0;
	        while(matcher.find()) {
	            int start = matcher.start();
	            writer.write(str.substring(end, start));
	            writer.write(matcher.group(1));
	            writeMakeId(writer);
				String name;
				if((name = matcher.group(5)) == null
						&& (name = matcher.group(7)) == null
						&& (name = matcher.group(9)) == null) {
					name = matcher.group(2);
				}
				writer.write(name);
	            writer.write(matcher.group(10));
	            end = matcher.end();
	        }
	        if(end < str.length()) {
	        	writer.write(str.substring(end));
	        }
	    }


		/**
		 * Each path goes on its own continuation line inside double quotes.
		 */
		public void writeUserPaths(Writer writer, List<String> paths) throws IOException {
			for (String path : paths) {
                writeMacroNewline(writer);
				writeQuote(writer);
				writer.write(updatePathString(path));
				writeQuote(writer);
			}
	    }

		public void writeIdMacro(Writer writer, String name, String value) throws IOException {
			writeMakeId(writer);
			writeMacro(writer, name, value);
	    }

		/**
		 * Writes a reference to the node's own macro, e.g. make id "3" and name "CC" give
		 * "$(3_CC)".
		 */
		public void writeIdMacroRef(Writer writer, String name) throws IOException {
			writer.write("$("); //$NON-NLS-1$
			writeMakeId(writer);
			writer.write(name);
			writer.write(")"); //$NON-NLS-1$
	    }

		public void writeIdMacroStart(Writer writer, String name) throws IOException
		{
			writeMakeId(writer);
			writeMacroStart(writer, name);
		}

		public void writeIdMacro(Writer writer, String name, String prefix, Iterable<String> values, String suffix) throws IOException {
			writeMakeId(writer);
			writeMacro(writer, name, prefix, values, suffix);
	    }

    	/**
    	 * Walks getAllSuppliers backwards, skipping its last entry. A first pass only counts
    	 * entries, so an empty list returns early and the second pass fills a list of exact size.
    	 */
    	protected List<String> getAllLibrariesList(boolean withExternal) {
    		List<Node> suppliers = node.getAllSuppliers();
    		
			int size = 0;
			for(int i = suppliers.size() - 2; i >= 0; i--) {
				Node supplier = suppliers.get(i);
				MakefileNode makefileNode = node2Makefile.get(supplier);
				if(makefileNode != null) {
					size++;
				}
				else if(withExternal && supplier.isExternal()) {
					size += getPaths(supplier, "com.ibm.xtools.umldt.rt.transform.cpp.Libraries").size(); //$NON-NLS-1$
				}
			}
			if(size == 0) {
				return Collections.emptyList();
			}
			
			List<String> libraries = new ArrayList<String>(size);
			for(int i = suppliers.size() - 2; i >= 0; i--) {
				Node supplier = suppliers.get(i);
				MakefileNode makefileNode = node2Makefile.get(supplier);
				if(makefileNode != null) {
					if(options.ContextSensitiveBuilds) {
						// Matches FileLibrary.writeFileName, which puts context-sensitive
						// libraries in the current directory.
						libraries.add("." + getSeparator() + makefileNode.buildTarget.fileName); //$NON-NLS-1$
					}
					else {
						// Otherwise the library is addressed from the top build directory, e.g.
						// "../lib/cfg/libx.a".
						libraries.add(makefileNode.getFromTop2BuildDir() + getSeparator() + makefileNode.buildTarget.fileName);
					}
				}
				else if(withExternal && supplier.isExternal()) {
					for(String path : getPaths(supplier, "com.ibm.xtools.umldt.rt.transform.cpp.Libraries")) { //$NON-NLS-1$
						libraries.add(updatePathString(path));
					}
				}
			}
			
			return libraries;
    	}
		
		/**
		 * LIBS quotes entries and includes external libraries; LIBS_DEPS uses the unquoted
		 * non-external ones as link prerequisites.
		 */
		protected void writeAllLibraries(Writer writer, boolean quote, boolean withExternal) throws IOException {
			for(String library : getAllLibrariesList(withExternal)) {
				writeMacroNewline(writer);
				if(quote) {
					writeQuote(writer);
				}
				writer.write(library);
				if(quote) {
					writeQuote(writer);
				}
			}
    	}

    	/**
    	 * Each include path is prefixed by $(INCLUDE_TAG) and written on its own continuation
    	 * line.
    	 */
    	private void writeAllIncludePaths(Writer writer) throws IOException {
    		for(Path path : includePaths) {
        		writeMacroNewline(writer);
    			writeMacroRef(writer, "INCLUDE_TAG"); //$NON-NLS-1$
				writer.write(updatePathString(path.toString()));
    		}
    	}

		public void writeModelCompiler(Writer writer) throws IOException {
			writeMacroRef(writer, "JAVA"); //$NON-NLS-1$
			writer.write(" -jar "); //$NON-NLS-1$
			writeMacroRef(writer, "MODEL_COMPILER"); //$NON-NLS-1$
		}

		/**
		 * In batchMode the output, root and top TC paths come from the top makefile, because the
		 * commands run in the top build directory; otherwise from this node.
		 */
		public void writeModelCompilerArgs(Writer writer) throws IOException {
			if(batchMode) {
				writer.write(" --out "); //$NON-NLS-1$
				writer.write(topMakefile.outputRelPathString);
				writer.write(" --root "); //$NON-NLS-1$
				writer.write(topMakefile.getRootRelPathString());
				writeSpace(writer);
				writer.write(topMakefile.getTopTCRelPathString());
			}
			else {
				writer.write(" --out "); //$NON-NLS-1$
				writer.write(outputRelPathString);
				writer.write(" --root "); //$NON-NLS-1$
				writer.write(getRootRelPathString());
				writeSpace(writer);
				writer.write(getTopTCRelPathString());
			}

			writer.write(" --verbose=makefile"); //$NON-NLS-1$
			
			if(options.SeparateRules) {
				writer.write(" --forceOverwrite"); //$NON-NLS-1$
			}

			if(options.FullRule) {
				writer.write(" --generate=source"); //$NON-NLS-1$
			}

			writer.write(" --license=int:"); //$NON-NLS-1$
			writer.write(AuthorizedUserLicenseChecker.getInternalKey());
		}

		/**
		 * Writes "$(<id>_CC) $(CC_HEAD) $(<id>_CCFLAGS)".
		 */
		public void writeCompilePreface(Writer writer) throws IOException {
			writeIdMacroRef(writer, "CC"); //$NON-NLS-1$
			writeSpace(writer);
			writeMacroRef(writer, "CC_HEAD"); //$NON-NLS-1$
			writeSpace(writer);
			writeIdMacroRef(writer, "CCFLAGS"); //$NON-NLS-1$
		}

		public void writeCompileEnding(Writer writer) throws IOException {
			writeMacroRef(writer, "CC_TAIL"); //$NON-NLS-1$
	    }

		/**
		 * Per-node Makefile: macros, all and clean rules referring to this node's targets, and an
		 * include of <id>.mk, which holds the actual rules.
		 */
		public void generateMakefile() throws IOException {
			Writer writer = null;
			try {
				writer = create(buildDir, Makefile_Makefile);
				writeCommentNL(writer, MakeNLS.Generated);
				generateRTMacros(writer);
				generateMCPreface(writer);
				generateRTSPreface(writer);
				writeNewline(writer);
				writeRTperl(writer, "PERL"); //$NON-NLS-1$
				writeINTool(writer);
				writeNewline(writer);
				writeMacroStart(writer, "BUILD_TARGETS"); //$NON-NLS-1$
                buildTarget.writeFileName(writer);
				writeNewline(writer);
				writeMacroStart(writer, "CLEAN_TARGETS"); //$NON-NLS-1$
				writeMakeId(writer);
				writer.write(target_clean);
				writeNewline(writer);
				if(options.MakeDrivenTransformations) {
					writeMacroStart(writer, "CLEAN_SOURCES_TARGETS"); //$NON-NLS-1$
					writeMakeId(writer);
					writer.write(target_clean_sources);
					writeNewline(writer);
				}
				writeRuleStart(writer, target_all);
				writeMacroRef(writer, "BUILD_TARGETS"); //$NON-NLS-1$
				writeNewline(writer);
				writeCleanRules(writer);
				writeNewline(writer);
				writeCommentNL(writer, tcFilePath.toString());
				writeInclude(writer, node.getMakeId() + Makefile_Extension);
			} finally {
				close(writer);
			}
		}

		/**
		 * Besides the banner, defines <id>_TCONFIG_NAME with the transformation configuration
		 * name.
		 */
		public void generateUnitHeading(Writer writer) throws IOException {
			writeCommentNL(writer, SEPARATOR);
			writeCommentNL(writer, MakeNLS.Generated);
			writeComment(writer, MakeNLS.GeneratedFrom);
			writeSpace(writer);
			writer.write(tcFilePath.toString());
			if(options.ContextSensitiveBuilds) {
				writer.write(" for Context sensitive build"); //$NON-NLS-1$
			}
			writeNewline(writer);
			writeMakeId(writer);
			writeMacro(writer, "TCONFIG_NAME", node.getTransformConfigName()); //$NON-NLS-1$
		}

		/**
		 * Each line of the user insert goes through writeUserString so its unit references gain
		 * this node's make id.
		 */
		public void generateCompilationMakeInsert(Writer writer) throws IOException {
			String insert = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompilationMakeInsert", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if((insert = insert.trim()).length() != 0) {
				writeNewline(writer);
				for(String line : TextHelper.splitLines(insert)) {
				    writeUserString(writer, line);
				    writeNewline(writer);
				}
			}
		}

		/**
		 * local_build depends on the target file and local_compile on $(<id>_OBJS); in batch mode
		 * both also depend on the log target.
		 */
		public void generateLocalTargets(Writer writer) throws IOException {
			writeRuleStart(writer, target_local_build);
			if(batchMode) {
				buildTarget.writePhonyLogTargetName(writer);
				writeSpace(writer);
			}
			buildTarget.writeFileName(writer);
			writeNewline(writer);
			writeRuleStart(writer, target_local_compile);
			if(batchMode) {
				buildTarget.writePhonyLogTargetName(writer);
				writeSpace(writer);
			}
			writeIdMacroRef(writer, "OBJS"); //$NON-NLS-1$
			writeNewline(writer);
		}

		public void generateUnitMakefile() throws IOException {
			Writer writer = null;
			try {
				writer = create(buildDir, node.getMakeId() + Makefile_Extension);
				generateUnitHeading(writer);
                buildTarget.generateMacroDefinitions(writer);
				generateCompilationMakeInsert(writer);
                generateLocalTargets(writer);
                buildTarget.generateMakeCommands(writer);
                buildTarget.generateCleanRule(writer);
            } finally {
				close(writer);
			}
		    
		}

		public void generateOList() throws IOException {
            Writer writer = null;
            try {
                writer = create(buildDir, node.getMakeId() + olistExtension);
                buildTarget.generateOList(writer);
            } finally {
                close(writer);
            }       
		}

		/**
		 * Base of every file entry; fileName holds a path or name whose meaning each subclass
		 * defines.
		 */
		abstract class File {
			public String fileName = ""; //$NON-NLS-1$

			public void writeFileName(Writer writer) throws IOException {
				writer.write(fileName);
			}

			public void generateMakeCommands(Writer writer) throws IOException {

			}
		}

		abstract class FileSource extends File {
		}

		class FileHeader extends FileSource {
            public FileHeader(String fileName) {
            }

        }

		/**
		 * A generated source pair; fileName is its path relative to the build directory without
		 * extension, and hExtension or cppExtension is null when that file is not generated.
		 */
		abstract class FileGeneratedCppH extends FileSource {

			public final String hExtension;
			public final String cppExtension;
			public Set<Path> allIncludes = null;
			public boolean isDataClass = false;
			public final EObject eObject;
			public final Path fileFullPath;
			protected String fromTop2Source = null;

			public FileGeneratedCppH(Node.FileMapping fileMapping) {
				// The relative path is computed for the name with ".cpp" appended and those four
				// characters cut off again, so fileName ends up extension-free.
				String tmpExtension = ".cpp";
				if(FileGenerationExtension.generateHeader(fileMapping.sourceFile)) {
					hExtension = "." + fileMapping.sourceFile.getHeaderExtension(); //$NON-NLS-1$
				} else {
					hExtension = null;
				}
                if(FileGenerationExtension.generateImplementation(fileMapping.sourceFile)) {
                    cppExtension = "." + fileMapping.sourceFile.getBodyExtension(); //$NON-NLS-1$
                }
                else {
					cppExtension = null;
				}
				String qualifiedName = fileMapping.sourceFile.getFullyQualifiedName();
				fileFullPath = Paths.get(outputLocation.toString(), qualifiedName);
                Path fileFullPathWithTmpExtension = Paths.get(outputLocation.toString(), qualifiedName + tmpExtension);
				Path fromBuildDir2Source = FileSystemUtils.makeRelative(buildDir, fileFullPathWithTmpExtension);
                String pathStr = fromBuildDir2Source.toString();
                fileName = updatePathString(pathStr.substring(0, pathStr.length() - tmpExtension.length()));
				eObject = fileMapping.eObject;
			}


			/**
			 * Sources without a body have no include dependencies; otherwise the set is computed
			 * once and cached.
			 */
			public Set<Path> getAllIncludes() {
				if(allIncludes == null) {
					if(cppExtension != null) {
						allIncludes = collectAllIncludes();
					}
					else {
						allIncludes = Collections.emptySet();
					}
				}
				return allIncludes;
			}
			
			/**
			 * Same extension-free path, but relative to the top build directory and normalized,
			 * for rules in batch.mk.
			 */
			public String getFromTop2Source() {
				if(fromTop2Source == null) {
					String tmpExt = ".cpp"; //$NON-NLS-1$
					Path path = FileSystemUtils.makeRelative(topMakefile.buildDir, Paths.get(fileFullPath.toString() + tmpExt));
					String pathStr = path.normalize().toString();
					fromTop2Source = topMakefile.updatePathString(pathStr.substring(0, pathStr.length() - tmpExt.length()));
				}
				return fromTop2Source;
			}

			public boolean isUnit() {
				return false;
			}

			/**
			 * Collects the node's own header, headers included by the body with their transitive
			 * header includes, the headers of non-external suppliers except the last listed, and
			 * for units the data-class bodies and their includes.
			 */
			protected Set<Path> collectAllIncludes() {
				Set<Path> allIncludes = new LinkedHashSet<>();
				CPPSourceFile header = node.getSource();
				if(header != null) {
					allIncludes.add(Paths.get(outputLocation.toString(), header.getFullyQualifiedName() + "." + header.getHeaderExtension()));  //$NON-NLS-1$
				}
				for(SourceDependency dep : depCollector.getDependencies(eObject)) {
					if(dep.isIncludeInBody()) {
						Node node = generator.getOwningNode(dep.target);
						if(node != null) {
							header = node.getSource(dep.target);
							if(header != null && FileGenerationExtension.generateHeader(header)) {
								allIncludes.add(Paths.get(outputLocation.toString(), header.getFullyQualifiedName() + "." + header.getHeaderExtension()));  //$NON-NLS-1$
                				allIncludes.addAll(getAllIncludes(dep.target, new HashSet<EObject>()));
							}
						}
					}				
				}

				List<Node> suppliers = node.getAllSuppliers();
				for(int i = suppliers.size() - 2; i >= 0; i--) {
					Node supplier = suppliers.get(i);
					header = supplier.getSource();
					if(header != null && !supplier.isExternal()) {
						allIncludes.add(Paths.get(outputLocation.toString(), header.getFullyQualifiedName() + "." + header.getHeaderExtension()));  //$NON-NLS-1$
					}
				}
				// Data-class objects are excluded from the build in this case, so their bodies and
				// includes become dependencies of the unit instead.
				if(isUnit() && !compileDataClassesIndividually) {
					for(FileObject fileObject : buildTarget.objects) {
						if(fileObject.source.isDataClass) {
							CPPSourceFile cppFile = node.getSource(fileObject.source.eObject);
							allIncludes.add(Paths.get(outputLocation.toString(), cppFile.getFullyQualifiedName() + "." + cppFile.getBodyExtension()));  //$NON-NLS-1$
                            allIncludes.addAll(fileObject.source.getAllIncludes());
                        }
					}
				}
				return allIncludes;
			}

			/**
			 * The visited set stops repeats within one walk; results are cached in headersCache
			 * for later walks.
			 */
			protected Set<Path> getAllIncludes(EObject eObject, Set<EObject> visited) {
				if(!visited.add(eObject)) {
					return Collections.emptySet();
				}
				 Set<Path> includes = headersCache.get(eObject);
				 if(includes != null) {
					 return includes;
				 }
				 includes = new LinkedHashSet<>();

				for(SourceDependency dep : depCollector.getDependencies(eObject)) {
					if(dep.isIncludeInHeader()) {
						Node node = generator.getOwningNode(dep.target);
						if(node != null) {
							CPPSourceFile header = node.getSource(dep.target);
							if(header != null && FileGenerationExtension.generateHeader(header)) {
								includes.add(Paths.get(outputLocation.toString(), header.getFullyQualifiedName() + "." + header.getHeaderExtension()));  //$NON-NLS-1$
                				includes.addAll(getAllIncludes(dep.target, visited));
							}
						}
					}				
				}
				headersCache.put(eObject, includes);
				return includes;
			}

			/**
			 * A space is written even when one extension is null, giving e.g. "a.cpp a.h" or
			 * "a.cpp ".
			 */
			public void writeFileDepCppH(Writer writer) throws IOException {
				writeFileDep(writer, cppExtension);
				writeSpace(writer);
				writeFileDep(writer, hExtension);
			}

			public void writeFileDep(Writer writer, String extension) throws IOException {
				if(extension != null) {
					// Non-top sources in batch mode are written relative to the top build
					// directory, where batch.mk runs.
					if(batchMode && !top) {
						writer.write(getFromTop2Source());
						writer.write(extension);
					}
					else {
						writer.write(fileName);
						writer.write(extension);
					}
				}
			}

			/**
			 * Each include is written relative to the top build directory in batch mode, otherwise
			 * to this build directory.
			 */
			public void writeIncludeDeps(Writer writer) throws IOException {
				for(Path includePath : getAllIncludes()) {
					writeSpace(writer);
					if(batchMode) {
					    writePath(writer, FileSystemUtils.makeRelative(topMakefile.buildDir, includePath));
					}
					else {
	                    writePath(writer, FileSystemUtils.makeRelative(buildDir, includePath));
					}
				}
			}

            public void writeFileNameCpp(Writer writer) throws IOException {
                if(cppExtension != null) {
                    writer.write(fileName);
                    writer.write(cppExtension);
                }
            }

		}



		/**
		 * The unit source of a node, regenerated from the TC file itself.
		 */
		class FileUnitCppH extends FileGeneratedCppH {

			public FileUnitCppH(Node.FileMapping fileMapping) {
				super(fileMapping);
			}

			@Override
			public boolean isUnit() {
				return true;
			}
			
            /**
             * Gives ".generated.<id>.<TC file name>.tmp", e.g. ".generated.3.my_app.tc.tmp".
             */
            public void writeTempFileName(Writer writer) throws IOException {
                writer.write(generatedPrefix);
                writeMakeId(writer, "."); //$NON-NLS-1$
                writer.write(pathToTempFileName(tcFilePath.getFileName()));
                writer.write(tmpExtension);
            }
			@Override
			public void generateMakeCommands(Writer writer) throws IOException {
				Path tcFileRelPath;
				if(batchMode) {
					tcFileRelPath = FileSystemUtils.makeRelative(topMakefile.buildDir, tcFilePath);
				}
				else {
					tcFileRelPath = FileSystemUtils.makeRelative(buildDir, tcFilePath);
				}
				
				writeNewline(writer);
				// With joint rules the stamp file is the target and is touched after generation;
				// otherwise the .cpp and .h files are the targets.
				if(options.JointRules) {
					writeTempFileName(writer);
				}
				else {
					writeFileDepCppH(writer);
				}
				writer.write(" : "); //$NON-NLS-1$
				writePath(writer, tcFileRelPath);
				writeNewline(writer);

				writeTab(writer);
				writeAt(writer);
				writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
				writeSpace(writer);
				writer.write("Generating unit file for "); //$NON-NLS-1$
				writePath(writer, tcFileRelPath, quoteSpaces);
				writeNewline(writer);

				writeTab(writer);
				writeModelCompiler(writer);
				writer.write(" --genUnit "); //$NON-NLS-1$
				writePath(writer, tcFileRelPath, quoteSpaces);
				writeModelCompilerArgs(writer);
				writeNewline(writer);
				
				if(options.JointRules) {
					writeTab(writer);
					writeAt(writer);
					writeMacroRef(writer, "TOUCH");
					writeSpace(writer);
					writeTempFileName(writer);
					writeNewline(writer);
				}
			}

		}

		/**
		 * A source generated from one model element, identified to the model compiler by id.
		 */
		class FileModelCppH extends FileGeneratedCppH {

			public final String id;
			public FileModel model = null;

			public FileModelCppH(Node.FileMapping fileMapping) {
				super(fileMapping);
				Resource resource = fileMapping.eObject.eResource();

				// Named elements are identified as "@" plus their qualified name; others by their
				// deresolved resource URI, "#" and the element's fragment.
				if(fileMapping.eObject instanceof NamedElement) {
					id = "@" + ((NamedElement)fileMapping.eObject).getQualifiedName(); //$NON-NLS-1$
				}
				else {
					id = toUnixSlashes(resolver.deresolve(resource.getURI()).toString())
							+ "#" + resource.getURIFragment(fileMapping.eObject); //$NON-NLS-1$
				}
				if(fileMapping.eObject != null) {
					isDataClass = UnitTransformer.isDataClass(fileMapping.eObject);
				}
			}


			@Override
			public void generateMakeCommands(Writer writer) throws IOException {
				// Without a model file (make-driven transformations off, or no file path) no rule
				// is written.
				if(model == null) {
					return;
				}
				writeNewline(writer);
				writeFileDepCppH(writer);
				writer.write(" : "); //$NON-NLS-1$
				model.writeRelativeFileName(writer);
				writeNewline(writer);

				writeTab(writer);
				writeAt(writer);
				writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
				writeSpace(writer);
				if(cppExtension != null && hExtension != null) {
					writer.write(NLS.bind(CppTransformNLS.Feedback_Generating,
							fileName + cppExtension + " and " + fileName + hExtension)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else {
					writer.write(NLS.bind(CppTransformNLS.Feedback_Generating,
							fileName + (cppExtension == null? hExtension : cppExtension)));
				}
				writeNewline(writer);

				writeTab(writer);
				writeModelCompiler(writer);
				writer.write(" --genSource "); //$NON-NLS-1$
				writeQuote(writer);
				writer.write(id);
				writeQuote(writer);
				writeSpace(writer);
				model.writeRelativeFileName(writer);
				writeModelCompilerArgs(writer);
				writeNewline(writer);
			}
		}

		/**
		 * A model file shared by every source generated from it; fileName is relative to the build
		 * directory.
		 */
		class FileModel extends File {

			public final Path filePathFull;
            protected String fromTop2ModelFile= null;

            public List<FileModelCppH> sources = new ArrayList<FileModelCppH>();

			public FileModel(String pathString) {
				filePathFull = Paths.get(pathString);
				
				fileName = updatePathString(FileSystemUtils.makeRelative(buildDir, filePathFull).toString());
			}
			
            public String getFromTop2ModelFile() {
                if (fromTop2ModelFile == null) {
                    fromTop2ModelFile = updatePathString(
                            FileSystemUtils.makeRelative(topMakefile.buildDir, filePathFull).toString());
                }
                return fromTop2ModelFile;
            }

            public void writeRelativeFileName(Writer writer) throws IOException {
                if(batchMode) {
                    writer.write(getFromTop2ModelFile());
                } else {
                    writer.write(fileName);
                }
            }
            
            /**
             * Writes the name of the temporary file marking source generation for this model.
             */
			public void writeTempFileName(Writer writer) throws IOException {
				// Gives e.g. ".generated.3.my_app.tc.model.uml.tmp" for make id "3", TC "my
				// app.tc" and model "model.uml".
				writer.write(generatedPrefix);
				writeMakeId(writer, "."); //$NON-NLS-1$
                writer.write(pathToTempFileName(tcFilePath.getFileName()));
                writer.write("."); //$NON-NLS-1$
				writer.write(pathToTempFileName(filePathFull.getFileName()));
				writer.write(tmpExtension);
			}


			/**
			 * One stamp rule per model: the model compiler gets all of its source ids,
			 * comma-separated in one quoted argument, and the stamp is then touched.
			 */
			@Override
			public void generateMakeCommands(Writer writer) throws IOException {

				writeNewline(writer);

				writeTempFileName(writer);
				writer.write(" : "); //$NON-NLS-1$
				writeRelativeFileName(writer);
				writeNewline(writer);

				writeTab(writer);
				writeAt(writer);
				writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
				writeSpace(writer);
				writer.write("Generating source files for "); //$NON-NLS-1$
				writeRelativeFileName(writer);
				writeNewline(writer);

				writeTab(writer);
				writeModelCompiler(writer);
				writer.write(" --genSource "); //$NON-NLS-1$
				writeQuote(writer);
				boolean first = true;
				for(FileModelCppH source : sources) {
					if(first) {
						first = false;
					}
					else {
						writer.write(", "); //$NON-NLS-1$
					}
					writer.write(source.id);
				}
				writeQuote(writer);
				writeSpace(writer);
                writeRelativeFileName(writer);
				writeModelCompilerArgs(writer);
				writeNewline(writer);

				writeTab(writer);
				writeAt(writer);
				writeMacroRef(writer, "TOUCH"); //$NON-NLS-1$
				writeSpace(writer);
				writeTempFileName(writer);
				writeNewline(writer);
			}
		}


		/**
		 * Build target of a node; objects are sorted by name and models keep first-seen order.
		 */
		abstract class FileTarget extends File {
			List<FileObject> objects = new ArrayList<FileObject>();
			Set<FileModel> models = new LinkedHashSet<FileModel>();
			public FileUnitCppH fileUnitCppH = null;

			/**
			 * Units and model sources that generate a header or body become sources; only sources
			 * with a body become objects, and with make-driven transformations each model source
			 * joins the FileModel of its resource.
			 */
			public FileTarget() {

				fileName = getNodeTargetName(node);
				for (Node.FileMapping fileMapping : node.getFileMapping()) {
					if (fileMapping.isUnit()) {
						fileUnitCppH = new FileUnitCppH(fileMapping);
						objects.add(new FileObject(fileUnitCppH, fileMapping.sourceFile.getName()));
					} else if (fileMapping.eObject != null && fileMapping.eObject.eResource() != null &&
							(FileGenerationExtension.generateImplementation(fileMapping.sourceFile)
									|| FileGenerationExtension.generateHeader(fileMapping.sourceFile))) {
						FileModelCppH fileModelCppH = new FileModelCppH(fileMapping);
						if(options.MakeDrivenTransformations) {
							Resource resource = fileMapping.eObject.eResource();
							FileModel fileModel = resource2FileModel.get(resource);
							if(fileModel == null) {
								String resourceFile = resource.getURI().toFileString();
								if (resourceFile != null) {
									fileModel = new FileModel(resourceFile);
									resource2FileModel.put(resource, fileModel);
								}
							}
							if(fileModel != null) {
								models.add(fileModel);
								fileModel.sources.add(fileModelCppH);
								fileModelCppH.model = fileModel;
							}
						}
						if(FileGenerationExtension.generateImplementation(fileMapping.sourceFile)) {
	                        objects.add(new FileObject(fileModelCppH, fileMapping.sourceFile.getName()));
						}
					}
				}
				Collections.sort(objects, new Comparator<FileObject>() {
					public int compare(FileObject o1, FileObject o2) {
						return o1.fileName.compareTo(o2.fileName);
					}
				});
			}

			/**
			 * Writes "<id>_build_<target file>", e.g. "3_build_libx.a".
			 */
			public void writePhonyBuildTargetName(Writer writer) throws IOException {
				writeMakeId(writer);
				writer.write("build_"); //$NON-NLS-1$
				super.writeFileName(writer);
			}

			public void writePhonyLogTargetName(Writer writer) throws IOException {
				writeMakeId(writer);
				writer.write("build_"); //$NON-NLS-1$
				writer.write("log"); //$NON-NLS-1$
			}

            public void writeMacrosCompile(Writer writer) throws IOException {
                writeNewline(writer);
                writeIdMacro(writer, "CC", node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompileCommand", "$(CC)")); //$NON-NLS-1$ //$NON-NLS-2$
                writeIdMacro(writer, "CCFLAGS", node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.CompileArguments", null)); //$NON-NLS-1$ //$NON-NLS-2$
                writeIdMacroStart(writer, "INCPATHS"); //$NON-NLS-1$
                writeAllIncludePaths(writer);
                writeNewline(writer);
                writeNewline(writer);

                if (batchMode) {
                    writeIdMacro(writer, "MK_DIR", getFromTop2BuildDir()); //$NON-NLS-1$
                }
                else {
                    writeIdMacro(writer, "MK_DIR", "."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                writeIdMacroStart(writer, "IN_MK_DIR"); //$NON-NLS-1$
                writeAt(writer);
                writeMacroRef(writer, "IN"); //$NON-NLS-1$
                writeSpace(writer);
                writeIdMacroRef(writer, "MK_DIR"); //$NON-NLS-1$
                writeNewline(writer);
            }


			/**
			 * OBJS lists built objects; OBJS_LIST is what the archive or link command takes;
			 * OBJS_LISTFILE names <id>.olist, prefixed with the build directory for non-top nodes
			 * in batch mode.
			 */
			public void writeMacrosObjects(Writer writer) throws IOException {
				writeIdMacroStart(writer, "OBJS"); //$NON-NLS-1$
				for(FileObject fileObject : objects) {
				    if (!fileObject.excludeFromBuild()) {
    					writeMacroNewline(writer);
    					fileObject.writeFileName(writer);
				    }
				}
				writeNewline(writer);
				writeIdMacroStart(writer, "OBJS_LIST"); //$NON-NLS-1$
				// Non-top batch commands run in the node's own build directory through $(IN), so
				// plain object names are listed.
				if(batchMode && !top) {
					for(FileObject fileObject : objects) {
					    if (!fileObject.excludeFromBuild()) {
    						writeMacroNewline(writer);
    						fileObject.writeObjectName(writer);
					    }
					}        			
				}
        		else {
        			String objsList = topMakefile.config.targetRTSMacroSettings.get("ALL_OBJS_LIST"); //$NON-NLS-1$
        			// When the TargetRTS ALL_OBJS_LIST refers to a list file, OBJS_LIST becomes
        			// "@" plus the list file name.
        			if(objsList != null && UnitMacros.ALL_OBJS_LISTFILE_REFERENCE.matcher(objsList).matches()) {
	                    writeAt(writer);
	                    writeIdMacroRef(writer, "OBJS_LISTFILE"); //$NON-NLS-1$
	                }
        			else {
	                    writeIdMacroRef(writer, "OBJS"); //$NON-NLS-1$
	                }
	            }
				writeNewline(writer);
				writeIdMacroStart(writer, "OBJS_LISTFILE"); //$NON-NLS-1$
        		if(batchMode && !top) {
					writer.write(getFromTop2BuildDir());
					writeSeparator(writer);
        		}
				writer.write(node.getMakeId());
				writer.write(olistExtension);
				writeNewline(writer);
			}


            public void writeEchoCommandStart(Writer writer) throws IOException {
                writeTab(writer);
                writeAt(writer);
                writeMacroRef(writer, "ECHO"); //$NON-NLS-1$
                writeSpace(writer);
            }

            /**
             * Appends an empty line to the build info file.
             */
            public void writeEchoNewline(Writer writer) throws IOException {
                writeTab(writer);
                writeAt(writer);
                writeMacroRef(writer, "ECHO_NL"); //$NON-NLS-1$
                writeBuildInfoRedirect(writer);
            }


			/**
			 * Declares the build, log and optional build-info targets phony; the build target
			 * depends on the log target and the target file, and the log target echoes the build
			 * folder.
			 */
			public void writeLogRule(Writer writer) throws IOException {
				writeNewline(writer);
				writer.write(".PHONY"); //$NON-NLS-1$
				writer.write(" : "); //$NON-NLS-1$
				writePhonyBuildTargetName(writer);
				writeSpace(writer);
				writePhonyLogTargetName(writer);
				if(options.GenBuildInfo) {
					writeSpace(writer);
					writeIdBuildInfoTarget(writer);
				}
				writeNewline(writer);
				writeNewline(writer);


                writePhonyBuildTargetName(writer);
                writer.write(" : "); //$NON-NLS-1$
                writePhonyLogTargetName(writer);
                writeSpace(writer);
                writeFileName(writer);
                writeNewline(writer);
                writeNewline(writer);

                writePhonyLogTargetName(writer);
                writer.write(" : "); //$NON-NLS-1$
                writeNewline(writer);


				writeEchoCommandStart(writer);
				writer.write("Building in folder  "); //$NON-NLS-1$
				writer.write(getFromTop2BuildDir());
				writeNewline(writer);


				if(options.GenBuildInfo) {
				    writeBuildInfo(writer);
				}
			}



            /**
             * Writes "<info name>.<field>", e.g. "my_cfg.sources".
             */
            public void writeBuildInfoFieldName(Writer writer, String fieldName) throws IOException {
                writer.write(buildInfoName);
                writer.write('.');
                writer.write(fieldName);
            }

			public void writeBuildInfoFieldStart(Writer writer, String fieldName) throws IOException {
				writeEchoNewline(writer);
				writeEchoCommandStart(writer);
				writeBuildInfoFieldName(writer, fieldName);
				writer.write(" = "); //$NON-NLS-1$
			}


            public void writeBuildInfoRedirect(Writer writer) throws IOException {
				writer.write(" >>"); //$NON-NLS-1$
				writeMacroRef(writer, "BUILD_INFO_FILENAME"); //$NON-NLS-1$
               	writeNewline(writer);
            }

			public void writeBuildInfoTargetTool(Writer writer) throws IOException {
			}

            /**
             * The quote is escaped with a backslash except on Windows.
             */
            public void writeBuildInfoApostrophe(Writer writer) throws IOException {
            	if(Env.IS_WIN) {
            		writer.write("'"); //$NON-NLS-1$
            	}
            	else {
            		writer.write("\\'"); //$NON-NLS-1$
            	}
			}

			/**
			 * Before every item but the first, ends the previous echo line with "," and starts a
			 * new echo command.
			 */
			public void writeBuildInfoListSeparator(Writer writer, boolean isFirst) throws IOException {
				if(!isFirst) {
					writer.write(","); //$NON-NLS-1$
					writeBuildInfoRedirect(writer);
					writeEchoCommandStart(writer);
				}
			}
			
			/**
			 * Writes a JavaScript array one echo line per item; an empty collection gives "[ ]".
			 * Headers and bodies are listed under the output location, objects under the build
			 * directory, and other paths or strings as they are.
			 */
			public <T> void writeBuildInfoList(Writer writer, Collection<T> list) throws IOException {
				if(list.isEmpty()) {
					writer.write("[ ]"); //$NON-NLS-1$
					writeBuildInfoRedirect(writer);
					return;
				}
				
				boolean isFirst = true;
				String outputLoc = updatePathString(outputLocation.toString(), backslashSpaces);
				String buildDirLoc = updatePathString(buildDir.toString(), backslashSpaces);

				writer.write("["); //$NON-NLS-1$
				writeBuildInfoRedirect(writer);
				writeEchoCommandStart(writer);
				for(T item : list) {
					if(item instanceof Node.FileMapping) {
						Node.FileMapping fileMapping = (Node.FileMapping)item;
						if(FileGenerationExtension.generateHeader(fileMapping.sourceFile)) {
							writeBuildInfoListSeparator(writer, isFirst);
							writeBuildInfoApostrophe(writer);
	                        writer.write(outputLoc);
	                        writer.write("/"); //$NON-NLS-1$
	                        writer.write(fileMapping.sourceFile.getFullyQualifiedName());
	                        writer.write("."); //$NON-NLS-1$
	                        writer.write(fileMapping.sourceFile.getHeaderExtension());
	                        writeBuildInfoApostrophe(writer);
	                        isFirst = false;
						}
						if(FileGenerationExtension.generateImplementation(fileMapping.sourceFile)) {
							writeBuildInfoListSeparator(writer, isFirst);
							writeBuildInfoApostrophe(writer);
	                        writer.write(outputLoc);
	                        writer.write("/"); //$NON-NLS-1$
	                        writer.write(fileMapping.sourceFile.getFullyQualifiedName());
	                        writer.write("."); //$NON-NLS-1$
	                        writer.write(fileMapping.sourceFile.getBodyExtension());
	                        writeBuildInfoApostrophe(writer);
	                        isFirst = false;
						}
					}
					else if(item instanceof FileObject) {
						FileObject fileObject = (FileObject)item;
					    if (!fileObject.excludeFromBuild()) {
    						writeBuildInfoListSeparator(writer, isFirst);
    						writeBuildInfoApostrophe(writer);
                            writer.write(buildDirLoc);
                            writer.write("/"); //$NON-NLS-1$
    						fileObject.writeObjectName(writer);
    						writeBuildInfoApostrophe(writer);
    						isFirst = false;
					    }
					}
					else if(item instanceof Path) {
						Path path = (Path)item;
						writeBuildInfoListSeparator(writer, isFirst);
						writeBuildInfoApostrophe(writer);
						writer.write(updatePathString(path.toString()));
						writeBuildInfoApostrophe(writer);
						isFirst = false;
					}
					else if(item instanceof String) {
						writeBuildInfoListSeparator(writer, isFirst);
						writeBuildInfoApostrophe(writer);
						writer.write((String)item);
						writeBuildInfoApostrophe(writer);
						isFirst = false;
					}
				}
				writeBuildInfoRedirect(writer);

				writeEchoCommandStart(writer);
				writer.write("]"); //$NON-NLS-1$
				writeBuildInfoRedirect(writer);
			}
			
            /**
             * Emits echo commands that build a JavaScript description of this node in the info
             * file: a var with top flag and TC path, then suppliers (top only), target, sources,
             * includes, compiler, objects and the target tool fields.
             */
            public void writeBuildInfo(Writer writer) throws IOException {
                writeNewline(writer);
                writeIdBuildInfoTarget(writer);
                writer.write(" : ");               //$NON-NLS-1$
                writeNewline(writer);
				
				writeEchoCommandStart(writer);
				writer.write("var "); //$NON-NLS-1$
				writer.write(buildInfoName);
				if(top) {
				    writer.write(" = { top: true, path: ");					 //$NON-NLS-1$
				}
				else {
					writer.write(" = { top: false, path: ");					 //$NON-NLS-1$
				}
				writeBuildInfoApostrophe(writer);
	            writer.write(updatePathString(tcFilePath.toString(), backslashSpaces));
	            writeBuildInfoApostrophe(writer);
				writer.write(" } ");                 //$NON-NLS-1$
                // Only the first node creates the file with ">"; every later line appends.
                if(first) {
                    writer.write(">");               //$NON-NLS-1$
                } else {
                    writer.write(">>");              //$NON-NLS-1$
                }
                writeMacroRef(writer, "BUILD_INFO_FILENAME");      //$NON-NLS-1$
                writeNewline(writer);
				
				boolean isFirst = true;
				// Suppliers are all nodes with makefiles ordered before the top node.
				if(top) {
					writeBuildInfoFieldStart(writer, "suppliers"); //$NON-NLS-1$
					writer.write("["); //$NON-NLS-1$
					isFirst = true;
					for(Node node : generator.getOrderedNodes(index)) {
						if(node == MakefileNode.this.node) {
							break;
						}
						MakefileNode makefileNode = node2Makefile.get(node);
						if(makefileNode != null) {
							if(!isFirst) {
								writer.write(","); //$NON-NLS-1$
							}
							writeSpace(writer);
							writer.write(makefileNode.buildInfoName);
							isFirst = false;
						}
					}
					writer.write(" ]"); //$NON-NLS-1$
					writeBuildInfoRedirect(writer);
				}
				writeBuildInfoFieldStart(writer, "target"); //$NON-NLS-1$
				writeBuildInfoApostrophe(writer);
				writeBuildInfoTargetFullPath(writer);
				writeBuildInfoApostrophe(writer);
                writeBuildInfoRedirect(writer);

                writeBuildInfoFieldStart(writer, "sources"); //$NON-NLS-1$
                List<Node.FileMapping> allSources = new ArrayList<>(node.getFileMapping());
                Collections.sort(allSources, new Comparator<Node.FileMapping>() {
					@Override
					public int compare(Node.FileMapping o1, Node.FileMapping o2) {
						return o1.sourceFile.getFullyQualifiedName().compareTo(o2.sourceFile.getFullyQualifiedName());
					}
				});
                writeBuildInfoList(writer, allSources);

                writeBuildInfoFieldStart(writer, "includes"); //$NON-NLS-1$
                writeBuildInfoList(writer, MakefileNode.this.includePaths);
				
                writeBuildInfoFieldStart(writer, "compiler"); //$NON-NLS-1$
				writeBuildInfoApostrophe(writer);
				writeCompilePreface(writer);
				writeSpace(writer);
				writeBuildInfoFieldName(writer, "includes"); //$NON-NLS-1$
				writer.write(" ANYsourcefile.cpp "); //$NON-NLS-1$
				writeCompileEnding(writer);
				writeBuildInfoApostrophe(writer);
				writeBuildInfoRedirect(writer);

                writeBuildInfoFieldStart(writer, "objects"); //$NON-NLS-1$
                writeBuildInfoList(writer, objects);
				writeBuildInfoTargetTool(writer);
                
				writeEchoNewline(writer);
			}

			/**
			 * Objects excluded from the build get no compile rule.
			 */
			public void writeObjectRules(Writer writer) throws IOException {
				for(FileObject fileObject : objects) {
				    if (!fileObject.excludeFromBuild())
				        fileObject.generateMakeCommands(writer);
				}
			}

			/**
			 * Per-unit and per-model rules are written only when make-driven transformations are
			 * on without the full rule, which instead regenerates everything from batch.mk.
			 */
			public void writeSourceRules(Writer writer) throws IOException {
				if(options.MakeDrivenTransformations && !options.FullRule) {
					if(fileUnitCppH != null) {
						fileUnitCppH.generateMakeCommands(writer);
					}
					for(FileModel model : models) {
						if(options.SeparateRules) {
							for(FileModelCppH source : model.sources) {
								source.generateMakeCommands(writer);
							}
						}
						else if(options.JointRules) {
							model.generateMakeCommands(writer);
						}
					}
				}
			}

            /**
             * Writes one "$(RMF) <name>" recipe line.
             */
            public void writeCleanAction(Writer writer, String artifactName) throws IOException {
                writeTab(writer);
                writeMacroRef(writer, "RMF"); //$NON-NLS-1$
                writeSpace(writer);
                writer.write(artifactName);
                writeNewline(writer); 
            }
            
            /**
             * Removes every object's generated .cpp and .h files and, with joint rules, all stamp
             * files, ignoring excludeFromBuild.
             */
            public void writeCleanSourceRule(Writer writer) throws IOException {
                if(options.MakeDrivenTransformations) {
                    writeNewline(writer);
                    writeMakeId(writer);
                    writer.write("clean_sources"); //$NON-NLS-1$
                    writer.write(" :"); //$NON-NLS-1$
                    writeNewline(writer);
                    
                    int numberOfFilesInCleanAction = 6;
                    int count = 0;
                    writeTab(writer);
                    writeMacroRef(writer, "RMF"); //$NON-NLS-1$
                    
                    for(FileObject fileObject : objects) {
						// Each object adds two files, so with the limit 6 a new $(RMF) line starts
						// after every three objects.
						if(options.ExpandCleanRule && (count == numberOfFilesInCleanAction)) {
							count = 0;
							writeNewline(writer);
							writeTab(writer);
							writeMacroRef(writer, "RMF"); //$NON-NLS-1$
						}
                        writeSpace(writer);
                        fileObject.source.writeFileDepCppH(writer);
                        count += 2;
                    }
                    writeNewline(writer); 

                    if(options.JointRules) {
						// Model stamps count one each, so a new line starts after every five.
						numberOfFilesInCleanAction = 5;
						count = 0;
						writeTab(writer);
						writeMacroRef(writer, "RMF"); //$NON-NLS-1$
						writeSpace(writer);
						writeGeneratedTmpFileName(writer);
	                    if (null != fileUnitCppH) {
		                    writeSpace(writer);
			                fileUnitCppH.writeTempFileName(writer);
	                    }
	                    writeNewline(writer); 
						writeTab(writer);
						writeMacroRef(writer, "RMF"); //$NON-NLS-1$
                        for(FileModel model : models) {
    						if(options.ExpandCleanRule && count == numberOfFilesInCleanAction) {
    							count = 0;
    							writeNewline(writer);
    							writeTab(writer);
    							writeMacroRef(writer, "RMF"); //$NON-NLS-1$
    						}
                            writeSpace(writer);
                            model.writeTempFileName(writer);
							count++;
						}
                        writeNewline(writer); 
            		}
                }
            }
            
            public void writeCleanRuleStart(Writer writer) throws IOException {
                writeNewline(writer);
                writeMakeId(writer);
                writer.write("clean"); //$NON-NLS-1$
                writer.write(" :"); //$NON-NLS-1$
                writeNewline(writer);
            }

            public void writeCleanTarget(Writer writer) throws IOException {
                writeTab(writer);
                writeMacroRef(writer, "RMF"); //$NON-NLS-1$
                writeSpace(writer);
                writeFileName(writer);
                writeNewline(writer);
            }

			 /**
			  * Removes built objects, five per $(RMF) line when ExpandCleanRule is set, otherwise
			  * all on one line.
			  */
			 public void writeCleanObjects(Writer writer) throws IOException {
				int numberOfFilesInCleanAction = 5;
				int count = 0;
				writeTab(writer);
				writeMacroRef(writer, "RMF"); //$NON-NLS-1$
				for(FileObject fileObject : objects) {
				    if (!fileObject.excludeFromBuild()) {
						if(options.ExpandCleanRule && count == numberOfFilesInCleanAction) {
							count = 0;
							writeNewline(writer);
							writeTab(writer);
							writeMacroRef(writer, "RMF"); //$NON-NLS-1$
						}
						writeSpace(writer);
						fileObject.writeFileName(writer);
						count++;
				    }
				}
                writeNewline(writer);
            }

			/**
			 * Lists the unit stamp, then each model stamp, as prerequisites of this node's
			 * .generated.<id>.tmp.
			 */
			public void writeJointDeps(Writer writer) throws IOException {
                if (null != fileUnitCppH) {
                    fileUnitCppH.writeTempFileName(writer);
                    writeSpace(writer);
                }
				for(FileModel model : models) {
					model.writeTempFileName(writer);
					writeSpace(writer);
				}
			}

            public void writeBuildInfoTargetFullPath(Writer writer) throws IOException {
            }

            public void generateMacroDefinitions(Writer writer) throws IOException {
            }

 			/**
 			 * With joint rules, the node stamp depends on the unit and model stamps; in batch mode
 			 * the log rule follows.
 			 */
 			@Override
			public void generateMakeCommands(Writer writer) throws IOException  {
				if(options.MakeDrivenTransformations && options.JointRules) {
					writeNewline(writer);
					writeGeneratedTmpFileName(writer);
					writer.write(" : "); //$NON-NLS-1$
					writeJointDeps(writer);
					writeNewline(writer);
				}
				if(batchMode) {
					writeLogRule(writer);
				}
 			}

            public void generateCleanRule(Writer writer) throws IOException  {
            }

            /**
             * One object name per line, with ".o" appended for GNU make when an insert or the
             * TargetRTS ALL_OBJS_LIST refers to the list file.
             */
            public void generateOList(Writer writer) throws IOException  {
            	for(FileObject fileObject : objects) {
            	    if (!fileObject.excludeFromBuild()) {
	            		writer.write(fileObject.fileName);
	    	            if(config.makeType == MakeType.GNU_make) {
	    	                String objsList = topMakefile.config.targetRTSMacroSettings.get("ALL_OBJS_LIST"); //$NON-NLS-1$
	    	            	if(objsListFromFile || (objsList != null && UnitMacros.ALL_OBJS_LISTFILE_REFERENCE.matcher(objsList).matches())) {
	    	            		writer.write(".o"); //$NON-NLS-1$
	    	            	}
	    	            }
                		writeNewline(writer);
                    }
            	}
            }
		}

		/**
		 * A compiled object; fileName is the bare name and $(OBJ_EXT) is added when written.
		 */
		class FileObject extends File {

			public final FileGeneratedCppH source;

			public final static String objExtension = "$(OBJ_EXT)"; //$NON-NLS-1$

			public FileObject(FileGeneratedCppH source, String fileName) {
				this.source = source;
				this.fileName = fileName;
			}

			@Override
			public void writeFileName(Writer writer) throws IOException {
				// Non-top objects in batch mode are addressed from the top build directory.
				if(batchMode && !top) {
					writer.write(getFromTop2BuildDir());
					writeSeparator(writer);
				}
				writer.write(fileName);
				writer.write(objExtension);
			}

            public void writeObjectName(Writer writer) throws IOException {
                writer.write(fileName);
                writer.write(objExtension);
            }

            /**
             * Excluded only when data classes are compiled into the unit and this source is a data
             * class.
             */
            public boolean excludeFromBuild() {
                if(!compileDataClassesIndividually && source.isDataClass) {
                    return true;
                }
                return false;
            }

			/**
			 * The dependency line uses paths valid from where make runs, while the compile command
			 * uses build-directory paths, so non-top batch commands are prefixed with $(IN) and
			 * the build directory.
			 */
			@Override
			public void generateMakeCommands(Writer writer) throws IOException {
				writeNewline(writer);
				writeFileName(writer);
				writer.write(" : "); //$NON-NLS-1$
				source.writeFileDep(writer, source.cppExtension);
				source.writeIncludeDeps(writer);
				writeNewline(writer);

				writeTab(writer);
				writeAt(writer);
				writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
				writeSpace(writer);
				writer.write(NLS.bind(CppTransformNLS.Feedback_Compiling,
						fileName, targetProjectName));
				writeNewline(writer);

				writeTab(writer);
				if(batchMode && !top) {
					 writeAt(writer);
	                 writeMacroRef(writer, "IN"); //$NON-NLS-1$
	                 writeSpace(writer);
					 writer.write(getFromTop2BuildDir());
					 writeSpace(writer);
				}
				writeCompilePreface(writer);
				writeSpace(writer);
				writeIdMacroRef(writer, "INCPATHS"); //$NON-NLS-1$
				writeSpace(writer);
				source.writeFileNameCpp(writer);
				writeSpace(writer);
				writeCompileEnding(writer);
				writeNewline(writer);
			}
		}

        /**
         * Library target whose location depends on context-sensitive and batch modes.
         */
        class FileLibrary extends FileTarget {

            public FileLibrary() {
            }

            @Override
            public void writeFileName(Writer writer) throws IOException {
                // Context-sensitive libraries are written as "./name" and other batch-mode
                // libraries relative to the top build directory.
                if(options.ContextSensitiveBuilds) {
                    writer.write("."); //$NON-NLS-1$
                    topMakefile.writeSeparator(writer);
                }
                else if (batchMode) {
                    writer.write(getFromTop2BuildDir());
                    topMakefile.writeSeparator(writer);
                }
                writer.write(fileName);
            }

            public void writeMacrosArchive(Writer writer) throws IOException {
                writeNewline(writer);
                writeIdMacro(writer, "MKLIB", node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.BuildLibraryCommand", "$(AR_CMD)")); //$NON-NLS-1$ //$NON-NLS-2$
                writeIdMacro(writer, "MKLIBARGS", node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.BuildLibraryArguments", null)); //$NON-NLS-1$ //$NON-NLS-2$
            }
            

            public void writeArchiveCommand(Writer writer) throws IOException {
				writeArchiveCommand(writer, false);
            }

           /**
            * For build info the library name and "<info name>.objects" replace "$@" and the object
            * list; context-sensitive batch archives use $(OBJS), whose paths are valid from the
            * top directory.
            */
           public void writeArchiveCommand(Writer writer, boolean forBuildInfo) throws IOException {
                writeIdMacroRef(writer, "MKLIB"); //$NON-NLS-1$
                writeSpace(writer);
				if(forBuildInfo) {
				    writeFileName(writer);
				}
				else {
                    writer.write("$@"); //$NON-NLS-1$
				}
				writeSpace(writer);
				writeIdMacroRef(writer, "MKLIBARGS"); //$NON-NLS-1$
				writeSpace(writer);
				if(forBuildInfo) {
				    writeBuildInfoFieldName(writer, "objects"); //$NON-NLS-1$
				}
				else if(options.ContextSensitiveBuilds && batchMode) {
                    writeIdMacroRef(writer, "OBJS"); //$NON-NLS-1$
                }
				else {
                    writeIdMacroRef(writer, "OBJS_LIST"); //$NON-NLS-1$
				}
            }

            /**
             * The archive depends on the objects and the object list file.
             */
            public void writeArchiveRule(Writer writer) throws IOException {
                writeNewline(writer);
                writeFileName(writer);
                writer.write(" : "); //$NON-NLS-1$
                writeIdMacroRef(writer, "OBJS"); //$NON-NLS-1$
				writeSpace(writer);
        	    writeIdMacroRef(writer, "OBJS_LISTFILE"); //$NON-NLS-1$
                writeNewline(writer);

				// Context-sensitive builds outside batch mode get the dependency line only,
				// without recipe.
				if(!options.ContextSensitiveBuilds || batchMode) {

					if(options.ContextSensitiveBuilds && batchMode) {
						writeTab(writer);
						writeAt(writer);
						writeMacroRef(writer, "ECHO");		 //$NON-NLS-1$
						writer.write(" Building in folder  .");				 //$NON-NLS-1$
						writeNewline(writer);
					}

	                writeTab(writer);
	                writeAt(writer);
	                writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
	                writeSpace(writer);
	                writer.write(NLS.bind(CppTransformNLS.Feedback_Archiving,
	                		targetProjectName));
	                writeNewline(writer);

	                writeTab(writer);
	                writeAt(writer);
	                // Non-context-sensitive, non-top archives in batch mode run in their own build
	                // directory through $(IN).
	                if(!options.ContextSensitiveBuilds && batchMode && !top) {
	                    writeMacroRef(writer, "IN"); //$NON-NLS-1$
	                    writeSpace(writer);
	                    writer.write(getFromTop2BuildDir());
	                    writeSpace(writer);
	                }
	                writeArchiveCommand(writer);
	                writeNewline(writer);

					writeTab(writer);
					writeAt(writer);
					writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
					writeSpace(writer);
					writer.write(CppTransformNLS.Feedback_Finished);
					writeNewline(writer);
	            }

			}

			@Override
			public void writeBuildInfoTargetTool(Writer writer) throws IOException {
				writeBuildInfoFieldStart(writer, "archiver"); //$NON-NLS-1$
				writeBuildInfoApostrophe(writer);
				writeArchiveCommand(writer, true);
				writeBuildInfoApostrophe(writer);
				writeBuildInfoRedirect(writer);
			}

			/**
			 * Context-sensitive libraries are reported in the top build directory, others in their
			 * own.
			 */
			@Override
			public void writeBuildInfoTargetFullPath(Writer writer) throws IOException {
				if(options.ContextSensitiveBuilds) {
					writer.write(updatePathString(topMakefile.buildDir.toString(), backslashSpaces));
				} else {
					writer.write(updatePathString(buildDir.toString(), backslashSpaces));
				}
				writer.write("/"); //$NON-NLS-1$
				writer.write(fileName);
			}

			@Override
			public void generateMacroDefinitions(Writer writer) throws IOException {
				writeMacrosCompile(writer);
				writeMacrosArchive(writer);
                writeNewline(writer);
                writeMacrosObjects(writer);
            }
            
            @Override
            public void generateMakeCommands(Writer writer) throws IOException {
				super.generateMakeCommands(writer);
                writeArchiveRule(writer);
                writeObjectRules(writer);
                writeSourceRules(writer);
            }

            /**
             * The library file itself is removed only when it is built here, matching the archive
             * rule condition.
             */
            @Override
            public void generateCleanRule(Writer writer) throws IOException {
                writeCleanSourceRule(writer);
                writeCleanRuleStart(writer);
                if(!options.ContextSensitiveBuilds || batchMode) {
                	writeCleanTarget(writer);
				}
                writeCleanObjects(writer);
            }
        }

        /**
         * Executable target with link rules, link order and the purecov, purify and quantify
         * variants.
         */
        class FileExecutable extends FileTarget {

            /**
             * Computed during construction, so it can use only state set before the FileTarget
             * constructor finishes.
             */
            public final List<String> linkOrder = getLinkOrder();

            public FileExecutable() { }
            
            /**
             * Starts from the built-in order; no LinkOrder property overlays the environment's
             * global order, the exact text $defaultLinkOrder keeps the built-in order alone, and
             * any other text overlays that text.
             */
            protected List<String> getLinkOrder() {
            	Map<String, Integer> defaultLinkOrderMap = new HashMap<String, Integer>();
            	parseLinkOrder("$(USER_LDFLAGS) $(ALL_OBJS_LIST) $(USER_OBJS_LIST) $(UNIT_LIBS) $(USER_LIBS)", defaultLinkOrderMap); //$NON-NLS-1$

            	String localOrder = node.getStringProperty(
            			"com.ibm.xtools.umldt.rt.transform.cpp.LinkOrder",  //$NON-NLS-1$
            			null);
            	if(localOrder == null || (localOrder = localOrder.trim()).length() == 0) {

            		Map<String, Integer> commonOrderMap = new HashMap<String, Integer>(defaultLinkOrderMap);
            		parseLinkOrder(env.getGlobalLinkOrder(), commonOrderMap);

            		return sortLinkOrder(commonOrderMap);

            	}

            	if(defaultLinkOrderRef.equals(localOrder)) {
            		return sortLinkOrder(defaultLinkOrderMap);
            	}

            	Map<String, Integer> orderMap = new HashMap<String, Integer>(defaultLinkOrderMap);
            	parseLinkOrder(localOrder, orderMap);
            	return sortLinkOrder(orderMap);
            }
            
            /**
             * The first reference keeps its existing number, or 0 if new; each later reference
             * gets one more, so when the first name already has 3 the next two get 4 and 5. Names
             * not mentioned keep their numbers.
             */
            void parseLinkOrder(String str, Map<String, Integer> orderMap) {
            	Matcher matcher = UnitMacros.LINK_VAR_REFERENCE.matcher(str);
            	if(matcher.find()) {
					int g = 3;
					String name = null;
                	for(; name == null && g <= 7; g++) {
						name = matcher.group(g);
					}
					Integer num = orderMap.get(name);
					int i = 0;
					if(num == null) {
						orderMap.put(name, 0);
					}
					else {
						i = num;
					}
	            	while(matcher.find()) {
						g = 3;
						name = null;
	            		for(; name == null && g <= 7; g++) {
							name = matcher.group(g);
						}
	            		i++;
						orderMap.put(name, i);
	            	}
            	}
            	else {
            		// Text without any reference leaves the map unchanged and gives a warning
            		// naming the configuration, the text and the default order.
            		messages.formatWarning(NLS.bind(
            				CppTransformNLS.WrongLinkOrderArgument,
            			new Object [] {
            				node.getTransformConfigName(),
            				str,
            				"$(USER_LDFLAGS) $(ALL_OBJS_LIST) $(USER_OBJS_LIST) $(UNIT_LIBS) $(USER_LIBS)"})); //$NON-NLS-1$
            	}
            }

            /**
             * Sorts the names by their numbers, lowest first.
             */
            protected List<String> sortLinkOrder(final Map<String, Integer> orderMap) {
				List<String> order = new ArrayList<String>(orderMap.keySet());
				Collections.sort(order, new Comparator<String>() {
					public int compare(String o1, String o2) {
						Integer v1 = orderMap.get(o1);
						Integer v2 = orderMap.get(o2);
						if(v1 == null || v2 == null) {
							return 0;
						}
						return v1.compareTo(v2);
					}
				});

				return order;
            }

            /**
             * Defines LD, LDFLAGS from the non-blank lines of LinkArguments, LIBS, LIBS_DEPS,
             * USER_LIBS, USER_OBJS and USER_OBJS_LIST, all prefixed with the make id.
             */
            public void writeMacrosLink(Writer writer) throws IOException {
                writeNewline(writer);
                writeIdMacro(writer, "LD", node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.LinkCommand", "$(LD)"));                 //$NON-NLS-1$ //$NON-NLS-2$
                writeIdMacro(writer, "LDFLAGS", null, getNonBlankLines("com.ibm.xtools.umldt.rt.transform.cpp.LinkArguments"), null); //$NON-NLS-2$ //$NON-NLS-1$
                writeIdMacroStart(writer, "LIBS"); //$NON-NLS-1$
                writeAllLibraries(writer, true, true);
                writeNewline(writer);
                writeIdMacroStart(writer, "LIBS_DEPS"); //$NON-NLS-1$
                writeAllLibraries(writer, false, false);
                writeNewline(writer);
                writeIdMacroStart(writer, "USER_LIBS"); //$NON-NLS-1$
                writeUserPaths(writer, getPaths(node, "com.ibm.xtools.umldt.rt.transform.cpp.UserLibraries")); //$NON-NLS-1$
                writeNewline(writer);
                writeIdMacroStart(writer, "USER_OBJS"); //$NON-NLS-1$
                writeUserPaths(writer, getNonBlankLines("com.ibm.xtools.umldt.rt.transform.cpp.UserObjectFiles")); //$NON-NLS-1$
                writeNewline(writer);
                writeIdMacroStart(writer, "USER_OBJS_LIST"); //$NON-NLS-1$
                writeIdMacroRef(writer, "USER_OBJS"); //$NON-NLS-1$
                writeNewline(writer);
            }

            /**
             * The purecov, purify and quantify macros are written only into the per-node files,
             * not into batch.mk.
             */
            public void writeMacrosPurifyQuantify(Writer writer) throws IOException {
            	if(!batchMode) {
            		writeNewline(writer);
            		writeMacro(writer, "PURECOV", "purecov $(PURECOV_OPTIONS)"); //$NON-NLS-1$ //$NON-NLS-2$
            		writeMacro(writer, "PURECOV_OPTIONS", "\"-log-file=$(PURECOV_TARGET).txt\" -windows=no"); //$NON-NLS-1$ //$NON-NLS-2$
            		writeMacro(writer, "PURECOV_TARGET", "PureCov_" + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        			writeNewline(writer);
                    writeMacro(writer, "PURIFY", "purify $(PURIFY_OPTIONS)"); //$NON-NLS-1$ //$NON-NLS-2$
                    writeMacro(writer, "PURIFY_OPTIONS", "\"-log-file=$(PURIFY_TARGET).txt\" -windows=no"); //$NON-NLS-1$ //$NON-NLS-2$
                    writeMacro(writer, "PURIFY_TARGET", "Purify_" + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        			writeNewline(writer);
        			writeMacro(writer, "PURIFY_COV", "purify $(PURIFY_OPTIONS) purecov $(PURECOV_OPTIONS)"); //$NON-NLS-1$ //$NON-NLS-2$
        			writeMacro(writer, "PURIFY_COV_TARGET", "PurifyCov_" + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        			writeNewline(writer);
        			writeMacro(writer, "QUANTIFY", "quantify $(QUANTIFY_OPTIONS)"); //$NON-NLS-1$ //$NON-NLS-2$
        			writeMacro(writer, "QUANTIFY_OPTIONS", "\"-log-file=$(QUANTIFY_TARGET).txt\" -filename-prefix=%v -windows=no"); //$NON-NLS-1$ //$NON-NLS-2$
        			writeMacro(writer, "QUANTIFY_TARGET", "Quantify_" + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        		}
            }

            public void writeLinkCommand(Writer writer) throws IOException {
				writeLinkCommand(writer, false);
            }

            /**
             * Nodes of the TargetRTS environment use $(LD_HEAD); others get explicit output
             * options. Each link-order name becomes $(<id>_<name>), except that build info shows
             * OBJS_LIST and LIBS as the info objects and libraries fields.
             */
            public void writeLinkCommand(Writer writer, boolean forBuildInfo) throws IOException {
                writeIdMacroRef(writer, "LD"); //$NON-NLS-1$
                writeSpace(writer);
                if (node.isEnvironment(CppEnvironment.TargetRTS))
                {
                    writeMacroRef(writer, "LD_HEAD"); //$NON-NLS-1$
                    writeSpace(writer);
                } else {
                	writer.write("$(EXEOUT_OPT) $(EXEOUT_TAG)$(LD_OUT) $(LIBSETLDFLAGS) ");
				}
				for(String str : linkOrder) {
					if(forBuildInfo && str.equals("OBJS_LIST")) {
						writeBuildInfoFieldName(writer, "objects");
					}
					else if(forBuildInfo && str.equals("LIBS")) {
						writeBuildInfoFieldName(writer, "libraries");
					}
					else {
						writeIdMacroRef(writer, str);
					}
					writeSpace(writer);
				}
                writeMacroRef(writer, "LD_TAIL"); //$NON-NLS-1$

            }

            /**
             * The target depends on objects, user objects, library dependencies and the object
             * list file; linkPrefix, when given, precedes the link command.
             */
            public void writeLinkRule(Writer writer, String targetName, String linkPrefix) throws IOException {
                writeNewline(writer);
                writer.write(targetName);
                writer.write(" : "); //$NON-NLS-1$
                writeIdMacroRef(writer, "OBJS"); //$NON-NLS-1$
                writeSpace(writer);
                writeIdMacroRef(writer, "USER_OBJS"); //$NON-NLS-1$
                writeSpace(writer);
                writeIdMacroRef(writer, "LIBS_DEPS"); //$NON-NLS-1$
				writeSpace(writer);
				writeIdMacroRef(writer, "OBJS_LISTFILE"); //$NON-NLS-1$
                writeNewline(writer);

                writeTab(writer);
                writeAt(writer);
                writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
                writeSpace(writer);
                writer.write(NLS.bind(CppTransformNLS.Feedback_Linking,
                		targetProjectName));
                writeNewline(writer);

                writeTab(writer);
                if(linkPrefix != null) {
                    writer.write(linkPrefix);
                    writeSpace(writer);
                }
                writeLinkCommand(writer);

                writeNewline(writer);

				writeTab(writer);
				writeAt(writer);
                writeMacroRef(writer, "FEEDBACK"); //$NON-NLS-1$
                writeSpace(writer);
                writer.write(CppTransformNLS.Feedback_Finished);
                writeNewline(writer);

            }

            public void writePurifyQuantifyTargets(Writer writer) throws IOException {
            	if(!batchMode) {
            		writeRule(writer, "RTpurecov", "$(PURECOV_TARGET)"); //$NON-NLS-1$ //$NON-NLS-2$
            		writeRule(writer, "RTpurify", "$(PURIFY_TARGET)"); //$NON-NLS-1$ //$NON-NLS-2$
                    writeRule(writer, "RTpurify_cov", "$(PURIFY_COV_TARGET)"); //$NON-NLS-1$ //$NON-NLS-2$
                    writeRule(writer, "RTquantify", "$(QUANTIFY_TARGET)"); //$NON-NLS-1$ //$NON-NLS-2$
            	}
            }

            /**
             * The four instrumented link variants are written only outside batch mode, like their
             * macros.
             */
            public void writeLinkRules(Writer writer) throws IOException {
                writeLinkRule(writer, fileName, null);
            	if(!batchMode) {
            		writeLinkRule(writer, "$(PURECOV_TARGET)", "$(PURECOV)"); //$NON-NLS-1$ //$NON-NLS-2$
            		writeLinkRule(writer, "$(PURIFY_TARGET)", "$(PURIFY)"); //$NON-NLS-1$ //$NON-NLS-2$
                    writeLinkRule(writer, "$(PURIFY_COV_TARGET)", "$(PURIFY_COV)"); //$NON-NLS-1$ //$NON-NLS-2$
                    writeLinkRule(writer, "$(QUANTIFY_TARGET)", "$(QUANTIFY)"); //$NON-NLS-1$ //$NON-NLS-2$
            	}
            }

            public void writeCleanPurifyQuantifyTargets(Writer writer) throws IOException {
            	if(!batchMode) {
	            	writeCleanAction(writer, "$(PURECOV_TARGET)"); //$NON-NLS-1$
					writeCleanAction(writer, "$(PURIFY_TARGET)"); //$NON-NLS-1$
		            writeCleanAction(writer, "$(PURIFY_COV_TARGET)"); //$NON-NLS-1$
		            writeCleanAction(writer, "$(QUANTIFY_TARGET)"); //$NON-NLS-1$
            	}
            }
            
			/**
			 * Adds the library list and the link command to the build info.
			 */
			@Override
			public void writeBuildInfoTargetTool(Writer writer) throws IOException {
				writeBuildInfoFieldStart(writer, "libraries"); //$NON-NLS-1$
				writeBuildInfoList(writer, getAllLibrariesList(true));
				writeBuildInfoFieldStart(writer, "linker"); //$NON-NLS-1$
				writeBuildInfoApostrophe(writer);
				writeLinkCommand(writer, true);
				writeBuildInfoApostrophe(writer);
				writeBuildInfoRedirect(writer);
			}
			
			@Override
			public void writeBuildInfoTargetFullPath(Writer writer) throws IOException {
				writer.write(updatePathString(buildDir.toString(), backslashSpaces));
				writer.write("/"); //$NON-NLS-1$
				writer.write(fileName);
			}

			@Override
			public void generateMacroDefinitions(Writer writer) throws IOException {
				writeMacrosCompile(writer);
				writeMacrosLink(writer);
				writeNewline(writer);
				writeMacrosObjects(writer);
				writeMacrosPurifyQuantify(writer);
			}

			@Override
			public void generateMakeCommands(Writer writer) throws IOException {
				super.generateMakeCommands(writer);
				writePurifyQuantifyTargets(writer);
                writeLinkRules(writer);
                writeObjectRules(writer);
                writeSourceRules(writer);
            }

            /**
             * Removes the executable, its objects and, outside batch mode, the instrumented
             * variants.
             */
            @Override
            public void generateCleanRule(Writer writer) throws IOException {
                writeCleanSourceRule(writer);
                writeCleanRuleStart(writer);
                writeCleanTarget(writer);
                writeCleanObjects(writer);
                writeCleanPurifyQuantifyTargets(writer);
            }
        }

	}

    /**
     * Each file created through MakefileWriter is registered with the generator.
     */
    @Override
    protected void onFileCreated(Path path) {
        generator.addMakefile(path);
    }
}
