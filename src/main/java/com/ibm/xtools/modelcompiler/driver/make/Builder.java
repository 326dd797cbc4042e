/*
 * Runs the build command of one entry as a child process and reports the outcome to a message
 * list. build() puts together the command line and an optional environment and hands them to a
 * CommandLauncher. It also passes the launcher a BuildOutputStream, which copies the process
 * output to the console and to the build log. The launcher's result decides whether a launch
 * failure, a cancel or a non-zero exit code is reported.
 */
package com.ibm.xtools.modelcompiler.driver.make;

import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.driver.impl.DriverMessageList;
import com.ibm.xtools.modelcompiler.generator.cpp.IBuildInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the make command of one generated build entry in its location.
 */
public class Builder {

	final Env env;
	final MessageList messages;
	final IBuildInfo.Entry entry;

	public Builder(Env env, MessageList messages, IBuildInfo.Entry entry) {
		this.env = env;
		this.messages = messages;
		this.entry = entry;
	}

	/**
	 * Runs the build.
	 * 
	 * @return the exit code of the make command, non-zero when the build failed or was canceled
	 */
	public int build() {
		List<String> command = new ArrayList<>();
		command.add(entry.getCommand());
		command.addAll(Arrays.asList(entry.getArguments()));

		// Null lets the process inherit this JVM's environment. When the entry needs an
		// environment, each variable of env becomes a KEY=VALUE string, and the launcher makes
		// these the child's whole environment.
		String[] envArgs = null;
		if (entry.needsEnv()) {
			envArgs = env.getenv().entrySet().stream()
					.map(e -> e.getKey() + '=' + e.getValue())
					.toArray(String[]::new);
		}

		ICommandLauncher launcher = new CommandLauncher();
		launcher.setMessageList(messages);
		launcher.showCommand(true);

		OutputStream out = new BuildOutputStream(messages);
		try {
			Process process = launcher.execute(entry.getLocation(), command.toArray(new String[0]), envArgs, null);
			if (process == null) {
				messages.formatError("Can not run '%s' in %s: %s", launcher.getCommandLine(), entry.getLocation(), launcher.getErrorMessage()); //$NON-NLS-1$
				return ICommandLauncher.ILLEGAL_COMMAND;
			}
			// One stream is given for both stdout and stderr, so the two outputs appear
			// interleaved in the console and in the log.
			if (launcher.waitAndRead(out, out) == ICommandLauncher.COMMAND_CANCELED) {
				messages.formatError("Build of %s was canceled", entry.getLocation()); //$NON-NLS-1$
				return ICommandLauncher.COMMAND_CANCELED;
			}
			// waitAndRead returns without a cancel only after the process has ended, so exitValue
			// cannot throw here.
			int result = process.exitValue();
			if (result != 0) {
				messages.formatError("Build of %s failed: '%s' exited with code %d", entry.getLocation(), launcher.getCommandLine(), result); //$NON-NLS-1$
			}
			return result;
		} finally {
			try {
				// The stream is only flushed and never closed, so System.out stays open for later
				// output.
				out.flush();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Sends the build output to the console (unless the make log is hidden) and to the build log.
	 */
	static class BuildOutputStream extends OutputStream {

		final OutputStream console;
		final OutputStream log;

		BuildOutputStream(MessageList messages) {
			if (messages instanceof DriverMessageList) {
				DriverMessageList list = (DriverMessageList) messages;
				// Echoing to the console depends on shouldOutputLog. If the build stream is null,
				// write and flush simply skip it.
				console = list.shouldOutputLog() ? System.out : null;
				log = list.getBuildStream();
			} else {
				console = System.out;
				log = null;
			}
		}

		@Override
		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			if (console != null) {
				console.write(b, off, len);
			}
			if (log != null) {
				log.write(b, off, len);
			}
		}

		@Override
		public void flush() throws IOException {
			if (console != null) {
				console.flush();
			}
			if (log != null) {
				log.flush();
			}
		}
	}
}
