package com.ibm.ccl.erf.core.internal;

import com.ibm.ccl.erf.core.internal.XSLT.ICancelTransform;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Is used only in conjunction with xls transforms to allow 
 *  cancelation of the transform.
 */
public class CancelTransform implements ICancelTransform {

	// CONSTRUCTOR
	/**
	 * Constructor 
	 */
	public CancelTransform(IProgressMonitor monitor){
		this.mMonitor = monitor;
	}

	// OPERATIONS
	/**
	 * @see ICancelTransform.isCanceled()
	 */
	public boolean isCanceled() {
		if(mMonitor!=null) {
			return mMonitor.isCanceled();
		} else {
			return false;
		}
	}
	
	/**
	 * a monitor for the transform progress, if user cancels - transform process
	 * is canceled
	 */
	IProgressMonitor mMonitor = null;

}
