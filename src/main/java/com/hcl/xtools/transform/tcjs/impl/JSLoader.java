/*
 * Loads transform configuration scripts from registered stream accessors and evaluates each one
 * through a shared TCF, collecting errors instead of throwing them. A top-level loader is set up
 * with paths or accessors and then executed once. Nested loaders made with the copy constructor
 * share the accessor map, the loaded-stream set, the error list, the tops set, the monitor and the
 * resolver, and they sit one recursion level deeper. Only the level-0 run records top streams,
 * runs optional pre/post processing, loads the closure and reports completion. Results come from
 * the TCF and are readable only after execute has started.
 */
package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.TCJSFacade;
import com.hcl.xtools.transform.tcjs.api.IBuildVariants;
import com.hcl.xtools.transform.tcjs.api.IJSLoader;
import com.hcl.xtools.transform.tcjs.api.IJSTransformConfiguration;
import com.hcl.xtools.transform.tcjs.api.IPathResolver;
import com.hcl.xtools.transform.tcjs.api.IProgressMonitor;
import com.hcl.xtools.transform.tcjs.api.IStreamAccessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * JavaScript loader helps constructing the transform configuration object model (TC).
 */
public final class JSLoader implements IJSLoader {

    /**
     * Recursion guard, only unique files are loaded
     */
    final Set<String> loadedStreams;
    /**
     * Stream accessors represent start points, identified by the location-based id
     */
    final Map<String, IStreamAccessor> accessors;

    /**
     * One-shot guard for execute; each loader, parent or child, has its own flag.
     */
    final AtomicBoolean executed = new AtomicBoolean(false);
    final List<EvalError> errors;
    final TCF tcf;

    PrintWriter log;

    /**
     * Recursion level
     */
    final int level;
    final Set<String> tops;

    /**
     * Provides file path-based uniqueness of ID
     */
    IPathResolver resolver = new IPathResolver() {
        // The default resolver treats an id as a file-system path and uses the path text as the
        // id.
        @Override
        public InputStream openInputStream(String id) throws IOException {
            return Files.newInputStream(Paths.get(id));
        }

        @Override
        public String convertToPlatform(Path location) {
            return location.toString();
        }

        @Override
        public Path resolvePlatformURI(String uri) {
            return null; // No support in this implementation
        }
    };

    IBuildVariants buildVariants;

    IProgressMonitor monitor;

    /**
     * The log stream and build variants are not copied, so a child starts without them.
     */
    JSLoader(JSLoader parent) {
        this.tcf = parent.tcf;
        this.loadedStreams = parent.loadedStreams;
        this.accessors = parent.accessors;
        this.errors = parent.errors;
        this.monitor = parent.monitor;
        this.level = parent.level + 1; // Recursion level boost
        this.tops = parent.tops;
        this.resolver = parent.resolver;
    }

    public JSLoader() {
        super();
        this.loadedStreams = new LinkedHashSet<>();
        this.accessors = new LinkedHashMap<>();
        this.errors = new ArrayList<>();
        this.tcf = new TCF(this);
        this.level = 0;
        this.monitor = new DefaultProgressMonitor();
        this.tops = new LinkedHashSet<>(); // keep an order
    }

    @Override
    public IJSLoader addPath(Path... file) {
        if (file == null || file.length == 0) {
            return this;
        }
        for (Path f : file) {
            // Relative paths are resolved against the facade's working directory before the
            // existence check.
            if (!f.isAbsolute()) {
                f = TCJSFacade.getCWD().resolve(f);
            }
            if (Files.exists(f)) {
                PathStreamAccessor psa = new PathStreamAccessor(makeId(f), f);
                this.accessors.put(psa.getId(), psa);
            } else {
                // A missing path is recorded as an error and skipped rather than thrown, so the
                // remaining paths are still added.
                this.addError("Cannot resolve path: " + f);
            }
        }
        return this;
    }

    @Override
    public IJSLoader addStreamAccessor(IStreamAccessor... accesors) {
        if (accesors == null || accesors.length == 0) {
            return this;
        }
        Arrays.asList(accesors).forEach(it -> {
            // An accessor whose id is already registered replaces the earlier one.
            IStreamAccessor old = this.accessors.put(it.getId(), it);
        });

        return this;
    }

