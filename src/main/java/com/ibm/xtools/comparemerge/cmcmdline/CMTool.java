/*
 * Runs one compare or merge from the command line. Arguments are parsed into CmdlOption fields,
 * checked and turned into a string-array request for a server reached through TeamServerProxy; the
 * reply is then reported and mapped to an exit code. run fixes the order of steps: a verbosity
 * pre-scan, parsing, optional settings import, validation, optional settings export, path updating
 * for file kind, applying -SP system properties, connecting (optionally launching the server
 * process first and waiting for it to announce its port), a protocol check, the request, and an
 * optional shutdown. All steps share the option fields, the sysProps and custProps maps and the
 * proxy, so each step relies on the earlier ones having run. A block of name:value lines in the
 * reply is copied by reflection into ResponseDetails.
 */
package com.ibm.xtools.comparemerge.cmcmdline;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

/**
 * Parsed values stay in the instance fields and nothing here clears them, so one instance serves
 * one run.
 */
public final class CMTool {
  // -----------------------------------------------
  // ------------- Operation codes ----------------
  public static final int SUCCESS = 0;

  public static final int FAIL = 1;

  // -----------------------------------------------

  enum ToolState {
    /**
     * run records the phase it has reached, so that a failure while still processing arguments
     * also prints the usage text.
     */
    ProcessingArguments, Connecting, ProcessingRequest
  }

  /**
   * parseDetails fills the public String fields by reflection, matching each reply key to a field
   * name exactly, so renaming a field stops that key from being read.
   */
  public static class ResponseDetails {
    /**
     * processRequest presets this from the proxy return code; a status line inside the reply block
     * replaces it.
     */
    public String status; // SUCCESS / FAILED
    public String rawDetails;
    public String nconflicts;
    public String ldiffs;
    public String rdiffs;

    public int leftDiffs() {
      return safeParseAsInt(ldiffs);
    }

    public int rightDiffs() {
      return safeParseAsInt(rdiffs);
    }

    public int totalConflicts() {
      return safeParseAsInt(nconflicts);
    }

    /**
     * Returns -1 as an "unknown" marker for null, empty or non-numeric text: "7" gives 7, but "7x"
     * or "" gives -1. Callers test for >= 0 before trusting a count.
     */
    static int safeParseAsInt(String s) {
      if (s == null || s.length() == 0)
        return -1;
      try {
        return Integer.parseInt(s);
      } catch (Exception ex) {
        return -1;
      }
    }
  }

  public static boolean DEBUG = false;

  // -----------------------------------------------
  // ------------------ Constants ------------------
  static final String KIND_FILE = "file";

  static final String KIND_LOGICAL = "logical";

  static final String KIND_CLOSURE = "closure";

  static final String CFORMAT_NCONFLICTS = "conflicts";

  static final String CFORMAT_SIMPLE = "simple";

  static final String CFORMAT_DETAILS = "details";

  static final String SMODE_FORCE = "force";

  static final String SMODE_SAFE = "safe";

  static final String SYS_PROP_PREFIX = "-SP";

  static final String CUST_PROP_PREIFX = "-CP";

  /**
   * Splits an option written with an equals sign: "-kind=logical" yields "-kind" and "logical".
   * The name part allows only word characters after the dash, so "-?" never matches this form.
   */
  static final Pattern OPT_WITH_ASSIGNMENT = Pattern.compile("(\\-\\w+)=(.*)");

  /**
   * Group 1 stops at the first colon because word characters exclude it. So "ldiffs:4" yields
   * "ldiffs" and "4", and any later colons stay in the value.
   */
  static final Pattern RESPONSE_STATUS_FIELD = Pattern.compile("(\\w+):(.+)");

  /**
   * The reply is scanned for lines starting with these markers; only the lines between them are
   * read as fields.
   */
  static final String DETAILS_BEGIN = "##{{";

  static final String DETAILS_END = "##}}";

  static final String RESULT_SUCCESS = "SUCCESS";

  static final String RESULT_FAILED = "FAILED";

  // -----------------------------------------------
  // ----------------- Arguments -------------------
  // ---------------- Commands ---------------------
  final CmdlOption merge = new CmdlOption("merge");

  /**
   * Commands are bare words without a dash; validateArguments requires exactly one of the four.
   */
  final CmdlOption xmerge = new CmdlOption("xmerge");

  final CmdlOption compare = new CmdlOption("compare");

  final CmdlOption xcompare = new CmdlOption("xcompare");

  // ----------------- Options --------------------
  final CmdlOption source = new CmdlOption("-source").setShortname("-src");

  final CmdlOption target = new CmdlOption("-target").setShortname("-trg");

  final CmdlOption left = new CmdlOption("-left").setShortname("-l");

  final CmdlOption right = new CmdlOption("-right").setShortname("-r");

  final CmdlOption ancestor = new CmdlOption("-ancestor").setShortname("-a");

  /**
   * The value is limited to the three kinds; the constructor defaults it to file.
   */
  final CmdlOption kind = new CmdlOption("-kind", new String[] { KIND_FILE, KIND_LOGICAL,
      KIND_CLOSURE });

  final CmdlOption manifest = new CmdlOption("-manifest").setShortname("-mf");

  final CmdlOption settings = new CmdlOption("-settings").setShortname("-is");

  final CmdlOption log = new CmdlOption("-log");

  final CmdlOption format = new CmdlOption("-cformat", new String[] {
      CFORMAT_DETAILS, CFORMAT_NCONFLICTS, CFORMAT_SIMPLE }).setShortname("-cf");

  final CmdlOption workspace = new CmdlOption("-workspace").setShortname("-ws");

  /**
   * The value must be two numbers separated by a colon, e.g. "30000:30100". ConnectionUtils uses
   * it both for the ports to scan and for the auto-launch announce socket.
   */
  final CmdlOption portRange = new CmdlOption("-portRange", "\\d+:\\d+").setShortname("-p");

  final CmdlOption verbose = new CmdlOption("-verbose").setShortname("-v");

  /**
   * A case-insensitive choice among the listed extensions; it is forwarded unchanged as
   * -fileExtension.
   */
  final CmdlOption filext = new CmdlOption("-fileExtension", "(?i)emx|efx|epx|bpx|topology|topologyv|tc")
      .setShortname("-ext");

  final CmdlOption out = new CmdlOption("-out").setShortname("-o");

  /**
   * Holds a whole command line, which parseAutolaunchCommand splits while honouring double quotes.
   */
  final CmdlOption launch = new CmdlOption("-autoLaunch").setShortname("-al");

  final CmdlOption thrCount = new CmdlOption("-threadCount", "\\d+");

  final CmdlOption lleft = new CmdlOption("-lleft").setShortname("-ll");

  final CmdlOption lright = new CmdlOption("-lright").setShortname("-lr");

  final CmdlOption lancestor = new CmdlOption("-lancestor").setShortname("-la");

  final CmdlOption exportSettings = new CmdlOption("-exportSettings").setShortname("-exps");

