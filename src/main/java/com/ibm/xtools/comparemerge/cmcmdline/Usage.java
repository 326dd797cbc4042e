/*
 * Builds the help text printed by the command-line compare/merge tool. `usage` writes a header
 * that lists the four commands. Unless the short form is requested, it then walks the tool's
 * options array, printing each option's name, its short name and an argument placeholder, followed
 * by the text from `description`, indented under it. `description` and `isCommand` identify
 * options by reference equality against the fields of the `CMTool` passed in, so only those exact
 * option instances are matched.
 */
package com.ibm.xtools.comparemerge.cmcmdline;

import java.util.Arrays;
import java.util.Map;
import java.util.StringTokenizer;

public class Usage
{
	/**
	 * Description texts are joined with this separator, and `usage` later splits them on every
	 * `\r` or `\n` character, so each joined part becomes its own indented help line.
	 */
	final static String NL = Logger.lineSeparator;
	final static String TAB = "\t";
	/**
	 * Returns a fixed banner string; nothing here reads the tool's state.
	 */
	public static String title()
	{
		String name = "RSx Compare/Merge command line tool. (c) Example Vendor 2014, 2016. All Rights Reserved.";
		return name;
	}

	/**
	 * Each branch compares with `==` rather than `equals` and returns at once, so an option absent
	 * from this chain falls through to the empty string at the end. For example, `opt ==
	 * tool.right` yields "Defines right version for compare/merge operation."
	 */
	public static String description(CmdlOption opt, CMTool tool)
	{
		if (opt == tool.ancestor)
		{
			return "Defines ancestor version for file compare/merge operation.";
		}
		else if (opt == tool.left || opt == tool.right)
		{
			return "Defines " + (opt == tool.left ? "left" : "right") + " version for compare/merge operation.";
		}
		else if (opt == tool.kind)
		{
			String description = "Merge kind: " + opt.expectedArguments() + "." + NL;
			// The default "file" is a literal here and is not read from the option, unlike the
			// list of expected arguments above.
			description += "Default value is " + "file" + ".";
			return description;
		}
		else if (opt == tool.portRange)
		{
			String description = "Defines port range for locating running RSx instance. Expected format : <number>:<number>";
			description += NL;
			// `Arrays.toString` prints the default range in bracketed, comma-separated form, not
			// in the `<number>:<number>` input format described just before.
			description += "Default value : " + Arrays.toString(ConnectionUtils.defaultPortRange) + ".";
			return description;
		}
		else if (opt == tool.format)
		{
			String description = "Defines non-visual compare output format. Expected arguments : " + opt.expectedArguments() + ".";
			description += NL;
			description += "Default value is details.";
			return description;
		}
		else if (opt == tool.help)
		{
			return "Show information about tool usage.";
		}
		else if (opt == tool.launch)
		{
			String description = "Run specified RSx instance for Compare/Merge operation.";
			description += NL;
			description += "When this option is used, the tool will use ONLY the auto-launched version.";
			return description;
		}
		else if (opt == tool.launchFile)
		{
			String description = "The same as " + tool.launch.name + " but get RSx instance to launch from a file.";
			return description;
		}
		else if (opt == tool.settings)
		{
			String description = "Read arguments from a text file.";
			description += NL + "Arguments in the file should be specified in format <argument>=<value>.";
			description += NL + "Lines starting with # are ignored and can be used for comments.";
			return description;
		}
		else if (opt == tool.exportSettings)
		{
			return "Write current arguments to a file.";
		}
		else if (opt == tool.ccpath)
		{
			return "Process ClearCase-specific paths.";
		}
		else if (opt == tool.filext)
		{
			return "Defines common file extension for contributors if they have different file extension.";
		}
		else if (opt == tool.lancestor || opt == tool.lleft || opt == tool.lright)
		{
			// The nested conditional picks the contributor word, and anything that is neither
			// `lancestor` nor `lleft` is reported as "right".
			String c = opt == tool.lancestor ? "ancestor" : (opt == tool.lleft ? "left" : "right");
			return "Defines label for " + c + " contributor in Compare/Merge editor when using visual compare or merge operation.";
		}
		else if (opt == tool.log)
		{
			return "Redirect all log messages to a file. Messages will be appended to the end of file.";
		}
		else if (opt == tool.lwait)
		{
			String description = "Wait for <argument> seconds when connecting to auto-launched RSx instance.";
			description += NL;
			description += "Default value is 180.";
			return description;
		}
		else if (opt == tool.workspace)
		{
			String description = "Defines pattern for workspace selection when connecting to running RSx instance.";
			description += NL;
			description += "The pattern is matched against the workspace folder and can include * and ? symbols.";
			description += NL;
			description += "Example: -workspace=/home/*/myworkspace";
			return description;
		}
		else if (opt == tool.out)
		{
			return "Defines output file for file merge operation.";
		}
		else if (opt == tool.source)
		{
			return "Defines source context for logical/closure compare or merge operation.";
		}
		else if (opt == tool.target)
		{
			return "Defines target context for logical/closure compare or merge operation.";
		}
		else if (opt == tool.verbose)
		{
			String description = "Enables additional log messages. "; 
			description += "Details can be customized via argument.";
			description += NL;
			description += "Format of argument is: -verbose=[+|-]tool(,[+|-]tool)*";
			description += NL;
			description += "Where 'tool' may have the following values:";
			description += NL;
			// Lines follow the iteration order of `Logger.tools`. Entries whose description is
			// null or empty are left out of the help list.
			for (Map.Entry<String, Boolean> entry : Logger.tools.entrySet())
			{
				String t = entry.getKey();
				String descr = Logger.descriptions.get(t);
				Boolean status = entry.getValue();
				if (descr != null && descr.length() > 0)
				{
					// For a tool key "x" described as "d" with status true, this appends a tab and
					// then "x - d. Default value is true.".
					description += TAB + t + " - " + descr + ". Default value is " + status + ".";
					description += NL;
				}
			}
			description += TAB + "ALL - Enables or disables all tools." + NL;
			description += "Passing value 'silent' will disable all messages: -verbose=silent.";
			description += NL;
			return description;
		}
		else if (opt == tool.thrCount)
		{
			String description = "Defines number of threads to use for locating RSx instance." + NL;
			// The default thread count is a literal in this text, not read from any field.
			description += "Default value is " + 10 + ".";
			return description;
		}
		else if (opt == tool.shutdown)
		{
			String description = "Shutdown RSx instance after compare or merge operation.";
			description += NL + "By default has no impact if xcompare or xmerge was used with existing RSx instance. ";
			description += "Use -shutdown=force to force shutdown.";
			return description;
		}
		else if (opt == tool.cwd)
		{
			return "Defines current working directory. Affects contributors and log file path conversions.";
		}
		else if (opt == tool.manifest)
		{
			return "Defines closure manifest path.";
		}
		else if (opt == tool.filter)
		{
			String description = "Defines filter for logical/closure compare. Only resources that match filter will be processed." + NL;
			description += "Format: -filter=<pattern>,<pattern>,... or -filter=@<path to file with patterns>";
			return description;
		}
		// For an empty description, `usage`'s tokenizer finds no tokens, so the option gets only
		// its name line and a blank line.
		return "";
	}

