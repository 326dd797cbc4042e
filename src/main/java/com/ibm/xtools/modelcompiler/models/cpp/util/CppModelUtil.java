package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPBreak;
import com.ibm.xtools.cpp2.model.CPPCastExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclaration;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPDefaultLabel;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPExpressionStatement;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionCall;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPRawExpression;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPStringLiteral;
import com.ibm.xtools.cpp2.model.CPPSwitchStatement;
import com.ibm.xtools.cpp2.model.CPPUserCode;
import com.ibm.xtools.cpp2.model.CPPUserDeclaration;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * <p>
 * Static helpers that build the nodes of the C++ model and answer where a node is owned.
 * </p>
 */
public final class CppModelUtil {

	static final CPPFactory factory = CPPFactory.eINSTANCE;

	private CppModelUtil() {
	}

	/*
	 * Factories
	 */

	public static CPPBreak newBreak() {
		return factory.createCPPBreak();
	}

	public static CPPDefaultLabel newDefault() {
		return factory.createCPPDefaultLabel();
	}

	public static CPPReturn newReturn() {
		return factory.createCPPReturn();
	}

	public static CPPRawExpression newRawExpr(String text) {
		CPPRawExpression expr = factory.createCPPRawExpression();
		expr.setText(text);
		return expr;
	}

	public static CPPStringLiteral newStringLiteral(String value) {
		CPPStringLiteral literal = factory.createCPPStringLiteral();
		literal.setString(value);
		return literal;
	}

	/**
	 * A call of the named function with the given actuals: <code>name( actuals )</code>.
	 */
	public static CPPFunctionCall newFunctionCall(String name, CPPExpression... actuals) {
		CPPFunctionCall call = factory.createCPPFunctionCall();
		call.setName(name);
		Collections.addAll(call.getActuals(), actuals);
		return call;
	}

	/**
	 * A new instance of the named class built from the actuals: <code>new className( actuals )</code>.
	 */
	public static CPPFunctionCall newConstruction(String className, CPPExpression... actuals) {
		return newFunctionCall("new " + className, actuals); //$NON-NLS-1$
	}

	/**
	 * The expression cast to the type (the default, C style, cast).
	 */
	public static CPPCastExpression newCast(CPPExpression expression, CPPDataType type) {
		CPPCastExpression cast = factory.createCPPCastExpression();
		cast.setExpression(expression);
		cast.setType(type);
		return cast;
	}

	public static CPPExpressionStatement newExpressionStatement(CPPExpression expression) {
		CPPExpressionStatement statement = factory.createCPPExpressionStatement();
		statement.setExpression(expression);
		return statement;
	}

	/**
	 * The statement <code>name( actuals );</code>.
	 */
	public static CPPExpressionStatement newCallStatement(String name, CPPExpression... actuals) {
		return newExpressionStatement(newFunctionCall(name, actuals));
	}

	public static CPPSwitchStatement newSwitchStatement(CPPExpression expression) {
		CPPSwitchStatement statement = factory.createCPPSwitchStatement();
		statement.setExpression(expression);
		return statement;
	}

	/**
	 * A block holding the one statement.
	 */
	public static CPPCompositeStatement newSingletonBlock(CPPStatement statement) {
		CPPCompositeStatement block = factory.createCPPCompositeStatement();
		block.getBody().add(statement);
		return block;
	}

	public static CPPUserCode newUserCode(String code) {
		CPPUserCode userCode = factory.createCPPUserCode();
		userCode.setText(code);
		return userCode;
	}

	/**
	 * A user declaration with the text, in the header, the implementation or both; null when there
	 * is no text.
	 */
	public static CPPUserDeclaration newUserDecl(String text, CPPVisibility visibility, Locations location) {
		if (text == null || text.length() == 0)
			return null;
		CPPUserDeclaration decl = factory.createCPPUserDeclaration();
		decl.setText(text);
		decl.setVisibility(visibility);
		decl.setInHeader(location.isInHeader());
		decl.setInBody(location.isInBody());
		return decl;
	}

	/**
	 * An array of the basic type; a null size leaves the bound out (<code>[]</code>).
	 */
	public static CPPArrayType newArrayType(CPPDataType basicType, String size) {
		CPPArrayType array = factory.createCPPArrayType();
		array.setBasicType(basicType);
		array.setSize(size);
		return array;
	}

	/**
	 * A member function of the type.
	 */
	public static CPPFunction newMethod(CPPCompositeType type, String name) {
		CPPFunction method = factory.createCPPFunction();
		method.setName(name);
		method.setOwnerType(type);
		return method;
	}

	public static CPPConstructor newConstructor(CPPCompositeType type) {
		CPPConstructor ctor = factory.createCPPConstructor();
		ctor.setName(type.getName());
		ctor.setOwnerType(type);
		return ctor;
	}

	public static CPPFunction newDestructor(CPPCompositeType type) {
		return newMethod(type, "~" + type.getName()); //$NON-NLS-1$
	}

	/**
	 * A data member of the type.
	 */
	public static CPPVariable newField(CPPCompositeType type, String name) {
		CPPVariable field = factory.createCPPVariable();
		field.setName(name);
		field.setOwnerType(type);
		return field;
	}

	/**
	 * A parameter, appended to the function's parameters when a function is given.
	 */
	public static CPPFunctionParameter newParameter(CPPFunction function, String name, CPPDataType type) {
		CPPFunctionParameter parameter = factory.createCPPFunctionParameter();
		parameter.setName(name);
		parameter.setType(type);
		if (function != null)
			function.getParameters().add(parameter);
		return parameter;
	}

