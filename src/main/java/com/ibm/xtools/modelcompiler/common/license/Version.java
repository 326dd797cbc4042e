/*
 * Wraps an OSGi version parsed from a string and exposes its major and minor numbers. A string
 * OSGi cannot parse makes the constructor throw.
 */
package com.ibm.xtools.modelcompiler.common.license;

/**
 * A product version <code>major.minor.micro.qualifier</code>, as in
 * "10.2.0.v20190215_1417".
 */
public class Version {

	private final org.osgi.framework.Version version;

	public Version(String version) {
		this.version = org.osgi.framework.Version.parseVersion(version);
	}

	public int getMajor() {
		return version.getMajor();
	}

	public int getMinor() {
		return version.getMinor();
	}
}
