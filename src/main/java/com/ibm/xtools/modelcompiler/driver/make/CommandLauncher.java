/*
 * Starts a command with ProcessBuilder and copies its stdout and stderr to the caller's streams
 * while it runs. execute() stores the arguments and resets the error and cancel state.
 * waitAndRead() must then be called on the same instance, because it works on the process that
 * execute() stored. A cancel, the message list's interrupt state or thread interruption stops the
 * process and its descendants.
 */
package com.ibm.xtools.modelcompiler.driver.make;

import com.ibm.xtools.modelcompiler.common.MessageList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Starts a command in a separate process and forwards its output.
 */
class CommandLauncher implements ICommandLauncher {

	MessageList messages;
	boolean showCommand;
	String errorMessage;
	String[] commandArgs;
	Process process;
	/**
	 * Volatile, so a cancel() made on another thread is seen by the polling loop in waitAndRead.
	 */
	volatile boolean canceled;

	@Override
	public void setMessageList(MessageList messages) {
		this.messages = messages;
	}

	@Override
	public MessageList getMessageList() {
		return messages;
	}

	@Override
	public void showCommand(boolean show) {
		showCommand = show;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setErrorMessage(String message) {
		errorMessage = message;
	}

	@Override
	public String[] getCommandArgs() {
		return commandArgs;
	}

	@Override
	public String getCommandLine() {
		if (commandArgs == null) {
			return ""; //$NON-NLS-1$
		}
		return String.join(" ", commandArgs); //$NON-NLS-1$
	}

	@Override
	public Process execute(Path workDirectory, String[] cmdArgs, String[] envArgs, Path stdinPath) {
		commandArgs = cmdArgs;
		errorMessage = null;
		canceled = false;
		if (showCommand && messages != null) {
			messages.formatInfo("%s", getCommandLine()); //$NON-NLS-1$
		}
		try {
			ProcessBuilder builder = new ProcessBuilder(cmdArgs);
			if (workDirectory != null) {
				builder.directory(workDirectory.toFile());
			}
			if (envArgs != null) {
				// Clearing first makes envArgs the whole environment. Only the first '=' splits an
				// entry, so "A=b=c" gives key A and value "b=c". Entries with no '=' or a leading
				// one, such as "=x", are dropped.
				builder.environment().clear();
				for (String var : envArgs) {
					int sep = var.indexOf('=');
					if (sep > 0) {
						builder.environment().put(var.substring(0, sep), var.substring(sep + 1));
					}
				}
			}
			if (stdinPath != null) {
				builder.redirectInput(stdinPath.toFile());
			}
			process = builder.start();
		} catch (IOException | RuntimeException e) {
			errorMessage = e.getLocalizedMessage();
			process = null;
		}
		return process;
	}

	@Override
	public int waitAndRead(OutputStream stdoutput, OutputStream stderror) {
		if (process == null) {
			return ILLEGAL_COMMAND;
		}
		Thread out = forward(process.getInputStream(), stdoutput);
		Thread err = forward(process.getErrorStream(), stderror);
		try {
			// Polling every 100 ms lets a cancel or an interrupted message list be noticed while
			// the process runs.
			while (!process.waitFor(100, TimeUnit.MILLISECONDS)) {
				if (canceled || (messages != null && messages.isInterrupted())) {
					cancel();
					break;
				}
			}
			// Joining the forwarders makes sure all output is written before returning.
			out.join();
			err.join();
		} catch (InterruptedException e) {
			cancel();
			// Restores the interrupt flag, which catching InterruptedException cleared.
			Thread.currentThread().interrupt();
		}
		return canceled ? COMMAND_CANCELED : OK;
	}

	@Override
	public void cancel() {
		canceled = true;
		if (process != null) {
			// Descendants are destroyed too, so processes started by the command do not keep
			// running after it.
			process.descendants().forEach(ProcessHandle::destroy);
			process.destroy();
		}
	}

	/**
	 * Copies a process output stream on its own thread, so that neither output blocks the process.
	 */
	static Thread forward(InputStream in, OutputStream out) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[4096];
			int n;
			try {
				while ((n = in.read(buffer)) >= 0) {
					if (out != null) {
						// Builder passes one stream for both stdout and stderr, so the lock keeps
						// each chunk from the two threads whole.
						synchronized (out) {
							out.write(buffer, 0, n);
							out.flush();
						}
					}
				}
			} catch (IOException e) {
				// the process was stopped
			}
		}, "CommandLauncher output"); //$NON-NLS-1$
		// Daemon, so a forwarder that is still reading cannot stop the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