  final CmdlOption launchFile = new CmdlOption("-autoLaunchFile").setShortname("-alf");

  /**
   * This option is not in requireArguments, so a value such as force can only be given as
   * "-shutdown=force"; shutdownRSx compares that value.
   */
  final CmdlOption shutdown = new CmdlOption("-shutdown");

  /**
   * Passed to ConnectionUtils.getAutoLaunchWaitTime to bound the one-second polling loop in
   * launchRSx.
   */
  final CmdlOption lwait = new CmdlOption("-waitForLaunch", "\\d+").setShortname("-wl");

  final CmdlOption help = new CmdlOption("-help").setShortname("-?");

  final CmdlOption filter = new CmdlOption("-filter");

  // -------------- Internal options --------------
  final CmdlOption directory = new CmdlOption("-directory");

  final CmdlOption cwd = new CmdlOption("-cwd");

  final CmdlOption ccpath = new CmdlOption("-ccpath");

  /**
   * Insertion-ordered, so properties are forwarded, logged and exported in the order given. A
   * repeated key keeps its first position but takes the last value.
   */
  final Map<String, String> sysProps = new LinkedHashMap<String, String>();

  /**
   * Works like sysProps for -CP entries; createTeamServerCommand also adds the -filter value here
   * under the key filter.
   */
  final Map<String, String> custProps = new LinkedHashMap<String, String>();

  // --------------------------------------------------------
  final CmdlOption[] options = { merge, xmerge, compare, xcompare, source, target, left,
      right, ancestor, kind, manifest, settings, log, format, workspace, portRange, verbose,
      filext, out, launch, thrCount, lleft, lright, lancestor, exportSettings, launchFile,
      directory, cwd, ccpath, shutdown, lwait, filter, help };

  // ---------------------------------------------------
  final CmdlOption[] commands = { merge, xmerge, compare, xcompare };

  /**
   * Used with logicalContributors to reject mixing file paths with source/target contexts.
   */
  final CmdlOption[] fileContributors = { left, right, ancestor };

  final CmdlOption[] fileContributorsFull = { left, right, ancestor, out };

  final CmdlOption[] logicalContributors = { source, target };

  // ---------------------------------------------------
  final Set<CmdlOption> requireArguments = new HashSet<CmdlOption>();

  /**
   * Maps each contributor to the option holding its display label; used when building the -fname
   * arguments.
   */
  final LabelMapper labelMapper = new LabelMapper();

  /**
   * Translates options into the names the server expects; options without an entry keep their own
   * name.
   */
  final Mapper mapper = new Mapper();

  /**
   * Indexed by numeric error code, so the order of the entries is the code mapping;
   * translateErrorCode guards the range.
   */
  static String[] MergeFacadeErrorCodes = { "NO_ERROR/SUPPORTED", "NOT_SUPPORTED",
      "NO_TARGET", "NO_METHOD", "INVALID_PARAMETER", "INVOCATION_ERROR",
      "UNEXPECTED_RETURN_VALUE", "STUB_ERROR", "SOURCE_VIEW_UNAVAILABLE",
      "TARGET_VIEW_UNAVAILABLE", "USER_CANCELLED", "SESSION_ALREADY_IN_PROGRESS",
      "NO_SESSION_IN_PROGRESS" };

  // ----------------------------------------------------------

  TeamServerProxy proxy;

  /**
   * Sets up the matching order, which options take values, the defaults and the name/label
   * mappings; parseArguments depends on all of them.
   */
  public CMTool() {
    // Sorted by CmdlOption's natural ordering. This fixes the order in which parseArguments tries
    // matches and in which logArguments and exportSettings emit options.
    java.util.Arrays.sort(options);

    // Assign required arguments
    requireArguments.add(source);
    // Options in this set consume the next argument as their value. The rest act as flags, though
    // any option can still take a value through the "=" form.
    requireArguments.add(target);
    requireArguments.add(left);
    requireArguments.add(right);
    requireArguments.add(ancestor);
    requireArguments.add(kind);
    requireArguments.add(manifest);
    requireArguments.add(settings);
    requireArguments.add(format);
    requireArguments.add(workspace);
    requireArguments.add(portRange);
    requireArguments.add(filext);
    requireArguments.add(out);
    requireArguments.add(launch);
    requireArguments.add(thrCount);
    requireArguments.add(lleft);
    requireArguments.add(lright);
    requireArguments.add(lancestor);
    requireArguments.add(exportSettings);
    requireArguments.add(launchFile);
    requireArguments.add(cwd);
    requireArguments.add(lwait);
    requireArguments.add(log);
    requireArguments.add(filter);

    // Default values
    kind.set(KIND_FILE);
    // "*" matches any workspace in selectBestMatch, so without -workspace every reachable server
    // whose capability can be read stays a candidate.
    workspace.set("*");

    // The default base directory, passed to Logger.setLogFile along with the log path.
    cwd.set(System.getProperty("user.dir", ""));

    // Only these options are renamed in the request; for example, compare becomes "silentcompare"
    // and ancestor becomes "-base".
    mapper.put(ancestor, "-base");
    mapper.put(compare, "silentcompare");
    mapper.put(xcompare, "visualcompare");
    mapper.put(merge, "silentmerge");
    mapper.put(xmerge, "visualmerge");
    mapper.put(manifest, "--closuremanifestpath");
    mapper.put(source, "-sourcecontext");
    mapper.put(target, "-targetcontext");
    mapper.put(filext, "-fileExtension");

    // A contributor's label comes from its companion label option, e.g. -ll for -left.
    labelMapper.put(ancestor, lancestor);
    labelMapper.put(left, lleft);
    labelMapper.put(right, lright);

    proxy = null;
  }

  // -----------------------------------------------------------
  // Map command line option to TeamServer/Compare-Merge argument...
  static class Mapper extends HashMap<CmdlOption, String> {

    private static final long serialVersionUID = 3854314573268062111L;

    /**
     * Falls back to the option's own name, so "-out" is sent as written.
     */
    public String map(CmdlOption option) {
      String mapped = super.get(option);
      if (mapped != null)
        return mapped;
      return option.name;
    }
  }
  static class LabelMapper extends HashMap<CmdlOption, CmdlOption> {
    private static final long serialVersionUID = 1871618957021057461L;

    /**
     * Prefers the label option's value and falls back to the contributor's own value. With "-l
     * a.emx -ll Mine" the left label is "Mine"; with "-l a.emx" alone it is "a.emx".
     */
    public String getLabel(CmdlOption option) {
      CmdlOption mappedOption = super.get(option);
      String value = null;
      if (mappedOption != null) {
        value = mappedOption.get();
      }

      return value != null ? value : option.get();
    }
  }

