/*
 * Tests read a key=value env file from a per-test temporary folder and check how Env resolves
 * names, falling back to system properties for names the file lacks. VarReplacer is built on that
 * Env, so the same file drives the variable expansion checks. TextHelper's HTML-to-text conversion
 * and IncrementalFileWriter's change detection are checked on their own, with no state shared
 * between tests.
 */
package com.ibm.xtools.modelcompiler.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.io.IncrementalFileWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Env files, variable replacement and the other file helpers of common.
 */
class EnvTest {

	@TempDir
	Path dir;

	/**
	 * Writes the text as build.env in the temporary folder and reads it back through a relative
	 * path, so the setCWD call is what points the read at that folder.
	 */
	Env readEnv(String content, MessageList messages) throws IOException {
		Files.writeString(dir.resolve("build.env"), content);
		Env env = new Env();
		env.setCWD(dir);
		env.read(messages, Paths.get("build.env"));
		return env;
	}

	@Test
	void envFileIsPreferred() throws IOException {
		MessageList messages = new MessageList();
		// The second line has spaces around key and value and the third has no equals sign; the
		// checks below expect trimmed values and no error for the bad line.
		Env env = readEnv("PATH=/opt/rt/bin\n RT_HOME = /opt/rt \nno pair here\n", messages);
		assertFalse(messages.wereErrors());
		assertEquals("/opt/rt/bin", env.getenv("PATH"));
		assertEquals("/opt/rt", env.getenv("RT_HOME"));
		// java.version is not in the file, yet getenv returns the system property of that name.
		assertEquals(System.getProperty("java.version"), env.getenv("java.version"));
	}

	@Test
	void missingEnvFileIsAnError() {
		MessageList messages = new MessageList();
		new Env().read(messages, dir.resolve("none.env"));
		assertTrue(messages.wereErrors());
	}

	@Test
	void varReplacer() throws IOException {
		// RT_LIB refers to RT_HOME, so the replace below must expand nested references: ${RT_LIB}
		// becomes /opt/rt/lib, and both the brace and the parenthesis forms are accepted.
		Env env = readEnv("RT_HOME=/opt/rt\nRT_LIB=$(RT_HOME)/lib\n", new MessageList());
		VarReplacer replacer = new VarReplacer(env);
		String result = assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> replacer.replace("${RT_LIB}:$(RT_HOME)/include:$(NO_SUCH_VARIABLE)"));
		assertEquals("/opt/rt/lib:/opt/rt/include:$(NO_SUCH_VARIABLE)", result);
		assertEquals(Set.of("NO_SUCH_VARIABLE"), replacer.getUndefinedVars());
		// With keepUndefined(false) the unknown reference is dropped instead of kept, leaving
		// /opt/rt/include: with its trailing colon.
		assertEquals("/opt/rt/include:", new VarReplacer(env).keepUndefined(false).replace("$(RT_HOME)/include:$(NO_SUCH_VARIABLE)"));
	}

	@Test
	void htmlDocumentationToPlainText() {
		assertEquals("a < b & c\nsecond\nline", TextHelper.convertToPlainText(" <p>a &lt; b\n  &amp; c</p><p>second<br/>line</p>"));
		assertEquals("<b>kept</b>", TextHelper.convertToPlainText("<b>kept</b>"));
	}

	@Test
	void incrementalWriterKeepsUnchangedFile() throws IOException {
		Path file = dir.resolve("gen/a.h");
		// True on the first write, which also has to create the gen folder, false for the same
		// text again, and true once the text differs.
		assertTrue(write(file, "int a;"));
		assertFalse(write(file, "int a;"));
		assertTrue(write(file, "int b;"));
		assertEquals("int b;", Files.readString(file));
	}

	static boolean write(Path file, String text) throws IOException {
		IncrementalFileWriter writer = new IncrementalFileWriter(file);
		try (OutputStream out = writer) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return writer.isModified();
	}
}
