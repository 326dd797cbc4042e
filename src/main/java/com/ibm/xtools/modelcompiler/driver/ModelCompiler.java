/*
 * Runs one model compilation, started either from command-line arguments or from a server task.
 * Each constructor parses the options, checks the license and loads environment and options-file
 * settings; run() then expands the input paths and loads the models. Depending on the options it
 * stops early for XML-to-JS conversion, test loading, inspection or TC graph evaluation.
 * Otherwise, when the state store shows changes, it generates C++ code and builds it, then records
 * file digests and build state. In server mode, results are gathered in taskResult under string
 * keys and encoded by getTaskResult. Instance fields are filled step by step by run(), and the
 * running flag allows only one run at a time.
 */
package com.ibm.xtools.modelcompiler.driver;

import com.hcl.xtools.transform.tcjs.TCJSFacade;
import com.hcl.xtools.transform.tcjs.api.IBindingsContributor;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.hcl.xtools.transform.tcjs.api.IJSPreviewer;
import com.hcl.xtools.transform.tcjs.fschange.FSChangeUtils;
import com.hcl.xtools.transform.tcjs.impl.EvalError;
import com.hcl.xtools.transform.tcjs.server.ModelCompilerCall;
import com.ibm.rcl.ibmratl.AuthorizedUserLicenseChecker;
import com.ibm.rcl.ibmratl.LicenseException;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.license.LicenseCheck;
import com.ibm.xtools.modelcompiler.common.logger.LoggingMessageList;
import com.ibm.xtools.modelcompiler.common.utils.DefaultFileSystem;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.IRTFileSystem;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.core.ModelCompilerCore;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.core.storage.impl.RTResourceSet;
import com.ibm.xtools.modelcompiler.core.tc.impl.XML2JS;
import com.ibm.xtools.modelcompiler.driver.impl.CPPGenFilter;
import com.ibm.xtools.modelcompiler.driver.impl.DriverMessageList;
import com.ibm.xtools.modelcompiler.driver.impl.Inspector;
import com.ibm.xtools.modelcompiler.driver.impl.ModelCompilerServer;
import com.ibm.xtools.modelcompiler.driver.impl.Option;
import com.ibm.xtools.modelcompiler.driver.impl.OptionManager;
import com.ibm.xtools.modelcompiler.driver.impl.OptionParser;
import com.ibm.xtools.modelcompiler.driver.impl.PathConverter;
import com.ibm.xtools.modelcompiler.driver.impl.RTRemoteFileSystem;
import com.ibm.xtools.modelcompiler.driver.impl.StateStore;
import com.ibm.xtools.modelcompiler.driver.impl.TCJSMessageList;
import com.ibm.xtools.modelcompiler.driver.impl.TCWriter;
import com.ibm.xtools.modelcompiler.driver.make.Builder;
import com.ibm.xtools.modelcompiler.generator.cpp.CPPGeneratorFacade;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.MCRefactoringData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.script.Bindings;

import org.eclipse.emf.common.util.URI;

/**
 * Represents the main entry point class for the model compiler. When the model
 * compiler is invoked from the command line, this class receives control.
 * 
 */
public final class ModelCompiler implements IBindingsContributor {
	
	/**
	 * Printed as the first info message in both constructors, right after the arguments are
	 * parsed.
	 */
	static final String TITLE = "RT Model Compiler. (C) Copyright Acme Tooling Inc. 2016, 2018. All Rights Reserved."; //$NON-NLS-1$
	
	/**
	 * Thrown by the constructors when the message list holds errors after configuration. Both
	 * runners leave it out of the message list, because the errors that caused it were already
	 * reported there.
	 */
	public static class InvalidOptions extends IllegalArgumentException {

		private static final long serialVersionUID = -2724793799085201556L;

		public InvalidOptions() {
			this("Invalid option(s)"); //$NON-NLS-1$
		}

		public InvalidOptions(String message, Throwable cause) {
			super(message, cause);
		}

		public InvalidOptions(String s) {
			super(s);
		}

		public InvalidOptions(Throwable cause) {
			super(cause);
		}

	}

	/**
	 * Thrown by the server constructor when the licence check refuses a task:
	 * the task still answers with the messages exported so far.
	 */
	static final class TaskRefused extends IllegalStateException {

		private static final long serialVersionUID = 1L;

		/**
		 * Carries the partly constructed instance, so runModelCompilerTask can return it with exit
		 * code 1 and its exported messages.
		 */
		final transient ModelCompiler compiler;

		TaskRefused(ModelCompiler compiler) {
			super("Invalid license"); //$NON-NLS-1$
			this.compiler = compiler;
		}
	}

	/**
	 * Chosen by parseGenerateMode from --generate, with ALL as the default. configureGenerator
	 * turns it into makefile and source generation flags.
	 */
	enum GenerateMode {
		MAKE, ALL, SOURCE, NONE
	}

