/*
 * Checks the transformation-configuration nodes of a CPPGenerator and reports problems as errors
 * or warnings on the generator's message list. validate runs validateList once for each root.
 * validateList walks that root's ordered nodes from last to first. It skips RT components, sends
 * external nodes to validateExternalTC, and runs the not-empty, same-value and output-location
 * checks on the rest. The walk fills a map of reference property values and a map from output URI
 * to nodes, and shared-location warnings are issued only after the walk ends, followed by the top
 * capsule name check.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.validation;

import com.ibm.xtools.modelcompiler.common.FileContext;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.common.utils.VarReplacer;
import com.ibm.xtools.modelcompiler.core.tc.impl.XMLConverter;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.make.MakefileGenerator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.emf.common.util.URI;

public class NodeValidator {

	// just to make sure that everything is consistent
	static final String [] SAME_VALUES = {
		"com.ibm.xtools.umldt.rt.transform.cpp.TargetServicesLibrary", //$NON-NLS-1$
	};
	
	// properties which cannot be empty
	static final String [] NOT_EMPTY = {
		"com.ibm.xtools.umldt.rt.transform.cpp.TargetConfiguration", //$NON-NLS-1$
		"com.ibm.xtools.umldt.rt.transform.cpp.TargetServicesLibrary", //$NON-NLS-1$
		"com.ibm.xtools.umldt.rt.transform.TargetConfigurationName", //$NON-NLS-1$
		"com.ibm.xtools.umldt.rt.transform.cpp.UnitName", //$NON-NLS-1$
	};
	// all values of these properties must be distinct 
	static final String [] DISTINCT_VALUES = {
		"com.ibm.xtools.umldt.rt.transform.cpp.ExecutableName", //$NON-NLS-1$
		"com.ibm.xtools.umldt.rt.transform.cpp.LibraryName" //$NON-NLS-1$
	};

	/**
	 * Human-readable labels used in messages. name() falls back to the last dotted segment for
	 * unlisted keys, so the UnitName property is shown as "UnitName".
	 */
	final static Map<String, String> displayNames = new HashMap<>();
	static {
		displayNames.put("com.ibm.xtools.umldt.rt.transform.cpp.TargetConfiguration", "TargetRTS configuration"); //$NON-NLS-1$
		displayNames.put("com.ibm.xtools.umldt.rt.transform.cpp.TargetServicesLibrary", "Target services library"); //$NON-NLS-1$
		displayNames.put("com.ibm.xtools.umldt.rt.transform.TargetConfigurationName", "Target configuration name"); //$NON-NLS-1$
		displayNames.put("com.ibm.xtools.umldt.rt.transform.cpp.ExecutableName", "Executable name"); //$NON-NLS-1$
		displayNames.put("com.ibm.xtools.umldt.rt.transform.cpp.LibraryName", "Library name"); //$NON-NLS-1$
	}

	final CPPGenerator generator;
	final MessageList messages;
	
	/**
	 * The message list is fetched once here, so the generator must already hold it when the
	 * validator is built.
	 */
	public NodeValidator(CPPGenerator generator) {
		this.generator = generator;
		this.messages = generator.getMessageList();
	}
	
	/**
	 * Each root gets its own validateList call, so values and output locations are never compared
	 * across roots.
	 */
	public void validate() {
		for (int i = 0; i < generator.getRootCount(); i++) {
			validateList(generator.getOrderedNodes(i));
		}
	}
	
	public void validateList(List<Node> orderedNodes) {
		Map<String, Object> values = new LinkedHashMap<>();
		Map<URI, List<Node>> out2Nodes = new LinkedHashMap<>();
		AtomicInteger sharedLocCounter = new AtomicInteger(0);
		// Walking backwards means the last node's values are recorded first and become the
		// reference that earlier nodes are compared against.
		for (int i = orderedNodes.size() - 1; i >= 0; i--) {
			Node node = orderedNodes.get(i);
			if (node.isRTComponent()) {
				continue;
			}
			if (node.isExternal()) {
				validateExternalTC(node);
				continue;
			}
			for (String prop : NOT_EMPTY) {
				notEmpty(prop, node);
			}
			for (String prop : SAME_VALUES) {
				sameValue(prop, node, values);
			}
			validateOutput(node, out2Nodes, sharedLocCounter);
		}
		validateTopCapsule(orderedNodes);
		// The counter is above zero only if some URI received a second node. For example, if A and
		// B write to u and C writes to v, the count is 1 and one warning lists "A, B" for u,
		// attached to the last node.
		if (sharedLocCounter.get() > 0) {
			out2Nodes.forEach((key, lst) -> {
				if (lst.size() <= 1) {
					// only one node for this output location
					return;
				}
				StringJoiner joiner = new StringJoiner(", "); //$NON-NLS-1$
				lst.forEach(n -> joiner.add(n.getNodeFile().toString()));
				warning(orderedNodes.get(orderedNodes.size() - 1), "Transformation configurations { %s } share the same output location '%s'", joiner.toString(), key); //$NON-NLS-1$
			});
		}
	}
	
	protected void validateExternalTC(Node externalNode) {
		// Only an external node that has no root, or is its own root, is checked. Nested external
		// nodes return without a message.
		boolean isRootTC = externalNode.getRoot() == null || externalNode.getRoot() == externalNode;
		if (!isRootTC) {
			return;
		}
		if (externalNode.getTask() == XMLConverter.RTComponent) {
			return;
		}
		String externalContainer = externalNode.getStringProperty("com.ibm.xtools.umldt.rt.transform.cpp.ExternalContainer", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// A blank or whitespace-only container is an error. The message names the first Libraries
		// path when there is one, so a prebuilt library can be pointed out.
		if (externalContainer.trim().length() == 0) {
			List<String> paths = MakefileGenerator.getPaths(externalNode, "com.ibm.xtools.umldt.rt.transform.cpp.Libraries"); //$NON-NLS-1$
			if (paths == null || paths.isEmpty()) {
				error(externalNode, "Build folder is undefined. Unable to build external library tc."); //$NON-NLS-1$
			} else {
				error(externalNode, "The transformation configuration contains path to the library %s but the build folder is undefined. Define build folder and make command properties, or verify that library is already built.", paths.get(0)); //$NON-NLS-1$
			}
		}
	}

	protected void validateTopCapsule(List<Node> orderedNodes) {
		// Scans from the last node back and checks only the first top capsule found, then stops,
		// so at most one error is reported.
		int i = orderedNodes.size() - 1;
		while (i >= 0) {
			Node node = orderedNodes.get(i);
			org.eclipse.uml2.uml.Class topCapsule = node.getRoot().getTopCapsule();
			if (topCapsule != null) {
				String name = RTUtils.getTrimmedName(topCapsule);
				if (!CPPScannerUtil.isValidIdentifier(name)) {
					error(node, "Transformation Configuration requires Top Capsule with legal C++ name."); //$NON-NLS-1$
				}
				break; 
			}
			i--;
		}
	}
	
	protected boolean validateTarget(Node node) {
		if (node.isExternal()) {
			return true;
		}
		// External nodes pass. Otherwise the CONTEXT_TARGET_CONTAINER property must be non-blank,
		// and false is returned right after the error is logged.
		String value = (String) node.task.getProperty("CONTEXT_TARGET_CONTAINER"); //$NON-NLS-1$
		if (value == null || value.trim().length() == 0) {
			messages.formatError(new FileContext(node.getNodeFile()), "Target project cannot be empty"); //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	protected void validateOutput(Node node, Map<URI, List<Node>> out2Nodes, AtomicInteger sharedLocCounter) {
		if (node.task.getOutputURI() == null) {
			error(node, "Missing output path"); //$NON-NLS-1$
		} else {
			// Nodes are grouped by output URI. The counter rises once for each extra node, so
			// three nodes sharing one URI add 2.
			List<Node> lst = out2Nodes.computeIfAbsent(node.task.getOutputURI(), key -> new ArrayList<>());
			lst.add(node);
			if (lst.size() > 1) {
				sharedLocCounter.incrementAndGet();
			}
		}
	}
	
	/**
	 * Builds "property#value", for example "...ExecutableName#app". It returns null when the
	 * property is unset, so unset values never form a key.
	 */
	protected String valueAsKey(String prop, Node node) {
		Object value = node.task.getProperty(prop);
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(prop);
		sb.append('#');
		if (value instanceof String) {
			sb.append((String)value);
		} else {
			sb.append(String.valueOf(value));
		}
		return sb.toString();
	}
	
	protected void notEmpty(String prop, Node node) {
		Object value = node.task.getProperty(prop);
		// Only length is checked, so a whitespace-only string counts as filled. Values of other
		// types, such as a Boolean, are never empty.
		boolean empty = false;
		if (value == null) {
			empty = true;
		} else if (value instanceof String) {
			empty = ((String)value).length() == 0;
		} else if (value.getClass().isArray()) {
			empty = Array.getLength(value) == 0;
		} else if (value instanceof Collection) {
			empty = ((Collection<?>)value).isEmpty();
		}
		if (empty) {
			error(node, "Property '%s' cannot be empty", name(prop)); //$NON-NLS-1$
		}
	}
	
	protected void sameValue(String prop, Node node, Map<String, Object> values) {
		if (prop == null || node == null || Node.isRTComponent(node)) {
			return;
		}
		Object nodeVal = node.task.getProperty(prop);
		if (nodeVal == null) {
			return;
		}
		if (nodeVal instanceof String) {
			// Strings are normalized before they are stored or compared, so the reference and each
			// later value are in the same form.
			nodeVal = VarReplacer.normalize((String) nodeVal);
		}
		Object val = values.get(prop);
		// The first non-null value is kept. A later differing value produces a warning but does
		// not replace it, so every node is compared against that first value.
		if (val == null) {
			values.put(prop, nodeVal);
		} else if (!nodeVal.equals(val)) {
			messages.formatWarning("Prerequisite TC '%s' has different setting for '%s' = '%s' compared to the one in top TC '%s' : '%s'", //$NON-NLS-1$
					node.getNameForLog(generator), name(prop), nodeVal, node.getRoot().getNameForLog(generator), val);
		}
	}
	
	protected void error(Node node, String format, Object... args) {
		messages.formatError(new FileContext(node.getNodeFile()), format, args);
	}

	protected void warning(Node node, String format, Object... args) {
		messages.formatWarning(new FileContext(node.getNodeFile()), format, args);
	}

	protected String name(String property) {
		String name = displayNames.get(property);
		if (name == null) {
			int sep = property.lastIndexOf('.');
			return sep >= 0 ? property.substring(sep + 1) : property;
		}
		return name;
	}
	
}
