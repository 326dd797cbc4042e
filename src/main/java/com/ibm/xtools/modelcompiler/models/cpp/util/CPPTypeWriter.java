package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPBasicDataTypes;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPConstructedType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPElaboratedType;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPFunctionType;
import com.ibm.xtools.cpp2.model.CPPNativeType;
import com.ibm.xtools.cpp2.model.CPPPointerType;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPQualifiedType;
import com.ibm.xtools.cpp2.model.CPPReferenceType;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.cpp2.model.CPPTemplateTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter;
import com.ibm.xtools.cpp2.model.CPPTypedef;
import com.ibm.xtools.cpp2.model.CPPVolatileType;
import com.ibm.xtools.modelcompiler.common.Message;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.io.CodeWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Writes a C++ declaration: the type with the declared name inside its declarator, for example
 * <code>const char * name</code>, <code>int * name[ 3 ]</code> or
 * <code>void ( * name )( int )</code>. The names of classes, enums and typedefs are qualified as
 * seen from the given scope.
 * </p>
 */
public final class CPPTypeWriter extends CPPVisitor {

	/**
	 * Told where the declared name is written: just before it (<code>after</code> false) and just
	 * after it.
	 */
	public interface NameCallback {
		void nameAt(String name, boolean after);
	}

	/**
	 * One level of the declarator: a pointer or reference written left of the name, an array
	 * bound or a parameter list written right of it.
	 */
	static final class Part {
		String left = ""; //$NON-NLS-1$
		String right = ""; //$NON-NLS-1$
		/**
		 * The class of a pointer to member, written before its <code>*</code>.
		 */
		CPPDataType context;
		/**
		 * A function type, its parameter list is written after {@link #right}.
		 */
		CPPFunctionType function;
	}

	final MessageList messages;
	final Scope scope;
	final CodeWriter out;

	boolean isConst, isVolatile;
	/**
	 * The declarator parts, the one next to the name first.
	 */
	List<Part> parts = new ArrayList<Part>();
	/**
	 * The last part added is written left of the name.
	 */
	boolean lastOnLeft = false;

	public CPPTypeWriter(MessageList messages, Scope scope, CodeWriter out) {
		this.messages = messages;
		this.scope = scope;
		this.out = out;
	}

	/**
	 * Writes the type, with the name where the declarator puts it; name may be null.
	 */
	public void writeDeclaration(CPPDataType type, String name) {
		writeDeclaration(type, name, null);
	}

	/**
	 * Writes the type, with the name where the declarator puts it, telling the callback where the
	 * name is written.
	 */
	public void writeDeclaration(CPPDataType type, String name, NameCallback callback) {
		if (type == null)
			return;

		isConst = isVolatile = lastOnLeft = false;
		List<Part> declarator = parts = new ArrayList<Part>();

		visitNode(type);

		for (int i = declarator.size(); --i >= 0;) {
			Part part = declarator.get(i);
			if (part.context != null) {
				write(" "); //$NON-NLS-1$
				writeName(part.context);
				write(CNames.SEPARATOR);
				write("*"); //$NON-NLS-1$
			}
			write(part.left);
		}

		if (name != null) {
			write(" "); //$NON-NLS-1$
			if (callback != null)
				callback.nameAt(name, false);
			write(name);
			if (callback != null)
				callback.nameAt(name, true);
		}

		for (Part part : declarator) {
			write(part.right);
			CPPFunctionType function = part.function;
			if (function != null) {
				write("( "); //$NON-NLS-1$
				if (function.getParameters().isEmpty())
					write(CNames.VOID);
				else {
					boolean first = true;
					for (CPPDataType parameter : function.getParameters()) {
						if (!first)
							write(", "); //$NON-NLS-1$
						new CPPTypeWriter(messages, scope, out).writeDeclaration(parameter, null);
						first = false;
					}
				}
				write(" )"); //$NON-NLS-1$
				if (function.isConst())
					write(" const"); //$NON-NLS-1$
				if (function.isVolatile())
					write(" volatile"); //$NON-NLS-1$
			}
		}
	}

	/*
	 * Declarator parts
	 */

	Part addLeft(String left) {
		Part part = new Part();
		part.left = left;
		parts.add(part);
		lastOnLeft = true;
		return part;
	}

	Part addRight(String right) {
		Part part = new Part();
		if (lastOnLeft) {
			// a pointer to an array or a function: ( * name )[ 3 ]
			part.left = " ("; //$NON-NLS-1$
			part.right = " )" + right; //$NON-NLS-1$
		} else
			part.right = right;
		parts.add(part);
		lastOnLeft = false;
		return part;
	}

	/**
	 * The const and volatile waiting for a pointer or a type name.
	 */
	String takeCV() {
		String cv = ""; //$NON-NLS-1$
		if (isConst)
			cv += " const"; //$NON-NLS-1$
		if (isVolatile)
			cv += " volatile"; //$NON-NLS-1$
		isConst = isVolatile = false;
		return cv;
	}

