/*
 * Walks a graph of build tasks. getReferencedPaths goes breadth-first from a task, optionally
 * through its prerequisites, and gathers the file paths of platform-resource sources and top
 * elements, reporting any that cannot be resolved or do not exist. dump writes a depth-first text
 * listing of each task with its local properties, parents and prerequisites. Visited sets keep
 * shared or cyclic links from being processed twice.
 */
package com.ibm.xtools.modelcompiler.core.task;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.impl.FragmentHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.URI;

public class TaskHelper {
    
    public static Set<Path> getReferencedPaths(IPlatformURIResolver resolver, boolean visitPerequisites, IModelBuildTask task, MessageList messages) {
        // A task reached more than once, for example C as a prerequisite of both A and B, is
        // processed only the first time it is polled.
        Set<IModelBuildTask> visited = new HashSet<>();
        Queue<IModelBuildTask> queue = new ArrayDeque<>();
        Set<Path> result = new LinkedHashSet<>();
        
        queue.add(task);
        while (!queue.isEmpty()) {
            IModelBuildTask curr = queue.poll();
            if (!visited.add(curr)) {
                continue;
            }

            Stream.concat(curr.getSources().stream(), curr.getTopElements().stream()).forEach((ref) -> {
                URI uri = ref.getURI();
                // Only platform-resource URIs are collected; file and other URIs are skipped
                // without any check.
                if (uri.isPlatformResource()) {
                    URI fileUri = resolver.resolveAsURI(uri);
                    if (fileUri == null) {
                        resolver.reportResolverError(uri, messages, null);
                    } else {
                        Path path = FragmentHelper.toPath(fileUri);                        
                        // Adding first means a missing file is reported once per path, even when
                        // several tasks reference it; LinkedHashSet keeps the paths in discovery
                        // order.
                        if (result.add(path) && !Files.exists(path)) {
                            messages.formatError("Resource file '%s' does not exist, referenced from '%s' sources", path.toString(), curr.getLabel());
                        }
                    }
                }
            });

            // When false, only the starting task's own references are collected.
            if (visitPerequisites) {
                queue.addAll(curr.getPrerequisites());                
            }            
        }
        
        return result;
    }
    
    public static String dump(IModelBuildTask task) {
        StringBuilder sb = new StringBuilder();
        // Each call starts with a fresh visited set, so separate dumps do not affect each other.
        dump(sb, task, new HashSet(), 0);
        return sb.toString();
    }
    
    static void dump(StringBuilder sb, IModelBuildTask task, Set<IModelBuildTask> visited, int level) {
        if (!visited.add(task)) {
            return;
        }
        
        StringBuilder indent = new StringBuilder();
        // Indentation is one space per nesting level; property lines are written without it.
        for (int i = 0; i < level; i++) {
            indent.append(' ');
        }
        
        sb.append(indent).append("TC:" + task.getId()).append("\n");
        task.localProperties().forEach((prop, value) -> {
            sb.append(prop).append(" = ").append(value);
            sb.append("\n");
        });
        
        if (!task.getParents().isEmpty()) {
            sb.append(indent).append("parents:").append("\n");
            task.getParents().forEach((t) -> sb.append(indent).append(t.getId()).append("\n"));
        }
        
        if (!task.getPrerequisites().isEmpty()) {
            sb.append(indent).append("prereqs:").append("\n");
            task.getPrerequisites().forEach((t) -> sb.append(indent).append(t.getId()).append("\n"));            
        }

        // Parents are expanded before prerequisites, so a task already dumped through a parent
        // chain is not printed again under prerequisites.
        task.getParents().forEach((t) -> dump(sb, t, visited, level + 1));
        task.getPrerequisites().forEach((t) -> dump(sb, t, visited, level + 1));        
    }
}
