package com.hcl.xtools.transform.tcjs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * (De)serialization utility class. (De)serialize local and IPC call data and
 * objects transferred between ModelCompiler server and JVM client.
 * 
 * 
 */
public class DataUtils {

	/**
	 * Sends a length-prefixed block of data bytes over the output stream.
	 */
	public static void sendData(byte[] bytes, OutputStream out) throws IOException {
		DataOutputStream data = new DataOutputStream(out);
		data.writeInt(bytes.length);
		data.write(bytes);
	}

	/**
	 * Receives a length-prefixed binary content over the input stream. Returns
	 * null at the end of the stream.
	 * 
	 */
	public static byte[] receiveData(InputStream in) throws IOException {
		try {
			DataInputStream data = new DataInputStream(in);
			int len = data.readInt();
			return readBytes(data, len);
		} catch (EOFException e) {
			return null;
		}
	}

	private static byte[] readBytes(InputStream in, int len) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid data length: " + len);
		}
		byte[] buff = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buff.length);
		for (int remaining = len; remaining > 0;) {
			int n = in.read(buff, 0, Math.min(remaining, buff.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buff, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Converts a {@link Path} object to string for transporting over IPC
	 * 
	 */
	public static String encodePath(Path path) {
		return path == null ? "" : path.toString();
	}

	/**
	 * Converts an opaque data value to {@link Path} object. It returns null if v is
	 * not a string or string is empty.
	 * 
	 */
	public static Path decodePath(Object v) {
		if (v instanceof String) {
			String tmp = (String) v;
			return tmp.length() > 0 ? Paths.get(tmp) : null;
		}
		return null;
	}

}
