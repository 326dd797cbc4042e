package com.hcl.xtools.transform.tcjs.server;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of the commands exchanged between RTE and the model compiler server, encoded as request data.
 */
public abstract class RTECommand {

	protected final RTECommands kind;

	byte[] digest;

	protected RTECommand(RTECommands kind) {
		this.kind = kind;
	}

	public abstract RTECommand decode(byte[] bytes) throws IOException;

	public abstract byte[] encode() throws IOException;

	/**
	 * @return SHA-1 digest of the encoded command, kept until the command changes
	 */
	public byte[] getDigest() throws IOException {
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance("SHA-1").digest(encode());
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
		}
		return digest;
	}

	protected void resetDigest() {
		digest = null;
	}
}
