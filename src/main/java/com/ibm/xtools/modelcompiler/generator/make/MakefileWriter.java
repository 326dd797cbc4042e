/*
 * Produces makefile text: it opens output files through an IncrementalFileWriter in incremental
 * mode and writes makefile constructs (comments, macro definitions and references, rules,
 * includes) as raw text to a caller-supplied Writer. Nested holder classes group the macro names
 * that generators emit, and UnitMacros also compiles regular expressions that locate references to
 * unit-level macros in text. The write helpers are static, keep no state beyond the cached line
 * separator, and emit text in the order they are called, so the caller controls layout. The caller
 * owns each Writer from create and releases it with close; string helpers quote, unquote and adapt
 * bracket style per make type.
 */
package com.ibm.xtools.modelcompiler.generator.make;

import com.ibm.xtools.modelcompiler.common.io.IncrementalFileWriter;
import com.ibm.xtools.modelcompiler.core.tc.MakeType;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.util.regex.Pattern;

public class MakefileWriter {

    /**
     * Platform line separator cached as a char array; every newline this class writes comes from
     * here, so generated makefiles get the host's line endings, for example "\r\n" on Windows.
     */
    public static final char[] NL_CHARS = System.lineSeparator().toCharArray();

    // Transformation Macros
    public abstract static class MCMacros {

        static final String MODEL_COMPILER = "MODEL_COMPILER";

        static final String JAVA = "JAVA";

        static final String TOUCH = "TOUCH";
    }

    /**
     * Only string constants, package-private, so only code in this package reads them even though
     * the class is public.
     */
    public abstract static class RTMacros {

        static final String RSD_RT_HOME = "RSD_RT_HOME";
        static final String RSA_RT_HOME = "RSA_RT_HOME";
        static final String RSA_RT_TOOLS = "RSA_RT_TOOLS";

        static final String tools = "tools";
        static final String rtperl = "rtperl";
        static final String rtsetup = "rtsetup";

    }

    // Runtime System Macros
    public abstract static class RTSMacros {

        static final String RTS_HOME = "RTS_HOME";

        static final String PLATFORM = "PLATFORM";

        static final String THREADED = "THREADED";

        static final String LIBRARY_SET = "LIBRARY_SET";
    }

    // Unit Macros
    public abstract static class UnitMacros {

        static final String build_ = "build_";

        // General Macros

        static final String CC = "CC";

        static final String CCFLAGS = "CCFLAGS";//$NON-NLS-1$

        static final String clean = "clean";

        static final String DEPFILES = "DEPFILES";

        static final String DEPPATHS = "DEPPATHS";

        static final String INCPATHS = "INCPATHS";

        static final String LD = "LD";

        static final String LDFLAGS = "LDFLAGS";

        static final String MK_DIR = "MK_DIR";
        static final String IN_MK_DIR = "IN_MK_DIR";

        static final String MKLIB = "MKLIB";

        static final String MKLIBARGS = "MKLIBARGS";

        static final String TCONFIG_NAME = "TCONFIG_NAME";

        static final String TOP_CAPSULE = "TOP_CAPSULE";

        static final String LIBS = "LIBS";
        static final String LIBS_DEPS = "LIBS_DEPS";

        static final String OBJS = "OBJS";//$NON-NLS-1$
        static final String OBJS_LISTFILE = "OBJS_LISTFILE";
        static final String OBJS_LIST = "OBJS_LIST";

        // User-defined properties of a Unit
        static final String USER_LIBS = "USER_LIBS";
        static final String USER_OBJS = "USER_OBJS";
        static final String USER_OBJS_LIST = "USER_OBJS_LIST";

