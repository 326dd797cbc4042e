/*
 * Attaches a help text to each option object held by the ModelCompiler and prints the complete
 * usage screen from them. The constructor runs build() at once, so every help text is in place
 * before usage() can be called. usage() prints fixed header lines, then every option in mc.options
 * whose help is non-null, in sorted order, then fixed examples. writeHelp() splits each help text
 * on the platform line separator and prints each piece indented, which is why help texts are built
 * by joining pieces with NL.
 */
package com.ibm.xtools.modelcompiler.driver;

import com.ibm.xtools.modelcompiler.driver.impl.Option;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Helper class to discover and print usage info.
 * 
 */
public class Usage {
	static final String TITLE = "RT Model Compiler. (C) Copyright Sample Vendor Inc. 2016, 2018. All Rights Reserved." ;	//$NON-NLS-1$
	static final String CALL_LINE = "Usage: java -jar modelcompiler.jar <options> [< file>]*"; //$NON-NLS-1$
	/**
	 * Help texts below use this separator between lines so that P_NL can split them back into
	 * single lines when printing; a text written with a bare "\n" on a platform whose separator is
	 * "\r\n" would not be split.
	 */
	static final String NL = System.lineSeparator();
	/**
	 * Compiled once from NL and used as the Scanner delimiter in writeHelp; NL holds only
	 * line-break characters, so the pattern matches the separator literally.
	 */
	static final Pattern P_NL = Pattern.compile(NL);
		
	/**
	 * Source of both the option objects filled in by build() and the array listed by usage(); it
	 * must be non-null, since build() dereferences it during construction.
	 */
	final ModelCompiler mc;
	
	/**
	 * Ctor
	 */
	public Usage(ModelCompiler mc) {
		this.mc = mc;
		// Runs during construction, so a Usage instance never exists without help texts on the
		// options set below.
		build();
	}
	
