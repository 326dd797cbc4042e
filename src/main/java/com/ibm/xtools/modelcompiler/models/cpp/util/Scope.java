/*
 * Decides how much qualification a C++ model name needs when written from inside a given namespace
 * or composite type. Each such scope holds a map from simple name to the node that name resolves
 * to; writing a node checks the map and, if the name resolves elsewhere, prefixes its owners
 * recursively with "::".
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;
import com.ibm.xtools.modelcompiler.common.io.CodeWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scope {
	/**
	 * The global scope has an empty map, so every declaration written through it is fully
	 * qualified.
	 */
	public static final Scope Global = new Scope();
	
	/**
	 * Scopes are cached per declaration in the caller's map; any other declaration kind shares the
	 * global scope.
	 */
	public static Scope create(final CPPDeclaration decl, Map<CPPDeclaration, Scope> scopeMap) {
		if (decl instanceof CPPCompositeType || decl instanceof CPPNamespace) {
			return scopeMap.computeIfAbsent(decl, k->new Scope(decl));
		}
		return Scope.Global;
	}
	
	
	static void fillMap(Map<String, CPPNamedNode> map, CPPDeclaration decl) {
		if (decl instanceof CPPCompositeType) {
			CPPCompositeType type = (CPPCompositeType) decl;
			// Outer scopes are filled first, so a same-named inner formal, member or the type
			// itself overwrites them, mirroring C++ shadowing.
			fillMap(map, CppModelUtil.getOwnerTypeOrNamespace(type));
			putNamed(map, type.getTemplateFormals());
			putNamed(map, type.getTypeMembers());
			putIfNamed(map, type);
		} else 	if (decl instanceof CPPNamespace) {
			CPPNamespace ns = (CPPNamespace) decl;
			fillMap(map, CppModelUtil.getOwnerTypeOrNamespace(ns));
			putNamed(map, ns.getNamespaceMembers());
			putIfNamed(map, ns);
		}
	}
	
	private static void putIfNamed(Map<String, CPPNamedNode> map, CPPNamedNode member) {
		String name = member.getName();
		if (name != null) {
			map.put(name, member);
		}
	}
	private static void putNamed(Map<String, CPPNamedNode> map, List<? extends CPPNode> members) {
		for (CPPNode member : members) {
			if (member instanceof CPPNamedNode) {
				putIfNamed(map, (CPPNamedNode) member);
			}
		}
	}

	private final Map<String, CPPNamedNode> map;

	private Scope() {
		map = Collections.emptyMap();
	}
	private Scope(CPPDeclaration decl) {
		map = new HashMap<>();
		fillMap(map, decl);
	}
	
	public void writeName(CPPNamedNode named, CodeWriter out) {
		writeQualified(named, false, out);
	}
	
	public void writeName(String name, CodeWriter out) {
		if (name != null) {
			doWrite(out, name);
		}
	}
	
	/*
	 * Writes the string, rethrowing an IOException unchecked
	 */
	void doWrite(CodeWriter out, String s) {
		try {
			out.write(s);
		} catch (IOException e) {
			throw new UnsupportedOperationException(e);
		}
	}
	
	/**
	 * Returns false and writes nothing when the node has no name. Example from the global scope:
	 * class C inside template A with formal T inside namespace N writes "N::A< T >::C".
	 */
	private boolean writeQualified(CPPNamedNode node, boolean writeTemplateFormals, CodeWriter out) {
		String name = node.getName();
		if (name == null) {
			return false; // SKIPPED IT
		}
		if (!(node instanceof CPPDeclaration) || map.get(name) == node) {
			writeTemplateFormals = false; // name resolves in this scope, no qualification needed
		} else {
			CPPDeclaration owner = CppModelUtil.getOwnerTypeOrNamespace((CPPDeclaration) node);
			if (owner instanceof CPPNamedNode) {
				// The separator follows only an owner that was actually written, so an anonymous
				// owner leaves no stray "::".
				if (writeQualified((CPPNamedNode) owner, true, out)) {
					doWrite(out, "::");
				}
			}
		} 
		doWrite(out, name);
		// Formals are printed only for owners on the qualification path, never for the node asked
		// for, and are dropped once a name resolves unqualified.
		if (writeTemplateFormals && node instanceof CPPCompositeType) {
			boolean first = true;
			List<CPPTemplateParameter> formals = ((CPPCompositeType) node).getTemplateFormals();
			for (CPPTemplateParameter ctp : formals) {
				String formalName = ctp.getName();
				if (formalName == null) {
					continue;
				}
				doWrite(out, (first ? "<" : ","));
				doWrite(out, " ");
				doWrite(out, formalName);
				first = false;
			}
			if (!first) {
				doWrite(out, " ");
				doWrite(out, ">");
			}
		}
		return true;
	}

}
