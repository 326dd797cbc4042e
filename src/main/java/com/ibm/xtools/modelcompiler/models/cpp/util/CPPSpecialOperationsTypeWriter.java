/*
 * Renders a C++ type tree from the cpp2 model as declaration text appended to a shared buffer,
 * with write as the entry point. The visit methods walk from the outermost constructed type down
 * to its basic type. Along the way, const and volatile flags, array sizes and a function parameter
 * list are kept as state and emitted in place, mostly by write after the walk. With hasNameClash
 * set, named types are written qualified by their owner chain instead of by bare name.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPBasicDataTypes;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPConstructedType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPElaboratedType;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPFunctionType;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPPointerType;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPQualifiedType;
import com.ibm.xtools.cpp2.model.CPPReferenceType;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.cpp2.model.CPPTemplateTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter;
import com.ibm.xtools.cpp2.model.CPPTypedef;
import com.ibm.xtools.cpp2.model.CPPVolatileType;

import java.util.ArrayList;
import java.util.List;

public final class CPPSpecialOperationsTypeWriter extends CPPVisitor {

	final StringBuilder buffer;
	boolean isVolatile, isConst;

	List<CPPDataType> parameters = null;
	/**
	 * Array sizes in outer-to-inner order, which write appends after the type. An array of 3
	 * arrays of 4 int gives int[ 3 ][ 4 ], and an empty size gives [].
	 */
	List<String> sizes = null;
	/**
	 * Use name qualification to write the name.
	 */
	final boolean hasNameClash;

	public CPPSpecialOperationsTypeWriter(StringBuilder buffer,
			boolean hasNameClash) {
		this.buffer = buffer;
		this.isConst = this.isVolatile = false;
		this.parameters = null;
		this.sizes = null;
		this.hasNameClash = hasNameClash;
	}

	/**
	 * With spaceBefore false a qualifier is written as a prefix, as in const int; with true it is
	 * a suffix, as in int * const. Clearing each flag makes sure it is written once.
	 */
	void flushCV(boolean spaceBefore) {
		if (isConst) {
			isConst = false;

			if (spaceBefore)
				buffer.append(' ');

			buffer.append("const"); //$NON-NLS-1$

			if (!spaceBefore)
				buffer.append(' ');
		}

		if (isVolatile) {
			isVolatile = false;

			if (spaceBefore)
				buffer.append(' ');

			buffer.append("volatile"); //$NON-NLS-1$

			if (!spaceBefore)
				buffer.append(' ');
		}
	}

	@Override
	public boolean visit(CPPArrayType type) {

		String size = type.getSize();
		if (sizes == null)
			sizes = new ArrayList<String>();
		sizes.add(size != null ? size.trim() : "");

		visitBasicType(type);
		return false;
	}

	@Override
	public boolean visit(CPPCompositeType type) {
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPConstType type) {
		isConst = true;
		visitBasicType(type);
		return false;
	}

	@Override
	public boolean visit(CPPElaboratedType type) {
		flushCV(false);
		// XXX: namecollision add scope to the name
		buffer.append(type.getKind().getName());
		buffer.append(' ');
		buffer.append(type.getName());
		return false;
	}

	@Override
	public boolean visit(CPPEnum type) {
		// XXX: namecollision add scope to the name
		return writeBasicType(type);
	}

	/**
	 * Writes the return type and an opening parenthesis, and leaves the parameters to write. A
	 * pointer to a function returning int with no parameters becomes int ( * )( CNames.VOID ),
	 * with the pointer's star between the two parts. Outer qualifiers are saved and restored so
	 * they stay pending.
	 */
	@Override
	public boolean visit(CPPFunctionType type) {
		boolean oldConst = isConst;
		boolean oldVolatile = isVolatile;

		isConst = false;
		isVolatile = false;

		visitBasicType(type);

		flushCV(true);

		buffer.append(" ("); //$NON-NLS-1$

		CPPDataType context = type.getContext();
		if (context != null) {
			buffer.append(' ');
			writeBasicType(context);
			buffer.append(CNames.SEPARATOR);
		}

		isVolatile = oldVolatile;
		isConst = oldConst;

		// the parameter list is written by write()
		parameters = type.getParameters();
		return false;
	}

	/**
	 * Qualifiers pending from outside belong to the pointer, so they are held back while the
	 * pointee is written and then written after the star: a const pointer to int gives int *
	 * const. For a pointer to const int, the pointee's prefix gives const int *.
	 */
	@Override
	public boolean visit(CPPPointerType type) {
		boolean oldConst = isConst;
		boolean oldVolatile = isVolatile;

		isConst = false;
		isVolatile = false;

		visitBasicType(type);

		flushCV(true);

		isVolatile = oldVolatile;
		isConst = oldConst;

		buffer.append(" *"); //$NON-NLS-1$

		return false;
	}

	@Override
	public boolean visit(CPPPrimitiveType type) {
		flushCV(false);

		if (type.isSigned())
			buffer.append("signed ");
		else if (type.isUnsigned())
			buffer.append("unsigned ");

		if (type.isShort())
			buffer.append("short ");
		else if (type.isLong())
			buffer.append("long ");

		// Without a name, the basic data type's name is used, with INT as the default, so an
		// unsigned long primitive with neither name nor basic type gives unsigned long int.
		String typeName = type.getName();
		if(typeName == null) {
			CPPBasicDataTypes basicType = type.getBasicDataType();
			if(basicType == null) {
				basicType = CPPBasicDataTypes.INT;
			}
			typeName = basicType.getName();
		}
		buffer.append(typeName);
		return false;
	}

	@Override
	public boolean visit(CPPQualifiedType type) {
		visitBasicType(type);

		buffer.append(CNames.SEPARATOR);

		String member = type.getMemberName();
		if (member != null)
			buffer.append(member);
		return false;
	}

	/**
	 * Pending qualifiers are not held back here, so the pointee's prefix uses them up: const over
	 * a reference to int is written const int &.
	 */
	@Override
	public boolean visit(CPPReferenceType type) {
		visitBasicType(type);

		flushCV(true);

		buffer.append(" &"); //$NON-NLS-1$
		return false;
	}

	/**
	 * Writes the base name, then the actuals in the form X< int, 5 >, or X<> when there are none.
	 * Qualifiers and sizes are saved and cleared because each type actual goes through a recursive
	 * write, which would otherwise flush or consume them.
	 */
	@Override
	public boolean visit(CPPTemplateInstantiation type) {
		visitBasicType(type);

		boolean oldConst = isConst;
		boolean oldVolatile = isVolatile;
		List<String> oldSizes = sizes;

		isConst = false;
		isVolatile = false;
		sizes = null;

		buffer.append('<');

		boolean empty = true;
		for (CPPTemplateParameterBinding actual : type.getTemplateActuals()) {
			if (!empty)
				buffer.append(',');
			empty = false;

			CPPDataType actualType = actual.getType();
			if (actualType != null) {
				buffer.append(' ');
				write(actualType);
			} else {
				String literal = actual.getValueLiteral();
				if (literal != null) {
					buffer.append(' ');
					buffer.append(literal);
				}
			}
		}

		if (!empty)
			buffer.append(' ');

		buffer.append('>');

		sizes = oldSizes;
		isVolatile = oldVolatile;
		isConst = oldConst;

		return false;
	}

	@Override
	public boolean visit(CPPTemplateTemplateParameter type) {
		// XXX: namecolision add scope to the name
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPTemplateTypeParameter type) {
		// XXX: namecolision add scope to the name
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPTypedef type) {
		// XXX: namecolision add scope to the name
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPVolatileType type) {
		isVolatile = true;
		visitBasicType(type);
		return false;
	}

	void visitBasicType(CPPConstructedType type) {
		CPPDataType basicType = type.getBasicType();
		if (basicType != null)
			visitNode(basicType);
	}

	/**
	 * Walks the type, then appends any pending suffix qualifiers, the array sizes and the
	 * parameter list, and resets sizes and parameters. Parameters are written by recursive write
	 * calls separated by commas, and an empty list writes CNames.VOID.
	 */
	@SuppressWarnings("null")
	public void write(CPPDataType type) {
		if (type == null)
			return;

		visitNode(type);

		flushCV(true);

		if (sizes != null) {
			for (String size : sizes) {
				if (size.length() == 0)
					buffer.append("[]"); //$NON-NLS-1$
				else {
					buffer.append("[ "); //$NON-NLS-1$
					buffer.append(size);
					buffer.append(" ]"); //$NON-NLS-1$
				}
			}
			sizes = null;
		}

		List<CPPDataType> parms = this.parameters;
		if (parms != null) {
			this.parameters = null;

			buffer.append(" )"); //$NON-NLS-1$
			buffer.append("( "); //$NON-NLS-1$

			if (parms.isEmpty())
				buffer.append(CNames.VOID);
			else {
				boolean empty = true;
				for (CPPDataType parameter : parms) {
					if (!empty)
						buffer.append(", "); //$NON-NLS-1$
					write(parameter);
					empty = false;
				}
			}

			buffer.append(" )"); //$NON-NLS-1$
		}
	}

	boolean writeBasicType(CPPDataType type) {
		flushCV(false);

		if (hasNameClash) {
			writeName(type);
		} else {
			String typeName = type.getName();
			if (typeName != null)
				buffer.append(typeName);
		}

		return false;
	}

	void writeName(CPPNamedNode node) {
		writeQualified(node, false);
	}

	/**
	 * Writes the owner chain first, recursively, and returns false without output for a null name,
	 * so no separator follows a nameless owner. Only owners get their template formals: class B
	 * inside template class A with formal T gives A< T >, the separator, then B. Formals with null
	 * names are skipped.
	 */
	boolean writeQualified(CPPNamedNode node, boolean writeTemplateFormals) {
		StringBuilder out = this.buffer;

		@SuppressWarnings(value = "null")
		String name = node.getName();
		if (name == null)
			return false;

		if (!(node instanceof CPPDeclaration))
			writeTemplateFormals = false;
		else {
			@SuppressWarnings(value = "null")
			CPPDeclaration owner = CppModelUtil.getOwnerTypeOrNamespace((CPPDeclaration)node);

			if (owner instanceof CPPNamedNode){
				if(writeQualified((CPPNamedNode)owner, true)) {
					out.append(CNames.SEPARATOR);}
			}
		}
		out.append(name);
		if (writeTemplateFormals && node instanceof CPPCompositeType) {
			boolean empty = true;
			// must be a CPPCompositeType
			List<CPPTemplateParameter> formals = ((CPPCompositeType)node).getTemplateFormals();
			for (CPPTemplateParameter formal : formals) {

				@SuppressWarnings(value = "null")
				String formalName = formal.getName();
				if (formalName == null)
					continue;

				out.append(empty ? '<' : ',');
				out.append(' ');
				out.append(formalName);
				empty = false;
			}
			if (!empty) {
				out.append(' ');
				out.append('>');
			}
		}
		return true; // wrote the name
	}
}
