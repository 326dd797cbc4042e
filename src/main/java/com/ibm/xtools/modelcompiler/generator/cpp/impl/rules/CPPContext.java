package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPUserDeclaration;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.models.cpp.mapping.SourceElement;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.ArrayList;
import java.util.List;

public final class CPPContext {

	/**
	 * The raw model node that owns the current CPPNode.
	 */
	public final Node node;

	// the source file being generated
	public final CPPSourceFile file;

	// generated c++ node for this context
	public final CPPNode cppNode;

	// parent context, null for the root context
	final CPPContext parent;

	// maintains include files and their usage
	public final IncludeOrganizer organizer;

	private List<CPPDeclaration> headerPreface;

	// declarations added as RegionKind.HEADER_PREAMBLE
	private List<CPPDeclaration> headerPreamble;
	private List<CPPDeclaration> headerEnding;

	private List<CPPDeclaration> implPreface;
	private List<CPPDeclaration> implEnding;

	private List<CPPDeclaration> rootDeclarations;

	public int getTotalPrefaceSize() {
		return headerPreface.size() + headerPreamble.size() + implPreface.size();
	}

	public List<CPPDeclaration> getHeaderPreface() {
		return headerPreface;
	}


	public List<CPPDeclaration> getHeaderPreamble() {
		return headerPreamble;
	}

	public List<CPPDeclaration> getHeaderEnding() {
		return headerEnding;
	}

	public List<CPPDeclaration> getImplementationPreface() {
		return implPreface;
	}

	public List<CPPDeclaration> getImplementationEnding() {
		return implEnding;
	}

	public void addPreface(String decl, Locations loc) {
		CPPDeclaration userDecl = CppModelUtil.newUserDecl(decl, CPPVisibility.PUBLIC, loc);
		if (userDecl != null) {
			headerPreface.add(userDecl);
		}
	}

	public CPPDeclaration addRootDeclaration(CPPDeclaration decl) {
		if (decl != null) {
			rootDeclarations.add(decl);
			file.getDeclarations().add(decl);
		}
		return decl;
	}

	/**
	 * @return true if any RegionKind.IMPLEMENTATION_PREFACE or
	 *         RegionKind.HEADER_PREFACE has been added
	 */
	public boolean hasPreface() {
		return !headerPreface.isEmpty() || !implPreface.isEmpty();
	}

	/**
	 * @return true if any RegionKind.IMPLEMENTATION_ENDING or RegionKind.HEADER_ENDING has been added
	 */
	public boolean hasEnding() {
		return !headerEnding.isEmpty() || !implEnding.isEmpty();
	}

	/**
	 * Add this declaration as RegionKind.HEADER_PREAMBLE
	 * 
	 * @param declaration
	 *            to add
	 * @return declaration in parameter
	 */
	public CPPDeclaration addPreamble(CPPDeclaration declaration) {
		if (declaration != null) {
			headerPreamble.add(declaration);
		}
		return declaration;
	}

	public CPPUserDeclaration addHeaderOrEnding(String snip, SourceElement.RegionKind kind) {
		if (snip == null) {
			return null;
		}

		CPPUserDeclaration userDecl = null;
		switch (kind) {
		case HEADER_PREFACE:
			userDecl = CppModelUtil.newUserDecl(snip, CPPVisibility.PUBLIC, Locations.InHeader);
			headerPreface.add(userDecl);
			break;
		case HEADER_ENDING:
			userDecl = CppModelUtil.newUserDecl(snip, CPPVisibility.PUBLIC, Locations.InHeader);
			headerEnding.add(userDecl);
			break;
		case IMPLEMENTATION_PREFACE:
			userDecl = CppModelUtil.newUserDecl(snip, CPPVisibility.PUBLIC, Locations.InBody);
			implPreface.add(userDecl);
			break;
		case IMPLEMENTATION_ENDING:
			userDecl = CppModelUtil.newUserDecl(snip, CPPVisibility.PUBLIC, Locations.InBody);
			implEnding.add(userDecl);
			break;
		default:
			return null;
		}
		return userDecl;
	}

	public void addBeforeRoot(List<CPPDeclaration> decls) {
		if (decls == null || decls.isEmpty()) {
			return;
		}

		if (rootDeclarations.isEmpty()) {
			rootDeclarations.addAll(decls);
			file.getDeclarations().addAll(decls);
		} else {
			CPPDeclaration firstRoot = rootDeclarations.get(0);
			int index = file.getDeclarations().indexOf(firstRoot);
			file.getDeclarations().addAll(index, decls);
		}
	}

	// appends after all existing file declarations, not tracked as root declarations
	public void addAfterRoot(List<CPPDeclaration> decls) {
		file.getDeclarations().addAll(decls);
	}

	public List<CPPDeclaration> getRootDeclarations() {
		return rootDeclarations;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public CPPContext getParent() {
		return parent;
	}

	final CPPGenerator generator;

	public CPPGenerator getGenerator() {
		return generator;
	}

	private CPPContext(CPPContext parent, CPPNode cppNode) {
		this.node = parent.node;
		this.file = parent.file;
		this.cppNode = cppNode;
		this.organizer = parent.organizer;

		this.headerPreface = parent.headerPreface;
		this.headerEnding = parent.headerEnding;
		this.implPreface = parent.implPreface;
		this.implEnding = parent.implEnding;
		this.rootDeclarations = parent.rootDeclarations;
		this.headerPreamble = parent.headerPreamble;

		this.parent = parent;
		this.generator = parent.generator;
	}

	private CPPContext(Node node, CPPGenerator generator, CPPSourceFile file) {
		this.node = node;
		this.cppNode = file;
		this.file = file;
		this.generator = generator;

		parent = null;

		headerPreface = new ArrayList<CPPDeclaration>();
		headerEnding = new ArrayList<CPPDeclaration>();
		implPreface = new ArrayList<CPPDeclaration>();
		implEnding = new ArrayList<CPPDeclaration>();
		rootDeclarations = new ArrayList<CPPDeclaration>();
		headerPreamble = new ArrayList<CPPDeclaration>();

		organizer = new IncludeOrganizer(this);
	}

	public static CPPContext create(Node node, CPPGenerator generator, CPPSourceFile file) {
		return new CPPContext(node, generator, file);
	}

	/**
	 * Forces a new context to be created, even if the node is the context's own
	 * cpp node
	 * 
	 * @param context
	 *            parent context to build from
	 * @param newNode
	 *            the new node for ctx
	 * @return the new context
	 */
	public static CPPContext forceCreate(CPPContext context, CPPNode newNode) {
		return new CPPContext(context, newNode);
	}

	/**
	 * Create or reuse the CPPContext depending on if the cpp nodes are correlated
	 * 
	 * @param context
	 *            parent context to build from
	 * @param newNode
	 *            the new node for ctx
	 * @return the new ctx or parent if node nodes are identical
	 */
	public static CPPContext create(CPPContext context, CPPNode newNode) {
		CPPContext ctx;
		ctx = newNode == context.cppNode ? context : new CPPContext(context, newNode);
		return ctx;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CPPContext: {"); //$NON-NLS-1$
		sb.append(" file=").append(file.getName()); //$NON-NLS-1$
		sb.append(" node=").append(cppNode.eClass().getName()); //$NON-NLS-1$
		sb.append(" }"); //$NON-NLS-1$
		return sb.toString();
	}
}
