/*
 * Hosts the team server plug-in in this JVM, with the test thread as its UI thread and the
 * workbench reported but not running. Setup points user.home at a temporary folder, so all shared
 * data files land there, and sets a single free port and a product name. It also creates a
 * launcher file in the install location and starts the server. The tests read and write the shared
 * data files, and drive the preference page, the auto-launch dialog and a visual merge window.
 * They find widgets by type and text and fire their selection events. end stops the server and
 * restores the system properties.
 */
package com.ibm.xtools.comparemerge.team.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.xtools.comparemerge.team.host.TeamServerHost;
import com.ibm.xtools.comparemerge.team.internal.l10n.Messages;
import com.ibm.xtools.comparemerge.typemanager.internal.TypeManagerOperation;

/**
 * The team server's windows in this JVM, as the modeling tool shows them (its workbench not
 * running: TeamServerHost.workbench), under Xvfb, with user.home a temporary folder: the auto-launch
 * files, the preference page, the auto-launch question, and the visual merge a type manager asks
 * for (the server in this JVM, its UI thread the test's). With -Dscreenshots=dir each window is saved
 * there as a PNG.
 */
class TeamServerWindowsTest {
	@TempDir
	static Path home;

	/**
	 * Kept so end can put the real user.home back.
	 */
	static String oldHome;
	static CompareMergeTeamPlugin plugin;
	/**
	 * The default display created on the test thread, which makes this thread the UI thread that
	 * the merge window needs pumped.
	 */
	static Display display;

