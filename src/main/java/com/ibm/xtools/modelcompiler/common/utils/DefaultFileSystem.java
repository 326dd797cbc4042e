/*
 * Implements the file-system interface on java.nio files, with a table of linked resources and an
 * optional in-memory read cache. The constructor parses text of alternating URI and path lines
 * into the link table; URIs are stored with fragment and query removed. setPreloadQueue starts a
 * background task on the common ForkJoinPool that reads files into the cache while callers may
 * already be opening them. When openRead is given a path, that path's cache slot is reset to an
 * empty entry, so a second read goes to disk. Writes go straight to disk, and only file-scheme
 * URIs are accepted.
 */
package com.ibm.xtools.modelcompiler.common.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import org.eclipse.emf.common.util.URI;

public class DefaultFileSystem implements IRTFileSystem {

    /**
     * Plain HashMap keyed by trimmed URIs, filled during construction and through
     * addLinkedResource.
     */
    protected final Map<URI, Path>                   linkedResources  = new HashMap<>();
    /**
     * Concurrent because the preload task writes while callers read; an entry with zero bytes
     * means the file must be read from disk.
     */
    protected final Map<Path, Entry>                 preloadedData    = new ConcurrentHashMap<>();
    /**
     * True while the preload loop runs; setting it false makes the loop stop before taking the
     * next path.
     */
    protected final AtomicBoolean                    preloadActive    = new AtomicBoolean(false);
    protected BiConsumer<String, Object[]>           tracer;

    /**
     * Both constructors mark the entry loaded; the no-argument form gives an empty marker used
     * after a failed preload or a consumed read.
     */
    static final class Entry {
        final byte[]  bytes;
        final boolean loaded;

        Entry(byte[] bytes) {
            this.bytes = bytes;
            this.loaded = true;
        }

        Entry() {
            this.bytes = new byte[0];
            this.loaded = true;
        }
    }

    public DefaultFileSystem(String linkedResources) {
        readLinkedResources(linkedResources);
    }

    public DefaultFileSystem setTracer(BiConsumer<String, Object[]> tracer) {
        this.tracer = tracer;
        return this;
    }

    /**
     * A null collection starts nothing; the task runs asynchronously, so early reads may still
     * miss the cache.
     */
    public DefaultFileSystem setPreloadQueue(Collection<Path> paths) {
        if (paths == null)
            return this;
        ForkJoinPool.commonPool().submit(new Callable<Void>() {
            // The paths are copied when the task is built, so later changes to the caller's
            // collection have no effect.
            final Deque<Path> preloadQueue = new ArrayDeque<Path>(paths);

            @Override
            public Void call() throws Exception {
                preloadActive.set(true);
                while (!preloadQueue.isEmpty() && preloadActive.get()) {
                    Path path = preloadQueue.poll();
                    try {
                        // Paths already present, including ones emptied by openRead, are not read
                        // again.
                        Entry entry = preloadedData.get(path);
                        if (entry == null) {
                            entry = new Entry(Files.readAllBytes(path));
                            trace("Preloading: %s", path);
                            preloadedData.put(path, entry);
                        }
                    }
                    catch (Exception e) {
                        // A failed read stores an empty marker, so openRead falls back to disk and
                        // raises the real error there.
                        preloadedData.put(path, new Entry());
                    }
                }
                preloadActive.set(false);
                return null;
            }
        });
        return this;
    }

    protected void trace(String msg, Object... args) {
        if (tracer != null) {
            tracer.accept(msg, args);
        }
    }

    protected void readLinkedResources(String file) {
        if (file == null) {
            return; // no file → nothing to load
        }

        try (BufferedReader reader = new BufferedReader(new StringReader(file))) {
            String line;
            // Lines alternate, for example "a\nb\nc" links a to b, and the unpaired trailing line
            // c is dropped.
            int state = 0; // 0: expecting URI, 1: expecting path

            String uri = null;
            String location = null;
            while ((line = reader.readLine()) != null) {
                switch (state) {
                    case 0: // Read URI line
                        uri = line;
                        state = 1;
                    break;

                    case 1: // Read path line
                        location = line;
                        addLinkedResource(uri, location);
                        uri = location = null;
                        state = 0;
                        break;
                }
            }
        }
        catch (java.io.IOException e) {
            // An I/O error discards every link added so far instead of keeping a partial table.
            linkedResources.clear();
        }
    }

    void addLinkedResource(String strUri, String location) {
        if (strUri == null || location == null) {
            return;
        }

        URI uri = URI.createURI(strUri);
        Path path = Paths.get(location);
        addLinkedResource(uri, path);
    }

    @Override
    public InputStream openRead(Path path) throws IOException {
        try {
            Entry entry = preloadedData.get(path);
            // A zero-length entry covers both the empty marker and a file that really is empty;
            // either way the disk is read.
            if (entry == null || entry.bytes == null || entry.bytes.length == 0) {
                return Files.newInputStream(path);
            }
            else {
                return new ByteArrayInputStream(entry.bytes);
            }
        }
        finally {
            // drop the preloaded bytes once they have been handed out
            preloadedData.put(path, new Entry());
        }
    }

    @Override
    public InputStream openRead(URI uri) throws IOException {
        // Only file URIs are converted to paths; any other scheme fails with an IOException.
        if (uri.isFile()) {
            return openRead(Paths.get(uri.toFileString()));
        }
        else {
            throw new IOException("Unsupported URI scheme: " + uri.toString());
        }
    }

    @Override
    public OutputStream openWrite(Path path) throws IOException {
        return Files.newOutputStream(path);
    }

    @Override
    public OutputStream openWrite(URI uri) throws IOException {
        if (uri.isFile()) {
            return openWrite(Paths.get(uri.toFileString()));
        }
        else {
            throw new IOException("Unsupported URI scheme: " + uri.toString());
        }
    }

    @Override
    public boolean isLinkedResource(URI uri) {
        // Trimming makes "x#frag" and "x?q" find the link stored for "x".
        return linkedResources.containsKey(uri.trimFragment().trimQuery());
    }

    @Override
    public void addLinkedResource(URI uri, Path path) {
        // A null path with a non-null URI removes that link; a null URI is ignored.
        if (uri == null || path == null) {
            if (uri == null || path != null) {
                return;
            }
            linkedResources.remove(uri.trimFragment().trimQuery());
        }
        else {
            linkedResources.put(uri.trimFragment().trimQuery(), path);
        }
    }

    /**
     * Stops the preload loop at its next check and drops all cached bytes, so later reads go to
     * disk.
     */
    public void cleanPreloadedData() {
        preloadActive.set(false);
        preloadedData.clear();
    }
}