    @Override
    public IJSLoader setProgressMonitor(IProgressMonitor monitor) {
        this.monitor = monitor;
        return this;
    }

    @Override
    public IJSLoader setPathResolver(IPathResolver resolver) {
        this.resolver = resolver;
        return this;
    }

    @Override
    public IJSLoader execute() {
        return execute(false);
    }

    @Override
    public IJSLoader execute(boolean doPrePostProcessing) {
        // The flag is set before any work starts, so a second call throws even if the first run
        // failed or was canceled.
        if (this.executed.compareAndSet(false, true)) {
            try {
                // Snapshot of the accessors, so accessors added during evaluation are not visited
                // by this loop.
                IStreamAccessor[] sa = accessors.values().toArray(new IStreamAccessor[0]);
                if (level == 0) {
                    // Top-level invocation
                    Arrays.asList(sa).forEach(s -> tops.add(s.getId()));

                    // Used only in applicable scenarios
                    if (doPrePostProcessing) {
                        tcf.preProcess();
                    }
                }

                for (IStreamAccessor s : sa) {
                    // Cancellation returns early and skips closure loading, post-processing and
                    // the completion report.
                    if (monitor.isCanceled()) {
                        return this;
                    }
                    // The set is shared with every nested loader, so each stream id is evaluated
                    // at most once across the whole tree, which stops recursive loading.
                    if (loadedStreams.add(s.getId())) {
                        tcf.eval(s);
                        monitor.progress();
                    }
                }

                if (level == 0) {
                    tcf.loadClosure();
                    if (doPrePostProcessing) {
                        tcf.postProcess();
                    }

                    monitor.completed();
                }
            } catch (Throwable ex) {
                // Any failure, including an Error, ends the run and is stored as an error instead
                // of propagating.
                this.addError(ex);
            }
        } else {
            throw new IllegalStateException("Operation was already executed");
        }
        return this;
    }

    @Override
    public boolean wasExecuted() {
        return this.executed.get();
    }

    @Override
    public boolean isOk() {
        // True also for a run the monitor canceled, as long as no error was recorded.
        return this.executed.get() && this.errors.isEmpty();
    }

    String makeId(Path location) {
        // Falls back to the path text when the resolver was set to null.
        if (resolver != null) {
            return resolver.convertToPlatform(location);
        }
        return location.toString();
    }

    public List<EvalError> getErrors() {
        // Returns the live shared list, not a copy.
        return this.errors;
    }

    public void addError(Throwable ex) {
        this.errors.add(new EvalError(ex));
    }

    public void addError(String message, Throwable ex) {
        this.errors.add(new EvalError(null, ex, message));
    }

    public void addError(String message) {
        this.errors.add(new EvalError(message));
    }

    int errorCount() {
        return this.errors.size();
    }

    @Override
    public IJSLoader setLogStream(PrintWriter out) {
        this.log = out;
        return this;
    }

    @Override
    public List<IJSTransformConfiguration> getResultList() {
        if (!this.executed.get()) {
            return Collections.emptyList();
        }
        // A read-only view of the TCF's list; a child loader returns the same list because it
        // shares the TCF.
        return Collections.unmodifiableList(this.tcf.allTCs);
    }

    @Override
    public Map<String, Set<IJSTransformConfiguration>> getResultMap() {
        if (!this.executed.get()) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(this.tcf.stream2tc);
    }

    void trace(String message, Object... args) {
        this.monitor.trace(message, args);
    }

    boolean isTop(String streamId) {
        return this.tops.contains(streamId);
    }

    @Override
    public Set<String> getTops() {
        return Collections.unmodifiableSet(this.tops);
    }

    @Override
    public IJSTransformConfiguration getTC(String id) {
        return this.tcf.get(id);
    }

    @Override
    public void setBuildVariants(IBuildVariants bVariants) {
        this.buildVariants = bVariants;
    }

    @Override
    public IBuildVariants getBuildVariants() {
        return this.buildVariants;
    }

}
