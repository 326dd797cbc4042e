/*
 * Loads a build variants script into a JavaScript engine and turns what the script registers into
 * build variants, common utility scripts and named build configurations. Initialization clears
 * state, evaluates the file with this object bound as BVF, and then calls the script's
 * initBuildVariants(tc) function, which adds variants, utils and predefined configurations through
 * the add methods. A configuration string such as "a = x; b" is then parsed into enabled variant
 * values and resolved to script paths. Errors, warnings and info are collected as EvalError
 * messages, and any error makes isOk false. In UI mode, active and user-defined configurations are
 * also kept in two status files under a metadata folder.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.TCJSFacade;
import com.hcl.xtools.transform.tcjs.api.IBuildVariant;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.hcl.xtools.transform.tcjs.api.IJSTransformConfiguration;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class BuildVariants implements IBuildVariants {
	/**
	 * Variants by name in insertion order; the configuration strings used by parse are checked
	 * against this map.
	 */
	final Map<String, IBuildVariant>    variants = new LinkedHashMap<>();
	/**
	 * Absolute, normalized paths of existing common-utils scripts; the set drops a script that is
	 * added twice.
	 */
	final Set<Path>                     utils   = new LinkedHashSet<>();
	/**
	 * Every known configuration by name: predefined ones from the script and, in UI mode,
	 * implicit, user-defined and the default "New configuration from build variants ..." entry.
	 */
	final Map<String, PredefConfig>     configs  = new LinkedHashMap<>();
	String                              defaultConfigName = null; 
	String                              scriptPathString;
	ScriptEngine                        engine;
	/**
	 * Holds the error count that isOk checks; clear() resets it to 0, so before any initialize the
	 * object reports not OK.
	 */
	Object                              initFunction = null;
	public Path                         buildVariantsFolder;
	final List<EvalError>               messages = new ArrayList<>();
	int                                 errorCount = 1; // fake error to indicate incomplete initialization
	/**
	 * Set at the start of evaluateScript and never reset by clear(), so it stays false only when
	 * initialize(String) fails on the path before evaluation.
	 */
	boolean                             initialized = false;
	
	/**
	 * Filled by parseBuildConfig with the resolved script of each variant that has a non-null
	 * enabled value.
	 */
	final List<IBuildVariant.BuildVariantScript> enabledScripts = new ArrayList<>();
	/**
	 * Non-null only after initUIMode; the UI-only methods below throw
	 * UnsupportedOperationException while it is null.
	 */
	BuildVariantsUIInfo                 uiInfo = null;
	
	final BVScriptHelper                helper = new BVScriptHelper(this);
	
	/**
	 * Text used by the format methods when they are given a null format.
	 */
	static final String                 NULL_TEXT  = "null";
	
	public BuildVariants() {
		buildVariantsFolder = TCJSFacade.getCWD();
	}
	
	public BuildVariants(Path cwd) { buildVariantsFolder = cwd; }

	/////////////////////////////////////////////////////////////////
	// API to be called from the build variants file - BEGIN
	/////////////////////////////////////////////////////////////////
	
	@Override
	@SuppressWarnings("unchecked")
	public void add(Map<String,Object> ... objects) {
		// Configuration strings are parsed against the variants known at that moment, so a variant
		// added later would be missing from earlier configs; the error is recorded, but the
		// variants are still added.
		if (!this.configs.isEmpty()) {
			formatError("All build variants must be added before calling TCF.addPredefConfigs()"); 
		}
		
		for (Map<String,Object> object : objects) {
			if (object == null) {
				continue;
			}
			IBuildVariant buildVariant = new BuildVariant(this, object);
			String bvName = buildVariant.getName();
			// On a duplicate the method returns at once, so objects after it in the same call are
			// not added.
			if (this.variants.containsKey(bvName)) {
				formatError("Duplicate name '%s' for build variant", bvName);
				return;
			}
			else {
				this.variants.put(bvName, buildVariant);
			}
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void addCommonUtils(Map<String,Object> ... objects) {
		for (Map<String,Object> object : objects) {
			if (object == null) {
				continue;
			}
			
			helper.checkFields(object, BVScriptHelper.commonUtilsFields);
			Path script = helper.getScriptPath(object);
			
			if (script == null) {
				helper.formatWarning("Script with common utils is not specified for %s", helper.objectToString(object));
			}
			else {
				// A relative script is resolved against the folder of the build variants file, for
				// example "lib/u.js" next to "/p/bv.js" becomes "/p/lib/u.js".
				if (!script.isAbsolute()) {
					script = buildVariantsFolder.resolve(script).normalize();
				}
				if (!Files.exists(script)) {
					helper.formatError("Script with common utils does not exist: %s", script.toString());
				}
				else {
					this.utils.add(script);
					helper.formatInfo("Using the following script with common utils: %s", script.toString());
				}
			}
		}
	}
    
	@Override
	@SuppressWarnings("unchecked")
	public void addPredefConfigs(Map<String,Object> ... objects) {
		for (Map<String,Object> object : objects) {
			if (object == null) {
				continue;
			}
		
			helper.checkFields(object, BVScriptHelper.configFields);
		
			String configName = helper.getName(object);
			if (configName == null) {
				formatError("Name must be specified for predefined build configuration %s", helper.objectToString(object));
			}
			else {
				String buildConfig = helper.getConfig(object);
				if (buildConfig == null) {
					formatError("Config string must be specified for predefined build configuration %s", helper.objectToString(object));
				}
				else {
					// The map starts with default values, so variants the config string does not
					// mention keep their defaults, or null when the variant has at most one
					// script.
					Map<String,String> enabledVariants = newEnabledVariants();
					List<EvalError> errors = parse(buildConfig, "predefined", enabledVariants);
					// If there is any parse error the whole configuration is dropped and only its
					// errors are reported.
					if (errors.isEmpty()) {
						if (this.configs.containsKey(configName)) {
							formatError("Predefined build configuration with name '%s' has already been added", configName);
						}
						else {
							this.configs.put(configName, new PredefConfig(configName, enabledVariants, helper.getDescription(object)));
						}
					}
					else {
						errors.forEach(error -> addMessage(error));
					}
				}
			}
		}
	}
	
	@Override
	public void setDefaultConfig(Object config) {
		this.defaultConfigName = helper.getName(config);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void validate(Map<String, Object> ... objects) {
		for (Map<String,Object> object : objects) {
			if (object == null) {
				continue;
			}
			// The new variant is thrown away; only what its constructor does to this object
			// remains, and the variants map is not changed.
			new BuildVariant(this, object);
		}
	}
	
	/////////////////////////////////////////////////////////////////
	// API to be called from the build variants file - END
	/////////////////////////////////////////////////////////////////
	
	protected void clear() {
		// Full reset before a new evaluation; unlike clearVariants it also drops the engine,
		// enabled scripts and messages, and it zeroes the error count.
		this.variants.clear();
		this.utils.clear();
		this.configs.clear();
		
		this.defaultConfigName = null; 
		
		if (this.uiInfo != null) {
			this.uiInfo.clear();
		}
		
		this.engine = null;
		this.enabledScripts.clear();
		this.messages.clear();
		this.errorCount = 0;
	}
	
	/**
	 * Clears only what the script registers, so that later registrations through initBuildVariants
	 * start from nothing.
	 */
	protected void clearVariants() {
		this.variants.clear();
		this.utils.clear();
		this.configs.clear();
		
		this.defaultConfigName = null; 
	}
	
	protected ScriptEngine configureEngine() {
		// Returns null when no engine is available; the caller treats null as a failed
		// configuration.
		ScriptEngine engine = JSEngineFactory.getInstance().createJSEngine();
		if (engine == null) {
        	formatError("Failed to get nashorn JavaScript engine: javax.script.ScriptEngineManager.getEngineByName(\"nashorn\") returned NULL");
        	formatInfo("Please, check your installation: java.version = %s, java.home = %s, java.vendor = %s", 
        			System.getProperty("java.version"),
        			System.getProperty("java.home"),
        			System.getProperty("java.vendor")
        			);
        	formatInfo("Java version should be 1.8.0_144 or higher");
        	return null;
        }
		
		Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
		// Exposes this object to the script as the global BVF, through which add, addCommonUtils
		// and addPredefConfigs are called.
		bindings.put("BVF", this);
		
		TCJSFacade.getDescriptors().forEach(descr -> descr.contributeBindings(bindings));
		
		return engine;
	}
	
	@Override
	public void initialize(String scriptPathString, IJSTransformConfiguration tc) {
		// Clearing comes first, so messages from any earlier run are lost and the error count
		// starts from 0.
		clear();
		
		this.scriptPathString = scriptPathString;
		Path scriptPath;
		try {
			scriptPath = Paths.get(scriptPathString);
		} catch (InvalidPathException e) {
			formatError("Build variants file path is invalid: %s", e.getLocalizedMessage());
			return;
		}
		// Both early returns leave initialized false and the engine null, while the recorded error
		// makes isOk false.
		if (!Files.exists(scriptPath)) {
        	formatError("Build variants file '%s' does not exist", scriptPathString);
        	return;
        }
		evaluateScript(scriptPath, tc);
	}
	
	@Override
	public void initialize(Path scriptPath, IJSTransformConfiguration tc) {
		clear();
		evaluateScript(scriptPath, tc);
	}
	
	public void evaluateScript(Path scriptPath, IJSTransformConfiguration tc) {
		this.scriptPathString = scriptPath.toString();
		// The parent of a bare file name such as "bv.js" is null, so the parent of its absolute
		// path is used instead.
		this.buildVariantsFolder = (scriptPath.getParent() != null) ? scriptPath.getParent() : scriptPath.toAbsolutePath().getParent();
		this.initialized = true;
		
		formatInfo ("Evaluating build variants file %s", this.scriptPathString);
		
		try {
        	PathStreamAccessor accessor = new PathStreamAccessor(this.scriptPathString, scriptPath);
        	InputStream stream = accessor.openStream(); 
        	String script = TCJSFacade.preprocess(stream);
        	
        	this.engine = configureEngine();
        	if (this.engine == null) {
        		formatError("Failed to configure JavaScript engine for '%s' evaluation", this.scriptPathString);
        		return;
        	}
        	
        	// Global code of the script runs here; anything it registers through BVF at this point
        	// is discarded by initBuildVariants.
        	this.engine.eval(script);
        	
        } catch (ScriptException e) {
        	addMessage(new EvalError(e, this.scriptPathString));
        } catch (IOException e) {
        	addMessage(new EvalError(e));
		}
		
		// Stops before calling initBuildVariants when preprocessing, engine setup or evaluation
		// reported an error.
		if (!isOk()) {
			formatError ("Failed to evaluate build variants from %s", this.scriptPathString);
			formatWarning ("Build variants are disabled for this build");
			return;
		}
		
		// The check only asks whether a global named initBuildVariants exists, so an alias such as
		// "var initBuildVariants = myInit;" also passes.
		if (isFunctionDeclared("initBuildVariants")) {
			initBuildVariants(tc);
			if (!isOk()) {
				formatError ("Failed to initialize build variants with '%s' function", "initBuildVariants");
				formatWarning ("Build variants are disabled for this build");
				return;
			}
			
			// Without a default, the default name becomes the entry that uiInfo.initialize adds in
			// UI mode; outside UI mode getDefaultConfig then finds no such key and returns null.
			if (this.defaultConfigName == null) {
				this.defaultConfigName = "New configuration from build variants ...";
			}
			else if (!this.configs.containsKey(this.defaultConfigName)) {
				// This error is recorded after the isOk check above, so it leaves isOk false, but
				// initialization continues.
				formatError("Configuration '%s' specified as default is not defined", this.defaultConfigName);
			}
			
			// UI data is built only once the script has registered its configurations, because
			// initialize maps each predefined config string to its name.
			if (this.uiInfo != null) {
				this.uiInfo.initialize();
			}
		}
		else {
			formatError ("Function void %s(tc) must be declared in global scope in %s", "initBuildVariants", this.scriptPathString);
			formatInfo  ("For example:");
			formatInfo  ("void %s(tc) { BVF.add(...); BVF.addPredefConfigs(...); BVF.setDefaultConfig(configName); }", "initBuildVariants");
			formatInfo  ("  OR  ");
			formatInfo  ("void myInit(tc) { ... }");
			formatInfo  ("var %s = myInit;", "initBuildVariants");
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void initBuildVariants(Map<Object, Object> tc) {
		// Anything already present was added by global code during eval; it is reported and then
		// cleared so that only registrations made inside initBuildVariants count.
		if (!this.variants.isEmpty()) {
			formatWarning("Build variants added in global scope are ignored: %s", this.variants.keySet().toString());
			formatWarning("Use BVF.add(...) only inside void %s(tc) { ... } function", "initBuildVariants");
		}
		if (!this.configs.isEmpty()) {
			formatWarning("Predefined configurations added to BVF in global scope are ignored: %s", this.configs.keySet().toString() );
		}
		if (!this.utils.isEmpty()) {
			formatWarning("Scripts with common utils added to BVF in global scope are ignored: %s", this.utils.toString() );
		}
		clearVariants();
		
		formatInfo ("Invoking function void %s(tc)", "initBuildVariants");
		if (tc == null) {
			formatError("tc == NULL passed to %s function call", "initBuildVariants");
			return;
		}
		try {
			Invocable inv = (Invocable) this.engine;
			inv.invokeFunction("initBuildVariants", tc);
			
		} catch (NoSuchMethodException e) {
			addMessage(new EvalError(e));
			return;
		} catch (ScriptException e) {
			addMessage(new EvalError(e, this.scriptPathString));
			return;
		}
	}
	
	/**
	 * Builds the starting map for a configuration: variants with more than one script get their
	 * default value, and the others get null, which means not enabled.
	 */
	protected Map<String, String> newEnabledVariants() {
		Map<String, String> enabledVariants = new LinkedHashMap<>();
		this.variants.values().forEach(variant -> {
			if (variant.getAllScripts().size() > 1) {
				enabledVariants.put(variant.getName(), variant.getDefaultValue()); 
			}
			else {
				enabledVariants.put(variant.getName(), null);
			}
		});
		return enabledVariants;
	}
	
	/**
	 * Resolves a configuration string into enabledScripts; with parse errors nothing is enabled
	 * and the errors are recorded.
	 */
	@Override
	public void parseBuildConfig(String config) {
		Map<String,String> enabledVariants = newEnabledVariants();
		
		List<EvalError> errors = parse(config, "specified", enabledVariants);
		if (errors.isEmpty()) {
			enabledVariants.forEach((name,value) -> {
				if (value != null) {
					IBuildVariant.BuildVariantScript script = this.variants.get(name).getScript(value);
					// Label for messages: "debug" stays "debug" when name and value match,
					// otherwise it reads like "arch = x64".
					String setting = name.equals(value) ? name : (name + " = " + value);
					if (checkScript(script, setting)) {
						this.enabledScripts.add(script);
					}
				}
			});
		}
		else {
			errors.forEach(error -> addMessage(error));
		}
	}
	
	protected List<EvalError> parse(String config, String configDescription, Map<String, String> enabledVariants) {
		List<EvalError> errors = new ArrayList<>();
		
		// A null or blank config yields no errors and leaves enabledVariants at its defaults.
		if (config == null || config.trim().isEmpty()) {
			return errors;
		}
		
		try (Scanner scanner = new Scanner(config)) {
			 // Settings are separated by ';'; for example "debug; arch = x64" gives "debug" and
			 // "arch = x64", and empty pieces such as those from ";;" are skipped.
			 scanner.useDelimiter(";");
			 
			 while (scanner.hasNext()) {
				 String setting = scanner.next().trim();
				 if (setting.length() <= 0) {
					 continue;
				 }
				 
				 String name, value;
				 int equalsPos = setting.indexOf('=');
				 // The split is at the first '='; a setting that starts with '=' has equalsPos 0,
				 // so the whole trimmed text is taken as the name.
				 if (equalsPos > 0) {
					 name  = setting.substring(0, equalsPos).trim();
					 value = setting.substring(equalsPos + 1).trim();
				 }
				 else {
					 // Build variant with one script specified where not-specified string equals enabled value to be used
					 name = setting.trim();
					 // A bare name enables the variant's script whose value equals the variant
					 // name, so "debug" means "debug = debug".
					 value = name;
				 }
				 
				 IBuildVariant variant = this.variants.get(name);
				 if (variant == null) {
					String text = String.format("Build variant '%s' referenced from %s build configuration is not defined", name, configDescription);
					errors.add(new EvalError(text));
					// Bad settings are reported and skipped, but valid settings before and after
					// them are still written into enabledVariants.
					continue;
				 }
				 
				 if (variant.getScript(value) == null) {
					String text = String.format("Build variant '%s' does not have value '%s' specified in %s build configuration", name, value, configDescription);
					errors.add(new EvalError(text));
					continue;
				 }
				 
				 enabledVariants.put(name, value);
			 }			 
		}
		
		return errors;
	}
		
	/**
	 * Replaces a relative script path with the absolute path under the build variants folder, so
	 * later callers see resolved paths; a null script counts as valid.
	 */
	protected boolean checkScript(IBuildVariant.BuildVariantScript bvScript, String variant) {
		boolean status = true;
		if (bvScript.script != null) {
			if (!bvScript.script.isAbsolute()) {
				bvScript.script = this.buildVariantsFolder.resolve(bvScript.script).normalize();
			}
			if (!Files.exists(bvScript.script)) {
				formatError("Script specified for variant '%s' does not exist: %s", variant, bvScript.script.toString());
				status = false;
			}
		}
		return status;
	}
	
	@Override
	public List<EvalError> grabMessages() {
		// Takes a copy and empties the list; the error count is not changed, so isOk keeps its
		// value after messages are drained.
		List<EvalError> currentMessages = new ArrayList<EvalError>(this.messages);
		this.messages.clear();
		return currentMessages;
	}

	
	@Override
	public List<EvalError> getMessages() {
		// A read-only live view; later messages show up in it until grabMessages clears the list.
		return Collections.unmodifiableList(this.messages);
	}
	
	
	@Override
	public boolean isOk() {
		return this.errorCount == 0;
	}
	

	@Override
	public Map<String,IBuildVariant> getDefinedVariants() {
		return Collections.unmodifiableMap(this.variants);
	}

	@Override
	public List<IBuildVariant.BuildVariantScript> getEnabledScripts() {
		return Collections.unmodifiableList(this.enabledScripts);
	}
	
	@Override
	public Set<Path> getUtilityScripts() {
		return Collections.unmodifiableSet(this.utils);
	}

	@Override
	public void addMessage(EvalError mess) {
		this.messages.add(mess);
		// Only ERROR messages change isOk; INFO and WARNING are only stored.
		if (mess.kind == EvalError.Kind.ERROR) {
			++this.errorCount;
		}
	}
	
	@Override
	public String getScriptPathString() { return this.scriptPathString; }

	@Override
	public String getBuildVariantsFolder() { return this.buildVariantsFolder.toString(); }

	@Override
	public void formatInfo(String format, Object... args) {
		String text = (format == null) ? NULL_TEXT : String.format(format, args);
		EvalError info = new EvalError(text);
		info.kind = EvalError.Kind.INFO;
		addMessage(info);
	}

	@Override
	public void formatError(String format, Object... args) {
		// Uses the EvalError(String) constructor's default kind, which the other two format
		// methods replace with INFO or WARNING.
		String text = (format == null) ? NULL_TEXT : String.format(format, args);
		addMessage(new EvalError(text));
	}

	@Override
	public void formatWarning(String format, Object... args) {
		String text = (format == null) ? NULL_TEXT : String.format(format, args);
		EvalError warning = new EvalError(text);
		warning.kind = EvalError.Kind.WARNING;
		addMessage(warning);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Set<String> getPredefConfigs(Map<Object, Object> tc) {
		Set<String> configSet = new LinkedHashSet<>();
		
		try {
			Invocable inv = (Invocable) this.engine;
			Object result = inv.invokeFunction("predefConfigs", tc);
			// A result that is not a Map is ignored without a message, and an empty set is
			// returned.
			if (result instanceof Map) {
				for (Object obj : ((Map<String,Object>)result).values()) {
					String configName = this.helper.getName(obj);
					if (configName != null) {
						PredefConfig config = this.configs.get(configName);
						if (config != null) {
							configSet.add(IBuildVariants.getBuildConfiguration(config.enabledVariants));
						}
						else {
							formatError("Predefined build configuration '%s' is not defined", obj);
						}
					}
					else {
						formatError("Wrong type of value returned by BVF.%s: %s", "predefConfigs", obj);
					}
				}
			}
		} catch (NoSuchMethodException e) {
			addMessage(new EvalError(e));
		} catch (ScriptException e) {
			addMessage(new EvalError(e));
		}
		
		return configSet;
	}

	@Override
	public Collection<PredefConfig> getPredefConfigs() {
		return Collections.unmodifiableCollection(this.configs.values());
	}

	@Override
	public boolean isFunctionDeclared(String name) {
		// False before evaluation or after clear(), because the engine is null then.
		return (this.engine != null) && (this.engine.get(name) != null);
	}

	@Override
	public PredefConfig getConfig(String configName) {
		if (configName == null) return null;
		// A bracketed name such as "[ a = 1; b ]" is parsed again each time into a new
		// ImplicitConfig; parse errors are ignored, so invalid settings keep their default values.
		if (isImplicitName(configName)) {
			Map<String,String> enabledVariants = newEnabledVariants();
			parse(getConfigStringFromImplicitName(configName), "active", enabledVariants);
			return new ImplicitConfig("New configuration from build variants ...", enabledVariants, "Active implicit build configuration");
		}
		else {
			return this.configs.get(configName);
		}
	}

	@Override
	public PredefConfig getDefaultConfig() {
		// Null when no default was set, or when the default is not a key in configs.
		return this.configs.get(this.defaultConfigName);
	}

	@Override
	public String grabMessagesToString() {
		StringBuilder sb = new StringBuilder();
		// Drains the messages; each one becomes a line of the form "timestamp : KIND : message".
		grabMessages().forEach(err -> {
			 sb.append(err.timestamp);
		     sb.append(" : ");
		     sb.append(err.kind.toString());
		     sb.append(" : ");
		     sb.append(err.message);
		     sb.append('\n');
		});
		return sb.toString();
	}

	@Override
	public boolean isInitialized() {
		return this.initialized;
	}
	
	/**
	 * UI-mode state: cfg2name maps a canonical config string to its config name, and activeConfigs
	 * maps a script path in the workspace to the name of its active config.
	 */
	class BuildVariantsUIInfo {
		
		final public Path                  wsStatusFile_active;        // TC script full path -> predefined config name used as active
		final public Path                  wsStatusFile_userConfigs;   // user-defined config name -> build config string
		
		final Map<String,String>           cfg2name = new LinkedHashMap<>();
		final Map<String,String>           activeConfigs = new LinkedHashMap<>();
		
		BuildVariantsUIInfo(String tmpDataFolder) {
			this.wsStatusFile_active      = Paths.get(tmpDataFolder, ".buildvariants.active");
			this.wsStatusFile_userConfigs = Paths.get(tmpDataFolder, ".buildvariants.userConfigs");
		}
		
		void initialize() {
			for (PredefConfig config : configs.values()) {
				String configString = IBuildVariants.getBuildConfiguration(config.enabledVariants);
				
				// Two predefined configs that resolve to the same string are an error; the first
				// name is kept.
				String definedName = this.cfg2name.get(configString);
				if (definedName == null) {
					this.cfg2name.put(configString, config.pcName);
				}
				else {
					formatError("Build configuration '%s' has already been added under name '%s'", config.pcName, definedName);
				}
			}
			
			// Reads user configs before active ones, so active entries that name user configs are
			// found in configs.
			readStatus();
			// at this moment activeConfigs map may contain either:
			// - defined predefined configuration names
			// - implicitly defined user configuration strings: '[ var1 = value1; ... varN = valueN ]'
			// - defined user configuration names (in readStatus() they would be put in list of defined configs and cfg2name)
			
			Map<String,String> enabledVariantsByDefault = new LinkedHashMap<>();
			// Unlike newEnabledVariants, this entry uses each variant's default value even for
			// variants with a single script.
			variants.forEach((name,bv) -> enabledVariantsByDefault.put(name, bv.getDefaultValue()));
			configs.put("New configuration from build variants ...", new PredefConfig("New configuration from build variants ...", enabledVariantsByDefault, null));
		}
		
		void initializeActiveConfigs() {
			// With no status file the current active map is left as it is.
			if (!Files.exists(wsStatusFile_active)) {
				return;
			}
			activeConfigs.clear();
			
			try (BufferedReader br = new BufferedReader(new FileReader(wsStatusFile_active.toString()))) {
			    String line;
			    while ((line = br.readLine()) != null) {
			       int index = line.indexOf("=");
			       // Skips lines with no '=' or with '=' first; the path ends at the first '=', so
			       // only the config name may contain '='.
			       if (index < 1) continue;
			       
			       String tcFileName = line.substring(0, index);
			       String configName = line.substring(index + 1);
			       activeConfigs.put(tcFileName, configName);
			    }
			}
			catch (Throwable t) {
				// Ok, can't read status...
			}
		}
		
		void clear() {
			this.cfg2name.clear();
		}
	}
	
	@Override
	public void initUIMode(String metadataFolder) {
		// Only the first call creates the UI info; later calls with another folder are ignored.
		if (this.uiInfo == null) {
			this.uiInfo = new BuildVariantsUIInfo(metadataFolder);
		}
	}
	
	@Override
	public void initializeActiveConfigs() {
		if (this.uiInfo == null) {
			throw new UnsupportedOperationException();
		}
		
		this.uiInfo.initializeActiveConfigs();
	}

	@Override
	public String getConfigName(String configString) {
		if (this.uiInfo != null) {
			return this.uiInfo.cfg2name.get(configString);
		}
		throw new UnsupportedOperationException();
	}

	@Override
	public String getActiveBuildConfig(String tcFullPathInWorkspace) {
		if (this.uiInfo != null) {
			return this.uiInfo.activeConfigs.get(tcFullPathInWorkspace);
		}
		throw new UnsupportedOperationException();
	}

	@Override
	public String getConfigString(String configName) {
		PredefConfig config = this.configs.get(configName);
		if (config != null) {
			return IBuildVariants.getBuildConfiguration(config.enabledVariants);
		}
		
		// Returns null for a name that is neither a known config nor bracketed.
		return getConfigStringFromImplicitName(configName);
	}

	@Override
	public void saveActiveBuildConfig(String tcFullPathInWorkspace, Map<String, String> enabledVariants) {
		if (this.uiInfo == null) {
			throw new UnsupportedOperationException();
		}
		
		// The canonical string is the key, so equal variant selections share one name even if they
		// were written differently.
		String configString = IBuildVariants.getBuildConfiguration(enabledVariants);
		
		String name = this.uiInfo.cfg2name.get(configString);
		if (name == null) {
			// An unnamed selection gets a bracketed implicit name, for example "a = 1; b" becomes
			// "[ a = 1; b ]", which getConfigStringFromImplicitName turns back into "a = 1; b".
			name = makeImplicitName(configString);
			this.uiInfo.cfg2name.put(configString, name);
			this.configs.put(name, new ImplicitConfig(name, enabledVariants, "Implicit build configuration"));
		} 
		
		this.uiInfo.activeConfigs.put(tcFullPathInWorkspace, name);
		// Each change rewrites both status files at once.
		saveStatus();
	}
	
	@Override
	public String[] getPredefConfigNamesArray() {
		return this.configs.keySet().toArray(new String [this.configs.size()]);
	}
	
	protected String makeImplicitName(String configString) {
		return "[ " + configString + " ]";
	}
	
	protected boolean isImplicitName(String configName) {
		// Any name that starts with '[' and ends with ']' counts as implicit, including a user
		// name written that way.
		return configName.startsWith("[") && configName.endsWith("]");
	}
	
	protected String getConfigStringFromImplicitName(String configName) {
		if (configName.startsWith("[") && configName.endsWith("]")) {
			return configName.substring(1, configName.length() - 1).trim();
		}
		return null;
	}
	
	@Override
	public void newUserDefinedNamedConfig(final String newName, String configString, Map<String, String> enabledVariants) {
		if (this.uiInfo == null) {
			throw new UnsupportedOperationException();
		}
		
		this.configs.put(newName, new UserConfig(newName, enabledVariants, "User-defined named build configuration"));
		// The new name takes over the config string; the name that had it before, implicit or not,
		// is removed, and active entries that point to it are moved to the new name.
		String previousName = this.uiInfo.cfg2name.put(configString, newName);
		if (previousName != null) {
			// Update possible implicit names
			this.configs.remove(previousName);
			// Replacing the value of an existing key is not a structural change for this
			// insertion-ordered LinkedHashMap, so the put inside forEach is allowed.
			this.uiInfo.activeConfigs.forEach((tcFile,configName) -> {
				if (configName.equals(previousName)) {
					this.uiInfo.activeConfigs.put(tcFile, newName);
				}
			});
		}
		
		saveStatus();
	}
	
	@Override
	public void renameUserDefinedNamedConfig(final String oldName, final String configString, final String newName) {
		if (this.uiInfo == null) {
			throw new UnsupportedOperationException();
		}

		// Precondition: oldName must be a key in configs; the same config object is kept and
		// re-keyed under newName.
		PredefConfig config = this.configs.remove(oldName);
		config.pcName       = newName;
		this.configs.put(newName, config);
		
		this.uiInfo.cfg2name.put(configString, newName);
		// Update possible active names
		this.uiInfo.activeConfigs.forEach((tcFile, configName) -> {
			if (configName.equals(oldName)) {
				this.uiInfo.activeConfigs.put(tcFile, newName);
			}
		});
		
		saveStatus();
	}
	
	@Override
	public void removeUserDefinedNamedConfig(final String removedName, final String configString, final Map<String, String> enabledVariants) {
		if (this.uiInfo == null) {
			throw new UnsupportedOperationException();
		}
		
		this.configs.remove(removedName);
		this.uiInfo.cfg2name.remove(configString);
		// Scripts that used the removed name fall back to the implicit name of the same string,
		// which getConfig can still resolve by parsing it.
		String newImplicitName = makeImplicitName(configString);
		this.uiInfo.activeConfigs.forEach((tcFile,configName) -> {
			if (configName.equals(removedName)) {
				this.uiInfo.activeConfigs.put(tcFile, newImplicitName);
			}
		});
		
		saveStatus();
	}

	protected void readStatus() {
		if (this.uiInfo == null) {
			throw new UnsupportedOperationException();
		}
		
		Set<String> outdated = new LinkedHashSet<>();
		
		// Each line is "name=config string" and is parsed against the current variants; a stored
		// config whose variants or values no longer exist is not loaded.
		if (Files.exists(this.uiInfo.wsStatusFile_userConfigs)) {
			try (BufferedReader br = new BufferedReader(new FileReader(this.uiInfo.wsStatusFile_userConfigs.toString()))) {
			    String line;
			    while ((line = br.readLine()) != null) {
			       int index = line.indexOf("=");
			       if (index < 1) continue;
			       
			       String configName   = line.substring(0, index);
			       String configString = line.substring(index + 1);
			       
			       Map<String, String> enabledVariants = newEnabledVariants();
					
					List<EvalError> errors = parse(configString, "predefined", enabledVariants);
					if (errors.isEmpty()) {
						this.configs.put(configName, new UserConfig(configName, enabledVariants, "User-defined named build configuration"));
						// Keyed by the canonical string rather than the stored text, so lookups
						// from saveActiveBuildConfig find the name.
						this.uiInfo.cfg2name.put(IBuildVariants.getBuildConfiguration(enabledVariants), configName);
					}
					else {
						outdated.add(configName);
					}
			    }
			}
			catch (Throwable t) {
				// Ok, can't read status...
			}
		}
		
		if (Files.exists(this.uiInfo.wsStatusFile_active)) {
			// The active map is replaced only when the file exists; an entry is kept only if its
			// name is a known config or an implicit name that still parses without errors.
			this.uiInfo.activeConfigs.clear();
			
			try (BufferedReader br = new BufferedReader(new FileReader(this.uiInfo.wsStatusFile_active.toString()))) {
			    String line;
			    while ((line = br.readLine()) != null) {
			       int index = line.indexOf("=");
			       if (index < 1) continue;
			       
			       String tcFileName = line.substring(0, index);
			       String configName = line.substring(index + 1);
			       
			       if (this.configs.containsKey(configName)) {
			    	   this.uiInfo.activeConfigs.put(tcFileName, configName);
			    	   continue;
			       }
			       if (isImplicitName(configName)) {
			    	   String configString = getConfigStringFromImplicitName(configName);
			    	   List<EvalError> errors = parse(configString, "active", newEnabledVariants());
			    	   if (errors.isEmpty()) {
			    		   this.uiInfo.activeConfigs.put(tcFileName, configName);
			    		   // Implicit entries are keyed by the text inside the brackets, which is
			    		   // the canonical string when the entry was written by
			    		   // saveActiveBuildConfig.
			    		   this.uiInfo.cfg2name.put(configString, configName);
			    	   }
			    	   else {
			    		   outdated.add(configName);
			    	   }
			    	   continue;
			       }
			       outdated.add(configName); // names of deleted build config files, etc.
			    }
			}
			catch (Throwable t) {
				// Ok, can't read status...
			}
		}
	}
	
	/**
	 * Rewrites both files in full from memory; if a write fails, only that file is left unsaved.
	 */
	protected void saveStatus() {
		if (this.uiInfo == null) {
			throw new UnsupportedOperationException();
		}
		
		try (PrintWriter writer = new PrintWriter(this.uiInfo.wsStatusFile_active.toString())) {
			this.uiInfo.activeConfigs.forEach((tcFile, configName) -> writer.println(tcFile + "=" + configName));
		}
		catch (Throwable ignore) {
			// won't remember the last active build config
		}
		
		try (PrintWriter writer = new PrintWriter(this.uiInfo.wsStatusFile_userConfigs.toString())) {
			// Only user-defined configs are stored, because predefined ones come from the script
			// and implicit ones are already kept in the names of the active file.
			this.configs.values().stream().filter(config -> config instanceof UserConfig).forEach(config -> {
				writer.print(config.pcName);
				writer.print("=");
				writer.println(IBuildVariants.getBuildConfiguration(config.enabledVariants)); 
			});
		}
		catch (Throwable ignore) {
			// won't remember the user-defined build configs
		}
	}
}
