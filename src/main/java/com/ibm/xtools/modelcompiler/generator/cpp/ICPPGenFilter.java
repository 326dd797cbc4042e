package com.ibm.xtools.modelcompiler.generator.cpp;

import java.util.Set;

/**
 * Specifies which elements should be included to the generation.
 * When used, only elements selected by the filter will be included to the output.
 * User must ensure that selection is complete before the process starts.
 * E.g. if run configuration is selected, all inner components should also be selected.
 *
 */
public interface ICPPGenFilter {
	/**
	 * Returns a set of test component names that should be included in facade generation.
	 *
	 * @return List of component Namespaced names, e.g. SuperComp::SubComp::TestComp
	 */
	public Set<String> getTCs();

	/**
	 * Return set of source IDs that should be included.
	 *
	 * @return Source IDs produced by RTTeam tool. E.g. E657MT0XABepMtaRd9gJg41029TG9DY7A:-64
	 */
	Set<String> getSourceIDs();

	/**
	 * Return set of source element qualified names that should be included.
	 *
	 * @return Source element names. E.g. SuperComp::SubComp::Thread1
	 */
	public Set<String> getSourceQNames();

}