        /**
         * Group 1 accepts match start, the end of the previous match (\G) or a run of non-word
         * characters, and group 10 needs non-word characters or end of input after the name, so
         * names only match whole. For "LDFLAGS " the engine first tries LD, fails because "F"
         * follows, and backtracks to LDFLAGS. Since the delimiters are consumed, \G lets adjacent
         * names match: in "$(CC) $(LD)" the first match takes "$(", CC and ") $(", and the next
         * starts right there with LD.
         */
        static final Pattern UNIT_VAR_REFERENCE = Pattern.compile("(^|\\G|\\W+)(" + // 1
                // <<match start or 'previous' match>>
                // general macros
                "(" + CC + "|" + CCFLAGS + "|" + clean + "|" + DEPFILES + "|" + DEPPATHS + "|" + INCPATHS + "|" +
                LD + "|" + LDFLAGS + "|" + MK_DIR + "|" + IN_MK_DIR + "|" + MKLIB + "|" + MKLIBARGS + "|" +
                TCONFIG_NAME + "|" + LIBS + "|" + LIBS_DEPS + "|" + OBJS + "|" + OBJS_LISTFILE + "|" + OBJS_LIST +
                "|" + USER_LIBS + "|" + USER_OBJS + "|" + USER_OBJS_LIST + ")" + // 3
                // objs list
                "|(ALL_(" + OBJS + "|" + OBJS_LISTFILE + "|" + OBJS_LIST + "))" + // 4
                // user macros
                "|(USER_(" + CC + "|" + CCFLAGS + "|" + DEPFILES + "|" + DEPPATHS + "|" + INCPATHS + "|" + LD + "|" +
                LDFLAGS + "|" + MKLIB + "|" + MKLIBARGS + "))" + // 6
                // unit-scope macros
                "|(" + "UNIT_(" + LIBS + "|" + LIBS_DEPS + "))" + // 8
                ")" +
                // <<match end>>
                "(\\W+" + // followed by non-word characters
                "|" + "$" + // or the end of input
                ")" // 10
        );

        /**
         * Matches a $(NAME) or ${NAME} reference to one of five link macros; group 2 holds the
         * whole name, and exactly one of groups 3 to 7 takes part. Groups 3, 4 and 6 hold only the
         * part after the USER_, ALL_ or UNIT_ prefix, while groups 5 and 7 hold the full name.
         */
        static final Pattern LINK_VAR_REFERENCE = Pattern.compile("" +
                "\\$(\\(|\\{)" +
                "(" + "USER_(" + LDFLAGS + ")" +
                "|ALL_(" + OBJS_LIST + ")" +
                "|(" + USER_OBJS_LIST + ")" +
                "|UNIT_(" + LIBS + ")" +
                "|(" + USER_LIBS + ")" +
                ")" +
                "(\\)|\\})");

        static final String ALL_OBJS_LIST = "ALL_OBJS_LIST";
        static final String ALL_OBJS_LISTFILE = "ALL_OBJS_LISTFILE";

        static final String spaces = "\\s*";
        /**
         * Matches "@$(ALL_OBJS_LISTFILE)" with optional whitespace inside the parentheses, such as
         * "@$( ALL_OBJS_LISTFILE )"; the brace form is not matched.
         */
        static final String ALL_OBJS_LISTFILE_reference = "@\\$\\(" + spaces + ALL_OBJS_LISTFILE + spaces + "\\)";

        /**
         * Matches an assignment such as "ALL_OBJS_LIST = @$(ALL_OBJS_LISTFILE)" with any
         * whitespace around the name and the equals sign; it has no anchors, so find() can also
         * locate it inside a longer line.
         */
        static final Pattern ALL_OBJS_LIST_FROM_FILE = Pattern.compile("" +
                spaces +
                ALL_OBJS_LIST +
                spaces +
                "=" +
                spaces +
                ALL_OBJS_LISTFILE_reference);
        static final Pattern ALL_OBJS_LISTFILE_REFERENCE = Pattern.compile(ALL_OBJS_LISTFILE_reference);
    }

    // Environment Macros
    public abstract static class MakeMacros {

        static final String TOOLS_HOME = "TOOLS_HOME";

        static final String PERL = "PERL";

        static final String RTDEPEND = "RTDEPEND";

        static final String IN = "IN";

        static final String ECHO = "ECHO";
        static final String ECHO_NL = "ECHO_NL";

        static final String BUILD_TARGETS = "BUILD_TARGETS";
        static final String BUILD_INFO_TARGETS = "BUILD_INFO_TARGETS";

