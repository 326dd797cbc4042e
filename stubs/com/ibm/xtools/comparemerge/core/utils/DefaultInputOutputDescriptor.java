/*
 * Stand-in for DefaultInputOutputDescriptor of IBM's compare/merge engine
 * (com.ibm.xtools.comparemerge.core, not served by a registry): a descriptor holding its values.
 */
package com.ibm.xtools.comparemerge.core.utils;

import org.eclipse.swt.graphics.Image;

public class DefaultInputOutputDescriptor implements IInputOutputDescriptor {

	private final String kind;
	private final Object contents;
	private final String label;

	public DefaultInputOutputDescriptor(String kind, Object contents, String label, String tooltip, Image icon) {
		this.kind = kind;
		this.contents = contents;
		this.label = label;
	}

	public String getKind() {
		return kind;
	}

	public Object getContents() {
		return contents;
	}

	public String getLabel() {
		return label;
	}
}
