package com.hcl.xtools.transform.tcjs.api;

import java.util.List;

/**
 * Converts a referenced transformation configuration of another format (.tc) into loaded configurations.
 */
public interface ITCConverter {

	/**
	 * @param ref reference to a transformation configuration
	 * @return the configurations defined by the reference, or null
	 */
	public List<IJSTransformConfiguration> convert(String ref);

}
