/*
 * Stand-in for LogicalModelAndClosureMergeProviderFacadeProxy of IBM's reflective merge facade
 * (com.ibm.xtools.comparemerge.reflectivemergefacade.proxy, not served by a registry): wraps a
 * contributed provider object and calls its methods by reflection, so a provider need not share the
 * interface's class loader.
 */
package com.ibm.xtools.comparemerge.reflectivemergefacade.proxy;

import java.lang.reflect.Method;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.mapping.ResourceMapping;

public class LogicalModelAndClosureMergeProviderFacadeProxy implements ILogicalModelAndClosureMergeProvider {

	private final Object target;
	private final Method getProjects;
	private final Method merge;
	private final Method cancelMerge;

	private LogicalModelAndClosureMergeProviderFacadeProxy(Object target, Method getProjects, Method merge,
			Method cancelMerge) {
		this.target = target;
		this.getProjects = getProjects;
		this.merge = merge;
		this.cancelMerge = cancelMerge;
	}

	/**
	 * @return a proxy of the provider object, or <code>null</code> if it lacks the provider's methods
	 */
	public static LogicalModelAndClosureMergeProviderFacadeProxy getProxy(Object provider) {
		if (provider == null)
			return null;
		Class<?> c = provider.getClass();
		try {
			Method getProjects = c.getMethod("getProjects", String.class); //$NON-NLS-1$
			Method merge = c.getMethod("merge", ResourceMapping[].class, String.class, String.class, Properties.class); //$NON-NLS-1$
			Method cancelMerge = null;
			try {
				cancelMerge = c.getMethod("cancelMerge"); //$NON-NLS-1$
			} catch (NoSuchMethodException e) {
				// optional
			}
			return new LogicalModelAndClosureMergeProviderFacadeProxy(provider, getProjects, merge, cancelMerge);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public IProject[] getProjects(String targetContext) {
		return (IProject[]) invoke(getProjects, targetContext);
	}

	public int merge(ResourceMapping[] models, String sourceContext, String targetContext, Properties preferences) {
		Object result = invoke(merge, models, sourceContext, targetContext, preferences);
		return result instanceof Integer ? ((Integer) result).intValue()
				: MERGE_STATUS_CODES.UNEXPECTED_RETURN_VALUE.ordinal();
	}

	public void cancelMerge() {
		if (cancelMerge != null)
			invoke(cancelMerge);
	}

	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(target) ? adapter.cast(target) : null;
	}

	private Object invoke(Method method, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (Exception e) {
			throw new IllegalStateException(method.getName(), e);
		}
	}
}
