/*
 * Writes project descriptors as an XML document through StAX events. Descriptors are queued with
 * add, then write emits a root element holding one cdtProject element per descriptor. Each
 * cdtProject holds a target element with a nested makeCommand element, followed by the remaining
 * properties. Line breaks are inserted as character events, and the layout mirrors what
 * ProjectDescriptorReader parses. The output stream is closed only by close().
 */
package com.hcl.xtools.transform.tcjs.api;

import com.hcl.xtools.transform.tcjs.api.IProjectDescriptor.EProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class ProjectDescriptorWriter implements AutoCloseable, IProjectDescriptorXML {

	final OutputStream out;

	/**
	 * Descriptors are written in the order they were added.
	 */
	final List<IProjectDescriptor> descriptors = new ArrayList<>();

	XMLOutputFactory xmlFactory;
	XMLEventFactory xml;
	XMLEventWriter xmlWriter;
	/**
	 * Set in write's finally block, so write runs at most once; a later call returns at once, even
	 * after a failed attempt.
	 */
	final AtomicBoolean closed = new AtomicBoolean(false);

	public ProjectDescriptorWriter(OutputStream out) throws IOException {
		this.out = out;
	}

	public ProjectDescriptorWriter(Path path) throws IOException {
		this(Files.newOutputStream(path));
	}

	public ProjectDescriptorWriter add(IProjectDescriptor descriptor) {
		descriptors.add(descriptor);
		return this;
	}

	public void write() throws IOException {
		if (closed.get()) return;
		try {
			xmlFactory = XMLOutputFactory.newFactory();
			// The writer and the declared document encoding both use UTF-8, so the bytes match the
			// header.
			xmlWriter = xmlFactory.createXMLEventWriter(out, "utf-8");
			xml = XMLEventFactory.newFactory();
			// header
			xmlWriter.add(xml.createStartDocument("utf-8"));
			NL();
			// root element
			xmlWriter.add(xml.createStartElement(new QName(ROOT), null, null));
			NL();
			// the projects
			for (IProjectDescriptor descr : descriptors) {
				write(descr);
				NL();
			}
			// footer
			xmlWriter.add(xml.createEndElement(new QName(ROOT), null));
			xmlWriter.add(xml.createEndDocument());
			xmlWriter.flush();
			xmlWriter.close();
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			closed.set(true);
		}
	}

	void write(IProjectDescriptor descriptor) throws XMLStreamException {
		// Attrs skips null values, so a descriptor without a name or extension produces a
		// cdtProject tag without that attribute.
		StartElement root = xml.createStartElement(make(EProperties.cdtProject),
				new Attrs()
						.add(NAME, descriptor.getCDTProjectName())
						.add(LANG, descriptor.getSourceExtension())
						.build(),
				null);
		xmlWriter.add(root);
		NL();
		writeTargetConfiguration(descriptor);
		NL();
		writeCommonProperties(descriptor);
		xmlWriter.add(xml.createEndElement(make(EProperties.cdtProject), null));
	}

	/**
	 * Emits the platform line separator as text between elements, so the output has line breaks
	 * but no indentation.
	 */
	void NL() throws XMLStreamException {
		xmlWriter.add(xml.createCharacters(System.lineSeparator()));
	}

	void writeTargetConfiguration(IProjectDescriptor descriptor) throws XMLStreamException {
		StartElement root = xml.createStartElement(new QName(TARGET), new Attrs().add(NAME, descriptor.getTargetName()).build(), null);
		xmlWriter.add(root);
		NL();
		// makeFlags becomes an attribute named after the enum constant, which is the attribute
		// name the reader looks up. For example, flags "-j4" give makeFlags="-j4" on the
		// makeCommand tag.
		StartElement make = xml.createStartElement(make(EProperties.makeCommand),
				new Attrs()
						.add(COMMAND, descriptor.getMakeCommand())
						.add(descriptor, EProperties.makeFlags)
						.build()
				, null);
		xmlWriter.add(make);
		NL();
		xmlWriter.add(xml.createEndElement(make(EProperties.makeCommand), null));
		NL();
		xmlWriter.add(xml.createEndElement(new QName(TARGET), null));
	}

	@SuppressWarnings("unchecked")
	void writeCommonProperties(IProjectDescriptor descriptor) throws XMLStreamException {
		// Properties are visited in enum declaration order, so element order in the file is fixed
		// by the enum and not by the descriptor. Unset properties are skipped entirely.
		for (EProperties prop : EProperties.values()) {
			if (isCommonProperty(prop)) {
				Object v = descriptor.get(prop);
				if (v != null) {
					if (prop.single) {
						xmlWriter.add(xml.createStartElement(make(prop),
								new Attrs()
										.add(VALUE, v)
										.build()
								, null));
						NL();
						xmlWriter.add(xml.createEndElement(make(prop), null));
					} else {
						// A collection becomes a wrapper element named after the property, holding
						// one item element per entry with the entry's string form as its value. A
						// Path item is therefore written with toString, and the reader turns it
						// back with Paths.get.
						Collection<?> coll = (Collection<?>) v;
						xmlWriter.add(xml.createStartElement(make(prop), null, null));
						NL();
						for (Object item : coll) {
							xmlWriter.add(xml.createStartElement(new QName(ITEM),
									new Attrs().add(VALUE, item).build()
									, null));
							NL();
							xmlWriter.add(xml.createEndElement(new QName(ITEM), null));
							NL();
						}
						xmlWriter.add(xml.createEndElement(make(prop), null));
					}
					NL();
				}
			}
		}
	}

	QName make(EProperties prop) {
		return new QName(prop.name());
	}

	/**
	 * Collects attributes for one start element, leaving out null values, and build hands their
	 * iterator to createStartElement.
	 */
	class Attrs extends ArrayList<Attribute> {
		private static final long serialVersionUID = 7680193506082053976L;

		Attrs add(String name, Object value) {
			if (value != null) {
				add(xml.createAttribute(new QName(name), String.valueOf(value)));
			}
			return this;
		}

		/**
		 * Only single-valued properties are allowed, because the value becomes one attribute named
		 * after the property.
		 */
		Attrs add(IProjectDescriptor descriptor, EProperties prop) {
			if (!prop.single) {
				throw new IllegalArgumentException("Expected single value: " + prop);
			}
			Object v = descriptor.get(prop);
			if (v != null) {
				add(xml.createAttribute(make(prop), String.valueOf(v)));
			}
			return this;
		}

		Iterator<Attribute> build() {
			return super.iterator();
		}
	}

	/**
	 * Closes the underlying stream, which write leaves open.
	 */
	@Override public void close() throws IOException {
		if (out != null) out.close();
	}
}
