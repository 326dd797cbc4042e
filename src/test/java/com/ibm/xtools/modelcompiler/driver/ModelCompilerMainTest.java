package com.ibm.xtools.modelcompiler.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program as a user starts it: ModelCompiler.main in its own JVM (it ends
 * with System.exit). Help and version come before the licence check; without a
 * valid licence the program stops.
 */
class ModelCompilerMainTest {

	@TempDir
	Path dir;

	String output;

	/**
	 * Runs main in a child JVM with the same class path, because main ends with System.exit, which
	 * would also end the test JVM.
	 */
	int main(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>();
		command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		command.add("-cp"); //$NON-NLS-1$
		command.add(System.getProperty("java.class.path")); //$NON-NLS-1$
		command.add(ModelCompiler.class.getName());
		command.addAll(Arrays.asList(args));
		// The working directory is dir, so relative files and the default export location land
		// there; stderr is merged into the captured output.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
		// Removing the licence variable leaves the child with only the licence passed as an
		// option.
		builder.environment().remove("RSARTE_MODEL_COMPILER_LICENSE"); //$NON-NLS-1$
		Process process = builder.start();
		// The output is read to its end before waiting, so the child cannot block on a full pipe.
		output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// exitValue throws while the process still runs, so the wait must succeed first.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return process.exitValue();
	}

	@Test
	void helpAndVersion() throws Exception {
		assertEquals(0, main("--help")); //$NON-NLS-1$
		assertTrue(output.contains("Usage: java -jar modelcompiler.jar"), output); //$NON-NLS-1$
		assertTrue(output.contains("--genSource <argument>:"), output); //$NON-NLS-1$

		assertEquals(0, main("--version")); //$NON-NLS-1$
		assertTrue(output.contains("Version : 10.2.0.v20190215_1417"), output); //$NON-NLS-1$
		// Version is printed before the licence check, so no licence text appears.
		assertFalse(output.contains("license"), output); //$NON-NLS-1$
	}

	@Test
	void licenceIsRequired() throws Exception {
		assertEquals(1, main("model.emx")); //$NON-NLS-1$
		assertTrue(output.contains("License options are missing"), output); //$NON-NLS-1$

		assertEquals(1, main("--license=key:0123456789ABCDEF0123456789ABCDEF", "model.emx")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(output.contains("Invalid license"), output); //$NON-NLS-1$
		assertFalse(output.contains("License is available"), output); //$NON-NLS-1$

		// The licence server cannot be reached, which is reported first and then as an invalid
		// licence.
		assertEquals(1, main("--license=flex:27000@localhost", "model.emx")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(output.contains("27000@localhost not reached"), output); //$NON-NLS-1$
		assertTrue(output.contains("Invalid license"), output); //$NON-NLS-1$
	}

	/** --exportMsg without a value exports to the current working directory (was Paths.get(null)). */
	@Test
	void exportMsgWithoutValue() throws Exception {
		assertEquals(1, main("--exportMsg", "model.emx")); //$NON-NLS-1$ //$NON-NLS-2$
		// The message shows the resolved real path of the working directory, so dir is compared in
		// that form.
		assertTrue(output.contains("Message export location is set to " + dir.toRealPath()), output); //$NON-NLS-1$
		assertFalse(output.contains("NullPointerException"), output); //$NON-NLS-1$
		try (Stream<Path> files = Files.list(dir)) {
			assertTrue(files.anyMatch(f -> f.getFileName().toString().endsWith(".messages.log"))); //$NON-NLS-1$
		}
		// Export starts before the licence check, so even a refused run leaves a .messages.log
		// file.
		assertTrue(output.contains("License options are missing"), output); //$NON-NLS-1$
	}
}