  // -----------------------------------------------------------
  void parseArguments(String[] args) {
    // 0 - new option expected
    // 1 - option seen, next argument decides if it is its value
    // 2 - assignment for the option is expected
    int state = 0;

    // The option matched last. It stays set after a flag or an "=" assignment and is cleared only
    // after a separate value has been consumed.
    CmdlOption curr = null;
    String value = null;

    // Keyed by canonical name, so "-l a -left b" is caught as a duplicate even though the
    // spellings differ.
    Set<String> duplicates = new HashSet<String>();

    int i = 0;
    // Trace for "merge -l a -v": merge enters state 1 and, being a flag, is marked set; -l enters
    // state 1 and then state 2 because it needs a value; "a" is stored; -v ends the loop in state
    // 1 and is marked set after the loop. State 1 never advances i, so every option costs one
    // extra pass.
    while (i < args.length) {
      String arg = args[i].trim();
      switch (state) {
      case 0: // -------------------- new command
        boolean found = false;
        boolean assignment = false;

        // -SP and -CP entries are checked first and kept out of option matching; "-SPfoo=bar"
        // stores foo=bar in sysProps.
        String[] sysProp = decodeSystemProperty(arg);
        if (sysProp != null) {
          Map<String, String> map = null;
          if (sysProp[0].equals(SYS_PROP_PREFIX))
            map = this.sysProps;
          else
            map = this.custProps;

          map.put(sysProp[1], sysProp[2]);
          ++i;
          found = true;
          continue;
        }

        value = null;
        // An "=" form is split here, so only the name part is matched against the options below.
        Matcher m = OPT_WITH_ASSIGNMENT.matcher(arg);
        if (m != null && m.matches()) {
          arg = m.group(1);
          value = m.group(2);
          if (value != null)
            value = value.trim();
          assignment = true;
        }

        // Each option's matches accepts its long or short name; the first match in sorted order
        // wins.
        for (CmdlOption option : this.options) {
          if (!option.matches(arg))
            continue;

          curr = option;
          state = 1;
          ++i;
          found = true;
          break;
        }

        // With "=" the value is stored at once and state returns to 0, so the next argument is
        // read as a new option rather than as this option's value.
        if (found && assignment) {
          curr.set(value);
          state = 0;
        }

        if (!found) {
          // error
          Logger.errorAndBreak("Unexpected option : " + arg);
        }

        // check for dupes
        if (curr != null) {
          // The check runs after every matched option argument, including flags and "=" forms.
          if (!duplicates.add(curr.name)) {
            Logger.errorAndBreak("Detected duplicate option : " + curr.name);
          }
        }
        break;
      case 1:
        // the current argument is not consumed here:
        // it is either the value of the option or the next option
        if (curr == null)
          throw new IllegalStateException();
        // A value-taking option consumes the next argument even if it begins with a dash, so "-l
        // -r x" stores "-r" as left's value.
        if (requireArguments.contains(curr))
          state = 2;
        else {
          curr.markAsSet();
          state = 0;
        }
        break;
      case 2:
        if (curr == null)
          throw new IllegalStateException();
        // Consumes the argument as the value and returns to state 0 with no current option.
        curr.set(arg);
        ++i;
        state = 0;
        curr = null;
        break;
      default:
        throw new IllegalStateException();
      }
    }

    // check for empty Commands as boolean option
    if (state == 1 && !this.requireArguments.contains(curr)) {
      // boolean option
      if (curr != null)
        curr.markAsSet();
    }
    // Handle premature end of arguments
    else if (state != 0 && this.requireArguments.contains(curr)) {
      // Reached when a value-taking option is the last argument, e.g. "merge -o"; a trailing flag
      // is handled by the branch above.
      Logger.errorAndBreak("Option [" + (curr != null ? curr.name : "")
          + "] requires an argument.");
    }
  }

  // -----------------------------------------------------------
  void validateArguments() {
    // Help takes precedence: usage is printed and the process exits with SUCCESS before any other
    // check.
    if (help.isSet()) {
      Logger.log(Usage.usage(this, false));
      System.exit(SUCCESS);
    }

    // Counts the set commands; a second one is an error, and having none is an error after the
    // loop.
    boolean commandSeen = false;
    for (CmdlOption option : this.commands) {
      if (!option.isSet())
        continue;

      if (!commandSeen) {
        commandSeen = true;
      } else {
        Logger.errorAndBreak("Only one command of the " + Arrays.toString(this.commands)
            + " must be used.");
      }
    }

    if (!commandSeen)
      Logger.errorAndBreak("The command is missing. Please use one of the following "
          + "commands: " + Arrays.toString(this.commands));

    // Cannot mix logical and file kind
    if (hasAnyWithStatus(true, this.fileContributors)
        && hasAnyWithStatus(true, this.logicalContributors)) {
      Logger.errorAndBreak("Cannot mix options " + Arrays.toString(this.fileContributors)
          + " with " + Arrays.toString(this.logicalContributors));
    }

    // Merge needs source and target together or neither. Compare with logical or closure kind
    // needs source and defaults target to ".".
    if (isMergeOperation()) {
      allOrNothing(this.logicalContributors);
    } else {
      if (!isFileMergeKind()) {
        if (!this.source.isSet()) {
          Logger.errorAndBreak("The required option '-" + source.toString()
              + "' is missing");
        }

        if (!this.target.isSet()) {
          target.set(".");
        }
      }
    }

    // merge should always be all or nothing
    if (isMergeOperation()) {
      // For merge, setting any of ancestor, left and right requires all three; for compare, left
      // and right go together.
      allOrNothing(ancestor, left, right);
    } else if (isCompareOperation()) {
      allOrNothing(left, right);
    }

    // File kind needs left and right in every case, plus ancestor and -out for merge. Both
    // problems are logged before a single IllegalArgumentException is thrown.
    if (isFileMergeKind()) {
      boolean validContributors = true;

      if (isMergeOperation() && !out.isSet()) {
        Logger.error("Output file is missing.");
        validContributors = false;
      }

      if (!left.isSet() || !right.isSet() || (isMergeOperation() && !ancestor.isSet())) {
        Logger.error("Contributors are missing.");
        validContributors = false;
      }

      if (!validContributors) {
        throw new IllegalArgumentException();
      }
    }

    // compare
    if (isCompareOperation()) {
      // Compare writes no file, so -out is refused; -cformat only shapes silent compare output, so
      // visual compare refuses it.
      if (out.isSet()) {
        Logger.errorAndBreak("Compare command cannot be used with option '" + out.name
            + "'.");
      }

      if (format.isSet() && xcompare.isSet()) {
        Logger.errorAndBreak("Visual compare cannot be used with option '" + format.name
            + "'.");
      }
    }

    // Fails only when both -settings and -exportSettings are set; either one alone, or neither,
    // passes.
    if (!((exportSettings.isSet() ^ settings.isSet()) || (!exportSettings.isSet() && !settings
        .isSet()))) {
      Logger.errorAndBreak("Cannot mix options [" + settings.name + ", "
          + exportSettings.name + "].");
    }

    // An auto-launched server defines its own workspace, so any explicit -workspace is reset to
    // "*" to let the launched instance match.
    if ((launch.isSet() || launchFile.isSet()) && workspace.isSet()
        && !"*".equals(workspace.get())) {
      workspace.set("*");
      Logger
          .log("AUTO",
              "Workspace argument is ignored because auto-launching is used. Workspace is defined by launched instance.");
    }
  }