	/**
	 * The initializer <code>partName( actuals )</code> of a constructor.
	 */
	public static CPPPartInitializer newPartInitializer(String partName, CPPExpression... actuals) {
		CPPPartInitializer initializer = factory.createCPPPartInitializer();
		initializer.setPartName(partName);
		Collections.addAll(initializer.getActuals(), actuals);
		return initializer;
	}

	/**
	 * Adds the declaration next to its peer: to the type, namespace, file or conditional block
	 * that holds the peer.
	 */
	@SuppressWarnings("unchecked")
	public static void addAsPeerOf(CPPDeclaration decl, CPPDeclaration peer) {
		EObject container = peer.eContainer();
		EStructuralFeature feature = peer.eContainingFeature();
		if (container != null && feature.isMany())
			((List<Object>) container.eGet(feature)).add(decl);
	}

	/*
	 * Owners
	 */

	/**
	 * The container of the declaration, seen through conditional (#if) blocks.
	 */
	static EObject getOwner(CPPDeclaration decl) {
		EObject owner = decl.eContainer();
		while (owner instanceof CPPConditionalDeclarationAlternate || owner instanceof CPPConditionalDeclaration)
			owner = owner.eContainer();
		return owner;
	}

	/**
	 * The class the declaration is a member of, or null.
	 */
	public static CPPCompositeType getOwnerType(CPPDeclaration decl) {
		EObject owner = getOwner(decl);
		return owner instanceof CPPCompositeType ? (CPPCompositeType) owner : null;
	}

	/**
	 * The class or namespace the declaration is declared in, or null at file level.
	 */
	public static CPPDeclaration getOwnerTypeOrNamespace(CPPDeclaration decl) {
		EObject owner = getOwner(decl);
		return owner instanceof CPPCompositeType || owner instanceof CPPNamespace ? (CPPDeclaration) owner : null;
	}

	/**
	 * The innermost namespace enclosing the declaration (through the classes it is nested in), or
	 * null.
	 */
	public static CPPNamespace getOwnerNamespace(CPPDeclaration decl) {
		for (EObject owner = decl.eContainer(); owner != null; owner = owner.eContainer()) {
			if (owner instanceof CPPNamespace)
				return (CPPNamespace) owner;
		}
		return null;
	}

	/**
	 * The source file the node is declared in, or null.
	 */
	public static CPPSourceFile getSourceFile(CPPNode node) {
		for (EObject owner = node; owner != null; owner = owner.eContainer()) {
			if (owner instanceof CPPSourceFile)
				return (CPPSourceFile) owner;
		}
		return null;
	}

	/**
	 * The function whose body holds the node, or null.
	 */
	public static CPPFunction getFunctionContext(CPPNode node) {
		for (EObject owner = node.eContainer(); owner != null; owner = owner.eContainer()) {
			if (owner instanceof CPPFunction)
				return (CPPFunction) owner;
		}
		return null;
	}

	public static boolean isConstructor(CPPFunction function) {
		return function instanceof CPPConstructor;
	}

	public static boolean isDestructor(CPPFunction function) {
		String name = function.getName();
		return name != null && name.startsWith("~"); //$NON-NLS-1$
	}

	/*
	 * UML
	 */

	/**
	 * The C++ text of a value specification: the body of an opaque expression, the name of an
	 * enumeration literal, otherwise the value as a string; null when there is none.
	 */
	public static String getCppLiteral(ValueSpecification value) {
		if (value == null)
			return null;
		if (value instanceof OpaqueExpression)
			return getRawBody((OpaqueExpression) value);
		if (value instanceof InstanceValue) {
			InstanceSpecification instance = ((InstanceValue) value).getInstance();
			if (instance instanceof EnumerationLiteral)
				return instance.getName();
		}
		return value.stringValue();
	}

	/**
	 * The body of the opaque expression written in C++ (or in no named language), else its first
	 * body; null when it has none.
	 */
	public static String getRawBody(OpaqueExpression expression) {
		List<String> bodies = expression.getBodies();
		List<String> languages = expression.getLanguages();
		if (bodies.isEmpty())
			return null;
		for (int i = 0; i < bodies.size(); ++i) {
			String language = i < languages.size() ? languages.get(i).trim() : ""; //$NON-NLS-1$
			if (language.length() == 0 || language.equalsIgnoreCase("C++")) //$NON-NLS-1$
				return bodies.get(i);
		}
		return bodies.get(0);
	}

	/**
	 * The C++ text of the property's default value, or null.
	 */
	public static String getInitializer(Property property) {
		return getCppLiteral(property.getDefaultValue());
	}

	/**
	 * A comment naming the state by its path in the state machine, for example
	 * <code> /* Running::Busy *&#47;</code>.
	 */
	public static String getQualifiedStateComment(NamedElement state) {
		if (state == null)
			return ""; //$NON-NLS-1$
		List<String> names = new ArrayList<String>();
		for (EObject owner = state; owner != null && !(owner instanceof StateMachine); owner = owner.eContainer()) {
			if (owner instanceof State)
				names.add(0, ((State) owner).getName());
		}
		return " /* " + String.join(CNames.SEPARATOR, names) + " */"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The text escaped for a C++ string literal.
	 */
	public static String escaped(String text) {
		if (text == null)
			return ""; //$NON-NLS-1$
		StringBuilder buffer = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); ++i) {
			char c = text.charAt(i);
			switch (c) {
			case '\\':
				buffer.append("\\\\"); //$NON-NLS-1$
				break;
			case '"':
				buffer.append("\\\""); //$NON-NLS-1$
				break;
			case '\n':
				buffer.append("\\n"); //$NON-NLS-1$
				break;
			case '\r':
				buffer.append("\\r"); //$NON-NLS-1$
				break;
			case '\t':
				buffer.append("\\t"); //$NON-NLS-1$
				break;
			default:
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
