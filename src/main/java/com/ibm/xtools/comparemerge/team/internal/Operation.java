package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.xtools.comparemerge.core.controller.IMergeStatusCallback;
import com.ibm.xtools.comparemerge.core.controller.MergeFacade;
import com.ibm.xtools.comparemerge.core.utils.DefaultInputOutputDescriptor;
import com.ibm.xtools.comparemerge.core.utils.ICompareStatistics;
import com.ibm.xtools.comparemerge.core.utils.IInputOutputDescriptor;
import com.ibm.xtools.comparemerge.core.utils.MergeStatusType;

import java.io.File;

import org.eclipse.compare.CompareUI;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A single compare/merge job.
 */
public class Operation implements IMergeStatusCallback, IAdaptable {

	/**
	 * Unique name of the file type used for visual compare
	 *
	 */
	public static final String VISUAL_COMPARE = "visualcompare"; //$NON-NLS-1$

	/**
	 * Unique name of the file type used for visual merge
	 *
	 */
	public static final String VISUAL_MERGE = "visualmerge"; //$NON-NLS-1$

	/**
	 * Unique name of the file type used for silent compare
	 *
	 */
	public static final String SILENT_COMPARE = "silentcompare"; //$NON-NLS-1$

	/**
	 * Unique name of the file type used for silent merge
	 *
	 */
	public static final String SILENT_MERGE = "silentmerge"; //$NON-NLS-1$

	/**
	 * Unique name of the property to indicate that operation needs to be performed in user mode
	 *
	 */
	public static final String VISUAL_MODE_PROP = "visual"; //$NON-NLS-1$

	/**
	 * Unique name of the property to indicate that operation needs to start by invoking MERGE mode.
	 *
	 */
	public static final String MERGE_MODE_PROP = "merge"; //$NON-NLS-1$

	static public class CompareStatistics implements ICompareStatistics {

		int nconflicts = -1, ldiffs = -1, rdiffs = -1;

