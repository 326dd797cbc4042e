/*
 * Turns command-line arguments into option settings and an ordered set of file names using a
 * three-state loop. FILE takes the next argument, OPTION matches an argument that starts with '--'
 * against the known options, and ARGUMENT finds the value of an option that requires one, either
 * after '=' or in the following argument. Problems go to the given MessageList, and the loop
 * checks wereErrors before each step.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.ibm.xtools.modelcompiler.common.MessageList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OptionParser {

	static final int FILE = 1;
	static final int OPTION = 2;
	static final int ARGUMENT = 3;

	final Option[] options;

	public OptionParser(Option[] options) {
		this.options = options;
	}

	public Set<String> parse(MessageList errorList, String[] arguments) {
		int state = FILE;
		Iterator<String> iterator = Arrays.asList(arguments).iterator();
		String curr = null;
		Option currOption = null;
		Set<String> files = new LinkedHashSet<>();

		// The loop keeps going with no input left while state is OPTION or ARGUMENT, so a trailing
		// option is still handled.
		while ((iterator.hasNext() || state != FILE) && !errorList.wereErrors()) {
			switch (state) {
			case FILE:
				curr = iterator.next();
				if (curr.startsWith("--")) { //$NON-NLS-1$
					state = OPTION;
				} else {
					files.add(curr);
				}
				break;
			case OPTION:
				boolean found = false;
				for (Option option : options) {
					if (option.match(curr)) {
						found = true;
						if (option.isRequiredArgument()) {
							// goto ARGUMENT state
							state = ARGUMENT;
							currOption = option;
						} else if (option.isOptionalArgument()) {
							// goto FILE state
							option.isSet = true;
							// --level=3 records the value 3; a bare --level only marks the option
							// as set.
							Matcher m = OPT_WITH_ASSIGNMENT.matcher(curr);
							if (m.matches()) {
								option.value = m.group(2);
								option.values.add(option.value);
							}
							state = FILE;
						} else {
							// goto FILE  state
							option.isSet = true;
							state = FILE;
						}
						break;
					}
				}
				// An unknown option is only a warning, so parsing goes on with the next argument.
				if (!found) {
					errorList.formatWarning("Unrecognized option '%s'", curr); //$NON-NLS-1$
					state = FILE;
				}
				break;
			case ARGUMENT:
				{
					// For --out=dir the value comes from the same argument. For --out dir it is
					// the next argument, which is taken as the value even if it starts with '--'.
					Matcher m = OPT_WITH_ASSIGNMENT.matcher(curr);
					if (m.matches()) {
						String value = m.group(2);
						if (currOption.validateValue(value)) {
							currOption.value = value;
							currOption.isSet = true;
							currOption.values.add(value);
							currOption = null;
							state = FILE;
						} else {
							// State stays ARGUMENT; the loop condition stops on the recorded
							// error.
							errorList.formatError("Invalid value '%s' for option '--%s'", value, currOption.name);
						}
					} else if (iterator.hasNext()) {
						String value = iterator.next();
						if (currOption.validateValue(value)) {
							currOption.value = value;
							currOption.isSet = true;
							currOption.values.add(value);
							currOption = null;
							state = FILE;	
						} else {
							errorList.formatError("Invalid value '%s' for option '--%s'", value, currOption.name);
						}
					} else {
						errorList.formatError("Option '--%s' requires value", currOption.name); //$NON-NLS-1$
					}
				}
			}
		}

		return files;
	}

	/**
	 * The option name must be word characters and the value after '=' must be non-empty, so --out=
	 * does not match and the value is taken from the next argument.
	 */
	static final Pattern OPT_WITH_ASSIGNMENT = Pattern.compile("(\\-\\-\\w+)=(.+)"); //$NON-NLS-1$
}
