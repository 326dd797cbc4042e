/*
 * Identifies a declaration by file, kind, character offset and length, with a name carried
 * alongside. Equality, hashing and ordering use only those four and ignore the name, so two
 * locations that differ only in name are equal. decode reads the binary layout that encode writes:
 * the UTF-8 path bytes with an int length prefix, the name, the kind ordinal as one byte, then
 * offset and length.
 */
package com.hcl.xtools.transform.tcjs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Represents a declaration location, file and offsets. Declaration object is
 * immutable and supports natural comparison for the collections and sorting.
 * 
 * 
 */
public final class DeclLocation implements Comparable<DeclLocation> {
	public final Path file;
	public final String declaredName;
	/** a character offset **/
	public final int offset;
	/** a number of characters from start to the end of declaration **/
	public final int length;
	public final Kind kind;
	/**
	 * Computed once in the constructor from the same fields that equals compares, which keeps
	 * hashCode consistent with equals.
	 */
	final transient int hashCode;

	public enum Kind {
		NAME, QUALIFIED_NAME
	}

	public DeclLocation(Path file, String name, int o, int l) {
		this(file, name, Kind.NAME, o, l);
	}

	public DeclLocation(Path file, String name, Kind kind, int o, int l) {
		this.file = file;
		// A null name becomes empty, so encode's writeUTF never receives null.
		this.declaredName = name != null ? name : "";
		this.offset = o;
		this.length = l;
		this.kind = kind;
		this.hashCode = Arrays.hashCode(new Object[] { this.file, this.kind, o, l });
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@Override
	public boolean equals(Object v) {
		if (v == null)
			return false;
		if (v == this)
			return true;
		// Requires the exact class rather than using instanceof.
		if (v.getClass() == DeclLocation.class) {
			DeclLocation loc = (DeclLocation) v;
			return loc.kind == this.kind && loc.offset == this.offset && loc.length == this.length
					&& loc.file.equals(this.file);
		}
		return false;
	}

	@Override
	public int compareTo(DeclLocation loc) {
		// Orders by kind first (NAME before QUALIFIED_NAME), then by offset, then by length, then
		// by path.
		int v = this.kind.ordinal() - loc.kind.ordinal();

		if (v != 0) {
			return v;
		}
		if ((v = this.offset - loc.offset) != 0) {
			return v;
		}
		if ((v = this.length - loc.length) != 0) {
			return v;
		}
		return v = file.compareTo(loc.file);
	}

	@Override
	public String toString() {
		return "Path = " + file + ", kind = " + kind + ", offset = " + offset + ", length = " + length;
	}

	
	//
	// JVM Data exchange methods
	//
	
	/**
	 * Reads a declaration location from its binary representation.
	 * 
	 */
	public static DeclLocation decode(DataInputStream din) throws IOException {
		Path path = null;
		Kind kind = null;
		int offset = -1;
		int length = -1;

		int pathLength = din.readInt();
		byte[] buff = readBytes(din, pathLength);

		path = Paths.get(new String(buff, Charset.forName("UTF-8")));
		String name = din.readUTF();
		int kindIndex = din.readByte();
		Kind[] kinds = Kind.values();
		// readByte is signed, and any value outside 0..1 for the two kinds means the data is
		// corrupt or mismatched.
		if (kindIndex < 0 || kindIndex >= kinds.length) {
			throw new IOException("Invalid declaration kind: " + kindIndex);
		}
		kind = kinds[kindIndex];
		offset = din.readInt();
		length = din.readInt();
		return new DeclLocation(path, name, kind, offset, length);
	}

	private static byte[] readBytes(DataInputStream din, int len) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid data length: " + len);
		}
		// Capping the buffer at 8192 means a large declared length is not allocated all at once;
		// for example, len 20000 is read in chunks of at most 8192 until remaining reaches zero.
		byte[] buff = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buff.length);
		for (int remaining = len; remaining > 0;) {
			int n = din.read(buff, 0, Math.min(remaining, buff.length));
			// The stream ended before len bytes arrived.
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buff, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Encodes declaration context to binary data
	 * 
	 */
	public static void encode(DeclLocation loc, DataOutputStream dout) throws IOException {
		// Null arguments write nothing at all, not even an empty record.
		if (loc == null || dout == null) {
			return;
		}
		byte[] path = loc.file.toString().getBytes(Charset.forName("utf-8"));
		dout.writeInt(path.length);
		dout.write(path);
		dout.writeUTF(loc.declaredName);
		// The ordinal fits in one byte and must match the Kind order that decode indexes into.
		dout.writeByte((byte) loc.kind.ordinal());
		dout.writeInt(loc.offset);
		dout.writeInt(loc.length);
	}
}
