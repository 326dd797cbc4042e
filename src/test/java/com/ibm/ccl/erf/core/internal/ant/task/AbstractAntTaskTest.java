/*
 * Checks AbstractAntTask.execute: the attributes given by getAntAttributes are validated before
 * doAntTask runs, the outcome is recorded in the shared AntResults, and an illegal attribute or a
 * null status becomes a BuildException. PublishTask is a small subclass whose ran flag shows
 * whether doAntTask was reached.
 */
package com.ibm.ccl.erf.core.internal.ant.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ccl.erf.core.PublishStatusCodes;
import com.ibm.ccl.erf.core.host.PluginHost;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.ant.AntResults;

import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The publishing Ant tasks' base: attribute rules, the recorded status and the build failure. */
class AbstractAntTaskTest {

	/** a task with a required existing model path and a true/false option */
	public static class PublishTask extends AbstractAntTask {
		String modelPath;
		String preview;
		/**
		 * Set only inside doAntTask, so it stays false when validation stops execute first.
		 */
		boolean ran;

		public void setModelPath(String value) {
			modelPath = value;
		}

		public void setPreview(String value) {
			preview = value;
		}

		protected IStatus doAntTask(IProgressMonitor theMonitor) {
			ran = true;
			// The value "empty" makes the task return no status, which drives the null-status
			// failure.
			return "empty".equals(preview) ? null : Status.OK_STATUS;
		}

		protected AntAttribute[] getAntAttributes() {
			// The tests show the rules here: modelPath is required and takes ';'-separated paths
			// that must all exist, and preview accepts only the listed values, "TRUE" included,
			// while "maybe" is rejected.
			return new AntAttribute[] { new AntAttribute("modelPath", modelPath, true, true, true, false, null),
					new AntAttribute("preview", preview, false, false, false, true, new String[] { "true", "false", "empty" }) };
		}

		protected void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException {
			theAttribute.validate();
		}
	}

	/**
	 * Static, so one directory is created for the class and shared by all its tests.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void host() throws Exception {
		PluginHost.activator(PublishCorePlugin.class, "com.ibm.ccl.erf.core");
	}

	PublishTask task(String modelPath, String preview) {
		Project project = new Project();
		// init loads the project's default definitions before the task is attached to it.
		project.init();
		PublishTask task = new PublishTask();
		task.setProject(project);
		task.setModelPath(modelPath);
		task.setPreview(preview);
		return task;
	}

	@Test
	void runsWhenTheAttributesFollowTheirRules() {
		// Two existing directories joined by ';', with an upper-case option value.
		PublishTask task = task(dir + ";" + dir, "TRUE");
		task.execute();
		assertTrue(task.ran);
		assertTrue(AntResults.getResults().getStatus().isOK());
	}

	@Test
	void anIllegalAttributeFailsTheBuildBeforeTheTaskRuns() {
		// There are three failing cases: the required modelPath is null, one listed path is
		// missing, and preview holds a value outside its list.
		for (PublishTask task : new PublishTask[] { task(null, null), task(dir + ";" + dir.resolve("missing.emx"), null),
				task(dir.toString(), "maybe") }) {
			BuildException e = assertThrows(BuildException.class, task::execute);
			assertTrue(e.getMessage().startsWith("The Ant task failed. Illegal value for the attribute"), e.getMessage());
			// AntResults holds the status of the latest execute, so it is checked inside the loop
			// after each task.
			assertEquals(PublishStatusCodes.ERROR_ILLEGAL_ANT_TASK_ATTRIBUTE, AntResults.getResults().getStatus().getCode());
			assertTrue(!task.ran);
		}
	}

	@Test
	void aTaskWithoutStatusFailsTheBuild() {
		BuildException e = assertThrows(BuildException.class, task(dir.toString(), "empty")::execute);
		assertTrue(e.getMessage().endsWith("The Ant task returned no status."), e.getMessage());
		assertEquals(PublishStatusCodes.ERROR_ANT_TASK_RETURNED_NULL_STATUS, AntResults.getResults().getStatus().getCode());
	}
}
