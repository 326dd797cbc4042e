/*
 * Stand-in for the RSA transformation framework's com.ibm.xtools.transform.core.Transform (IBM,
 * not served by a registry): a transform made of the rules, extractors and transforms added to it.
 */
package com.ibm.xtools.transform.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Transform extends AbstractTransform {

	private final List elements = new ArrayList();

	public Transform() {
		super();
	}

	public Transform(String id) {
		super(id);
	}

	public Collection getElements() {
		return elements;
	}

	/**
	 * Adds an element; it runs after the ones added before.
	 */
	public void add(AbstractTransformElement element) {
		elements.add(element);
	}
}
