package com.hcl.xtools.transform.tcjs.impl;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.script.Bindings;
import javax.xml.bind.DatatypeConverter;

/**
 * Various utility methods used in implementation of JS transformation facade.
 */
public class Utils {

	/**
	 * Converts enum class <code>clazz</code> to mapped JS object to be used as JS enum exposed from host system.
	 * It calls enum.name() method to obtain its string value and pointer to original enum constant as value.
	 * 
	 * @param clazz enum class to be converted
	 * @return mapped JS object containing enum values indexed by name() method
	 */
	public static Map<Object, Object> enumToBinding(Class<?> clazz) {
		Map<Object, Object> map = new LinkedHashMap<>();
		for(Object item : clazz.getEnumConstants()) {
			Enum<?> constant = (Enum<?>) item;
			map.put(constant.name(), constant);
		}
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Imports constants from Java class <code>clazz</code> to JS object <code>bindings</code> using same name as java constants
	 * @param bindings
	 * @param clazz
	 */
	public static void constantsToBinding(Bindings bindings, Class<?> clazz) {
		try {
			for(Field f : clazz.getDeclaredFields()) {
				int flags = f.getModifiers();
				if(Modifier.isStatic(flags)) {
					Object value = f.get(null);
					if(value instanceof Object[]) {
						Map<Object,Object> m = new LinkedHashMap<>();
						for(int ix = 0; ix < Array.getLength(value); ix++) {
							String name = (String) Array.get(value, ix);
							m.put(name, name);
						}
						bindings.put(f.getName(), m);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	public static  String sha1(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(s.getBytes());
			return DatatypeConverter.printHexBinary(digest);
		} catch (Exception e) {
			return "0";
		}
	}
	
	public static String sha1(Path p) {
		try {
			p = p.normalize();
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			 for (Path s : p) {
				 md.update(s.toString().getBytes());
			 }
			byte[] digest = md.digest();
			return DatatypeConverter.printHexBinary(digest);
		} catch (Exception e) {
			return "0";
		}
	}
	
	public static String removeExtension(String fileName) {
		int dotIndex = fileName.lastIndexOf('.');
		if(dotIndex >= 0) {
			return fileName.substring(0, dotIndex);
		}
		return fileName;
	}
	
}
