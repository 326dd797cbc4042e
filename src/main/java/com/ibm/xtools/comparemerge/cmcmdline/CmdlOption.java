package com.ibm.xtools.comparemerge.cmcmdline;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command line option object
 */
public final class CmdlOption implements Comparable<CmdlOption>
{
	/**
	 * value validator interface
	 */
	public interface ValueValidator
	{
		/**
		 * check if value is accepted by option
		 * @param arg value to check
		 * @return true if arg is valid, false otherwise
		 */
		boolean isValid(String arg);
		
		/**
		 * get description of expected values
		 * 
		 * @return expected values description
		 */		
		String expectedArguments();
	}
	
	/**
	 * Main option name
	 */
	public final String name;
	
	private String value;
	
	/**
	 * Option synonym
	 */
	public String shortname;
	
	private ValueValidator validator;
	
	/**
	 * Thrown when incorrect values is assigned to option
	 */
	public static class InvalidOptionArgument extends IllegalArgumentException
	{
		private static final long serialVersionUID = -5840696983008534449L;

		public InvalidOptionArgument(String msg)
		{
			super(msg);
		}
	}
	
	/**
	 * Implements validation based on list of acceptable values
	 */
	public final class EnumeratedValidator implements ValueValidator
	{
		final String[] values;
		public EnumeratedValidator(String[] values)
		{
			this.values = values;
		}
		
		public boolean isValid(String arg)
		{
			if (values == null)
				return true;
			
			for (String v : values)
			{
				if (v.equals(arg))
					return true;
			}
			return false;
		}
		
		public String expectedArguments()
		{
			return Arrays.toString(values);
		}
	}
	
	/**
	 * Implements validation based on value matching specified regular expression 
	 */
	public final class RegexValidator implements ValueValidator
	{
		final Pattern pattern;
		
		public RegexValidator(String regex)
		{
			pattern = Pattern.compile(regex);
		}
		
		public boolean isValid(String arg)
		{
			try
			{
				Matcher m = pattern.matcher(arg);
				return m.matches();
			}
			catch (Throwable x)
			{
				return false;
			}
		}
		
		public String expectedArguments()
		{
			return pattern.pattern();
		}		
	}
	
	public CmdlOption(String name)
	{
		this.name = name;
	}

	/**
	 * Create option with user-provided validator
	 * @param name option name
	 * @param validator user-provided validator
	 */
	public CmdlOption(String name, ValueValidator validator)
	{
		this.name = name;
		this.validator = validator;
	}
	
	/**
	 * Create option with enumerated valid values
	 * @param name option name
	 * @param values list of valid values
	 */
	public CmdlOption(String name, String[] values)
	{
		this.name = name;
		this.validator = new EnumeratedValidator(values);
	}
	
	/**
	 * Create option with regex-based validation
	 * @param name option name
	 * @param regex regular expression for option's value
	 */	
	public CmdlOption(String name, String regex)
	{
		this.name = name;
		this.validator = new RegexValidator(regex);
	}
	
	/**
	 * Create option synonym 
	 * @param name short name of the option
	 * @return this option
	 */
	public CmdlOption setShortname(String name)
	{
		this.shortname = name;
		return this;
	}
	
	/**
	 * Test option name
	 * 
	 * @param name name to test
	 * @return true if name equals to either full or short name of the option
	 *         false otherwise 
	 */
	public boolean matches(String name)
	{
		if (name != null)
		{
			if (name.equals(this.name) || name.equals(shortname))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Assign value to option.
	 * If option was created with validator, value is checked before assignment.
	 * 
	 * @param value value to assign
	 * @throws InvalidOptionArgument when value check fails
	 */
	public void set(String value)
	{
		if (validator != null)
		{
			if (!validator.isValid(value))
			{
				throw new InvalidOptionArgument("Unexpected argument '" + value + "' for command '" + this.name + "'\n" +
										"Expected arguments: " + validator.expectedArguments());
			}
		}
		this.value = value;
	}
	
	/**
	 * Get option value
	 * 
	 * @return option value assigned by command line arguments or null if no value set
	 */
	public String get()
	{
		return value;
	}
	
	/**
	 * Check if option was specified on command line
	 * @return true if assigned value is not null (even if it's empty string), false otherwise
	 */
	public boolean isSet()
	{
		if (value != null)
			return true;
		return false;
	}
	
	/**
	 * Set arbitrary value to indicate that option was set during command line processing
	 */
	public void markAsSet()
	{
		this.value = "true";
	}
	
	public boolean equals(Object v)
	{
		if (v == this)
			return true;
		if (v instanceof CmdlOption)
		{
			CmdlOption o = (CmdlOption)v;
			return o.name.equals(name);
		}
		
		return false;
	}
	
	public int hashCode()
	{
		return name.hashCode();
	}
	
	public String toString()
	{
		return name;
	}
	
	/**
	 * Orders options by name
	 */
	public int compareTo(CmdlOption o)
	{
		return name.compareTo(o.name);
	}

	public String expectedArguments()
	{
		return validator != null ? validator.expectedArguments() : "";
	}
}
