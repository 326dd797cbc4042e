/*
 * Computes which model elements each transformation-configuration node must hold as sources so
 * that the top-level build or the selected sources can compile. The constructor turns the filter's
 * qualified names into filteredSources. build() then fills sourcesClosure, a map from each node to
 * its required elements. Without a dependency collector, ClosureVisitor walks UML dependencies,
 * generalizations, attribute and parameter types, nested classifiers and template bindings; with a
 * collector, its dependencies are followed recursively. updateSources() writes each node's set
 * back as its sources and then clears that state. Calls must run in order: construct, optionally
 * setSourceDepCollector, build, updateSources.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser;

import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPGenUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CppTransformNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.TransformNLS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameterSubstitution;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.UMLPackage;

public class SourcesClosure {
	
	public final CPPGenerator generator;
	/**
	 * Used for every getTopNode and getOrderedNodes call, so all node lookups here work on the
	 * same node list.
	 */
	public final int index = 0; // only default index is supported for closure
	public final Node topLevelNode;
	public final boolean contextSensitiveBuilds; // Context sensitive builds
	public final boolean validateSources; // Validate complete source closure
	
	/** When building a filtered sources closure */
	public final Set<NamedElement> filteredSources = new LinkedHashSet<>();
	
	/** if null then context sensitive builds are disabled */
	protected HashMap<Node, Set<EObject>> sourcesClosure;

	/** if null then depAnalyser disabled */
	protected ISourceDepCollector depCollector = null;

	/**
	 * Taken from the model loader and supplies the fallback build mode, the validation switch and
	 * the dependency-log switch.
	 */
	final Env env;

	/**
	 * The argument is cast to CPPGenerator, so any other ICPPGenerator implementation makes
	 * construction fail with ClassCastException.
	 */
	public SourcesClosure(ICPPGenerator igenerator) {
		// Init options
		this.generator = (CPPGenerator) igenerator;
		this.env = generator.getModelLoader().getEnv();
		topLevelNode = generator.getTopNode(index);
		sourcesClosure = null;
		
		// Set cascade builds on/off
		Node tln = generator.getTopNode(index);
		// The top node's property can only turn context-sensitive builds on; when it is false or
		// absent, the environment setting decides.
		if (tln != null && tln.getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.ContextSensitiveLibraryBuild", false))
			this.contextSensitiveBuilds = true;
		else
			this.contextSensitiveBuilds = env.isContextSensitiveEnabled();

		// Enable validation of complete source closure unless it is disabled
		validateSources = !env.isValidateMissingSourcesDisabled()
			&& !generator.getBooleanOption(ICPPGenerator.Option.DISABLE_SOURCE_VALIDATION, false);
		
		// Init code
		if (generator.hasFilter()) {
			// check that sources identified by 'SourceIDs'
			if (generator.getFilter().getSourceIDs().isEmpty()) {
				// process 'SourceQNames'
				for (String qname : generator.getFilter().getSourceQNames()) {
					// find elements by qualified name
					List<EObject> foundElements = generator.getModelLoader().findByQName(qname,"::");
					
					// Lookup uses "::" as the separator and may return several elements, and each
					// match is checked. A name with no match is reported as an error and does not
					// stop the loop.
					if (!foundElements.isEmpty()) {
						for (EObject fe : foundElements) { 
							if (fe instanceof NamedElement) {
								NamedElement fel = (NamedElement)fe;
								
								// Packages give a warning, elements with the ProtocolRole keyword
								// are skipped silently, and elements owned by no node give an
								// error; only the remaining elements become selected sources.
								if (RTUtils.isPackage(fel)) {
									// ignore packages
									generator.warning("Ignoring package '%s' with the same name as selected source", fel.getQualifiedName());
								} else if (fel.hasKeyword("ProtocolRole")) {
									// ignore protocol role
								} else if (generator.getOwningNode(fel) == null) {
									generator.error("Selected source '%s' is not included into any transformation configuration, id = %s", //$NON-NLS-1$
											fel.getQualifiedName(), fel.eResource().getURIFragment(fel));
								} else {
									// The set rejects duplicates, so an element reached through
									// two qualified names is logged only the first time.
									if (filteredSources.add(fel)) {
										generator.info("Found selected source '%s', id = %s", //$NON-NLS-1$
												fel.getQualifiedName(), fel.eResource().getURIFragment(fel));
									}
								}
							}
						}
					} else {
						generator.error("Can not find specified source by qualified name: %s", qname); //$NON-NLS-1$
					}
				}
			}
		}
	}
	
	/**
	 * Has effect only if called before build(), which picks buildAutoSourcesClosure when the
	 * collector is non-null.
	 */
	public void setSourceDepCollector(ISourceDepCollector depCollector) {
		this.depCollector = depCollector;
	}
	
	/**
	 * Build sources closure.
	 */
	public void build() {
		// When neither mode is on, sourcesClosure stays null and updateSources() later does
		// nothing.
		if (contextSensitiveBuilds || validateSources) {
			String status_msg = validateSources ? 
					"Validating source dependencies..." : //$NON-NLS-1$
						"Calculating source dependencies..."; //$NON-NLS-1$
			generator.info(status_msg);
			// Insertion order is kept, so nodes and elements are logged and applied in the order
			// they were first reached.
			sourcesClosure = new LinkedHashMap<>();
			
			if (depCollector == null) { // build closure using current architecture of TCs  
				buildSourcesClosure();
			} else { // build closure automatically
				buildAutoSourcesClosure();
			}
			generator.info(status_msg + " Done"); //$NON-NLS-1$
		}
	}
	
	/** Update Top Level sources based on computed sources closure */
	public void updateSources() {
		// Only context-sensitive builds change node sources; a validation-only run reports
		// problems and leaves every node unchanged.
		if (contextSensitiveBuilds && sourcesClosure != null) {
			for (Node tc : generator.getOrderedNodes(index)) {
				// skip RT Components
				if (tc.isRTComponent())
					continue;
				
				// update sources
				Set<EObject> closure = sourcesClosure.get(tc);
				int sources_added = 0;
				// sources_added is set only when the closure is non-null; for a closure of 3
				// elements the else branch logs 3.
				if (closure == null || (sources_added = closure.size()) == 0) {
					// no sources specified, check for filtered sources
					if (!filteredSources.isEmpty()) {
						// With selected sources, any node that has no closure entry is emptied,
						// the top-level node included.
						tc.setSources(Collections.emptySet());
					} else {
						// Without selected sources, the top-level node keeps its configured
						// sources even when nothing was added for it.
						if (tc != topLevelNode) {
							// ignore other nodes when building Top Level TC or all TCs
							tc.setSources(Collections.emptySet());
							if (env.isAutoDepsLogEnabled())
								generator.info(NLS.bind(CppTransformNLS.TC_IsNotRequired, tc.getNameForLog(generator), topLevelNode.getNameForLog(generator)));
						}
					}
				} else {
					tc.setSources(closure);
					if (env.isAutoDepsLogEnabled()) {
						generator.info(NLS.bind(CppTransformNLS.Added_N_RequiredSourcesTo, sources_added, tc.getNameForLog(generator))); 
					}
				}
			}
			// Clean up
			sourcesClosure = null;
			// Dropping the collector means another build() would use buildSourcesClosure unless
			// setSourceDepCollector is called again.
			depCollector = null;
		}
	}
	
	// Context sensitive builds
	protected void addElement(NamedElement supplier, String title) {
		// Null suppliers and suppliers owned by an RT component are ignored, and a supplier owned
		// by no node is reported as an error. Any other supplier goes into its owner's set, and
		// the log line appears only when it was not already there.
		if (supplier == null)
			return;
		
		Node owner = generator.getOwningNode(supplier);
		if (Node.isRTComponent(owner))
			return;
		
		if (owner != null) {
			Set<EObject> closure = sourcesClosure.get(owner);
			// Sets are created on first use with capacity 1.
			if (closure == null)
				sourcesClosure.put(owner, (closure = new LinkedHashSet<EObject>(1)));
			
			if (closure.add(supplier) && contextSensitiveBuilds && env.isAutoDepsLogEnabled()) {
				generator.info(supplier, "Included to '%s', required as %s", owner.getNameForLog(generator), title); //$NON-NLS-1$
			}
		} else {
			generator.error(supplier, "This element is missing in the sources of TCs, but it is required as %s", title); //$NON-NLS-1$
		}
	}
	
	/**
	 * Unlike addElement, a null owner is skipped silently, RT components are not checked, and the
	 * log line is written on each call even if the element was already present.
	 */
	protected void includeElement2SourcesClosure(Node owner, NamedElement element, String reason) {
		if (owner == null || element == null)
			return;
		
		// add element to sources closure of required C++ library
		Set<EObject> appList = sourcesClosure.get(owner);
		if (appList == null)
			sourcesClosure.put(owner, appList = new LinkedHashSet<>(1));
		appList.add(element);
		
		if (contextSensitiveBuilds && env.isAutoDepsLogEnabled()) {
			 generator.info(NLS.bind(TransformNLS.IncludingRequiredSource, 
					 new Object[] { element.getQualifiedName(), owner.getNameForLog(generator), reason}));
		}
	}
	
	/**
	 * Depth-first walk over the collector's dependencies, with visited stopping cycles. Each
	 * target is added to its owner's set before the recursion test, so a target reached twice, for
	 * example B from both A and C, is offered twice, but addElement logs only the first insertion.
	 */
	protected void visitDeps(EObject elem, Set<EObject> visited) {
		if (visited.add(elem)) {
			for (SourceDependency dep : depCollector.getDependencies(elem)) {
				addElement(dep.target, "dependency from " + dep.source.getQualifiedName());
				visitDeps(dep.target, visited);
			}
		}
	}
	
	/**
	 * Seeds the closure with the sources already on the chosen nodes, then expands those sources
	 * and the top capsule through the collector.
	 */
	protected void buildAutoSourcesClosure() {
		final Set<EObject> refiningElements = new LinkedHashSet<>();
		
		// Build initial closure based on existing sources
		for (Node tc : getTopNodes()) {
			// skip RT Components
			if (tc.isRTComponent())
				continue;
			
			// get list of sources closure
			Set<EObject> appList = sourcesClosure.get(tc);
			// Capacity is set from the node's source count because all of those sources are added
			// next.
			if (appList == null)
				sourcesClosure.put(tc, (appList = new LinkedHashSet<>(tc.getSources().size())));
			appList.addAll(tc.getSources());
			refiningElements.addAll(tc.getSources());
		}
		// include top level capsule in closure 
		refiningElements.add(topLevelNode.getTopCapsule());
		
		if (contextSensitiveBuilds)
			generator.info(NLS.bind(TransformNLS.ComputingRequiredDependencies, getNamesListString(refiningElements)));
		// add top level capsule 
		addElement(topLevelNode.getTopCapsule(), "top capsule"); //$NON-NLS-1$
		
		// One visited set is shared by all roots, so an element reachable from several sources is
		// expanded once.
		Set<EObject> visited = new LinkedHashSet<>();
		for (EObject e : refiningElements) visitDeps(e, visited);
	}
	
	/**
	 * Context-sensitive builds start only from the top-level node; otherwise every ordered node is
	 * a starting point.
	 */
	protected List<Node> getTopNodes() {
		List<Node> nodes;
		if (contextSensitiveBuilds) {
			// Top node
			nodes = Collections.singletonList(topLevelNode);
		} else {
			// all nodes
			nodes = generator.getOrderedNodes(index);
		}
		return nodes;
	}
	
	/**
	 * Entries that are not NamedElements are left out. The top-capsule tag takes precedence over
	 * the selected-source tag.
	 */
	protected String getNamesListString(Set<EObject> sources) {
		StringJoiner sb = new StringJoiner(", "); //$NON-NLS-1$
		for (EObject se : sources) {
			if (se instanceof NamedElement) {
				String sen = ((NamedElement)se).getQualifiedName();
				if (se == topLevelNode.getTopCapsule())
					sen += " (top capsule)"; //$NON-NLS-1$
				else if (filteredSources.contains(se))
					sen += " (selected source)"; //$NON-NLS-1$
				sb.add(sen);
			}
		}
		return sb.toString();
	}

	/**
	 * Main method used to build whole sources closure.
	 */
	protected void buildSourcesClosure() {
		// outSourcesAppeared holds every element already seeded or handled, so each supplier in
		// the final loop is processed at most once.
		final Set<EObject> outSourcesAppeared = new LinkedHashSet<>();
		final ClosureVisitor visitor = new ClosureVisitor();
		
		// With no selected sources, node sources are seeded and visited directly, and the top
		// capsule follows.
		if (filteredSources.isEmpty()) {
			// build from tc sources
			for (Node tc : getTopNodes()) {
				// skip RT Components
				if (tc.isRTComponent())
					continue;
				
				// get tc sources
				for (EObject src : tc.getSources()) {
					if (src instanceof NamedElement) {
						NamedElement srcElem = (NamedElement)src;
						outSourcesAppeared.add(srcElem);
						visitor.visit(srcElem);
					}
				}
			}
			
			// add top capsule
			org.eclipse.uml2.uml.Class topCapsule = topLevelNode.getTopCapsule();
			if (topCapsule != null) {
				// add returns false when the top capsule was already a node source; it was then
				// visited above and is neither included nor revisited.
				if (outSourcesAppeared.add(topCapsule)) {
					// add top capsule to TC sources
					includeElement2SourcesClosure(generator.getOwningNode(topCapsule), topCapsule, "top capsule"); //$NON-NLS-1$
					visitor.visit(topCapsule);
				}
			}
		} else {
			// Each selected source is put explicitly into its owner's set, because only elements
			// found through the visitor are added later.
			for (NamedElement selectedSource : filteredSources) {
				// add initial selected source to list of sources
				includeElement2SourcesClosure(generator.getOwningNode(selectedSource), selectedSource, "selected source"); //$NON-NLS-1$
				outSourcesAppeared.add(selectedSource);
				visitor.visit(selectedSource);
			}
		}

		if (contextSensitiveBuilds)
			generator.info(NLS.bind(TransformNLS.ComputingRequiredDependencies, getNamesListString(outSourcesAppeared)));

		// Maps suppliers owned by no node to the node suggested for them. If X is unowned and
		// required by a class in node N, X maps to N; an unowned Y required by top-level X then
		// finds no owning node and reuses N from this map.
		Map<NamedElement, Node> missing2Node = new LinkedHashMap<>();
		
		// include all found used elements 
		for (final NamedElement supplier : visitor.getTopLevelSuppliers()) {
			// Primitive types never become sources.
			if (supplier instanceof PrimitiveType) {
				// skip primitive types
				generator.trace("SourcesClosure: Supplier '%s' is PrimitiveType", supplier.toString()); //$NON-NLS-1$
				continue;
			}
			// Proxies are skipped here because the visitor already reported them as unresolved
			// links.
			if (supplier.eIsProxy()) {
				generator.trace("SourcesClosure: Supplier '%s' is Proxy", supplier.toString()); //$NON-NLS-1$
				continue;
			}
			
			Node owner = generator.getOwningNode(supplier);
			// check for RT Component
			if (Node.isRTComponent(owner)) 
				continue;
			
			// Seeds and suppliers handled earlier are skipped, since add returns false for them.
			if (!outSourcesAppeared.add(supplier))
				continue;

			// Elements visited as roots are recorded with a null reference, so such suppliers have
			// no client to explain them.
			final Reference reference = visitor.getReferenceTo(supplier);
			if (reference == null) {
				generator.trace("SourcesClosure: Supplier '%s' does not have a valid reference (NULL)", supplier.toString()); //$NON-NLS-1$
				continue;
			}

			String shortReason = NLS.bind(TransformNLS.MissingSourceTooltipSimple, 
					reference.client.getQualifiedName(), reference.linkName).trim();

			if (owner != null) {
				includeElement2SourcesClosure(owner, supplier, shortReason);
			} else {
				// Only dependency-based references carry a context, so only those messages include
				// the dependency URI.
				String msg = reference.context == null
						? "This element is not included as source to any TC, but it is required as '%s' of '%s'" //$NON-NLS-1$
						: "This element is not included as source to any TC, but it is required as '%s' of '%s'. Dependency URI is '%s'."; //$NON-NLS-1$
				// build() runs only when at least one mode is on, so an unowned supplier always
				// gives an error under validation and a warning otherwise.
				if (validateSources) {
					generator.error(supplier, msg, reference.linkName,
							reference.client.getQualifiedName(), reference.getContextURI(generator));
				} else if (contextSensitiveBuilds) {
					generator.warning(supplier, msg, reference.linkName,
							reference.client.getQualifiedName(), reference.getContextURI(generator));
				}
				
				// The suggested node is the one that owns the top-level container of the requiring
				// client.
				NamedElement top = CPPGenUtils.topLevelElement(reference.client);

				Node ownerNode = generator.getOwningNode(top);
				if (ownerNode == null) // maybe it was already included
					ownerNode = missing2Node.get(top);
				
				if (ownerNode != null) {
					generator.info(supplier, "Should it be added as source to \"%s\"?", //$NON-NLS-1$
							ownerNode.getNameForLog(generator));
					missing2Node.put(supplier, ownerNode);
				}
			}
		}
	}

	/**
	 * Records, for each element it reaches, the first reference that led to it; the map keys also
	 * serve as the visited set.
	 */
	public class ClosureVisitor {

		private final Map<NamedElement, Reference> references = new LinkedHashMap<>();

		public final Reference getReferenceTo(NamedElement supplier) {
			return references.get(supplier);
		}
		
		/**
		 * Replaces each visited element with its top-level element and passes proxies through
		 * unchanged. Set semantics merge C and C::Inner into one C entry.
		 */
		public final Set<NamedElement> getTopLevelSuppliers() {
			Set<NamedElement> result = new LinkedHashSet<>(references.size());
			Set<NamedElement> all = references.keySet();
			for (NamedElement e : all) {
				if (e.eIsProxy()) {
					result.add(e);
					continue;
				}
				NamedElement tle = CPPGenUtils.topLevelElement(e);
				Reference reference;
				// A nested element is dropped, with a trace, only when its top-level element was
				// never visited and the element has a reference. Root elements, which have a null
				// reference, still yield their top-level element.
				if ( (!all.contains(tle)) && ((reference = getReferenceTo(e)) != null) ) {
						String shortReason = NLS.bind(TransformNLS.MissingSourceTooltipSimple, 
								reference.client.getQualifiedName(), reference.linkName).trim();
						
						generator.trace("Top level element '%s' for '%s' was not included into sources closure (%s)",
								tle.getQualifiedName(), e.getQualifiedName(), shortReason); //$NON-NLS-1$
						continue;
				}
				result.add(tle);
			}
			return result;
		}
		
		public void visit(NamedElement client) {
			visit(client, null);
		}
		
		/**
		 * The element is recorded before it is expanded, so cyclic references end and the first
		 * reference found is the one kept.
		 */
		private void visit(final NamedElement supplier, final Reference reference) {
			if (supplier == null)
				return;
			if (references.containsKey(supplier))
				return;
			
			references.put(supplier, reference);
			
			// Proxies stay in the map, so they reach the supplier list, but they have no features
			// to expand.
			if (supplier.eIsProxy()) {
				reportMissingLink(supplier, reference);
				return;
			} 

			Set<NamedElement> flatDeps = new LinkedHashSet<>();
			// Iterate through the referenced model elements
			for (Dependency dep : supplier.getClientDependencies()) {
				if (dep.eIsProxy())
					continue;

				CppPropertyAccessor dpa = generator.newPropertyAccessor(dep);

				// Suppliers referenced only as forward references are flattened instead of visited
				if ("forward reference".equals(dpa.getGeneralString("kindInHeader")) && //$NON-NLS-1$ //$NON-NLS-2$
						"forward reference".equals(dpa.getGeneralString("kindInImplementation"))) { //$NON-NLS-1$ //$NON-NLS-2$
					// Suppliers that are forward references in both header and implementation are
					// not visited. Attribute and parameter types equal to them are skipped later,
					// but generalizations, nested classifiers and template arguments are not
					// filtered.
					flatDeps.addAll(filterProxies(dep, dep.getSuppliers()));
					continue;
				}
				for (NamedElement e : filterProxies(dep, dep.getSuppliers())) {
					// Only classes, data types, interfaces, artifacts and protocols are followed;
					// other supplier kinds are logged as ignored.
					if (e instanceof org.eclipse.uml2.uml.Class || e instanceof DataType || e instanceof Interface 
							|| e instanceof Artifact || RTUtils.isProtocol(e)) {
						// get top-level element
						NamedElement tle = CPPGenUtils.topLevelElement(e);
						// A dependency on C::Inner visits C when C has not been reached yet; if C
						// was already visited, Inner itself is visited.
						if (e != tle && !references.containsKey(tle)) {
							generator.info(NLS.bind(TransformNLS.DependencyToNestedElement, new Object[]{
									supplier.getQualifiedName(), e.getQualifiedName(), tle.getQualifiedName()	
							}));
							visit(tle, new Reference(supplier, UMLPackage.Literals.DEPENDENCY).setContext(dep));
						} else {
							visit(e, new Reference(supplier, UMLPackage.Literals.DEPENDENCY).setContext(dep));
						}
					} else {
						generator.info(NLS.bind(TransformNLS.DependencyIgnored, new Object[]{
								supplier.getQualifiedName(), e.eClass().getName(), e.getQualifiedName()	
						}));
					}
				}
			}

			// In UML2 an Artifact is a Classifier, so this test limits artifacts to their
			// dependencies and template bindings.
			if (!(supplier instanceof Artifact) && supplier instanceof Classifier) {
				final Classifier c = (Classifier) supplier;
				visitAll(c.getGenerals(), c, UMLPackage.Literals.CLASSIFIER__GENERAL);
				// Operation parameters include the return parameter, so return types are covered
				// as well.
				visitTypes(c.getAttributes(), flatDeps);
				for (Operation o : c.getOperations()) {
					visitTypes(o.getOwnedParameters(), flatDeps);
				}
				// An implementation-type property redirects to a base type from the type manager,
				// and that type is visited as if it were typed.
				String implementationType = generator.newPropertyAccessor(c).getImplementationType();
				if (implementationType != null) {
					Type type = generator.getTypeManager().getBaseType(c, implementationType);
					if (type != null)
						visit(type, new Reference(c, UMLPackage.Literals.TYPED_ELEMENT__TYPE));
				}
			}
			if (supplier instanceof org.eclipse.uml2.uml.Class) {
				visitAll(((org.eclipse.uml2.uml.Class) supplier).getNestedClassifiers(), supplier, UMLPackage.Literals.CLASS__NESTED_CLASSIFIER);
			} else if (supplier instanceof Interface) {
				visitAll(((Interface) supplier).getNestedClassifiers(), supplier, UMLPackage.Literals.INTERFACE__NESTED_CLASSIFIER);
			}
			
			if (supplier instanceof TemplateableElement) {
				TemplateableElement te = (TemplateableElement)supplier;
				// iterate for template bindings and get actual types
				List<TemplateBinding> templBindings = te.getTemplateBindings(); 
				// Only the first template binding is examined.
				if (templBindings.size() > 0) {
					TemplateBinding templBinding = templBindings.get(0);
					TemplateSignature templSignature = templBinding.getSignature();
					if (templSignature != null) {
						TemplateableElement many = templSignature.getTemplate();
						if (many instanceof NamedElement)
							visit((NamedElement)many, new Reference(supplier, UMLPackage.Literals.TEMPLATE_BINDING));
						// Only Classifier actuals are visited; other kinds of actual are ignored.
						for (TemplateParameterSubstitution tparam : templBinding.getParameterSubstitutions()) {
							ParameterableElement pel = tparam.getActual();
							if (pel instanceof Classifier) {
								visit((Classifier)pel, 
										new Reference(supplier, UMLPackage.Literals.TEMPLATE_PARAMETER_SUBSTITUTION__ACTUAL));
							}
						}					
					}
				}
			}
		}

		/**
		 * Root proxies have no reference and are not reported; a reference without a client or
		 * link name is not reported either.
		 */
		private void reportMissingLink(NamedElement elem, Reference reference) {
			if (reference == null || reference.linkName == null || reference.client == null)
				return;
			
			generator.error(reference.client, "Unable to resolve %s '%s'", reference.linkName, EcoreUtil.getURI(elem).toString()); //$NON-NLS-1$
		}
		
		/**
		 * All elements in the list share one Reference, and an empty list creates none.
		 */
		private void visitAll(List<? extends NamedElement> elements, NamedElement source, ENamedElement link) {
			if (!elements.isEmpty()) 
				visitAll(elements, new Reference(source, link));
		}

		private void visitAll(List<? extends NamedElement> elements, final Reference reference) {
			for (NamedElement a : elements) {
				visit(a, reference);
			}
		}

		/**
		 * A null type passes both filters and then ends in visit's null check.
		 */
		private void visitTypes(List<? extends TypedElement> typedElements, Set<NamedElement> flattenElements) {
			for (TypedElement tElem : typedElements) {
				final Type type = tElem.getType();
				
				if (type instanceof PrimitiveType)
					continue;
				
				// Flatten "forward reference" mapped kinds
				if (flattenElements.contains(type))
					continue;
				
				String nativeType = generator.newPropertyAccessor(tElem).getNativeType();
				// A native type replaces the UML type in generated code, so that UML type is not
				// followed.
				if (nativeType != null) {
					generator.trace("DependencyAnalyser: Ignoring UML type for '%s' because it has native type defined to '%s'", 
							tElem.getQualifiedName(), nativeType);
					continue;
				}
				visit(type, new Reference(tElem, UMLPackage.Literals.TYPED_ELEMENT__TYPE));
			}
		}

	}

	/**
	 * Describes one edge: the client element, the name of the UML feature that links it, and an
	 * optional context (the Dependency) whose URI is computed on demand.
	 */
	public static final class Reference {

		final NamedElement client;
		final String linkName;
		EObject context;
		URI contextURI;

		Reference(NamedElement client, ENamedElement link) {
			this.client = client;
			// link must be non-null, because its name is read here.
			this.linkName = link.getName();
		}

		public NamedElement getClient() {
			return client;
		}

		public String getLinkName() {
			return linkName;
		}

		public Reference setContext(EObject context) {
			this.context = context;
			return this;
		}

		/**
		 * Deresolved once and cached; returns null when no context was set.
		 */
		public URI getContextURI(CPPGenerator generator) {
			if (context != null && contextURI == null) {
				contextURI = generator.getModelLoader().getPlatformURIResolver().deresolve(EcoreUtil.getURI(context));
			}
			return contextURI;
		}
	}

	/**
	 * Null input gives null and empty input gives the empty list. Otherwise only proxies are
	 * removed, each noted with a trace message.
	 */
	List<NamedElement> filterProxies(final EObject eContext, final Collection<? extends NamedElement> unfiltered) {
		if (unfiltered == null)
			return null;
		if (unfiltered.isEmpty())
			return Collections.emptyList();

		// Prepare filter space
		List<NamedElement> filtered = new ArrayList<NamedElement>(unfiltered.size());

		// Filter the collection
		for (NamedElement e : unfiltered) {
			if (e.eIsProxy()) {
				// The message is built inside a lambda passed to the message list, so formatting
				// is deferred to the message list rather than done here.
				generator.getMessageList().trace(() -> {
					final String msg = "Ignoring proxy supplier %s of dependency %s"; //$NON-NLS-1$
					return String.format(msg, EcoreUtil.getURI(e), EcoreUtil.getURI(eContext));
				});
				continue;
			}
			filtered.add(e);
		}

		return filtered;
	}
}