        static final String BUILD_INFO_FILENAME = "BUILD_INFO_FILENAME";

        static final String EXTERNAL_TARGETS = "EXTERNAL_TARGETS";

        static final String MODEL_DEPS = "MODEL_DEPS";

        static final String GENERATE_TARGETS = "GENERATE_TARGETS";

        static final String CLEAN_TARGETS = "CLEAN_TARGETS";
        static final String CLEAN_EXTERNAL_TARGETS = "CLEAN_EXTERNAL_TARGETS";
        static final String CLEAN_SOURCES_TARGETS = "CLEAN_SOURCES_TARGETS";

        static final String CC_HEAD = "CC_HEAD";
        static final String CC_TAIL = "CC_TAIL";
        static final String INCLUDE_TAG = "INCLUDE_TAG";

        static final String LD_HEAD = "LD_HEAD";
        static final String LD_TAIL = "LD_TAIL";

        static final String FEEDBACK = "FEEDBACK";
        static final String RMF = "RMF";

        // Special builtin prerequisites of GNU make
        static final String PHONY = ".PHONY";
    }

    /**
     * Creates a file with the given relative path in the given folder.
     * 
     * @param folder the folder of the file
     * @param path the path of the file relative to the folder
     * @return a writer for the created file
     */
    public final Writer create(Path folder, String path) throws IOException {
        // Path.resolve returns the second path unchanged when it is absolute, so an absolute path
        // ignores folder.
        return create(folder.resolve(path));
    }

    /**
     * Creates the given file.
     * 
     * @return a writer for the created file
     */
    public final Writer create(Path file) throws IOException {
        // The stream is created before the hook runs, so onFileCreated is reached only when
        // creation succeeded.
        OutputStream stream = createOutputStream(file, IncrementalFileWriter.Mode.Incremental);
        onFileCreated(file);
        // No charset is given, so the platform default encoding applies; closing the returned
        // writer also closes the underlying stream.
        return new OutputStreamWriter(stream);
    }

    // hook for subclasses
    protected void onFileCreated(Path path) {
    }

    /**
     * Null is tolerated so callers can close in a finally block even when create threw before the
     * variable was assigned.
     */
    public final void close(Writer writer) throws IOException {
        if(writer != null) {
            writer.close();
        }
    }

    /**
     * Overriding this lets a subclass supply another stream while create keeps its hook and writer
     * wrapping.
     */
    protected OutputStream createOutputStream(Path path, IncrementalFileWriter.Mode mode) throws IOException {
        return new IncrementalFileWriter(path, mode);
    }

    // Writing constructs
    public static void writeCommentNL(Writer writer, String comment) throws IOException {
        writer.write("# ");
        writer.write(comment);
        writeNewline(writer);
    }

    /**
     * Unlike writeCommentNL the line is left open, so the caller can append more text and must end
     * the line itself.
     */
    public static void writeComment(Writer writer, String comment) throws IOException {
        writer.write("# ");
        writer.write(comment);
    }

    public static void writeMacro(Writer writer, String name, String value) throws IOException {
        writer.write(name);
        // A null or empty value yields "NAME =" with no trailing space, e.g. writeMacro(w, "LIBS",
        // "") writes "LIBS =" and a newline.
        if(value == null || value.length() == 0) {
            writer.write(" ="); // don't write a dangling space for empty
        } else { // macro values
            writer.write(" = ");
            writer.write(value);
        }
        writeNewline(writer);
    }

    public static void writeMacroStart(Writer writer, String name) throws IOException {
        writer.write(name);
        writer.write(" = ");
    }

    /**
     * Each value goes on its own continuation line: for values a.o and b.o with no prefix or
     * suffix the output is "OBJS =\", a tab and "a.o\", a tab and "b.o", then a newline. An empty
     * iterable writes only "OBJS =" and a newline.
     */
    public static void writeMacro(Writer writer, String name, String prefix, Iterable<String> values, String suffix)
            throws IOException {
        writer.write(name);
        writer.write(" =");
        for(String value : values) {
            writeMacroNewline(writer);
            if(prefix != null) {
                writer.write(prefix);
            }
            writer.write(value);
            if(suffix != null) {
                writer.write(suffix);
            }
        }
        writeNewline(writer);
    }

