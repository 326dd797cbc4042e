/*
 * Stand-in for GMF runtime's org.eclipse.gmf.runtime.emf.core.internal.domain.MSLEditingDomain
 * (not served by a registry): makes a new editing domain with a resource set of its own.
 */
package org.eclipse.gmf.runtime.emf.core.internal.domain;

import org.eclipse.gmf.runtime.emf.core.edit.MEditingDomain;

public class MSLEditingDomain extends MEditingDomain {

	private MSLEditingDomain() {
		super();
	}

	public static MEditingDomain createNewDomain() {
		return new MSLEditingDomain();
	}
}