	/**
	 * Linear identity scan over `tool.commands`; an option equal to a command but not the same
	 * instance returns false.
	 */
	public static boolean isCommand(CmdlOption opt, CMTool tool)
	{
		for (CmdlOption cmd : tool.commands)
		{
			if (opt == cmd)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * When `shrt` is true, only the title-free header of four lines is returned.
	 */
	public static String usage(CMTool tool, boolean shrt)
	{
		StringBuilder buff = new StringBuilder();

		// The canonical class name is used so the printed launch line names `CMTool`'s actual
		// package.
		String name = CMTool.class.getCanonicalName();

		buff.append("Usage: java -cp cmcmdline.jar " + name + " <command> <options>") .append(NL);
		String cmds = "<command> ::= xmerge|xcompare|merge|compare";
		buff.append(cmds).append(NL);
		buff.append(TAB + "xmerge|xcompare" + TAB + "-visual merge or compare operation").append(NL);
		buff.append(TAB + "merge|compare" + TAB + "-non-visual merge or compare operation").append(NL);
		if (shrt)
		{
			return buff.toString();
		}
		buff.append("Option arguments can be passed either as next command line argument or in format <option>=<argument>.").append(NL);
		buff.append("Example:").append(NL);
		buff.append(TAB + "-ancestor=myFile.emx").append(NL);
		buff.append(TAB + "-ancestor myFile.emx").append(NL);
		buff.append("<options> ::=").append(NL);

		// Options are listed in array order.
		for (int i = 0; i < tool.options.length; i++)
		{
			// Commands are already described in the header. The `directory` option is never listed
			// here.
			if (isCommand(tool.options[i], tool) || tool.options[i] == tool.directory)
			{
				continue;
			}
			buff.append(TAB).append(tool.options[i].name);
			if (tool.options[i].shortname != null)
			{
				buff.append("|").append(tool.options[i].shortname);
			}
			// The placeholder appears only for options present in `requireArguments`, independent
			// of what `description` says.
			if (tool.requireArguments.contains(tool.options[i]))
			{
				buff.append(" <argument>");
			}
			buff.append(NL);

			String description = description(tool.options[i], tool);
			// `StringTokenizer` treats `\r` and `\n` as separate delimiters and returns no empty
			// tokens, so CRLF pairs or blank lines inside a description do not produce empty help
			// lines.
			StringTokenizer tokenazier = new StringTokenizer(description, "\r\n");
			while (tokenazier.hasMoreTokens())
			{
				String line = tokenazier.nextToken();
				buff.append(TAB).append(TAB).append(line);
				buff.append(NL);
			}
			buff.append(NL);
		}
		// These closing sections are fixed text, not entries from the options array, so they are
		// printed regardless of what the tool defines.
		buff.append("Version selection for conflict suppression:").append(NL);
		buff.append(TAB).append("-CPconflictSuppressionStrategy=left|right").append(NL);
		buff.append(TAB).append(TAB).append("Defines which version is applied to merged result when conflict is suppressed. Default value is 'left'.").append(NL);

		buff.append(NL);
		buff.append("Conflict suppression for presentation element changes (move, resize, line routing and similar changes):").append(NL);
		buff.append(TAB).append("-CPconflictSuppression=notation=on|off").append(NL);
		buff.append(TAB).append(TAB).append("Enable/disable conflict suppression for presentation element changes. Default value is 'off'.").append(NL);
		return buff.toString();
	}
}
