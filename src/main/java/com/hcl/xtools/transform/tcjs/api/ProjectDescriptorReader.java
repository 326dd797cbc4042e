/*
 * Reads project descriptors from an XML stream using SAX. A Parser handler keeps a stack of
 * Context entries: a cdtProject start element pushes a new descriptor, and later elements set
 * single values or fill a collection on the top entry. When a cdtProject element ends, its
 * descriptor is added to result. load parses only on its first call, and the caller must close the
 * stream with close().
 */
package com.hcl.xtools.transform.tcjs.api;

import com.hcl.xtools.transform.tcjs.api.IProjectDescriptor.EProperties;
import com.hcl.xtools.transform.tcjs.impl.ProjectDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectDescriptorReader implements AutoCloseable, IProjectDescriptorXML {

	final InputStream in;

	/**
	 * Stays null until the first load, and that null marks whether parsing has run.
	 */
	List<IProjectDescriptor> result;

	public ProjectDescriptorReader(InputStream in) throws IOException {
		this.in = in;
	}

	public ProjectDescriptorReader(Path path) throws IOException {
		this(Files.newInputStream(path));
	}

	/**
	 * A second call skips parsing and returns a view of the same list, even if the first parse
	 * failed partway.
	 */
	public List<IProjectDescriptor> load() throws IOException {
		if (result == null) {
			result = new ArrayList<>();
			parse();
		}
		return Collections.unmodifiableList(result);
	}

	/**
	 * One Context exists per open cdtProject element. property and collection describe the
	 * collection element being filled, and they are replaced each time a new collection element
	 * starts.
	 */
	static class Context {
		IProjectDescriptor descriptor;
		EProperties property;
		Collection<Object> collection;
	}

	class Parser extends DefaultHandler {

		final Deque<Context> stack = new ArrayDeque<>();

		@SuppressWarnings("unchecked")
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// A parser that is not namespace aware may report an empty local name, so the
			// qualified name is used instead.
			if (localName == null || localName.length() == 0) {
				localName = qName;
			}
			EProperties prop = prop(localName);
			if (EProperties.cdtProject.name().equals(localName)) {
				Context context = new Context();
				context.descriptor = new ProjectDescriptor();
				context.descriptor.set(EProperties.cdtProject, value(attributes, NAME));
				context.descriptor.set(EProperties.sourceExtension, value(attributes, LANG));
				stack.push(context);
			} else if (TARGET.equals(localName)) {
				set(EProperties.targetName, value(attributes, NAME));
			} else if (prop == EProperties.isManaged) {
				set(EProperties.isManaged, value(attributes, VALUE));
			} else if (prop == EProperties.isExecutable) {
				set(EProperties.isExecutable, value(attributes, VALUE));
			} else if (prop == EProperties.makeCommand) {
				set(prop, value(attributes, COMMAND));
				set(EProperties.makeFlags, value(attributes, EProperties.makeFlags.name()));
			} else if (prop != null && !prop.single) {
				// A fresh collection is made for each collection element. If prop.unique is set, a
				// LinkedHashSet keeps insertion order and drops repeated items; otherwise an
				// ArrayList keeps all of them.
				stack.peek().property = prop;
				stack.peek().collection = prop.unique ? new LinkedHashSet<Object>() : new ArrayList<Object>();
			} else if (ITEM.equals(localName)) {
				// An item element adds its value attribute to whichever collection was last
				// started on the top context.
				add(value(attributes, VALUE));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName == null || localName.length() == 0) {
				localName = qName;
			}
			EProperties prop = prop(localName);
			// The finished descriptor is appended before the pop, so result follows document order
			// of closing cdtProject tags.
			if (EProperties.cdtProject.name().equals(localName)) {
				if (!stack.isEmpty()) {
					result.add(stack.peek().descriptor);
					stack.pop();
				}
			} else if (prop != null && !prop.single) {
				// The collection is stored only when its element closes, so items listed after
				// that have no effect on the descriptor.
				Context context = stack.peek();
				context.descriptor.set(context.property, context.collection);
			}
		}

		@SuppressWarnings("unchecked")
		void add(String value) {
			Context context = stack.peek();
			// Items are converted by the property's item type, and any other item type is dropped
			// silently.
			if (context.property.itemType == String.class) {
				context.collection.add(value);
			} else if (context.property.itemType == Path.class) {
				context.collection.add(Paths.get(value));
			}
		}

		/**
		 * Values met outside any cdtProject are ignored. Booleans use Boolean.parseBoolean, so
		 * "TRUE" gives true while "yes", "1" or a missing attribute give false. Collection types
		 * reach the exception branch.
		 */
		void set(EProperties prop, String value) {
			if (stack.isEmpty()) {
				return;
			}
			Object raw = null;
			if (prop.type == String.class) {
				raw = value;
			} else if (prop.type == Boolean.class) {
				raw = Boolean.parseBoolean(value);
			} else if (prop.type == Path.class) {
				raw = Paths.get(value);
			} else {
				throw new IllegalArgumentException("Unexpected property type: " + prop.type);
			}
			stack.peek().descriptor.set(prop, raw);
		}

		/**
		 * A linear search returns null for unknown names where Enum.valueOf would throw, so
		 * unknown elements fall through the dispatch in startElement.
		 */
		EProperties prop(String localName) {
			for (EProperties prop : EProperties.values()) {
				if (prop.name().equals(localName)) {
					return prop;
				}
			}
			return null;
		}

		/**
		 * Returns null when the attribute is absent, and setters store that null or convert it as
		 * their type allows.
		 */
		String value(Attributes attributes, String name) {
			for (int i = 0; i < attributes.getLength(); ++i) {
				if (attributes.getLocalName(i).equals(name)) {
					return attributes.getValue(i);
				}
			}
			return null;
		}

	}

	/**
	 * Every parser or handler failure, including IllegalArgumentException from set, surfaces to
	 * callers as an IOException.
	 */
	void parse() throws IOException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(false);
			// no external entities or DTDs are resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = spf.newSAXParser();
			saxParser.parse(in, new Parser());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Closes the stream handed in or opened from the path; nothing else closes it.
	 */
	@Override public void close() throws Exception {
		if (in != null) in.close();
	}

}
