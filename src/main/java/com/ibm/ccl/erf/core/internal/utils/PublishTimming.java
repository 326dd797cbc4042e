/*
 * Accumulates wall-clock time for named code sections and prints the totals. Each object made
 * through newTimmingObj is added to a static list, and start/stop pairs add elapsed milliseconds
 * to that object's total. reportTimmingInfo prints every registered total and then resets it.
 */
package com.ibm.ccl.erf.core.internal.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class PublishTimming {
	/**
	 * Compile-time switch that callers can test before timing; it is false here.
	 */
	public static final boolean DO_TIMMING = false;
	
	public static PublishTimming newTimmingObj(String name)
	{
		PublishTimming tmp = new PublishTimming(name);
		
		// Each object stays registered for the life of the class, so a name requested twice is
		// listed twice.
		objects.add(tmp);
		
		return tmp;
	}
	
	public static void reportTimmingInfo()
	{
		System.out.println("***** Starting timming info reporting *****");
		Iterator iter = objects.iterator();
		while(iter.hasNext())
		{
			PublishTimming timming = (PublishTimming)iter.next();
			StringBuffer buff = new StringBuffer(128);
			
			buff.append("   ").append(timming.mName).append(" accumulated ").append(timming.getAccumulator()).append(" ms");
			System.out.println(buff.toString());
			
			// Resetting after printing makes each report cover only the time since the previous
			// report.
			timming.resetAccumulator();
		}
		System.out.println("***** Stopping timming info reporting *****");
	}

	/**
	 * @return Returns the accumulator.
	 */
	public long getAccumulator() {
		return mAccumulator;
	}

	/**
	 * Resets the accumulator to zero.
	 */
	public void resetAccumulator() {
		mAccumulator = 0;
	}
	
	
	public void start()
	{
		mStart = System.currentTimeMillis();
	}
	
	public void stop()
	{  
		// Worked example: start at 1000 ms and stop at 1250 ms add 250 to the total; repeated
		// pairs keep adding to it.
		mAccumulator += System.currentTimeMillis() - mStart;
		mStart = 0;
	}
	
	private PublishTimming(String name)
	{
		mName = name;
	}

	private long         mAccumulator;
	private long         mStart;
	private String       mName;
	/**
	 * Shared, unsynchronized list of every object created, in creation order.
	 */
	private static ArrayList     objects = new ArrayList(20);
}
