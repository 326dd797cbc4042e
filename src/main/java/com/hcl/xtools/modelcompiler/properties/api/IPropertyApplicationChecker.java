package com.hcl.xtools.modelcompiler.properties.api;

/**
 * Decides whether a property applies to an element.
 */
public interface IPropertyApplicationChecker {

	/**
	 * @return <code>true</code> if the property of the group can be applied to
	 *         the element for the language
	 */
	public boolean canApply(String language, Object elem, String type, String property);
}
