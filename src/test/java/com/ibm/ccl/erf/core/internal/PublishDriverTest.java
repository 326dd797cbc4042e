/*
 * Checks that the publish driver hands a selected workspace file to the publisher registered for
 * the file's extension, the publish mode and the project's natures. It hosts the core plug-in with
 * the test plug-in's contributions and passes the driver proxy files. Each stub publisher writes a
 * marker into the shared static field published, which is cleared before every test, so the
 * assertions show which publisher ran or that none did.
 */
package com.ibm.ccl.erf.core.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.IPublisher;
import com.ibm.ccl.erf.core.IPublisherContext;
import com.ibm.ccl.erf.core.PublishMode;
import com.ibm.ccl.erf.core.PublisherContext;
import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.xtools.publish.ui.internal.XSLTReportTest;

import java.lang.reflect.Proxy;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** PublishDriver picks the publisher that the plug-ins register for the selected file. */
class PublishDriverTest {

	/**
	 * Holds the marker of the last stub publisher that ran; null means no publisher was called
	 * since the last clear.
	 */
	static Object published;

	public static class ModelPublisher implements IPublisher {
		public void publish(PublishMode theMode, Object theModelElement, IPublisherContext theContext) {
			published = "model " + theMode.getName();
		}
	}

	public static class TextPublisher implements IPublisher {
		public void publish(PublishMode theMode, Object theModelElement, IPublisherContext theContext) {
			published = "text " + theMode.getName();
		}
	}

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
		PluginHost.contribute("com.ibm.ccl.erf.core.tests");
		XSLTReportTest.reset(); // the driver reads the registered publishers once
	}

	@BeforeEach
	void clear() {
		published = null;
	}

	/** the workspace file the host hands the job as its selection */
	static IFile file(String name, String... natures) {
		IProjectDescription description = proxy(IProjectDescription.class, "getNatureIds", natures);
		IProject project = proxy(IProject.class, "getDescription", description);
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class },
				(p, m, a) -> switch (m.getName()) {
				case "getProject" -> project;
				// The extension is the text after the last dot, with its case kept: "Model.TMX"
				// gives "TMX", "notes.txt" gives "txt", and "Makefile" has no dot and gives null.
				// The first test still expects "TMX" to reach the publisher of the registered type
				// "tmx".
				case "getFileExtension" -> name.indexOf('.') < 0 ? null : name.substring(name.lastIndexOf('.') + 1);
				// Any call other than getProject and getFileExtension throws
				// UnsupportedOperationException.
				default -> throw new UnsupportedOperationException(m.getName());
				});
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, String method, Object value) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getName().equals(method)) {
				return value;
			}
			throw new UnsupportedOperationException(m.getName());
		});
	}

	@Test
	void publishesAFileWithThePublisherOfItsType() {
		PublishDriver driver = PublishDriver.getPublishDriver();
		// The model file carries the nature test.modeling, which the second test shows the model
		// publisher needs.
		driver.doPublish(PublishMode.WEB, file("Model.TMX", "test.modeling"), new PublisherContext(null));
		assertEquals("model WEB", published);
		driver.doPublish(PublishMode.WEB, file("notes.txt"), new PublisherContext(null));
		assertEquals("text WEB", published);
		assertTrue(driver.getSupportedFileTypes().containsAll(Set.of("tmx", "txt", "text")));
	}

	@Test
	void noPublisherForAnotherModeTypeOrNature() {
		PublishDriver driver = PublishDriver.getPublishDriver();
		// Each of the four calls misses one condition: no text publisher for REPORT, no publisher
		// for "xyz", a null extension, and a project without the test.modeling nature.
		driver.doPublish(PublishMode.REPORT, file("notes.txt"), new PublisherContext(null));
		driver.doPublish(PublishMode.WEB, file("diagram.xyz"), new PublisherContext(null));
		driver.doPublish(PublishMode.WEB, file("Makefile"), new PublisherContext(null));
		driver.doPublish(PublishMode.REPORT, file("Model.tmx", "other.nature"), new PublisherContext(null));
		assertNull(published);
		// One matching nature among several is enough for the model publisher to be chosen.
		driver.doPublish(PublishMode.REPORT, file("Model.tmx", "other.nature", "test.modeling"), new PublisherContext(null));
		assertEquals("model REPORT", published);
	}
}
