/*
 * Generates C++ sources, makefiles and mapping files from UML-RT models, one build task at a time.
 * generate() takes each task from the model loader through these steps in order: setRoot and init,
 * node mapping, file mapping, validation, transformation into a C++ workspace, source writing,
 * then makefile writing. Helpers built in init and the mappings built for each task are kept in
 * fields, and collaborators read them back through the getters, so a getter returns useful data
 * only after its step has run for the current task. Errors are measured against a baseline taken
 * when each task starts, so only the current task's errors stop its later steps.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDocumentedElement;
import com.ibm.xtools.cpp2.model.CPPInclude;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.cpp2.model.CPPWorkspace;
import com.ibm.xtools.modelcompiler.common.EObjectContext;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.eval.IConstantEvaluator;
import com.ibm.xtools.modelcompiler.common.io.ProjectGenerator;
import com.ibm.xtools.modelcompiler.common.logger.LoggingMessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.RTRedefUtil;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.TextHelper;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.tc.CppDocCommentStyle;
import com.ibm.xtools.modelcompiler.generator.cpp.IBuildInfo;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenFilter;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPSourceWriter;
import com.ibm.xtools.modelcompiler.generator.cpp.MCRefactoringData;
import com.ibm.xtools.modelcompiler.generator.cpp.build.BuildInfo;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.ISourceDepCollector;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.SourcesDeps;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.FileMappingCollector;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.ModelToNodeMapping;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.NodeToFileMapping;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPContext;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPFramework;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPGenUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.FieldInfo;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeParser;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.source.CPPSourceWriter;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CPPGenFilterHelper;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.ConstantEvaluator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.PropertyAccessorCache;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.validation.NodeValidator;
import com.ibm.xtools.modelcompiler.generator.make.DepExtractor;
import com.ibm.xtools.modelcompiler.generator.make.MakefileGenerator;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElementFactory;
import com.ibm.xtools.modelcompiler.models.cpp.util.DocExtension;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.common.util.CacheAdapter;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class CPPGenerator implements ICPPGenerator {

    /**
     * Starts as a LoggingMessageList until setMessageList replaces it. Every error, warning, info
     * and trace helper writes here, and the per-task error accounting reads its counts.
     */
    protected MessageList messages = new LoggingMessageList();
    protected IRTModelLoader loader;
    protected ModelToNodeMapping nodeMapping;
    protected NodeToFileMapping fileMapping;
    protected CPPTransformer transformer;
    protected SourceElementFactory sourceElementFactory;
    protected ICPPSourceWriter writer;
    protected CPPWorkspace workspace;
    protected PropertyAccessorCache propertyAccessorCache;
    protected CPPTypeManager typeManager;
    protected CPPFramework framework;
    protected IConstantEvaluator evaluator;
    /**
     * setOption checks each value against option.clazz, which is why the unchecked casts in
     * getOption and its callers hold. An absent key and a key stored with null both read back as
     * null.
     */
    protected Map<Option, Object> options = new HashMap<Option, Object>();
    /**
     * generate flips this with compareAndSet, so a second call on the same instance, even from
     * another thread, throws instead of running the tasks again.
     */
    protected final AtomicBoolean executed = new AtomicBoolean(false);
    /**
     * Cleared in setRoot, so entries never carry over from one build task to the next.
     */
    protected final Map<EObject, EObject> model2ModelCache = new HashMap<EObject, EObject>();
    protected BuildInfo buildInfo;
    protected ICPPGenFilter filter;
    protected CPPGenFilterHelper filterHelper;
    protected IModelBuildTask rootTask;
    /**
     * When true, node mapping skips dependency analysis, and writing sources, makefiles and
     * mapping files all return early.
     */
    protected boolean analysisMode = false;
    protected boolean generateImplementation = true;
    protected ISourceDepCollector sourceDepCollector;
    protected FileMappingCollector fileMappingCollector;
    protected Env env;
    /**
     * Lets traceFilter dump the filter contents at most once for each instance.
     */
    final AtomicBoolean filterPrinted = new AtomicBoolean(false);
    /**
     * The error count at the start of the current task. writeSourceFiles and writeMakefiles
     * compare against it, so errors from earlier tasks do not block this one.
     */
    private int taskErrorBase = 0;

    @Override
    public ICPPGenerator setMessageList(MessageList messages) {
        this.messages = messages;
        return this;
    }

    /**
     * Must be called before generate. It derives env from the loader and creates a BuildInfo bound
     * to this generator, and addMakefile and getBuildInfo rely on that object.
     */
    @Override
    public ICPPGenerator setModelLoader(IRTModelLoader loader) {
        this.loader = loader;
        this.env = loader.getEnv();
        this.buildInfo = new BuildInfo(this);
        return this;
    }

    /**
     * Clears the static caches of the type parser and the dependency extractor. These outlive any
     * single generator instance.
     */
    void cleanCacheData() {
        CPPTypeParser.clearCache();
        DepExtractor.clearCache();
    }

    @Override
    public void generate() {
        if (executed.compareAndSet(false, true)) {
            // Fails when no loader was set, or when the message list already holds errors.
            if (!validateArguments())
                return;
            // Counts only tasks handled in listing mode, and listTCInfo uses it as the Id column.
            int nTask = 0;
            for (IModelBuildTask task : loader.getBuildTasks()) {
                // Snapshot of the error count for this task. Both the skip decision and the
                // closing error summary subtract it.
                final int errorCount = messages.errorsCount();
                taskErrorBase = errorCount;
                // The order matters. setRoot rebuilds the helpers, node mapping needs the root
                // task, and file mapping reads the node mapping just built.
                setRoot(task);
                transformUMLModel();
                generateNodeMapping();
                generateFileMapping();
                // In listing mode the mappings are built only to print them. Validation and all
                // generation are skipped for the task.
                if (getOption(Option.LIST_TC_INFO) != null) {
                    listTCInfo(nTask++);
                    messages.formatInfo("Skipping transformations because of listing mode");
                    continue;
                }
                validate();
                // Only errors raised since this task began block transformation and writing.
                if (messages.errorsCount() - errorCount == 0) {
                    transformToCPP();
                    writeSourceFiles();
                    writeMakefiles();
                } else
                    messages.formatError("Skipping code generation because of errors");
                if (messages.errorsCount() - errorCount > 0) {
                    messages.formatError("Transformation completed with %d error(s)", messages.errorsCount()
                            - errorCount);
                }
            }

            // Runs once, after the last task, to drop static and EMF caches held across tasks.
            cleanMFCache();

        } else
            throw new IllegalStateException("CPP Generator: this instance was already executed");
    }

    /**
     * Clears the parser and dependency caches, the source element factory and the UML2
     * CacheAdapter singleton. It then looks up a field named inverseCrossReferencer anywhere in
     * the adapter's class hierarchy and sets it to null by reflection. Any lookup or access
     * failure is swallowed.
     */
    private void cleanMFCache() {
        cleanCacheData();
        DepExtractor.clearCache();
        sourceElementFactory.clear();
        CacheAdapter adapter = CacheAdapter.INSTANCE;
        adapter.clear();
        Class<?> adapterClass = adapter.getClass();
        try {
            Field myField = getField(adapterClass, "inverseCrossReferencer");
            if (myField != null) {
                myField.setAccessible(true);
                myField.set(adapterClass, null);
            }
        } catch (Exception e) {
            // Ignore field problems
        }
    }

    /**
     * Searches the declared fields of the class, whatever their visibility, then of each
     * superclass in turn. Once the chain ends above Object, it rethrows the NoSuchFieldException
     * from that last lookup.
     */
    private static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass == null) {
                throw e;
            } else {
                return getField(superClass, fieldName);
            }
        }
    }

    /**
     * DISABLE_VALIDATION turns off everything, including the summary line. DISABLE_TC_VALIDATION
     * skips only the NodeValidator pass. The summary counts errors and warnings across the whole
     * message list, not just this task.
     */
    protected void validate() {
        if (!getBooleanOption(Option.DISABLE_VALIDATION, false)) {
            if (!getBooleanOption(Option.DISABLE_TC_VALIDATION, false)) {
                messages.formatInfo("Validating transformation configurations...");
                new NodeValidator(this).validate();
                messages.formatInfo("Validating transformation configurations... Done");
            }
            messages.formatInfo("Validation completed with (%d) errors and (%d) warnings", messages.errorsCount(),
                    messages.warningsCount());
        } else
            messages.formatInfo("ATTENTION: Validation has been disabled");
    }

    /**
     * Joins the node's library paths with ", " and yields an empty string when there are none.
     * listTCInfo uses it as the target name of external nodes.
     */
    protected String getExternalTargetsList(Node node) {
        final StringJoiner sj = new StringJoiner(", ");
        for (String element : MakefileGenerator.getPaths(node, "com.ibm.xtools.umldt.rt.transform.cpp.Libraries"))
            sj.add(element);
        return sj.toString();
    }

    /**
     * "sources" lists each node's source elements. Any other non-null value prints the table of
     * target, build folder and target name instead. Both walk the ordered nodes of root 0 from
     * last to first and skip RT component nodes.
     */
    protected void listTCInfo(int nRoot) {
        String value = (String) getOption(Option.LIST_TC_INFO);
        if (value == null)
            return;
        String ss = "-------------------------------------------------------------------------------------------------";
        String tcName;
        info("Listing information for %s", rootTask.getLabel());
        List<Node> nodes = nodeMapping.getOrderedNodes(0);
        if ("sources".equals(value)) { //$NON-NLS-1$
            info(ss);
            info("TC, Qualified name, Kind"); //$NON-NLS-1$
            info(ss);
            String kind;
            org.eclipse.uml2.uml.Class topCapsule = null;
            // topCapsule holds the top capsule of the most recently visited executable node. Only
            // an element equal to it is labelled "TOP Capsule"; every other element gets its UML
            // kind.
            for (int j = nodes.size() - 1; j >= 0; --j) {
                Node node = nodes.get(j);
                if (node.isRTComponent())
                    continue;
                if (node.isExecutable())
                    topCapsule = node.getTopCapsule();
                tcName = node.getNameForLog(this);
                // A node with no sources still gets one row, so every node shows up in the
                // listing.
                if (node.getSources().isEmpty())
                    messages.formatListing("%s, %s, %s", tcName, "--- ", "empty"); //$NON-NLS-1$ //$NON-NLS-2$
                else
                    for (EObject eObject : node.getSources()) {
                        // Sources that are not NamedElements have no qualified name and are left
                        // out.
                        if (eObject instanceof NamedElement) {
                            NamedElement element = (NamedElement) eObject;
                            kind = element.equals(topCapsule) ? "TOP Capsule" : RTUtils.getUMLElementKind(element); //$NON-NLS-1$
                            messages.formatListing("%s, %s, %s", tcName, element.getQualifiedName(), kind); //$NON-NLS-1$
                        }
                    }
            }
            info(ss);
            return;
        }

        info(ss);
        info("Id, TOP_NODE or SUPPLIER, EXE or LIB or EXT, TC, Target project folder, Build folder, Target name");
        info(ss);
        // The first row printed, which is the last node in the ordered list, is labelled TOP_NODE.
        // Every row after it is SUPPLIER, because kind is reassigned after the first output.
        String kind = "TOP_NODE";
        VarReplacer replacer = null;
        for (int j = nodes.size() - 1; j >= 0; --j) {
            Node node = nodes.get(j);
            if (node.isRTComponent())
                continue;
            // Built once from the first listed node and then reused to expand target names for all
            // later rows.
            if (replacer == null)
                replacer = MakefileGenerator.getDefaultPlatformVarReplacer(node);
            // With no target dir, both folder columns show __NOT_SPECIFIED__. External nodes
            // report their target dir as the build folder and list their libraries as the target
            // name. For example, nRoot 0 prints Id "01".
            boolean specified = MakefileGenerator.getNodeTargetDir(node) != null;
            messages.formatListing(
                    "%02d, %s, %s, %s, %s, %s, %s",
                    nRoot + 1,
                    kind,
                    node.isExternal() ? "EXT" : (node.isExecutable() ? "EXE" : "LIB"),
                    node.getNameForLog(this),
                    specified ? MakefileGenerator.getNodeTargetDir(node) : "__NOT_SPECIFIED__",
                    specified ? (node.isExternal() ? MakefileGenerator.getNodeTargetDir(node) : MakefileGenerator
                            .getNodeBuildDir(node)) : "__NOT_SPECIFIED__",
                    node.isExternal() ? getExternalTargetsList(node) : replacer.replace(MakefileGenerator
                            .getNodeTargetName(node)));
            kind = "SUPPLIER";
        }
        info(ss);
    }

    /**
     * init runs before rootTask is assigned. It builds no helper that reads rootTask;
     * generateNodeMapping is the step that uses it.
     */
    protected void setRoot(IModelBuildTask task) {
        messages.formatInfo("Processing transformation configuration: %s", task.getId());
        init();
        this.rootTask = task;
        model2ModelCache.clear();
    }

    /**
     * Every task gets fresh helpers. The filter helper captures the filter set at this moment, so
     * setFilter must be called before generate to affect the run. The framework is built on top of
     * the new type manager, so the type manager must be created first.
     */
    protected void init() {
        ProjectGenerator.init();
        filterHelper = new CPPGenFilterHelper(this.filter, loader, messages);
        sourceElementFactory = new SourceElementFactory(loader.getPlatformURIResolver());
        propertyAccessorCache = new PropertyAccessorCache();
        propertyAccessorCache.setGenerator(this);
        typeManager = new CPPTypeManager();
        typeManager.setGenerator(this);
        framework = new CPPFramework(typeManager);
        framework.setGenerator(this);
        evaluator = new ConstantEvaluator(this);
        fileMappingCollector = new FileMappingCollector(this);
    }

    protected void transformUMLModel() {
        trace("TODO: Expanding UML model");
    }

    /**
     * build returns the CPP workspace that writeSourceFiles later writes. Dependency analysis is
     * switched off in analysis mode.
     */
    protected void generateNodeMapping() {
        nodeMapping = new ModelToNodeMapping(messages, loader);
        nodeMapping.setAnalyzeDependencies(!analysisMode);
        nodeMapping.setGenerator(this);
        workspace = nodeMapping.build(rootTask);
        nodeMapping.trace();
    }

    /**
     * Requires nodeMapping from generateNodeMapping, because include paths and source paths are
     * resolved from its nodes.
     */
    protected void generateFileMapping() {
        fileMapping = new NodeToFileMapping(messages, nodeMapping);
        fileMapping.setGenerator(this);
        fileMapping.generate();
    }

    public FileMappingCollector getFileMappingCollector() {
        return fileMappingCollector;
    }

    protected void transformToCPP() {
        // GENERATE_SOURCES defaults to true. A fresh SourcesDeps replaces any collector given
        // earlier through setSourceDepCollector.
        if (getBooleanOption(Option.GENERATE_SOURCES, true)) {
            info("Transforming model...");
            sourceDepCollector = new SourcesDeps();
            transformer = new CPPTransformer(this, this.nodeMapping, this.fileMapping);
            transformer.transform();
        } else {
            info("Skipping transformations/source file generation");
        }
    }

    protected void writeSourceFiles() {
        if (analysisMode)
            return;

        // This also catches errors raised during transformation, not only during validation.
        if (messages.errorsCount() > taskErrorBase)
            return;

        if (getBooleanOption(Option.GENERATE_SOURCES, true)) {
            info("Generating source files...");
            try {
                // The refactoring-data option may be absent, in which case the writer gets null.
                writer = new CPPSourceWriter(env, (MCRefactoringData) getOption(Option.COLLECT_REFACTOR_DATA));
                writer.setGenerator(this);
                IStatus status = writer.generate(Collections.singletonList(workspace));
                // A failed status gets one summary error, and then report adds each failing leaf
                // status. The mapping is written in both cases, but not after an IOException.
                if (!status.isOK()) {
                    error("Failed to generate files");
                    report(status);
                } else
                    info("Generated %d files", writer.getNumberOfWrittenFiles());

                writeMapping();
            } catch (IOException e) {
                error("Failed to generate files");
                messages.add(new Message(e));
            }
        }
    }

    protected void writeMakefiles() {
        if (analysisMode)
            return;

        if (messages.errorsCount() > taskErrorBase)
            return;

        // Runs before both the error and filter checks below, so external CDT projects get
        // makefiles even in filtered source mode.
        generateCDTMakefiles();   // not effected by filters

        // Any active filter skips makefiles, the CDT project info, and both the printed make
        // commands and the build step.
        if (!hasFilter()) {
            String cdtProjectInfoFolder = (String) getOption(Option.GENERATE_CDT_PROJECT_INFO);
            if (getBooleanOption(Option.GENERATE_MAKEFILES, true) || cdtProjectInfoFolder != null) {
    
                try {
                    MakefileGenerator makefileGenerator = new MakefileGenerator(this);
                    // The MakefileGenerator constructor may report errors, and those abort before
                    // anything is written.
                    if (messages.errorsCount() > taskErrorBase) {
                        error("Failed to initialize Makefile generator");
                        return;
                    }
                    if (getBooleanOption(Option.GENERATE_MAKEFILES, true)) {
                        info("Generating Makefiles...");
                        makefileGenerator.generate();
                        info("Generating Makefiles... Done");
                    }
                    if (cdtProjectInfoFolder != null) {
                        info("Generating XML file with CDT projects info...");
                        makefileGenerator.generateCDTProjectInfo(Paths.get(cdtProjectInfoFolder));
                        info("Generating XML file with CDT projects info... Done");
                    }
    
                } catch (IOException e) {
                    error("Failed to generate files");
                    messages.add(new Message(e));
                }
            } else {
                info("Skipping Makefiles generation");
            }
            // Without the BUILD option, the make commands for the root node are only printed; with
            // it, buildInfo runs the build.
            if ((String) getOption(Option.BUILD) == null) {
                Node node = getNode(rootTask);
                if (node != null)
                    node.getConfigData().printMakeCommands(messages);
            } else
                buildInfo.generate(rootTask);
        } else if (getBooleanOption(Option.GENERATE_MAKEFILES, true)) {
            info("Skipping Makefiles generation because of selected sources generation mode (--genSource)");
        }
    }

    /**
     * Gathers one "project/configuration" entry for each external node whose
     * GenerateMakefileForExternalProject property is true, and sends them to a single RTEClient
     * call. The project is the first non-blank "/"-separated segment of the container. For
     * example, container "/MyLib/src" with no configuration name gives "MyLib/Release". A node
     * whose container has no non-blank segment adds nothing.
     */
    protected void generateCDTMakefiles() {
        try {
            final List<String> configurations = new ArrayList<String>();
            this.nodeMapping.getOrderedNodes()
                    .filter(node -> node.isExternal()
                            && node.getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.GenerateMakefileForExternalProject", false))
                    .forEach(node -> {
                        String container = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.ExternalContainer", "");
                        String cdtConfigName = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.ExternalConfigurationName", "");
                        if (cdtConfigName.length() < 1) {
                            cdtConfigName = "Release";
                        }
                        Scanner scanner = new Scanner(container);
                        scanner.useDelimiter("/");
                        while (scanner.hasNext()) {
                            String project = scanner.next().trim();
                            if (project.length() > 0) {
                                configurations.add(cdtConfigName.length() < 1 ? container : project + "/" + cdtConfigName);
                                break;
                            }
                        }
                        scanner.close();
                    });
            // The client is created only when there is at least one configuration, so a model with
            // no such external nodes never starts it.
            if (!configurations.isEmpty()) {
                RTEClient rteClient = new RTEClient(this);
                rteClient.generateMakefiles(configurations);
                rteClient.close();
            }
        } catch (Exception e) {
            getMessageList().add(new Message(e));
        }
    }

    /**
     * The collector is filled only when a map file or a sync map is requested, and only once even
     * if both are. If creating the map file fails, the method returns at once, and the checksum
     * output is skipped as well.
     */
    protected void writeMapping() {
        if (analysisMode)
            return;

        String syncMap = (String) getOption(Option.GENERATE_SYNC_MAP);
        String file = (String) getOption(Option.WRITE_MAP_INFO);
        if (syncMap != null || file != null)
            fileMapping.collectMapping(fileMappingCollector);
        if (file != null) {
            Path path = Paths.get(file);
            if (!Files.exists(path)) {
                try {
                    Path parent = path.getParent();
                    if (parent != null)
                        Files.createDirectories(parent);
                    path = Files.createFile(path);
                } catch (IOException e) {
                    messages.add(new Message(e));
                    return;
                }
            }
            info("Writing model to file mapping to '%s'", path);
            fileMappingCollector.write(path);
        }
        if (syncMap != null)
            fileMappingCollector.writeSyncMap(syncMap);

        // The option holds a caller-owned stream. Checksums are written to it but it is not closed
        // here.
        OutputStream checksums = (OutputStream) getOption(Option.GENERATE_CHECKSUM_INFO);
        try {
            if (checksums != null)
                sourceElementFactory.writeChecksums(checksums);
        } catch (Exception e) {
            error("Failed to write information about code snippet checksums");
            messages.add(new Message(e));
        }
    }

    /**
     * Any error already in a supplied message list also stops generation, not only a missing
     * loader.
     */
    protected boolean validateArguments() {
        if (loader == null)
            error("CPP Generator: no input file(s)");
        return !messages.wereErrors();
    }

    public boolean isValidationEnabled() {
        return !getBooleanOption(Option.DISABLE_VALIDATION, false);
    }

    /**
     * Checks the trace flag first, so arguments are not formatted when tracing is off.
     */
    public void trace(String msg, Object... args) {
        if (messages.isTraceEnabled())
            messages.trace(msg, args);
    }

    public void error(String msg, Object... args) {
        messages.formatError(msg, args);
    }

    public void error(EObject context, String msg, Object... args) {
        messages.formatError(new EObjectContext(context), msg, args);
    }

    public void warning(String msg, Object... args) {
        messages.formatWarning(msg, args);
    }

    public void warning(EObject context, String msg, Object... args) {
        messages.formatWarning(new EObjectContext(context), msg, args);
    }

    public void info(String msg, Object... args) {
        messages.formatInfo(msg, args);
    }

    public void info(EObject context, String msg, Object... args) {
        messages.formatInfo(new EObjectContext(context), msg, args);
    }

    /**
     * Flattens a MultiStatus recursively and reports only its leaves. A leaf with an exception
     * becomes an exception message, any other leaf becomes an error, and OK or null statuses are
     * ignored.
     */
    public void report(IStatus status) {
        if (status == null || status.isOK())
            return;
        if (status instanceof MultiStatus) {
            MultiStatus ms = (MultiStatus) status;
            for (IStatus s : ms.getChildren())
                report(s);
        } else if (status.getException() != null)
            messages.add(new Message(status.getMessage(), status.getException()));
        else
            error(status.getMessage());
    }

    /**
     * A null option is ignored. A null value is stored and afterwards reads as absent. A value of
     * the wrong type throws; for example, the String "true" passed for a Boolean option is
     * rejected.
     */
    @Override
    public ICPPGenerator setOption(Option option, Object value) {
        if (option != null) {
            if (value != null && !option.clazz.isInstance(value)) {
                throw new IllegalArgumentException(String.format(
                        "Option %s expects %s but received <%s> %s", option, option.clazz, value.getClass(), value));
            }
            this.options.put(option, value);
        }
        return this;
    }

    @Override
    public Map<Option, Object> getOptions() {
        return options;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getOption(Option option) {
        return (T) options.get(option);
    }

    /**
     * An absent or null option yields defaultValue. Otherwise the stored Boolean is unboxed.
     */
    public boolean getBooleanOption(Option option, boolean defaultValue) {
        Boolean v = getOption(option);
        return v == null ? defaultValue : v;
    }

    public SourceElementFactory getSourceElementFactory() {
        return sourceElementFactory;
    }

    @Override
    public MessageList getMessageList() {
        return messages;
    }

    @Override
    public IRTModelLoader getModelLoader() {
        return loader;
    }

    public CPPTypeManager getTypeManager() {
        return typeManager;
    }

    public CPPFramework getFramework() {
        return framework;
    }

    public CPPTransformer getTransformer() {
        return transformer;
    }

    public Node getNode(IModelBuildTask task) {
        return nodeMapping.getNode(task);
    }

    public Node getOwningNode(EObject eObject) {
        return nodeMapping.getOwningNode(eObject);
    }

    public CPPDataType getParameterType(Parameter parameter) {
        return parameter != null ? typeManager.getParameterType(parameter) : null;
    }

    /**
     * A native type set on the property takes precedence, and the UML type is looked up only when
     * there is none. A null property makes newPropertyAccessor throw IllegalArgumentException.
     */
    public CPPDataType getPropertyType(Property property) {
        String nativeType = newPropertyAccessor(property).getNativeType();
        Type umlType = null;
        if (nativeType == null) {
            umlType = RTRedefUtil.getType(property, property);
        }
        return typeManager.getPropertyType(property, nativeType, umlType);
    }

    @SuppressWarnings("unused")
    public CPPDataType getPropertyType(Property property, String nativeType, Type umlType) {
        return property != null ? typeManager.getPropertyType(property, nativeType, umlType) : null;
    }

    /**
     * A null capsule maps to "RTActor". Otherwise "_Actor" is appended to the trimmed name, so a
     * capsule trimmed to "Pinger" gives "Pinger_Actor".
     */
    public String getCapsuleName(Classifier capsule, Classifier base) {
        if (capsule == null)
            return "RTActor";
        return RTUtils.getTrimmedName(capsule).concat("_Actor");
    }

    /**
     * An explicit C++ visibility on the accessor wins. Only when it is UNSPECIFIED and the element
     * is named does the UML visibility decide, and UML package visibility stays UNSPECIFIED.
     */
    public CPPVisibility translateVisibility(CppPropertyAccessor accessor) {
        CPPVisibility visibility = accessor.getVisibility();
        if (visibility == CPPVisibility.UNSPECIFIED && accessor.getElement() instanceof NamedElement) {
            switch (((NamedElement) accessor.getElement()).getVisibility()) {
                case PACKAGE_LITERAL:
                    return CPPVisibility.UNSPECIFIED;
                case PRIVATE_LITERAL:
                    return CPPVisibility.PRIVATE;
                case PROTECTED_LITERAL:
                    return CPPVisibility.PROTECTED;
                case PUBLIC_LITERAL:
                    return CPPVisibility.PUBLIC;
            }
        }
        return visibility;
    }

    /**
     * Only named elements carrying the "cpp_excluded" keyword count as external.
     */
    public boolean isExternal(EObject eObject) {
        if (eObject instanceof NamedElement
                && ((NamedElement) eObject).hasKeyword("cpp_excluded"))
            return true;
        return false;
    }

    public boolean isGenerating(Node node) {
        return true;
    }

    /**
     * Rejects null and anything that is not a UML Element. Each call builds a new accessor, but
     * all of them share the per-task cache.
     */
    public CppPropertyAccessor newPropertyAccessor(EObject eObject) {
        if (!(eObject instanceof Element))
            throw new IllegalArgumentException("UML Element expected instead of " + eObject);
        return new CppPropertyAccessor(this, (Element) eObject, propertyAccessorCache);
    }

    /**
     * A null node or source yields the factory's NO_SOURCE marker instead of a new element. The
     * three overloads differ only in how the region inside the source is described.
     */
    public SourceElement sourceRef(CPPNode node, EObject source) {
        if (node == null || source == null)
            return sourceElementFactory.NO_SOURCE();
        return sourceElementFactory.create(node).set(source, (SourceElement.RegionKind) null);
    }

    public SourceElement sourceRef(CPPNode node, EObject source, SourceElement.RegionKind kind) {
        if (node == null || source == null)
            return sourceElementFactory.NO_SOURCE();
        return sourceElementFactory.create(node).set(source, kind);
    }

    public SourceElement sourceRef(CPPNode node, EObject source, String group, String prop) {
        if (node == null || source == null)
            return sourceElementFactory.NO_SOURCE();
        return sourceElementFactory.create(node).set(source, group, prop);
    }

    public Stream<Node> getOrderedNodes() {
        return nodeMapping.getOrderedNodes();
    }

    public List<Node> getOrderedNodesAsList() {
        return nodeMapping.getOrderedNodes().collect(Collectors.toList());
    }

    public List<Node> getTopNodes() {
        return nodeMapping.getRoots();
    }

    /**
     * Indexes the root list directly, so an index outside its bounds throws.
     */
    public Node getTopNode(int index) {
        return nodeMapping.getRoots().get(index);
    }

    public int getRootCount() {
        return nodeMapping.getRootCount();
    }

    public List<Node> getOrderedNodes(int index) {
        return nodeMapping.getOrderedNodes(index);
    }

    public String getIncludePathFor(NamedElement element) {
        return fileMapping.getIncludePathFor(element);
    }

    public String getIncludePathFor(Node node) {
        return fileMapping.getIncludePathFor(node);
    }

    /**
     * The element must be a NamedElement, otherwise the cast throws ClassCastException.
     */
    public Path getSourcePath(Node node, EObject element) {
        return fileMapping.getSourcePath(node, (NamedElement) element);
    }

    /**
     * Non-external nodes always get class inclusions. External nodes decide through their own
     * setting.
     */
    public boolean getGenerateClassInclusions(Node node) {
        if (!node.isExternal())
            return true;
        return node.generateClassInclusion();
    }

    public boolean shouldOptimizeMultiDimAccess() {
        return env.isMArrayAccessOptimized();
    }

    /**
     * Forward declaration is allowed only for top-level types that are neither template
     * instantiations nor typedefs, and only when a class is actually generated for them. Nested
     * types always return false.
     */
    public boolean canForwardDeclare(Type type) {
        if (type.equals(CPPGenUtils.topLevelElement(type))) {
            CppPropertyAccessor accessor = newPropertyAccessor(type);
            if (RTUtils.isTemplateInstantiation(type))
                return false;
            if (!accessor.isTypedef())
                return accessor.generateClass();
        }
        return false;
    }

    /**
     * Keeps owned attributes in model order. It drops ports, static, derived and constexpr
     * attributes, names that are not valid identifiers, and Constant or Global attribute kinds. It
     * also drops attributes without a native type whose UML type is missing or is a capsule.
     */
    public List<FieldInfo> getNonStaticFields(org.eclipse.uml2.uml.Class clazz) {
        List<FieldInfo> fields = new ArrayList<FieldInfo>();

        for (Property property : clazz.getOwnedAttributes()) {
            if (property instanceof Port)
                continue;
            if (property.isStatic())
                continue;
            if (property.isDerived())
                continue;

            String name = RTUtils.getTrimmedName(property);
            if (!CPPScannerUtil.isValidIdentifier(name))
                continue;

            CppPropertyAccessor accessor = newPropertyAccessor(property);
            if (accessor.isConstExpr()) {
                //if it will be inlined, no need to declare a variable for it.
                continue;
            }
            switch (accessor.getAttributeKind()) {
                case Constant:
                case Global:
                    continue;
                default:
                    break;
            }

            String nativeType = accessor.getNativeType();
            Type umlType = null;
            if (nativeType == null) {
                umlType = RTRedefUtil.getType(property, property);
                if (umlType == null || RTUtils.isCapsule(umlType))
                    continue;
            }

            fields.add(new FieldInfo(property, accessor, nativeType, umlType));
        }
        return fields;
    }

    /**
     * Elements that are neither named nor generalizations always get Default. A dependency borrows
     * the style of its first client, so it needs at least one client. Otherwise the style comes
     * from the node that owns the element's top-level container.
     */
    public CppDocCommentStyle getCommentStyle(Element source) {
        if ((!(source instanceof NamedElement) && !(source instanceof Generalization))) {
            return CppDocCommentStyle.Default;
        }
        if (source instanceof Dependency)
            source = ((Dependency) source).getClients().get(0);
        NamedElement owner = CPPGenUtils.topLevelElement(source);
        if (owner != null) {
            Node node = getOwningNode(owner);
            if (node != null)
                return node.getCommentStyle();
        }
        return CppDocCommentStyle.Default;
    }

    public String formatDocumentation(Element source) {
        String documentation = CPPGenUtils.getDocumentation(source);
        documentation = TextHelper.convertToPlainText(documentation);
        // Empty text is returned unchanged. Non-empty text in a Doxygen style gets "@" + style +
        // "@" prepended as a marker. Default style leaves the text as is.
        if (!isEmptyDoc(documentation)) {
            CppDocCommentStyle style = getCommentStyle(source);
            switch (style) {
                case Doxygen_JavaDoc:
                case Doxygen_QT:
                    documentation = "@" + style + "@" + documentation;
                    break;
            }
        }
        return documentation;
    }

    public void setDocumentation(CPPInheritance inheritance, Generalization generalization) {
        setDocumentation(inheritance, true, generalization);
    }

    public void setDocumentation(CPPInheritance inheritance, InterfaceRealization realization) {
        setDocumentation(inheritance, true, realization);
    }

    public void setDocumentation(CPPInclude include, List<String> docs) {
        if (docs.size() > 0) {
            DocExtension.setDocumentation(include, docs);
        }
    }

    /**
     * When an interface operation has no documentation of its own, its call event's documentation
     * is used. Empty documentation leaves the element untouched. Otherwise the text, after the
     * style marker and parameter lines, goes to the inheritance itself, the header or the body.
     */
    public void setDocumentation(CPPDocumentedElement element, boolean inHeader, Element source) {
        String documentation = CPPGenUtils.getDocumentation(source);
        if ((documentation == null || documentation.length() == 0) && (source instanceof Operation)
                && (source.getOwner() instanceof Interface)) {
            documentation = CPPGenUtils.getDocumentation(RTUtils.getCallEvent((Operation) source));
        }
        documentation = TextHelper.convertToPlainText(documentation);
        if (!isEmptyDoc(documentation)) {
            CppDocCommentStyle style = getCommentStyle(source);
            switch (style) {
                case Doxygen_JavaDoc:
                case Doxygen_QT:
                    documentation = "@" + style + "@" + documentation;
                    break;
            }
            String paramDocumentation = addParamDocumentation(style, source, documentation);
            if (paramDocumentation != null) {
                documentation = paramDocumentation;
            }
            if (element instanceof CPPInheritance) {
                ((CPPInheritance) element).setDocumentation(documentation);
            } else if (inHeader) {
                element.setHeaderDocumentation(documentation);
            } else {
                element.setBodyDocumentation(documentation);
            }
        }
    }

    /**
     * Returns null for non-operations and for Default style, and the caller then keeps its own
     * text. JavaDoc style uses "@" and Qt style uses a backslash plus an [in] or [out] tag; inout
     * counts as in. For example, in Qt style an in parameter "count" documented "number of pings"
     * adds a new line "\param[in] count number of pings".
     */
    String addParamDocumentation(CppDocCommentStyle style, Element source, String opDoc) {
        if ((source instanceof Operation) && style != CppDocCommentStyle.Default) {
            Operation operation = (Operation) source;
            String prefix = style == CppDocCommentStyle.Doxygen_JavaDoc ? "@" : "\\";
            boolean addDirection = style == CppDocCommentStyle.Doxygen_QT;
            StringBuilder sb = new StringBuilder(opDoc);
            String retParDoc = null;
            for (Parameter parameter : operation.getOwnedParameters()) {
                String doc = TextHelper.convertToPlainText(CPPGenUtils.getDocumentation(parameter));
                // Parameters without documentation add no line at all.
                if (isEmptyDoc(doc)) {
                    continue;
                }
                switch (parameter.getDirection()) {
                    case IN_LITERAL:
                    case INOUT_LITERAL:
                        sb.append('\n');
                        sb.append(prefix);
                        sb.append("param");
                        if (addDirection) {
                            sb.append("[in]");
                        }
                        sb.append(' ');
                        break;
                    case OUT_LITERAL:
                        sb.append('\n');
                        sb.append(prefix);
                        sb.append("param");
                        if (addDirection) {
                            sb.append("[out]");
                        }
                        sb.append(' ');
                        break;
                    case RETURN_LITERAL:
                        // Return documentation is held back and written last as a single return
                        // line. If several return parameters are documented, only the last one is
                        // kept.
                        retParDoc = doc;
                        continue;
                }
                sb.append(parameter.getName());
                sb.append(' ');
                sb.append(doc);
            }
            if (retParDoc != null) {
                sb.append('\n');
                sb.append(prefix);
                sb.append("return ");
                sb.append(retParDoc);
            }
            return sb.length() > 0 ? sb.toString() : null;
        }
        return null;
    }

    static boolean isEmptyDoc(String doc) {
        return doc == null || doc.length() == 0;
    }

    /**
     * The target must be a CPPCompositeType. Only fields whose descriptor is built successfully
     * are kept, in their original order.
     */
    public List<FieldInfo> getDescribedFields(org.eclipse.uml2.uml.Class umlType, CPPNode target, CPPContext context) {
        final CPPCompositeType cppType = (CPPCompositeType) target;
        final List<FieldInfo> fields = getNonStaticFields(umlType);
        final List<FieldInfo> described = new ArrayList<FieldInfo>(fields.size());
        for (FieldInfo info : fields)
            if (info.buildDescriptor(cppType, context))
                described.add(info);
        return described;
    }

    public Path getTransformUnitPath(Node node) {
        return fileMapping.getTransformUnitPath(node);
    }

    public boolean isShortUnitInclude(Node node) {
        return fileMapping.isShortUnitInclude(node);
    }

    public Path getTransformUnitShortPath(Node node) {
        return fileMapping.getTransformUnitShortPath(node);
    }

    /**
     * Falls back to the user.dir system property, or the empty path if it is unset. It stores that
     * choice back as the option, so later calls and getOptions see the same location.
     */
    public Path getOutputLocation() {
        String out = (String) getOption(Option.OUTPUT_LOCATION);
        if (out != null) {
            return Paths.get(out);
        }
        out = System.getProperty("user.dir", "");
        setOption(Option.OUTPUT_LOCATION, out);
        return Paths.get(out);
    }

    public Path getSourceDirPath(Node node) {
        return fileMapping.getSourceDirPath(node);
    }

    public String getTargetLanguage() {
        return "C++";
    }

    public boolean isCheckTransitionCycleEnabled() {
        return env.isDetectTransitionCyclesEnabled();
    }

    public boolean isTestExecutable() {
        return false;
    }

    public IConstantEvaluator getConstantEvaluator() {
        return evaluator;
    }

    /**
     * Only CHECK_MISSING_OUTGOING_TRANSITION is mapped to an environment flag; every other rule
     * reports disabled.
     */
    public boolean isValidationRuleEnabled(Option rule) {
        if (rule != null && Option.CHECK_MISSING_OUTGOING_TRANSITION.equals(rule)) {
            return env.isMissgingOutgoingTransitionsEnabled();
        }
        return false;
    }

    public Map<EObject, EObject> getModel2ModelCache() {
        return model2ModelCache;
    }

    @Override
    public IBuildInfo getBuildInfo() {
        return buildInfo;
    }

    @Override
    public void setFilter(ICPPGenFilter filter) {
        this.filter = filter;
    }

    public ICPPGenFilter getFilter() {
        return filter;
    }

    /**
     * A filter counts as active only when at least one of its ID, qualified-name or TC lists is
     * non-empty.
     */
    public boolean hasFilter() {
        return filter != null
                && (filter.getSourceIDs().size() + filter.getSourceQNames().size() + filter.getTCs().size()) > 0;
    }

    public boolean isSourceFiltered(EObject eObject) {
        if (!hasFilter())
            return false;
        traceFilter();
        boolean result = filterHelper.isSourceFiltered(eObject);
        if (result)
            trace("Skipping translation of %s because of filter", eObject);
        return result;
    }

    public boolean isNodeFiltered(Node node) {
        if (!hasFilter())
            return false;
        traceFilter();
        boolean result = filterHelper.isNodeFiltered(node);
        if (result)
            trace("Skipping generation of units for node '%s' with path '%s' because of filter", node.task.getId(), node.getNodeFile());
        return result;
    }

    /**
     * A source path exists only when the loader has exactly one root, and a relative root is
     * resolved against the environment's working directory. If that path is not a regular file, it
     * is returned without writing anything. Otherwise projects.map in targetFolder receives the
     * root map text as UTF-8 when the loader has one, or a copy of the root file.
     */
    public Path copyMapFile(Path targetFolder) {
        Path path = null;
        String[] roots = loader.getRoots();
        if (roots != null && roots.length == 1) {
            path = Paths.get(roots[0]);
            if (!path.isAbsolute())
                path = env.getCWD().resolve(path);
        }
        String rootMap = loader.getRootMap();
        if (path != null && !Files.isRegularFile(path))
            return path;
        try {
            if (Files.notExists(targetFolder)) {
                Files.createDirectories(targetFolder);
            }
            final Path target = targetFolder.resolve("projects.map"); //$NON-NLS-1$
            if (rootMap != null) {
                return Files.write(target, rootMap.getBytes("UTF-8")); //$NON-NLS-1$
            } else
                if (Files.exists(target)) {
                    return Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.COPY_ATTRIBUTES);
                } else
                    return Files.copy(path, target);
        } catch (IOException e) {
            // On failure the problem is recorded and the source path is returned, so the caller
            // always gets a path back.
            messages.add(new Message(e));
            return path;
        }
    }

    void traceFilter() {
        // The flag is set only while tracing is on, so if tracing is off at the first call, a
        // later call with tracing on still prints the filter.
        if (messages.isTraceEnabled() && filterPrinted.compareAndSet(false, true)) {
            trace("Filter Content:");
            filter.getSourceIDs().forEach(id -> trace("ID: %s", id));
            filter.getSourceQNames().forEach(qname -> trace("QNAME: %s", qname));
            filter.getTCs().forEach(tc -> trace("TC: %s", tc));
            trace("End of Filter Content");
        }
    }

    @Override
    public ICPPGenerator clone() {
        // Builds a new instance, so its executed flag is fresh and generate can run again. It
        // shares the loader, message list, filter and environment, and copies the options map
        // itself but not its values. Helpers, mappings and buildInfo stay null until the clone
        // runs its own steps, and analysis mode and generateImplementation return to their
        // defaults.
        CPPGenerator clone = new CPPGenerator();
        clone.options = new HashMap<>(this.options);
        clone.loader = loader;
        clone.messages = messages;
        clone.filter = filter;
        clone.env = env;
        return clone;
    }

    @Override
    public void setAnalysisMode(boolean enable) {
        this.analysisMode = enable;
    }

    public boolean isAnalysisMode() {
        return analysisMode;
    }

    @Override
    public void setGenerateImplementation(boolean enable) {
        this.generateImplementation = enable;
    }

    public boolean generateImplementation() {
        return generateImplementation;
    }

    public void setSourceDepCollector(ISourceDepCollector collector) {
        // transformToCPP replaces this collector with a new SourcesDeps whenever it transforms
        // sources.
        sourceDepCollector = collector;
    }

    public ISourceDepCollector getSourceDepCollector() {
        return sourceDepCollector;
    }

    public ModelToNodeMapping getModelMapping() {
        return nodeMapping;
    }

    public void addMakefile(Path path) {
        // Makes no record before setModelLoader has created buildInfo.
        if (buildInfo != null)
            buildInfo.addMakefile(path);
    }
}