	// @formatter:off
	final Option help = new Option("help"); //$NON-NLS-1$
	final Option debugLog = new Option("debugLog"); //$NON-NLS-1$ 
	final Option testLoad = new Option("testLoad", Option.OPT_ARG); //$NON-NLS-1$
	final Option tcLoad = new Option("tcLoad", Option.REQ_ARG); //$NON-NLS-1$
	final Option root = new Option("root", Option.REQ_ARG); //$NON-NLS-1$
	final Option timing = new Option("timing", Option.REQ_ARG); //$NON-NLS-1$
	final Option license = new Option("license", Option.REQ_ARG); //$NON-NLS-1$
	final Option optionsFile = new Option("optionsfile", Option.REQ_ARG); //$NON-NLS-1$
	final Option outputLocation = new Option("out", Option.REQ_ARG);
	final Option env = new Option("env", Option.REQ_ARG);
	final Option build = new Option("build", Option.OPT_ARG);
	final Option generate = new Option("generate", Option.REQ_ARG);
	final Option genSource = new Option("genSource", Option.REQ_ARG);
	final Option genUnit = new Option("genUnit", Option.REQ_ARG);
	final Option cwd = new Option("cwd", Option.REQ_ARG);
	final Option genModelRules = new Option("genModelRules", Option.OPT_ARG);
	final Option genBuildInfoRules = new Option("genBuildInfoRules", Option.OPT_ARG);
	final Option genCDTProjectInfo = new Option("genCDTProjectInfo", Option.REQ_ARG);
	final Option genStdIncludePaths = new Option("genStdIncludePaths");
	final Option list = new Option("list", Option.OPT_ARG);
	final Option inclusiveBatch = new Option("inclusiveBatch", Option.NO_ARGUMENT);
	final Option verbose = new Option("verbose", Option.REQ_ARG);
	final Option forceOverwrite = new Option("forceOverwrite", Option.NO_ARGUMENT);
	final Option dumpEnv = new Option("dumpEnv");
	final Option rteSharedLoc = new Option("rteSharedLoc", Option.REQ_ARG);
	final Option version = new Option("version");
	final Option validate = new Option("validate", Option.REQ_ARG);
	final Option exportMsg = new Option("exportMsg", Option.OPT_ARG);
	final Option exportModelMapping = new Option("exportModelMapping", Option.REQ_ARG); 
	final Option inspect = new Option("inspect", Option.REQ_ARG); 
	final Option showMakeLog = new Option("showMakeLog", Option.OPT_ARG);
	final Option tcFormat = new Option("tcFormat", Option.OPT_ARG);
	final Option xml2js = new Option("xml2js", 1);
	final Option genInternalLicense = new Option("genInternalLicense");
	final Option buildVariants = new Option("buildVariants", Option.REQ_ARG); 
	final Option buildConfig = new Option("buildConfig", Option.REQ_ARG);
	final Option syncMap = new Option("syncMap", Option.REQ_ARG); 
	final Option genTCGraph = new Option("tcGraph", Option.REQ_ARG); 
	final Option pathmap = new Option("pathmap", Option.REQ_ARG); 
	final Option stateStore = new Option("stateStore", Option.REQ_ARG);
	
	/**
	 * True only for the task constructor. It selects reading env as text rather than as a path, a
	 * root map rather than a URI resolver, and whether setTaskResult stores anything.
	 */
	final boolean serverMode;
	
	/**
	 * The task id in server mode and 0 on the command line. getId returns it as a string.
	 */
	final long modelCompilerId;
	
	/**
	 * Holds in-memory outputs under the keys "messages", "eval", "checksums" and "refactor".
	 * Values are ByteArrayOutputStreams still being written, or byte arrays; getTaskResult
	 * snapshots them when it is called.
	 */
	final Map<String, Object> taskResult = new ConcurrentHashMap<>();

	/**
	 * Every declared option appears here. OptionParser and OptionManager.load only see options in
	 * this array, so a new Option field must also be added here.
	 */
	final Option options[] = {
			buildVariants, buildConfig, forceOverwrite, verbose, inclusiveBatch, generate,
			genModelRules, genBuildInfoRules, genCDTProjectInfo, genStdIncludePaths,
			list, cwd, 
			help, debugLog, testLoad, root, tcLoad, timing, license, optionsFile,
			outputLocation, env, build, genSource, genUnit, dumpEnv, rteSharedLoc, version,
			validate, exportMsg, exportModelMapping, inspect, showMakeLog, tcFormat, xml2js, 
			genInternalLicense, syncMap, genTCGraph, pathmap, stateStore
	};
	// @formatter:on

	final Env environment = new Env();
	/**
	 * A remote file system for server tasks, and a DefaultFileSystem on the command line.
	 */
	final IRTFileSystem fileSystem;

	/**
	 * Prints help message to the console.
	 */
	public void usage() {
		// Terminates the JVM with status 0, so the constructor never continues after --help.
		new Usage(this).usage();
		System.exit(0);
	}

	/**
	 * Creates new instance of {@link ModelCompiler}. Constructor does as much
	 * work as possible here, nothing should be done in
	 * {@link #run()} task where possible.
	 */
	public ModelCompiler(MessageList messageList, ModelCompilerCall task, IRTFileSystem fs) {

		// Server-side setup: arguments, id and file system come from the task. Failures throw
		// TaskRefused instead of exiting the process.
		this.task = task;
	 	messages = messageList;
		args = task.getArguments();
		modelCompilerId = task.getId();
		fileSystem = fs;

		environment.setFileSystem(fs);
		environment.setMessageList(messages);
		// Must be set before the export below, because setTaskResult ignores every call while
		// serverMode is false.
		serverMode = true;
		if (Boolean.getBoolean("mc.tracing"))
			debugLog.setValue("true");
		// Routes StateStore errors into this task's message list. runModelCompilerTask clears the
		// handler again in its finally block.
		StateStore.setExceptionHandler((m, e) -> messages.add(new Message(m, e)));

		// In server mode, env and root arrive as text files inside the task. That is why
		// loadConfiguration reads env from a string instead of a path.
		this.env.setValue(task.getTextFile("env"));
		this.root.setValue(task.getTextFile("root"));

		if(messageList instanceof LoggingMessageList)
			((LoggingMessageList) messageList).setEnableTracing(debugLog.isSet());
	
		// Returns the non-option arguments, which become the input files.
		Set<String> tmp = new OptionParser(options).parse(messageList, args);

		info(TITLE);

		files.addAll(tmp);

		if(showMakeLog.isSet() && messageList instanceof DriverMessageList)
			((DriverMessageList)messages).showLogInConsole(Boolean.valueOf(showMakeLog.getValue()));

		if(exportMsg.isSet() && messageList instanceof DriverMessageList) {

			// Messages are exported into an in-memory buffer stored as the "messages" result. The
			// client therefore still receives them when the license check below throws
			// TaskRefused.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			setTaskResult("messages", bout);
			((DriverMessageList)messages).startExport(bout, getMessagesExportLocation());
		}

		LicenseCheck.setMessageList(messageList);

		// The --license value takes priority; the environment variable is used only when the
		// option has no value.
		String env_lic = environment.getenv("RSARTE_MODEL_COMPILER_LICENSE"); //$NON-NLS-1$

		if(!license.isSet() && env_lic == null) {
			error("License options are missing"); //$NON-NLS-1$
			throw new TaskRefused(this);
		}

		try{
			info("Acquiring license..."); //$NON-NLS-1$
			String licenseValue = license.getValue();
			LicenseCheck.validateLicense(licenseValue == null ? env_lic : licenseValue, "10.2.0.v20190215_1417"); //$NON-NLS-1$
			if(genInternalLicense.isSet()) {
				info("Internal license key: %s", AuthorizedUserLicenseChecker.getInternalKey());
				// Exits the whole process after printing the internal key, even in server mode.
				System.exit(0);
			}
		}catch (LicenseException e) {
			error("Invalid license"); //$NON-NLS-1$
			throw new TaskRefused(this);
		}
		info("License is available"); //$NON-NLS-1$
		
		// The CWD handed to TCJSFacade is taken only after loadConfiguration, so any CWD change
		// from the loaded environment is included.
		loadConfiguration();
		TCJSFacade.setCWD(environment.getCWD().toString());

		// Any error from parsing or configuration aborts construction. The warnings-as-errors
		// setting comes from the loaded environment, so it can only be applied after
		// loadConfiguration.
		if(messageList.wereErrors())
			throw new InvalidOptions();
		messageList.reportWarningsAsErrors(environment.reportWarningsAsErrors());
	}

