/*
 * Deduplicates strings so that equal values share one instance: one-character strings with codes
 * below 255 are kept in a fixed array, and all other strings are kept in a concurrent map.
 */
package com.ibm.xtools.modelcompiler.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringPool {
	
	static final String[] shortPool = new String[255];
	
	static final Map<String,String> pool  = new ConcurrentHashMap<String,String>(1024 * 128 );
	
	/**
	 * Empties only the map; one-character strings cached in the array remain.
	 */
	public static void clear () {
		pool.clear();
	}
	
	public static String intern (String s) {
		
		if (s == null) {
			return s;
		}
		
		if (s.length() == 1) {
			
			int ch = s.charAt(0);
			
			if (ch >= 0 && ch < shortPool.length) {
				
				if (shortPool[ch] != null) {
					return shortPool[ch];
				}
				
				shortPool[ch] = s;
				
				return s;
				
			}
			
		}
		
		String v = pool.get(s);
		
		if (v == null) {
			
			v = s;
			
			pool.put(s, s);
			
		}
		
		return v;
		
	}
	
	public static int size () {
		
		return pool.size();
		
	}
	
}