	/**
	 * Each call replaces the help of one option on mc; usage() prints only options whose help is
	 * non-null, so an option that never receives help here stays out of the listing.
	 */
	protected void build() {
		mc.build.setHelp("Call make tool to compile and link generated source code." //$NON-NLS-1$
			+ NL + "<argument> is the name of make target to build, by default make target is 'all'");   //$NON-NLS-1$
		mc.buildVariants.setHelp("Specify JavaScript file that initializes build variants available for builds"); //$NON-NLS-1$
		// Pieces joined with NL become separate indented lines when printed; the final piece shows
		// a semicolon-separated configuration string in its quoted form.
		mc.buildConfig.setHelp(
			"Specify concrete build configuration for current build." + NL + 
				"Build configuration is a string holding a semicolon-separated list of exact settings" + NL +
				"for build variants declared in the build variants file." + NL + 
				"For example:" + NL + 
				"--buildConfig=\"Platform = Linux64; Config = Debug; GNU Cov\""); //$NON-NLS-1$
		mc.optionsFile.setHelp("Load options from specified file. The options should be represented as lines <name>=<value> separated by newlines."); //$NON-NLS-1$
		mc.cwd.setHelp("Set <argument> as current working directory."); //$NON-NLS-1$
		mc.env.setHelp("Set path to text file containing variables which override process environment variables and JVM system properties."); //$NON-NLS-1$
		mc.forceOverwrite.setHelp(
			"Overwrite generated source files even if content has not been changed. " +  //$NON-NLS-1$
			"By default modification timestamps are changed only if content has been changed."); //$NON-NLS-1$
		// The argument grammar sits on the first line and each allowed value with its meaning on
		// its own line, a tab separating value and description.
		mc.generate.setHelp(
			"Defines what content should be generated from models." +  //$NON-NLS-1$
			" <argument>::=all|makefile|source" + NL +  //$NON-NLS-1$
			"all\t- generate makefiles and source code" + NL + 	 //$NON-NLS-1$
			"makefile\t- generate makefiles only" + NL + 	 //$NON-NLS-1$
			"source\t- generate source code only" + NL + 	 //$NON-NLS-1$
			"Default value is 'all'." 	 //$NON-NLS-1$
		); 
		mc.genModelRules.setHelp(
			"Generate special rules in makefiles for source file generation." +  //$NON-NLS-1$
			" <argument>::=separate|joint|full" + NL +  //$NON-NLS-1$
			"separate\t- generate separate rules for each source file" + NL + 	 //$NON-NLS-1$
			"joint\t- generate one rule for all source files corresponding to single emx or efx file" + NL + 	 //$NON-NLS-1$
			"full\t- generate one rule for all sources"       //$NON-NLS-1$
		);
		mc.genBuildInfoRules.setHelp(
			"Generate special rules into batch makefile to create a file with build information for top TC and all its prerequisites." + NL +  //$NON-NLS-1$
			"Build information contains: list of full paths to all generated sources, list of full paths to compiled object files," + NL +   //$NON-NLS-1$
			"full path to target library or executable, information about actual compile/link/archive commands and its actual arguments" + NL +  //$NON-NLS-1$
			"and list of all prerequisites.");  //$NON-NLS-1$
		mc.list.setHelp(
			"Print information about transformation configurations (TCs) or their sources which will be included into code generation." + NL +  //$NON-NLS-1$
			"<argument>::=TCs|sources" + NL +  //$NON-NLS-1$
			"Output format is comma separated list including the following fields:" + NL +  //$NON-NLS-1$
			"for TCs - reference number of top TC, TOP_NODE or SUPPLIER, EXE (for executable TCs) or LIB (for library TCs) or EXT (for external TCs)," + NL + 	 //$NON-NLS-1$
			"          TC name, full path to target project folder, full path to build folder, name of build target (executable or library)." + NL + 	 //$NON-NLS-1$
			"for sources - TC name, fully qualified source name, kind of UML element (TOP Capsule | Capsule | Class | Protocol | ...)" + NL + 	 //$NON-NLS-1$
			"This listing can be generated for several top TCs specified at once in one command line." + NL + 	 //$NON-NLS-1$
			"Default value is 'TCs'.");   //$NON-NLS-1$
		mc.genSource.setHelp("Generate source files only for elements matching argument. <argument>::=\"<element>, <element>, ...\"" + NL + //$NON-NLS-1$
				"<element> ::=#<id>|@<qname>|<uri>" + NL + //$NON-NLS-1$
				"<id>\t- XMI id of element" + NL + //$NON-NLS-1$
				"<qname>\t- fully qualified name of element (no names must contain spaces)" + NL + //$NON-NLS-1$
				"<uri>\t- platform resource URI in format platform:/resource/project/...."); //$NON-NLS-1$
		mc.genUnit.setHelp("Generate unit files for transformation configuration. <argument>::=<tc file>"); //$NON-NLS-1$
		mc.timing.setHelp("Write timing results to file. <argument>::=< file>");			 //$NON-NLS-1$
		mc.license.setHelp(			
			"Defines license type and value. Supports two types: floating and authorized user license: <argument>::=<type>:<value> - " + NL + //$NON-NLS-1$
			"<type>\t - type of license, flex or key" + NL + //$NON-NLS-1$
			"<key>\t - list of servers defined by port and host address combination (port1@hostaddress1&port2@hostaddress2) or authorized license key." + NL + //$NON-NLS-1$
			"Examples: --license=flex:port1@host2 - floating license; --license=key:00AAAAAAAAAAAAA  - authorized user license."); //$NON-NLS-1$
		mc.inclusiveBatch.setHelp("Generate inclusive batch makefiles"); //$NON-NLS-1$
		mc.verbose.setHelp("Defines log level. <argument>::=makefile" + NL + //$NON-NLS-1$
		"makefile\t- suppress all info/debug messages. Intended for cases when model compiler is called from makefile"); //$NON-NLS-1$
		// The help text itself says the option may be repeated and its values merged; this text
		// only describes that behaviour.
		mc.root.setHelp(
			"Defines common root directory for projects or path to map file. This option can be specified multiple times, all values will be merged." + NL + //$NON-NLS-1$
			"<argument>::=< file>|<path to folder>" + NL + //$NON-NLS-1$
			"  < file>\t\t- path to map file definining location of projects in format <project name>=<location>" + NL +   //$NON-NLS-1$
			"        \t\t  Environment variables and system properties can be used inside the map file via $(var) or ${var} syntax" + NL +  //$NON-NLS-1$
			"  <path to folder>\t- path to common folder or workspace containing projects" + NL +  //$NON-NLS-1$
			"This information is used when resolving platform resource URIs." + NL +  //$NON-NLS-1$
			"Path argument can use constructions like <path to dir>* or <path to dir>/* to enable auto-scan for all sub-folders."); //$NON-NLS-1$
		mc.outputLocation.setHelp("Defines output folder for code generation. <argument>::=<path to folder>"); //$NON-NLS-1$
		mc.exportMsg.setHelp("Defines output folder for exporting messages and importing to running RSARTE instance.  <argument>::=<path to folder>");		 //$NON-NLS-1$
		mc.help.setHelp("Print this help information."); //$NON-NLS-1$		
		mc.rteSharedLoc.setHelp("Defines path to shared location for RTE installation (this directory should contain plugins and features subfolders)."); //$NON-NLS-1$
		mc.version.setHelp( "Show version of Model Compiler"); //$NON-NLS-1$		
		mc.validate.setHelp( 
			"Controls validation. <argument>::=off|<list>" + NL +    //$NON-NLS-1$
			"<list> - list of comma-separated options to enable/disable specific validation rules in format (+|-)<rule>. " + NL + //$NON-NLS-1$
			"<rule>::=tc|sources" + NL + "  tc      - validate transformation configurations" +  //$NON-NLS-1$
			NL + "  sources - validate sources closure and report errors on missing sources which are not included in any TC but required for build" + NL +  //$NON-NLS-1$
			"off - disable all validation" + NL + "By default all validation rules are turned on." ); //$NON-NLS-1$
		mc.exportModelMapping.setHelp("Export information about model to file mapping. <argument>::=<path to file>"); //$NON-NLS-1$
		mc.syncMap.setHelp("Defines path to file to store information for code-to-model synchronization"); //$NON-NLS-1$
	}
	
