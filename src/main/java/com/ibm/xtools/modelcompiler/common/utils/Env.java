/*
 * Keeps a per-instance map of string variables, seeded from the process environment and system
 * properties, then overlaid by key=value lines read from a string or file and by tool paths
 * derived from where the Env class was loaded from. Typed getters read build settings from that
 * map, parsing booleans, make mode, link order, line separator and server port. A working
 * directory held by each instance anchors relative paths in read, getPath and initRTVariables, so
 * setCWD should come before those calls. Static helpers split command lines into arguments in Unix
 * or Windows style and strip file extensions. A file system, message list and pathmap resolver are
 * attached through chainable setters.
 */
package com.ibm.xtools.modelcompiler.common.utils;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.logger.LoggingMessageList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.URI;

public class Env
{

	/**
	 * Two make modes; parse falls back to Recursive for null or any unrecognized text.
	 */
	public static enum MakeMode
	{
		Inclusive,
		Recursive;

		/**
		 * Matching ignores case, so "INCLUSIVE" gives Inclusive while "" or "fast" gives
		 * Recursive.
		 */
		public static MakeMode parse(String v)
		{
			if (v == null)
			{
				return Recursive;
			}
			else if (v.equalsIgnoreCase("recursive"))
			{
				return Recursive;
			}
			else if (v.equalsIgnoreCase("inclusive"))
			{
				return Inclusive;
			}
			else
			{
				return Recursive;
			}
		}
	}

	/**
	 * Lowercased so the substring tests below ignore case; on an OS matching neither word, both
	 * flags are false, which makes argumentsToArray use Unix style but makes initRTVariables pick
	 * the win32 rtperl.exe.
	 */
	public static final String OS_NAME = System.getProperty("os.name").toLowerCase();
	public static final boolean IS_LINUX = OS_NAME.indexOf("linux") >= 0;
	public static final boolean IS_WIN = OS_NAME.indexOf("windows") >= 0;

	/**
	 * Returned by getGlobalLinkOrder when the RTLinkOrder variable is unset.
	 */
	public static final String DEFAULT_LINK_ORDER = "$(USER_LDFLAGS) $(ALL_OBJS_LIST) $(USER_OBJS_LIST) $(UNIT_LIBS) $(USER_LIBS)";
    /**
     * When this environment variable is set, getModelCompilerPath returns it directly instead of
     * locating the loaded code.
     */
    public static final String MC_CUSTOM_PATH = System.getenv("com.ibm.xtools.mc.path");
    public static final Path RSA_RT_RTE_LOC = Paths.get("rsa_rt");
    /**
     * Relative path rsa_rt/tools, matched with endsWith against the directory holding the model
     * compiler code.
     */
    public static final Path MODEL_COMPILER_RTE_LOC = RSA_RT_RTE_LOC.resolve("tools");
    public static final Path TARGET_RTS_RTE_LOC = RSA_RT_RTE_LOC;
    public static final String TOOLS_PLUGIN = "com.ibm.xtools.umldt.rt.core.tools";
    public static final String RTE_SERVER_PORT = "RTEServerPort";
    
	/**
	 * Falls back to an empty string, which Paths.get turns into an empty relative path.
	 */
	String CWD = System.getProperty("user.dir", "");

	/**
	 * Cache filled by codeLineSeparator on first call; later changes to RTLineSeparator are not
	 * seen once it is set.
	 */
	String lineSeparator;

	IRTFileSystem fileSystem = new DefaultFileSystem(null);
	MessageList messages;
	Function<String, InputStream> pathmapResolver;
	
	/**
	 * Built once when the class loads: environment entries go in first, then system properties, so
	 * a property with the same key replaces the environment value.
	 */
	static final Map<String,String> systemVariables = new LinkedHashMap<>();
	static
	{
		systemVariables.putAll(System.getenv());
		System.getProperties().forEach((key, value) -> systemVariables.put(String.valueOf(key), String.valueOf(value)));
	}
	
	/**
	 * Each instance copies the shared defaults, so puts here never reach systemVariables or other
	 * instances.
	 */
	final Map<String, String> variables = new LinkedHashMap<>(systemVariables);

