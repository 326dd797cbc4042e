package com.ibm.xtools.modelcompiler.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.xtools.transform.tcjs.fschange.FSChangeUtils;
import com.ibm.xtools.modelcompiler.driver.impl.StateStore;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * --out and --build: sources and makefiles of a small model are generated,
 * then make compiles them against the TargetRTS stand-in; --stateStore keeps
 * the digest of a successful build.
 */
class BuildTest {

	@TempDir
	Path dir;

	@Test
	void generatedSourcesCompile() throws Exception {
		CompilerRun run = new CompilerRun(dir).load();
		run.configure(true).generate();
		assertFalse(run.messages.wereErrors());
		Path target = run.target();
		assertTrue(Files.readString(target.resolve("Greeter.h")).contains("class Greeter")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Files.exists(target.resolve("default/batch.mk"))); //$NON-NLS-1$

		// build() gives one exit code per root of the build info, so List.of(0) means exactly one
		// root and make exited with 0.
		assertEquals(List.of(0), run.build());
		assertTrue(Files.exists(target.resolve("default/Greeter.o"))); //$NON-NLS-1$
		assertTrue(Files.exists(target.resolve("default/library.a"))); //$NON-NLS-1$
		assertFalse(run.messages.wereErrors());
	}

	@Test
	void makeErrorFailsAndIsLogged() throws Exception {
		CompilerRun run = new CompilerRun(dir).load();
		ICPPGenerator generator = run.configure(true);
		// Set after configure(true), this replaces the "all" target with a make target that does
		// not exist, so make must fail.
		generator.setOption(ICPPGenerator.Option.BUILD, "nosuchtarget"); //$NON-NLS-1$
		generator.generate();

		// --exportMsg=dir, then build() starts the build log
		String[] args = { "hello.tcjs" }; //$NON-NLS-1$
		// Export is started before the build log and ended only after build(), so the messages
		// make produces fall inside the export.
		run.messages.startExport(args, dir.toString());
		run.messages.startBuildLog(args);
		List<Integer> results = run.build();
		run.messages.endExport();

		assertNotEquals(0, results.get(0));
		assertTrue(run.messages.wereErrors());
		String log = Files.readString(run.messages.getBuildLogFile().toPath());
		assertTrue(log.contains("nosuchtarget"), log); //$NON-NLS-1$
	}

	@Test
	void stateStoreDetectsChanges() throws Exception {
		CompilerRun run = new CompilerRun(dir).load();
		run.configure(true).generate();
		assertEquals(List.of(0), run.build());

		// updateDigest after the build, and the save at the end of the program
		Path store = Files.createDirectory(dir.resolve("store")); //$NON-NLS-1$
		StateStore.setLocation(URI.createFileURI(store.toString()));
		// The digest covers every loaded file (TC and model) plus the generated makefiles, so
		// editing any of them counts as a change.
		List<Path> affected = new ArrayList<>(run.loader.getAllLoadedFiles());
		affected.addAll(run.generator.getBuildInfo().getMakefiles());
		FSChangeUtils.FileDigest[] digest = FSChangeUtils.digest(affected.toArray(new Path[0]));
		Path tc = run.paths[0];
		StateStore.updateFileDigest(tc, digest);
		StateStore.updateBuildState(tc, StateStore.BUILD_SUCCESS);
		StateStore.save();

		// the next run reads the store: wereChanges
		StateStore.setLocation(URI.createFileURI(store.toString()));
		assertEquals(StateStore.BUILD_SUCCESS, StateStore.getBuildState(tc));
		assertFalse(FSChangeUtils.isAnyChanged(StateStore.getFileDigest(tc)));

		Path model = run.ws.resolve("Hello/Hello.emx"); //$NON-NLS-1$
		// Any edit to the model's text makes its saved digest stale, which is what isAnyChanged
		// must report.
		Files.writeString(model, Files.readString(model).replace("green", "blue")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(FSChangeUtils.isAnyChanged(StateStore.getFileDigest(tc)));
	}
}
