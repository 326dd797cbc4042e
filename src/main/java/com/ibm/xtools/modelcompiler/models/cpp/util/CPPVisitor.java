package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPConstructedType;
import com.ibm.xtools.cpp2.model.CPPElaboratedType;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPFunctionType;
import com.ibm.xtools.cpp2.model.CPPNativeType;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPPointerType;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPQualifiedType;
import com.ibm.xtools.cpp2.model.CPPReferenceType;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter;
import com.ibm.xtools.cpp2.model.CPPTypedef;
import com.ibm.xtools.cpp2.model.CPPVolatileType;

/**
 * <p>
 * A visitor over the types of the C++ model. {@link #visitNode(CPPNode)} calls the
 * <code>visit</code> method of the node's most specific type; when that returns true and the
 * node is a constructed type (pointer, array, const ...), its basic type is visited next.
 * Every <code>visit</code> method returns true unless overridden.
 * </p>
 */
public class CPPVisitor {

	public boolean visit(CPPArrayType type) {
		return true;
	}

	public boolean visit(CPPCompositeType type) {
		return true;
	}

	public boolean visit(CPPConstType type) {
		return true;
	}

	public boolean visit(CPPElaboratedType type) {
		return true;
	}

	public boolean visit(CPPEnum type) {
		return true;
	}

	public boolean visit(CPPFunctionType type) {
		return true;
	}

	public boolean visit(CPPNativeType type) {
		return true;
	}

	public boolean visit(CPPPointerType type) {
		return true;
	}

	public boolean visit(CPPPrimitiveType type) {
		return true;
	}

	public boolean visit(CPPQualifiedType type) {
		return true;
	}

	public boolean visit(CPPReferenceType type) {
		return true;
	}

	public boolean visit(CPPTemplateInstantiation type) {
		return true;
	}

	public boolean visit(CPPTemplateTemplateParameter type) {
		return true;
	}

	public boolean visit(CPPTemplateTypeParameter type) {
		return true;
	}

	public boolean visit(CPPTypedef type) {
		return true;
	}

	public boolean visit(CPPVolatileType type) {
		return true;
	}

	/**
	 * Any other node of the model.
	 */
	public boolean visit(CPPNode node) {
		return true;
	}

	/**
	 * Visits the node through the <code>visit</code> method of its most specific type.
	 */
	public void visitNode(CPPNode node) {
		if (node == null)
			return;

		boolean visitChildren;
		if (node instanceof CPPArrayType)
			visitChildren = visit((CPPArrayType) node);
		else if (node instanceof CPPCompositeType)
			visitChildren = visit((CPPCompositeType) node);
		else if (node instanceof CPPConstType)
			visitChildren = visit((CPPConstType) node);
		else if (node instanceof CPPElaboratedType)
			visitChildren = visit((CPPElaboratedType) node);
		else if (node instanceof CPPEnum)
			visitChildren = visit((CPPEnum) node);
		else if (node instanceof CPPFunctionType)
			visitChildren = visit((CPPFunctionType) node);
		else if (node instanceof CPPNativeType)
			visitChildren = visit((CPPNativeType) node);
		else if (node instanceof CPPPointerType)
			visitChildren = visit((CPPPointerType) node);
		else if (node instanceof CPPPrimitiveType)
			visitChildren = visit((CPPPrimitiveType) node);
		else if (node instanceof CPPQualifiedType)
			visitChildren = visit((CPPQualifiedType) node);
		else if (node instanceof CPPReferenceType)
			visitChildren = visit((CPPReferenceType) node);
		else if (node instanceof CPPTemplateInstantiation)
			visitChildren = visit((CPPTemplateInstantiation) node);
		else if (node instanceof CPPTemplateTemplateParameter)
			visitChildren = visit((CPPTemplateTemplateParameter) node);
		else if (node instanceof CPPTemplateTypeParameter)
			visitChildren = visit((CPPTemplateTypeParameter) node);
		else if (node instanceof CPPTypedef)
			visitChildren = visit((CPPTypedef) node);
		else if (node instanceof CPPVolatileType)
			visitChildren = visit((CPPVolatileType) node);
		else
			visitChildren = visit(node);

		if (visitChildren && node instanceof CPPConstructedType)
			visitNode(((CPPConstructedType) node).getBasicType());
	}
}