	/**
	 * Creates new instance of {@link ModelCompiler}. Constructor does as much
	 * work as possible here, nothing should be done in
	 * {@link #run()} task where possible.
	 */
	public ModelCompiler(MessageList messageList, String args[]) {
		
		// Command-line setup. Help, version, and missing or invalid license end the process
		// directly with System.exit. The instance registers itself as a bindings contributor here,
		// while server tasks register after construction.
		this.messages = messageList;
		task = null;
		this.args = args;
		serverMode = false;
		modelCompilerId = 0L;
		fileSystem = new DefaultFileSystem(null);
		environment.setFileSystem(fileSystem);
		environment.setMessageList(messages);
		TCJSFacade.registerBindingsContributor(this);
		
		Set<String> tmp = new OptionParser(options).parse(messageList, args);

		
		if(stateStore.isSet()) {
			// The location is set before anything else touches the store; wereChanges depends on
			// StateStore.isSet.
			StateStore.setLocation(URI.createURI(stateStore.getValue()));
		}

		if(verbose.isSet() && messageList instanceof DriverMessageList) {
			((DriverMessageList)messages).setVerbose(verbose.getValue());
		}

		// we have to interrupt if help is requested
		if (help.isSet()) {
			usage();
		}

		info(TITLE);

		// we have to interrupt if version is requested
		if(version.isSet()) {
			start();
			info("Version : %s", "10.2.0.v20190215_1417"); //$NON-NLS-1$ //$NON-NLS-2$
			System.exit(0);
		}

		files.addAll(tmp);

		if (cwd.isSet()) {
			// The --cwd value may contain variables, which are replaced from the environment. It
			// is set on both Env and TCJSFacade so relative paths resolve the same way in both.
			VarReplacer replacer = new VarReplacer(environment);
			String v = replacer.replace(cwd.getValue());
			environment.setCWD(v);
			TCJSFacade.setCWD(v);
		}

		if(messageList instanceof LoggingMessageList)
			((LoggingMessageList) messageList).setEnableTracing(debugLog.isSet());

		if(showMakeLog.isSet() && messageList instanceof DriverMessageList)
			((DriverMessageList)messages).showLogInConsole(Boolean.valueOf(showMakeLog.getValue()));

		if(exportMsg.isSet() && messageList instanceof DriverMessageList)
			((DriverMessageList)messages).startExport(files.toArray(new String[files.size()]), getMessagesExportLocation());

		LicenseCheck.setMessageList(messageList);

		String env_lic = environment.getenv("RSARTE_MODEL_COMPILER_LICENSE"); //$NON-NLS-1$

		if(!license.isSet() && env_lic == null) {
			error("License options are missing"); //$NON-NLS-1$
			System.exit(1); 
		} else {
			// test license
			try{
				info("Acquiring license..."); //$NON-NLS-1$
				String licenseValue = license.getValue();
				LicenseCheck.validateLicense(licenseValue == null ? env_lic : licenseValue, "10.2.0.v20190215_1417"); //$NON-NLS-1$
				if(genInternalLicense.isSet()) {
					info("Internal license key: %s", AuthorizedUserLicenseChecker.getInternalKey());
					System.exit(0);
				}
			}catch (LicenseException e) {
				error("Invalid license"); //$NON-NLS-1$
				System.exit(1); 
			}
			 
			info("License is available"); //$NON-NLS-1$
		}
		
		loadConfiguration();


		if(messageList.wereErrors())
			throw new InvalidOptions();
		messageList.reportWarningsAsErrors(environment.reportWarningsAsErrors());
	}

	/**
	 * Loads env variables and options from files
	 */
	void loadConfiguration(){
		
		// Reads env variables first and then the options file. It re-reads env if the options file
		// named a different env file, then initializes the RT variables. In server mode the env
		// value is the file content itself, and --optionsfile is ignored.
		Path envPath = null;

		if(env.isSet() && !isServerMode()) {
			envPath = environment.getPath(messages, env.getValue());
			// When the env path cannot be resolved, resetting the option makes the next branch
			// skip reading it.
			if(envPath == null) {
				env.reset();
			}
		}

		try {

			// Remembers which env file was already read. Example: --env a.env plus an options file
			// that sets env to b.env causes b.env to be read afterwards; if it repeats a.env,
			// nothing is re-read.
			String oldEnv = ""; //$NON-NLS-1$

			if(isServerMode() && env.isSet()) {
				environment.readFromString(messages, env.getValue());		
			} else if(env.isSet()) {
				oldEnv = env.getValue();
				trace("Loading env variables from: %s", env.getValue());
				environment.read(messages, envPath);
			}

			if(optionsFile.isSet() && !isServerMode()) {

				trace("Loading configuration from: %s", optionsFile.getValue());

				// Variables in the options-file path come from the env file just read, which is
				// why env is loaded first. A relative result is resolved against the CWD.
				String resolved = VarReplacer.resolveString(environment, optionsFile.getValue());

				Path path = Paths.get(resolved);

				if(!path.isAbsolute())
					path = environment.getCWD().resolve(path).normalize();

				// Fills option values and appends any input files named in the file to files.
				OptionManager.load(path, options, files);

				// reconstruct env variables
				if(env.isSet() && !oldEnv.equals(env.getValue())) {
					envPath = environment.getPath(messages, env.getValue());
					if(envPath != null) {
						environment.read(messages, envPath);
					}
				}
			}

			environment.initRTVariables(rteSharedLoc.isSet() ? rteSharedLoc.getValue() : null);

			if (dumpEnv.isSet()) {
				trace("Dumping env variables");
		        environment.getenv().forEach((k,v)-> messages.formatText("%s = %s", k, v));
			}

		} catch (IOException e) {
			// An I/O failure becomes an error message, which the constructor then turns into
			// InvalidOptions through wereErrors.
			messages.add(new Message(e));
		}
	}

