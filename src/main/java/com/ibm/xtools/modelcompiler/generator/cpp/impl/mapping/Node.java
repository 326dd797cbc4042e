/*
 * Represents one build task as a node in a graph of C++ generation tasks. Each node holds the
 * model elements it generates, two-way links to prerequisite and dependent nodes, and the mapping
 * from elements to generated source files. It also reads settings from the task's properties,
 * caching several of them on first use. The traversals (getAllSuppliers, getAllRootPackages,
 * addPrerequisitesFirstTo, hasPrerequisite) all follow the prerequisites lists that
 * addPrerequisite fills. getAllRootPackages caches its answer per name, so sources or
 * prerequisites added after a query for that name do not change later answers.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

import com.ibm.xtools.cpp2.model.CPPContainer;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.core.ModelCompilerCore;
import com.ibm.xtools.modelcompiler.core.storage.IPlatformURIResolver;
import com.ibm.xtools.modelcompiler.core.task.IModelBuildTask;
import com.ibm.xtools.modelcompiler.core.tc.CppDocCommentStyle;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.core.tc.CppTransformType;
import com.ibm.xtools.modelcompiler.generator.cpp.ICPPGenerator;
import com.ibm.xtools.modelcompiler.generator.make.MakefileGenerator;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Package;

public class Node implements Comparable<Node> {
	/**
	 * Pairs a model element with the source file generated for it; a null element marks the node's
	 * single unit file.
	 */
	public class FileMapping {
		public final EObject eObject;
		public final CPPSourceFile sourceFile;

		protected FileMapping(EObject eObject, CPPSourceFile file) {
			this.eObject = eObject;
			this.sourceFile = file;
		}

		public Node getNode() {
			return Node.this;
		}

		/**
		 * True only for mappings created by addFileMapping(CPPSourceFile).
		 */
		public boolean isUnit() {
			return eObject == null;
		}
	}

	public final IModelBuildTask task;

	protected final boolean isExternal;
	protected final boolean isExecutable;

	protected String wsRelativePath = null;
	/**
	 * Keeps insertion order; setSources replaces it with the caller's set, and root packages are
	 * not recomputed for those elements.
	 */
	protected Set<EObject> sources = new LinkedHashSet<>();
	/**
	 * Keyed by the trimmed name of each root package, so distinct packages whose trimmed names
	 * match share one entry.
	 */
	protected final Map<String, Set<Package>> rootPackages = new LinkedHashMap<>();
	/**
	 * Per-name results of getAllRootPackages; nothing shown here clears it.
	 */
	protected final Map<String, List<Package>> rootPackagesCache = new ConcurrentHashMap<>();
	protected final List<Node> prerequisites = new ArrayList<>();
	protected final List<Node> dependents = new ArrayList<>();
	protected Node root;
	protected final List<FileMapping> fileMapping = new ArrayList<>();
	protected final Map<EObject, CPPSourceFile> object2source = new HashMap<>();
	protected CPPSourceFile unitSource;
	protected volatile boolean generateClassInclusion = true;
	protected volatile String transformConfigName;
	protected volatile CppDocCommentStyle commentStyle;
	protected org.eclipse.uml2.uml.Class topCapsule;
	protected String copyrightText;
	protected String makeId;
	protected java.nio.file.Path targetProject;
	protected java.nio.file.Path targetContainer;
	public final String targetConfigurationName;
	protected CPPContainer cppSourceContainer;
	protected CPPContainer cppUnitContainer;
	protected List<IFileArtifact> fileArtifacts;
	protected MakefileGenerator.ConfigData configData;
	protected Path file;
	protected Map<String, String> constants;
	/**
	 * Memoized answers of hasPrerequisite, keyed by the queried node.
	 */
	protected Map<Node, Boolean> prerequisiteCache = new HashMap<>();
	protected Map<String, Object> cachedProperties = new HashMap<>();

	/**
	 * isExternal and isExecutable are fixed here from the type property, so later property changes
	 * do not affect them.
	 */
	public Node(IModelBuildTask task) {
		this.task = task;
		this.isExternal = isType(CppTransformType.ExternalLibrary);
		this.isExecutable = isType(CppTransformType.Executable) || isType(CppTransformType.TestExecutable);
		// Falls back to true when the property is missing or not a Boolean.
		this.generateClassInclusion =
				getBooleanProperty("com.ibm.xtools.umldt.rt.transform.cpp.GenerateClassInclusions", true); //$NON-NLS-1$
		this.transformConfigName = task.getName();
		// TCONFIG_NAME inside the configured value is replaced with the task name; a missing
		// property gives an empty name.
		String value = getStringProperty("com.ibm.xtools.umldt.rt.transform.TargetConfigurationName", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
		VarReplacer replacer = new VarReplacer(task.getEnv()).map("TCONFIG_NAME", transformConfigName); //$NON-NLS-1$
		this.targetConfigurationName = replacer.replace(value);
	}

	public boolean isRTComponent() {
		return task == ModelCompilerCore.getRTComponent();
	}

	public static boolean isRTComponent(Node node) {
		return node != null && node.isRTComponent();
	}

	public IModelBuildTask getTask() {
		return task;
	}

	/**
	 * Prefers a workspace-relative path, cached in wsRelativePath after the first success; file
	 * URIs are first turned back into platform URIs when the resolver can. Other URIs fall back to
	 * the label, which is not cached.
	 */
	public String getNameForLog(ICPPGenerator generator) {
		if (wsRelativePath != null) {
			return wsRelativePath;
		}
		URI uri = task.getId();
		if (uri.isFile()) {
			IPlatformURIResolver resolver = generator.getModelLoader().getPlatformURIResolver();
			URI deresolved = resolver.deresolve(uri);
			if (deresolved != null) {
				uri = deresolved;
			}
		}
		if (uri.isPlatformResource()) {
			// For example "platform:/resource/proj/app.tc" becomes "proj/app.tc".
			return wsRelativePath = uri.toString().substring("platform:/resource/".length()); //$NON-NLS-1$
		} else {
			return task.getLabel();
		}
	}

	public Node setSources(Set<EObject> sources) {
		this.sources = sources;
		return this;
	}

	/**
	 * The root package is recorded even when the element is already present; the return value is
	 * false for such a duplicate.
	 */
	public boolean addSource(EObject eObject) {
		addRootPackage(eObject);
		return this.sources.add(eObject);
	}

	protected void addRootPackage(EObject eObject) {
		if (eObject == null) {
			return;
		}
		Package root = RTUtils.getRootPackage(eObject);
		if (root != null) {
			// Packages sharing a trimmed name keep the order in which they were first added.
			Set<Package> value = rootPackages.computeIfAbsent(RTUtils.getTrimmedName(root), k -> new LinkedHashSet<>());
			value.add(root);
		}
	}

	public Node setRoot(Node root) {
		this.root = root;
		return this;
	}

	public Node getRoot() {
		// A node without an explicit root acts as its own root.
		return root != null ? root : this;
	}

	/**
	 * Links both directions at once; null is ignored and duplicates are not checked, so adding the
	 * same node twice lists it twice.
	 */
	public Node addPrerequisite(Node node) {
		if (node != null) {
			prerequisites.add(node);
			node.dependents.add(this);
		}
		return this;
	}

	public Node addFileMapping(EObject eObject, CPPSourceFile file) {
		fileMapping.add(new FileMapping(eObject, file));
		// A second mapping for the same element replaces it here, while fileMapping keeps both
		// entries.
		object2source.put(eObject, file);
		return this;
	}

	public Node addFileMapping(CPPSourceFile file) {
		fileMapping.add(new FileMapping(null, file));
		// The last unit file added is the one getSource() returns.
		unitSource = file;
		return this;
	}

	public Set<EObject> getSources() {
		return Collections.unmodifiableSet(sources);
	}

	public List<Node> getPrerequisites() {
		return Collections.unmodifiableList(prerequisites);
	}

	public List<Node> getAllSuppliers() {
		List<Node> tmp = new ArrayList<>();
		getAllSuppliers(this, tmp, new HashSet<Node>());
		return tmp;
	}

	/**
	 * Depth-first post-order: every prerequisite is appended before the node that needs it, and
	 * the stop set skips nodes already reached through shared edges. For A needing B and B needing
	 * C, the result is [C, B, A].
	 */
	void getAllSuppliers(Node node, List<Node> result, Set<Node> stop) {
		if (!stop.add(node)) {
			return;
		}
		node.getPrerequisites().forEach(n -> getAllSuppliers(n, result, stop));
		result.add(node);
	}

	public List<Node> getDependents() {
		return Collections.unmodifiableList(dependents);
	}

	public List<FileMapping> getFileMapping() {
		return Collections.unmodifiableList(fileMapping);
	}

	public CPPSourceFile getSource(EObject eObject) {
		return object2source.get(eObject);
	}

	public CPPSourceFile getSource() {
		return unitSource;
	}

	public String getHeaderExtension() {
		return "h"; //$NON-NLS-1$
	}

	public String getBodyExtension() {
		return "cpp"; //$NON-NLS-1$
	}

	public String getHeaderDocumentation() {
		return null;
	}

	public String getBodyDocumentation() {
		return null;
	}

	public List<Package> getAllRootPackages(String name) {
		// Breadth-first walk over this node and its transitive prerequisites, merging the packages
		// stored under this name in visit order; the LinkedHashSet drops repeats.
		List<Package> result = rootPackagesCache.computeIfAbsent(name, key -> {
			Queue<Node> queue = new ArrayDeque<>();
			Set<Package> tmp = new LinkedHashSet<>();
			queue.add(this);
			while (!queue.isEmpty()) {
				Node curr = queue.poll();
				Set<Package> currSet = curr.rootPackages.get(name);
				if (currSet != null) {
					tmp.addAll(curr.rootPackages.get(name));
				}
				queue.addAll(curr.prerequisites);
			}
			return new ArrayList<>(tmp);
		});
		return result;
	}

	/**
	 * An Integer property is compared with the enum ordinal; a missing property counts as
	 * Executable, and any other value type matches nothing.
	 */
	public boolean isType(Enum<?> type) {
		Object property = task.getProperty("com.ibm.xtools.umldt.rt.transform.Type"); //$NON-NLS-1$
		if (property instanceof Integer) {
			return ((int) property) == type.ordinal();
		} else {
			return property == null ? type == CppTransformType.Executable : false;
		}
	}

	public boolean isExternal() {
		return this.isExternal;
	}

	public boolean isExecutable() {
		return isExecutable;
	}

	public boolean generateClassInclusion() {
		return this.generateClassInclusion;
	}

	public String getTransformConfigName() {
		return this.transformConfigName;
	}

	public boolean getBooleanProperty(String property, boolean defaultValue) {
		Object v = task.getProperty(property);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		return defaultValue;
	}

	public String getStringProperty(String property, String defaultValue) {
		Object v = task.getProperty(property);
		if (v instanceof String) {
			return (String) v;
		}
		return defaultValue;
	}

	public Object getProperty(String property, Object defaultValue) {
		Object v = task.getProperty(property);
		if (v == null) {
			v = defaultValue;
		}
		return v;
	}

	public boolean isRoot(EObject eObject) {
		return eObject != null && sources.contains(eObject);
	}

	public CppDocCommentStyle getCommentStyle() {
		if (commentStyle != null) {
			return commentStyle;
		}
		// Cached after the first call; out-of-range or missing values fall back to Default.
		Integer value = (Integer) task.getProperty("com.ibm.xtools.umldt.rt.transform.DocCommentStyle"); //$NON-NLS-1$
		if (value != null && value.intValue() < CppDocCommentStyle.values().length) {
			commentStyle = CppDocCommentStyle.values()[value.intValue()];
		} else {
			commentStyle = CppDocCommentStyle.Default;
		}
		return this.commentStyle;
	}

	public boolean isEnvironment(CppEnvironment env) {
		return CppEnvironment.get(task).equals(env);
	}

	public void setTopCapsule(EObject capsule) {
		if (capsule instanceof org.eclipse.uml2.uml.Class) {
			this.topCapsule = (org.eclipse.uml2.uml.Class) capsule;
		}
	}

	public org.eclipse.uml2.uml.Class getTopCapsule() {
		return this.topCapsule;
	}

	public String getCopyrightText() {
		if (this.copyrightText != null) {
			return this.copyrightText;
		}
		// A missing property becomes the empty string, so the property is read only once.
		this.copyrightText = (String) task.getProperty("com.ibm.xtools.umldt.rt.transform.Copyrighttext"); //$NON-NLS-1$
		if (this.copyrightText == null) {
			this.copyrightText = "";
		}
		return this.copyrightText;
	}

	/**
	 * Appends this node and every transitive prerequisite not already in nodes, each after all of
	 * its prerequisites. In done, TRUE means already emitted or given, and FALSE means queued but
	 * not emitted. If A needs B, A is requeued behind B, then B is added, then A, giving [B, A].
	 */
	public void addPrerequisitesFirstTo(Collection<Node> nodes) {
		Map<Node, Boolean> done = new HashMap<>();
		for (Node node : nodes) {
			done.put(node, Boolean.TRUE);
		}
		Queue<Node> todo = new ArrayDeque<>();
		Node node = this;
		while (true) {
			boolean ready = true;
			for (Node prerequisite : node.prerequisites) {
				Boolean state = done.get(prerequisite);
				// A FALSE entry blocks readiness without queueing the prerequisite again, since it
				// is already waiting.
				if (state != null) {
					ready &= state;
				} else {
					done.put(prerequisite, Boolean.FALSE);
					ready = false;
					todo.add(prerequisite);
				}
			}
			if (ready) {
				// The loop ends at the first ready node that leaves the queue empty.
				nodes.add(node);
				if (todo.isEmpty()) {
					return;
				}
				done.put(node, Boolean.TRUE);
			} else {
				// Requeued at the back so its prerequisites get processed first.
				todo.add(node);
			}
			node = todo.remove();
		}
	}

	public void setMakeId(String id) {
		this.makeId = id;
	}

	public String getMakeId() {
		return this.makeId;
	}

	public void setSourceContainer(CPPContainer container) {
		cppSourceContainer = container;
	}

	public CPPContainer getSourceContainer() {
		return cppSourceContainer;
	}

	public void setUnitContainer(CPPContainer container) {
		cppUnitContainer = container;
	}

	public CPPContainer getUnitContainer() {
		return cppUnitContainer;
	}

	public void setTargetContainer(java.nio.file.Path projectPath, java.nio.file.Path containerPath) {
		targetProject = projectPath;
		targetContainer = containerPath;
	}

	public java.nio.file.Path getTargetContainer() {
		return targetContainer;
	}

	public java.nio.file.Path getTargetProject() {
		return targetProject;
	}

	public void addFileArtifact(IFileArtifact artifact) {
		if (fileArtifacts == null) {
			fileArtifacts = new ArrayList<IFileArtifact>();
		}
		fileArtifacts.add(artifact);
	}

	public List<IFileArtifact> getFileArtifacts() {
		// Returns an immutable empty list until an artifact is added.
		return fileArtifacts != null ? Collections.unmodifiableList(fileArtifacts) : Collections.emptyList();
	}

	public boolean isManagingTargetConfiguration() {
		return true;
	}

	public String getConstantValue(String attrName) {
		return constants != null ? constants.get(attrName) : null;
	}

	public MakefileGenerator.ConfigData getConfigData() {
		if (configData == null) {
			// Created lazily from this node on first request.
			configData = new MakefileGenerator.ConfigData(this);
		}
		return configData;
	}

	/**
	 * Cached after the first call; a file URI becomes a normalized filesystem path, and any other
	 * URI is used as its string form.
	 */
	public Path getNodeFile() {
		if (file != null) {
			return file;
		}
		URI uri = task.getId();
		if (uri.isFile()) {
			file = Paths.get(uri.toFileString()).normalize();
		} else {
			file = Paths.get(uri.toString());
		}
		return file;
	}

	public void setConstants(Map<String, String> values) {
		this.constants = values;
	}

	public Map<String, String> getConstants() {
		return constants;
	}

	/**
	 * Breadth-first search over prerequisites that starts at this node, so a node counts as its
	 * own prerequisite; the answer is cached per queried node.
	 */
	public boolean hasPrerequisite(Node node) {
		Boolean result = prerequisiteCache.get(node);
		if (result != null) {
			return result;
		}
		Deque<Node> deque = new ArrayDeque<>();
		Set<Node> visited = new HashSet<>();
		deque.add(this);
		result = Boolean.FALSE;
		while (!deque.isEmpty()) {
			Node curr = deque.poll();
			{
				if (!visited.add(curr)) {
					continue;
				}
				if (curr == node) {
					result = Boolean.TRUE;
					// On a hit, the other node's cache records that it does not have this node as
					// a prerequisite.
					node.prerequisiteCache.put(this, Boolean.FALSE);
					break;
				}
				deque.addAll(curr.prerequisites);
			}
		}
		prerequisiteCache.put(node, result);
		return result;
	}

	@Override
	public int compareTo(Node o) {
		Node n1 = this;
		Node n2 = o;
		return n1.task.getId().toString().compareTo(n2.task.getId().toString());
	}

	@SuppressWarnings("unchecked")
	public <T> T getCachedProperty(String prop) {
		return (T) cachedProperties.get(prop);
	}

	public void setCachedProperty(String prop, Object v) {
		cachedProperties.put(prop, v);
	}

}
