package com.hcl.xtools.transform.tcjs.api;

import java.util.List;

import javax.script.Bindings;

public interface ITCDescriptor {

	public String getId();

	/**
	 * The name is either long or short, depending upon
	 * IJSPreferenceHelper.isShowNames()
	 * note: if there is no given short-name, the long-name is returned.
	 * to get long or short name explicitelly use the function longName() or shortName()
	 */
	public String getName();

	/**
	 * Returns the short name if it is distinct than the long-name if the short-name
	 * coincide with the first line of the long-name, then return the first line of
	 * the long-name
	 */
	public String shortName(String value);

	public String longName(String value);

	public default boolean isMultiline(String property) {
		return false;
	}

	public default boolean isStringList(String property) {
		return false;
	}

	public default boolean isEnumeration(String property) {
		return false;
	}

	public String[] getEnumLiterals(String property);

	public String getEnumType(String property);

	public default boolean isBoolean(String property) {
		return false;
	}

	public boolean isValidProperty(String property);

	/**
	 * Add all enum and ...
	 *
	 * @param bindings
	 */
	public void contributeBindings(Bindings bindings);

	public List<String> getAllProperties();

	public Object getDefaultValue(String property);
}