	/**
	 * Runs model compilation.
	 * 
	 * @throws IllegalStateException if called while this instance of model compiler is already running  
	 * 
	 * @return this
	 */
	public ModelCompiler run() {

		// compareAndSet lets only one caller run at a time. The finally block clears the flag, so
		// the same instance can be run again later.
		if(running.compareAndSet(false, true)) {

			try {

				start();

				// platform: URIs resolver
				info("Expanding paths"); //$NON-NLS-1$

				// In server mode no resolver is set and path expansion relies on the environment
				// alone.
				PathConverter converter = new PathConverter(environment);
				
				IPlatformURIResolver resolver;
				if(!isServerMode()) {
					resolver = ModelCompilerCore.createPlatformURIResolver(environment, getRoots());
				}
				else {
					resolver = null;
				}

				converter.setResolver(resolver);

				paths = converter.convert(messages, files);

				// No inputs gives exit code 1 without loading anything.
				if(files.isEmpty()) { 
					error("No input file(s) specified."); //$NON-NLS-1$
					exitCode.set(1);
					return this;
				}

				// Conversion replaces compilation: it returns before models are loaded. The server
				// passes the root text as the single root.
				if(xml2js.isSet()) {

					info("Converting transformation configuration to JS format");
					if(isServerMode()) {
						new XML2JS(messages, ModelCompilerCore.createPlatformURIResolver(environment, root.getValue())).convert(paths);
					} else {
						new XML2JS(messages, ModelCompilerCore.createPlatformURIResolver(environment, getRoots())).convert(paths);
					}

					return this;
				}

				loadModels(paths, resolver);

				if(messages.wereErrors()) {
					// The exit code is the number of errors. For example, three load errors give
					// exit code 3.
					exitCode.set(messages.errorsCount());
					return this;
				}

				if(messages instanceof DriverMessageList) 
					((DriverMessageList)messages).setResolver(loader.getPlatformURIResolver());

				// Exit code 1 is set even when loading succeeded, so test loading never reports
				// success.
				if (testLoad.isSet()){ 
					exitCode.set(1);
					return this; // To stop model compilation in case of test loading
				}

				if(inspect.isSet()) {
					messages.formatInfo("Executing script '%s' on loaded models", inspect.getValue()); //$NON-NLS-1$
					new Inspector(loader, Paths.get(inspect.getValue())).inspect();
					exitCode.set(0);
					return this; // To stop model compilation in case of model inspection
				}

				// In server mode, EVAL output goes to the in-memory "eval" result instead of a
				// file; other modes write through the default factory. EVAL returns early and
				// skips generate and build.
				if (genTCGraph.isSet()) {
					TCWriter tcWriter = new TCWriter(messages, loader, genTCGraph.getValue());
					TCWriter.Mode mode = tcWriter.getMode();

					TCWriter.IStreamFactory factory;

					if(isServerMode()) {

						factory = new TCWriter.IStreamFactory() {

							@Override
							public OutputStream create(Path path) throws IOException {

								if(mode == TCWriter.Mode.EVAL) {
									ByteArrayOutputStream bout = new ByteArrayOutputStream();
									ModelCompiler.this.setTaskResult("eval", bout); 
									return bout;
								}

								return TCWriter.IStreamFactory.DEFAULT.create(path);
							}

						};

					} else {
						factory = TCWriter.IStreamFactory.DEFAULT; 
					}

					tcWriter.write(factory);
					
					if(mode == TCWriter.Mode.EVAL) {
						return this;
					}
				}

				if(wereChanges()) {
					// build() uses the generator created by generate(), so this order must stay.
					generate();
					build();
				}
				else {
					info("No changes detected, skipping build and generate steps");
				}

			}
			finally {

				// Runs on every path, including early returns and exceptions. It reports the
				// elapsed time and ends the export. Errors then override any exit code set
				// earlier; for example, inspect sets 0, but two logged errors make it 2.
				done();
				if(messages.wereErrors()) {
					exitCode.set(messages.errorsCount());
				}
				running.set(false);
			}
		}
		else {
			throw new IllegalStateException("This model compiler instance is busy");
		}
		return this;
	}

	/**
	 * Returns true if either no state store is used or changes were detected
	 */
	boolean wereChanges() {

		// Skipping is only possible when --build is given and a state store location exists. The
		// check goes through root configurations in order: a failed or missing previous build, or
		// a missing digest, means changed. Otherwise it is changed when any recorded file differs.
		// With an empty paths array the loop does not run and false is returned.
		if(build.isSet() && StateStore.isSet()) {

			boolean value = false;

			for(Path rootConfig : paths)  {

				// Once one configuration shows changes, the remaining configurations are not
				// examined.
				if(value) {
					// at least we don't need to calc digests
					return true;
				}

				byte buildState = StateStore.getBuildState(rootConfig);

				// 3 means the previous build succeeded
				if(buildState != StateStore.BUILD_SUCCESS) 
					return true;

				FSChangeUtils.FileDigest digest[] = StateStore.getFileDigest(rootConfig);

				if(digest == null 
						|| digest.length == 0)
					return true;

				// Listing the changed files is extra work, so it only happens when tracing is on.
				if(messages.isTraceEnabled()) {
					trace("Detecting modified files");
					FSChangeUtils.detectChangedFiles(digest).forEach(path->trace("Modified file %s", path));
				}

				value = value || FSChangeUtils.isAnyChanged(digest);
			}

			return value;
		}

		// if we don't have info about previous build, we have to assume that
		// model was changed
		return true;
	}