  // -----------------------------------------------------------
  static boolean hasAnyWithStatus(boolean expectedStatus, CmdlOption[] options) {
    // Returns true as soon as one option's isSet equals expectedStatus; an empty array gives
    // false.
    for (CmdlOption option : options) {
      if (expectedStatus == option.isSet())
        return true;
    }
    return false;
  }

  // -----------------------------------------------------------
  static void allOrNothing(CmdlOption... options) {
    // Passes when none or all of the options are set; otherwise every unset one is reported, e.g.
    // left set alone reports "-right".
    int setCount = 0;

    for (CmdlOption option : options) {
      if (option.isSet()) {
        ++setCount;
      }
    }

    if (setCount != options.length && setCount != 0) {
      for (CmdlOption option : options) {
        if (!option.isSet()) {
          Logger.errorAndBreak("Option '" + option.name + "' is missing");
        }
      }
    }
  }

  // -----------------------------------------------------------
  public void logArguments() {
    // Prints only the set options, in sorted order, then the -SP and -CP entries with their
    // prefixes restored.
    for (CmdlOption option : this.options) {
      if (option.isSet()) {
        Logger.log(option.name);
        Logger.log("    value = " + option.get());
      }
    }

    for (Map.Entry<String, String> entry : this.sysProps.entrySet()) {
      Logger.log("-SP" + entry.getKey() + "=" + entry.getValue());
    }

    for (Map.Entry<String, String> entry : this.custProps.entrySet()) {
      Logger.log("-CP" + entry.getKey() + "=" + entry.getValue());
    }
  }

  // -----------------------------------------------------------
  // go through and compose string array containing
  // command to be processed by TeamServer ...
  String[] createTeamServerCommand() {
    // Builds the request in a fixed order: command, a kind flag for non-file kinds, -SP and -CP
    // entries, -CPPROTOCOL, contributors, then -fileExtension. A file merge with -a a.emx -l l.emx
    // -r r.emx -o o.emx yields silentmerge, -CPPROTOCOL=v, -base a.emx, r.emx, l.emx, -out o.emx,
    // then -fname a.emx, -fname r.emx, -fname l.emx.
    final List<String> result = new ArrayList<String>();

    // add command...
    for (CmdlOption command : this.commands) {
      // validateArguments allows only one command, so the first set command is the command.
      if (command.isSet()) {
        // add command
        result.add(map(command));
        break;
      }
    }

    if (!isFileMergeKind()) {
      if (KIND_LOGICAL.equals(kind.get())) {
        result.add("-logicalmerge");
      } else if (KIND_CLOSURE.equals(kind.get())) {
        result.add("-closuremerge");
      }
    }

    // The filter is sent as a -CP entry rather than as an argument. Because this writes into
    // custProps itself, the entry remains in the map afterwards.
    if (filter.isSet()) {
      this.custProps.put("filter", filter.get());
    }

    for (Map.Entry<String, String> entry : this.sysProps.entrySet()) {
      result.add(SYS_PROP_PREFIX + entry.getKey() + "=" + entry.getValue());
    }

    for (Map.Entry<String, String> entry : this.custProps.entrySet()) {
      result.add(CUST_PROP_PREIFX + entry.getKey() + "=" + entry.getValue());
    }

    // Without a proxy the protocol defaults to "1.0".
    String protocolVersion = proxy != null ? proxy.getProtocol() : "1.0";
    result.add("-CPPROTOCOL" + '=' + protocolVersion);

    // Text is required and used to identify contributors
    // in the Merge UI
    List<String> labels = new ArrayList<String>();

    // Positional order matters: ancestor after -base, then right, then left. The -fname labels
    // follow in the same order, so each label lines up with its contributor.
    if (isFileMergeKind()) {
      // the ancestor is passed as -base argument and label
      if (ancestor.isSet()) {
        result.add(map(ancestor));
        result.add(ancestor.get());

        labels.add(generateLabel(ancestor));
      }

      if (right.isSet()) {
        result.add(right.get());

        labels.add(generateLabel(right));
      }

      if (left.isSet()) {
        result.add(left.get());

        labels.add(generateLabel(left));
      }

      if (out.isSet()) {
        result.add(map(out));
        result.add(out.get());
      }

      for (String label : labels) {
        result.add("-fname");
        result.add(label);
      }
    } else {
      // add source and target
      result.add(map(source));
      result.add(source.get());

      result.add(map(target));
      result.add(target.get());

      // The manifest path is sent only when given, under its mapped name.
      if (manifest.isSet()) {
        result.add(map(manifest));
        result.add(manifest.get());
      }
    }

    if (filext.isSet()) {
      result.add(map(filext));
      result.add(filext.get());
    }

    return result.toArray(new String[result.size()]);
  }

  private String generateLabel(CmdlOption option) {
    return labelMapper.getLabel(option);
  }

  boolean isFileMergeKind() {
    return KIND_FILE.equals(kind.get());
  }

  boolean isCompareOperation() {
    return xcompare.isSet() || compare.isSet();
  }

  boolean isMergeOperation() {
    return xmerge.isSet() || merge.isSet();
  }

  boolean isXOperation() {
    return xmerge.isSet() || xcompare.isSet();
  }

  String map(CmdlOption option) {
    if (option == kind) {
      return "-" + this.kind + this.mapper.map(option);
    }

    return this.mapper.map(option);
  }

  // -----------------------------------------------------------
  public int run(String[] args) {
    // Every failure is caught here and turned into FAIL; the phase reached decides whether usage
    // is shown.
    int result = SUCCESS;

    ToolState state = ToolState.ProcessingArguments;
    try {
      // Runs before anything is logged, so silent or -ALL verbosity holds even for the title line.
      preParseArguments(args);

      Logger.log(Usage.title());
      parseArguments(args);

      // Log setup...
      if (this.log.isSet()) {
        // The log file is set before importSettings so that its messages reach the file. It is set
        // again afterwards because the imported settings may replace -log or -cwd.
        Logger.setLogFile(this.log.get(), this.cwd.get());
      }

      if (this.settings.isSet()) {
        importSettings();
      }
      if (this.log.isSet()) {
        Logger.setLogFile(this.log.get(), this.cwd.get());
      }
      // ------------------------
      // >> Logger works
      // ------------------------

      configureLogger();
      // configureLogger runs first, so logging categories given with -verbose already apply to
      // validation messages.
      validateArguments();

      if (this.exportSettings.isSet()) {
        exportSettings();
      }

      // Runs after export, so an exported settings file holds the values from before PathUpdate
      // runs.
      updatePaths();

      // System properties are applied in this JVM before connecting, and they are also forwarded
      // in the request.
      setSystemProperties();

      // From here on a failure no longer prints usage, since the arguments were accepted.
      state = ToolState.Connecting;
      connectToTeamServer();
      validateProtocol();

      state = ToolState.ProcessingRequest;
      result = processRequest();

      if (this.shutdown.isSet()) {
        shutdownRSx();
      }
    } catch (Exception ex) {
      result = FAIL;

      if (state == ToolState.ProcessingArguments) {
        if (ex instanceof CmdlOption.InvalidOptionArgument) {
          Logger.error(ex.getMessage());
        }

        Logger.log(Usage.usage(this, true));
      }

      Logger.error(ex);
    } finally {
      // Runs on success and on failure, so the log is closed even when a step throws.
      TeamServerProxy.closeProgressService();

      Logger.closeLog();
    }

    return result;
  }

