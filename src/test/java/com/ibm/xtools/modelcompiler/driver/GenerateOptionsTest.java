/*
 * Tests run the compiler through CompilerRun on a small model, each in its own temporary folder,
 * and set generator options directly before generating. They check that a source filter limits the
 * generated files, that sync map and CDT project info outputs are written, that an inspect script
 * sees the loaded resources and elements, and that a TC graph file is written in eval and normal
 * mode. The last tests edit the TC so it lacks a target project, to show how validation options
 * change the reported errors and that a failing TC does not stop the next one.
 */
package com.ibm.xtools.modelcompiler.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.modelcompiler.driver.impl.CPPGenFilter;
import com.ibm.xtools.modelcompiler.driver.impl.Inspector;
import com.ibm.xtools.modelcompiler.driver.impl.TCWriter;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options that configureGenerator turns into generator options, and
 * --inspect and --tcGraph, which run on the loaded models.
 */
class GenerateOptionsTest {

	@TempDir
	Path dir;

	@Test
	void genSourceFilter() throws Exception {
		CompilerRun run = new CompilerRun(dir).load();
		ICPPGenerator generator = run.configure(false);
		// The filter "@Hello::Greeter" limits generation to that class, so Greeter.cpp is written
		// and Color.cpp is not.
		generator.setFilter(new CPPGenFilter(run.environment, run.messages, "@Hello::Greeter", null)); //$NON-NLS-1$
		generator.generate();
		assertFalse(run.messages.wereErrors());
		assertTrue(Files.exists(run.target().resolve("Greeter.cpp"))); //$NON-NLS-1$
		assertFalse(Files.exists(run.target().resolve("Color.cpp"))); //$NON-NLS-1$
	}

	@Test
	void syncMapAndCDTProjectInfoOptions() throws Exception {
		CompilerRun run = new CompilerRun(dir).load();
		ICPPGenerator generator = run.configure(false);
		Path syncMap = dir.resolve("sync.map"); //$NON-NLS-1$
		Path cdt = Files.createDirectory(dir.resolve("cdt")); //$NON-NLS-1$
		generator.setOption(ICPPGenerator.Option.GENERATE_SYNC_MAP, syncMap.toString());
		generator.setOption(ICPPGenerator.Option.GENERATE_CDT_PROJECT_INFO, cdt.toString());
		generator.generate();
		assertFalse(run.messages.wereErrors());
		assertTrue(Files.size(syncMap) > 0);
		try (java.util.stream.Stream<Path> files = Files.list(cdt)) {
			assertTrue(files.anyMatch(f -> f.toString().endsWith(".xml"))); //$NON-NLS-1$
		}
	}

	@Test
	void inspectAndTCGraph() throws Exception {
		CompilerRun run = new CompilerRun(dir).load();
		Path script = dir.resolve("inspect.js"); //$NON-NLS-1$
		Files.writeString(script,
				"function beforeInspect(res) { print('resource ' + res.getURI().lastSegment()); }\n" //$NON-NLS-1$
				+ "function inspect(obj) { if (obj.getName && obj.getName() == 'Greeter') print('class ' + obj.getName()); }\n" //$NON-NLS-1$
				+ "function afterInspect(res) { }\n"); //$NON-NLS-1$
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// print in the script writes to System.out, so it is swapped for a buffer here and
		// restored in finally even if inspect throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			new Inspector(run.loader, script).inspect();
		} finally {
			System.setOut(out);
		}
		String printed = bytes.toString();
		assertTrue(printed.contains("resource Hello.emx"), printed); //$NON-NLS-1$
		assertTrue(printed.contains("class Greeter"), printed); //$NON-NLS-1$

		// --tcGraph=eval#file: the evaluated TCs and their target projects
		Path graph = dir.resolve("graph/tc.bin"); //$NON-NLS-1$
		// The eval# prefix selects EVAL mode, and the rest of the argument is the output file.
		TCWriter writer = new TCWriter(run.messages, run.loader, "eval#" + graph); //$NON-NLS-1$
		assertEquals(TCWriter.Mode.EVAL, writer.getMode());
		writer.write(TCWriter.IStreamFactory.DEFAULT);
		assertFalse(run.messages.wereErrors());
		// The file is gzip-compressed DataOutput data: a count, that many pairs of UTF strings,
		// then a count of triples holding a TC path, its target project and one more string.
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(graph)))) {
			int tcs = in.readInt();
			assertTrue(tcs > 0);
			for (int i = 0; i < tcs; i++) {
				in.readUTF();
				in.readUTF();
			}
			// The second table must contain hello.tcjs with its target project HelloTarget.
			boolean hello = false;
			for (int i = in.readInt(); i > 0; i--) {
				String tc = in.readUTF();
				String project = in.readUTF();
				in.readUTF();
				hello |= tc.endsWith("hello.tcjs") && project.equals("HelloTarget"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			assertTrue(hello);
		}
		// --tcGraph=file, a name without folder: written in the current folder (was a NullPointerException)
		run.environment.setCWD(dir);
		writer = new TCWriter(run.messages, run.loader, "tc.bin"); //$NON-NLS-1$
		assertEquals(TCWriter.Mode.NORMAL, writer.getMode());
		writer.write(TCWriter.IStreamFactory.DEFAULT);
		assertFalse(run.messages.wereErrors());
		assertTrue(Files.size(dir.resolve("tc.bin")) > 0); //$NON-NLS-1$
	}

	@Test
	void validateOff() throws Exception {
		// a TC without target project fails validation, unless --validate=off
		for (boolean off : new boolean[] { false, true }) {
			// Each pass uses its own subfolder, false or true, so the two runs do not share files.
			CompilerRun run = new CompilerRun(dir.resolve(String.valueOf(off)));
			Path tc = run.ws.resolve("Hello/hello.tcjs"); //$NON-NLS-1$
			// Removing the targetProject line leaves the TC with no output path.
			Files.writeString(tc, Files.readString(tc).replace("tc.targetProject = 'HelloTarget';", "")); //$NON-NLS-1$ //$NON-NLS-2$
			ICPPGenerator generator = run.load().configure(false);
			if (off) {
				// Errors are ignored and all three validation switches are off, so neither the
				// message nor an error is expected in this pass.
				run.messages.setIgnoreErrors(true);
				generator.setOption(ICPPGenerator.Option.DISABLE_VALIDATION, true);
				generator.setOption(ICPPGenerator.Option.DISABLE_TC_VALIDATION, true);
				generator.setOption(ICPPGenerator.Option.DISABLE_SOURCE_VALIDATION, true);
			}
			generator.generate();
			assertEquals(!off, run.texts.contains("Missing output path"), run.texts.toString()); //$NON-NLS-1$
			assertEquals(!off, run.messages.wereErrors());
		}
	}

	@Test
	void tcAfterAFailedTCIsWritten() throws Exception {
		CompilerRun run = new CompilerRun(dir);
		Path tc = run.ws.resolve("Hello/hello.tcjs"); //$NON-NLS-1$
		// the first TC has no target project and fails validation; the second one is still written
		Path bad = Files.writeString(run.ws.resolve("Hello/bad.tcjs"), Files.readString(tc).replace("tc.targetProject = 'HelloTarget';", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		run.load(bad.toString(), tc.toString()).configure(false).generate();
		assertTrue(run.texts.contains("Missing output path"), run.texts.toString()); //$NON-NLS-1$
		// Greeter.cpp exists, so generation went on for hello.tcjs after bad.tcjs failed.
		assertTrue(Files.exists(run.target().resolve("Greeter.cpp")), run.texts.toString()); //$NON-NLS-1$
	}
}