	/**
	 * The key is the trimmed text before the first '=' and the value the trimmed rest, so "a =
	 * b=c" stores a -> "b=c"; lines without '=' are skipped, and later lines override earlier ones
	 * and inherited values. Failures go to the messages argument, not the field.
	 */
	public void readFromString(MessageList messages, String in)
	{
		try
		{
			try (BufferedReader reader = new BufferedReader(new StringReader(in));)
			{
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					int sep = line.indexOf('=');
					if (sep < 0)
					{
						continue;
					}
					String key = line.substring(0, sep).trim();
					String value = line.substring(sep + 1).trim();
					variables.put(key, value);
				}
			}
		}
		catch (Exception e)
		{
			messages.add(new Message(e));
		}
	}

	/**
	 * A relative path is resolved against this instance's working directory; parsing matches
	 * readFromString, and a missing or unreadable file is recorded as a message rather than
	 * thrown.
	 */
	public void read(MessageList messages, Path path)
	{
		if (!path.isAbsolute())
		{
			path = getCWD().resolve(path).normalize();
		}
		try (BufferedReader reader = Files.newBufferedReader(path);)
		{
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				int sep = line.indexOf('=');
				if (sep < 0)
				{
					continue;
				}
				String key = line.substring(0, sep).trim();
				String value = line.substring(sep + 1).trim();
				variables.put(key, value);
			}
		}
		catch (Exception e)
		{
			messages.add(new Message(e));
		}
	}
	
    /**
     * Converts the optional shared location to a Path, keeping null as null, before deriving tool
     * variables.
     */
    public void initRTVariables(String sharedLoc)
    {
        Map<String, String> tmp = new LinkedHashMap<String, String>();
        
        initRTVariables(tmp, sharedLoc != null ? Paths.get(sharedLoc) : null);
    }
    
    /**
     * Treats a variable as replaceable when it is unset, when no default tools plugin was found,
     * or when its path lies under that plugin directory, so user values pointing elsewhere
     * survive.
     */
    boolean isDefaultRTVariableValue(String value, Path defaultToolsPlugin)
    {
        if (value == null || defaultToolsPlugin == null)
        {
            return true;
        }
        
        Path path = Paths.get(value);
        
        if (path.startsWith(defaultToolsPlugin))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Works only when the code sits in a directory ending in rsa_rt/tools. Example:
     * /opt/x/rsa_rt/tools/mc.jar gives RTE_LOC /opt/x, RSA_RT_HOME /opt/x/rsa_rt and, without a
     * shared plugin, rtperl /opt/x/rsa_rt/tools/linux/rtperl on Linux.
     */
    void initRTVariables(Map<String, String> vars, Path sharedLoc)
    {
        Path mcpath = Env.getModelCompilerPath();
        
        if (mcpath != null && mcpath.getParent().endsWith(MODEL_COMPILER_RTE_LOC))
        {
            // A relative shared location is anchored at this instance's working directory.
            if (sharedLoc != null && !sharedLoc.isAbsolute())
            {
                sharedLoc = this.getCWD().resolve(sharedLoc);
            }
            
            Path RTE_LOC = mcpath.getParent().getParent().getParent();

            // Set RSD_RT_HOME
            if (!this.variables.containsKey("RSD_RT_HOME"))
            {
                this.variables.put("RSD_RT_HOME", RTE_LOC.resolve(TARGET_RTS_RTE_LOC).toString());
            }
            
            if (!this.variables.containsKey("RSA_RT_HOME"))
            {
                this.variables.put("RSA_RT_HOME", RTE_LOC.resolve(TARGET_RTS_RTE_LOC).toString());
            }
            
            Path toolsPlugin = null;
            
            if (sharedLoc != null)
            {
                // Prefers the highest-sorted tools plugin under the shared location's plugins
                // directory.
                toolsPlugin = findPlugin(sharedLoc, TOOLS_PLUGIN);
            }
            
            if (toolsPlugin == null)
            {
                // Falls back to the rsa_rt directory two levels above the code file; "tools" is
                // appended below.
                toolsPlugin = mcpath.getParent().getParent();
            }
            
            if (toolsPlugin == null)
            {
                return;
            }

            toolsPlugin = toolsPlugin.resolve("tools");

            Path rtperl = toolsPlugin.resolve(IS_LINUX ? "linux" : "win32").
                    resolve(IS_LINUX ? "rtperl" : "rtperl.exe");
            // Same path as RTSetupVariable, stored under a second key.
            Path rtsetup = toolsPlugin.resolve("rtsetup.pl");
            Path RTPerlVariable = rtperl;
            Path RTToolsVariable = toolsPlugin;
            Path RTSetupVariable = toolsPlugin.resolve("rtsetup.pl");
            Path RTCDRUNVariable = toolsPlugin.resolve("cdrun.pl");
            Path RTDependVariable = toolsPlugin.resolve("rtcppdep.pl");
            
            // If no plugin is found under RTE_LOC/plugins, this is null and every tool variable
            // below is overwritten.
            Path defaultToolsPlugin = findPlugin(RTE_LOC, TOOLS_PLUGIN);
            
            if (isDefaultRTVariableValue(this.variables.get("rtperl"), defaultToolsPlugin))
            {
                this.variables.put("rtperl", rtperl.toString());
            }
            if (isDefaultRTVariableValue(this.variables.get("rtsetup"), defaultToolsPlugin))
            {
                this.variables.put("rtsetup", rtsetup.toString());
            }
            
            if (isDefaultRTVariableValue(this.variables.get("RTPerlVariable"), defaultToolsPlugin))
            {
                this.variables.put("RTPerlVariable", RTPerlVariable.toString());
            }
            if (isDefaultRTVariableValue(this.variables.get("RTToolsVariable"), defaultToolsPlugin))
            {
                this.variables.put("RTToolsVariable", RTToolsVariable.toString());
            }
            if (isDefaultRTVariableValue(this.variables.get("RTSetupVariable"), defaultToolsPlugin))
            {
                this.variables.put("RTSetupVariable", RTSetupVariable.toString());
            }
            if (isDefaultRTVariableValue(this.variables.get("RTCDRUNVariable"), defaultToolsPlugin))
            {
                this.variables.put("RTCDRUNVariable", RTCDRUNVariable.toString());
            }
            if (isDefaultRTVariableValue(this.variables.get("RTDependVariable"), defaultToolsPlugin))
            {
                this.variables.put("RTDependVariable", RTDependVariable.toString());
            }
        }
    }

    /**
     * Lists only direct entries of root/plugins whose file name starts with name, sorts them by
     * Path order and returns the last, so name_1.2 beats name_1.0 (lexical, so name_1.10 sorts
     * before name_1.9). Returns null when nothing matches or the directory cannot be listed.
     */
    Path findPlugin(Path root, final String name)
    {
        final List<Path> paths = new ArrayList<Path>();
        
        try (Stream<Path> visitor = Files.list(root.resolve("plugins"));)
        {
            visitor.filter(path -> path.getFileName().toString().startsWith(name)).
                forEach(path -> paths.add(path));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        if (!paths.isEmpty())
        {
            Collections.sort(paths);
            return paths.get(paths.size() - 1);
        }
        
        return null;
    }

	public String getenv(String key)
	{
		return variables.get(key);
	}

    public String getenv(String key, String defaultValue)
    {
        return variables.getOrDefault(key, defaultValue);
    }

    /**
     * Read-only view of the live map, so later puts are visible through it.
     */
    public Map<String, String> getenv()
    {
        return Collections.unmodifiableMap(variables);
    }

    public String getRTPerlVariable()
    {
        return this.variables.get("RTPerlVariable");
    }
    
    public String getRTToolsVariable()
    {
        return this.variables.get("RTToolsVariable");
    }
    
    /**
     * When RTSetupVariable is unset but RTToolsVariable is set, derives rtsetup.pl inside that
     * tools directory.
     */
    public String getRTSetupVariable()
    {
        String value = this.variables.get("RTSetupVariable");
        String rttools = getRTToolsVariable();
        if (value == null && rttools != null)
        {
            return Paths.get(rttools).resolve("rtsetup.pl").toString();
        }
        return value;
    }
    
    public String getRTCDRUNVariable()
    {
        return this.variables.get("RTCDRUNVariable");
    }
    
    public String getRTDependVariable()
    {
        return this.variables.get("RTDependVariable");
    }

	public MakeMode getMakeMode()
	{
		return MakeMode.parse(variables.get("RTMakeMode"));
	}
	
    public String getGlobalLinkOrder()
    {
        return this.variables.getOrDefault("RTLinkOrder", DEFAULT_LINK_ORDER);
    }
    
    /**
     * Boolean.parseBoolean yields true only for "true" in any case; an absent or other value means
     * false, as in the getters below.
     */
    public boolean isAutoDepsEnabled()
    {
        return Boolean.parseBoolean(this.variables.get("RTAutoDeps"));
    }
    
    /**
     * Inverted setting: absent or "true" leaves validation on (returns false), while "false" or
     * any other text disables it.
     */
    public boolean isValidateMissingSourcesDisabled()
    {
        String value = this.variables.get("RTValidateMissingSources");
        if (value == null)
        {
            return false;
        }
        return !Boolean.parseBoolean(value);
    }
    
    public boolean isMissgingOutgoingTransitionsEnabled()
    {
        return Boolean.parseBoolean(this.variables.get("RTMissingOutgoingTransitions"));
    }

    public boolean isDetectTransitionCyclesEnabled()
    {
        return Boolean.parseBoolean(this.variables.get("RTDetectTransitionCycles"));
    }

    public boolean isContextSensitiveEnabled()
    {
        return Boolean.parseBoolean(this.variables.get("RTContextSensitive"));
    }

    public boolean isAutoDepsLogEnabled()
    {
        return Boolean.parseBoolean(this.variables.get("RTAutoDepsLog"));
    }

    public boolean isComplexTypeDescriptorsEnabled()
    {
        return Boolean.parseBoolean(this.variables.get("RTComplexTypeDescriptors"));
    }

	public boolean isMArrayAccessOptimized()
	{
		return Boolean.parseBoolean(this.variables.get("RTOptimizeMArrays"));
	}

	public boolean isCodanSupportEnabled()
	{
		return Boolean.parseBoolean(this.variables.get("RTCodanSupport"));
	}

	public boolean reportWarningsAsErrors()
	{
		return Boolean.parseBoolean(this.variables.get("RTReportWarningsAsErrors"));
	}

    /**
     * Returns the location the Env class was loaded from, either a jar or a class directory, as an
     * absolute path, or null after printing the stack trace on failure.
     */
    public static Path getModelCompilerPath()
    {
        if (MC_CUSTOM_PATH != null)
        {
            return Paths.get(MC_CUSTOM_PATH);
        }
        
        Class<?> clazz = Env.class;
        CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
       
        File jarFile = null;

        try
        {
            if (codeSource.getLocation() != null)
            {
                jarFile = new File(codeSource.getLocation().toURI());
            }
            else
            {
                // Fallback when the code source has no location: takes the text between the first
                // ':' and the first '!', so a path "file:/a/b.jar!/pkg/Env.class" yields
                // "/a/b.jar" after URL decoding.
                String path = clazz.getResource(clazz.getSimpleName() + ".class").getPath();
                String jarFilePath = path.substring(path.indexOf(":") + 1, path.indexOf("!"));
                jarFilePath = URLDecoder.decode(jarFilePath, "UTF-8");
                jarFile = new File(jarFilePath);
            }
            
            return jarFile.toPath().toAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
	
	/**
	 * Null or blank input gives an empty array; otherwise the splitting style follows the host OS.
	 */
	public static String[] argumentsToArray(String line)
	{
		if (line == null)
		{
			return new String[0];
		}

		line = line.trim();

		if (line.length() == 0)
		{
			return new String[0];
		}

		if (IS_WIN)
		{
			return argumentsToArrayWindowsStyle(line);
		}

		return argumentsToArrayUnixStyle(line);
	}

    /**
     * Character state machine: whitespace ends an argument, quotes and escapes join text into one.
     * Example: a "b c" 'd\e' \f gives [a, b c, d\e, f]. Quotes inside a word merge, so a"b c"
     * gives "ab c", and "" yields one empty argument.
     */
    public static String[] argumentsToArrayUnixStyle(String line)
    {
        final int INITIAL = 0;
        final int IN_DOUBLE_QUOTES = 1;
        final int IN_DOUBLE_QUOTES_ESCAPED = 2;
        final int ESCAPED = 3;
        final int IN_SINGLE_QUOTES = 4;
        final int IN_ARG = 5; 

        if (line == null)
        {
            line = "";
        }

        // Trimming first means surrounding whitespace never produces empty arguments.
        char[] array = line.trim().toCharArray();
        ArrayList<String> aList = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        
        int state = INITIAL;
        
        for (int i=0; i<array.length; i++)
        {
            char c = array[i];
            
            switch (state)
            {
                case INITIAL:
                case IN_ARG:
                    if (Character.isWhitespace( c))
                    {
                        if (state == INITIAL)
                        {
                            // Still spaces, stay in INITIAL
                        }
                        else
                        {
                            // Transition out of ARG, store the argument
                            state = INITIAL;
                            String arg = buffer.toString();
                            buffer = new StringBuilder();
                            aList.add( arg);
                        }
                    }
                    else
                    {
                        switch (c)
                        {
                            case '"': // Start of argument in double quotes
                                state = IN_DOUBLE_QUOTES;
                                break;
                            case '\'': // Start of argument in single quotes
                                state = IN_SINGLE_QUOTES;
                                break;
                            case '\\': // Start of argument with escape
                                state = ESCAPED;
                                break;
                            default: // Start of regular argument
                                state = IN_ARG;
                                buffer.append( c);
                                break;
                        }
                    }
                    break;
                    
                case IN_DOUBLE_QUOTES:
                    switch (c)
                    {
                        case '"':
                            state = IN_ARG;
                            break;
                        case '\\':
                            state = IN_DOUBLE_QUOTES_ESCAPED;
                            break;
                        default:
                            buffer.append( c);
                            break;
                    }
                    break;
                    
                // After a backslash inside double quotes, \" and \\ give the character, \n gives a
                // newline, and anything else such as \t keeps both the backslash and the
                // character.
                case IN_DOUBLE_QUOTES_ESCAPED:
                    switch (c)
                    {
                        case '"':
                        case '\\':
                            buffer.append( c);
                            break;
                        case 'n':
                            buffer.append( "\n");
                            break;
                        default:
                            buffer.append( '\\').append( c);
                    }
                    state = IN_DOUBLE_QUOTES;
                    break;
                    
                // Inside single quotes every character, backslash included, is copied literally.
                case IN_SINGLE_QUOTES:
                    switch (c)
                    {
                        case '\'':
                            state = IN_ARG;
                            break;
                        default: 
                            buffer.append( c);
                            break;
                    }
                    break;
                    
                // Outside quotes the escaped character is taken literally, so a\ b stays one
                // argument "a b".
                case ESCAPED:
                    buffer.append( c);
                    state = IN_ARG;
            }
        }
        
        // An unterminated quote still stores its text, so "abc gives abc.
        if (state != INITIAL)
        {
            // Store last argument
            aList.add( buffer.toString());
        }
        
        return aList.toArray( new String[aList.size()]);        
    }
	
    /**
     * Windows variant: single quotes are ordinary characters, so 'a b' gives ['a, b']. Backslashes
     * outside quotes are kept unless followed by '"' or a space, so C:\dir\x stays intact while \"
     * becomes a quote.
     */
    public static String[] argumentsToArrayWindowsStyle(String line)
    {
        final int INITIAL = 0;
        final int IN_DOUBLE_QUOTES = 1;
        final int IN_DOUBLE_QUOTES_ESCAPED = 2;
        final int ESCAPED = 3;
        final int IN_ARG = 5;

        if (line == null)
        {
            line = "";
        }

        char[] array = line.trim().toCharArray();
        ArrayList<String> aList = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        int state = INITIAL;

        for (int i = 0; i < array.length; i++)
        {
            char c = array[i];

            switch (state)
            {
                case INITIAL:
                case IN_ARG:
                    if (Character.isWhitespace(c))
                    {
                        if (state == INITIAL)
                        {
                            // Still spaces, stay in INITIAL
                        }
                        else
                        {
                            // Transition out of ARG, store the argument
                            state = INITIAL;
                            String arg = buffer.toString();
                            buffer = new StringBuilder();
                            aList.add(arg);
                        }
                    }
                    else
                    {
                        switch (c)
                        {
                            case '"': // Start of argument in double quotes
                                state = IN_DOUBLE_QUOTES;
                                break;
                            case '\\': // Start of argument with escape
                                state = ESCAPED;
                                break;
                            default: // Start of regular argument
                                state = IN_ARG;
                                buffer.append(c);
                                break;
                        }
                    }
                    break;

                case IN_DOUBLE_QUOTES:
                    switch (c)
                    {
                        case '"':
                            state = IN_ARG;
                            break;
                        case '\\':
                            state = IN_DOUBLE_QUOTES_ESCAPED;
                            break;
                        default:
                            buffer.append(c);
                            break;
                    }
                    break;

                // Only \" collapses inside double quotes; "a\\b" keeps both backslashes.
                case IN_DOUBLE_QUOTES_ESCAPED:
                    switch (c)
                    {
                        case '"':
                            buffer.append(c);
                            break;
                        default:
                            buffer.append('\\').append(c);
                    }
                    state = IN_DOUBLE_QUOTES;
                    break;

                case ESCAPED:
                    state = IN_ARG;
                    switch (c)
                    {
                        case '"':
                        case ' ':
                            buffer.append(c);
                            break;
                        default:
                            buffer.append('\\').append(c);
                    }
            }
        }

        if (state != INITIAL)
        {
            // Store last argument
            aList.add(buffer.toString());
        }

        return aList.toArray(new String[aList.size()]);
    }
    
	public Path getCWD()
	{
		return Paths.get(this.CWD);
	}

	/**
	 * Stored as given, so a relative string stays relative; the Path overload makes it absolute
	 * against the process directory.
	 */
	public void setCWD(String v)
	{
		CWD = v;
	}

	public void setCWD(Path path)
	{
		CWD = path.toAbsolutePath().toString();
	}

	/**
	 * Expands variables with VarReplacer.resolveString against this Env, resolves relative results
	 * against the working directory and normalizes. Returns null and reports an error through
	 * messages when the file does not exist or the path is invalid.
	 */
	public Path getPath(MessageList messages, String path)
	{
		Path parsed_path = null;

		try
		{
		    String resolved = VarReplacer.resolveString(this, path);
		    
			parsed_path = Paths.get(resolved);

			if (parsed_path.isAbsolute() == false)
			{
				parsed_path = getCWD().resolve(resolved);
			}

			parsed_path = parsed_path.normalize();

			if (Files.exists(parsed_path) == false)
			{
				messages.formatError("Cannot find env file '%s'", path);
				parsed_path = null;
			}
		}
		catch (InvalidPathException e)
		{
			messages.formatError("Invalid path format: %s", path);
		}
		catch (SecurityException e)
		{
			messages.formatError("Env file %s is not accessible", path);
		}

		return parsed_path;
	}

	public boolean validatePath(LoggingMessageList messages, String path)
	{
		return getPath(messages, path) != null;
	}

    /**
     * Caches the separator; the override text is compared literally, so the four characters \r\n
     * map to CRLF and \n to LF, while any other text is used exactly as given.
     */
    public String codeLineSeparator()
    {
        final String RTLS_KEY = "RTLineSeparator";

        if (lineSeparator == null)
        {
            // No override is cached, so we need to get line separator
            String override = variables.get(RTLS_KEY);

            if (override == null)
            {
                // No override exists, use default
                lineSeparator = System.lineSeparator();
            }
            else
            {
                // Translate the break
                if ("\\r\\n".equals( override))
                {
                    lineSeparator = "\r\n";
                }
                else if ("\\n".equals( override))
                {
                    lineSeparator = "\n";
                }
                else
                {
                    // If we don't recognize the break, then use this direct
                    lineSeparator = override;
                }
            }
        }

        return lineSeparator;
    }

    /**
     * The regex "\\\\" matches one backslash, so on Windows C:\a\b becomes C:/a/b; elsewhere the
     * path text is unchanged.
     */
    public static String toUnixPath(Path path)
    {
        if (IS_WIN)
        {
            return path.toString().replaceAll("\\\\", "/");
        }

        return path.toString();
    }
    
    /**
     * Cuts at the first dot, so model.emx.bak gives model, while a leading dot as in .project
     * keeps the whole name because the index is 0.
     */
    public static String fileNameNoExt(URI uri)
    {
        if (uri == null)
        {
            return null;
        }
        
        String name = uri.lastSegment();
        int sep = name.indexOf('.');
        
        return sep > 0 ? name.substring(0, sep) : name;
    }
    
    public static String fileNameNoExt(Path path)
    {
        if (path == null)
        {
            return null;
        }

        String name = path.getFileName().toString();
        int sep = name.indexOf('.');

        return sep > 0 ? name.substring(0, sep) : name;
    }
    
    /**
     * Returns -1 when the RTEServerPort variable is unset; a non-numeric value throws
     * NumberFormatException.
     */
    public int getRTEServerPort()
    {
       String v = variables.get(RTE_SERVER_PORT);
       
       if (v != null)
       {
           return Integer.parseInt(v);
       }
       
       return -1;
    }
    
    /**
     * Setters return this so configuration calls can be chained.
     */
    public Env setFileSystem(IRTFileSystem fs)
    {
    	fileSystem = fs;
    	return this;
    }
    
    public IRTFileSystem getFileSystem()
    {
    	return fileSystem;
    }
    
    public Env setMessageList(MessageList messages)
    {
    	this.messages = messages;
    	return this;
    }
    
    public MessageList getMessageList()
    {
    	return messages;
    }
    
	public Env setPathmapResolver(Function<String, InputStream> resolver)
	{
		pathmapResolver = resolver;
    	return this;
	}
	
	/**
	 * Returns null when either the reference or the resolver is missing; otherwise returns
	 * whatever the resolver produces.
	 */
	public InputStream openPathmap(String ref)
	{
		if (ref != null && pathmapResolver != null)
		{
			return pathmapResolver.apply(ref);
		}
		return null;
	}
}