  // -----------------------------------------------------------
  void preParseArguments(String[] args) {
    // there is one argument -verbose that can affect log and should be
    // observed before attempting to do anything else
    String silentMode1 = verbose.name + "=silent";
    // Scans the raw arguments for "-verbose=silent" or "-verbose=-ALL" (any case, long or short
    // name), or for the same values as the next separate argument. Logger must be set before
    // parsing and before the title is logged.
    String silentMode2 = verbose.shortname + "=silent";
    String verboseOffMode1 = verbose.name + "=-ALL";
    String verboseOffMode2 = verbose.shortname + "=-ALL";
    for (int i = 0; i < args.length; ++i) {
      String arg = args[i];
      if (arg != null && arg.length() != 0) {
        arg = arg.trim();

        // different mode : -verbose=-ALL
        if (arg.equalsIgnoreCase(verboseOffMode1) || arg.equalsIgnoreCase(verboseOffMode2)) {
          Logger.setVerboseOff();
        }

        // case insensitive check: could be '=silent' or '=Silent', etc.
        if (arg.equalsIgnoreCase(silentMode1) || arg.equalsIgnoreCase(silentMode2)) {
          Logger.setSilentMode();
        }

        if (arg.equals(verbose.name) || arg.equals(verbose.shortname)) {
          int j = i + 1;
          if (j < args.length) {
            if (args[j].equalsIgnoreCase("silent")) {
              Logger.setSilentMode();
            }
            if (args[j].equalsIgnoreCase("-ALL")) {
              Logger.setVerboseOff();
            }
          }
        }
      }
    }
  }

  // -----------------------------------------------------------
  void validateProtocol() {
    // non-visual compare requires protocol 9.2 or later
    if (this.compare.isSet() && "9.2".compareTo(proxy.getProtocol()) > 0) {
      // Protocol versions are compared as strings, so "9.1" is refused while "9.2" passes; only
      // silent compare is checked.
      Logger.errorAndBreak("Silent compare is not supported by TeamServer with protocol: "
          + proxy.getProtocol());
    }
  }

  // -----------------------------------------------------------
  void updatePaths() {
    // Only file kind carries paths. A false result from PathUpdate aborts the run as an argument
    // error.
    if (!isFileMergeKind()) {
      return;
    }

    PathUpdate ccutils = new PathUpdate(this);
    if (!ccutils.updatePaths()) {
      throw new IllegalArgumentException("Path update failed");
    }
  }

