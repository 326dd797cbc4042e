/*
 * Builds a map from project names to their folders on disk and hands it to a PlatformURIResolver.
 * generate runs once per instance in three steps. First it reads the workspace metadata under
 * root. Next it scans root for folders holding a readable .project file. Last it registers every
 * valid entry with the resolver. Both scans write into the shared entries map keyed by folder
 * name, so the folder scan, which runs second, replaces a metadata entry with the same key. Most
 * failures become debug messages in the MessageList instead of exceptions.
 */
package com.ibm.xtools.modelcompiler.core.storage.impl;

import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageKind;
import com.ibm.xtools.modelcompiler.common.MessageList;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public final class MapFileGenerator {
	/**
	 * With ScanSubfolders, readFolder walks the whole tree under root instead of listing only its
	 * direct children.
	 */
	public static enum Options {
		ScanSubfolders
	}

	static final class Entry {

		final String projectName;
		final Path location;

		private Entry() {
			this.projectName = null;
			this.location = null;
		}

		Entry(String name, Path loc) {
			this.projectName = name;
			this.location = loc;
		}

		/**
		 * When Paths.get(URI) rejects the URI, such as a scheme with no installed file system
		 * provider, the scheme-specific part is read as a plain path string instead.
		 */
		Entry(String name, URI loc) {
			this.projectName = name;
			String s = loc.getSchemeSpecificPart();
			Path tmp = null;
			try {
				tmp = Paths.get(loc);
			} catch (Exception e) {
				tmp = Paths.get(s);
			}
			this.location = tmp;
		}

		public boolean isValid() {
			return projectName != null && location != null;
		}

	}

	/**
	 * Sentinel compared by identity meaning no project; both insertion sites keep it out of
	 * entries.
	 */
	static final Entry NOT_A_PROJECT = new Entry();

	/**
	 * Workspace folder holding one subfolder per known project, each probed for a binary .location
	 * file.
	 */
	static final Path RESOURCES_DIR = Paths.get(".metadata").resolve(".plugins").resolve("org.eclipse.core.resources")
			.resolve(".projects");

	static final Path PROJECT_DESCRIPTION = Paths.get(".project");

	static final String URI_PREFIX = "URI//";

	final MessageList messages;

	final Path root;

	final PlatformURIResolver resolver;

	/**
	 * Kept in insertion order, which is the order updateResolver registers the entries.
	 */
	final Map<String, Entry> entries = new LinkedHashMap<>();

	final Set<Options> options = EnumSet.noneOf(Options.class);

	final AtomicBoolean executed = new AtomicBoolean(false);
	
	String mapFile;

	
	public MapFileGenerator(PlatformURIResolver resolver, MessageList messages, Path root) {
		this.messages = messages;
		this.root = root;
		this.resolver = resolver;
	}

	public MapFileGenerator setOption(Options... options) {
		this.options.addAll(Arrays.asList(options));
		return this;
	}

	public void generate() {
		if (executed.compareAndSet(false, true)) {
			readMetadata();
			readFolder();
			updateResolver();
		}
	}

	void updateResolver() {
		if (resolver == null) {
			return;
		}
		entries.values().forEach(v -> {
			if (v.isValid()) {
				resolver.internalAddMap(v.projectName, v.location);
			}
		});
	}

	void readFolder() {
		try(Stream<Path> projects = options.contains(Options.ScanSubfolders) ? Files.walk(root) : Files.list(root)) {
			// Names starting with '.' are skipped, so the .metadata folder itself is never probed;
			// with ScanSubfolders nested project folders are keyed by their own folder name too.
			projects.filter(p -> p.getFileName().toString().charAt(0) != '.').forEach(p -> {
				Entry e = asProject(p);
				if (e != NOT_A_PROJECT) {
					entries.put(p.getFileName().toString(), e);
				}
			});
		} catch (IOException ex) {
			messages.add(new Message(MessageKind.DEBUG, ex));
		}
	}

	/**
	 * Returns false if the metadata folder is missing, is not a directory or cannot be listed. A
	 * project whose .location cannot be read gives a null URI and is dropped.
	 */
	boolean readMetadata() {
		Path dir = root.resolve(RESOURCES_DIR);
		if (!Files.exists(dir)) {
			return false;
		}
		if (!Files.isDirectory(dir)) {
			return false;
		}
		messages.formatInfo("Parsing workspace metadata from %s", dir);
		try (Stream<Path> projects = Files.list(dir)) {
			projects
				.filter(p -> Files.isDirectory(dir) && !entries.containsKey(p.getFileName().toString()))
				.forEach(p -> {
					String name = p.getFileName().toString();
					Entry e = entry(name, readLocationURI(p.resolve(".location")));
					if (e != NOT_A_PROJECT) {
						entries.put(name, e);
					}
				});
		} catch (IOException ex) {
			messages.add(new Message(MessageKind.DEBUG, ex));
			return false;
		}
		return true;
	}

	URI readLocationURI(Path path) {
		if (path != null && Files.exists(path)) {
			try (InputStream in = new SafeChunkyInputStream(path.toFile())) {
				return readLocationURI(in);
			} catch (Exception e) {
				messages.add(new Message(MessageKind.DEBUG, e));
			}
		}
		return null;
	}

	/**
	 * Reads one DataInputStream.readUTF string. An empty string or any read error gives null. A
	 * string without the URI// prefix is reported as an error and also gives null. For example,
	 * "URI//file:/ws/p" yields file:/ws/p.
	 */
	URI readLocationURI(InputStream input) {
		try (DataInputStream dataIn = new DataInputStream(input)) {
			String location = dataIn.readUTF();
			if (location.length() > 0) {
				if (!location.startsWith(URI_PREFIX)) {
					messages.formatError("Workspace is has too old format");
					return null;
				}
				return URI.create(location.substring(URI_PREFIX.length()));
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * The entry's location is the project directory (the parent of .project), and its name comes
	 * from the file's name element.
	 */
	Entry asProject(Path path) {
		if (path == null || !Files.isDirectory(path)) {
			return NOT_A_PROJECT;
		}
		Path probe = path.resolve(PROJECT_DESCRIPTION);
		if (Files.isRegularFile(probe) && Files.isReadable(probe)) {
			return entry(readDescription(probe), probe.getParent());
		}
		return NOT_A_PROJECT;
	}

	Entry entry(String name, URI loc) {
		return name == null || loc == null ? NOT_A_PROJECT : new Entry(name, loc);
	}

	Entry entry(String name, Path loc) {
		return name == null || loc == null ? NOT_A_PROJECT : new Entry(name, loc);
	}

	/**
	 * Extracts the text of the projectDescription/name element of a .project file.
	 */
	String readDescription(Path path) {
		try (BufferedReader in = Files.newBufferedReader(path)) {
			XMLEventReader reader = null;
			try {
				// Phase 0 waits for projectDescription, phase 1 for the first name element after
				// it at any depth, and phase 2 collects its text. Every start element clears sb,
				// so a child inside name discards the text and the method ends with null.
				int phase = 0;
				reader = inputFactory.createXMLEventReader(in);
				StringBuilder sb = null;
				while (reader.hasNext()) {
					XMLEvent event = reader.nextEvent();
					if (event.isStartElement()) {
						sb = null;
						StartElement el = event.asStartElement();
						switch (phase) {
						case 0:
							if (el.getName().getLocalPart().equals("projectDescription")) {
								phase = 1;
							}
							break;
						case 1:
							if (el.getName().getLocalPart().equals("name")) {
								sb = new StringBuilder();
								phase = 2;
							}
							break;
						default:
							break;
						}
						continue;
					}
					if (event.isCharacters() && sb != null) {
						sb.append(event.asCharacters().getData());
						continue;
					}
					if (event.isEndElement() && phase == 2 && event.asEndElement().getName().getLocalPart().equals("name")
							&& sb != null) {
						// Text is appended because it may arrive in more than one characters
						// event.
						return sb.toString();
					}
				}
			} finally {
				if (reader != null) {
					reader.close();
				}
			}
		} catch (Exception e) {
			messages.add(new Message(MessageKind.DEBUG, e));
		}
		// Null from a missing name or a logged failure makes entry return NOT_A_PROJECT.
		return null;
	}
	
	public void dump() {
		entries.values().forEach(v -> {
			System.out.println(v.projectName + " -> " + v.location);
		});
	}

	/**
	 * Shared StAX factory: text is coalesced, namespaces are recognised, and validation, DTD
	 * support and external entities are turned off.
	 */
	public static final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
	static {
		inputFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		inputFactory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
		inputFactory.setProperty(XMLInputFactory.IS_VALIDATING, Boolean.FALSE);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
	}

}