    public static void writeMacroNewline(Writer writer) throws IOException {
        // The backslash must be the last character before the newline for make to join the lines;
        // the tab indents the next value.
        writer.write("\\");
        writeNewline(writer);
        writeTab(writer);
    }

    public static void writeMacroRef(Writer writer, String name) throws IOException {
        writer.write("$(");
        writer.write(name);
        writer.write(")");
    }

    public static void writeRule(Writer writer, String target, String prerequisite) throws IOException {
        // The leading newline leaves a blank line before each rule when the previous line was
        // ended. A null prerequisite gives "target :", while an empty string gives "target : "
        // with a trailing space.
        writeNewline(writer);
        writer.write(target);
        writer.write(" :");
        if(prerequisite != null) {
            writeSpace(writer);
            writer.write(prerequisite);
        }
        writeNewline(writer);
    }

    /**
     * Ends with a space and no newline so prerequisites can follow; the caller must end the line.
     */
    public static void writeRuleStart(Writer writer, String target) throws IOException {
        writeNewline(writer);
        writer.write(target);
        writer.write(" : ");
    }

    /**
     * The file name is written as given, with no quoting.
     */
    public static void writeInclude(Writer writer, String file) throws IOException {
        writer.write("include ");
        writer.write(file);
        writeNewline(writer);
    }

    // Basic Blocks
    public static void writeSpace(Writer writer) throws IOException {
        writer.write(" ");
    }

    public static void writeTab(Writer writer) throws IOException {
        writer.write("\t");
    }

    public static void writeQuote(Writer writer) throws IOException {
        writer.write("\"");
    }

    public static void writeNewline(Writer writer) throws IOException {
        writer.write(NL_CHARS);
    }

    // Utility
    protected static String trimAndClean(MakeType type, String value) {
        // value must not be null, or trim throws a NullPointerException.
        value = value.trim();

        // nmake gets parentheses, all other make types get braces
        if(type == MakeType.MS_nmake) {
            // Every bracket in the value is swapped, not only those in macro references: with
            // nmake "${X}" becomes "$(X)", and with any other make type " $(X) " becomes "${X}".
            value = value.replaceAll("\\{", "\\(").replaceAll("\\}", "\\)");
        } else {
            value = value.replaceAll("\\(", "\\{").replaceAll("\\)", "\\}");
        }
        return value;
    }

    /**
     * Removes every double quote, not only enclosing ones, so a"b"c becomes abc.
     */
    public static String unquote(String string) {

        // remove all occurrences of the " character

        int index = string.indexOf('"');

        // No occurrence found -> already unquoted
        if(index < 0) {
            return string;
        }

        // Estimate the length of the resulting string to avoid unnecessary resizing
        int length = string.length();
        // Capacity assumes one pair of quotes is dropped; Math.max keeps it non-negative when the
        // input is just a single quote character.
        StringBuilder buffer = new StringBuilder(Math.max(length - 2, 0));

        // Make sure to copy the substring up to the first quote char
        if(index != 0) {
            buffer.append(string.substring(0, index));
        }

        // Skip the first quote char and copy the rest without quote chars
        while(++index < length) {
            char ch = string.charAt(index);
            if(ch != '"') {
                buffer.append(ch);
            }
        }

        return buffer.toString();
    }

    /**
     * The string is wrapped in double quotes as a whole once any space, backslash or dollar sign
     * is found, e.g. C:\tools becomes "C:\tools"; an empty string or one without these characters
     * is returned unchanged.
     */
    public static String quote(String string) {
        int i = 0;
        int n = string.length();
        // Quote strings containing spaces, backslashes or variable references
        while(i < n) {
            switch(string.charAt(i)) {
            case ' ':
            case '\\':
            case '$':
                return new StringBuilder(n + 2).append('"').append(string).append('"').toString();
            default:
                i++;
                continue;
            }
        }
        return string;
    }

}
