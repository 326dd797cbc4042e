/*
 * Builds a graph of nodes from a root build task and its prerequisites, records which model
 * elements each node takes as sources, and prepares a C++ workspace for them. build runs once:
 * doBuild walks prerequisites depth-first and appends nodes in post-order, so each prerequisite
 * comes before the nodes that need it. After that, organizeSources settles elements shared by
 * several nodes, analyzeDependencies optionally computes a source closure, initExternalConstants
 * runs once per graph, and checkCycles reports prerequisite cycles. The element-to-nodes map is
 * shared by createNode, updateNode, getOwningNode and organizeSources, and build reads the
 * generator given through setGenerator.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPWorkspace;
import com.ibm.xtools.modelcompiler.common.EObjectContext;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.storage.IRTModelLoader;
import com.ibm.xtools.modelcompiler.core.task.DefaultSourceExpander;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.task.IPrerequisiteList;
import com.ibm.xtools.modelcompiler.core.task.ISourceExpander;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.core.tc.CppTransformType;
import com.ibm.xtools.modelcompiler.core.tc.impl.XMLConverter;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGeneratorRef;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.ISourceDepCollector;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.SourcesClosure;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.depanalyser.SourcesDeps;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.ConstantExtractor;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.util.UMLUtil;

public class ModelToNodeMapping implements ICPPGeneratorRef {
		
	protected final MessageList messages;
	protected final IRTModelLoader loader;
	protected ISourceExpander expander = new DefaultSourceExpander();

	/**
	 * Maps each element to the nodes whose sources hold it; linked sets keep insertion order, so
	 * warnings list nodes in a stable order, and getOwningNode also caches its lookups here.
	 */
	protected Map<EObject, Set<Node>> inverseMap = new LinkedHashMap<EObject, Set<Node>>();
	/**
	 * Elements found in the sources of more than one node while nodes are created; organizeSources
	 * handles them.
	 */
	protected Set<EObject> multipleNodes = new LinkedHashSet<EObject>();
	/**
	 * One post-ordered list per root, kept at the same index as the matching entry of rootNodes.
	 */
	protected List< List<Node> > orderedNodes = new ArrayList< List<Node> >();
	protected List<Node> rootNodes = new ArrayList<Node>();
	protected ICPPGenerator generator;
	/**
	 * Gives each task a single node, which is reused when a task is reached again, also from
	 * another root.
	 */
	protected final Map<IModelBuildTask, Node> task2NodeMap = new HashMap<IModelBuildTask, Node>();
	/**
	 * Once set, build returns the stored workspace and ignores the task it is given.
	 */
	boolean built = false;
	
	boolean analyzeDependencies = true;

	CPPWorkspace workspace;
	final Env env;
	
	public ModelToNodeMapping(MessageList messages, IRTModelLoader loader) {
		this.messages = messages;
		this.loader = loader;
		this.env = loader.getEnv();
	}

	public void setAnalyzeDependencies(boolean enabled) {
		analyzeDependencies = enabled;
	}

	public void setSourceExpander(ISourceExpander expander) {
		// A null argument keeps the current expander.
		this.expander = expander != null ? expander : this.expander;
	}

	public final CPPWorkspace build(IModelBuildTask rootTask) {
		
		if (built) {
			return workspace;
		}
				
		workspace = CPPFactory.eINSTANCE.createCPPWorkspace();
		workspace.setName(""); //$NON-NLS-1$
		
		doBuild(rootTask);
		
		// doBuild adds to both lists together or to neither, so any mismatch means an override
		// broke that pairing.
		if (rootNodes.size() != orderedNodes.size()) {
			throw new IllegalStateException("rootNodes.size() != orderedNodes.size()"); //$NON-NLS-1$
		}
		
		// Shared elements must be settled, and the top capsule added, before dependency analysis
		// reads node sources.
		this.organizeSources();
		this.analyzeDependencies();
		this.initExternalConstants();
		this.checkCycles();
		
		this.built = true;
		
		return workspace;
	}
	
	
	protected void checkCycles() {
		rootNodes.forEach( root -> {
			// Each root gets a fresh colour map, so a node shared by two roots is checked again
			// under each.
			checkCycles(root, root, new HashMap<Node, Integer>());
		});
	}
	
	/**
	 * Three-colour depth-first search: no entry means unvisited, 0 means on the current path, 1
	 * means finished; meeting a 0 is a back edge, for example A to B to A reports "from B to A",
	 * and false stops the walk for this root.
	 */
	protected boolean checkCycles(Node prev, Node node, Map<Node, Integer> color) {

		Integer state = color.get(node);
		
		if (state == null) {
			
			color.put(node, 0);
			
			for (Node p : node.prerequisites) {
				if (! checkCycles(node, p, color)) {
					return false;
				}
			}
			
			color.put(node, 1);
			
		}
		else if (state == 0) {
			messages.formatError("Prerequisite dependency from %s to %s forms part of a cycle", prev.task.getId(), node.task.getId()); //$NON-NLS-1$
			return false;
		}
		
		return true;
	}
	
	
	protected void initExternalConstants() {
		orderedNodes.forEach( lst -> {
			// One extractor per graph, fed that graph's nodes in prerequisite-first order.
			new ConstantExtractor(messages, lst, loader).initialize();;
		});
	}
	
	
	public CPPWorkspace getWorkspace() {
		return workspace;
	}
	
	
	public List<Node> getRoots() {
		return Collections.unmodifiableList(this.rootNodes);
	}
	
	public int getRootCount() {
		return this.rootNodes.size();
	}
	
	/**
	 * The index matches the position of the root in getRoots.
	 */
	public List<Node> getOrderedNodes(int index) {
		return this.orderedNodes.get(index);
	}
	
	public void forEach(Consumer<? super Node> consumer) {
		this.orderedNodes.forEach( lst -> {
			lst.forEach(consumer);
		});
	}
	
	
	/**
	 * Returns the node of the nearest element in the containment chain, the element itself
	 * included, that has a mapping, or null when there is none or when that element maps to other
	 * than exactly one node.
	 */
	public Node getOwningNode(EObject eObject) {
		
		if (eObject == null) {
			return null;
		}
		
		Node result = null;
				
		// walk up the containment chain until an element with a known node is found
		EObject curr = eObject;
		for (;curr != null; curr = curr.eContainer()) {

			Set<Node> nodes = inverseMap.get(curr);
			
			if (nodes == null) {
				continue;
			}
			
			if (nodes.size() != 1) {
				return null;
			}
			
			result = nodes.stream().findFirst().get();
			break;
		}

		// Caches the answer for the starting element so later calls find it at once; null answers
		// are not cached.
		if (result != null && curr != eObject) {	
			Set<Node> tmp = inverseMap.computeIfAbsent(eObject, key -> new LinkedHashSet<Node>());
			tmp.add(result);
		}
		
		return result;
	}

	
	protected void analyzeDependencies() {
		
		if (analyzeDependencies) {
			
			SourcesClosure closure = new SourcesClosure(this.generator);

			// Any value of MC_AUTO_DEPS turns this on, even an empty one.
			boolean autoDeps = env.getenv("MC_AUTO_DEPS") != null; //$NON-NLS-1$
			
			if (autoDeps) {
				messages.formatInfo("Collecting source dependencies automatically..."); //$NON-NLS-1$
				
				// The cast throws ClassCastException if the generator is not a CPPGenerator; when
				// it has no collector, one is gathered from the generator.
				ISourceDepCollector depCollector = ((CPPGenerator)generator).getSourceDepCollector();
				
				if (depCollector == null) {
					depCollector = SourcesDeps.collect(generator);
				}
								
				closure.setSourceDepCollector(depCollector);

				messages.formatInfo("Collecting source dependencies automatically... Done"); //$NON-NLS-1$
			}

			closure.build();
			
			closure.updateSources();

		}
		
	}
	
	
	protected void doBuild(IModelBuildTask rootTask) {

		List<Node> ordered = new ArrayList<Node>();
		Node node = doBuild(null, rootTask, ordered);

		if (node != null) {
			orderedNodes.add(ordered);
			rootNodes.add(node);			
		}
		
	}

	
	/**
	 * The element is mapped to the node only when addSource reports that it was newly added.
	 */
	protected void updateNode(Node node, EObject eObject) {
		if (node.addSource(eObject)) {
			Set<Node> nodes = inverseMap.computeIfAbsent(eObject, k -> new LinkedHashSet<Node>());
			nodes.add(node);
		}
	}
	
	/**
	 * Depth-first walk over parent tasks in which visited holds only the current path, since it is
	 * removed on exit, so a task reached through two branches is not reported and only a real loop
	 * is. For A whose parent B has parent A, it logs B, A, B.
	 */
	protected void validateParents(IModelBuildTask root, Set<IModelBuildTask> visited, Deque<IModelBuildTask> path) {

		if (! visited.add(root)) {
			
			IPlatformURIResolver resolver = loader.getPlatformURIResolver();
						
			messages.formatError("Cyclic inheritance detected:"); //$NON-NLS-1$
			path.forEach( t -> messages.formatInfo( "    %s", resolver.deresolve(t.getId()).toString() ) ); //$NON-NLS-1$
			
			messages.formatInfo( "    %s", resolver.deresolve(path.peekFirst().getId()).toString() ); //$NON-NLS-1$
			
			return;
		}

		path.push(root);
		
		for (IModelBuildTask it : root.getParents()) {
			validateParents(it, visited, path);
		}
		
		path.pop();
		visited.remove(root);
		
	}
		
	protected Node createNode(IModelBuildTask task) {

		Node node = new Node(task);

		// Inheritance cycles are only reported; the node is still created.
		validateParents(task, new HashSet<IModelBuildTask>(), new ArrayDeque<IModelBuildTask>());

		// The task is registered before its prerequisites are walked, so a prerequisite loop
		// returns this node instead of recursing without end, and checkCycles reports it later.
		task2NodeMap.put(task, node);
		
		Set<EObject> sources = this.expander.expand(this.messages, this.loader, task);

		Set<EObject> tops = this.expander.expandTopElements(this.messages, this.loader, task);
		
		// Only Executable TargetRTS nodes need a top capsule, and exactly one is accepted; when
		// none is found, the error says whether it was never set or is missing from the sources.
		if (node.isType(CppTransformType.Executable) && node.isEnvironment(CppEnvironment.TargetRTS)) {
									
			if (tops.size() == 1) { 

				node.setTopCapsule(tops.stream().findFirst().get());
			}
			else if (tops.size() > 1) {
				messages.formatError("Multiple top capsules are not supported"); //$NON-NLS-1$
			}
			else {
				if (task.getTopElements().isEmpty()) {
					messages.formatError("Top capsule must be specified for this transformation (check \"Properties\" -> \"Top capsule\")"); //$NON-NLS-1$
				}
				else {
					messages.formatError("Top capsule must be included directly or indirectly in the sources of this transformation"); //$NON-NLS-1$
				}				
			}
		}
		
		node.setSources(sources);
		
		sources.forEach( eobj -> {
			
			Set<Node> nodes = inverseMap.computeIfAbsent(eobj, k -> new LinkedHashSet<Node>());
			nodes.add(node);
			
			// An element already held by another node is flagged for organizeSources.
			if (nodes.size() > 1) {
				multipleNodes.add(eobj);
			}
			
		});
				
		if (node.isExternal) {
			
			// With or without a leading slash the value maps to platform:/resource/<path>; if that
			// cannot be resolved, it is used as a file path and a relative one is resolved against
			// OUTPUT_LOCATION, so "out" with "/build" gives /build/out.
			String externalContainer = node.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.ExternalContainer", ""); //$NON-NLS-1$ //$NON-NLS-2$
			externalContainer = externalContainer.trim();
			
			if (externalContainer.length() != 0) {
								
				URI uri = externalContainer.startsWith("/") ? //$NON-NLS-1$
							URI.createURI("platform:/resource" + externalContainer) : //$NON-NLS-1$
							URI.createURI("platform:/resource/" + externalContainer); //$NON-NLS-1$
										
				Path path = loader.getPlatformURIResolver().resolveAsPath(uri);

				if (path == null) {
					
					path = Paths.get(externalContainer);
					
					if (! path.isAbsolute()) {
						String outputLoc = (String)generator.getOption(ICPPGenerator.Option.OUTPUT_LOCATION);
						if (outputLoc != null) {
							path = Paths.get(outputLoc).resolve(externalContainer);
						}
					}
				}
				
				node.setTargetContainer(path, path);
				
			} // if (externalContainer.length() != 0)
			
		} // if (node.isExternal)
		
		return node;
		
	}
	
	
	protected Node doBuild(Node root, IModelBuildTask task, List<Node> ordered) {

		Node existing = task2NodeMap.get(task);

		if (existing != null) {
			return existing;
		}

		Node node = this.createNode(task).setRoot(root);
		
		IPrerequisiteList prereqs = task.getPrerequisites();
				
		// When the task does not set its own prerequisites, ancestors are searched depth-first in
		// pre-order, since adding to the front in reverse keeps the parent order: parents [P1, P2]
		// where P1 has parent Q are visited P1, Q, P2. The first ancestor with a non-empty list
		// supplies it.
		if (! prereqs.isSet() && ! task.getParents().isEmpty()) {

			Set<IModelBuildTask> visited = new HashSet<IModelBuildTask>();
			Deque<IModelBuildTask> deque = new ArrayDeque<IModelBuildTask>(); 

			deque.addAll( task.getParents() );
			
			while (! deque.isEmpty()) {
				
				IModelBuildTask t = deque.poll();
				
				if (! visited.add(t)) {
					continue;
				}
				
				if (! t.getPrerequisites().isEmpty()) {
					prereqs = t.getPrerequisites();
					messages.trace("%s inherits Prerequisites property from %s", task.getLabel(), t.getLabel()); //$NON-NLS-1$
					break;
				}
				
				for (int i = t.getParents().size() - 1; i >= 0; --i) {
					deque.addFirst(t.getParents().get(i));
				}
			}
		}
		
		IPlatformURIResolver resolver = loader.getPlatformURIResolver();
		
		for (IModelBuildTask prereq : prereqs) {
						
			// Every node below the first level points to that top node as its root, while the top
			// node itself keeps null.
			Node prereqNode = doBuild(root != null ? root : node, prereq, ordered);
			
			// The Executable prerequisite is reported but still added.
			if (prereqNode.isExecutable()) {
				messages.formatError(
					"Cannot add Executable transformation configuration %s as prerequisite for %s", //$NON-NLS-1$
					resolver.deresolve(prereqNode.task.getId()),
					resolver.deresolve(node.task.getId())
				);
			}
			
			node.addPrerequisite(prereqNode);
			
		}
		
		// Each TargetRTS task other than RTComponent gets RTComponent as a prerequisite unless it
		// already lists it.
		if (task != XMLConverter.RTComponent && CppEnvironment.get(task) == CppEnvironment.TargetRTS) {
			if (! prereqs.contains(XMLConverter.RTComponent)) {
				Node prereqNode = doBuild(root != null ? root : node, XMLConverter.RTComponent, ordered);
				node.addPrerequisite(prereqNode);
			}
		}

		// Added after all its prerequisites, which gives the post-order.
		ordered.add(node);
		
		return node;
		
	}

	protected void addTopCapsule() {

		orderedNodes.forEach( lst -> {
			
			lst.forEach( node -> {
				
				org.eclipse.uml2.uml.Class topCapsule = node.getTopCapsule();

				// A null owner means no node holds the capsule or its containers, or more than one
				// node does.
				if (topCapsule != null && getOwningNode(topCapsule) == null) {
					
					messages.formatWarning("Top capsule is not included directly or indirectly in the sources of this transformation"); //$NON-NLS-1$
										
					updateNode(node, topCapsule);
					
					messages.formatInfo("Implicitly added top capsule '%s' to the list of sources for '%s'",  //$NON-NLS-1$
						topCapsule.getQualifiedName(), node.getNameForLog(generator));
					
				}
				
			});
			
		});
		
	}
	
	protected void organizeSources() {
		
		addTopCapsule();
		
		// Each shared element is reported; apart from Artifacts, which stay in every node, it is
		// dropped from any node that has another sharing node as a prerequisite, so an element in
		// A and B, where A has prerequisite B, stays only in B.
		for (EObject eObject : multipleNodes) {
			
			Set<Node> nodes = inverseMap.get(eObject);
			
			StringJoiner joiner = new StringJoiner(", "); //$NON-NLS-1$
			
			nodes.forEach( n -> {
				joiner.add( n.getNameForLog(generator) );
			});
			
			messages.formatWarning(new EObjectContext(eObject), "Element is included as source into several TCs : %s", joiner.toString() ); //$NON-NLS-1$
			
			if (eObject instanceof Artifact) {
				continue;
			}
		
			Node[] arr = nodes.toArray( new Node[ nodes.size() ] );
			
			Arrays.sort(arr); 
			
			for (Node it1 : arr) {
				for (Node it2 : arr) {
					if (it1 != it2 && it1.hasPrerequisite(it2)) {
						
						// the element stays only in the prerequisite node
						
						nodes.remove(it1);
						it1.sources.remove(eObject);
						
					}
				}
			}
		}
		
		// Root packages are taken from the sources as they stand after shared elements are
		// settled.
		orderedNodes.forEach( lst -> {
			
			lst.forEach( node -> {

				node.sources.forEach( eobj -> {
					node.addRootPackage(eobj);
				});

			});
			
		});
		
	}
		
	
	public void trace() {
		
		if (! messages.isTraceEnabled()) {
			return;
		}
		
		messages.trace("ModelToFileMapping:"); //$NON-NLS-1$
	
		rootNodes.forEach( n -> {
			messages.trace("Root node %s", n.task.getId()); //$NON-NLS-1$
		});
		
		messages.trace("Ordered nodes:"); //$NON-NLS-1$
		
		// Numbers the graphs from 1; each trace line shows that number and the count of nodes in
		// the graph.
		AtomicInteger counter = new AtomicInteger(1);
		
		orderedNodes.forEach( lst -> {
			
			messages.trace("Graph [%d/%d]", counter.getAndIncrement(), lst.size()); //$NON-NLS-1$
			
			lst.forEach( n -> {
				
				messages.trace("Node %s", n.task.getId()); //$NON-NLS-1$
				messages.trace("Sources: "); //$NON-NLS-1$

				n.getSources().forEach( eobj -> {
					messages.trace("    %s : %s", eobj.eClass().getName(), UMLUtil.getQualifiedText(eobj)); //$NON-NLS-1$
				});
				
			});
			
		});
		
	}
	
	@Override
	public void setGenerator(ICPPGenerator generator) {
		this.generator = generator;
	}
	
	@Override
	public ICPPGenerator getGenerator() {
		return this.generator;
	}

	/**
	 * Joins all graphs in root order, and returns an empty stream when there are no roots.
	 */
	public Stream<Node> getOrderedNodes() {
		Stream<Node> nodes = null;
		for (List<Node> lst : this.orderedNodes) {
			nodes = (nodes == null) ? lst.stream() : Stream.concat(nodes, lst.stream());
		}
		return nodes == null ? Collections.<Node>emptyList().stream() : nodes;
	}
	
	public Node getNode(IModelBuildTask task) {
		return this.task2NodeMap.get(task);
	}
	
}
