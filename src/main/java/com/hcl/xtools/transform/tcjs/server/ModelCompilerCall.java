package com.hcl.xtools.transform.tcjs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An out of process call to ModelCompiler
 * 
 * 
 */
public final class ModelCompilerCall extends RTECommand {
	public static final String DEBUG_SYS_PROP_MC_SERVER_LOG = "mc.server.extratracing";
	public static final String DEBUG_SYS_PROP_MC_TRACING = "mc.tracing";
	public static final String PROPERTY_RESULT = "result";
	public static final String CONTENT_ID_EVAL = "eval";
	public static final String CONTENT_ID_MESSAGES = "messages";
	public static final String CONTENT_ID_CHECKSUMS = "checksums";
	public static final String CONTENT_ID_REFACTOR_DATA = "refactor";

	/**
	 * Holds model compiler runner results and their content parsed by id
	 */
	public final static class Result {
		/** a model compiler exit code */
		public final int exitCode;
		/** readily serialized Model Compiler execution results */
		private volatile byte[] details;

		private volatile Map<String, byte[]> map = null;

		public Result(int exitCode, byte[] details) {
			this.exitCode = exitCode;
			this.details = details != null ? details : new byte[0];
		}

		/**
		 * Retrieves a binary data by its id. If binary data does not exist it returns
		 * the empty array.
		 * 
		 * @param id content identifier
		 */
		public final byte[] getContent(String id) throws IOException {
			if (map == null) {
				parse();
			}
			return map != null ? map.getOrDefault(id, new byte[0]) : new byte[0];
		}

		/**
		 * Fetches a content of data file(s).
		 * 
		 * @param id binary data id
		 */
		public final byte[] safeGetContent(String id) {
			try {
				return getContent(id);
			} catch (Exception e) {
			}
			return new byte[0];
		}

		/**
		 * Clears amount of allocated resources for collected data
		 * 
		 */
		public final void clearContent(String id) {
			if (id != null && map != null) {
				map.remove(id);
			}
		}

