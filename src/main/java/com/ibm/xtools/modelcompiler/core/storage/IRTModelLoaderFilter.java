/*
 * Declares a predicate deciding whether a file path is included.
 */
package com.ibm.xtools.modelcompiler.core.storage;

import java.nio.file.Path;

public interface IRTModelLoaderFilter {
	boolean isIncluded(Path p);
}
