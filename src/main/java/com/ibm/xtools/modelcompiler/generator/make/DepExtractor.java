/*
 * Finds the files a source pulls in through preprocessor #include lines. Each included name is
 * resolved against an ordered list of search directories, and files under the output directory
 * have their own includes followed transitively. Three static caches are shared by every instance
 * until clearCache: the parsed include list per file, the finished dependency set per file, and
 * per search directory a map from relative file name to paths. The constructor indexes each search
 * directory once and copies the result into the per-instance unitFileCache, which findFile checks
 * before probing the disk.
 */
package com.ibm.xtools.modelcompiler.generator.make;

import java.io.File;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the dependencies for a given source file by
 * determining the files that it includes in the preprocessing phase.
 */
public class DepExtractor {

    /**
     * A collection of included filenames represented as Strings.
     */
    static class IncludeParser {

        static final Charset UTF8_CHARSET = Charset.forName( "UTF-8" ); //$NON-NLS-1$
        static final CharsetDecoder UTF8_DECODER = UTF8_CHARSET.newDecoder();

        static final Pattern LINES = Pattern.compile( ".*\r?\n" ); //$NON-NLS-1$
        /**
         * Matches a whole line made of optional whitespace, '#', optional whitespace and include,
         * then a name in angle brackets or quotes; group 1 is the name, made of word characters,
         * dots, slashes, backslashes, colons, hyphens and plus signs. DOTALL lets the trailing .*
         * also take any line terminator, so '#include <vector> // x' yields vector.
         */
        static final Pattern INCLUDE = Pattern.compile( "(?s)\\s*#\\s*include\\s*[<|\"]([\\w|.|\\|/|:|\\_|\\-|\\+]*)[>|\"].*" ); //$NON-NLS-1$

        final Path path;
        /**
         * Stays null until the first include is added or getIncludes finishes, which then stores
         * an immutable empty list for a file with no includes or one that could not be read.
         */
        List<String> includes;

        public IncludeParser(Path path) {
            this.path = path;
        }

        void addInclude(String include) {
            if(include != null) {
                if(includes == null) {
                    includes = new ArrayList<>();
                }
                includes.add(include);
            }
        }

        /**
         * Parses at most once per parser: after the first call includes is non-null, so later
         * calls return the same list without reading the file again.
         */
        List<String> getIncludes() {
            try {
                if(includes == null) {
                    parse();
                }
            } catch(IOException ignore) {
                // an unreadable file has no includes
            }
            if(includes == null) {
                includes = Collections.emptyList();
            }
            return includes;
        }

        void findIncludes(CharBuffer cb) {
            Matcher lines = LINES.matcher(cb);
            Matcher inclMatcher = null;
            while(lines.find()) {
                CharSequence line = lines.group();
                if(inclMatcher == null) {
                    inclMatcher = INCLUDE.matcher(line);
                } else {
                    inclMatcher.reset(line);
                }
                if(inclMatcher.matches()) {
                    addInclude(inclMatcher.group(1).trim());
                }
            }
        }

        void parse() throws IOException {
            findIncludes(path.toFile());
        }

        void findIncludes(File file) {
            // A read failure leaves includes null, which getIncludes turns into an empty list.
            try {
                // bytes that are not UTF-8 are replaced, so such a file still shows its includes
                List<String> strings = new String(Files.readAllBytes(file.toPath()), UTF8_CHARSET).lines().toList();
                Matcher inclMatcher = null;
                // One matcher is reused through reset, and matches() requires the directive to
                // cover the whole line apart from leading whitespace and text after the closing
                // delimiter.
                for(String input : strings) {
                    if(inclMatcher == null) {
                        inclMatcher = INCLUDE.matcher(input);
                    } else {
                        inclMatcher.reset(input);
                    }
                    if(inclMatcher.matches()) {
                        addInclude(inclMatcher.group(1).trim());
                    }
                }
            } catch( IOException e ) {
                // TODO: log
            }
        }

    }

    /**
     * These static caches are shared by all instances until clearCache. depCache is keyed by path
     * alone, so a set computed by one instance is returned to any other instance asking for the
     * same path.
     */
    static Map<Path, IncludeParser> includeParsers;
    static Map<Path, Set<Path>> depCache;
    static Map<Path, Object> fileCache;

