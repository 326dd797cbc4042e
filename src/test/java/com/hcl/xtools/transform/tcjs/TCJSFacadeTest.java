/*
 * Drives TCJSFacade over .tcjs scripts written to a temporary folder. The checks cover loading a
 * TC with a parent and a prerequisite, values merged under "eval", and preprocess turning template
 * literals into single-quoted strings. They also cover errors that name the file and line, a
 * missing parent, the previewer, and build variants. Build variants are set up from a script,
 * chosen by a configuration string, and then applied when the loader runs.
 */
package com.hcl.xtools.transform.tcjs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.hcl.xtools.transform.tcjs.api.IJSLoader;
import com.hcl.xtools.transform.tcjs.api.IJSPreviewer;
import com.hcl.xtools.transform.tcjs.api.IJSTransformConfiguration;
import com.hcl.xtools.transform.tcjs.impl.EvalError;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TCJSFacadeTest {

	@TempDir
	Path dir;

	/**
	 * The lines are joined with "\n" with no trailing newline and stored as UTF-8. An existing
	 * file of that name is replaced.
	 */
	Path write(String name, String... lines) throws IOException {
		return Files.write(dir.resolve(name), String.join("\n", lines).getBytes("UTF-8"));
	}

	/**
	 * parent.tcjs sets compileArguments and topCapsule 'Base', and lib.tcjs is a Library. app.tcjs
	 * names both by absolute path inside single-quoted literals and sets its own topCapsule. Its
	 * description is a template literal that spans two lines.
	 */
	Path writeTCs() throws IOException {
		Path parent = write("parent.tcjs", "let tc = TCF.define(TCF.CPP_TRANSFORM);",
				"tc.compileArguments = '-O2';", "tc.topCapsule = 'Base';");
		Path lib = write("lib.tcjs", "let tc = TCF.define(TCF.CPP_TRANSFORM);", "tc.type = CppTransformType.Library;");
		return write("app.tcjs", "let tc = TCF.define(TCF.CPP_TRANSFORM);",
				"tc.parents = ['" + parent + "'];",
				"tc.prerequisites = ['" + lib + "'];",
				"tc.topCapsule = 'Top';",
				"tc.description = `first",
				"second`;");
	}

	@Test
	void loadsTCWithParentAndPrerequisite() throws IOException {
		Path app = writeTCs();
		IJSLoader loader = TCJSFacade.createLoader().addPath(app).execute();
		assertTrue(loader.isOk(), () -> loader.getErrors().stream().map(e -> e.message).collect(Collectors.joining()));
		// Three results come back: app itself plus the parent and the prerequisite it references.
		assertEquals(3, loader.getResultList().size());

		IJSTransformConfiguration tc = loader.getTC(app.toString());
		assertTrue(tc.isRoot());
		assertEquals("Top", tc.get("topCapsule"));
		// The newline inside the template literal is kept as "\n".
		assertEquals("first\nsecond", tc.get("description"));
		// "eval" holds the merged values. The parent's '-O2' appears under the long key, and app's
		// 'Top' wins over the parent's 'Base'.
		Map<?, ?> merged = (Map<?, ?>) tc.get("eval");
		assertEquals("-O2", merged.get("com.ibm.xtools.umldt.rt.transform.cpp.CompileArguments"));
		assertEquals("Top", merged.get("topCapsule"));
		// a default of the descriptor when no configuration sets it
		assertEquals("h", merged.get("headerExtension"));

		IJSTransformConfiguration lib = loader.getTC(dir.resolve("lib.tcjs").toString());
		// The prerequisite is loaded but is not a root, unlike app.
		assertFalse(lib.isRoot());
		assertEquals("Library", lib.get("type"));
	}

	@Test
	void derivedTCEvalLooksUpItsOwnValues() throws IOException {
		// Both TCs live in one file, and tc derives from base through TCF.define(base). The eval
		// of tc must give its own 'Top', not base's 'Base'.
		Path app = write("derived.tcjs", "let base = TCF.define(TCF.CPP_TRANSFORM);", "base.topCapsule = 'Base';",
				"let tc = TCF.define(base);", "tc.topCapsule = 'Top';");
		IJSLoader loader = TCJSFacade.createLoader().addPath(app).execute();
		assertTrue(loader.isOk(), () -> loader.getErrors().stream().map(e -> e.message).collect(Collectors.joining()));
		assertEquals("Top", ((Map<?, ?>) loader.getTC(app.toString()).get("eval")).get("topCapsule"));
	}

	@Test
	void preprocessConvertsOnlyTemplateBackticks() throws IOException {
		// The backtick inside a single-quoted string and the one in a // comment stay as they are.
		// The template `a\nb` becomes 'a\nb' with its newline written as backslash-n.
		assertEquals("tc.compileArguments = '-DV=`date`'; // a ` here\ntc.description = 'a\\nb';",
				TCJSFacade.preprocess("tc.compileArguments = '-DV=`date`'; // a ` here\ntc.description = `a\nb`;"));
		// The quote inside the regex literal does not open a string. The apostrophe in `it's` is
		// escaped as \' once the text is single-quoted.
		assertEquals("s = s.replace(/'/g, ''); t = 'it\\'s';", TCJSFacade.preprocess("s = s.replace(/'/g, ''); t = `it's`;"));
	}

	@Test
	void scriptErrorNamesFileAndLine() throws IOException {
		Path bad = write("bad.tcjs", "let tc = TCF.define(TCF.CPP_TRANSFORM);", "tc.topCapsule = ;");
		IJSLoader loader = TCJSFacade.createLoader().addPath(bad).execute();
		assertFalse(loader.isOk());
		EvalError error = loader.getErrors().get(0);
		assertEquals(EvalError.Kind.ERROR, error.kind);
		assertTrue(error.message.startsWith(bad + ":2:"), error.message);
	}

	@Test
	void missingParentIsReported() throws IOException {
		// none.tcjs is never written, so the parent cannot be loaded.
		Path app = write("orphan.tcjs", "let tc = TCF.define(TCF.CPP_TRANSFORM);",
				"tc.parents = ['" + dir.resolve("none.tcjs") + "'];");
		IJSLoader loader = TCJSFacade.createLoader().addPath(app).execute();
		assertFalse(loader.isOk());
		assertTrue(loader.getErrors().get(0).message.contains("none.tcjs"));
	}

	@Test
	void previewGivesTheTC() throws IOException {
		Path app = writeTCs();
		IJSPreviewer previewer = TCJSFacade.getJSPreviewer();
		previewer.setScope("Proj", dir.toString());
		previewer.addFile(app.toString());
		previewer.execute();
		// The app file is expected first among the tops.
		assertEquals(app.toString(), previewer.getTops().iterator().next());
		assertEquals("Top", previewer.getTC(app.toString()).get("topCapsule"));
	}

	@Test
	void buildVariantsParseConfigAndRunScripts() throws IOException {
		// debug.js defines postProcess, which copies args.flag into compileArguments.
		write("debug.js", "function postProcess(tc, args) { tc.compileArguments = args.flag; }");
		// Two variants are defined. Debug runs debug.js with flag '-g'. Target has the
		// alternatives Linux (the default) and Windows.
		Path variants = write("variants.js",
				"function initBuildVariants(tc) {",
				"  BVF.add({ name: 'Debug', script: 'debug.js', args: { flag: '-g' } },",
				"          { name: 'Target', alternatives: [ { name: 'Linux', defaultValue: true }, { name: 'Windows' } ] });",
				"}");
		Path app = writeTCs();
		// The folder given here is the one holding debug.js, which the Debug variant names by its
		// bare file name.
		IBuildVariants bv = TCJSFacade.createBuildVariants(dir);
		IJSPreviewer previewer = TCJSFacade.getJSPreviewer();
		previewer.addFile(app.toString());
		previewer.execute();
		bv.initialize(variants, previewer.getTC(app.toString()));
		assertTrue(bv.isOk(), bv.grabMessagesToString());

		// The configuration picks the alternative of a variant with "Name = Alternative" and
		// enables a plain variant by its bare name, with entries separated by ";".
		bv.parseBuildConfig("Target = Windows; Debug");
		assertTrue(bv.isOk(), bv.grabMessagesToString());
		assertEquals(2, bv.getEnabledScripts().size());

		IJSLoader loader = TCJSFacade.createLoader().addPath(app);
		loader.setBuildVariants(bv);
		// With the variants set, execute(true) runs postProcess, so the parent's '-O2' is replaced
		// by '-g'.
		loader.execute(true);
		assertTrue(loader.isOk(), () -> loader.getErrors().stream().map(e -> e.message).collect(Collectors.joining()));
		assertEquals("-g", loader.getTC(app.toString()).get("compileArguments"));

		// Mac is not an alternative of Target and Release is not defined. Both messages must be
		// reported by the same call.
		bv.parseBuildConfig("Target = Mac; Release");
		assertFalse(bv.isOk());
		String messages = bv.grabMessagesToString();
		assertTrue(messages.contains("'Target' does not have value 'Mac'"), messages);
		assertTrue(messages.contains("'Release' referenced from specified build configuration is not defined"), messages);
	}
}
