package com.hcl.xtools.transform.tcjs.impl;

import com.hcl.xtools.transform.tcjs.api.IProgressMonitor;

/**
 * A monitor that is never canceled and ignores progress and traces.
 */
public class DefaultProgressMonitor implements IProgressMonitor {

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void progress() {
	}

	@Override
	public void completed() {
	}

	@Override
	public void trace(String message, Object... args) {
	}
}