    final Path outputDir;
    final Path root;
    Path[] depPaths;
    /**
     * Merges fileCache for this instance's search directories with the results of disk probes made
     * by findFile, including probes that found nothing.
     */
    Map<String, List<Path>> unitFileCache;

    public DepExtractor(Path outputDir, Path root, Set<Path> paths) {
        this.root = root;
        this.outputDir = outputDir;
        // initDepPath reads root, and through doFillFileCache also outputDir, so both must be
        // assigned first.
        initDepPath(paths);
    }

    /**
     * Sets the maps to null, and each user recreates its map on next use. The unitFileCache of
     * existing instances is left unchanged.
     */
    public static void clearCache() {
        if(includeParsers != null) {
            includeParsers.clear();
            includeParsers = null;
        }
        if(depCache != null) {
            depCache.clear();
            depCache = null;
        }
        if(fileCache != null) {
            fileCache.clear();
            fileCache = null;
        }
    }

    public final boolean matchRoot(Path path) {
        return path != null && path.equals(root);
    }

    /**
     * Returns a Set of all dependencies for the given src file.
     * 
     * @param path the file for which the dependencies should be returned.
     * the returned paths are resolved and absolute
     */
    public Set<Path> collectAllDependencies(Path path) {
        if(depCache == null) {
            depCache = new HashMap<>();
        }
        Set<Path> deps = depCache.get(path);
        if(deps != null) {
            return deps;
        }
        // A key that is present with a null value marks a collection that started but never stored
        // its set; such a path gets an empty set.
        if(depCache.containsKey(path)) {
            // we already started collecting dependencies of 'path', so we have a cycle
            return Collections.emptySet();
        }
        depCache.put(path, null); // avoid cycles causing a StackOverflowError
        deps = new LinkedHashSet<>();
        Set<String> visited = new HashSet<>();
        List<Path> postprocess = new ArrayList<>();
        // Each distinct include name is resolved once. Every resolved file is kept, and only those
        // under outputDir are queued so that their own includes are followed.
        for(String include : getIncludes(path)) {
            if(!visited.add(include)) {
                continue;
            }
            for(Path file : findFile(include)) {
                if(deps.add(file)) {
                    if(isWorkspaceResource(file)) {
                        postprocess.add(file);
                    }
                }
            }
        }
        // The loop runs by index because the list grows while it is walked. A queued file whose
        // full set is already in depCache adds that set instead of being parsed again. Example:
        // a.c includes x.h and y.h, x.h is under outputDir and includes z.h, y.h is not; deps
        // starts as {x.h, y.h} with queue [x.h], then z.h is added, giving {x.h, y.h, z.h}.
        for(int i = 0; i < postprocess.size(); i++) {
            Path file = postprocess.get(i);
            Set<Path> cached = depCache.get(file);
            if(cached != null) {
                deps.addAll(cached);
                continue;
            }
            for(String include : getIncludes(file)) {
                for(Path dep : findFile(include)) {
                    if(deps.add(dep) && isWorkspaceResource(dep)) {
                        postprocess.add(dep);
                    }
                }
            }
        }
        // An empty result is stored as the shared immutable empty set.
        if(deps.isEmpty()) {
            deps = Collections.emptySet();
        }
        depCache.put(path, deps);
        return deps;
    }

    /**
     * A cache hit comes from the map built by fillFileCache. A miss returns at most one path, from
     * the first search directory that holds the file.
     */
    List<Path> findFile(String file) {
        // With no search paths, unitFileCache is an immutable empty map, so returning here also
        // keeps the put below from being reached.
        if(depPaths.length == 0) {
            // no dependency paths
            return Collections.emptyList();
        }
        List<Path> result = unitFileCache.get(file);
        if(result != null) {
            return result;
        }
        // cache the results for 'file' to avoid redundant lookups
        result = new ArrayList<>();
        for(Path it : depPaths) {
            Path tmp = it.resolve(file);
            if(Files.exists(tmp)) {
                result.add(tmp);
                break;
            }
        }
        // Empty results are cached too, so a name found nowhere is probed only once per instance.
        unitFileCache.put(file, result);
        return result;
    }

    /**
     * Resolves only the file's own includes and does not follow them; the set drops repeated
     * files.
     */
    public Set<Path> collectLocalDependencies(Path path) {
        Set<Path> result = new LinkedHashSet<>();
        for(String include : getIncludes(path)) {
            for(Path file : findFile(include)) {
                result.add(file);
            }
        }
        return result;
    }

