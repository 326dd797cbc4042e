package com.ibm.xtools.modelcompiler.driver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.driver.impl.CPPGenFilter;
import com.ibm.xtools.modelcompiler.driver.impl.Option;
import com.ibm.xtools.modelcompiler.driver.impl.OptionManager;
import com.ibm.xtools.modelcompiler.driver.impl.OptionParser;
import com.ibm.xtools.modelcompiler.driver.impl.PathConverter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Options on the command line and in options files, env files, --cwd and path
 * conversion, as the model compiler's constructor and run() use them.
 */
class OptionsTest {

	@TempDir
	Path dir;

	final MessageList messages = new MessageList();

	/**
	 * OPT_ARG takes an optional value, REQ_ARG requires one; an option built without a kind is a
	 * flag.
	 */
	final Option build = new Option("build", Option.OPT_ARG); //$NON-NLS-1$
	final Option root = new Option("root", Option.REQ_ARG); //$NON-NLS-1$
	final Option out = new Option("out", Option.REQ_ARG); //$NON-NLS-1$
	final Option help = new Option("help"); //$NON-NLS-1$
	final Option[] options = { build, root, out, help };

	@Test
	void commandLine() {
		// Names match without case (--ROOT), values come after = or as the next argument, and
		// words that are not options are returned as files.
		Set<String> files = new OptionParser(options).parse(messages,
				new String[] { "a.tcjs", "--root=/ws", "--ROOT", "/ws2", "--build", "--out", "gen", "--nope", "b.tcjs" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		assertEquals(Set.of("a.tcjs", "b.tcjs"), files); //$NON-NLS-1$ //$NON-NLS-2$
		// A repeated option collects its values in order.
		assertArrayEquals(new String[] { "/ws", "/ws2" }, root.values()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(build.isSet());
		// --build is followed by an option, so it stays set without a value.
		assertNull(build.getValue());
		assertEquals("gen", out.getValue()); //$NON-NLS-1$
		assertFalse(help.isSet());
		// An unknown option is a warning, not an error.
		assertEquals(1, messages.warningsCount()); // --nope
		assertFalse(messages.wereErrors());

		// --out with nothing after it is an error; the shared list keeps reporting errors from
		// here on.
		new OptionParser(options).parse(messages, new String[] { "--out" }); //$NON-NLS-1$
		assertTrue(messages.wereErrors()); // requires value
	}

	@Test
	void optionsAndEnvFiles() throws Exception {
		Path file = dir.resolve("options.txt"); //$NON-NLS-1$
		// Options file: name=value lines, blank lines skipped, and a [files] section listing
		// files.
		Files.writeString(file, "out=gen\nbuild=clean\n\n[files]\nmy.tcjs\n"); //$NON-NLS-1$
		List<String> files = new ArrayList<>();
		OptionManager.load(file, options, files);
		assertEquals("gen", out.getValue()); //$NON-NLS-1$
		assertEquals("clean", build.getValue()); //$NON-NLS-1$
		assertEquals(List.of("my.tcjs"), files); //$NON-NLS-1$

		Path written = dir.resolve("written.txt"); //$NON-NLS-1$
		OptionManager.writeOptions(written, options, files);
		// Only set options are written, followed by [files]; root and help are unset and absent.
		assertEquals(List.of("build=clean", "out=gen", "[files]", "my.tcjs"), Files.readAllLines(written)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// --env file, then --cwd with a variable of it
		Env env = new Env();
		// Spaces around = are trimmed, and a line without a separator raises no error, as checked
		// below.
		Files.writeString(dir.resolve("env.txt"), "WS = " + dir + "\nno separator line\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		env.read(messages, dir.resolve("env.txt")); //$NON-NLS-1$
		assertEquals(dir.toString(), env.getenv("WS")); //$NON-NLS-1$
		// ${WS} is replaced from the env file's values before the path is set.
		env.setCWD(new VarReplacer(env).replace("${WS}/sub")); //$NON-NLS-1$
		assertEquals(dir.resolve("sub"), env.getCWD()); //$NON-NLS-1$
		assertFalse(messages.wereErrors());
	}

	@Test
	void pathConversionAndFilter() throws Exception {
		Files.createDirectories(dir.resolve("m/sub")); //$NON-NLS-1$
		Files.writeString(dir.resolve("m/a.tcjs"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(dir.resolve("m/sub/b.tcjs"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		Files.writeString(dir.resolve("m/c.emx"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		Env env = new Env();
		env.setMessageList(messages);
		env.setCWD(dir);
		// The relative path is resolved against the env's working directory, and the pattern is
		// expanded into files.
		Path[] paths = new PathConverter(env).convert(messages, List.of("m/c.emx", dir + "/m/*.tcjs")); //$NON-NLS-1$ //$NON-NLS-2$
		// a pattern matches in sub-folders too
		assertEquals(dir.resolve("m/c.emx"), paths[0]); //$NON-NLS-1$
		assertEquals(Set.of(dir.resolve("m/c.emx"), dir.resolve("m/a.tcjs"), dir.resolve("m/sub/b.tcjs")), Set.of(paths)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// --genSource and --genUnit
		CPPGenFilter filter = new CPPGenFilter(env, messages, "\"#id1, @Model::Top, platform:/resource/P/m.emx#x\"", "m/a.tcjs"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Set.of("id1", "platform:/resource/P/m.emx#x"), filter.getSourceIDs()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Set.of("Model::Top"), filter.getSourceQNames()); //$NON-NLS-1$
		assertEquals(Set.of(dir.resolve("m/a.tcjs").toString()), filter.getTCs()); //$NON-NLS-1$
		assertFalse(messages.wereErrors());
	}
}
