package com.ibm.xtools.modelcompiler.driver;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.ModelCompilerCore;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.driver.impl.DriverMessageList;
import com.ibm.xtools.modelcompiler.driver.impl.PathConverter;
import com.ibm.xtools.modelcompiler.driver.make.Builder;
import com.ibm.xtools.modelcompiler.generator.cpp.CPPGeneratorFacade;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.MCRefactoringData;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.uml2.uml.UMLPackage;

/**
 * The steps of {@link ModelCompiler#run()} behind the licence check, from the
 * classes it calls and configured as run(), loadModels, configureLoader and
 * configureGenerator configure them (default options: generate all, no
 * filter), on a copy of the workspace <code>ws</code> (project Hello: a
 * library TC for the TargetRTS stand-in's configuration LinuxT.x64-gcc).
 */
class CompilerRun {

	static {
		// standalone EMF: the UML package comes before its factory (UMLFactory.eINSTANCE asks the registry)
		UMLPackage.eINSTANCE.eClass();
	}

	final List<String> texts = new ArrayList<>();
	/**
	 * Every message text is also kept in texts, so tests can check for one exact message; the
	 * super call keeps the list's own handling.
	 */
	final DriverMessageList messages = new DriverMessageList() {
		@Override
		protected void onMessageAdded(Message message) {
			super.onMessageAdded(message);
			texts.add(message.message);
		}
	};
	final Env environment = new Env();
	final Path ws;
	final Path out;
	String[] roots;
	Path[] paths;
	IRTModelLoader loader;
	ICPPGenerator generator;

	/**
	 * Copies the workspace into <code>dir</code> and reads the env file that
	 * points RSA_RT_HOME to the stand-in stubs/rsa_rt.
	 */
	CompilerRun(Path dir) throws IOException, URISyntaxException {
		// The workspace is copied so tests can edit its TC and model files without changing the
		// test resources.
		Path source = Paths.get(CompilerRun.class.getResource("ws").toURI());
		ws = dir.resolve("ws");
		out = dir.resolve("out");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk lists a folder before its contents, so each folder is created before any
			// file is copied into it.
			for (Path file : files.collect(Collectors.toList())) {
				// Resolving the relative path as a string lets source and copy sit on different
				// file systems, which Path.resolve(Path) would reject.
				Path target = ws.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Path envFile = dir.resolve("env.txt");
		// The relative stubs path is taken against the JVM's working directory, not against dir.
		Files.writeString(envFile, "RSA_RT_HOME=" + Paths.get("stubs/rsa_rt").toAbsolutePath() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		environment.setMessageList(messages);
		environment.read(messages, envFile);
		// This runs after read() so that RSA_RT_HOME from the env file is already in place.
		environment.initRTVariables(null);
		// The copy is the only root, so platform:/resource URIs resolve into the copy and not into
		// the resources.
		roots = new String[] { ws.toString() };
	}

	/** run(): expanding paths, then loadModels with configureLoader. */
	CompilerRun load(String... files) {
		PathConverter converter = new PathConverter(environment);
		IPlatformURIResolver resolver = ModelCompilerCore.createPlatformURIResolver(environment, roots);
		converter.setResolver(resolver);
		// LinkedHashSet drops duplicate names but keeps their order, which a test relies on when
		// it loads a failing TC first.
		paths = converter.convert(messages, new LinkedHashSet<>(Arrays.asList(files)));
		try {
			loader = ModelCompilerCore.createModelLoader();
			loader.setEnv(environment);
			loader.setMessageList(messages);
			loader.setPlatformURIResolver(resolver);
			loader.setRoots(roots);
			loader.load(paths);
		} catch (IOException e) {
			// Wrapped so load() can be chained as load().configure() without a checked exception.
			throw new IllegalStateException(e);
		}
		return this;
	}

	CompilerRun load() {
		return load(ws.resolve("Hello/hello.tcjs").toString()); //$NON-NLS-1$
	}

	/** configureGenerator with the default options; the test sets the options of its flags after. */
	ICPPGenerator configure(boolean build) {
		// Each call makes a new generator and replaces the field that build() reads.
		generator = CPPGeneratorFacade.createCPPGenerator();
		generator
		.setMessageList(messages)
		.setModelLoader(loader)
		.setOption(ICPPGenerator.Option.WRITE_MAP_INFO, null)
		.setOption(ICPPGenerator.Option.GENERATE_CDT_PROJECT_INFO, null)
		.setOption(ICPPGenerator.Option.GENERATE_STD_INCLUDE_PATHS, false)
		.setOption(ICPPGenerator.Option.GENERATE_MAKEFILES, true)
		.setOption(ICPPGenerator.Option.GENERATE_SOURCES, true)
		.setOption(ICPPGenerator.Option.OUTPUT_LOCATION, out.toString())
		.setOption(ICPPGenerator.Option.INCLUSIVE_MAKEFILE, false)
		.setOption(ICPPGenerator.Option.GENERATE_BUILD_INFO, build)
		.setOption(ICPPGenerator.Option.SOURCE_OVERWRITE, false)
		.setOption(ICPPGenerator.Option.GENERATE_SYNC_MAP, null)
		.setFilter(null);
		if (build) {
			// "all" is only the starting target; a test may set another one after this.
			generator.setOption(ICPPGenerator.Option.BUILD, "all"); //$NON-NLS-1$
		}
		generator.setOption(ICPPGenerator.Option.COLLECT_REFACTOR_DATA, MCRefactoringData.create(messages, null));
		return generator;
	}

	/** build(): one Builder per root of the build info; the results. */
	List<Integer> build() {
		// Results come in the order of the build info's roots, one exit code each.
		return generator.getBuildInfo().getRoots().stream()
				.map(entry -> new Builder(environment, messages, entry).build())
				.collect(Collectors.toList());
	}

	Path target() {
		// HelloTarget is the target project that hello.tcjs names in tc.targetProject.
		return out.resolve("HelloTarget"); //$NON-NLS-1$
	}
}
