/*
 * Wraps a file-system path as a message context. It can be built from a Path, a File or a path
 * string, and equality, hashing and text all come from the stored Path.
 */
package com.ibm.xtools.modelcompiler.common;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Represents the file used for defining message context
 */
public class FileContext implements MessageContext {

    final protected Path path;

    public FileContext(final Path path) {
        this.path = path;
    }

    public FileContext(final File file) {
        this.path = file.toPath();
    }

    public FileContext(final String path) {
        // Paths.get resolves the string on the default file system and throws InvalidPathException
        // for a string it cannot parse.
        this.path = Paths.get(path);
    }

    public Path getPath() {
        return this.path;
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public boolean equals(final Object context) {
        if (this == context)
            return true;
        // Both classes must match FileContext exactly, so a subclass instance is only ever equal
        // to itself.
        if (this.getClass() == FileContext.class && context.getClass() == FileContext.class) {
            return this.path.equals(((FileContext) context).path);
        }
        return false;
    }

    @Override
    public String toString() {
        return this.path.toString();
    }
}
