/*
 * Routes compiler messages to the inherited logger or to a UTF-8 log file, and can export errors
 * and warnings as a gzip-compressed record stream beside a build log. Callers start export with
 * startExport, may then open the build log with startBuildLog, and finish with endExport; close
 * flushes and closes the log file. Both export files share one name prefix from generateFileName.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.ibm.xtools.modelcompiler.common.EObjectContext;
import com.ibm.xtools.modelcompiler.common.FileContext;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageContext;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.logger.LoggingMessageList;
import com.ibm.xtools.modelcompiler.common.utils.TextHelper;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DriverMessageList extends LoggingMessageList implements AutoCloseable {

	enum Mode {
		MAKEFILE,
		DEFAULT
	}
	/**
	 * Only setVerbose changes this, and only for the value makefile in any letter case.
	 */
	Mode mode = Mode.DEFAULT;
	
	boolean ignoreErrors = false;

	DataOutputStream messagesStream;
	OutputStream buildStream;
	String outputDir;
	File buildLogFile;
	IPlatformURIResolver uriResolver;
	File folder;
	String id;
	
	boolean showMakeLog = true;
	PrintStream logStream;
	boolean serverMode;
	
	public DriverMessageList() {
		super();
	}
	
	public DriverMessageList(Path path) throws IOException {
		if (path != null) {
			// Auto-flush is on, so each logged line reaches the file at once; with a null path log
			// falls back to the inherited logger.
			logStream = new PrintStream(new BufferedOutputStream(Files.newOutputStream(path)), true, "UTF-8");
		}
	}		

	public PrintStream getLogStream() {
		return logStream;
	}
	
	public OutputStream getBuildStream() {
		return buildStream;
	}
	
	public void setIgnoreErrors(boolean v) {
		ignoreErrors = v;
	}
	
	public void setVerbose(String level) {
		if (Mode.MAKEFILE.name().equalsIgnoreCase(level)) {
			mode = Mode.MAKEFILE;
			setEnableTracing(false);
		}
	}
	
	public void showLogInConsole(boolean value) {
		showMakeLog = value;
	}
	
	public void setServerMode(boolean v) {
		serverMode = v;
	}
	
	public boolean isServerMode() {
		return serverMode;
	}
	
	@Override
	public boolean wereErrors() {
		// With ignoreErrors set, callers see no errors even when some were recorded.
		return ignoreErrors ? false : super.wereErrors();
	}
	
	@Override
	protected void onMessageAdded(Message message) {
		// Debug and info messages return here, before export and before the superclass handling.
		if (mode == Mode.MAKEFILE) {
			switch (message.kind) {
			case DEBUG: case INFO: return;
			}
		}
		if (message.kind.equals(MessageKind.ERROR) || 
				message.kind.equals(MessageKind.WARNING)) {
			exportMessage(message);
		}
		super.onMessageAdded(message);
	}
	
	@Override
	protected void log(final Message message) {
		if (logStream != null) {
			logStream.println(message.format(timePrefix()));
		} else {
			super.log(message);
		}
	}		
	
	void exportMessage(Message message) {
		if (messagesStream == null) {
			return;
		}
		// Each record is the kind ordinal byte, a context-type byte (1 model element, 2 file, 0
		// otherwise), then UTF strings for the resolved reference, the element text (empty unless
		// type 1) and the message.
		try {
			messagesStream.writeByte(message.kind.ordinal());
			final MessageContext context = message.getContext();
			byte k = 0;
			String actualContext = ""; //$NON-NLS-1$
			if (context instanceof EObjectContext) {
				k = 1;
				actualContext = ((EObjectContext)message.getContext()).toString();
			} else if (context instanceof FileContext) {
				k = 2;
			}
			final String ref = getContext(message);
			messagesStream.writeByte(k);
			messagesStream.writeUTF(ref);
			messagesStream.writeUTF(actualContext);			
			messagesStream.writeUTF(message.message);
		} catch (Exception x) {
		}
	}

	private String getContext(Message message) {
		MessageContext ctx = message.getContext();
		if (ctx == MessageContext.NO_CONTEXT) {
			return ""; //$NON-NLS-1$
		}
		
		// A model element gives its URI deresolved by uriResolver; with no resolver it falls
		// through to an empty string.
		if (ctx instanceof EObjectContext) {
			URI uri = EcoreUtil.getURI(((EObjectContext)ctx).eObject);
			if (uriResolver != null) {
				return uriResolver.deresolve(uri).toString();				
			}
		}
		
		if (ctx instanceof FileContext) {
			return ((FileContext)ctx).toString();
		}
		return ""; //$NON-NLS-1$
	}
	
	public void startExport(final OutputStream out, String path) {
		try {
			this.outputDir = path;
			this.folder = new File(outputDir);
			if (folder == null || !folder.exists() || !folder.isDirectory()) {
				formatError("Can not resolve path to export markers %s", outputDir.toString()); //$NON-NLS-1$
				return;
			}
			// Records go to the given stream; path is only checked as an existing directory and
			// kept as the build log folder.
			this.messagesStream = new DataOutputStream(new GZIPOutputStream(out));
		} catch (IOException e) {
			messages.add(new Message(e));
		}
	}

	public void startExport(String[] args, String path) {

		formatInfo("Message export location is set to %s", path); //$NON-NLS-1$
		if (path == null) {
			return;
		}
		
		try {
			this.outputDir = path;
			this.folder = new File(outputDir);
			if (folder == null || !folder.exists() || !folder.isDirectory()) {
				formatError("Can not resolve path to export markers %s", outputDir.toString()); //$NON-NLS-1$
				return;
			}

			OutputStream bos = null;
			final File markers = new File(folder, generateFileName(args, "messages")); //$NON-NLS-1$
			// Append mode means a run with the same arguments, and so the same name, adds another
			// gzip stream to the existing file.
			bos = new BufferedOutputStream(new FileOutputStream(markers, true));
			this.messagesStream = new DataOutputStream(new GZIPOutputStream(bos));
		} catch (IOException e) {
			messages.add(new Message(e));
		}
	}

	public void startBuildLog(String[] args) {
		// Needs a successful startExport, which sets both folder and the export stream; if the
		// file cannot be opened there is simply no build log.
		if (folder == null || messagesStream == null) {
			return;
		}
		buildLogFile = new File(folder, generateFileName(args, "build")); //$NON-NLS-1$
		try {
			buildStream = new BufferedOutputStream(Files.newOutputStream(buildLogFile.toPath()));
		} catch (Exception e) {
			buildLogFile = null;
		}		
	}
	
	public boolean shouldOutputLog() {
		return showMakeLog;
	}
	
	public File getBuildLogFile() {
		return buildLogFile;
	}
	
	String generateFileName(String[] args, String ext) {
		
		// id is computed once, so one run's messages and build files share a prefix: with id
		// abc123 and ext build the name is abc123.build.log. Arguments are joined without
		// separators before the checksum; with null args the current milliseconds are used.
		if (id == null && args != null) {
			final StringBuilder buffer = new StringBuilder(); 
			for (String option : args) {
				buffer.append(option);
			}
			id = TextHelper.calcChecksum(buffer.toString());
		}
		
		if (id == null) {
			id = String.valueOf(System.currentTimeMillis());
		}
		
		return id + '.' + ext + '.' + 'l' + 'o' + 'g';
	}

	public void endExport() {
		try {
			// Build stream failures are ignored so the export stream is still flushed and closed,
			// which writes the gzip trailer.
			if (buildStream != null) {
				try {
					buildStream.close();
					buildStream = null;
				} catch (Exception e) {
				}
			}
			if (messagesStream != null) {
				messagesStream.flush();
				messagesStream.close();
				messagesStream = null;
			}
		} catch (Exception x) {
			messages.add(new Message(x));
		}
	}

	public void setResolver(IPlatformURIResolver platformURIResolver) {
		uriResolver = platformURIResolver;
	}

	@Override
	public void close() throws Exception {
		if (logStream != null) {
			if (isServerMode()) {
				// marker line written at the end of the log in server mode
				logStream.println("31415926535897932384626433832795"); //$NON-NLS-1$
			}
			logStream.flush();
			logStream.close();
		}
	}

}
