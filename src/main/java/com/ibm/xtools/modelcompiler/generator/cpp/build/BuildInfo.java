/*
 * Turns model build tasks into make invocations. generate(IModelBuildTask) looks up the task's
 * Node and, if there is one, resolves the node's make command and arguments through the platform
 * variable replacer and the Env. It then picks a working directory and appends one entry. Entries
 * build up across calls in insertion order, while makefiles added through addMakefile are kept
 * sorted and without duplicates in a TreeSet. Both are handed out only as unmodifiable views,
 * which also show later additions.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.build;

import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.TextHelper;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.generator.cpp.IBuildInfo;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.make.MakefileGenerator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class BuildInfo implements IBuildInfo {
	/**
	 * Looked up only inside a non-external node's configuration directory, and passed to make with
	 * -f when it is there.
	 */
	final static String BATCH_MAKEFILE = "batch.mk";
	
	/**
	 * Keeps the arguments array as given, so getArguments returns that same array.
	 */
	static class EntryImpl implements Entry {
		final Path location;
		final String command;
		final String[] arguments;

		public EntryImpl(Path path, String command, String[] arguments) {
			this.command = command;
			this.arguments = arguments;
			this.location = path;
		}

		@Override
		public String getCommand() {
			return command;
		}

		@Override
		public String[] getArguments() {
			return arguments;
		}

		@Override
		public String toString() {
			var sb = new StringBuilder();
			sb.append("Location: ").append(location).append(System.lineSeparator());
			sb.append("Command: ").append(command).append(System.lineSeparator());
			sb.append("Arguments: ").append(Arrays.toString(arguments));
			return sb.toString();
		}

		@Override
		public Path getLocation() {
			return location;
		}

		@Override
		public boolean needsEnv() {
			// Case-sensitive substring test, so an unresolved literal "rtperl" gives true and a
			// null command gives false.
			return command != null && command.indexOf("rtperl") >= 0;
		}
	}

	protected final CPPGenerator generator;
	protected final List<Entry> entries = new ArrayList<>();
	protected final Set<Path> makefiles = new TreeSet<>();
	/**
	 * Read once in the constructor from the generator's model loader.
	 */
	final Env env;

	public BuildInfo(CPPGenerator generator) {
		this.generator = generator;
		env = generator.getModelLoader().getEnv();
	}

	public final void addMakefile(Path makefile) {
		makefiles.add(makefile);
	}

	@Override
	public final Set<Path> getMakefiles() {
		return Collections.unmodifiableSet(makefiles);
	}

	/**
	 * Tasks with no mapped Node are skipped without any error.
	 */
	public final void generate(IModelBuildTask rootTask) {
		Node node = generator.getNode(rootTask);
		if (node != null) {
			generate(node);
		}
	}

	protected void generate(Node node) {
		MakefileGenerator.ConfigData configData = node.getConfigData();
		String command = configData.getPlatformVarReplacer().replace(configData.getMakeCommand());
		// A null or empty command after substitution reports an error and adds no entry.
		if (!TextHelper.safeIsNotEmpty(command)) {
			generator.error("Cannot find make command for the node %s", node.task.getLabel());
			return;
		}

		// A leading $ means the replacer left a variable unresolved.
		if (command.startsWith("$")) {
			generator.error("Make command references undefined variable: %s", command);
			return;
		}

		// Check for special commands that must be resolved manually
		// E.g. commands RTPerl and RTSetup require resolution
		if (command.equals("rtperl")) {
			String tmp = env.getRTPerlVariable();
			if (tmp == null) {
				generator.warning("Cannot find or compute value for RTPerlVariable variable. Please specify its value in --env file");
			}
			else {
				command = tmp;
			}
		}

		// The extra 3 slots fit "-f", the batch makefile name and the "all" target.
		List<String> arguments = new ArrayList<>(configData.getMakeArguments().size() + 3);
		String rtsetup = env.getRTSetupVariable();

		// Handle variable in the arguments, if any
		for (String arg : configData.getMakeArguments()) {
			String oneArg = configData.getPlatformVarReplacer()
					.replace(arg);
			// Arguments that resolve to empty are dropped instead of being passed on as blanks.
			if (!TextHelper.safeIsNotEmpty(oneArg)) {
				generator.warning("Variable %s referenced from make command is not defined in environment", arg);
				continue;
			}

			// Case-insensitive match, replaced by the RTSetup path from Env. If that path is null
			// or empty, the argument is dropped.
			if (oneArg.equalsIgnoreCase("rtsetup.pl")) {
				if (rtsetup != null && rtsetup.length() > 0) {
					// Add pl file to arguments
					arguments.add(Paths.get(rtsetup).toString());
				} else {
					generator.warning("Cannot find or compute value for RTSetupVariable variable. Please specify its value in --env file");
				}
			} else {
				arguments.add(oneArg);
			}
		}

		Path location;

		// External nodes get neither -f nor a make target.
		if (node.isExternal()) {
			// External nodes are built in their own target container
			location = node.getTargetContainer();
		} else {
			location = node.getTargetContainer()
					.resolve(node.targetConfigurationName);
			
			// Existence is checked on disk at generation time.
			if (Files.exists(location.resolve(BATCH_MAKEFILE))) {
				arguments.add("-f");
				arguments.add(BATCH_MAKEFILE);
			} else {
				generator.warning("Unable to find 'batch.mk' at %s", location);
			}

			String makeTarget = generator.getOption(ICPPGenerator.Option.BUILD);
			// "all" is appended only if it is absent, and then every "all" becomes the BUILD
			// option when that is set. For example, ["-j4"] with BUILD "clean" and batch.mk
			// present ends as ["-j4", "-f", "batch.mk", "clean"].
			if (!arguments.contains("all")) {
				arguments.add("all");
			}
			
			if (makeTarget != null) {
				Collections.replaceAll(arguments, "all", makeTarget);
			}	
		}

		entries.add(new EntryImpl(location, command, arguments.toArray(new String[0])));
	}

	@Override
	public List<Entry> getRoots() {
		return Collections.unmodifiableList(entries);
	}
}
