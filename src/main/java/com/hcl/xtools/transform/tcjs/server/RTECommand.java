package com.hcl.xtools.transform.tcjs.server;

import java.io.IOException;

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

	protected void resetDigest() {
		digest = null;
	}
}