		void parse() throws IOException {
			try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(details))) {
				int i, len = in.readInt();
				if (len < 0 || len > in.available()) {
					throw new IOException("Invalid content count: " + len);
				}

				map = new HashMap<>(len);
				for (i = 0; i < len; i++) {
					String key = in.readUTF();
					int dataLen = in.readInt();
					if (dataLen < 0 || dataLen > in.available()) {
						throw new IOException("Invalid content length: " + dataLen);
					}
					byte[] bytes = new byte[dataLen];
					in.readFully(bytes);
					map.put(key, bytes);
				}
			}
			details = null;
		}

		@Override
		public final String toString() {
			byte[] current = details;
			return "Exit code = " + exitCode + ", details length = " + (current != null ? current.length : 0);
		}

	}

	long id = -1;
	int priority = 25;
	Path logFile;
	boolean silent;
	List<String> arguments = new ArrayList<>();
	final Map<String, byte[]> files = new TreeMap<>();

	public ModelCompilerCall() {
		super(RTECommands.MC_SERVER_RUN_TASK);
	}

	/**
	 * Sets a unique task identifier.
	 * 
	 * @return a current task object itself
	 */
	public final ModelCompilerCall setId(long id) {
		this.id = id;
		resetDigest();
		return this;
	}

	/**
	 * Assigns a priority to a task.
	 * 
	 * @return a current task object itself
	 */
	public final ModelCompilerCall setPriority(int priority) {
		this.priority = priority;
		resetDigest();
		return this;
	}

	/**
	 * Sets an output file for the ModelCompiler log
	 * 
	 * @return a current task object itself
	 */
	public final ModelCompilerCall setLogFilePath(Path logFile) {
		this.logFile = logFile;
		resetDigest();
		return this;
	}

	public final ModelCompilerCall addArg(String... args) {
		arguments.addAll(Arrays.asList(args));
		resetDigest();
		return this;
	}

	public final ModelCompilerCall addArgs(Collection<String> lst) {
		arguments.addAll(lst);
		resetDigest();
		return this;
	}

	public final ModelCompilerCall setArgs(List<String> lst) {
		arguments = lst == null ? Collections.emptyList() : lst;
		resetDigest();
		return this;
	}

	/**
	 * Suppresses all CMD output
	 * 
	 * @param silent true - suppressess standard model compiler logging
	 */
	public final ModelCompilerCall setSilent(boolean silent) {
		this.silent = silent;
		resetDigest();
		return this;
	}

	/**
	 * Sets the map of input files with their content (bytes), fully qualified names
	 * and their content as a binary array.
	 * 
	 * @param m map
	 */
	public final ModelCompilerCall setFiles(Map<String, byte[]> m) {
		files.clear();
		files.putAll(m);
		return this;
	}

	public final long getId() {
		return id;
	}

	/**
	 * Returns the file path where the model compiler output should be piped
	 * 
	 */
	public final Path getLogFilePath() {
		return logFile;
	}

	public final String[] getArguments() {
		return arguments.toArray(new String[0]);
	}

	/**
	 * Returns the map of input files with their fully qualified names and their
	 * content is represented as a binary array.
	 * 
	 */
	public final Map<String, byte[]> getFiles() {
		return files;
	}

	/**
	 * Retrieves the content as a byte array for the input file. Returns null if
	 * file with that name does not exist.
	 * 
	 */
	public final byte[] getBinaryFile(String name) {
		byte[] value = files.get(name);
		return value;
	}

	/**
	 * Retrieves the content as a text for the input file. Returns empty string if
	 * file with that name does not exist.
	 * 
	 */
	public final String getTextFile(String name) {
		byte[] value = files.get(name);
		return value != null ? new String(value, Charset.forName("utf-8")) : "";
	}

	/**
	 * Retrieves the task executor priority.
	 * 
	 */
	public final int getPriority() {
		return priority;
	}

	public final boolean isSilent() {
		return silent;
	}

	@Override
	public final ModelCompilerCall decode(byte[] bytes) throws IOException {
		reset();
		try (DataInputStream din = new DataInputStream(new ByteArrayInputStream(bytes))) {
			int i, nArgs, nFiles;
			String tmp;

			id = din.readLong();
			priority = din.readInt();
			logFile = DataUtils.decodePath(din.readUTF());
			silent = din.readBoolean();

			for (i = 0, nArgs = din.readInt(); i < nArgs; i++) {
				arguments.add(din.readUTF());
			}

			for (i = 0, nFiles = din.readInt(); i < nFiles; i++) {
				tmp = din.readUTF();
				int size = din.readInt();
				if (size < 0 || size > din.available()) {
					throw new IOException("Invalid file length: " + size);
				}
				byte[] content = new byte[size];
				if (size > 0) {
					din.readFully(content);
				}
				files.put(tmp, content);
			}
		}
		resetDigest();
		return this;
	}

	@Override
	public final byte[] encode() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try (DataOutputStream dout = new DataOutputStream(bout)) {
			dout.writeLong(id);
			dout.writeInt(priority);
			dout.writeUTF(DataUtils.encodePath(logFile));
			dout.writeBoolean(silent);

			dout.writeInt(arguments.size());
			for (String arg : arguments) {
				dout.writeUTF(arg);
			}

			dout.writeInt(files.size());
			for (Map.Entry<String, byte[]> entry : files.entrySet()) {
				dout.writeUTF(entry.getKey());
				dout.writeInt(entry.getValue().length);
				dout.write(entry.getValue());
			}
		}
		return bout.toByteArray();
	}

	/**
	 * Resets accumulated task parameters and other data. It should be used for the
	 * caches or the pools to clear the previous amount of collected data from
	 * previous use.
	 */
	public void reset() {
		arguments.clear();
		silent = false;
		logFile = null;
		id = -1;
		priority = 25;
		files.clear();
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Task kind: ").append(kind).append(System.lineSeparator());
		sb.append("     id: ").append(id).append(System.lineSeparator());
		sb.append("     log file: ").append(logFile).append(System.lineSeparator());
		sb.append("     silent: ").append(silent).append(System.lineSeparator());
		sb.append("     arguments: ").append(System.lineSeparator());
		for (String arg : arguments) {
			sb.append("          ").append(arg).append(System.lineSeparator());
		}

		if (Boolean.getBoolean(DEBUG_SYS_PROP_MC_SERVER_LOG)) {
			files.forEach((n, c) -> {
				sb.append("file name: ").append(n).append(System.lineSeparator());
				sb.append("file content: ").append(System.lineSeparator()).append(c).append(System.lineSeparator());
			});
		}

		return sb.toString();
	}

	/**
	 * Encodes the file data and content to byte array
	 * 
	 */
	public static byte[] encode(Map<String, byte[]> content) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			out.writeInt(content.size());
			for (Map.Entry<String, byte[]> entry : content.entrySet()) {
				out.writeUTF(entry.getKey());
				out.writeInt(entry.getValue().length);
				out.write(entry.getValue());
			}
			return bout.toByteArray();
		} catch (IOException e) {
		}
		return null;
	}
}
