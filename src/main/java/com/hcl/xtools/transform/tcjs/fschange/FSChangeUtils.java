/*
 * Computes and re-checks SHA-1 digests of files to tell whether any of them changed since a
 * snapshot was taken. digest() builds a sorted snapshot of FileDigest records, and
 * detectChangedFiles() or isAnyChanged() later rehash the same paths and compare them against it.
 * fastSHA1 and updateDigest share the same chunked channel read, and both wrap every failure in an
 * IOException. The per-file work runs through Arrays.parallelSetAll, so each task creates its own
 * MessageDigest, and results are gathered through atomics or per-index slots.
 */
package com.hcl.xtools.transform.tcjs.fschange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FSChangeUtils {

    // Record: <source file for transform configuration> <SHA-1>
    public static final class FileDigest implements Comparable<FileDigest> {
        public FileDigest(Path p, byte[] d) {
            this.file = p;
            this.digest = d;
        }
        public final Path file;
        public final byte[] digest;

        /**
         * A record with no path counts as empty, whatever its digest holds.
         */
        public final boolean isEmpty() {
            return file == null;
        }

        /**
         * A missing digest on either side never matches, so a record without a digest always reads
         * as changed.
         */
        public final boolean match(byte [] other) {
            return digest != null && other != null && Arrays.equals(digest, other);
        }

        public int compareTo(FileDigest other) {
            return file.compareTo(other.file);
        }
    }

    static public byte[] fastSHA1(Path p) throws IOException {
        // Fast path - quickly read the contents and compute SHA-1 of it
        try {
            // The 8192-byte buffer is reused for each chunk: flip exposes the bytes just read to
            // the digest, and clear readies it for the next read; the loop stops when read returns
            // -1 at end of stream.
            ByteBuffer bb = ByteBuffer.allocate(8192);
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            try (ByteChannel ch = Files.newByteChannel(p, StandardOpenOption.READ)) {
                while (ch.read(bb) >= 0) {
                    bb.flip();
                    sha1.update(bb);
                    bb.clear();
                }
                return sha1.digest();
            }
        } catch(Exception ex) {
            // Also wraps the checked exception thrown when SHA-1 is unavailable, so callers handle
            // a single exception type.
            throw new IOException(ex);
        }
    }

    /**
     * Same chunked read as fastSHA1, but it feeds a caller-owned digest, which lets one digest
     * cover several files or take a fresh instance per thread.
     */
    static public void updateDigest(Path p, MessageDigest digest) throws IOException {
        // Fast path - quickly read the contents and update the digest with it
        try {
            ByteBuffer bb = ByteBuffer.allocate(8192);
            try (ByteChannel ch = Files.newByteChannel(p, StandardOpenOption.READ)) {
                while (ch.read(bb) >= 0) {
                    bb.flip();
                    digest.update(bb);
                    bb.clear();
                }
            }
        } catch(Exception ex) {
            throw new IOException(ex);
        }
    }

    // Create an array of (<TC location> <SHA-1>) pairs for all provided locations
    static public FileDigest[] digest(Path [] files) throws IOException {

        // Null or empty input gives null, the same value as a failed hash, so callers cannot tell
        // the two apart.
        if (files == null || files.length == 0) {
            return null;
        }

        AtomicBoolean invalid = new AtomicBoolean(false);

        // Sort before calculating digest
        Arrays.sort(files, (o1, o2) -> o1.normalize().compareTo(o2.normalize()));

        FileDigest [] result = new FileDigest[files.length];

        try {
            // Compute the digest (this should be fast enough)
            Arrays.parallelSetAll(result, idx -> {
                try {
                    // MessageDigest is not thread-safe, so each parallel slot gets its own
                    // instance.
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    updateDigest(files[idx], digest);
                    return new FileDigest(files[idx], digest.digest());
                } catch(Exception ex) {
                    // One unreadable file sets the shared flag, and the whole snapshot is then
                    // discarded and null is returned.
                    invalid.set(true);
                }
                return null;
            });
        } catch(Exception ex) {
            return null;
        }

        return invalid.get() ? null : result;
    }

    static public Set<Path> detectChangedFiles(FileDigest [] files) {
        if (files == null || files.length == 0) {
            return Collections.emptySet();
        }

        // Compare SHA-1 digests and collect changed file locations
        Path[] filesChanged = new Path[files.length];
        // Each slot holds null when the current hash matches, or the path otherwise; a file that
        // can no longer be read counts as changed.
        Arrays.parallelSetAll(filesChanged, idx -> {
            try {
                byte[] digest = fastSHA1(files[idx].file);
                return files[idx].match(digest) ? null : files[idx].file;
            } catch (Exception ex) {
                return files[idx].file;
            }
        });

        // Keeps snapshot order and folds repeated paths into one entry.
        Set<Path> result = new LinkedHashSet<>();
        for(Path p: filesChanged) {
            if (p != null) {
                result.add(p);
            }
        }
        return result;
    }

    static public boolean isAnyChanged(FileDigest [] files) {
        if (files == null || files.length == 0) {
            return false;
        }

        AtomicBoolean changed = new AtomicBoolean(false);
        // Used only as a parallel loop: each slot is written back with its own element. Once a
        // change is seen, the remaining slots skip hashing.
        Arrays.parallelSetAll(files, idx -> {
            if (!changed.get()) {
                try {
                    byte[] digest = fastSHA1(files[idx].file);
                    // Flips the flag to true only on a mismatch and never back to false, so
                    // concurrent tasks cannot undo a detected change.
                    changed.compareAndSet(false, !files[idx].match(digest));
                    return files[idx];
                } catch(Exception ex) {

                }
                // Reached only when hashing threw, so a read failure is reported as a change.
                changed.set(true);
            }
            return files[idx];
        });

        return changed.get();
    }
}
