/*
 * Collects what a generated C++ source needs from other elements, then turns those needs into
 * #include directives and forward declarations placed ahead of the file's root declarations.
 * Callers first record needs through the add methods. Repeated requests for one element fold into
 * a single ElementEntry bit set, and repeated requests for a node fold into one Locations value
 * per include path. finalizeSource must run last: it emits node includes in insertion order, then
 * priority element includes, then the remaining element includes and forwards in name order. When
 * the generator provides a source dependency collector, finalizeSource also reports each emitted
 * dependency to it.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPForwardDeclaration;
import com.ibm.xtools.cpp2.model.CPPInclude;
import com.ibm.xtools.cpp2.model.CPPUserDefinedType;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.ISourceDepCollector;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CppTransformNLS;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Type;

@SuppressWarnings("nls")
final public class IncludeOrganizer {
	
	/**
	 * Holds one element's requested needs as two four-bit sets of the flags below: the body set in
	 * the low nibble and the header set in the next nibble. It also keeps the documentation
	 * strings given with include requests.
	 */
	static final class ElementEntry {

		/**
		 * Used when a capsule must be forward declared.
		 */
		public final static int FwCapsule = 0x01;

		/**
		 * Used when the class must be forward declared.
		 */
		public final static int FwClass = 0x02;

		/**
		 * Used when an extern declaration of the RTType is needed.
		 */
		public final static int FwRTType = 0x04;

		/**
		 * Used when the class definition must be #included.
		 */
		public final static int Include = 0x08;

		/**
		 * Mask of every forward kind; merge clears these in any file that also has an Include.
		 */
		static final int FwBits = FwCapsule | FwClass | FwRTType;

		static final int BodyShift = 0;

		/**
		 * Header flags sit four bits up, so FwClass requested in both files gives 0x02 | 0x20 =
		 * 0x22.
		 */
		static final int HeaderShift = 4;

		public static void addOrMerge(CPPGenerator gen,
				Map<NamedElement, ElementEntry> entries, NamedElement element,
				int value, Locations locations) {
			addOrMerge(gen, entries, element, value, locations, null);
		}

		/**
		 * Builds the bit set from the requested locations, then either creates the entry or merges
		 * into the existing one. An element whose name fails the legality check is reported to the
		 * generator and not recorded.
		 */
		public static void addOrMerge(CPPGenerator gen,
				Map<NamedElement, ElementEntry> entries, NamedElement element,
				int value, Locations locations, String documentation) {
			// Validates that we have a legal name before stashing away.
			if (!CPPGenUtils.hasLegalName(element)) {
				gen.error(element, CppTransformNLS.BadName);
				return;
			}

			int bits = 0;
			if (locations.isInBody()) {
				bits |= (value << BodyShift);
			}
			if (locations.isInHeader()) {
				bits |= (value << HeaderShift);
			}

			// The first request is stored unreduced, so a single InBoth request keeps the flag in
			// both files; only later requests go through merge's reduction.
			ElementEntry entry = entries.get(element);
			if (entry == null) {
				entries.put(element, new ElementEntry(bits, documentation, gen));
			} else {
				entry.merge(bits, documentation);
			}
		}

		/**
		 * Combined body and header flags; only construction and merge change it.
		 */
		int bits;
		CPPGenerator generator;
		// Documentation comments for this element.
		List<String> documentation = new ArrayList<>();

		boolean hasContent(String doc) {
			return (doc != null && doc.length() > 0);
		}

		ElementEntry(int bits, String doc, CPPGenerator generator) {
			this.bits = bits;
			this.generator = generator;
			if (hasContent(doc))
				documentation.add(doc);
		}

		/**
		 * Emits each forward declaration whose flag is set in either file, restricting each
		 * declaration to the files that asked for it. With a collector, the files of whatever
		 * declaration is left in decl by the last of these calls are used. The collector records,
		 * for every root declaration with a named source element, a forward reference to this
		 * element.
		 */
		public void addForwards(List<CPPDeclaration> declarations, NamedElement element, IncludeOrganizer owner) {

			CPPDeclaration decl = null;
			if ((bits & (FwBits | FwBits << HeaderShift)) != 0) {
				if ((bits & (FwCapsule | FwCapsule << HeaderShift)) != 0)
					decl = addFwCapsule(declarations, element);

				if ((bits & (FwClass | FwClass << HeaderShift)) != 0 && element instanceof Type) {
					decl = addFwClass(declarations, (Type)element);
				}

				if ((bits & (FwRTType | FwRTType << HeaderShift)) != 0)
					decl = addFwRTType(declarations, element);

				if (null != decl && owner.collector != null) {
					Locations locations = decl.isInHeader() && decl.isInBody() ? Locations.InBoth : 
						(decl.isInHeader() ? Locations.InHeader : Locations.InBody);
					owner.context.getRootDeclarations().forEach(declaration -> {
						EObject eObject = SourceElement.getSourceEObject(declaration);
						if (eObject instanceof NamedElement)
							owner.collector.addForward((NamedElement)eObject, element, locations);
					});
				}
			}
		}

		/**
		 * Declares the capsule as an extern variable named after the element and typed as the
		 * framework's actor class.
		 */
		CPPDeclaration addFwCapsule(List<CPPDeclaration> declarations, NamedElement element) {
			CPPVariable var = CPPFactory.eINSTANCE.createCPPVariable();
			var.setExtern(true);
			setInFiles(var, FwCapsule);
			var.setName(element.getName());
			var.setType(generator.getFramework().RTActorClass);
			declarations.add(var);
			return var;
		}
		
		/**
		 * Only composite or enum C++ types can be forward declared; any other type found for the
		 * UML type, or none, returns null and adds nothing.
		 */
		CPPDeclaration addFwClass(List<CPPDeclaration> declarations, Type umlType) {
			CPPDataType cppType = generator.getTypeManager().findType(umlType);
			CPPUserDefinedType dtype;

			if (cppType instanceof CPPCompositeType) {
				dtype = (CPPCompositeType) cppType;
			} else if (cppType instanceof CPPEnum) {
				dtype = (CPPEnum) cppType;
			} else {
				return null;
			}

			CPPForwardDeclaration decl = CPPFactory.eINSTANCE.createCPPForwardDeclaration();
			setInFiles(decl, FwClass);
			decl.setType(dtype);
			declarations.add(decl);
			return decl;
		}

		/**
		 * An element named Foo yields an extern variable RTType_Foo typed as the framework's
		 * RTObject_class.
		 */
		CPPDeclaration addFwRTType(List<CPPDeclaration> declarations, NamedElement element) {
			CPPVariable var = CPPFactory.eINSTANCE.createCPPVariable();
			var.setExtern(true);
			setInFiles(var, FwRTType); // rtType buried under RTObject_class
			var.setName("RTType_" + element.getName());
			var.setType(generator.getFramework().RTObject_class);
			declarations.add(var);
			return var;
		}

		/**
		 * Emits at most one include for the element, carrying all documentation gathered across
		 * merges. Nothing is emitted when no Include bit is set or the generator has no include
		 * path for the element. With a collector, every root declaration with a named source
		 * element is recorded as depending on this element in the include's files.
		 */
		public void addInclude(List<CPPDeclaration> declarations, NamedElement element, IncludeOrganizer owner) {

			if ((bits & (Include | Include << HeaderShift)) == 0)
				return;

			String filename = generator.getIncludePathFor(element);
			if (filename == null) {
				return;
			}

			final CPPInclude include = CPPFactory.eINSTANCE.createCPPInclude();
			include.setFilename(filename);
			setInFiles(include, Include);
			include.setQuoted(false);
			generator.setDocumentation(include, documentation);
			declarations.add(include);
			if (owner.collector != null) {
				Locations locations = include.isInHeader() && include.isInBody() ? Locations.InBoth : 
						(include.isInHeader() ? Locations.InHeader : Locations.InBody);
				owner.context.getRootDeclarations().forEach(declaration -> {
					EObject eObject = SourceElement.getSourceEObject(declaration);
					if (eObject instanceof NamedElement)
						owner.collector.addDependency((NamedElement)eObject, element, locations);
				});
			}
		}

		/**
		 * In the combined set, mode is the header nibble shifted down; OR-ing it in and then
		 * masking it out clears from the body every flag the header also holds. An Include in a
		 * file then clears that file's forward flags. Example: body FwClass 0x02 merged with
		 * header Include 0x80 gives bits 0x82 and mode 0x08, so bits becomes 0x8A. Both Include
		 * tests hit, mode grows to 0x7F, and the result is 0x80: a header include alone.
		 */
		void merge(int secondBits, String doc) {
			int bits = this.bits | secondBits;
			int mode = bits >>> HeaderShift;
			bits |= mode;
			if ((bits & (Include << BodyShift)) != 0)
				mode |= (FwBits);
			if ((bits & (Include << HeaderShift)) != 0)
				mode |= (FwBits << HeaderShift);
			this.bits = bits & ~mode;
			if (hasContent(doc))
				documentation.add(doc);
		}

		/**
		 * Only removes files: a file whose set lacks the flag is cleared from the declaration,
		 * while files whose set has it keep what the factory gave the declaration.
		 */
		void setInFiles(CPPDeclaration decl, int flag) {
			if ((bits >> BodyShift & flag) == 0) {
				decl.setInBody(false);
			}
			if ((bits >> HeaderShift & flag) == 0) {
				decl.setInHeader(false);
			}
		}
	}

	/**
	 * A null or empty source list adds nothing.
	 */
	static <E> void addAllTo(final List<E> src, final List<E> dst) {
		if (src != null && !src.isEmpty()) {
			dst.addAll(src);
		}
	}

	/**
	 * Element needs, iterated by simple name and then by qualified name.
	 */
	final Map<NamedElement, ElementEntry> elements;

	/**
	 * Maps each node include path to its files, in first-insertion order, which is the order
	 * finalizeSource emits them.
	 */
	final Map<String, Locations> nodeIncludes;

	/**
	 * Elements whose includes precede the name-ordered ones. A duplicate here is harmless, because
	 * finalizeSource emits an element only while its entry is still in the map.
	 */
	final List<NamedElement> priorityElements;

	final CPPContext context;
	
	final ISourceDepCollector collector;

	public IncludeOrganizer(CPPContext ctx) {
		context = ctx;
		// The simple name is the primary key, so element includes and forwards come out
		// alphabetically.
		Comparator<NamedElement> comparator = (first, second) -> first.getName().compareTo(second.getName());
		// elements of the same name in different packages are different entries
		elements = new TreeMap<>(comparator.thenComparing(NamedElement::getQualifiedName, Comparator.nullsFirst(Comparator.naturalOrder())));
		nodeIncludes = new LinkedHashMap<>();
		priorityElements = new ArrayList<>();
		// May be null; every reporting step checks it before use.
		this.collector = context.generator.getSourceDepCollector();
	}

	public void addFwCapsule(org.eclipse.uml2.uml.Class umlType, Locations locations) {
		ElementEntry.addOrMerge(context.generator, elements, umlType, ElementEntry.FwCapsule, locations);
	}

	public void addFwClass(Classifier umlType, Locations locations) {
		ElementEntry.addOrMerge(context.generator, elements, umlType, ElementEntry.FwClass, locations);
	}

	public void addFwRTType(Classifier umlType, Locations locations) {
		ElementEntry.addOrMerge(context.generator, elements, umlType, ElementEntry.FwRTType, locations);
	}

	// Includes are recorded for the top-level element, and only when its
	// owning node generates class inclusions.
	public void addInclude(NamedElement element, Locations locations, String doc) {

		element = CPPGenUtils.topLevelElement(element);
		Node node = context.generator.getOwningNode(element);
		if (node == null || !context.generator.getGenerateClassInclusions(node))
			return;

		ElementEntry.addOrMerge(context.generator, elements, element, ElementEntry.Include, locations, doc);
	}
	
	public void addInclude(NamedElement element, Locations locations) {
		addInclude(element, locations, null);
	}

	/**
	 * Component nodes are skipped when this file's node targets the standalone environment. A path
	 * requested again keeps a single entry, whose files come from Locations.merge of both
	 * requests.
	 */
	public void addInclude(Node node, Locations locations) {
		if (node.isRTComponent() && context.node != null 
				&& context.node.isEnvironment(CppEnvironment.Standalone)) {
			return;
		}
		String filename = context.generator.getIncludePathFor(node);
		if (filename != null) {
			Locations currentLocations = nodeIncludes.get(filename);
			if (currentLocations != null) {
				locations = locations.merge(currentLocations);
			}
			nodeIncludes.put(filename, locations);
		}
	}

	/**
	 * Includes the element's definition only in the body, ahead of the
	 * other element includes.
	 */
	public void addIncludeOnlyInBody(NamedElement element) {

		// Removing any earlier entry discards its flags and documentation, so the element restarts
		// as a body-only include. Later addInclude calls can still merge more files into it.
		element = CPPGenUtils.topLevelElement(element);
		Node node = context.generator.getOwningNode(element);
		if (node == null || !context.generator.getGenerateClassInclusions(node))
			return;

		elements.remove(element);
		priorityElements.add(element);
		ElementEntry.addOrMerge(context.generator, elements, element, ElementEntry.Include, Locations.InBody);
	}
	
	/**
	 * Replaces any earlier locations for the path with body only; a path already present keeps its
	 * place in the LinkedHashMap order.
	 */
	public void addIncludeOnlyInBody(Node node) {
		String filename = context.generator.getIncludePathFor(node);
		if (filename != null) {
			nodeIncludes.put(filename, Locations.InBody);
		}
	}

	/**
	 * Builds one list to place before the root declarations, then appends the header and
	 * implementation endings after them.
	 */
	public void finalizeSource() {
		final CPPFactory factory = CPPFactory.eINSTANCE;

		final List<CPPDeclaration> declarations = new ArrayList<>();

		for (Map.Entry<String, Locations> entry : nodeIncludes.entrySet()) {
			String filename = entry.getKey();
			Locations locations = entry.getValue();
			CPPInclude include = factory.createCPPInclude();
			include.setFilename(filename);
			include.setInBody(locations.isInBody());
			include.setInHeader(locations.isInHeader());
			include.setQuoted(false);
			declarations.add(include);
			if (collector != null) {
				// Reporting reads context.node, so a collector also needs a node on the context.
				collector.addTCDependency(context.node.task.getId(), filename, locations);
			}
		}
		
		// Removing each priority entry from the map keeps it out of both the name-ordered include
		// pass and the forward pass.
		for (NamedElement element : priorityElements) {
			ElementEntry entry = elements.remove(element);
			if (null != entry) {
				entry.addInclude(declarations, element, this);
			}
		}

		for (Map.Entry<NamedElement, ElementEntry> entry : elements.entrySet()) {
			final NamedElement element = entry.getKey();
			final ElementEntry elementEntry = entry.getValue();
			elementEntry.addInclude(declarations, element, this);
		}
		
		// Forwards follow all includes; entries whose forward flags were cleared by a merged
		// Include produce nothing here.
		for (Map.Entry<NamedElement, ElementEntry> entry : elements.entrySet()) {
			final NamedElement element = entry.getKey();
			final ElementEntry elementEntry = entry.getValue();
			elementEntry.addForwards(declarations, element, this);
		}

		// Prefaces and preambles go with the includes and forwards before the
		// root declarations of the source file.
		addAllTo(context.getHeaderPreface(), declarations);
		addAllTo(context.getImplementationPreface(), declarations);
		addAllTo(context.getHeaderPreamble(), declarations);
		
		// Nothing is placed before the root when there are no includes, forwards, prefaces or
		// preamble.
		if (!declarations.isEmpty()) {
			context.addBeforeRoot(declarations);
		}

		// The endings are added whether or not anything went before the root, the header ending
		// first.
		context.addAfterRoot(context.getHeaderEnding());
		context.addAfterRoot(context.getImplementationEnding());
	}

}
