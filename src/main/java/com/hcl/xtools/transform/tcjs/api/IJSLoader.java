/*
 * Declares a loader that is set up through chained calls and then run by execute. Each setter and
 * adder returns the loader itself, so calls can be chained before execute. After a run, errors, a
 * success flag and the resulting transform configurations can be queried by list, by key, by
 * top-level name or by id.
 */
package com.hcl.xtools.transform.tcjs.api;

import com.hcl.xtools.transform.tcjs.impl.EvalError;

import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IJSLoader {

	public IJSLoader setLogStream(PrintWriter log);

	public IJSLoader addPath(Path... paths);

	public IJSLoader addStreamAccessor(IStreamAccessor... streamAccessors);

	public IJSLoader setProgressMonitor(IProgressMonitor pm);

	public IJSLoader setPathResolver(IPathResolver pathResolver);

	public IJSLoader execute();

	public IJSLoader execute(boolean deep);

	public boolean wasExecuted();

	public List<EvalError> getErrors();

	public boolean isOk();

	public List<IJSTransformConfiguration> getResultList();

	/**
	 * Each key maps to a set of configurations, so duplicates under one key collapse to one.
	 */
	public Map<String, Set<IJSTransformConfiguration>> getResultMap();

	public Set<String> getTops();

	public IJSTransformConfiguration getTC(String id);

	public void setBuildVariants(IBuildVariants buildVariants);

	public IBuildVariants getBuildVariants();

}
