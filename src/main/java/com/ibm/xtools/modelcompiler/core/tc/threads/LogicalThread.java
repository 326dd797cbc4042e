package com.ibm.xtools.modelcompiler.core.tc.threads;

/**
 * The Logical Thread.
 * 
 * A logical thread is a thread abstraction that can be mapped to a physical
 * thread. Each logical thread is mapped to at most one physical thread.
 *
 */
public class LogicalThread extends AbstractThread {	
	private PhysicalThread physical;
	
	public LogicalThread(String name) {
		super(name);
	}
		
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		};
	
		if (obj instanceof LogicalThread) {
			LogicalThread other = (LogicalThread) obj;
			return getName().equals(other.getName());
		};
		
		return false;
    }

	/**
	 * @return Returns the physical.
	 */
	public PhysicalThread getPhysical() {
		return physical;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {		
		return getName().hashCode();
	}

	void internalSetPhysical(PhysicalThread physical) {
		this.physical = physical;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "LogicalThread: " + getName() + " owner: " + (physical != null? physical.getName() : "null");
	}

}
