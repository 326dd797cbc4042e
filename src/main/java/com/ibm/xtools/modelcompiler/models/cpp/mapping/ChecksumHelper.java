package com.ibm.xtools.modelcompiler.models.cpp.mapping;

import java.util.Map;

/**
 * <p>
 * An interface to be implemented by all objects that will be involved in generating checksums.
 * </p>
 */
public interface ChecksumHelper {
	
	public void addChecksum(String checksum, SourceElement.RegionKind hint);

	public Map<String, String> getChecksums();
	
}