    boolean isWorkspaceResource(Path path) {
        // Path.startsWith compares whole name elements, so /w/outx does not start with /w/out.
        return path.startsWith(outputDir);
    }

    /**
     * Returns a Set of dependencies for the given src file.
     * 
     * @param path the file for which the dependencies should be returned.
     * the returned paths are relative to the root path
     */
    public final Set<Path> getLocalDependencies(Path path) {
        Set<Path> result = new LinkedHashSet<>();
        for(Path file : collectLocalDependencies(path)) {
            result.add(makeRelative(file, root));
        }
        return result;
    }

    public final Set<Path> getAllDependencies(Path path) {
        Set<Path> result = new LinkedHashSet<>();
        for(Path file : collectAllDependencies(path)) {
            result.add(makeRelative(file, root));
        }
        return result;
    }

    Path makeRelative(Path path, Path base) {
        if(path == null || base == null) {
            return path;
        }
        // Example: base /w and path /w/gen/a.h give gen/a.h. Path.relativize requires both paths
        // to be absolute or both to be relative.
        return base.relativize(path);
    }

    static List<String> getIncludes(Path aPath) {
        if(includeParsers == null) {
            includeParsers = new HashMap<>();
        }
        // One parser is kept per path, so a file is read at most once until clearCache.
        IncludeParser parser = includeParsers.get(aPath);
        if(parser == null) {
            parser = new IncludeParser(aPath);
            includeParsers.put(aPath, parser);
        }
        return parser.getIncludes();
    }

    void initDepPath(Set<Path> paths) {
        if(paths == null || paths.isEmpty()) {
            depPaths = new Path[0];
            unitFileCache = Collections.emptyMap();
            return;
        }
        Set<Path> tmp = new LinkedHashSet<>();
        unitFileCache = new HashMap<>();
        // convert given paths to absolute paths
        // avoid duplicate caching
        for(Path it : paths) {
            // Relative entries are resolved against root and normalized, while absolute ones are
            // kept as given. The LinkedHashSet keeps the caller's order, which sets the probe
            // order in findFile, and it drops duplicates before indexing.
            Path path = it.isAbsolute() ? it : root.resolve(it).normalize();
            if(tmp.add(path)) {
                fillFileCache(path);
            }
        }
        depPaths = tmp.toArray(new Path[tmp.size()]);
    }

    void fillFileCache(Path path) {
        if(fileCache == null) {
            fileCache = new HashMap<>();
        }
        @SuppressWarnings("unchecked")
        Map<String, List<Path>> cache = (Map<String, List<Path>>)fileCache.get(path);
        if(cache == null) {
            cache = new HashMap<>();
            fileCache.put(path, cache);
            doFillFileCache(cache, path, ""); //$NON-NLS-1$
        }
        // putAll lets a later search directory replace an earlier directory's entry for the same
        // relative name.
        unitFileCache.putAll(cache);
    }

    void doFillFileCache(Map<String, List<Path>> cache, Path path, String prefix) {
        File filePath = path.toFile();
        // Anything that is not a directory, including a missing path, adds nothing.
        if(!filePath.isDirectory()) {
            return;
        }
        for(File file : filePath.listFiles()) {
            String fileName = file.getName();
            if(file.isDirectory()) { // recurse
                // Recursion happens only when the directory being listed lies under outputDir, so
                // other search directories contribute only their top-level files. Keys use '/':
                // out/sub/inc.h under search directory out is stored as sub/inc.h.
                if(isWorkspaceResource(path)) {
                    doFillFileCache(
                            cache,
                            path.resolve(fileName),
                            prefix.length() != 0 ? prefix + "/" + fileName : fileName); //$NON-NLS-1$
                }
            } else { // add file to cache
                if(prefix.length() == 0) {
                    addToFileCache(cache, fileName, path.resolve(fileName));
                } else {
                    addToFileCache(
                            cache,
                            prefix + "/" + fileName, //$NON-NLS-1$
                            path.resolve(fileName));
                }
            }
        }
    }

    /**
     * Appends instead of replacing, so a name's list can hold several paths.
     */
    void addToFileCache(Map<String, List<Path>> cache, String file, Path path) {
        List<Path> value = cache.get(file);
        if(value == null) {
            cache.put(file, value = new ArrayList<>());
        }
        value.add(path);
    }
}
