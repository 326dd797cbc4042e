package com.ibm.xtools.modeler.ui.pde.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.pde.core.plugin.IPluginReference;

/**
 * A plug-in reference defines a reference to a plug-in.  This mechanism
 * uses the plug-in id and version, along with a match-up rule to
 * refer to another plug-in.
 */
public class PluginReference implements IPluginReference {
	private String id;
	private String version;
	private int match;
	
	public PluginReference(String idIn, String versionIn, int matchIn) {
		id = idIn;
		version = versionIn;
		match = matchIn;
	}

	public int getMatch() {
		return match;
	}

	public String getVersion() {
		return version;
	}

	public void setMatch(int matchIn) throws CoreException {
		match = matchIn;

	}

	public void setVersion(String versionIn) throws CoreException {
		version = versionIn;
	}

	public String getId() {
		return id;
	}

	public void setId(String idIn) throws CoreException {
		id = idIn;
	}

}