		/*
		 * (non-Javadoc)
		 *
		 * @see com.ibm.xtools.comparemerge.core.utils.ICompareStatistics#
		 * setNumberOfConflicts(int)
		 */
		public void setNumberOfConflicts(int nconflicts) {
			this.nconflicts = nconflicts;

		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * com.ibm.xtools.comparemerge.core.utils.ICompareStatistics#getNumberOfConflicts()
		 */
		public int getNumberOfConflicts() {
			return nconflicts;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * com.ibm.xtools.comparemerge.core.utils.ICompareStatistics#setNumberOfLeftDiffs
		 * (int)
		 */
		public void setNumberOfLeftDiffs(int diffs) {
			ldiffs = diffs;

		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * com.ibm.xtools.comparemerge.core.utils.ICompareStatistics#getNumberOfLeftDiffs()
		 */
		public int getNumberOfLeftDiffs() {
			return ldiffs;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * com.ibm.xtools.comparemerge.core.utils.ICompareStatistics#setNumberOfRightDiffs
		 * (int)
		 */
		public void setNumberOfRightDiffs(int diffs) {
			rdiffs = diffs;

		}

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * com.ibm.xtools.comparemerge.core.utils.ICompareStatistics#getNumberOfRightDiffs
		 * ()
		 */
		public int getNumberOfRightDiffs() {
			return rdiffs;
		}

		/**
		 * Appends the statistics as "key:value" lines to the supplied builder.
		 */
		public void encode(StringBuilder sb) {
			sb.append("nconflicts:").append(nconflicts).append('\n'); //$NON-NLS-1$
			sb.append("ldiffs:").append(ldiffs).append('\n'); //$NON-NLS-1$
			sb.append("rdiffs:").append(rdiffs).append('\n'); //$NON-NLS-1$

		}
	}

	/**
	 * Result of a successfully completed operation.
	 */
	public static final Integer SUCCESS = TypeMgrRequestHandler.SUCCESS;

	/**
	 * Result of an operation that was not successfully completed.
	 */
	public static final Integer FAIL = TypeMgrRequestHandler.FAIL;

	private IResultListener resultListener;

	private volatile Integer result;

	/**
	 * Description of the operation result, passed to the result listener.
	 */
	private volatile String resultDesc = ""; //$NON-NLS-1$

	private String fileType;

	protected CompareStatistics statistics;

	protected String protocolVersion = "1.0"; //$NON-NLS-1$

	protected volatile Throwable uiJobException;

	/**
	 * Constructs an Operation that will notify the supplied listener when
	 * operation completion occurs.
	 */
	public Operation(IResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public Operation(IResultListener resultListener, String fileType) {
		this.resultListener = resultListener;
		this.fileType = fileType;
	}

	/**
	 * Sets the protocol version
	 */
	public final void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Queries whether the specified file type is supported.
	 *
	 * @param fileType
	 *            the file type, e.g. ".uml" or "uml", "simple"
	 * @return <code>true</code> if the specified file type is supported,
	 *         <code>false</code> otherwise
	 */
	public static boolean isSupported(String fileType) {
		if (fileType == null)
			return false;
		// Handle the case where the caller passes just the extension for the file or a file
		// instead of the name of a type:
		if (fileType.indexOf('.') < 0)
			fileType = '.' + fileType;
		return MergeFacade.isSupportedFileType(fileType);
	}

	private static String getLabelAt(String[] labels, int index) {
		String label = ""; //$NON-NLS-1$
		if (labels != null && index >= 0 && index < labels.length) {
			label = labels[index];
		}
		return label;
	}

	/**
	 * Called on the UI thread when the submitted UI job has finished, whether or not it
	 * failed.
	 */
	protected void uiJobIsDone() {
	}

	/**
	 * Submit request for a 3-way Visual Compare of supplied files.
	 *
	 * @param ancestorFilePath
	 *            the ancestor file name, or <code>null</code> if there is no ancestor
	 * @param leftFilePath
	 *            the left (older) file name
	 * @param rightFilePath
	 *            the right (newer) file name
	 * @param labels
	 *            the labels for the ancestor, left and right inputs
	 */
	public void visualCompare(final String ancestorFilePath, final String leftFilePath, final String rightFilePath, String[] labels) {
		result = null;
		Display d = Display.getDefault();
		final String type;
		if (fileType != null)
			type = fileType;
		else {
			String[] paths = new String[] { ancestorFilePath, leftFilePath, rightFilePath };
			type = getCommonType(paths);
		}
		d.asyncExec(new Runnable() {
			public void run() {
				try {
					IWorkbenchWindow win = CompareMergeTeamPlugin.getDefault().getWorkbench()
							.getActiveWorkbenchWindow();
					if (win != null) {
						Shell shell = win.getShell();
						if (shell != null) {
							if (shell.getMinimized()) {
								shell.setMaximized(true);
							}
							shell.forceActive();
						}
					}
					Image icon = CompareUI.getImage(type);
					IInputOutputDescriptor ancestor = createDescriptor(ancestorFilePath, getLabelAt(labels, 0), icon);
					IInputOutputDescriptor older = createDescriptor(leftFilePath, getLabelAt(labels, 1), icon);
					IInputOutputDescriptor newer = createDescriptor(rightFilePath, getLabelAt(labels, 2), icon);
					MergeFacade.startVisualCompare(type, ancestor, older, newer, Operation.this);
				} catch (Throwable e) {
					uiJobException = e;
				} finally {
					Operation.this.uiJobIsDone();
				}
			}
		});
	}

	/**
	 * Creates a file path descriptor without an icon.
	 *
	 * @param path
	 *            the path
	 * @param label
	 *            the label
	 * @return the descriptor, or <code>null</code> if the path is <code>null</code>
	 */
	IInputOutputDescriptor createDescriptor(String path, String label) {
		return createDescriptor(path, label, null);
	}

	private IInputOutputDescriptor createDescriptor(String path, String label, Image icon) {
		if (path == null)
			return null;
		String tooltip = label;
		if (tooltip.indexOf('&') > 0)
			// Ensure that ampersands are not eaten up by the label widget if the tooltip is used as
			// the label
			tooltip = tooltip.replaceAll("&", "&&&"); //$NON-NLS-1$ //$NON-NLS-2$
		return new DefaultInputOutputDescriptor("String FilePath", path, label, tooltip, icon); //$NON-NLS-1$
	}

	/**
	 * Submit request for a 3-way Silent Merge of files into supplied output file
	 *
	 * @param ancestorFilePath
	 *            the ancestor file name, or <code>null</code> if there is no ancestor
	 * @param leftFilePath
	 *            the left (older) file name
	 * @param rightFilePath
	 *            the right (newer) file name
	 * @param mergeOutputFilePath
	 *            the name of the file to write the merge output to
	 * @param labels
	 *            the labels for the ancestor, left and right inputs
	 */
	public void silentMerge(final String ancestorFilePath, final String leftFilePath, final String rightFilePath,
			final String mergeOutputFilePath, final String[] labels) {

		result = null;
		final String type;
		if (fileType != null)
			type = fileType;
		else {
			String[] paths = new String[] { ancestorFilePath, leftFilePath, rightFilePath };
			type = getCommonType(paths);
		}
		Display d = Display.getDefault();
		d.asyncExec(new Runnable() {
			public void run() {
				try {
					IInputOutputDescriptor ancestor = createDescriptor(ancestorFilePath, getLabelAt(labels, 0));
					IInputOutputDescriptor older = createDescriptor(leftFilePath, getLabelAt(labels, 1));
					IInputOutputDescriptor newer = createDescriptor(rightFilePath, getLabelAt(labels, 2));
					IInputOutputDescriptor merge = createDescriptor(mergeOutputFilePath, mergeOutputFilePath);
					MergeFacade.startSilentMerge(type, ancestor, older, newer, merge, Operation.this);
				} catch (Throwable e) {
					uiJobException = e;
				} finally {
					Operation.this.uiJobIsDone();
				}
			}
		});

	}

	/**
	 * Submit request for a 3-way Silent Compare of supplied files.
	 *
	 * @param ancestorFilePath
	 *            the ancestor file name, or <code>null</code> if there is no ancestor
	 * @param leftFilePath
	 *            the left (older) file name
	 * @param rightFilePath
	 *            the right (newer) file name
	 * @param labels
	 *            the labels for the ancestor, left and right inputs
	 */
	public void silentCompare(final String ancestorFilePath, final String leftFilePath, final String rightFilePath, final String[] labels) {
		statistics = new CompareStatistics();
		result = null;
		final String type;
		if (fileType != null)
			type = fileType;
		else {
			String[] paths = new String[] { ancestorFilePath, leftFilePath, rightFilePath };
			type = getCommonType(paths);
		}
		Display d = Display.getDefault();
		d.asyncExec(new Runnable() {
			public void run() {
				try {
					IInputOutputDescriptor ancestor = createDescriptor(ancestorFilePath, getLabelAt(labels, 0));
					IInputOutputDescriptor older = createDescriptor(leftFilePath, getLabelAt(labels, 1));
					IInputOutputDescriptor newer = createDescriptor(rightFilePath, getLabelAt(labels, 2));
					MergeFacade.startSilentCompare(type, ancestor, older, newer, Operation.this);
				} catch (Throwable e) {
					uiJobException = e;
				} finally {
					Operation.this.uiJobIsDone();
				}
			}
		});
	}

	/**
	 * Submit request for a 3-way Visual Merge of files into supplied output file
	 *
	 * @param ancestorFilePath
	 *            the ancestor file name, or <code>null</code> if there is no ancestor
	 * @param leftFilePath
	 *            the left (older) file name
	 * @param rightFilePath
	 *            the right (newer) file name
	 * @param mergeOutputFilePath
	 *            the name of the file to write the merge output to
	 * @param labels
	 *            the labels for the ancestor, left and right inputs
	 */
	public void visualMerge(final String ancestorFilePath, final String leftFilePath, final String rightFilePath,
			final String mergeOutputFilePath, final String[] labels) {

		result = null;

		final IMergeStatusCallback callback = this;

		final String type;
		if (fileType != null)
			type = fileType;
		else {
			String[] paths = new String[] { ancestorFilePath, leftFilePath, rightFilePath };
			type = getCommonType(paths);
		}
		Display d = Display.getDefault();
		d.asyncExec(new Runnable() {
			public void run() {
				try {
					IWorkbenchWindow win = CompareMergeTeamPlugin.getDefault().getWorkbench()
							.getActiveWorkbenchWindow();
					if (win != null) {
						Shell shell = win.getShell();
						if (shell != null) {
							if (shell.getMinimized()) {
								shell.setMaximized(true);
							}
							shell.forceActive();
						}
					}
					Image icon = CompareUI.getImage(type);
					IInputOutputDescriptor ancestor = createDescriptor(ancestorFilePath, getLabelAt(labels, 0), icon);
					IInputOutputDescriptor older = createDescriptor(leftFilePath, getLabelAt(labels, 1), icon);
					IInputOutputDescriptor newer = createDescriptor(rightFilePath, getLabelAt(labels, 2), icon);
					IInputOutputDescriptor merge = createDescriptor(mergeOutputFilePath, mergeOutputFilePath, icon);
					MergeFacade.startVisualMerge(type, ancestor, older, newer, merge, callback);
				} catch (Throwable e) {
					uiJobException = e;
				} finally {
					Operation.this.uiJobIsDone();
				}
			}
		});

	}

	/**
	 * Return the result of the operation. Returns <code>SUCCESS</code> if the operation succeeded,
	 * <code>FAIL</code> if the operation did not complete successfully, or <code>null</code> if the
	 * operation has not been completed.
	 *
	 * @return the result of the operation
	 */
	public Integer getResult() {
		return result;
	}

	/**
	 * Sets the result without notifying the result listener.
	 *
	 * @param result
	 *            <code>SUCCESS</code> if the operation succeeded, <code>FAIL</code> if the
	 *            operation did not complete successfully
	 */
	public void setResult(Integer result) {
		this.result = result;
	}

	/**
	 * Callback for when an operation is completed.
	 *
	 * @param result
	 *            the result of the operation: <code>SUCCESS</code> if it succeeded,
	 *            <code>FAIL</code> if it did not complete successfully, <code>null</code> is be
	 *            treated as <code>FAIL</code>
	 * @param resultVariant
	 *            the result description passed to the listener
	 */
	public void complete(Integer result, String resultVariant) {
		if (result == null) {
			result = FAIL;
		}
		this.result = result;
		if (resultListener != null) {
			resultListener.operationCompleted(this.result, resultVariant);
		}

	}

	public String getResultDesc() {
		return resultDesc;
	}

	/**
	 * IMergeStatusCallback implementation
	 */
	public void operationCompleted(MergeStatusType status, Object variant) {
		if (variant != null) {
			resultDesc = variant.toString();
		} else {
			resultDesc = ""; //$NON-NLS-1$
		}
		if (protocolVersion.compareTo("9.2") >= 0) { //$NON-NLS-1$
			StringBuilder additionalInfo = new StringBuilder();
			additionalInfo.append("status:").append(status.getName()) //$NON-NLS-1$
					.append('\n');
			if (statistics != null) {
				statistics.encode(additionalInfo);
				statistics = null;
			}
			if (resultDesc != null)
				additionalInfo.append(resultDesc);
			resultDesc = additionalInfo.toString();
		}
		if (status == MergeStatusType.COMPLETED) {
			complete(SUCCESS, resultDesc);
		} else {
			complete(FAIL, resultDesc);
		}

	}

	/**
	 * Returns the extension that is common to each path in the array, or <code>null</code> if there
	 * is no extension that is common to every path.
	 *
	 * @param paths
	 *            the paths
	 * @return the common type
	 */
	static String getCommonType(String[] paths) {
		String commonType = null;
		for (int i = 0; i < paths.length; i++) {
			String filePath = paths[i];
			if (filePath != null) {
				File f = new File(filePath);
				String name = f.getName();
				int dotIndex = name.lastIndexOf('.');
				if (dotIndex >= 0) {
					String extension = name.substring(dotIndex);
					if (commonType == null)
						commonType = extension;
					else if (!commonType.equalsIgnoreCase(extension))
						return null;
				}
			}
		}
		return commonType;
	}

	/**
	 * Returns the requested adapter type
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == ICompareStatistics.class)
			return statistics;
		return null;
	}
}
