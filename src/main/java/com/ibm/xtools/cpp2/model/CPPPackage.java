package com.ibm.xtools.cpp2.model;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> of the C++ code model: each class, the IDs of the classes and
 * of the features that the implementation classes use, and their meta objects.
 * <!-- end-user-doc -->
 * @see com.ibm.xtools.cpp2.model.CPPFactory
 * @generated
 */
public interface CPPPackage extends EPackage {
	/**
	 * The package name.
	 */
	String eNAME = "model";

	/**
	 * The package namespace URI.
	 */
	String eNS_URI = "http:///com/ibm/xtools/cpp2/model.ecore";

	/**
	 * The package namespace name.
	 */
	String eNS_PREFIX = "com.ibm.xtools.cpp2.model";

	/**
	 * The singleton instance of the package.
	 */
	CPPPackage eINSTANCE = com.ibm.xtools.cpp2.model.impl.CPPPackageImpl.init();

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPDocumentedElement <em>CPP Documented Element</em>}' class.
	 */
	int CPP_DOCUMENTED_ELEMENT = 0;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPNode <em>CPP Node</em>}' class.
	 */
	int CPP_NODE = 1;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPNamedNode <em>CPP Named Node</em>}' class.
	 */
	int CPP_NAMED_NODE = 2;

	/**
	 * The feature id for the '<em><b>Fully Qualified Name</b></em>' attribute.
	 */
	int CPP_NAMED_NODE__FULLY_QUALIFIED_NAME = 4;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 */
	int CPP_NAMED_NODE__NAME = 5;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPBracketedElement <em>CPP Bracketed Element</em>}' class.
	 */
	int CPP_BRACKETED_ELEMENT = 3;

	/**
	 * The feature id for the '<em><b>Header Preface</b></em>' attribute.
	 */
	int CPP_BRACKETED_ELEMENT__HEADER_PREFACE = 0;

	/**
	 * The feature id for the '<em><b>Header Ending</b></em>' attribute.
	 */
	int CPP_BRACKETED_ELEMENT__HEADER_ENDING = 1;

	/**
	 * The feature id for the '<em><b>Body Preface</b></em>' attribute.
	 */
	int CPP_BRACKETED_ELEMENT__BODY_PREFACE = 2;

	/**
	 * The feature id for the '<em><b>Body Ending</b></em>' attribute.
	 */
	int CPP_BRACKETED_ELEMENT__BODY_ENDING = 3;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTemplate <em>CPP Template</em>}' class.
	 */
	int CPP_TEMPLATE = 4;

	/**
	 * The feature id for the '<em><b>Template Formals</b></em>' containment reference list.
	 */
	int CPP_TEMPLATE__TEMPLATE_FORMALS = 0;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPDeclaration <em>CPP Declaration</em>}' class.
	 */
	int CPP_DECLARATION = 5;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPResource <em>CPP Resource</em>}' class.
	 */
	int CPP_RESOURCE = 6;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPContainer <em>CPP Container</em>}' class.
	 */
	int CPP_CONTAINER = 7;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPWorkspace <em>CPP Workspace</em>}' class.
	 */
	int CPP_WORKSPACE = 8;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPProject <em>CPP Project</em>}' class.
	 */
	int CPP_PROJECT = 9;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPFolder <em>CPP Folder</em>}' class.
	 */
	int CPP_FOLDER = 10;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPSourceFile <em>CPP Source File</em>}' class.
	 */
	int CPP_SOURCE_FILE = 11;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPNamespace <em>CPP Namespace</em>}' class.
	 */
	int CPP_NAMESPACE = 12;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPCompositeType <em>CPP Composite Type</em>}' class.
	 */
	int CPP_COMPOSITE_TYPE = 13;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPInheritance <em>CPP Inheritance</em>}' class.
	 */
	int CPP_INHERITANCE = 14;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPMacro <em>CPP Macro</em>}' class.
	 */
	int CPP_MACRO = 15;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConditionalDeclaration <em>CPP Conditional Declaration</em>}' class.
	 */
	int CPP_CONDITIONAL_DECLARATION = 16;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate <em>CPP Conditional Declaration Alternate</em>}' class.
	 */
	int CPP_CONDITIONAL_DECLARATION_ALTERNATE = 17;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPInclude <em>CPP Include</em>}' class.
	 */
	int CPP_INCLUDE = 18;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPUsingDeclaration <em>CPP Using Declaration</em>}' class.
	 */
	int CPP_USING_DECLARATION = 19;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPUsingDirective <em>CPP Using Directive</em>}' class.
	 */
	int CPP_USING_DIRECTIVE = 20;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPForwardDeclaration <em>CPP Forward Declaration</em>}' class.
	 */
	int CPP_FORWARD_DECLARATION = 21;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPFunction <em>CPP Function</em>}' class.
	 */
	int CPP_FUNCTION = 22;

	/**
	 * The feature id for the '<em><b>Fully Qualified Name</b></em>' attribute.
	 */
	int CPP_FUNCTION__FULLY_QUALIFIED_NAME = 10;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 */
	int CPP_FUNCTION__NAME = 11;

	/**
	 * The feature id for the '<em><b>Header Preface</b></em>' attribute.
	 */
	int CPP_FUNCTION__HEADER_PREFACE = 12;

	/**
	 * The feature id for the '<em><b>Header Ending</b></em>' attribute.
	 */
	int CPP_FUNCTION__HEADER_ENDING = 13;

	/**
	 * The feature id for the '<em><b>Body Preface</b></em>' attribute.
	 */
	int CPP_FUNCTION__BODY_PREFACE = 14;

	/**
	 * The feature id for the '<em><b>Body Ending</b></em>' attribute.
	 */
	int CPP_FUNCTION__BODY_ENDING = 15;

	/**
	 * The feature id for the '<em><b>Template Formals</b></em>' containment reference list.
	 */
	int CPP_FUNCTION__TEMPLATE_FORMALS = 16;

	/**
	 * The feature id for the '<em><b>Inline Kind</b></em>' attribute.
	 */
	int CPP_FUNCTION__INLINE_KIND = 17;

	/**
	 * The feature id for the '<em><b>Const</b></em>' attribute.
	 */
	int CPP_FUNCTION__CONST = 18;

	/**
	 * The feature id for the '<em><b>Explicit</b></em>' attribute.
	 */
	int CPP_FUNCTION__EXPLICIT = 19;

	/**
	 * The feature id for the '<em><b>Extern</b></em>' attribute.
	 */
	int CPP_FUNCTION__EXTERN = 20;

	/**
	 * The feature id for the '<em><b>Friend</b></em>' attribute.
	 */
	int CPP_FUNCTION__FRIEND = 21;

	/**
	 * The feature id for the '<em><b>Pure Virtual</b></em>' attribute.
	 */
	int CPP_FUNCTION__PURE_VIRTUAL = 22;

	/**
	 * The feature id for the '<em><b>Static</b></em>' attribute.
	 */
	int CPP_FUNCTION__STATIC = 23;

	/**
	 * The feature id for the '<em><b>Virtual</b></em>' attribute.
	 */
	int CPP_FUNCTION__VIRTUAL = 24;

	/**
	 * The feature id for the '<em><b>Volatile</b></em>' attribute.
	 */
	int CPP_FUNCTION__VOLATILE = 25;

	/**
	 * The feature id for the '<em><b>Prefix</b></em>' attribute.
	 */
	int CPP_FUNCTION__PREFIX = 26;

	/**
	 * The feature id for the '<em><b>Return Type</b></em>' reference.
	 */
	int CPP_FUNCTION__RETURN_TYPE = 27;

	/**
	 * The feature id for the '<em><b>Parameters</b></em>' reference list.
	 */
	int CPP_FUNCTION__PARAMETERS = 28;

	/**
	 * The feature id for the '<em><b>Exceptions</b></em>' reference list.
	 */
	int CPP_FUNCTION__EXCEPTIONS = 29;

	/**
	 * The feature id for the '<em><b>Body</b></em>' containment reference.
	 */
	int CPP_FUNCTION__BODY = 30;

	/**
	 * The feature id for the '<em><b>Local Macros</b></em>' containment reference list.
	 */
	int CPP_FUNCTION__LOCAL_MACROS = 31;

	/**
	 * The feature id for the '<em><b>Clinkage</b></em>' attribute.
	 */
	int CPP_FUNCTION__CLINKAGE = 32;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConstructor <em>CPP Constructor</em>}' class.
	 */
	int CPP_CONSTRUCTOR = 23;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPFunctionParameter <em>CPP Function Parameter</em>}' class.
	 */
	int CPP_FUNCTION_PARAMETER = 24;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPBaseInitializer <em>CPP Base Initializer</em>}' class.
	 */
	int CPP_BASE_INITIALIZER = 25;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPPartInitializer <em>CPP Part Initializer</em>}' class.
	 */
	int CPP_PART_INITIALIZER = 26;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPVariable <em>CPP Variable</em>}' class.
	 */
	int CPP_VARIABLE = 27;

	/**
	 * The feature id for the '<em><b>Fully Qualified Name</b></em>' attribute.
	 */
	int CPP_VARIABLE__FULLY_QUALIFIED_NAME = 10;

	/**
	 * The feature id for the '<em><b>Name</b></em>' attribute.
	 */
	int CPP_VARIABLE__NAME = 11;

	/**
	 * The feature id for the '<em><b>Header Preface</b></em>' attribute.
	 */
	int CPP_VARIABLE__HEADER_PREFACE = 12;

	/**
	 * The feature id for the '<em><b>Header Ending</b></em>' attribute.
	 */
	int CPP_VARIABLE__HEADER_ENDING = 13;

	/**
	 * The feature id for the '<em><b>Body Preface</b></em>' attribute.
	 */
	int CPP_VARIABLE__BODY_PREFACE = 14;

	/**
	 * The feature id for the '<em><b>Body Ending</b></em>' attribute.
	 */
	int CPP_VARIABLE__BODY_ENDING = 15;

	/**
	 * The feature id for the '<em><b>Construct Instance</b></em>' attribute.
	 */
	int CPP_VARIABLE__CONSTRUCT_INSTANCE = 16;

	/**
	 * The feature id for the '<em><b>Definition In Header</b></em>' attribute.
	 */
	int CPP_VARIABLE__DEFINITION_IN_HEADER = 17;

	/**
	 * The feature id for the '<em><b>Extern</b></em>' attribute.
	 */
	int CPP_VARIABLE__EXTERN = 18;

	/**
	 * The feature id for the '<em><b>Mutable</b></em>' attribute.
	 */
	int CPP_VARIABLE__MUTABLE = 19;

	/**
	 * The feature id for the '<em><b>Static</b></em>' attribute.
	 */
	int CPP_VARIABLE__STATIC = 20;

	/**
	 * The feature id for the '<em><b>Type</b></em>' reference.
	 */
	int CPP_VARIABLE__TYPE = 21;

	/**
	 * The feature id for the '<em><b>Initial Value</b></em>' reference.
	 */
	int CPP_VARIABLE__INITIAL_VALUE = 22;

	/**
	 * The feature id for the '<em><b>Bit Field Size</b></em>' attribute.
	 */
	int CPP_VARIABLE__BIT_FIELD_SIZE = 23;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPEnum <em>CPP Enum</em>}' class.
	 */
	int CPP_ENUM = 28;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPEnumLiteral <em>CPP Enum Literal</em>}' class.
	 */
	int CPP_ENUM_LITERAL = 29;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTypedef <em>CPP Typedef</em>}' class.
	 */
	int CPP_TYPEDEF = 30;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPPragma <em>CPP Pragma</em>}' class.
	 */
	int CPP_PRAGMA = 31;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPUserDeclaration <em>CPP User Declaration</em>}' class.
	 */
	int CPP_USER_DECLARATION = 32;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTemplateParameter <em>CPP Template Parameter</em>}' class.
	 */
	int CPP_TEMPLATE_PARAMETER = 33;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter <em>CPP Template Type Parameter</em>}' class.
	 */
	int CPP_TEMPLATE_TYPE_PARAMETER = 34;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTemplateValueParameter <em>CPP Template Value Parameter</em>}' class.
	 */
	int CPP_TEMPLATE_VALUE_PARAMETER = 35;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTemplateTemplateParameter <em>CPP Template Template Parameter</em>}' class.
	 */
	int CPP_TEMPLATE_TEMPLATE_PARAMETER = 36;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding <em>CPP Template Parameter Binding</em>}' class.
	 */
	int CPP_TEMPLATE_PARAMETER_BINDING = 37;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPDataType <em>CPP Data Type</em>}' class.
	 */
	int CPP_DATA_TYPE = 38;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPUserDefinedType <em>CPP User Defined Type</em>}' class.
	 */
	int CPP_USER_DEFINED_TYPE = 39;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPPrimitiveType <em>CPP Primitive Type</em>}' class.
	 */
	int CPP_PRIMITIVE_TYPE = 40;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPElaboratedType <em>CPP Elaborated Type</em>}' class.
	 */
	int CPP_ELABORATED_TYPE = 41;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPNativeType <em>CPP Native Type</em>}' class.
	 */
	int CPP_NATIVE_TYPE = 42;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConstructedType <em>CPP Constructed Type</em>}' class.
	 */
	int CPP_CONSTRUCTED_TYPE = 43;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConstType <em>CPP Const Type</em>}' class.
	 */
	int CPP_CONST_TYPE = 44;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPVolatileType <em>CPP Volatile Type</em>}' class.
	 */
	int CPP_VOLATILE_TYPE = 45;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPPointerType <em>CPP Pointer Type</em>}' class.
	 */
	int CPP_POINTER_TYPE = 46;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPReferenceType <em>CPP Reference Type</em>}' class.
	 */
	int CPP_REFERENCE_TYPE = 47;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPArrayType <em>CPP Array Type</em>}' class.
	 */
	int CPP_ARRAY_TYPE = 48;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPQualifiedType <em>CPP Qualified Type</em>}' class.
	 */
	int CPP_QUALIFIED_TYPE = 49;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPFunctionType <em>CPP Function Type</em>}' class.
	 */
	int CPP_FUNCTION_TYPE = 50;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTemplateInstantiation <em>CPP Template Instantiation</em>}' class.
	 */
	int CPP_TEMPLATE_INSTANTIATION = 51;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPExpression <em>CPP Expression</em>}' class.
	 */
	int CPP_EXPRESSION = 52;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPBinary <em>CPP Binary</em>}' class.
	 */
	int CPP_BINARY = 53;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPUnary <em>CPP Unary</em>}' class.
	 */
	int CPP_UNARY = 54;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTernary <em>CPP Ternary</em>}' class.
	 */
	int CPP_TERNARY = 55;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPParenthesized <em>CPP Parenthesized</em>}' class.
	 */
	int CPP_PARENTHESIZED = 56;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPCastExpression <em>CPP Cast Expression</em>}' class.
	 */
	int CPP_CAST_EXPRESSION = 57;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPCompositeExpression <em>CPP Composite Expression</em>}' class.
	 */
	int CPP_COMPOSITE_EXPRESSION = 58;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConditionalExpression <em>CPP Conditional Expression</em>}' class.
	 */
	int CPP_CONDITIONAL_EXPRESSION = 59;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConditionalExpressionAlternate <em>CPP Conditional Expression Alternate</em>}' class.
	 */
	int CPP_CONDITIONAL_EXPRESSION_ALTERNATE = 60;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPFunctionCall <em>CPP Function Call</em>}' class.
	 */
	int CPP_FUNCTION_CALL = 61;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPRawExpression <em>CPP Raw Expression</em>}' class.
	 */
	int CPP_RAW_EXPRESSION = 62;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPStringLiteral <em>CPP String Literal</em>}' class.
	 */
	int CPP_STRING_LITERAL = 63;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPUserExpression <em>CPP User Expression</em>}' class.
	 */
	int CPP_USER_EXPRESSION = 64;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPStatement <em>CPP Statement</em>}' class.
	 */
	int CPP_STATEMENT = 65;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPCompositeStatement <em>CPP Composite Statement</em>}' class.
	 */
	int CPP_COMPOSITE_STATEMENT = 66;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPSwitchStatement <em>CPP Switch Statement</em>}' class.
	 */
	int CPP_SWITCH_STATEMENT = 67;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPTryStatement <em>CPP Try Statement</em>}' class.
	 */
	int CPP_TRY_STATEMENT = 68;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPHandlerBlock <em>CPP Handler Block</em>}' class.
	 */
	int CPP_HANDLER_BLOCK = 69;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPBreak <em>CPP Break</em>}' class.
	 */
	int CPP_BREAK = 70;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPContinue <em>CPP Continue</em>}' class.
	 */
	int CPP_CONTINUE = 71;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPReturn <em>CPP Return</em>}' class.
	 */
	int CPP_RETURN = 72;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPCaseLabel <em>CPP Case Label</em>}' class.
	 */
	int CPP_CASE_LABEL = 73;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPDefaultLabel <em>CPP Default Label</em>}' class.
	 */
	int CPP_DEFAULT_LABEL = 74;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPExpressionStatement <em>CPP Expression Statement</em>}' class.
	 */
	int CPP_EXPRESSION_STATEMENT = 75;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPGotoStatement <em>CPP Goto Statement</em>}' class.
	 */
	int CPP_GOTO_STATEMENT = 76;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPLabeledStatement <em>CPP Labeled Statement</em>}' class.
	 */
	int CPP_LABELED_STATEMENT = 77;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPThrowStatement <em>CPP Throw Statement</em>}' class.
	 */
	int CPP_THROW_STATEMENT = 78;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPUserCode <em>CPP User Code</em>}' class.
	 */
	int CPP_USER_CODE = 79;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPWhileLoop <em>CPP While Loop</em>}' class.
	 */
	int CPP_WHILE_LOOP = 80;

	/**
	 * The feature id for the '<em><b>Body</b></em>' reference.
	 */
	int CPP_WHILE_LOOP__BODY = 4;

	/**
	 * The feature id for the '<em><b>Condition</b></em>' reference.
	 */
	int CPP_WHILE_LOOP__CONDITION = 5;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPForLoop <em>CPP For Loop</em>}' class.
	 */
	int CPP_FOR_LOOP = 81;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPDoLoop <em>CPP Do Loop</em>}' class.
	 */
	int CPP_DO_LOOP = 82;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPIfStatement <em>CPP If Statement</em>}' class.
	 */
	int CPP_IF_STATEMENT = 83;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConditional <em>CPP Conditional</em>}' class.
	 */
	int CPP_CONDITIONAL = 84;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPBasicDataTypes <em>Basic Data Types</em>}' enum.
	 */
	int CPP_BASIC_DATA_TYPES = 85;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPCastStyle <em>Cast Style</em>}' enum.
	 */
	int CPP_CAST_STYLE = 86;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPConditionalKind <em>Conditional Kind</em>}' enum.
	 */
	int CPP_CONDITIONAL_KIND = 87;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPElaboratedTypeKind <em>Elaborated Type Kind</em>}' enum.
	 */
	int CPP_ELABORATED_TYPE_KIND = 88;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPVisibility <em>Visibility</em>}' enum.
	 */
	int CPP_VISIBILITY = 89;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPInlineKind <em>Inline Kind</em>}' enum.
	 */
	int CPP_INLINE_KIND = 90;

	/**
	 * The meta object id for the '{@link com.ibm.xtools.cpp2.model.CPPCompositeTypeKind <em>Composite Type Kind</em>}' enum.
	 */
	int CPP_COMPOSITE_TYPE_KIND = 91;

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPDocumentedElement <em>CPP Documented Element</em>}'.
	 */
	EClass getCPPDocumentedElement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPNode <em>CPP Node</em>}'.
	 */
	EClass getCPPNode();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPNamedNode <em>CPP Named Node</em>}'.
	 */
	EClass getCPPNamedNode();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPBracketedElement <em>CPP Bracketed Element</em>}'.
	 */
	EClass getCPPBracketedElement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTemplate <em>CPP Template</em>}'.
	 */
	EClass getCPPTemplate();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPDeclaration <em>CPP Declaration</em>}'.
	 */
	EClass getCPPDeclaration();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPResource <em>CPP Resource</em>}'.
	 */
	EClass getCPPResource();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPContainer <em>CPP Container</em>}'.
	 */
	EClass getCPPContainer();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPWorkspace <em>CPP Workspace</em>}'.
	 */
	EClass getCPPWorkspace();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPProject <em>CPP Project</em>}'.
	 */
	EClass getCPPProject();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPFolder <em>CPP Folder</em>}'.
	 */
	EClass getCPPFolder();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPSourceFile <em>CPP Source File</em>}'.
	 */
	EClass getCPPSourceFile();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPNamespace <em>CPP Namespace</em>}'.
	 */
	EClass getCPPNamespace();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPCompositeType <em>CPP Composite Type</em>}'.
	 */
	EClass getCPPCompositeType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPInheritance <em>CPP Inheritance</em>}'.
	 */
	EClass getCPPInheritance();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPMacro <em>CPP Macro</em>}'.
	 */
	EClass getCPPMacro();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPConditionalDeclaration <em>CPP Conditional Declaration</em>}'.
	 */
	EClass getCPPConditionalDeclaration();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate <em>CPP Conditional Declaration Alternate</em>}'.
	 */
	EClass getCPPConditionalDeclarationAlternate();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPInclude <em>CPP Include</em>}'.
	 */
	EClass getCPPInclude();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPUsingDeclaration <em>CPP Using Declaration</em>}'.
	 */
	EClass getCPPUsingDeclaration();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPUsingDirective <em>CPP Using Directive</em>}'.
	 */
	EClass getCPPUsingDirective();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPForwardDeclaration <em>CPP Forward Declaration</em>}'.
	 */
	EClass getCPPForwardDeclaration();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPFunction <em>CPP Function</em>}'.
	 */
	EClass getCPPFunction();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPConstructor <em>CPP Constructor</em>}'.
	 */
	EClass getCPPConstructor();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPFunctionParameter <em>CPP Function Parameter</em>}'.
	 */
	EClass getCPPFunctionParameter();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPBaseInitializer <em>CPP Base Initializer</em>}'.
	 */
	EClass getCPPBaseInitializer();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPPartInitializer <em>CPP Part Initializer</em>}'.
	 */
	EClass getCPPPartInitializer();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPVariable <em>CPP Variable</em>}'.
	 */
	EClass getCPPVariable();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPEnum <em>CPP Enum</em>}'.
	 */
	EClass getCPPEnum();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPEnumLiteral <em>CPP Enum Literal</em>}'.
	 */
	EClass getCPPEnumLiteral();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTypedef <em>CPP Typedef</em>}'.
	 */
	EClass getCPPTypedef();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPPragma <em>CPP Pragma</em>}'.
	 */
	EClass getCPPPragma();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPUserDeclaration <em>CPP User Declaration</em>}'.
	 */
	EClass getCPPUserDeclaration();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTemplateParameter <em>CPP Template Parameter</em>}'.
	 */
	EClass getCPPTemplateParameter();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter <em>CPP Template Type Parameter</em>}'.
	 */
	EClass getCPPTemplateTypeParameter();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTemplateValueParameter <em>CPP Template Value Parameter</em>}'.
	 */
	EClass getCPPTemplateValueParameter();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTemplateTemplateParameter <em>CPP Template Template Parameter</em>}'.
	 */
	EClass getCPPTemplateTemplateParameter();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding <em>CPP Template Parameter Binding</em>}'.
	 */
	EClass getCPPTemplateParameterBinding();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPDataType <em>CPP Data Type</em>}'.
	 */
	EClass getCPPDataType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPUserDefinedType <em>CPP User Defined Type</em>}'.
	 */
	EClass getCPPUserDefinedType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPPrimitiveType <em>CPP Primitive Type</em>}'.
	 */
	EClass getCPPPrimitiveType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPElaboratedType <em>CPP Elaborated Type</em>}'.
	 */
	EClass getCPPElaboratedType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPNativeType <em>CPP Native Type</em>}'.
	 */
	EClass getCPPNativeType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPConstructedType <em>CPP Constructed Type</em>}'.
	 */
	EClass getCPPConstructedType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPConstType <em>CPP Const Type</em>}'.
	 */
	EClass getCPPConstType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPVolatileType <em>CPP Volatile Type</em>}'.
	 */
	EClass getCPPVolatileType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPPointerType <em>CPP Pointer Type</em>}'.
	 */
	EClass getCPPPointerType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPReferenceType <em>CPP Reference Type</em>}'.
	 */
	EClass getCPPReferenceType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPArrayType <em>CPP Array Type</em>}'.
	 */
	EClass getCPPArrayType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPQualifiedType <em>CPP Qualified Type</em>}'.
	 */
	EClass getCPPQualifiedType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPFunctionType <em>CPP Function Type</em>}'.
	 */
	EClass getCPPFunctionType();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTemplateInstantiation <em>CPP Template Instantiation</em>}'.
	 */
	EClass getCPPTemplateInstantiation();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPExpression <em>CPP Expression</em>}'.
	 */
	EClass getCPPExpression();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPBinary <em>CPP Binary</em>}'.
	 */
	EClass getCPPBinary();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPUnary <em>CPP Unary</em>}'.
	 */
	EClass getCPPUnary();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTernary <em>CPP Ternary</em>}'.
	 */
	EClass getCPPTernary();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPParenthesized <em>CPP Parenthesized</em>}'.
	 */
	EClass getCPPParenthesized();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPCastExpression <em>CPP Cast Expression</em>}'.
	 */
	EClass getCPPCastExpression();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPCompositeExpression <em>CPP Composite Expression</em>}'.
	 */
	EClass getCPPCompositeExpression();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPConditionalExpression <em>CPP Conditional Expression</em>}'.
	 */
	EClass getCPPConditionalExpression();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPConditionalExpressionAlternate <em>CPP Conditional Expression Alternate</em>}'.
	 */
	EClass getCPPConditionalExpressionAlternate();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPFunctionCall <em>CPP Function Call</em>}'.
	 */
	EClass getCPPFunctionCall();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPRawExpression <em>CPP Raw Expression</em>}'.
	 */
	EClass getCPPRawExpression();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPStringLiteral <em>CPP String Literal</em>}'.
	 */
	EClass getCPPStringLiteral();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPUserExpression <em>CPP User Expression</em>}'.
	 */
	EClass getCPPUserExpression();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPStatement <em>CPP Statement</em>}'.
	 */
	EClass getCPPStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPCompositeStatement <em>CPP Composite Statement</em>}'.
	 */
	EClass getCPPCompositeStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPSwitchStatement <em>CPP Switch Statement</em>}'.
	 */
	EClass getCPPSwitchStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPTryStatement <em>CPP Try Statement</em>}'.
	 */
	EClass getCPPTryStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPHandlerBlock <em>CPP Handler Block</em>}'.
	 */
	EClass getCPPHandlerBlock();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPBreak <em>CPP Break</em>}'.
	 */
	EClass getCPPBreak();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPContinue <em>CPP Continue</em>}'.
	 */
	EClass getCPPContinue();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPReturn <em>CPP Return</em>}'.
	 */
	EClass getCPPReturn();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPCaseLabel <em>CPP Case Label</em>}'.
	 */
	EClass getCPPCaseLabel();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPDefaultLabel <em>CPP Default Label</em>}'.
	 */
	EClass getCPPDefaultLabel();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPExpressionStatement <em>CPP Expression Statement</em>}'.
	 */
	EClass getCPPExpressionStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPGotoStatement <em>CPP Goto Statement</em>}'.
	 */
	EClass getCPPGotoStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPLabeledStatement <em>CPP Labeled Statement</em>}'.
	 */
	EClass getCPPLabeledStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPThrowStatement <em>CPP Throw Statement</em>}'.
	 */
	EClass getCPPThrowStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPUserCode <em>CPP User Code</em>}'.
	 */
	EClass getCPPUserCode();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPWhileLoop <em>CPP While Loop</em>}'.
	 */
	EClass getCPPWhileLoop();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPForLoop <em>CPP For Loop</em>}'.
	 */
	EClass getCPPForLoop();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPDoLoop <em>CPP Do Loop</em>}'.
	 */
	EClass getCPPDoLoop();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPIfStatement <em>CPP If Statement</em>}'.
	 */
	EClass getCPPIfStatement();

	/**
	 * Returns the meta object for class '{@link com.ibm.xtools.cpp2.model.CPPConditional <em>CPP Conditional</em>}'.
	 */
	EClass getCPPConditional();

	/**
	 * Returns the meta object for the '{@link com.ibm.xtools.cpp2.model.CPPFunction#getExceptions <em>Exceptions</em>}' reference list.
	 */
	EReference getCPPFunction_Exceptions();

	/**
	 * Returns the meta object for the '{@link com.ibm.xtools.cpp2.model.CPPCompositeType#getLocalMacros <em>Local Macros</em>}' reference list.
	 */
	EReference getCPPCompositeType_LocalMacros();

	/**
	 * Returns the factory that creates the instances of the model.
	 */
	CPPFactory getCPPFactory();

	/**
	 * <!-- begin-user-doc -->
	 * Defines literals for the meta objects that represent each class and
	 * the features the code names.
	 * <!-- end-user-doc -->
	 * @generated
	 */
	interface Literals {
		EClass CPP_DOCUMENTED_ELEMENT = eINSTANCE.getCPPDocumentedElement();
		EClass CPP_NODE = eINSTANCE.getCPPNode();
		EClass CPP_NAMED_NODE = eINSTANCE.getCPPNamedNode();
		EClass CPP_BRACKETED_ELEMENT = eINSTANCE.getCPPBracketedElement();
		EClass CPP_TEMPLATE = eINSTANCE.getCPPTemplate();
		EClass CPP_DECLARATION = eINSTANCE.getCPPDeclaration();
		EClass CPP_RESOURCE = eINSTANCE.getCPPResource();
		EClass CPP_CONTAINER = eINSTANCE.getCPPContainer();
		EClass CPP_WORKSPACE = eINSTANCE.getCPPWorkspace();
		EClass CPP_PROJECT = eINSTANCE.getCPPProject();
		EClass CPP_FOLDER = eINSTANCE.getCPPFolder();
		EClass CPP_SOURCE_FILE = eINSTANCE.getCPPSourceFile();
		EClass CPP_NAMESPACE = eINSTANCE.getCPPNamespace();
		EClass CPP_COMPOSITE_TYPE = eINSTANCE.getCPPCompositeType();
		EClass CPP_INHERITANCE = eINSTANCE.getCPPInheritance();
		EClass CPP_MACRO = eINSTANCE.getCPPMacro();
		EClass CPP_CONDITIONAL_DECLARATION = eINSTANCE.getCPPConditionalDeclaration();
		EClass CPP_CONDITIONAL_DECLARATION_ALTERNATE = eINSTANCE.getCPPConditionalDeclarationAlternate();
		EClass CPP_INCLUDE = eINSTANCE.getCPPInclude();
		EClass CPP_USING_DECLARATION = eINSTANCE.getCPPUsingDeclaration();
		EClass CPP_USING_DIRECTIVE = eINSTANCE.getCPPUsingDirective();
		EClass CPP_FORWARD_DECLARATION = eINSTANCE.getCPPForwardDeclaration();
		EClass CPP_FUNCTION = eINSTANCE.getCPPFunction();
		EClass CPP_CONSTRUCTOR = eINSTANCE.getCPPConstructor();
		EClass CPP_FUNCTION_PARAMETER = eINSTANCE.getCPPFunctionParameter();
		EClass CPP_BASE_INITIALIZER = eINSTANCE.getCPPBaseInitializer();
		EClass CPP_PART_INITIALIZER = eINSTANCE.getCPPPartInitializer();
		EClass CPP_VARIABLE = eINSTANCE.getCPPVariable();
		EClass CPP_ENUM = eINSTANCE.getCPPEnum();
		EClass CPP_ENUM_LITERAL = eINSTANCE.getCPPEnumLiteral();
		EClass CPP_TYPEDEF = eINSTANCE.getCPPTypedef();
		EClass CPP_PRAGMA = eINSTANCE.getCPPPragma();
		EClass CPP_USER_DECLARATION = eINSTANCE.getCPPUserDeclaration();
		EClass CPP_TEMPLATE_PARAMETER = eINSTANCE.getCPPTemplateParameter();
		EClass CPP_TEMPLATE_TYPE_PARAMETER = eINSTANCE.getCPPTemplateTypeParameter();
		EClass CPP_TEMPLATE_VALUE_PARAMETER = eINSTANCE.getCPPTemplateValueParameter();
		EClass CPP_TEMPLATE_TEMPLATE_PARAMETER = eINSTANCE.getCPPTemplateTemplateParameter();
		EClass CPP_TEMPLATE_PARAMETER_BINDING = eINSTANCE.getCPPTemplateParameterBinding();
		EClass CPP_DATA_TYPE = eINSTANCE.getCPPDataType();
		EClass CPP_USER_DEFINED_TYPE = eINSTANCE.getCPPUserDefinedType();
		EClass CPP_PRIMITIVE_TYPE = eINSTANCE.getCPPPrimitiveType();
		EClass CPP_ELABORATED_TYPE = eINSTANCE.getCPPElaboratedType();
		EClass CPP_NATIVE_TYPE = eINSTANCE.getCPPNativeType();
		EClass CPP_CONSTRUCTED_TYPE = eINSTANCE.getCPPConstructedType();
		EClass CPP_CONST_TYPE = eINSTANCE.getCPPConstType();
		EClass CPP_VOLATILE_TYPE = eINSTANCE.getCPPVolatileType();
		EClass CPP_POINTER_TYPE = eINSTANCE.getCPPPointerType();
		EClass CPP_REFERENCE_TYPE = eINSTANCE.getCPPReferenceType();
		EClass CPP_ARRAY_TYPE = eINSTANCE.getCPPArrayType();
		EClass CPP_QUALIFIED_TYPE = eINSTANCE.getCPPQualifiedType();
		EClass CPP_FUNCTION_TYPE = eINSTANCE.getCPPFunctionType();
		EClass CPP_TEMPLATE_INSTANTIATION = eINSTANCE.getCPPTemplateInstantiation();
		EClass CPP_EXPRESSION = eINSTANCE.getCPPExpression();
		EClass CPP_BINARY = eINSTANCE.getCPPBinary();
		EClass CPP_UNARY = eINSTANCE.getCPPUnary();
		EClass CPP_TERNARY = eINSTANCE.getCPPTernary();
		EClass CPP_PARENTHESIZED = eINSTANCE.getCPPParenthesized();
		EClass CPP_CAST_EXPRESSION = eINSTANCE.getCPPCastExpression();
		EClass CPP_COMPOSITE_EXPRESSION = eINSTANCE.getCPPCompositeExpression();
		EClass CPP_CONDITIONAL_EXPRESSION = eINSTANCE.getCPPConditionalExpression();
		EClass CPP_CONDITIONAL_EXPRESSION_ALTERNATE = eINSTANCE.getCPPConditionalExpressionAlternate();
		EClass CPP_FUNCTION_CALL = eINSTANCE.getCPPFunctionCall();
		EClass CPP_RAW_EXPRESSION = eINSTANCE.getCPPRawExpression();
		EClass CPP_STRING_LITERAL = eINSTANCE.getCPPStringLiteral();
		EClass CPP_USER_EXPRESSION = eINSTANCE.getCPPUserExpression();
		EClass CPP_STATEMENT = eINSTANCE.getCPPStatement();
		EClass CPP_COMPOSITE_STATEMENT = eINSTANCE.getCPPCompositeStatement();
		EClass CPP_SWITCH_STATEMENT = eINSTANCE.getCPPSwitchStatement();
		EClass CPP_TRY_STATEMENT = eINSTANCE.getCPPTryStatement();
		EClass CPP_HANDLER_BLOCK = eINSTANCE.getCPPHandlerBlock();
		EClass CPP_BREAK = eINSTANCE.getCPPBreak();
		EClass CPP_CONTINUE = eINSTANCE.getCPPContinue();
		EClass CPP_RETURN = eINSTANCE.getCPPReturn();
		EClass CPP_CASE_LABEL = eINSTANCE.getCPPCaseLabel();
		EClass CPP_DEFAULT_LABEL = eINSTANCE.getCPPDefaultLabel();
		EClass CPP_EXPRESSION_STATEMENT = eINSTANCE.getCPPExpressionStatement();
		EClass CPP_GOTO_STATEMENT = eINSTANCE.getCPPGotoStatement();
		EClass CPP_LABELED_STATEMENT = eINSTANCE.getCPPLabeledStatement();
		EClass CPP_THROW_STATEMENT = eINSTANCE.getCPPThrowStatement();
		EClass CPP_USER_CODE = eINSTANCE.getCPPUserCode();
		EClass CPP_WHILE_LOOP = eINSTANCE.getCPPWhileLoop();
		EClass CPP_FOR_LOOP = eINSTANCE.getCPPForLoop();
		EClass CPP_DO_LOOP = eINSTANCE.getCPPDoLoop();
		EClass CPP_IF_STATEMENT = eINSTANCE.getCPPIfStatement();
		EClass CPP_CONDITIONAL = eINSTANCE.getCPPConditional();
		EReference CPP_FUNCTION__EXCEPTIONS = eINSTANCE.getCPPFunction_Exceptions();
		EReference CPP_COMPOSITE_TYPE__LOCAL_MACROS = eINSTANCE.getCPPCompositeType_LocalMacros();
	}

} //CPPPackage
