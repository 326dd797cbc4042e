/*
 * Collects files and scope values, runs a preview, then exposes the top names and configurations
 * by id.
 */
package com.hcl.xtools.transform.tcjs.api;

import java.util.Set;

public interface IJSPreviewer {

	public void execute();

	public void addFile(String path);

	public void setScope(String scope, String value);

	public Set<String> getTops();

	public IJSTransformConfiguration getTC(String tc);

}
