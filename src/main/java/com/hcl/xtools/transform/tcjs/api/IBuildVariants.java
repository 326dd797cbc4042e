package com.hcl.xtools.transform.tcjs.api;

import com.hcl.xtools.transform.tcjs.impl.EvalError;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public interface IBuildVariants {

	String predefConfigs = "predefConfigs";
	String initBuildVariants = "initBuildVariants";
	String preProcess = "preProcess";
	String postProcess = "postProcess";

	String newConfiguration = "New configuration from build variants ...";

	/**
	 * Predefined configurations specified by the users in {@link #predefConfigs}
	 */
	public static class PredefConfig {
		/**
		 * Name of the configuration
		 */
		public String pcName; // for the *implicit* configuration this can change

		/**
		 * List of variants in the configuration
		 */
		public final Map<String, String> enabledVariants; // a set of name of the enabled variants

		/**
		 * Used for the description in the Transform Configurations view
		 */
		public final String description;

		/**
		 * @param pcName          name of the configuration
		 * @param enabledVariants list of variants in the configuration
		 * @param description     used for the description in the Transform
		 *                        Configurations view
		 */
		public PredefConfig(String pcName, Map<String, String> enabledVariants, String description) {
			this.pcName = pcName;
			this.enabledVariants = enabledVariants;
			this.description = description;
		}
	}

	/**
	 * Configuration defined by the user
	 */
	public static class UserConfig extends PredefConfig {
		/**
		 * @param pcName          name of the configuration
		 * @param enabledVariants list of variants in the configuration
		 * @param description     used for the description in the Transform
		 *                        Configurations view
		 */
		public UserConfig(String pcName, Map<String, String> enabledVariants, String description) {
			super(pcName, enabledVariants, description);
		}
	}

	/**
	 * User configuration implicitly exists when at least one "_build-variant"
	 * annotation exists. This configuration is updated each time the user activates
	 * build variants in the reference editor (or custom editors (?)). So it is
	 * automatically updated and deleted by the system. It is the less priority
	 * configuration and is overridden as soon as a user configuration is
	 * activated.
	 */
	public static class ImplicitConfig extends PredefConfig {
		/**
		 * @param pcName          name of the configuration
		 * @param enabledVariants list of variants in the configuration
		 * @param description     used for the description in the Transform
		 *                        Configurations view
		 */
		public ImplicitConfig(String pcName, Map<String, String> enabledVariants, String description) {
			super(pcName, enabledVariants, description);
		}
	}

	/**
	 *
	 * @param options, e.g:
	 *
	 *                 <pre>
	 * {
	 *     name : a_variant_name,
	 *     description : the_variant_description,
	 *     outFileName : variant.ts,
	 *     outPath : path_of_the_output_folder,
	 *     content : script_content,
	 *     fileExtension : ".h",
	 *     ts : true, // only .h source fraagment implementation is supported
	 *     baseSource : true,
	 *     source: true ,
	 *     global: false
	 * }
	 * </pre>
	 */
	public void add(Map<String, Object>... options);

	/**
	 *
	 * @param options, e.g:
	 *
	 *                 <pre>
	 * {
	 *     name : a_variant_name,
	 *     description : the_variant_description,
	 *     outFileName : variant.ts,
	 *     outPath : path_of_the_output_folder,
	 *     content : script_content,
	 *     fileExtension : ".h",
	 *     ts : true, // only .h source fraagment implementation is supported
	 *     baseSource : true,
	 *     common : true,
	 *     project : <prj>,
	 *     propertyPageName : <pgn>
	 * }
	 * </pre>
	 */
	public void addCommonUtils(Map<String, Object>... options);

	/**
	 *
	 * @param options can be either : {name : the_variant_name, content :
	 *                enabledPredefinedVariantName1, enabledPredefinedVariantName2,
	 *                ...} or {name : the_variant_name, content : map_variant_name
	 *                -> ["-" | "+" | "="]}
	 */
	public void addPredefConfigs(Map<String, Object>... options);

	/**
	 * Prerequisite: the scripts were registered with method add(...) or add(IFile)
	 * and the predefined configurations, which may reference registered scripts,
	 * were registered with method addPredefConfigs(...)
	 * <p>
	 * Determines the set of enabled scripts, i.e. scripts where the enablement
	 * property for a variant is true.
	 * <p>
	 * The enablement property for a variant is by default set to true. It can be
	 * set to false by the user runtime. The annotation "-build-variant" is used to
	 * set the enablement property to false, or true.
	 * <p>
	 * Caution:
	 * <ol>
	 * <li>an enablement property must not be confused with an activation
	 * property.</li>
	 * <li>an enablement property set to false remains in the set of scripts to
	 * load, but the evaluation of the scripts in which it is declared must not take
	 * it into account when evaluated.
	 * </ol>
	 */
	public void validate(Map<String, Object>... options);

	/**
	 * set the default configuration, which is either the predefined (default)
	 * configuration or the configuration defined by user.
	 *
	 * @param defaultConfig
	 */
	public void setDefaultConfig(Object defaultConfig);

	/**
	 *
	 * @param configName : valid parameters are null, to get the implicit
	 *                   configuration, or name of a user configuration or of a
	 *                   predefined configuration.
	 * @return the corresponding configuration which is always defined (not null).
	 */
	public PredefConfig getConfig(String configName);

	/**
	 *
	 * @return the defaultConfig, set by the function setDefaultConfig()
	 */
	public PredefConfig getDefaultConfig();

	/**
	 *
	 * @return the names of all predefined configurations, including the implicit
	 *         configuration, or null
	 */
	public String[] getPredefConfigNamesArray();

	/**
	 * Returns the configuration name for the given level.
	 * <p>
	 * The default level is the configuration used to generate the code.
	 *
	 * @param generateCodeLevel: 0 => generate code level 1: preview level
	 * @return null or name of the configuration, e.g. undefined for the implicit
	 *         configuration
	 */
	public String getConfigName(String generateCodeLevel);

	/**
	 * Note the implicit configuration is set as current configuration after a
	 * variant is enable or disable.
	 *
	 * @param options
	 * @return the predefined configuration names
	 */
	public Set<String> getPredefConfigs(Map<Object, Object> options);

	/**
	 * @return the predefined contributed configurations
	 */
	public Collection<PredefConfig> getPredefConfigs();

	public void initialize(String scriptPath, IJSTransformConfiguration tc);

	/**
	 * @param folderPath : path folder where script files are stored.
	 */
	public void initialize(Path folderPath, IJSTransformConfiguration tc0);

	/**
	 * Initializes the enabled scripts with the current active configuration: -
	 * Update the enabled scripts - Set the enablement property for each variant -
	 * Set the active configuration according to the stored active configuration -
	 * Set the enabled scripts
	 */
	public void initializeActiveConfigs();

	/**
	 *
	 * @return the scripts absolute path, separated by a "|".
	 */
	public String getScriptPathString();

	/**
	 *
	 * @return the folder "buildVariants" of this application, null by default.
	 */
	public String getBuildVariantsFolder();

	public void parseBuildConfig(String trace);

	public List<IBuildVariant.BuildVariantScript> getEnabledScripts();

	public Set<Path> getUtilityScripts();

	public Map<String, IBuildVariant> getDefinedVariants();

	List<EvalError> grabMessages();

	List<EvalError> getMessages();

	String grabMessagesToString();

	void addMessage(EvalError msg);

	boolean isOk();

	boolean isInitialized();

	void formatError(String pattern, Object... args);

	void formatWarning(String pattern, Object... args);

	void formatInfo(String pattern, Object... args);

	boolean isFunctionDeclared(String functionName);

	/**
	 * @param enabledVariants configuration as a map name->value
	 * @return the compact string listing all enabled variants.
	 */
	public static String getBuildConfiguration(Map<String, String> enabledVariants) {
		StringJoiner sj = new StringJoiner("; ");
		enabledVariants.forEach((String name, String value) -> {
			if (value != null) {
				if (value.equals(name)) {
					sj.add(name);
				} else {
					sj.add(name + " = " + value);
				}
			}
		});
		return sj.toString();
	}

	void initUIMode(String mode);

	String getActiveBuildConfig(String project);

	/**
	 * Save the user defined configuration
	 * @param configName
	 * @param buildConfigLevels	: list of enables variables with their respective levels
	 */
	void saveActiveBuildConfig(String configName, Map<String, String> buildConfigLevels);

	String getConfigString(String generateCode);

	void renameUserDefinedNamedConfig(String oldName, String name, String baseName);

	void newUserDefinedNamedConfig(String description, String shortName, Map<String, String> getPredefConfig);

	void removeUserDefinedNamedConfig(String description, String description2, Map<String, String> variants);

}
