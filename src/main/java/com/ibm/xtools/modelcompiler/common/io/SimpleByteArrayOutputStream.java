package com.ibm.xtools.modelcompiler.common.io;

import java.io.ByteArrayOutputStream;

/**
 * A byte array output stream that hands out its buffer without copying it.
 */
public class SimpleByteArrayOutputStream extends ByteArrayOutputStream {

	public SimpleByteArrayOutputStream(int size) {
		super(size);
	}

	/**
	 * @return the internal buffer; only its first {@link #size()} bytes are
	 *         valid
	 */
	public byte[] buf() {
		return buf;
	}
}
