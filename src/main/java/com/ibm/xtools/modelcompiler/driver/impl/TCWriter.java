/*
 * Turns a "mode#path" command into a mode and an output path under the loader's working directory.
 * On write, it converts the loader's build tasks with XML2JS in eval mode into an in-memory
 * key/value store and writes that store to a gzipped data stream. It then walks every build task
 * and its prerequisites and writes each one's URI, target container and target location.
 * Exceptions raised while preparing the directory or writing are added to the message list instead
 * of thrown.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.tc.impl.XML2JS;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.eclipse.emf.common.util.URI;

/**
 * Writes evaluated TC into a binary file
 */
public class TCWriter
{
	public enum Mode
	{
		EVAL, NORMAL, OFF;

		/**
		 * Matches names case-insensitively, so "Eval" gives EVAL; any unmatched text gives OFF,
		 * which turns writing off.
		 */
		public static Mode detect(String command)
		{
			for(Mode v: Mode.values())
			{
				if(v.name().equalsIgnoreCase(command))
					return v;
			}
			return Mode.OFF;
		}
	}

	public interface IStreamFactory
	{
		IStreamFactory DEFAULT = new IStreamFactory()
		{
		};

		/**
		 * Wraps the file stream in a buffer; other factories can override this to send output
		 * elsewhere.
		 */
		default OutputStream create(Path path) throws IOException
		{
			return new BufferedOutputStream(Files.newOutputStream(path));
		}
	}

	final IRTModelLoader loader;
	final String command;
	final MessageList messages;
	Mode mode = Mode.OFF;
	Path path;

	public TCWriter(MessageList messages, IRTModelLoader loader, String command)
	{
		this.loader = loader;
		this.messages = messages;
		this.command = command;
		parseCommand();
	}

	public Mode getMode()
	{
		return mode;
	}

	public void write(IStreamFactory factory)
	{
		if(mode == Mode.OFF)
			return;
		// Layout: an int count, then UTF key/value pairs, then an int count, then three UTF
		// strings per task; a string over 65535 encoded bytes makes writeUTF throw, and the catch
		// below reports it.
		try(DataOutputStream out = new DataOutputStream(new GZIPOutputStream(factory.create(path))))
		{
			messages.formatInfo("Writing evaluated transformation configuration to %s", path);

			// Export evaluated TC to a GZIPed data stream
			Map<String, String> store = new LinkedHashMap<>();
			XML2JS converter = new XML2JS(messages, loader.getPlatformURIResolver());
			converter.setEvalMode(true);
			converter.setInMemoryStoare(store);
			converter.convert(loader.getBuildTasks());

			// Store converted TC entries
			out.writeInt(store.size());
			// The store is a LinkedHashMap, so entries are written in the order the converter
			// added them.
			for(Map.Entry<String, String> entry: store.entrySet())
			{
				out.writeUTF(entry.getKey());
				out.writeUTF(entry.getValue());
			}

			// Collect target project and location of every build task and its prerequisites
			List<String[]> targetProjects = new ArrayList<>();
			Deque<IModelBuildTask> queue = new ArrayDeque<>();
			Set<IModelBuildTask> visited = new HashSet<>();
			queue.addAll(loader.getBuildTasks());
			while(!queue.isEmpty())
			{
				IModelBuildTask task = queue.poll();
				// Skips tasks reached through several prerequisite chains, so each task is written
				// once and cycles end.
				if(!visited.add(task))
					continue;
				URI uri = task.getId();
				// Only file URIs are deresolved through the platform resolver; other URIs are
				// written as they are.
				if(uri.isFile())
				{
					uri = loader.getPlatformURIResolver().deresolve(uri);
				}
				String uriStr = URI.decode(uri.toString());

				String targetProject = emptyIfNull(task.getProperty("CONTEXT_TARGET_CONTAINER"));
				String targetLocation = emptyIfNull(task.getProperty("com.ibm.xtools.umldt.rt.transform.TargetLocation"));

				targetProjects.add(new String[] { uriStr, targetProject, targetLocation });
				queue.addAll(task.getPrerequisites());
			}

			// Store TC target projects
			out.writeInt(targetProjects.size());
			for(String[] entry: targetProjects)
			{
				for(String v: entry)
					out.writeUTF(v);
			}
		}
		catch(Exception e)
		{
			messages.add(new Message(e));
		}
	}

	static String emptyIfNull(Object v)
	{
		// Null or non-String property values become "", because writeUTF cannot take null.
		return (v instanceof String) ? (String) v : "";
	}

	void parseCommand()
	{
		if(command == null)
		{
			mode = Mode.OFF;
			return;
		}

		final int sep = command.indexOf('#');
		// Only sep > 0 splits the command, so "eval#tc/out.bin" gives EVAL with path
		// cwd/tc/out.bin, while "#out.bin" is taken whole as a NORMAL path.
		if(sep > 0)
		{
			mode = Mode.detect(command.substring(0, sep));
			path = loader.getEnv().getCWD().resolve(command.substring(sep + 1));
		}
		else
		{
			mode = Mode.NORMAL;
			path = loader.getEnv().getCWD().resolve(command);
		}

		// Path is still set in OFF mode, but write returns before using it.
		if(mode == Mode.OFF)
			return;

		try
		{
			// If the parent directory cannot be created, mode becomes OFF and write does nothing.
			Files.createDirectories(path.getParent());
			if(!Files.exists(path.getParent()))
			{
				mode = Mode.OFF;
			}
		}
		catch(Exception e)
		{
			mode = Mode.OFF;
			messages.add(new Message(e));
		}
	}
}