	/**
	 * Switches all three validation kinds together. Used for --validate off and as the baseline
	 * before applying +/- rules.
	 */
	void setAllDisableValidationOptions(ICPPGenerator generator, boolean value) {
		generator.setOption(ICPPGenerator.Option.DISABLE_VALIDATION, value);
		generator.setOption(ICPPGenerator.Option.DISABLE_TC_VALIDATION, value);
		generator.setOption(ICPPGenerator.Option.DISABLE_SOURCE_VALIDATION, value);
	}

	ICPPGenerator configureGenerator(ICPPGenerator generator) {

		// Must run first so generateMode reflects --generate when the flags below are computed.
		parseGenerateMode();

		// Resulting flags: ALL generates makefiles and sources, MAKE only makefiles, SOURCE only
		// sources, and NONE neither and also no CDT project info. The file filter exists only when
		// --genSource or --genUnit is given.
		generator
		.setMessageList(messages)
		.setModelLoader(loader)
		.setOption(ICPPGenerator.Option.WRITE_MAP_INFO, exportModelMapping.getValue())
		.setOption(ICPPGenerator.Option.GENERATE_CDT_PROJECT_INFO, generateMode == GenerateMode.NONE ? null : genCDTProjectInfo.getValue())
		.setOption(ICPPGenerator.Option.GENERATE_STD_INCLUDE_PATHS, genStdIncludePaths.isSet())
		.setOption(ICPPGenerator.Option.GENERATE_MAKEFILES, (generateMode == GenerateMode.ALL || generateMode == GenerateMode.MAKE) && generateMode != GenerateMode.NONE)
		.setOption(ICPPGenerator.Option.GENERATE_SOURCES, generateMode == GenerateMode.ALL || (generateMode == GenerateMode.SOURCE) && generateMode != GenerateMode.NONE)
		.setOption(ICPPGenerator.Option.OUTPUT_LOCATION, getOutputLocation())
		.setOption(ICPPGenerator.Option.INCLUSIVE_MAKEFILE, inclusiveBatch.isSet())
		.setOption(ICPPGenerator.Option.GENERATE_BUILD_INFO, build.isSet())
		.setOption(ICPPGenerator.Option.SOURCE_OVERWRITE, forceOverwrite.isSet())
		.setOption(ICPPGenerator.Option.GENERATE_SYNC_MAP, syncMap.getValue())
		.setFilter(!genSource.isSet() && !genUnit.isSet() ? null : new CPPGenFilter(environment, messages, genSource.getValue(), genUnit.getValue()))
		;

		if(build.isSet()) {
			String value = build.getValue();
			// Defaults for an option given without an argument: build "all", genModelRules "full",
			// genBuildInfoRules "js", list "TCs".
			if(value == null) value = "all";
			generator.setOption(ICPPGenerator.Option.BUILD, value);
		}

		if(genModelRules.isSet()) {
			if(pathmap.isSet()) {
				// This error is only logged and generation still proceeds. build() then skips
				// because errors exist.
				error("Make-driven transformations (--%s) can not be used together with pathmaps (--%s)", genModelRules.name, pathmap.name);
			} else {
				String value = genModelRules.getValue();

				if(value == null) value = "full";

				generator.setOption(ICPPGenerator.Option.GENERATE_MODEL_RULES, value);
			}
		}

		if(genBuildInfoRules.isSet()) {
			String value = genBuildInfoRules.getValue();
			if(value == null) value = "js";
			generator.setOption(ICPPGenerator.Option.MAKEFILE_BUILD_INFO_RULES, value);
		}

		if(list.isSet()) {
			String value = list.getValue();
			if(value == null) value = "TCs";
			generator.setOption(ICPPGenerator.Option.LIST_TC_INFO, value);
		}

		if(validate.isSet()) {
			String value = validate.getValue();
			// "off" disables every validation and tells a DriverMessageList to ignore errors. Any
			// other value starts with all validations enabled and then applies rules.
			if("off".equals(value)) {
				if(messages instanceof DriverMessageList) {
					((DriverMessageList)messages).setIgnoreErrors(true);
				}
				setAllDisableValidationOptions(generator, true);
			} else {
				setAllDisableValidationOptions(generator, false);
				// rules are given as +name or -name
				Pattern pattern = Pattern.compile("((\\+|\\-)(\\w+))");
				Matcher m = pattern.matcher(value);
				while(m.find()) {
					boolean enable  = m.group(2).equals("+");
					boolean disable = m.group(2).equals("-");

					if(disable || enable) {
						String rule = m.group(3); 
						if("tc".equals(rule)) {
							generator.setOption(ICPPGenerator.Option.DISABLE_TC_VALIDATION, disable);
						} else if ("sources".equals(rule)) {
							generator.setOption(ICPPGenerator.Option.DISABLE_SOURCE_VALIDATION, disable);
						}
					}
				}
			}
		}

		// Checksum info is written gzip-compressed into a buffer that becomes the "checksums"
		// result. If creating the gzip stream fails, no checksum stream is set.
		if(exportModelMapping.isSet() && isServerMode()) {
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream(); 
				GZIPOutputStream gzip = new GZIPOutputStream(bout);
				generator.setOption(ICPPGenerator.Option.GENERATE_CHECKSUM_INFO, gzip);
				setTaskResult("checksums", bout);
			} catch (IOException e) {}
		}

		// set refactoring data
		MCRefactoringData refactorData = MCRefactoringData.create(messages, task != null ? task.getBinaryFile("refactor") : null);
		generator.setOption(ICPPGenerator.Option.COLLECT_REFACTOR_DATA, refactorData);

