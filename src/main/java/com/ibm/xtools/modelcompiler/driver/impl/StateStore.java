/*
 * Keeps, per root configuration path, a list of file digests and a build status byte, and persists
 * them as one gzip file per configuration under a chosen directory. The static methods forward to
 * `impl`, which stays a no-op `EmptyStore` until `setLocation` installs a `FileStore` for a file
 * URI. `FileStore` loads each configuration lazily into a concurrent cache on first query, records
 * edits and pending file deletions in memory, and writes everything back only when `save` is
 * called. Errors go to a per-thread handler, falling back to a default handler and then to
 * standard error.
 */
package com.ibm.xtools.modelcompiler.driver.impl;

import com.hcl.xtools.transform.tcjs.fschange.FSChangeUtils.FileDigest;
import com.hcl.xtools.transform.tcjs.impl.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.eclipse.emf.common.util.URI;

public class StateStore {

	/**
	 * Written first in every file; `load` treats any other value as no stored data, so a change to
	 * the record layout needs a new number.
	 */
	static final int VERSION = 2;
	
	/**
	 * Each file is named by the SHA-1 of the root config path followed by this suffix.
	 */
	static final String DIGEST_DATA_FILE = ".digest";
	
	/**
	 * No-op store used before a location is set and after a failed load. It answers null digests,
	 * while `FileStore` always answers an array, possibly empty.
	 */
	static final class EmptyStore implements IStateStoreImpl {
		
		static IStateStoreImpl instance = new EmptyStore();
		
		private EmptyStore() {
			
		}

		@Override
		public void save() {
			
		}

		@Override
		public FileDigest[] getFileDigest(Path rootConfig) {
			return null;
		}

		@Override
		public void updateDigest(Path rootConfig, FileDigest[] digest) {
						
		}

		@Override
		public byte getBuildState(Path rootConfig) {
			return NO_BUILD;
		}

		@Override
		public void updateBuildState(Path rootConfig, byte status) {
			
		}
		
	}
	
	enum CleanupActionKind {
		DIGEST;
	}
	
	static class CleanupAction implements Comparable<CleanupAction> {
		
		final CleanupActionKind kind;
		final Path rootConfig;
		
		CleanupAction(Path path, CleanupActionKind kind) {
			this.rootConfig = path;
			this.kind = kind;
		}

		/**
		 * The skip list set uses this ordering for equality, so `remove` in `updateDigest` finds
		 * an action built from the same path and kind.
		 */
		@Override
		public int compareTo(CleanupAction o) {
			int v = rootConfig.compareTo(o.rootConfig);
			if (v == 0)
				v = kind.ordinal() - o.kind.ordinal();
			return v;
		}
		
	}
	
	/**
	 * One cached entry. The digest array is shared, not copied, when only the status changes.
	 */
	static final class ConfigData {
		
		final FileDigest[] digest;
		final byte buildStatus;
		
		static final ConfigData EMPTY = new ConfigData();
		
		private ConfigData() {
			digest = new FileDigest[0];
			buildStatus = NO_BUILD;
		}
		
		ConfigData(ConfigData data, byte newBuildStatus) {
			this.digest = data.digest;
			this.buildStatus = newBuildStatus;
		}
		
		ConfigData(FileDigest[] digest, byte status) {
			this.digest = digest;
			this.buildStatus = status;
		}
		
	}
		
	static final class FileStore implements IStateStoreImpl {

		final Path location;
		final Map<Path, ConfigData> data = new ConcurrentHashMap<>();
				
		final Set<CleanupAction> cleanupActions = new ConcurrentSkipListSet<>();
		
		final AtomicBoolean modified = new AtomicBoolean(false);
		
		volatile byte buildState = NO_BUILD;
		
		FileStore(Path path) {
			this.location = path;
		}
		