	@BeforeAll
	static void host() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "needs a display (Xvfb)");
		oldHome = System.getProperty("user.home");
		// Set before the plug-in starts, so the shared data folder and the other per-user files
		// resolve under the temporary folder.
		System.setProperty("user.home", home.toString());
		System.setProperty("eclipse.product", "com.example.product.ide"); // as the launcher sets it
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		// Start and end are the same free port, so the server can only listen there.
		System.setProperty("CMSERVER_START_PORT", String.valueOf(port));
		System.setProperty("CMSERVER_END_PORT", String.valueOf(port));
		display = Display.getDefault();
		PluginHost.workspace();
		plugin = PluginHost.activator(CompareMergeTeamPlugin.class, "com.ibm.xtools.comparemerge.team");
		TeamServerHost.workbench();
		// the installation's launcher, as getCurrentEclipsePath finds it
		Files.createDirectories(Path.of(Platform.getInstallLocation().getURL().toURI()));
		Files.writeString(Path.of(Platform.getInstallLocation().getURL().toURI()).resolve("eclipse"), "#!/bin/sh\n");
		plugin.startServer();
	}

	@AfterAll
	static void end() throws Exception {
		// plugin is null when the assumption skipped setup, and then no property was changed and
		// nothing needs restoring.
		if (plugin != null) {
			plugin.stopServer();
			PluginHost.workbench(false);
			System.setProperty("user.home", oldHome);
			System.clearProperty("eclipse.product");
			System.clearProperty("CMSERVER_START_PORT");
			System.clearProperty("CMSERVER_END_PORT");
		}
	}

	/**
	 * An empty name gives the shared data folder itself.
	 */
	static Path shared(String name) {
		return Path.of(TeamServerSharedData.getTeamServerSharedDataDirectory(), name);
	}

	@Test
	void autoLaunchFilesAreWrittenAndReadBack() throws Exception {
		String eclipse = new File(new File(Platform.getInstallLocation().getURL().toURI()), "eclipse").getPath();
		String workspace = Platform.getLocation().toOSString();
		// the first start of this installation and workspace: it becomes the auto-launch one
		new TeamServerSharedData().autoLaunchStartupCheck();
		String command = Files.readString(shared("EclipseAutoLaunchCommand.cfg"));
		// The command quotes the launcher path, then -nosplash -data and the quoted workspace path
		// without its trailing slash.
		assertTrue(command.startsWith("\"" + eclipse + "\" -nosplash -data \"" + workspace.replaceFirst("/$", "") + "\""), command);
		Properties launch = new Properties();
		launch.load(Files.newBufferedReader(shared("TeamServerLaunchData.cfg")));
		assertTrue(launch.stringPropertyNames().stream().anyMatch(k -> k.endsWith("_First_Launch")), launch.toString());

		TeamServerSharedData data = new TeamServerSharedData();
		assertEquals(eclipse, data.getAutoLaunchEclipsePath());
		assertTrue(data.isAutoLaunchConfigurationCurrentlyRunning());
		data.setVmArgs("-Xmx2g");
		data.storeAutoLaunchSharedData();
		// A new instance reads the VM arguments back from the file that storeAutoLaunchSharedData
		// wrote.
		assertEquals("-Xmx2g", new TeamServerSharedData().getVmArgs());

		// written by another product: not this launch format, so it is dropped
		System.setProperty("eclipse.product", "other.product");
		try {
			// Under another product name the stored command is treated as foreign: the path reads
			// as empty and the command file is deleted.
			assertEquals("", new TeamServerSharedData().getAutoLaunchEclipsePath());
			assertFalse(Files.exists(shared("EclipseAutoLaunchCommand.cfg")));
		} finally {
			System.setProperty("eclipse.product", "com.example.product.ide");
		}
	}

	/**
	 * Walks the widget tree depth-first, adding each control of the given type that passes which
	 * to found. It returns the same list, so callers pass a fresh ArrayList.
	 */
	static <T extends Control> List<T> find(Composite parent, Class<T> type, Predicate<T> which, List<T> found) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && which.test(type.cast(c)))
				found.add(type.cast(c));
			if (c instanceof Composite)
				find((Composite) c, type, which, found);
		}
		return found;
	}

	static void press(Shell shell, String label) {
		// Drops the & mnemonic markers before comparing labels, and fires Selection on the first
		// match without a real click. If no button matches, get(0) throws.
		find(shell, Button.class, b -> b.getText().replace("&", "").equals(label), new ArrayList<>()).get(0)
				.notifyListeners(SWT.Selection, null);
	}

	@Test
	void preferencePageStoresTheChangedPortRange() throws Exception {
		TeamServer server = plugin.getServer();
		// The first pass enters a range that the page refuses and then cancels. The second pass
		// enters a valid range, which must be stored and applied.
		for (String range : new String[] { "100-200", "61310-61312" }) { // the first is refused
			ServerPreferencePage page = new ServerPreferencePage();
			page.init(PlatformUI.getWorkbench());
			PreferenceManager manager = new PreferenceManager();
			manager.addToRoot(new PreferenceNode("teamServer", page));
			PreferenceDialog dialog = new PreferenceDialog(null, manager);
			// The range text field is private, so it is read by reflection.
			Field field = ServerPreferencePage.class.getDeclaredField("alternatePortRangeField");
			field.setAccessible(true);
			// The callback runs once the dialog's shell is shown, while dialog.open below blocks
			// in its event loop.
			PluginHost.whenShown(shell -> {
				PluginHost.screenshot(shell, "preferences");
				try {
					((Text) field.get(page)).setText(range);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				press(shell, "Apply and Close");
				if (range.equals("100-200")) { // refused: the page stays open
					assertFalse(shell.isDisposed());
					press(shell, "Cancel");
				}
			});
			dialog.open();
		}
		// Only the accepted range is written, start and end one per line, and the running server
		// takes it as its active range.
		assertEquals("61310\n61312", Files.readString(shared("TeamServerAlternatePortRange.cfg")));
		assertEquals(61310, server.getActivePortRange()[0]);
		assertEquals(61312, server.getActivePortRange()[1]);
	}

	@Test
	void autoLaunchQuestionStoresTheWarnBehavior() throws Exception {
		AutoLaunchMessageDialog dialog = new AutoLaunchMessageDialog();
		PluginHost.whenShown(shell -> {
			PluginHost.screenshot(shell, "autolaunch");
			// Selects the always-yes choice and clears the always-prompt one before confirming, so
			// the stored warn behavior must be No_warn_always_yes.
			find(shell, Button.class, b -> b.getText().equals(Messages.autoLaunchAlwaysYesButtonText), new ArrayList<>()).get(0)
					.setSelection(true);
			find(shell, Button.class, b -> b.getText().equals(Messages.autoLaunchAlwaysPromptButtonText), new ArrayList<>()).get(0)
					.setSelection(false);
			press(shell, Messages.autoLaunchUseNewButtonText);
		});
		// 0 is the dialog's return code after the use-new button.
		assertEquals(0, dialog.open());
		Properties properties = new Properties();
		properties.load(Files.newBufferedReader(shared("TeamServerLaunchProperties.cfg")));
		assertEquals("No_warn_always_yes", properties.getProperty("AutoLaunchWarnBehavior"));
	}

	@Test
	void visualMergeSavesOnSaveAndIsCancelledOnClose() throws Exception {
		Path base = Files.writeString(home.resolve("base.emx"), "<uml:Model>\n<a/>\n<b/>\n</uml:Model>\n");
		Path left = Files.writeString(home.resolve("left.emx"), "<uml:Model>\n<a name='l'/>\n<b/>\n</uml:Model>\n");
		Path right = Files.writeString(home.resolve("right.emx"), "<uml:Model>\n<a/>\n<b name='r'/>\n</uml:Model>\n");
		Path out = home.resolve("out.emx");
		int port = plugin.getServer().getPort();
		Files.createDirectories(shared("").getParent());
		// Writes the server's own port as the range, so the type manager process finds this
		// server.
		Files.writeString(shared("TeamServerAlternatePortRange.cfg"), port + "\n" + port + "\n");
		// Cancel runs first, so out does not exist yet when Save is checked to create it.
		for (String button : new String[] { "Cancel", "Save" }) {
			Process tm = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home, "-cp",
					System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), TypeManagerOperation.class.getName(),
					"xmerge", "-base", base.toString(), left.toString(), right.toString(), "-out", out.toString())
					.redirectErrorStream(true).redirectOutput(home.resolve("tm.log").toFile()).start();
			Shell merge = null;
			// The merge window is built on this thread, so events must be pumped here or it never
			// appears. The loop stops when the window shows, after 60 seconds, or if the type
			// manager dies.
			for (long end = System.currentTimeMillis() + 60000; merge == null && System.currentTimeMillis() < end && tm.isAlive();) {
				if (!display.readAndDispatch())
					Thread.sleep(20);
				for (Shell s : display.getShells())
					if (s.isVisible() && s.getText().startsWith("Merge into "))
						merge = s;
			}
			assertTrue(merge != null, Files.readString(home.resolve("tm.log")));
			// The merge window shows three read-only text panes.
			assertEquals(3, find(merge, org.eclipse.swt.custom.StyledText.class, t -> !t.getEditable(), new ArrayList<>()).size());
			// Pumps events for half a second so the window is drawn before the screenshot.
			for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;)
				if (!display.readAndDispatch())
					Thread.sleep(20);
			PluginHost.screenshot(merge, "visualmerge");
			press(merge, button);
			// Keeps pumping events while the type manager waits for the server's answer, which
			// needs the UI thread.
			for (long end = System.currentTimeMillis() + 60000; tm.isAlive() && System.currentTimeMillis() < end;)
				if (!display.readAndDispatch())
					Thread.sleep(20);
			assertTrue(tm.waitFor(1, TimeUnit.SECONDS));
			// Cancel makes the type manager exit with 1 and write no file; Save makes it exit with
			// 0 and write out.
			assertEquals(button.equals("Save") ? 0 : 1, tm.exitValue(), Files.readString(home.resolve("tm.log")));
			assertEquals(button.equals("Save"), Files.exists(out));
		}
		// The saved merge holds the left change to <a/> and the right change to <b/>.
		assertEquals(List.of("<uml:Model>", "<a name='l'/>", "<b name='r'/>", "</uml:Model>"), Files.readAllLines(out));
	}
}