	/**
	 * Writes straight to System.out and returns nothing; the option section depends on the help
	 * texts that build() set during construction.
	 */
	public void usage() {
		final PrintStream out = System.out;
		final String INDENT1 = "  "; //$NON-NLS-1$
		final String INDENT2 = "   ";				 //$NON-NLS-1$
		//-- about
		out.println(TITLE);
		out.println("Version : 10.2.0.v20190215_1417"); //$NON-NLS-1$
				
		out.println("Model compiler can be used to generate source code, makefiles and build transformation configurations from command line."); //$NON-NLS-1$
		out.println(CALL_LINE);

		out.println("Files:"); //$NON-NLS-1$
		out.println(INDENT1 + "< file>\t- path to model file or transformation configuration."); //$NON-NLS-1$
		//-- options
		out.println("Options:"); //$NON-NLS-1$
		// sorted() uses the natural ordering of Option, so the printed order is whatever Option's
		// compareTo defines rather than the order of mc.options.
		Arrays.asList(mc.options).stream().sorted().forEach(opt -> {
			if (opt.help == null) {
				// Returning from the lambda skips only this option; the remaining options are
				// still printed.
				return;
			}
			out.print(INDENT1);
			out.print("--");  //$NON-NLS-1$
			out.print(opt.name);
			// 2: argument required, 1: argument optional
			if (opt.flags == Option.REQ_ARG) {
				out.print(" <argument>"); //$NON-NLS-1$
			} else if (opt.flags == Option.OPT_ARG) {
				out.print("[=<argument>]"); //$NON-NLS-1$
			}
			
			out.print(":"); //$NON-NLS-1$
			out.print(NL);			
			// Help lines get five leading spaces, two from INDENT1 plus three from INDENT2, so
			// they sit under the option name line; the NL printed after adds a blank line between
			// options.
			writeHelp(out, INDENT1 + INDENT2, opt.help);
			out.print(NL);			
		});
		
		out.print(NL);
		// States that an argument may follow as a separate token or after '='; the listing above
		// only shows one form per option.
		out.println("All options with argument can be used in format <option> <argument> or <option>=<argument>."); //$NON-NLS-1$
		out.print(NL);
		out.println("Examples:"); //$NON-NLS-1$
		out.println(INDENT1 + "Generate source code, makefiles and run build for transformation configuration my.tc"); //$NON-NLS-1$
		out.println(INDENT1 + "java -jar modelcompiler.jar --env /home/user1/env.txt --root /home/user1/projects --build --out /tmp my.tc"); //$NON-NLS-1$
		out.print(NL);
		out.println(INDENT1 + "Generate source code, makefiles and run build for transformation configuration my.tc. Use project map file."); //$NON-NLS-1$
		out.println(INDENT1 + "java -jar modelcompiler.jar --env /home/user1/env.txt --root=/home/user1/projects.map --build --out /tmp my.tc"); //$NON-NLS-1$
		out.print(NL);
		out.println(INDENT1 + "Generate source code only for transformation configuration my.tc. Use project map file."); //$NON-NLS-1$
		out.println(INDENT1 + "java -jar modelcompiler.jar --env /home/user1/env.txt --root=/home/user1/projects.map --out /tmp --generate=source my.tc"); //$NON-NLS-1$
	}
	
	/**
	 * Prints each line of help on its own output line, each preceded by prefix; e.g. help "A" + NL
	 * + "B" with prefix "     " prints "     A" and "     B", while an empty help string prints
	 * nothing.
	 */
	protected void writeHelp(PrintStream out, String prefix, String help) {
		// try-with-resources closes the Scanner, which reads from the help String, so out itself
		// is never closed here.
		try (Scanner s = new Scanner(help)) {
			// Splitting on P_NL instead of the default whitespace delimiter keeps spaces and tabs
			// inside each line, which the help texts use for alignment.
			s.useDelimiter(P_NL);
			while(s.hasNext()) {
				out.print(prefix);
				out.println(s.next());
			}
		}
	}

}