		ConfigData load(Path rootConfig) {
			List<FileDigest> result = new ArrayList<>();
			byte buildStatus = NO_BUILD;
			try {
				// A missing file is not an error and yields the shared empty entry.
				Path file = location.resolve(Utils.sha1(rootConfig) + DIGEST_DATA_FILE);
				if (!Files.exists(file))
					return ConfigData.EMPTY;
				
				try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))){
					int version = in.readInt();
					if (version != VERSION)
						return ConfigData.EMPTY;
					buildStatus = in.readByte();
					// entries are read until the end of the file
					while(true) {
						Path path = Paths.get(in.readUTF());
						int count = in.readInt();
						byte[] digest = new byte[count];
						in.readFully(digest);
						result.add(new FileDigest(path, digest));						
					}					
				} catch (EOFException eof) {
					
				}
			} catch (Exception ex) {
				// Any other read failure drops partial results and switches the whole process to
				// the no-op store, so later calls stop persisting.
				result.clear();
				error(ex.getLocalizedMessage(), ex);													
				impl = EmptyStore.instance;
			}
			
			// A file holding only the version and a status byte gives no entries and so returns
			// `EMPTY`, reading back as `NO_BUILD`.
			return result.isEmpty() ? ConfigData.EMPTY : new ConfigData(result.toArray(new FileDigest[0]), buildStatus);
		}
		
		@Override
		public void updateDigest(Path rootConfig, FileDigest[] digest) {
			if (rootConfig == null)
				return;

			// Normalizing makes "a/./b" and "a/b" share one cache key and one file name.
			rootConfig = rootConfig.normalize();
			if (digest != null) {
				// New digests reset the status to `NO_BUILD` and cancel any pending deletion of
				// this configuration's file.
				data.put(rootConfig, new ConfigData(digest, NO_BUILD));
				cleanupActions.remove(new CleanupAction(rootConfig, CleanupActionKind.DIGEST));										   
			} else {
				// A null digest forgets the entry and schedules its file for deletion at the next
				// `save`.
				data.remove(rootConfig);
				cleanupActions.add(new CleanupAction(rootConfig, CleanupActionKind.DIGEST));
			}
			modified.set(true);		
		}
		
		final ConfigData getConfigData(Path rootConfig) {
			// `load` never returns null and its result is cached, so a configuration without a
			// file is looked up on disk only once.
			return this.data.computeIfAbsent(rootConfig.normalize(), path -> { return load(path); });
		}
		
		@Override
		public FileDigest[] getFileDigest(Path rootConfig) {
			ConfigData configData = getConfigData(rootConfig);
			return configData != null ? configData.digest : null;
		}
		
		@Override
		public void save() {
			if (!modified.get())
				return;
			
			// Deletions run before writes, so a path that is both scheduled for deletion and
			// cached ends up written.
			for (CleanupAction action : cleanupActions) {
				switch (action.kind) {
				case DIGEST:
					Path file = this.location.resolve(Utils.sha1(action.rootConfig) + DIGEST_DATA_FILE);
					try {
						Files.deleteIfExists(file);
					} catch (IOException ex) {
						error(ex.getLocalizedMessage(), ex);
					}
					break;
				default:
					break;
				}
			}
			// Every cached entry is rewritten, including empty ones created by lookups.
			data.forEach((path, data) -> {
				Path file = this.location.resolve(Utils.sha1(path) + DIGEST_DATA_FILE);
				try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
					out.writeInt(VERSION);
					out.writeByte(data.buildStatus);
					for (FileDigest fd : data.digest) {
						out.writeUTF(fd.file.toString());
						out.writeInt(fd.digest.length);
						out.write(fd.digest);						
					}
				} catch (IOException ex) {
					error(ex.getLocalizedMessage(), ex);
				}				
			});
			modified.set(false);			
		}
		
		@Override
		public byte getBuildState(Path rootConfig) {
			ConfigData configData = getConfigData(rootConfig);
			return configData == null ? NO_BUILD : configData.buildStatus;
		}
		
		@Override
		public void updateBuildState(Path rootConfig, byte status) {
			// Only an entry already cached under this exact key changes. The path is not
			// normalized here and nothing is loaded, so a status set before any digest lookup is
			// dropped.
			ConfigData configData = this.data.get(rootConfig);
			if (configData != null) {
				data.put(rootConfig, new ConfigData(configData, status));
				modified.set(true);
			}			
		}
		
	}
	
	interface IStateStoreImpl {
		
		byte getBuildState(Path rootConfig);
		
		FileDigest[] getFileDigest(Path rootConfig);
		
		void updateDigest(Path rootConfig, FileDigest[] digest);
		
		void updateBuildState(Path rootConfig, byte status);
		
		void save();
		
	}
	
	static volatile IStateStoreImpl impl = EmptyStore.instance;
	static BiConsumer<String, Throwable> defaultExceptionHandler;
	
	/**
	 * Each thread takes the default handler the first time it reports, or again after `remove`. A
	 * later `setDefaultExceptionHandler` does not reach threads that already hold a value.
	 */
	static final ThreadLocal<BiConsumer<String, Throwable>> exceptionHandlers = new ThreadLocal<BiConsumer<String, Throwable>>() {
		
		@Override
		protected BiConsumer<String, Throwable> initialValue() {
			return defaultExceptionHandler;
		}		
	};

	
	/**
	 * Specifies default exception handler to report message and exception
	 * to track and investigate internal issues.
	 * @param handler Null to print to standard error
	 */
	
	public static void setDefaultExceptionHandler(BiConsumer<String, Throwable> handler) {
		defaultExceptionHandler = handler;		
	}
	
	/**
	 * Sets exception handler to report message and exception
	 * to track and investigate internal issues.
	 * @param handler Null means use default handler if it is set or print to standard error otherwise
	 */
	public static void setExceptionHandler(BiConsumer<String, Throwable> handler) {
		if (handler == null) {
			exceptionHandlers.remove();
		} else {
			exceptionHandlers.set(handler);
		}
	}
	
	public static boolean isSet() {
		return impl != EmptyStore.instance;
	}
	
	public static void setLocation(URI locationURI) {
		try {
			// A null or non-file URI leaves the current store in place.
			if (locationURI == null) {
				return;
			}
			if (locationURI.isFile()) {
				impl = new FileStore(Paths.get(locationURI.toFileString()));
			}
		} catch (Exception e) {
			error(e.getLocalizedMessage(), e);
		}
	}
	
	public static FileDigest[] getFileDigest(Path rootConfig) {
		return impl.getFileDigest(rootConfig);
	}
	
	public static void updateFileDigest(Path rootConfig,  FileDigest[] digest) {
		impl.updateDigest(rootConfig, digest);
	}
	
	public static void save() {
		impl.save();
	}
	
	/**
	 * Status values stored as the byte after the version in each file.
	 */
	public static final byte NO_BUILD = 1;
	public static final byte BUILD_ERRORS = 2;
	public static final byte BUILD_SUCCESS = 3;
	
	public static byte getBuildState(Path rootConfig) {
		return impl.getBuildState(rootConfig);
	}
	
	public static void updateBuildState(Path rootConfig, byte status) {
		impl.updateBuildState(rootConfig, status);
	}
	
	static void error(String msg, Throwable e) {
		BiConsumer<String, Throwable> handler = exceptionHandlers.get();
		if (handler == null) {
			System.err.println(msg);
			if (e != null)
				e.printStackTrace(System.err);
		} else {
			handler.accept(msg, e);
		}
	}
	
	/**
	 * Only held here for other code to set and read; nothing in this class uses it.
	 */
	static volatile Collection<Path> preloadQueue;
	
	public static void setPreloadQueue(Collection<Path> queue) {
		preloadQueue = queue;
	}
	
	public static Collection<Path> getPreloadQueue() {
		return preloadQueue;
	}
	
}
