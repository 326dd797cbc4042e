package com.hcl.xtools.transform.tcjs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RTEFetchContentCommand extends RTECommand {
	static final byte[] EMPTY = new byte[0];
	final Map<String, byte[]> content = new LinkedHashMap<>();

	RTEFetchContentCommand() {
		super(RTECommands.RTE_FETCH_CONTENT);
	}

	/**
	 * A factory method for the request packages, i.e. which ask for data from
	 * server
	 * 
	 */
	public static RTEFetchContentCommand createFetchRequest(Collection<String> uries) {
		RTEFetchContentCommand cmd = new RTEFetchContentCommand();

		uries.forEach(uri -> {
			// empty content for the request
			byte[] previous = cmd.content.put(uri, EMPTY);
		});
		return cmd;
	}

	/**
	 * A factory method for a decoding response data from the server call.
	 */
	public static RTEFetchContentCommand createFetchResponse(byte[] bytes) throws IOException {
		return new RTEFetchContentCommand().decode(bytes);
	}

	/**
	 * Returns URI to content map, perhaps empty content for the URI
	 * @return perhaps empty map
	 */
	public Map<String, byte[]> getMap() {
		return content;
	}

	@Override
	public RTEFetchContentCommand decode(byte[] bytes) throws IOException {
		content.clear();
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
			int size;
			for (size = in.readInt(); size > 0; size--) {
				String uri = in.readUTF();
				int len = in.readInt();
				if (len > 0) {
					if (len > in.available()) {
						throw new IOException("Invalid content length: " + len);
					}
					byte[] buff = new byte[len];
					in.readFully(buff);
					content.put(uri, buff);
				} else {
					content.put(uri, EMPTY);
				}
			}
		}
		return this;
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(buff)) {
			out.writeInt(content.size());
			for (Map.Entry<String, byte[]> entry : content.entrySet()) {
				out.writeUTF(entry.getKey());
				byte[] bytes = entry.getValue();
				out.writeInt(bytes.length);
				if (bytes.length > 0) {
					out.write(bytes);
				}
			}
		}
		return buff.toByteArray();
	}
}