  // -----------------------------------------------------------
  void importSettings() {
    // Reads a Properties file keyed by option long names and by -SP/-CP names, the same shape
    // exportSettings writes.
    logIfVerbose("Importing settings from " + this.settings.get());

    FileInputStream input = null;
    try {
      input = new FileInputStream(new File(this.settings.get()));

      final Properties properties = new Properties();

      properties.load(input);

      // All of the options need to be imported because
      // there are depdnencies

      for (CmdlOption option : this.options) {
        // Runs after parseArguments, so values in the file replace values given on the command
        // line. Commands are skipped, so the file cannot choose the operation.
        if (isCommand(option))
          continue;

        // Keys must be long names; a short name such as "-l" in the file is ignored.
        if (properties.containsKey(option.name)) {
          String value = (String) properties.get(option.name);
          option.set(value);
        }

      }

      // Keys with a -SP or -CP prefix go to the maps; a key "-SPfoo" with value bar stores foo=bar
      // in sysProps.
      for (String name : properties.stringPropertyNames()) {
        String[] sysProp = decodeSystemProperty(name);
        if (sysProp == null)
          continue;

        if (sysProp[0].equals(SYS_PROP_PREFIX)) {
          this.sysProps.put(sysProp[1], properties.getProperty(name, ""));
        } else if (sysProp[0].equals(CUST_PROP_PREIFX)) {
          this.custProps.put(sysProp[1], properties.getProperty(name, ""));
        }
      }
    } catch (Exception ex) {
      // A missing or unreadable file is logged but not rethrown, so the run continues with the
      // values already parsed.
      Logger.error("Failed to load settings from '" + this.settings.get() + "'");
      Logger.error(ex);
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  /**
   * Checks with equals against the four commands.
   */
  boolean isCommand(CmdlOption option) {
    for (CmdlOption command : this.commands) {
      if (command.equals(option))
        return true;
    }

    return false;
  }

  // -----------------------------------------------------------
  void exportSettings() {
    // Writes every set option except the commands and the export option itself, keyed by long
    // name, plus the -SP and -CP entries, so importSettings can read the file back.
    logIfVerbose("Exporting arguments to '" + this.exportSettings.get() + "'");

    final Properties export = new Properties();

    for (CmdlOption option : this.options) {
      if (option == this.exportSettings || !option.isSet() || isCommand(option)) {
        continue;
      }

      export.setProperty(option.name, option.get());
    }

    for (Map.Entry<String, String> entry : this.sysProps.entrySet()) {
      export.setProperty(SYS_PROP_PREFIX + entry.getKey(), entry.getValue());
    }

    for (Map.Entry<String, String> entry : this.custProps.entrySet()) {
      export.setProperty(CUST_PROP_PREIFX + entry.getKey(), entry.getValue());
    }

    FileOutputStream out = null;

    try {
      out = new FileOutputStream(new File(this.exportSettings.get()));
      // A write failure is logged and does not stop the run.
      export.store(out, "CMTool");
    } catch (Exception ex) {
      Logger.error("Failed to export arguments to '" + this.exportSettings.get() + "'");
      Logger.error(ex);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  // -----------------------------------------------------------
  int processRequest() {
    // Sends the request and derives the result. For silent compare the diff counts decide: SUCCESS
    // only when both sides show no differences. Other operations return the proxy's code.
    StringBuilder result = new StringBuilder();
    String[] request = createTeamServerCommand();
    Logger.log("PROXY", "TeamServer request " + Arrays.toString(request));

    StringBuilder msg = new StringBuilder();
    msg.append("Performing ");

    String opname = "";

    if (this.compare.isSet()) {
      opname = "Non-Visual Compare";
    } else if (this.xcompare.isSet()) {
      opname = "Visual Compare";
    } else if (this.merge.isSet()) {
      opname = "Non-Visual Merge";
    } else if (this.xmerge.isSet()) {
      opname = "Visual Merge";
    }

    if (KIND_LOGICAL.equals(kind.get())) {
      msg.append("Logical ");
    } else if (KIND_CLOSURE.equals(kind.get())) {
      msg.append("Closure ");
    }

    msg.append(opname);
    msg.append(" on contributors:").append(Logger.lineSeparator);

    if (isFileMergeKind()) {
      if (ancestor.isSet()) {
        msg.append("    ");
        dumpIfSet(this.ancestor, msg);
      }

      msg.append("    ");
      dumpIfSet(this.left, msg);

      msg.append("    ");
      dumpIfSet(this.right, msg);

      msg.append("    ");
      dumpIfSet(this.out, msg);
    } else {
      msg.append("    ");
      dumpIfSet(this.source, msg);

      msg.append("    ");
      dumpIfSet(this.target, msg);
    }

    // The contributor summary is logged only with -verbose.
    logIfVerbose(msg.toString().trim());

    // The reply text is appended into result for parsing below.
    int ret = proxy.processCompareMergeRequest(request, result);

    // visual compare with protocol 1.0 or older does not return string status
    if (this.xcompare.isSet() && proxy.getProtocol().compareTo("1.0") <= 0) {
      // Visual compare on a server whose protocol sorts at or before "1.0" returns no status text,
      // so it is reported as success without parsing.
      Logger.log("Operation completed with result : " + RESULT_SUCCESS);
      return SUCCESS;
    }

    ResponseDetails details = new ResponseDetails();
    // The return code gives the default status. A status line in the reply replaces details.status
    // but not this default.
    String defaultStatus = ret == SUCCESS ? RESULT_SUCCESS : RESULT_FAILED;
    details.status = defaultStatus;
    parseDetails(result.toString(), details);

    if (this.compare.isSet()) {
      int ld = details.leftDiffs();
      int rd = details.rightDiffs();
      int nc = details.totalConflicts();

      String status = details.status;

      // When all three counts parse, the server answered, so the first part of the result line
      // reads SUCCESS even when the call code was a failure.
      if (ld >= 0 && rd >= 0 && nc >= 0) {
        defaultStatus = RESULT_SUCCESS;
      }

      // If ldiffs is "0" and rdiffs is "3", the result is DIFF with exit FAIL; if both are "0", it
      // is MATCH with SUCCESS. If a count fails to parse (-1), the server's status is kept and the
      // exit is FAIL.
      if (ld == 0 && rd == 0) {
        status = "MATCH";
      } else if (ld >= 0 && rd >= 0) {
        status = "DIFF";
      }

      // Without -cformat the details format applies, which prints the conflict count and both diff
      // counts.
      String resfrmt = this.format.get();
      if (resfrmt == null) {
        resfrmt = CFORMAT_DETAILS;
      }

      Logger.log(opname + " completed with result : " + defaultStatus + "." + status);

      // The conflicts format prints only the conflict count; simple prints neither the conflict
      // count nor the diff counts.
      if (nc >= 0 && (CFORMAT_NCONFLICTS.equals(resfrmt) || CFORMAT_DETAILS.equals(resfrmt))) {
        Logger.log("conflicts\t: " + nc);
      }

      if (ld >= 0 && rd >= 0 && CFORMAT_DETAILS.equals(resfrmt)) {
        Logger.log("left diffs\t: " + ld);
        Logger.log("right diffs\t: " + rd);
      }

      ret = ld == 0 && rd == 0 ? SUCCESS : FAIL;
    } else {
      // On failure the reply's status is appended after FAILED and a dot.
      if (ret == SUCCESS) {
        // NON-Quiet
        Logger.log(opname + " completed with result : " + defaultStatus);
      } else {
        // error mode
        Logger.log(opname + " completed with result : " + defaultStatus + "."
            + details.status);
      }
    }

    Logger.log("PROXY", "Operation completed with response from TeamServer :"
        + Logger.lineSeparator + result.toString());

    return ret;
  }

  // -----------------------------------------------------------
  void parseDetails(String details, ResponseDetails result) {
    // A two-state scan. State 0 skips lines until one begins with ##{{; state 1 reads name:value
    // lines until one begins with ##}}. Without the begin marker, only rawDetails is set.
    StringTokenizer tokenizer = new StringTokenizer(details, "\r\n");

    result.rawDetails = details;

    int state = 0;
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      token = token.trim();
      switch (state) {
      case 0:
        if (token.startsWith(DETAILS_BEGIN)) {
          state = 1;
        } else { // ignore everything else
        }
        break;
      case 1:
        if (token.startsWith(DETAILS_END)) {
          return; // exit cleanly here ...
        }

        // Lines inside the block that do not match name:value are skipped.
        Matcher m = RESPONSE_STATUS_FIELD.matcher(token);
        if (m != null && m.matches()) {
          setField(result, m.group(1), m.group(2));
        }
        break;
      }
    }
  }

  // -----------------------------------------------------------
  static void setField(Object v, String field, String value) {
    // Any lookup or assignment failure, such as an unknown name, is swallowed, so unknown reply
    // keys are ignored.
    try {
      if (v == null || field == null)
        return;

      // getField finds only public fields, which is why ResponseDetails declares its fields
      // public.
      Field f = v.getClass().getField(field);
      if (f != null) {
        f.set(v, decodeBase64(value));
      }
    } catch (Exception ignore) {
    }
  }

  static String decodeBase64(String text) {
    // Values prefixed "##64" carry base64 text. The remainder is decoded and turned into a String
    // with the platform default charset; other values pass through unchanged.
    if (text.startsWith("##64")) {
      String payload = text.substring("##64".length());
      byte bytes[] = DatatypeConverter.parseBase64Binary(payload);
      return new String(bytes);
    }
    return text;
  }

  // -----------------------------------------------------------
  void dumpIfSet(CmdlOption option, StringBuilder buffer) {
    // Appends "name=value" and a line break, but only for set options.
    if (option != null && option.isSet()) {
      buffer.append(option.name);
      buffer.append('=');
      buffer.append(option.get());
      buffer.append(Logger.lineSeparator);
    }
  }

  // -----------------------------------------------------------
  void configureLogger() {
    // Without a verbose value the logger keeps its defaults, and "silent" suppresses output. Any
    // other value is a comma list of signed category names.
    String format = verbose.get();
    if (format == null)
      return;

    if ("silent".equalsIgnoreCase(format)) {
      Logger.setSilentMode();
      return;
    }

    // e.g. -verbose=+PROXY,-WSCHECK
    String[] tools = format.split(",");
    // "+PROXY,-WSCHECK" enables PROXY and disables WSCHECK. Entries shorter than two characters,
    // or without a leading sign, are skipped.
    for (String tool : tools) {
      tool = tool.trim();
      if (tool.length() < 2)
        continue;

      boolean status = false;
      switch (tool.charAt(0)) {
      case '+':
        status = true;
        tool = tool.substring(1);
        break;
      case '-':
        status = false;
        tool = tool.substring(1);
        break;
      default:
        continue;
      }

      Logger.setLogStatus(tool, status);
    }
  }

  // -----------------------------------------------------------
  void setSystemProperties() {
    // Each entry becomes a system property of this JVM and is logged under SYSPROP.
    for (Map.Entry<String, String> arg : this.sysProps.entrySet()) {
      Logger.log("SYSPROP", "Setting system property " + arg.getKey() + " = "
          + arg.getValue());
      System.setProperty(arg.getKey(), arg.getValue());
    }
  }

  // -----------------------------------------------------------
  void connectToTeamServer() throws ConnectException, IOException {
    Logger.log("CONNECT", "Connecting to TeamServer...");

    // With auto-launch, only the port the launched process announces is tried, with one thread.
    // Otherwise the -portRange and -threadCount values drive the scan.
    if (launch.isSet() || launchFile.isSet()) {
      int port = launchRSx();
      if (port > 0) {
        Logger.log("CONNECT", "Connecting to auto-launched TeamServer at port " + port);
        // When launchRSx returns 0 or -1, proxy stays null and the check below throws.
        proxy = ConnectionUtils.connect(this, new int[] { port, port }, 1);
      }
    } else {

      int[] ports = ConnectionUtils.getPortRange(this.portRange.get());
      int threadCount = ConnectionUtils.getThreadCount(this.thrCount.get());

      proxy = ConnectionUtils.connect(this, ports, threadCount);
    }

    // A null proxy becomes a ConnectException, which run reports as a failure in the Connecting
    // phase without usage text.
    if (proxy == null) {
      Logger.error("Unable to find appropriate team server");
      throw new ConnectException();
    }

    // proxy.protocol is an index into SUPPORTED_PROTOCOL_VERSIONS.
    Logger.log("CONNECT", "Connected to TeamServer at port "
        + proxy.getPort()
        + ". Protocol: "
        + TeamServerProxy.SUPPORTED_PROTOCOL_VERSIONS[proxy.protocol]);
  }

  // -----------------------------------------------------------
  TeamServerProxy selectBestMatch(List<TeamServerProxy> candidates) {
    // A candidate is dropped if its capability cannot be read or its workspace does not match
    // -workspace. A result is returned only when exactly one candidate remains; zero or several
    // matches give null.
    Logger.log("PROXY", "Selecting best match Team Server from " + candidates.size()
        + " candiates");

    // Selection is driven by workspace
    List<TeamServerProxy> matches = new LinkedList<TeamServerProxy>(candidates);

    for (ListIterator<TeamServerProxy> it = matches.listIterator(); it.hasNext();) {
      TeamServerProxy candidate = it.next();
      Properties props = candidate.evaulateCompareMergeCapability();
      if (props == null) {
        Logger.log("PROXY", "Failed to evaluate Compare/Merge capability of Team Server at "
            + candidate.getPort());
        it.remove();
        continue;
      }

      // PlatformUtils adjusts the path before it is wildcard-matched against the -workspace
      // pattern; the last argument to match depends on whether the platform is Windows.
      String workspacePath = (String) props.get("Workspace");
      workspacePath = PlatformUtils.adjustPath(workspacePath);

      if (!WildcardMatcher.match(workspacePath, workspace.get(), !PlatformUtils.isWindows())) {
        Logger.log("WSCHECK", "TeamServer with workspace '" + workspacePath
            + "' on port " + candidate.getPort()
            + " does not match argument '-workspace=" + this.workspace.get() + "'");
        it.remove();
      }
    }

    if (matches.size() == 1) {
      return matches.get(0);
    }

    return null;
  }

  /**
   * Does nothing before a connection exists.
   */
  void shutdownRSx() {
    if (proxy == null)
      return;

    // Shut down if forced, if the operation is not visual,
    // or if the instance was auto-launched;
    // communication is based on visual merge command...
    boolean force = SMODE_FORCE.equalsIgnoreCase(this.shutdown.get());
    // Shuts down when forced, when the operation is silent, or when -autoLaunch was used. A visual
    // operation on any other server is left running unless forced.
    if (force || (!isXOperation() || launch.isSet())) {
      // Protocols that sort at or before "1.0" lack the shutdown request.
      if (proxy.getProtocol().compareTo("1.0") <= 0) {
        Logger.error("TeamServer protocol " + proxy.getProtocol()
            + " does not support option " + this.shutdown.name);
        return;
      }

      Logger.log("SHUTDOWN", "Shutting down RSx instance at port " + proxy.getPort());
      StringBuilder result = new StringBuilder();
      // The shutdown is sent as a visual merge request carrying -shutdownnow.
      proxy.processCompareMergeRequest(new String[] { "visualmerge", "-shutdownnow" },
          result);
      Logger.log("SHUTDOWN", result.toString());
    }
  }

  // run command [args]
  // return port on which RSx has started
  int launchRSx() throws IOException {
    // Starts the command, then polls about once a second until one of four things happens: the new
    // process announces its port on a local socket, it exits, it writes to stderr late, or the
    // wait limit is reached. Returns the port, or -1 on failure.
    String command = getAutoLaunchCommand();

    int[] range = ConnectionUtils.getPortRange(this.portRange.get());
    // The announce socket is opened within -portRange, and its port is handed to the child through
    // -Dauto_launch_announce_port.
    ServerSocket socket = ConnectionUtils.createWaitForReplyServerSocket(range);

    // check for -vmargs
    // append at the trail of the arguments if no -vmargs
    // or append at the end of -vmargs
    if (command.lastIndexOf("-vmargs") < 0) {
      // If -vmargs is absent it is added here, so the -D flags appended next always come after it.
      command = command + " -vmargs";
    }

    // pass announce port to the launched instance
    command = command + " -Dauto_launch_announce_port=" + socket.getLocalPort();

    // for the first cut when we don't really know which
    // resource to load - the import must be skipped
    command = command + " -DdisableAutoLoadModelsOnStartup=true";

    Logger.log("AUTO", "Auto launch command " + command);

    int maxIterations = ConnectionUtils.getAutoLaunchWaitTime(lwait.get());
    int i = 0;

    String[] cmdArr = parseAutolaunchCommand(command);
    // The command is split by parseAutolaunchCommand, so a quoted path with spaces stays one
    // argument.
    Process process = java.lang.Runtime.getRuntime().exec(cmdArr);

    InputStream err = process.getErrorStream();
    int resultPort = -1;
    boolean verdict = true;

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    try {
      Logger.logNoNL("PROGRESS", "Attempting to launch RSx", true);
      while (true) {
        // Prints a progress dot every third iteration.
        if (i % 3 == 0) {
          Logger.logNoNL("PROGRESS", ".", false);
        }

        try {
          // Stderr output is tolerated for the first 30 iterations; after that, any pending output
          // is drained into out and ends the wait as a failure.
          if (i > 30 && err.available() > 0) {
            // seriously there are problems
            byte[] buffer = new byte[1024];
            int read = 0;
            do {
              read = err.read(buffer);
              if (read > 0) {
                out.write(buffer, 0, read);
              }
            } while (read > 0 && err.available() > 0);

            verdict = false;
            break;
          }
        } catch (IOException ex) {
          ex.printStackTrace(new PrintWriter(out));
          verdict = false;
        }

        try {
          // exitValue throws while the process is still running; a normal return means the child
          // exited before announcing, which counts as a failure.
          process.exitValue();

          verdict = false;
          break;
        } catch (IllegalThreadStateException ex) {
        }

        // Read port directly here
        if (i > 5) {
          // Polling starts after five iterations. A result of 0 means nothing yet, -1 means
          // failure, and any other value is the announced port.
          resultPort = ConnectionUtils.checkForAutoLaunchedApp(socket);
          if (resultPort == 0) { // 0 timeout
            // nothing to do here...
          } else if (resultPort == -1) {
            verdict = false;
          } else
            break;
        }

        try {
          Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }

        ++i;

        // Reaching the limit without an announcement leaves verdict true but resultPort 0, so the
        // caller sees no usable port.
        if (i >= maxIterations || !verdict)
          break;
      }
    } finally {
      // Any captured error text fails the launch, even if a port was received.
      if (out.size() > 0) {
        verdict = false;
      }

      if (verdict) {
        Logger.log("DONE");
      } else {
        Logger.log("FAILED");
      }

      if (out.size() > 0) {
        Logger.error(out.toString());
      }

      if (resultPort > 0) {
        Logger.log("AUTO", "Launched RSx at port " + resultPort);
      } else {
        Logger.error("Failed to launch RSx");
      }

      try {
        if (err != null)
          err.close();
      } catch (Exception ignore) {
      }

      try {
        if (socket != null)
          socket.close();
      } catch (Exception ignore) {
      }
    }

    // Returns -1 whenever the launch failed, even if a port had arrived.
    return verdict ? resultPort : -1;
  }

  String getAutoLaunchCommand() {
    // -autoLaunch takes precedence over -autoLaunchFile; the file's whole content is used as the
    // command line.
    String command = null;

    if (this.launch.isSet()) {
      command = this.launch.get();
    } else if (this.launchFile.isSet()) {
      if (!new File(this.launchFile.get()).exists()) {
        Logger.errorAndBreak("Cannot open file '" + this.launchFile.get() + "'");
      }

      command = PlatformUtils.readFileAsString(this.launchFile.get());
    }

    if (((command == null || command.length() == 0))
        && (this.launch.isSet() || this.launchFile.isSet())) {
      Logger.errorAndBreak("Cannot find command to launch RSx for merge.");
    }

    return command;
  }

  // will protect quotes
  // used to external commands correctly ...
  String[] parseAutolaunchCommand(String command) {
    // Splits on whitespace, with double quotes grouping text. A quoted token that starts outside a
    // word loses its quotes: run "C:\My Dir\a.exe" -x gives run, C:\My Dir\a.exe and -x. A quote
    // inside a word is kept: -Dx="a b" stays one token, quotes included.
    int count = command.length();
    int start = 0;

    // state
    boolean inQuote = false;
    boolean inWord = false;

    ArrayList<String> cmdArray = new ArrayList<String>();
    for (int i = 0; i < count; ++i) {
      char ch = command.charAt(i);

      // Inside quotes every character except a quote is skipped, so whitespace does not split the
      // token there.
      if (inQuote && ch != '"') {
        // move on up to closing quote
      } else if (ch == '"') {
        // A quote outside a word marks the start or end of a token; inside a word it only toggles
        // inQuote.
        if (!inWord) {
          if (inQuote) {
            String token = command.substring(start, i); // without quotes
            cmdArray.add(token);
          }

          // move on after quote
          start = i + 1;
        }
        inQuote = !inQuote;
      } else if (Character.isWhitespace(ch)) {
        if (inWord) {
          String token = command.substring(start, i);
          cmdArray.add(token);

          inWord = false;
        }
      } else {
        if (!inWord) {
          inWord = true;
          start = i;
        }
      }
    }

    // flush the last element
    if (inWord) {
      // The final word has no trailing whitespace to end it, so it is added here.
      String token = command.substring(start, count);
      cmdArray.add(token);

      inWord = false;
    }

    Logger.log("AUTO", "Returning parsed command array: " + Arrays.toString(cmdArray.toArray()));
    return cmdArray.toArray(new String[cmdArray.size()]);
  }

  /**
   * Splits on spaces only, with no quote handling, so a path containing spaces cannot be passed
   * this way.
   */
  public int run(String arg) {
    List<String> args = new ArrayList<String>();
    for (String piece : arg.split(" ")) {
      piece = piece.trim();
      if (piece.length() == 0)
        continue;

      args.add(piece);
    }

    return run(args.toArray(new String[args.size()]));
  }

  // -----------------------------------------------------------
  void logIfVerbose(String msg) {
    if (this.verbose.isSet()) {
      Logger.log(msg);
    }
  }

  // -----------------------------------------------------------
  static String[] decodeSystemProperty(String prop) {
    // Returns the prefix, key and value, split at the first '=': "-SPa=b=c" gives -SP, a and b=c.
    // Without '=' the value is empty; text without either prefix gives null.
    if (prop == null)
      return null;

    prop = prop.trim();

    if (!(prop.startsWith(SYS_PROP_PREFIX) || prop.startsWith(CUST_PROP_PREIFX)))
      return null;

    // -SP|-CP{key}=value
    int sep = prop.indexOf('=');
    if (sep < 0) {
      return new String[] { prop.substring(0, 3), prop.substring(3), "" };
    }

    return new String[] { prop.substring(0, 3), prop.substring(3, sep),
        prop.substring(sep + 1) };
  }

  /**
   * A prefix test only; the key after the prefix may be empty.
   */
  static boolean isSystemProperty(String arg) {
    if (arg == null)
      return false;
    else if (arg.startsWith(SYS_PROP_PREFIX) || arg.startsWith(CUST_PROP_PREIFX)) {
      return true;
    }

    return false;
  }

  // -----------------------------------------------------------
  static String translateErrorCode(int code) {
    // Code 4 gives INVALID_PARAMETER; codes outside the table come back as their number.
    if (code < 0 || code >= MergeFacadeErrorCodes.length)
      return String.valueOf(code);
    return MergeFacadeErrorCodes[code];
  }

  // ----------------------------------------------------
  public static void main(String[] args) {
    CMTool tool = new CMTool();

    int result = tool.run(args);

    // Only failures call System.exit, with FAIL as the status; on success main returns normally.
    if (result != SUCCESS)
      System.exit(result);
  }

}
