/*
 * Stand-in for MergeFacade of IBM's compare/merge engine (com.ibm.xtools.comparemerge.core, not served
 * by a registry). It merges TEXT, not model structure: a line-based three-way compare and merge of the
 * files, the line differences handed on to java-diff-utils. Left and right are each compared with the
 * ancestor (without an ancestor the left, older, file is the base); changes of the two sides that touch
 * the same ancestor lines are a conflict unless both make the same change. A silent compare fills the
 * caller's ICompareStatistics; a silent merge saves the output when no conflict is left, the merge
 * property conflictSuppressionStrategy=left|right deciding conflicts, and reports the unresolved
 * conflicts otherwise. The caller is told once, also on error. The engine's visual compare/merge editor
 * is not rebuilt: a visual request opens a plain SWT window on the display with the inputs side by side
 * and the differences counted; a visual merge shows the merged text (unresolved conflicts keep the
 * ancestor's lines) for the user to edit: Save writes it to the output and reports COMPLETED, closing
 * without saving reports CANCELLED; closing a visual compare reports COMPLETED.
 */
package com.ibm.xtools.comparemerge.core.controller;

import com.ibm.xtools.comparemerge.core.utils.ICompareStatistics;
import com.ibm.xtools.comparemerge.core.utils.IInputOutputDescriptor;
import com.ibm.xtools.comparemerge.core.utils.IMergePropertiesProvider;
import com.ibm.xtools.comparemerge.core.utils.MergeStatusType;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MergeFacade {

	/** The file types of the models the clients send (CMTool's -fileExtension), and plain text. */
	private static final List<String> SUPPORTED_TYPES = Arrays.asList(".emx", ".efx", ".epx", ".bpx", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			".topology", ".topologyv", ".tc", ".default text"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	public static final String CONFLICT_SUPPRESSION_STRATEGY = "conflictSuppressionStrategy"; //$NON-NLS-1$

	public static boolean isSupportedFileType(String fileType) {
		return fileType != null && SUPPORTED_TYPES.contains(normalize(fileType));
	}

	/** The type as ".ext", from a type, an extension or a file name (the type manager sends "r.emx"). */
	private static String normalize(String fileType) {
		fileType = fileType.trim().toLowerCase(Locale.ROOT);
		int dot = fileType.lastIndexOf('.');
		return dot >= 0 ? fileType.substring(dot) : '.' + fileType;
	}

	public static void startSilentCompare(String type, IInputOutputDescriptor ancestor, IInputOutputDescriptor left,
			IInputOutputDescriptor right, IMergeStatusCallback callback) {
		try {
			checkType(type);
			Merge merge = new Merge(ancestor, left, right, null);
			ICompareStatistics statistics = callback instanceof IAdaptable
					? ((IAdaptable) callback).getAdapter(ICompareStatistics.class) : null;
			if (statistics != null) {
				statistics.setNumberOfConflicts(merge.conflicts.size());
				statistics.setNumberOfLeftDiffs(merge.leftDiffs);
				statistics.setNumberOfRightDiffs(merge.rightDiffs);
			}
			callback.operationCompleted(MergeStatusType.COMPLETED, null);
		} catch (Exception e) {
			callback.operationCompleted(MergeStatusType.FAILED, e.getMessage());
		}
	}

	public static void startSilentMerge(String type, IInputOutputDescriptor ancestor, IInputOutputDescriptor left,
			IInputOutputDescriptor right, IInputOutputDescriptor output, IMergeStatusCallback callback) {
		try {
			checkType(type);
			String strategy = null;
			if (callback instanceof IMergePropertiesProvider) {
				Object value = ((IMergePropertiesProvider) callback).getProperties().get(CONFLICT_SUPPRESSION_STRATEGY);
				strategy = value == null ? null : value.toString().trim().toLowerCase(Locale.ROOT);
			}
			Merge merge = new Merge(ancestor, left, right, strategy);
			if (!merge.conflicts.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				sb.append("nconflicts:").append(merge.conflicts.size()).append('\n'); //$NON-NLS-1$
				for (String conflict : merge.conflicts)
					sb.append(conflict).append('\n');
				callback.operationCompleted(MergeStatusType.CONFLICTS, sb.toString());
				return;
			}
			Files.write(Paths.get(path(output)), String.join("\n", merge.result).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			callback.operationCompleted(MergeStatusType.COMPLETED, null);
		} catch (Exception e) {
			callback.operationCompleted(MergeStatusType.FAILED, e.getMessage());
		}
	}

	public static void startVisualCompare(String type, IInputOutputDescriptor ancestor, IInputOutputDescriptor left,
			IInputOutputDescriptor right, IMergeStatusCallback callback) {
		startVisual(type, ancestor, left, right, null, callback);
	}

	public static void startVisualMerge(String type, IInputOutputDescriptor ancestor, IInputOutputDescriptor left,
			IInputOutputDescriptor right, IInputOutputDescriptor output, IMergeStatusCallback callback) {
		startVisual(type, ancestor, left, right, output, callback);
	}

	/** Opens the compare (no output) or merge window on the display and returns; the callback is told when it closes. */
	private static void startVisual(String type, IInputOutputDescriptor ancestor, IInputOutputDescriptor left,
			IInputOutputDescriptor right, final IInputOutputDescriptor output, final IMergeStatusCallback callback) {
		try {
			checkType(type);
			Merge merge = new Merge(ancestor, left, right, null);
			final Shell shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
			shell.setText(output == null ? "Compare" : "Merge into " + path(output)); //$NON-NLS-1$ //$NON-NLS-2$
			shell.setLayout(new GridLayout(1, false));
			SashForm sides = new SashForm(shell, SWT.HORIZONTAL);
			sides.setLayoutData(new GridData(GridData.FILL_BOTH));
			for (IInputOutputDescriptor side : new IInputOutputDescriptor[] { ancestor, left, right }) {
				if (side != null)
					pane(sides, side.getLabel() != null && side.getLabel().length() > 0 ? side.getLabel() : path(side),
							String.join("\n", lines(side)), false); //$NON-NLS-1$
			}
			new Label(shell, SWT.NONE).setText(merge.leftDiffs + " left, " + merge.rightDiffs + " right differences, " //$NON-NLS-1$ //$NON-NLS-2$
					+ merge.conflicts.size() + " conflicts"); //$NON-NLS-1$
			final StyledText merged = output == null ? null
					: pane(shell, path(output), String.join("\n", merge.result), true); //$NON-NLS-1$
			Composite buttons = new Composite(shell, SWT.NONE);
			buttons.setLayout(new RowLayout());
			final MergeStatusType[] status = { output == null ? MergeStatusType.COMPLETED : MergeStatusType.CANCELLED };
			final String[] error = { null };
			if (merged != null) {
				Button save = new Button(buttons, SWT.PUSH);
				save.setText("Save"); //$NON-NLS-1$
				save.addListener(SWT.Selection, e -> {
					try {
						Files.write(Paths.get(path(output)), merged.getText().getBytes(StandardCharsets.UTF_8));
						status[0] = MergeStatusType.COMPLETED;
					} catch (IOException x) {
						status[0] = MergeStatusType.FAILED;
						error[0] = x.getMessage();
					}
					shell.close();
				});
			}
			Button close = new Button(buttons, SWT.PUSH);
			close.setText(merged != null ? "Cancel" : "Close"); //$NON-NLS-1$ //$NON-NLS-2$
			close.addListener(SWT.Selection, e -> shell.close());
			shell.addListener(SWT.Dispose, e -> callback.operationCompleted(status[0], error[0]));
			shell.setSize(900, merged != null ? 600 : 400);
			shell.open();
		} catch (Exception e) {
			callback.operationCompleted(MergeStatusType.FAILED, e.getMessage());
		}
	}

	/** A titled text pane, editable or not. */
	private static StyledText pane(Composite parent, String title, String text, boolean editable) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(title);
		group.setLayout(new FillLayout());
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		StyledText styled = new StyledText(group, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		styled.setEditable(editable);
		styled.setText(text);
		return styled;
	}

	private static void checkType(String type) {
		if (!isSupportedFileType(type))
			throw new IllegalArgumentException("unsupported file type: " + type); //$NON-NLS-1$
	}

	private static String path(IInputOutputDescriptor descriptor) {
		return String.valueOf(descriptor.getContents());
	}

	private static List<String> lines(IInputOutputDescriptor descriptor) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(path(descriptor))), StandardCharsets.UTF_8);
		return Arrays.asList(text.split("\r?\n", -1)); //$NON-NLS-1$
	}

	/** The line-based three-way merge of the inputs. */
	static class Merge {
		int leftDiffs, rightDiffs;
		final List<String> conflicts = new ArrayList<String>();
		final List<String> result = new ArrayList<String>();

		Merge(IInputOutputDescriptor ancestor, IInputOutputDescriptor left, IInputOutputDescriptor right,
				String strategy) throws IOException {
			List<String> leftLines = lines(left);
			List<String> base = ancestor != null ? lines(ancestor) : leftLines;
			List<AbstractDelta<String>> l = DiffUtils.diff(base, leftLines).getDeltas();
			List<AbstractDelta<String>> r = DiffUtils.diff(base, lines(right)).getDeltas();
			// without an ancestor a difference is one of both sides
			leftDiffs = ancestor != null ? l.size() : r.size();
			rightDiffs = r.size();

			int done = 0, li = 0, ri = 0;
			while (li < l.size() || ri < r.size()) {
				// a group: the next change, with the changes of either side that touch its ancestor lines
				List<AbstractDelta<String>> lg = new ArrayList<AbstractDelta<String>>();
				List<AbstractDelta<String>> rg = new ArrayList<AbstractDelta<String>>();
				boolean leftFirst = ri >= r.size() || (li < l.size() && start(l.get(li)) <= start(r.get(ri)));
				AbstractDelta<String> first = leftFirst ? l.get(li++) : r.get(ri++);
				(leftFirst ? lg : rg).add(first);
				int from = start(first), to = end(first);
				boolean grown = true;
				while (grown) {
					grown = false;
					if (li < l.size() && touches(l.get(li), from, to)) {
						to = Math.max(to, end(l.get(li)));
						lg.add(l.get(li++));
						grown = true;
					}
					if (ri < r.size() && touches(r.get(ri), from, to)) {
						to = Math.max(to, end(r.get(ri)));
						rg.add(r.get(ri++));
						grown = true;
					}
				}
				result.addAll(base.subList(done, from));
				List<String> mine = apply(base, from, to, lg), theirs = apply(base, from, to, rg);
				if (rg.isEmpty() || mine.equals(theirs)) {
					result.addAll(mine);
				} else if (lg.isEmpty()) {
					result.addAll(theirs);
				} else if ("left".equals(strategy)) { //$NON-NLS-1$
					result.addAll(mine);
				} else if ("right".equals(strategy)) { //$NON-NLS-1$
					result.addAll(theirs);
				} else {
					conflicts.add("conflict at ancestor lines " + (from + 1) + '-' + to + ": left " + mine + ", right " + theirs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					result.addAll(base.subList(from, to));
				}
				done = to;
			}
			result.addAll(base.subList(done, base.size()));
		}

		private static int start(AbstractDelta<String> d) {
			return d.getSource().getPosition();
		}

		private static int end(AbstractDelta<String> d) {
			return d.getSource().getPosition() + d.getSource().size();
		}

		/**
		 * A change (starting at or after <code>from</code>) touches the ancestor lines [from, to) if it
		 * overlaps them, or if it or they are an insertion at the other's end.
		 */
		private static boolean touches(AbstractDelta<String> d, int from, int to) {
			return start(d) < to || start(d) == to && (d.getSource().size() == 0 || from == to);
		}

		/** The ancestor lines [from, to) with the side's changes applied. */
		private static List<String> apply(List<String> base, int from, int to, List<AbstractDelta<String>> changes) {
			List<String> lines = new ArrayList<String>();
			int at = from;
			for (AbstractDelta<String> d : changes) {
				lines.addAll(base.subList(at, start(d)));
				lines.addAll(d.getTarget().getLines());
				at = end(d);
			}
			lines.addAll(base.subList(at, to));
			return lines;
		}
	}
}
