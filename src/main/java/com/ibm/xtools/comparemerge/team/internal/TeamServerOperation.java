/*
 * Runs compare and merge requests through the superclass and blocks the calling thread until the
 * UI work ends. Each of the four request methods polls until no modal context is active, delegates
 * to the superclass, then waits on a shared lock. The wait ends when the UI job signals completion
 * or an exception is recorded. A recorded exception sets the result to FAIL and is logged. Merge
 * properties are kept in a map under string keys.
 */
package com.ibm.xtools.comparemerge.team.internal;

import com.ibm.xtools.comparemerge.core.utils.IMergePropertiesProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.operation.ModalContext;

/**
 * Operation that waits for its UI job to finish before returning
 * to the rest of the client request processing.
 */
public class TeamServerOperation extends Operation implements IMergePropertiesProvider {
	
	final Object lock = new Object();
	/**
	 * Set before notifying, so a waiter that rechecks the loop condition sees completion even if
	 * it reaches the lock after the notify.
	 */
	final AtomicBoolean uiJobIsDone = new AtomicBoolean(false);
	final Map<String, Object> mergeProperties = new HashMap<String, Object>();
	
	public TeamServerOperation(IResultListener resultListener, String fileType) {
		super(resultListener, fileType);
	}

	@Override
	protected void uiJobIsDone() {
		uiJobIsDone.set(true);
		synchronized( lock ) {
			lock.notifyAll();
		}
	}
	
	protected void wait4UIJob() {
		synchronized( lock ) {
			// Interrupts are swallowed, so this keeps waiting until completion or an exception.
			while( !uiJobIsDone.get() && uiJobException == null) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		if( uiJobException != null ) {
			setResult(FAIL);	// to suppress output back to the client
			CompareMergeTeamPlugin.log("TeamServer: Failed to process C/M request", uiJobException );
			return;
		}
	}
	
	protected void wait4ModalZero() {
		// Polls every 300 ms and returns at once when the modal level is already zero.
		while( ModalContext.getModalLevel() > 0 ) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {;}
		}
	}

	@Override
	public void visualCompare(String ancestorFilePath, String leftFilePath, String rightFilePath, String[] labels) {
		wait4ModalZero();
		super.visualCompare(ancestorFilePath, leftFilePath, rightFilePath, labels);
		wait4UIJob();
	}

	@Override
	public void silentMerge(String ancestorFilePath, String leftFilePath, String rightFilePath,
			String mergeOutputFilePath, String[] labels) {
		wait4ModalZero();
		super.silentMerge(ancestorFilePath, leftFilePath, rightFilePath, mergeOutputFilePath, labels);
		wait4UIJob();
	}

	@Override
	public void silentCompare(String ancestorFilePath, String leftFilePath, String rightFilePath, String[] labels) {
		wait4ModalZero();
		super.silentCompare(ancestorFilePath, leftFilePath, rightFilePath, labels);
		wait4UIJob();
	}

	@Override
	public void visualMerge(String ancestorFilePath, String leftFilePath, String rightFilePath,
			String mergeOutputFilePath, String[] labels) {
		wait4ModalZero();
		super.visualMerge(ancestorFilePath, leftFilePath, rightFilePath, mergeOutputFilePath, labels);
		wait4UIJob();
	}

	@Override
	public void setProperties(Map<?, ?> m) {
		if (m != null) {
			m.forEach((key, value) -> {
				// Keys become strings via String.valueOf, so a null key is stored as "null"; a
				// repeated key overwrites the earlier value.
				mergeProperties.put(String.valueOf(key), value);
			});
		}
	}

	@Override
	public Map<String, Object> getProperties() {
		// Returns the live map, so changes by callers show up in later reads.
		return mergeProperties;
	}
}
