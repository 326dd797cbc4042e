package com.ibm.xtools.modelcompiler.generator.cpp;

import com.ibm.xtools.cpp2.model.CPPWorkspace;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * Interface of CPP source writer.
 *
 */
public interface ICPPSourceWriter extends ICPPGeneratorRef {
	/**
	 * Generate source files on disk for a list of given workspaces.
	 */
	public IStatus generate(List<CPPWorkspace> workspaces) throws IOException;

	public int getNumberOfWrittenFiles();
}
