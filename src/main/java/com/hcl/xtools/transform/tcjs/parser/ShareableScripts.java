/*
 * Caches script bytes by id: the supplier is opened only for an id not yet in the map, and every
 * call gets a new stream from position zero over the shared bytes.
 */
package com.hcl.xtools.transform.tcjs.parser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * An utility class to store and provide JS scripts for the JS.
 * 
 */
public class ShareableScripts {
	final static Map<String, byte[]> scripts = new ConcurrentHashMap<>();

	public static InputStream getShareableScript(String id, Supplier<InputStream> in) {
		byte[] bytes = scripts.computeIfAbsent(id, k -> readBytes(in));
		return new ByteArrayInputStream(bytes);
	}

	static byte[] readBytes(Supplier<InputStream> s) {
		byte[] buff = new byte[1024];
		try (InputStream in = s.get()) {
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				for (int i = -1; (i = in.read(buff)) >= 0;) {
					out.write(buff, 0, i);
				}
				return out.toByteArray();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed read yields an empty array, which is cached under the id like any other result.
		return new byte[0];
	}
}
