package com.ibm.ccl.erf.core.internal.ant.task;

import com.ibm.ccl.erf.core.PublishStatusCodes;
import com.ibm.ccl.erf.core.internal.PublishCorePlugin;
import com.ibm.ccl.erf.core.internal.ant.AntResults;
import com.ibm.ccl.erf.core.internal.l10n.Messages;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Base of the publishing Ant tasks: validates the task's declared attributes,
 * runs the task, records its status in the AntResults and fails the build
 * with the task's failure message when the status is not OK.
 */
public abstract class AbstractAntTask extends Task {

	/**
	 * Runs the task's work.
	 * @return the status of the work.
	 */
	protected abstract IStatus doAntTask(IProgressMonitor theMonitor);

	/**
	 * @return the attributes the task supports, with their values.
	 */
	protected abstract AntAttribute[] getAntAttributes();

	/**
	 * Validates one attribute.
	 */
	protected abstract void validateAttribute(AntAttribute theAttribute) throws IllegalAntAttributeException;

	/**
	 * @return the message telling that the task failed.
	 */
	protected String getAntTaskFailedMessage() {
		return Messages.AbstractAntTask_ErrorGenericFailMessage;
	}

	public void execute() throws BuildException {
		AntResults results = new AntResults();
		String pluginId = PublishCorePlugin.getPluginId();
		IStatus status;
		try {
			AntAttribute[] attributes = getAntAttributes();
			for (int i = 0; i < attributes.length; i++) {
				validateAttribute(attributes[i]);
			}
			status = doAntTask(new NullProgressMonitor());
			if (status == null) {
				status = new Status(IStatus.ERROR, pluginId, PublishStatusCodes.ERROR_ANT_TASK_RETURNED_NULL_STATUS,
						Messages.AbstractAntTask_ErrorAntTaskReturnedNullStatus, null);
			}
		} catch (IllegalAntAttributeException e) {
			status = new Status(IStatus.ERROR, pluginId, PublishStatusCodes.ERROR_ILLEGAL_ANT_TASK_ATTRIBUTE,
					e.getMessage(), e);
		}
		results.recordResults(status);
		if (!status.isOK()) {
			throw new BuildException(NLS.bind(Messages.AbstractAntTask_ErrorAntTaskFailed, getAntTaskFailedMessage(),
					status.getMessage()), status.getException());
		}
	}

	/**
	 * An attribute of an Ant task, with the rules its value must follow.
	 */
	public static class AntAttribute {

		private final String mName;
		private final String mValue;
		private final boolean mRequired;
		private final boolean mPath;
		private final boolean mMustExist;
		private final boolean mRestricted;
		private final String[] mAllowedValues;

		/**
		 * @param name the attribute's name.
		 * @param value the attribute's value, null when not given.
		 * @param required the value must be given.
		 * @param path the value is a file system path.
		 * @param mustExist each of the paths (separated by ';') must exist.
		 * @param restricted the value must be one of the allowed values.
		 * @param allowedValues the allowed values (ignoring case).
		 */
		public AntAttribute(String name, String value, boolean required, boolean path, boolean mustExist,
				boolean restricted, String[] allowedValues) {
			mName = name;
			mValue = value;
			mRequired = required;
			mPath = path;
			mMustExist = mustExist;
			mRestricted = restricted;
			mAllowedValues = allowedValues;
		}

		public String getName() {
			return mName;
		}

		public String getValue() {
			return mValue;
		}

		/**
		 * Checks the value against the attribute's rules.
		 * @throws IllegalAntAttributeException when a rule is broken.
		 */
		public void validate() throws IllegalAntAttributeException {
			if (mValue == null || mValue.length() == 0) {
				if (mRequired) {
					throw new IllegalAntAttributeException(this);
				}
				return;
			}
			if (mPath && mMustExist) {
				String[] paths = mValue.split(";"); //$NON-NLS-1$
				for (int i = 0; i < paths.length; i++) {
					if (!new File(paths[i].trim()).exists()) {
						throw new IllegalAntAttributeException(this);
					}
				}
			}
			if (mRestricted) {
				for (int i = 0; i < mAllowedValues.length; i++) {
					if (mAllowedValues[i].equalsIgnoreCase(mValue)) {
						return;
					}
				}
				throw new IllegalAntAttributeException(this);
			}
		}
	}

	/**
	 * Thrown when an attribute of an Ant task has an illegal value.
	 */
	public static class IllegalAntAttributeException extends Exception {

		private static final long serialVersionUID = 1L;

		public IllegalAntAttributeException(AntAttribute attribute) {
			super(NLS.bind(Messages.AbstractAntTask_ErrorIllegalAntTaskAttribute, attribute.getName(),
					attribute.getValue()));
		}
	}
}
