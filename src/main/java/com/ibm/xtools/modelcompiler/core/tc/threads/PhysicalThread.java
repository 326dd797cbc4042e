package com.ibm.xtools.modelcompiler.core.tc.threads;

import com.ibm.xtools.modelcompiler.common.utils.StringPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Represents the Physical Thread.
 * 
 * Holds the Physical Thread attributes: name, implementationClass,
 * priority, stackSize and a set of Logical Threads bound to that Physical
 * Thread.
 * 
 */
public final class PhysicalThread extends AbstractThread {
	public static final String MainThreadName = "MainThread"; //$NON-NLS-1$
	public static final String TimerThreadName = "TimerThread"; //$NON-NLS-1$

	public static List<PhysicalThread> getDefaults() {
		List<PhysicalThread> rc = new ArrayList<PhysicalThread>();
		PhysicalThread t = new PhysicalThread(MainThreadName);
		rc.add(t);
		t = new PhysicalThread(TimerThreadName);
		t.setImplementationClass("RTTimerController"); //$NON-NLS-1$
		t.setPriority("DEFAULT_TIMER_PRIORITY"); //$NON-NLS-1$
		rc.add(t);
		return rc;
	}

	static String trimWithDefault(String s, String defaultValue) {
		if (s == null || (s = s.trim()).length() == 0) {
			s = defaultValue;
		}
		return StringPool.intern(s);
	}

	private String implementationClass;
	private final Collection<LogicalThread> logicalThreads = new LinkedHashSet<LogicalThread>();
	private String priority;
	private String stackSize;

	public PhysicalThread(String name) {
		super(name);
		setImplementationClass(null);
		setPriority(null);
		setStackSize(null);
	}

	/**
	 * Creates a copy of the given physical thread, including copies of its
	 * logical threads.
	 * 
	 * @param thread
	 */
	public PhysicalThread(PhysicalThread thread) {
		super(thread.getName());

		for (LogicalThread lt : thread.getLogicalThreads()) {
			LogicalThread copy = new LogicalThread(lt.getName());
			copy.internalSetPhysical(this);
			logicalThreads.add(copy);
		}

		setImplementationClass(thread.getImplementationClass());
		setPriority(thread.getPriority());
		setStackSize(thread.getStackSize());
	}

	public void addLogicalThread(LogicalThread t) {
		PhysicalThread old = t.getPhysical();
		if (old != this) {
			if (old != null) {
				old.removeLogicalThread(t);
			}

			logicalThreads.add(t);
			t.internalSetPhysical(this);
		}
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof PhysicalThread) {
			PhysicalThread other = (PhysicalThread) obj;
			return getName().equals(other.getName())
					&& implementationClass.equals(other.implementationClass)
					&& priority.equals(other.priority)
					&& stackSize.equals(other.stackSize)
					&& logicalThreads.equals(other.logicalThreads);
		}

		return false;
	}

	/**
	 * @return Returns the implementationClass.
	 */
	public String getImplementationClass() {
		return implementationClass;
	}

	public Collection<LogicalThread> getLogicalThreads() {
		return Collections.unmodifiableCollection(logicalThreads);
	}

	public List<LogicalThread> getSortedLogicalThreads() {
		List<LogicalThread> result = new ArrayList<LogicalThread>(logicalThreads);
		Collections.sort(result, new Comparator<LogicalThread>() {
			public int compare(LogicalThread o1, LogicalThread o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return Collections.unmodifiableList(result);
	}

	/**
	 * @return Returns the priority.
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * @return Returns the stackSize.
	 */
	public String getStackSize() {
		return stackSize;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		Object[] key = new Object[] { getName(), implementationClass,
				logicalThreads, priority, stackSize };
		return Arrays.hashCode(key);
	}

	public void removeLogicalThread(LogicalThread t) {
		t.internalSetPhysical(null);
		logicalThreads.remove(t);
	}

	/**
	 * Sets the implementation class.
	 * 
	 * @param implementationClass
	 *            name of the class used to implement a thread. An empty string
	 *            or a null value will set the default implementation class to
	 *            "RTPeerController".
	 */
	public void setImplementationClass(String implementationClass) {
		this.implementationClass = trimWithDefault(implementationClass, "RTPeerController"); //$NON-NLS-1$
	}

	/**
	 * Sets the thread priority.
	 * 
	 * @param priority
	 *            a thread priority. An empty string or a null value will set
	 *            the default priority to "DEFAULT_MAIN_PRIORITY"
	 */
	public void setPriority(String priority) {
		this.priority = trimWithDefault(priority, "DEFAULT_MAIN_PRIORITY"); //$NON-NLS-1$
	}

	/**
	 * Sets the stack size.
	 * 
	 * @param stackSize
	 *            the stack size for a thread. An empty string or a null value
	 *            will set the default stack size to "20000".
	 */
	public void setStackSize(String stackSize) {
		this.stackSize = trimWithDefault(stackSize, "20000"); //$NON-NLS-1$
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder modelInfo = new StringBuilder();
		modelInfo.append("PhysicalThread: ").append(getName()).append(System.lineSeparator()); //$NON-NLS-1$
		modelInfo.append("   implementationClass: ").append(getImplementationClass()).append(System.lineSeparator()); //$NON-NLS-1$
		modelInfo.append("   priority: ").append(getPriority()).append(System.lineSeparator()); //$NON-NLS-1$
		modelInfo.append("   stackSize: ").append(getStackSize()).append(System.lineSeparator()); //$NON-NLS-1$
		modelInfo.append("   logical threads: ").append(//$NON-NLS-1$
				Arrays.toString(getLogicalThreads().toArray()))
				.append(System.lineSeparator());
		return modelInfo.toString();
	}

}
