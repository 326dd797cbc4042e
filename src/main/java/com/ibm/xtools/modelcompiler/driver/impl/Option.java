/*
 * Describes one command-line option and holds what was parsed for it. flags tells whether the
 * option takes no argument, an optional one or a required one. OptionParser and OptionManager fill
 * value, values and isSet directly, while setValue is the public route to the same fields. values
 * collects each distinct value in insertion order, and value keeps the latest.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import java.util.LinkedHashSet;
import java.util.Set;

public class Option implements Comparable<Option> {

	public static final int NO_ARGUMENT = 0x00;
	public static final int OPT_ARG = 0x01;
	public static final int REQ_ARG = 0x02;

	public final String name;
	public final int flags;
	public String help;	
	String value;
	final Set<String> values = new LinkedHashSet<>();
	/**
	 * Alone, this marks a flag option as given; isSet() also reports true when any value was
	 * collected.
	 */
	boolean isSet = false;

	public Option(String name) {
		this(name, NO_ARGUMENT);
	}

	public Option(String name, int flags) {
		this.name = name;
		this.flags = flags;
	}

	public Option setHelp(String msg) {
		this.help = msg;
		return this;
	}

	public boolean isSet() {
		return isSet || values.size() > 0;
	}

	public String getValue() {
		return value;
	}

	/**
	 * A null clears every collected value. A non-null value is added to values, so repeated calls
	 * accumulate rather than replace.
	 */
	public void setValue(String value) {
		this.value = value;
		isSet = (value != null);
		if (value != null) {
			values.add(value);
		} else {
			values.clear();
		}
	}

	/**
	 * Only the part before '=' is compared, ignoring case, so --Output=x matches an option named
	 * output.
	 */
	public boolean match(String text) {
		int sep = text.indexOf('=');
		if (sep >= 0) {
			text = text.substring(0, sep);
		}
		return  ("--" + name).equalsIgnoreCase(text); //$NON-NLS-1$
	}


    public boolean validateValue(String value) {
    	return value != null;
    }
    
	/**
	 * Clears value and the flag but keeps values, so isSet() stays true if any value was
	 * collected.
	 */
	public void reset() {
		value = null;
		isSet = false;
	}

	public boolean isOptionalArgument() {
		return (flags & OPT_ARG) != 0;
	}

	public boolean isRequiredArgument() {
		return (flags & REQ_ARG) != 0;
	}

	@Override
	public int compareTo(Option o) {
		return name.compareTo(o.name);
	}
	
	/**
	 * Returns null when the option is unset, or when it is set with no value at all, as for a flag
	 * option.
	 */
	public String[] values() {
		if (isSet()) {
			if (!values.isEmpty()) {
				return values.toArray(new String[0]);
			} else if (value != null) {
				return new String[] {value};
			}
		}
		return null;
	}
}
