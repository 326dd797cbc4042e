/*
 * A transform configuration is itself a Map with Object keys, so its well-known entries are read
 * through the string key constants below.
 */
package com.hcl.xtools.transform.tcjs.api;

import java.util.Map;

public interface IJSTransformConfiguration extends Map<Object, Object> {

	public static final String SOURCES = "sources";

	public static final String PARENTS = "parents";

	public static final String PREREQUISITES = "prerequisites";

	/**
	 * This value is dynamically set while loading the script file.
	 */
	public static final String DEFINED_FROM = "$definedFrom";

	/**
	 * FILE_EXT carries the leading dot for suffix matching, while FILE_JS_EXT is the bare
	 * extension.
	 */
	public static final String FILE_EXT = ".tcjs";
	public static final String FILE_JS_EXT = "tcjs";

	public String getDescriptorId();

	public String getId();

	public boolean isRoot();

}