		return generator;
	}

	String getOutputLocation() {
		if(outputLocation.isSet()) {
			// Variables are substituted and a relative path is resolved against the CWD. For
			// example, "out" with CWD /work becomes /work/out. When the option is unset, its raw
			// value is returned.
			String resolved = VarReplacer.resolveString(environment, outputLocation.getValue());
			Path path = Paths.get(resolved);
			if(!path.isAbsolute())
				path = environment.getCWD().resolve(path).normalize();
			return path.toString();
		}
		return outputLocation.getValue();
	}

	String getMessagesExportLocation() {
		if(exportMsg.isSet()) {
			// No variable substitution here. An option given without an argument becomes the empty
			// path, which resolves to the CWD itself.
			Path path = Paths.get(exportMsg.getValue() != null ? exportMsg.getValue() : ""); //$NON-NLS-1$
			if(!path.isAbsolute())
				path = environment.getCWD().resolve(path).normalize();
			return path.toString();
		}
		return exportMsg.getValue();
	}


	void parseGenerateMode() {
		// Matching ignores case. An unrecognized value leaves the current mode, ALL by default,
		// unchanged.
		if (generate.isSet()) {
			String value = generate.getValue();
			if ("all".equalsIgnoreCase(value)) { //$NON-NLS-1$
				generateMode = GenerateMode.ALL;
			}
			else if ("makefile".equalsIgnoreCase(value)) { //$NON-NLS-1$
				generateMode = GenerateMode.MAKE;
			}
			else if ("source".equalsIgnoreCase(value)) { //$NON-NLS-1$
				generateMode = GenerateMode.SOURCE;
			}
			else if ("none".equalsIgnoreCase(value)) { //$NON-NLS-1$
				generateMode = GenerateMode.NONE;
			}
		}
	}

	void build() {
	
		// Builds only when --build is given, not when listing, and not after transformation
		// errors.
		if(!build.isSet()) 
			return;

		if(list.isSet()) {
			info("Skipping build step because of listing mode");
			return;
		}

		if(messages.wereErrors()) {
			// Logged as an error, so it also raises the final exit code.
			error("Skipping build step because of transformation errors");
			return;
		}

		info("Building generated code..."); //$NON-NLS-1$

		if(messages instanceof DriverMessageList)
			((DriverMessageList)messages).startBuildLog(files.toArray(new String[files.size()]));

		// build states: 1 - not finished, 2 - errors, 3 - ok
		AtomicInteger buildStatus = new AtomicInteger(StateStore.NO_BUILD);

		// Builds every root, even after one fails. Any nonzero result marks the whole build as
		// BUILD_ERRORS; otherwise the status becomes BUILD_SUCCESS.
		generator.getBuildInfo().getRoots().forEach(entry->{
			messages.formatInfo("Building %s", entry.getLocation());
			int result = new Builder(environment, messages, entry).build();
			if(result != 0)
				buildStatus.set(StateStore.BUILD_ERRORS);
			messages.formatInfo("Done %s", entry.getLocation());
		});

		if(buildStatus.get() != StateStore.BUILD_ERRORS) 
			buildStatus.set(StateStore.BUILD_SUCCESS);

		// Always runs after building, so the store records failed builds too. wereChanges then
		// forces the next run to rebuild.
		updateDigest(buildStatus.get());

	}

	/**
	 * Digests every loaded model file plus every generated makefile. The same digest array and
	 * build state are stored for each root configuration path.
	 */
	void updateDigest(int buildStatus) {

		info("Updating checksums");

		List<Path> affectedFiles = new ArrayList<>(loader.getAllLoadedFiles());
		affectedFiles.addAll(generator.getBuildInfo().getMakefiles());

		Path locations[] = affectedFiles.toArray(new Path[0]);

		FSChangeUtils.FileDigest digest[] = null;	
		try {
			digest = FSChangeUtils.digest(locations);
		} catch (IOException e) {
			e.printStackTrace();
			// A null digest is stored on failure; wereChanges treats a null digest as changed, so
			// the next run rebuilds.
			digest = null;
		}

		for(Path path : paths) {
			StateStore.updateFileDigest(path, digest);
			StateStore.updateBuildState(path, (byte) buildStatus);
		}

	}	

	void generate() {

		info("Generating code..."); //$NON-NLS-1$

		// A fresh generator is created for each generation and kept in a field for build() and
		// updateDigest().
		generator = CPPGeneratorFacade.createCPPGenerator();
		configureGenerator(generator).generate();
		// The loaded files become the preload queue, which the next server task passes to its
		// remote file system.
		StateStore.setPreloadQueue(loader.getAllLoadedFiles());
		setTaskResult("refactor", MCRefactoringData.get(generator));
	}

	void start() {
		startTime = System.currentTimeMillis();
	}

	void done() {

		long end = System.currentTimeMillis() - startTime;

		Duration dur = Duration.ofMillis(end);

		// Turns the ISO-8601 duration into readable text. For example, 65500 ms is "PT1M5.5S",
		// which becomes "1 min 5.5 s".
		info("Done. Elapsed time %s",  //$NON-NLS-1$
				dur.toString().
				replace("PT", "").
				replace("H", " h ").
				replace("M", " min ").
				replace("S", " s"));

		if (timing.isSet()) {
			writeTiming(dur);
		}

		if(messages instanceof DriverMessageList)
			((DriverMessageList)messages).endExport();
	}

	/**
	 * Appends one line: milliseconds, readable duration, number of loaded resources, then every
	 * input file, separated by spaces. Any exception is ignored, so timing never fails a run.
	 */
	private void writeTiming(Duration dur) {
		try {
			Path path = Paths.get(timing.getValue());
			try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(path, 
					StandardOpenOption.APPEND, StandardOpenOption.CREATE))) {
				writer.print(dur.toMillis());
				writer.print("  "); //$NON-NLS-1$
				writer.print(dur.toString().
						replace("PT", "").
						replace("H", " h ").
						replace("M", " min ").
						replace("S", " s"));
				writer.print(" "+(resourceSet != null ? resourceSet.getResources().size() : 0));
				for (String file : files) {
					writer.print("  "); //$NON-NLS-1$
					writer.print(file);
				}
				writer.println();
				writer.flush();
			}
		} catch (Exception e) {
			//ignore
		}
	}

	void loadModels(Path files[], IPlatformURIResolver resolver) {
		try {
			info("Found %d models to load.", files.length); //$NON-NLS-1$
			info("Loading models..."); //$NON-NLS-1$
			// The loader is configured in this order: environment, messages, roots, loader
			// options, build variants, then load. Build variants must be attached before load().
			loader = ModelCompilerCore.createModelLoader();
			loader.setEnv(environment);
			loader.setMessageList(messages);
			if(isServerMode()) {
				// Server tasks resolve roots from the root map text. The command line uses the
				// platform resolver and explicit roots instead.
				loader.setRootMap(root.getValue());
			} else {
				loader.setPlatformURIResolver(resolver);
				loader.setRoots(getRoots());
			}
			configureLoader(loader);
			configureBuildVariants(loader, files);
			loader.load(files);
			resourceSet = loader.getResourceSet();
		} catch (IOException e) {
			// A load failure becomes an error message, and run() then stops on wereErrors.
			handleException(e);
		}
	}

	void configureLoader(IRTModelLoader loader) {

		// The remote file system needs the loader's resolver to map platform URIs.
		if(fileSystem instanceof RTRemoteFileSystem) {
			((RTRemoteFileSystem)fileSystem).setResolver(loader.getPlatformURIResolver());
		}

		// "strict" turns off conversion of prerequisite transformation configurations.
		if(tcLoad.isSet() && "strict".equals(tcLoad.getValue())) {
			trace("Loading of prerequisite transformation configurations is disabled.");
			loader.getLoadOptions().put("ITransformConfigConverter.CONVERT", 0);
		}

		if(tcFormat.isSet()) {
			loader.getLoadOptions().put("TCFormat", ModelCompilerCore.TCFormat.parse(tcFormat.getValue()));
		}

		// Server tasks take the pathmap only from the task's binary "pathmap" file, so --pathmap
		// is ignored for them. Relative command-line pathmaps are resolved against the CWD after
		// variable substitution.
		if(task != null) {
			// server task: the pathmap comes as bytes
			byte[] pathmap = task.getFiles().get("pathmap");
			if(pathmap != null) {
				loader.loadPathmap(new ByteArrayInputStream(pathmap), IRTModelLoader.PathmapFileFormat.BINARY);
			}
		} else if(this.pathmap.isSet()) {
			// here we are classic ModelCompiler 
			String resolved = VarReplacer.resolveString(environment, this.pathmap.getValue());
			Path path = Paths.get(resolved);

			if(!path.isAbsolute())
				path = environment.getCWD().resolve(path).normalize();

			loader.loadPathmap(path);
		}
		
		if(isServerMode()) {
			loader.setTrackResouces(true);
		}
	}

	/**
	 * Forwards each evaluation message at its own severity; kinds other than ERROR and WARNING are
	 * reported as info.
	 */
	void reportBuildVariantsMessages(final IBuildVariants buildVariants){
		for(EvalError mess : buildVariants.grabMessages()){
			if(mess.kind == EvalError.Kind.ERROR)
				messages.formatError(mess.message); 
			else if(mess.kind == EvalError.Kind.WARNING)
				messages.formatWarning(mess.message); 
			else
				messages.formatInfo(mess.message);
		}	
	}

	/**
	 * Needs both --buildVariants and --buildConfig plus at least one input. Only the first input
	 * path is previewed as the transformation configuration. Failures are logged as errors but do
	 * not stop loading.
	 */
	void configureBuildVariants(IRTModelLoader loader, Path[] inputPathToTransformations) {
		if(!buildVariants.isSet() || !buildConfig.isSet())
			return;

		if(inputPathToTransformations.length == 0)
			return;

		Path path = getPathFromCommandLineOption(buildVariants);

		if(path == null)
			return;

		//check if options.js is .js format or not
		if(!path.getFileName().toString().endsWith(".js")){ 
			messages.formatError("JavaScript file *.js is expected for --%s option", buildVariants.name); 
			return;
		}

		messages.formatInfo("Loading build variants from %s", path.toString()); 

		// start previewer
		IJSPreviewer previewer = TCJSFacade.getJSPreviewer();

		String pathString = inputPathToTransformations[0].toString();

		previewer.addFile(pathString);
		previewer.execute();

		// Initialize build configuration provider
		IBuildVariants buildVariants = TCJSFacade.createBuildVariants(environment.getCWD());
		// The loader gets the provider before initialization, so it holds it even when
		// initialization fails.
		loader.setBuildVariants(buildVariants);
		buildVariants.initialize(path, previewer.getTC(pathString));  

		reportBuildVariantsMessages(buildVariants);

		if(!buildVariants.isOk()){
			messages.formatError("Failed to load build variants from JavaScript file: %s", path.toString()); 
			return;
		}

		String config = buildConfig.getValue();

		messages.formatInfo("Build configuration: %s", config); 

		buildVariants.parseBuildConfig(config);

		reportBuildVariantsMessages(buildVariants);

		if(!buildVariants.isOk()){
			messages.formatError("Failed to load build configuration: %s", config); 
			return;
		}
	}

	/**
	 * Substitutes variables and resolves relative paths against the CWD. It returns null when the
	 * result is empty or not a valid path. A missing file is reported as an error, but its path is
	 * still returned.
	 */
	Path getPathFromCommandLineOption(Option option) {

		String resolved = VarReplacer.resolveString(environment, option.getValue());

		if(resolved.isEmpty()) {
			messages.formatError("Argument '%s' specified for --%s is empty after environment substitution", option.getValue(), option.name);
			return null;
		}

		Path path;

		try {
			path = java.nio.file.Paths.get(resolved);
		} catch (InvalidPathException e) {
			messages.formatError("File path specified for --%s is invalid: %s", option.name, e.getLocalizedMessage());
			return null;
		}

		if(!path.isAbsolute())
			path = environment.getCWD().resolve(path).normalize();

		if(!Files.exists(path)){
			messages.formatError("--%s points to non-existing file or directory: %s", option.name, path); 
		}

		return path;
	}


	String[] getRoots() {

		if(root.isSet()) {
			return root.values();
		}

		// On the command line run() and loadModels both call this, so the warning can appear more
		// than once per run.
		messages.formatWarning("--root option is missing. Current working dir will be used instead"); //$NON-NLS-1$
		return new String[] { environment.getCWD().toString() };
	}

	void handleException(Throwable e){
		messages.add(new Message(e));
	}

	void info(String format, Object...args) {
		messages.formatInfo(format, args);
	}

	void error(String format, Object...args) {
		messages.formatError(format, args);
	}

	void trace(String format, Object...args) {
		messages.trace(format, args);
	}
	
	/**
	 * Returns resource set loaded. Available after {@link #run()} was called. 
	 */
	public RTResourceSet getResourceSet() {
		return resourceSet;
	}
	
	/**
	 * Returns true if {@link #run()} was called and didn't finish yet
	 */
	public boolean isRunning() {
		return running.get();
	}
	
	/**
	 * Returns exit status code
	 */
	public int getExitCode() {
		return this.exitCode.get();
	}
	
	/**
	 * Returns model loader. Available if {@link #run()} was called at least once
	 */
	public IRTModelLoader getLoader() {
		return this.loader;
	}

	/**
	 * Main entry point
	 */
	public static void main(String[] args) {
		// ModelCompilerServer decides from the arguments whether to serve tasks or run once.
		if (ModelCompilerServer.isServerMode(args))
			ModelCompilerServer.runServer(args);
		else
			runModelCompiler(args);
	}

	//-------------------------------------------
	// #region Server part
	//

	public byte[] getTaskResult() {
		// Returns null when there are no results. Otherwise each buffer or byte array is
		// snapshotted, sorted by key through the TreeMap, and encoded. Values of other types are
		// left out.
		if(taskResult.isEmpty()) {
			return null;
		} 
		Map<String, byte[]> map = new TreeMap<>();
		taskResult.forEach((k, v)-> {
			byte[] bytes = null;
			if(v instanceof ByteArrayOutputStream) {
				bytes = ((ByteArrayOutputStream)v).toByteArray();
			} else if(v instanceof byte[]) {
				bytes = (byte[])v;
			}
			if(bytes != null)
				map.put(k, bytes);
		});
		return ModelCompilerCall.encode(map);
	}

	public void setTaskResult(String id, Object result) {
		// A no-op on the command line and for null ids or results. For example, a null refactoring
		// result from generate() is simply not recorded.
		if(!this.isServerMode())
			return;
		if(id == null || result == null)
			return;
		taskResult.put(id, result);
	}

	/**
	 * Runs one server task. The message list is put in the map under the task id before
	 * construction, so the map holds it while the task runs. A refused task returns its compiler
	 * with exit code 1; any other failure returns null.
	 */
	public static ModelCompiler runModelCompilerTask(ModelCompilerCall task, Map<Long, MessageList> map, int rtePort) throws Exception {

		MessageList messages = null;
		ModelCompiler compiler = null;

		try {
			messages = createMessageList(task);
			if(messages instanceof DriverMessageList)
				((DriverMessageList)messages).setServerMode(true);

			map.put(task.getId(), messages);

			compiler = new ModelCompiler(messages, task, new RTRemoteFileSystem(messages, rtePort, task)
					.setTracer((msg, args) -> {
						if(Boolean.getBoolean("mc.tracing")) { //$NON-NLS-1$
							if(args.length == 0)
								System.out.println(msg);
							else
								System.out.println(String.format(msg, args));
						}}).setPreloadQueue(StateStore.getPreloadQueue()));

			TCJSFacade.registerBindingsContributor(compiler);
			
			compiler.run();
			
			return compiler;

		} catch (Throwable e) {

			if(messages != null) {
				// do not log message, just respond back
				if(!(e instanceof ModelCompiler.InvalidOptions) && !(e instanceof TaskRefused))
					messages.add(new Message(e));

				if(messages instanceof DriverMessageList)
					((DriverMessageList)messages).endExport();
			}
			if(e instanceof TaskRefused) {
				compiler = ((TaskRefused) e).compiler;
				compiler.exitCode.set(1);
				return compiler;
			}
		} finally {
			// Always unregisters, ends the export, closes the log, disposes models and clears the
			// StateStore handler, whatever the outcome.
			TCJSFacade.unregisterBindingsContributor(compiler);
			if(messages instanceof DriverMessageList) {
				((DriverMessageList)messages).endExport();
				((DriverMessageList)messages).close();
			}
			if(compiler != null)
				compiler.dispose();
			StateStore.setExceptionHandler(null);
		}

		return null;
	}

	/**
	 * Releases the loader and resource set and nulls them, so getLoader and getResourceSet return
	 * null afterwards.
	 */
	void dispose() {
		if(loader != null) {
			loader.dispose();

			if(resourceSet != null && resourceSet.getResources() != null) {
				resourceSet.dispose();
				resourceSet = null;
			}

			loader = null;
		}
	}

	static MessageList createMessageList(ModelCompilerCall task) throws IOException {
		// Silent tasks get a plain MessageList. All the DriverMessageList-only features, such as
		// export, make log and verbosity, are then skipped.
		if(task.isSilent())
			return new MessageList(); 
		return new DriverMessageList(task.getLogFilePath());
	}

	//
	//#endregion
	//-------------------------------------------


	public static void runModelCompiler(String[] args) {

		DriverMessageList messages = new DriverMessageList();

		try {
			ModelCompiler compiler = new ModelCompiler(messages, args).run();
			// The state store is saved after the run, so later runs can compare digests against
			// it.
			StateStore.save();
			// Zero returns normally; a positive code, such as an error count, becomes the process
			// exit status.
			if(compiler.getExitCode() > 0) {
				System.exit(compiler.getExitCode());
			}
		} catch (Throwable e) {
			if(!(e instanceof ModelCompiler.InvalidOptions))
				messages.add(new Message(e));
			messages.endExport();
			// Any failure in construction or run ends the process with status 1.
			System.exit(1);
		}finally {
			messages.endExport();
		}
	}

	@Override
	public String getId() {
		return String.valueOf(modelCompilerId);
	}

	@Override
	public void contribute(Bindings bindings) {
		// Exposes this compiler's messages to JavaScript evaluation under the name "MSG".
		bindings.put("MSG", new TCJSMessageList(messages));
	}

	public boolean isServerMode() {
		return serverMode;
	}

	final MessageList messages;
	final ModelCompilerCall task;

	/**
	 * Keeps input files in first-seen order and drops duplicates. This order carries through to
	 * paths, the export and the timing line.
	 */
	final Set<String> files = new LinkedHashSet<>();

	RTResourceSet resourceSet;

	long startTime;

	final AtomicBoolean running = new AtomicBoolean(false);
	final AtomicInteger exitCode = new AtomicInteger(0);

	final String args[];

	/**
	 * Set by run() from files. Used for loading, change detection and the per-configuration state
	 * updates.
	 */
	Path paths[];

	ICPPGenerator generator;
	IRTModelLoader loader;

	/**
	 * ALL until parseGenerateMode sees a recognized --generate value.
	 */
	GenerateMode generateMode = GenerateMode.ALL;

}
