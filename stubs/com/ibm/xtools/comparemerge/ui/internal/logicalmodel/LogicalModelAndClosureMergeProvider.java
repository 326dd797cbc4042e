/*
 * Stand-in for the logical model and closure merge provider that IBM's compare/merge UI
 * (com.ibm.xtools.comparemerge.ui, not served by a registry) contributes to the extension point
 * com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.LogicalModelAndClosureMergeProvider (its
 * declaration: src/main/resources/plugins/com.ibm.xtools.comparemerge.ui/plugin.xml). A context is a
 * directory: getProjects opens it as a project of the workspace; the merger (the adapter
 * ILogicalModelAndClosureMerger) merges each model file of the target context with the file of the
 * same relative path in the source context through MergeFacade's engine (a two-way merge of the lines:
 * the target takes the source's changes), on its own thread, reports each file to the progress
 * reporter and tells the caller's "onComplete" object the status code. For a compare ("compare" or
 * "silentcompare" preference) it only reports the differences. In a closure merge only the files the
 * closure manifest (the file closuremanifestpath and the list closuremanifestlist, file names or paths)
 * names are merged.
 */
package com.ibm.xtools.comparemerge.ui.internal.logicalmodel;

import com.ibm.xtools.comparemerge.core.controller.IMergeStatusCallback;
import com.ibm.xtools.comparemerge.core.controller.MergeFacade;
import com.ibm.xtools.comparemerge.core.utils.DefaultInputOutputDescriptor;
import com.ibm.xtools.comparemerge.core.utils.ICompareStatistics;
import com.ibm.xtools.comparemerge.core.utils.IInputOutputDescriptor;
import com.ibm.xtools.comparemerge.core.utils.MergeStatusType;
import com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.ILogicalModelAndClosureMergeProgressReporter;
import com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.ILogicalModelAndClosureMergeProvider;
import com.ibm.xtools.comparemerge.reflectivemergefacade.proxy.ILogicalModelAndClosureMerger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.mapping.ResourceMapping;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class LogicalModelAndClosureMergeProvider implements ILogicalModelAndClosureMergeProvider, ILogicalModelAndClosureMerger {

	private ILogicalModelAndClosureMergeProgressReporter reporter;

	private volatile boolean cancelled;

	public void setProgressReporter(Object reporter) {
		this.reporter = (ILogicalModelAndClosureMergeProgressReporter) reporter;
	}

	public String getName() {
		return "Model file merger"; //$NON-NLS-1$
	}

	/** The target context (a directory) as an open project of the workspace. */
	public IProject[] getProjects(String targetContext) {
		File dir = new File(targetContext);
		if (!dir.isDirectory())
			return new IProject[0];
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProject project = workspace.getRoot().getProject(dir.getName());
			if (!project.exists()) {
				IProjectDescription description = workspace.newProjectDescription(dir.getName());
				description.setLocation(new Path(dir.getAbsolutePath()));
				project.create(description, null);
			}
			project.open(null);
			return new IProject[] { project };
		} catch (CoreException e) {
			return new IProject[0];
		}
	}

	public int merge(ResourceMapping[] models, String sourceContext, String targetContext, Properties preferences) {
		return MERGE_STATUS_CODES.NOT_SUPPORTED.ordinal();
	}

	public void cancelMerge() {
		cancelled = true;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}

	public int merge(final IProject[] projects, final String sourceContext, String targetContext, final Properties preferences) {
		if (sourceContext == null || !new File(sourceContext).isDirectory())
			return MERGE_STATUS_CODES.SOURCE_VIEW_UNAVAILABLE.ordinal();
		cancelled = false;
		new Thread("Logical model merge") { //$NON-NLS-1$
			public void run() {
				complete(preferences.get("onComplete"), mergeAll(projects, new File(sourceContext), preferences)); //$NON-NLS-1$
			}
		}.start();
		return MERGE_STATUS_CODES.NO_ERROR.ordinal();
	}

	private int mergeAll(IProject[] projects, File source, Properties preferences) {
		boolean compare = preferences.containsKey("compare") || preferences.containsKey("silentcompare"); //$NON-NLS-1$ //$NON-NLS-2$
		String manifest = preferences.getProperty("closuremanifestlist"); //$NON-NLS-1$
		try {
			if (preferences.containsKey("closuremanifestpath")) //$NON-NLS-1$
				manifest = Files.readString(new File(preferences.getProperty("closuremanifestpath")).toPath()) + "\n" + (manifest == null ? "" : manifest); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (IOException e) {
			e.printStackTrace(); // as the proxy: no manifest
		}
		List<String> closure = preferences.containsKey(MERGE_PREFERENCES.CLOSURE_MERGE.toString()) && manifest != null
				? Arrays.asList(manifest.trim().split("\\s*[\\n,;]\\s*")) : null; //$NON-NLS-1$
		int result = MERGE_STATUS_CODES.NO_ERROR.ordinal();
		for (IProject project : projects) {
			File root = project.getLocation().toFile();
			for (File target : modelFiles(root, new ArrayList<File>())) {
				String relative = root.toPath().relativize(target.toPath()).toString();
				if (closure != null && !closure.contains(target.getName()) && !closure.contains(relative))
					continue;
				if (cancelled)
					return MERGE_STATUS_CODES.USER_CANCELLED.ordinal();
				File from = new File(source, relative);
				if (!from.isFile())
					continue;
				Result r = new Result();
				IInputOutputDescriptor left = descriptor(target), right = descriptor(from);
				String type = target.getName();
				if (compare)
					MergeFacade.startSilentCompare(type, null, left, right, r);
				else
					MergeFacade.startSilentMerge(type, null, left, right, left, r);
				if (r.status != MergeStatusType.COMPLETED)
					result = MERGE_STATUS_CODES.INVOCATION_ERROR.ordinal();
				report(relative + ": " + (compare ? r.rdiffs + " differences" : r.status.getName())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return result;
	}

	private static List<File> modelFiles(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File f : children) {
				if (f.isDirectory() && !f.getName().startsWith(".")) //$NON-NLS-1$
					modelFiles(f, files);
				else if (f.isFile() && MergeFacade.isSupportedFileType(f.getName()))
					files.add(f);
			}
		}
		return files;
	}

	private static IInputOutputDescriptor descriptor(File file) {
		return new DefaultInputOutputDescriptor("String FilePath", file.getPath(), file.getName(), file.getPath(), null); //$NON-NLS-1$
	}

	private void report(String msg) {
		if (reporter != null && reporter.isAlive())
			reporter.reportProgress(msg);
	}

	/** Calls logicalOrClosureMergeCompleted(int) of the caller's completion object. */
	private static void complete(Object onComplete, int result) {
		try {
			onComplete.getClass().getMethod("logicalOrClosureMergeCompleted", int.class).invoke(onComplete, result); //$NON-NLS-1$
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The engine's answer for one file. */
	static class Result implements IMergeStatusCallback, ICompareStatistics, org.eclipse.core.runtime.IAdaptable {
		MergeStatusType status;
		int rdiffs;

		public void operationCompleted(MergeStatusType status, Object variant) {
			this.status = status;
		}

		public <T> T getAdapter(Class<T> adapter) {
			return adapter.isInstance(this) ? adapter.cast(this) : null;
		}

		public void setNumberOfConflicts(int n) {
		}

		public int getNumberOfConflicts() {
			return 0;
		}

		public void setNumberOfLeftDiffs(int n) {
		}

		public int getNumberOfLeftDiffs() {
			return 0;
		}

		public void setNumberOfRightDiffs(int n) {
			rdiffs = n;
		}

		public int getNumberOfRightDiffs() {
			return rdiffs;
		}
	}
}
