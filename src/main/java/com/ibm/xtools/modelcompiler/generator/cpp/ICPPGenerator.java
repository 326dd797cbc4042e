package com.ibm.xtools.modelcompiler.generator.cpp;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;

import java.io.OutputStream;
import java.util.Map;

/**
 * Generator entry point. Generates source files and build information requested by client.
 */
public interface ICPPGenerator {
	/**
	 * All supported options.
	 */
	public enum Option {
		C_MODE(Boolean.class),
		ADD_MISSING_DEPENDENCIES(Boolean.class),
		OUTPUT_LOCATION(String.class),
		CHECK_MISSING_OUTGOING_TRANSITION(Boolean.class), //enables check for missing outgoing transition from state
		IGNORE_CODEGEN_WARNIGNS(Boolean.class),
		INCLUSIVE_MAKEFILE(Boolean.class),
		GENERATE_MAKEFILES(Boolean.class),
		GENERATE_SOURCES(Boolean.class),
		GENERATE_MODEL_RULES(String.class),
		MAKEFILE_BUILD_INFO_RULES(String.class),
		/** Generate TC info per product (export information from the model about TCs) */
		LIST_TC_INFO(String.class),
		BUILD(String.class),
		GENERATE_BUILD_INFO(Boolean.class),
		SOURCE_OVERWRITE(Boolean.class),
		DISABLE_VALIDATION(Boolean.class),
		DISABLE_TC_VALIDATION(Boolean.class),
		DISABLE_SOURCE_VALIDATION(Boolean.class),
		WRITE_MAP_INFO(String.class),
		GENERATE_CDT_PROJECT_INFO(String.class),
		GENERATE_STD_INCLUDE_PATHS(Boolean.class), /* Generate project includes for commonly used RTT include paths */
		/** Generates source location map for project files */
		GENERATE_SYNC_MAP(String.class),

		/** Generate file checksum info */
		GENERATE_CHECKSUM_INFO(OutputStream.class),
		/** Collects refactor data */
		COLLECT_REFACTOR_DATA(MCRefactoringData.class);

		public final Class<?> clazz;

		Option(Class<?> clazz) {
			this.clazz = clazz;
		}
	}

	public ICPPGenerator setMessageList(MessageList messages);
	public MessageList getMessageList();

	public ICPPGenerator setModelLoader(IRTModelLoader loader);
	public IRTModelLoader getModelLoader();

	public ICPPGenerator setOption(Option option, Object value);
	public Map<Option, Object> getOptions();
	public <T> T getOption(Option option);

	/**
	 * Process all gathered tasks.
	 */
	public void generate();

	public IBuildInfo getBuildInfo();

	/**
	 * Set the source generation filter. If defined, only selected IDs will be processed.
	 *
	 * @param filter Source generation filter. Null if no filter.
	 */
	public void setFilter(ICPPGenFilter filter);

	/**
	 * Create new CPP generator based on this
	 */
	public ICPPGenerator clone();

	/** Generates only analysis information */
	public void setAnalysisMode(boolean analysis);

	/** When the flag is set generator will not generate implementation */
	public void setGenerateImplementation(boolean val);
}
