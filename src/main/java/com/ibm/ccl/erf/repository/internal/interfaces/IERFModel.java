package com.ibm.ccl.erf.repository.internal.interfaces;

/**
 * The reporting framework's model: its clients and their reports.
 */
public interface IERFModel {

	public IERFClientManager getClientManager();
}