	@Override
	public boolean visit(CPPArrayType type) {
		String size = type.getSize();
		size = size != null ? size.trim() : ""; //$NON-NLS-1$
		addRight(size.length() == 0 ? "[]" : "[ " + size + " ]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		visitBasicType(type);
		return false;
	}

	@Override
	public boolean visit(CPPConstType type) {
		isConst = true;
		visitBasicType(type);
		return false;
	}

	@Override
	public boolean visit(CPPVolatileType type) {
		isVolatile = true;
		visitBasicType(type);
		return false;
	}

	@Override
	public boolean visit(CPPFunctionType type) {
		addRight("").function = type; //$NON-NLS-1$
		visitBasicType(type);
		return false;
	}

	@Override
	public boolean visit(CPPPointerType type) {
		String cv = takeCV();
		CPPDataType basicType = type.getBasicType();
		CPPDataType context = basicType instanceof CPPFunctionType ? ((CPPFunctionType) basicType).getContext() : null;
		// a pointer to member function is written ( Class::* name )( ... )
		addLeft(context == null ? " *" + cv : cv).context = context; //$NON-NLS-1$
		visitBasicType(type);
		return false;
	}

	@Override
	public boolean visit(CPPReferenceType type) {
		addLeft(" &" + takeCV()); //$NON-NLS-1$
		visitBasicType(type);
		return false;
	}

	/*
	 * Type names
	 */

	@Override
	public boolean visit(CPPPrimitiveType type) {
		flushCV();

		if (type.isSigned())
			write("signed "); //$NON-NLS-1$
		else if (type.isUnsigned())
			write("unsigned "); //$NON-NLS-1$

		if (type.isShort())
			write("short "); //$NON-NLS-1$
		else if (type.isLong())
			write("long "); //$NON-NLS-1$

		String typeName = type.getName();
		if (typeName == null) {
			CPPBasicDataTypes basicType = type.getBasicDataType();
			if (basicType == null)
				basicType = CPPBasicDataTypes.INT;
			typeName = basicType.getName();
		}
		write(typeName);
		return false;
	}

	@Override
	public boolean visit(CPPNativeType type) {
		flushCV();
		String typeName = type.getType();
		write(typeName != null ? typeName : type.getName());
		return false;
	}

	@Override
	public boolean visit(CPPElaboratedType type) {
		flushCV();
		write(type.getKind().getName());
		write(" "); //$NON-NLS-1$
		write(type.getName());
		return false;
	}

	@Override
	public boolean visit(CPPCompositeType type) {
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPEnum type) {
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPTypedef type) {
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPTemplateTypeParameter type) {
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPTemplateTemplateParameter type) {
		return writeBasicType(type);
	}

	@Override
	public boolean visit(CPPQualifiedType type) {
		visitBasicType(type);
		write(CNames.SEPARATOR);
		String member = type.getMemberName();
		if (member != null)
			write(member);
		return false;
	}

	@Override
	public boolean visit(CPPTemplateInstantiation type) {
		visitBasicType(type);

		write("<"); //$NON-NLS-1$
		boolean empty = true;
		for (CPPTemplateParameterBinding actual : type.getTemplateActuals()) {
			if (!empty)
				write(","); //$NON-NLS-1$
			empty = false;

			CPPDataType actualType = actual.getType();
			if (actualType != null) {
				write(" "); //$NON-NLS-1$
				new CPPTypeWriter(messages, scope, out).writeDeclaration(actualType, null);
			} else {
				String literal = actual.getValueLiteral();
				if (literal != null) {
					write(" "); //$NON-NLS-1$
					write(literal);
				}
			}
		}
		if (!empty)
			write(" "); //$NON-NLS-1$
		write(">"); //$NON-NLS-1$
		return false;
	}

	void visitBasicType(CPPConstructedType type) {
		CPPDataType basicType = type.getBasicType();
		if (basicType != null)
			visitNode(basicType);
	}

	boolean writeBasicType(CPPDataType type) {
		flushCV();
		writeName(type);
		return false;
	}

	/**
	 * Writes the const and volatile of a type name, before it.
	 */
	void flushCV() {
		if (isConst)
			write("const "); //$NON-NLS-1$
		if (isVolatile)
			write("volatile "); //$NON-NLS-1$
		isConst = isVolatile = false;
	}

	void writeName(CPPDataType type) {
		try {
			scope.writeName(type, out);
		} catch (UnsupportedOperationException e) {
			messages.add(new Message(e.getCause() != null ? e.getCause() : e));
		}
	}

	void write(String s) {
		if (s == null || s.length() == 0)
			return;
		try {
			out.write(s);
		} catch (IOException e) {
			messages.add(new Message(e));
		}
	}
}
