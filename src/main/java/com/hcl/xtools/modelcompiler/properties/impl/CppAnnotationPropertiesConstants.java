package com.hcl.xtools.modelcompiler.properties.impl;

/**
 * The labels of the enumerated C++ annotation properties.
 */
public enum CppAnnotationPropertiesConstants {
	NONE("None"), DEFAULT("Default"), DELETE("Delete");

	CppAnnotationPropertiesConstants(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	final String label;
}
