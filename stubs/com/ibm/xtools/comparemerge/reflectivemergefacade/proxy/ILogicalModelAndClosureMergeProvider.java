/*
 * Stand-in for ILogicalModelAndClosureMergeProvider of IBM's reflective merge facade
 * (com.ibm.xtools.comparemerge.reflectivemergefacade.proxy, not served by a registry): a provider
 * (contributed to the extension point ...reflectivemergefacade.proxy.LogicalModelAndClosureMergeProvider)
 * that finds the projects of a target context and merges their logical models. The status codes are in
 * the order the clients (CMTool, the type manager) read them.
 */
package com.ibm.xtools.comparemerge.reflectivemergefacade.proxy;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.mapping.ResourceMapping;
import org.eclipse.core.runtime.IAdaptable;

public interface ILogicalModelAndClosureMergeProvider extends IAdaptable {

	enum MERGE_STATUS_CODES {
		NO_ERROR, NOT_SUPPORTED, NO_TARGET, NO_METHOD, INVALID_PARAMETER, INVOCATION_ERROR, UNEXPECTED_RETURN_VALUE,
		STUB_ERROR, SOURCE_VIEW_UNAVAILABLE, TARGET_VIEW_UNAVAILABLE, USER_CANCELLED, SESSION_ALREADY_IN_PROGRESS,
		NO_SESSION_IN_PROGRESS;

		/**
		 * @return the name of the code with this ordinal in words ("NO ERROR", as the clients read the
		 *         DONE line), or the number itself
		 */
		public static String getName(int ordinal) {
			MERGE_STATUS_CODES[] codes = values();
			return ordinal >= 0 && ordinal < codes.length ? codes[ordinal].name().replace('_', ' ') : Integer.toString(ordinal);
		}
	}

	enum MERGE_PREFERENCES {
		FORCE_SILENT, SILENT_RESOLVE_CONFLICTS, FORCE_VISUAL, LOGICAL_MODEL_MERGE, CLOSURE_MERGE
	}

	IProject[] getProjects(String targetContext);

	/**
	 * @return the ordinal of a {@link MERGE_STATUS_CODES}
	 */
	int merge(ResourceMapping[] models, String sourceContext, String targetContext, Properties preferences);

	void cancelMerge();
}
