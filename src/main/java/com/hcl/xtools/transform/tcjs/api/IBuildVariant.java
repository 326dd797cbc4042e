package com.hcl.xtools.transform.tcjs.api;

import java.nio.file.Path;
import java.util.Map;

/**
 * A build variant: a named choice among scripts which adjust the transformation configuration.
 */
public interface IBuildVariant {

	/**
	 * A script with its arguments, run for an enabled variant value
	 */
	public static class BuildVariantScript {
		public Path script;
		public final Map<String, Object> args;
		public final String description;

		public BuildVariantScript(Path script, Map<String, Object> args, String description) {
			this.script = script;
			this.args = args;
			this.description = description;
		}
	}

	/**
	 * The kind of UI control which shows the variant, e.g. "checkbox" or "dropdown"
	 */
	public static class BuildVariantControl {
		public final String kind;

		public BuildVariantControl(String kind) {
			this.kind = kind;
		}
	}

	public String getName();

	public BuildVariantScript getScript(String name);

	public BuildVariantControl getControl();

	public Map<String, BuildVariantScript> getAllScripts();

	public String getDefaultValue();

}
