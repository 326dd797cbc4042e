package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPBaseInitializer;
import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPBreak;
import com.ibm.xtools.cpp2.model.CPPCaseLabel;
import com.ibm.xtools.cpp2.model.CPPCastExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclaration;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate;
import com.ibm.xtools.cpp2.model.CPPConditionalExpression;
import com.ibm.xtools.cpp2.model.CPPConditionalExpressionAlternate;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPContinue;
import com.ibm.xtools.cpp2.model.CPPDefaultLabel;
import com.ibm.xtools.cpp2.model.CPPDoLoop;
import com.ibm.xtools.cpp2.model.CPPElaboratedType;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPEnumLiteral;
import com.ibm.xtools.cpp2.model.CPPExpressionStatement;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFolder;
import com.ibm.xtools.cpp2.model.CPPForLoop;
import com.ibm.xtools.cpp2.model.CPPForwardDeclaration;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionCall;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPFunctionType;
import com.ibm.xtools.cpp2.model.CPPGotoStatement;
import com.ibm.xtools.cpp2.model.CPPHandlerBlock;
import com.ibm.xtools.cpp2.model.CPPIfStatement;
import com.ibm.xtools.cpp2.model.CPPInclude;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPLabeledStatement;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPNativeType;
import com.ibm.xtools.cpp2.model.CPPPackage;
import com.ibm.xtools.cpp2.model.CPPParenthesized;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPPointerType;
import com.ibm.xtools.cpp2.model.CPPPragma;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPProject;
import com.ibm.xtools.cpp2.model.CPPQualifiedType;
import com.ibm.xtools.cpp2.model.CPPRawExpression;
import com.ibm.xtools.cpp2.model.CPPReferenceType;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPStringLiteral;
import com.ibm.xtools.cpp2.model.CPPSwitchStatement;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.cpp2.model.CPPTemplateTemplateParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter;
import com.ibm.xtools.cpp2.model.CPPTemplateValueParameter;
import com.ibm.xtools.cpp2.model.CPPTernary;
import com.ibm.xtools.cpp2.model.CPPThrowStatement;
import com.ibm.xtools.cpp2.model.CPPTryStatement;
import com.ibm.xtools.cpp2.model.CPPTypedef;
import com.ibm.xtools.cpp2.model.CPPUnary;
import com.ibm.xtools.cpp2.model.CPPUserCode;
import com.ibm.xtools.cpp2.model.CPPUserDeclaration;
import com.ibm.xtools.cpp2.model.CPPUserExpression;
import com.ibm.xtools.cpp2.model.CPPUsingDeclaration;
import com.ibm.xtools.cpp2.model.CPPUsingDirective;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVolatileType;
import com.ibm.xtools.cpp2.model.CPPWhileLoop;
import com.ibm.xtools.cpp2.model.CPPWorkspace;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class CPPFactoryImpl extends EFactoryImpl implements CPPFactory {
	/**
	 * Creates the default factory implementation.
	 */
	public static CPPFactory init() {
		try {
			CPPFactory theCPPFactory = (CPPFactory)EPackage.Registry.INSTANCE.getEFactory(CPPPackage.eNS_URI);
			if (theCPPFactory != null) {
				return theCPPFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new CPPFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public CPPFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case CPPPackage.CPP_BASE_INITIALIZER: return createCPPBaseInitializer();
			case CPPPackage.CPP_HANDLER_BLOCK: return createCPPHandlerBlock();
			case CPPPackage.CPP_COMPOSITE_STATEMENT: return createCPPCompositeStatement();
			case CPPPackage.CPP_TRY_STATEMENT: return createCPPTryStatement();
			case CPPPackage.CPP_THROW_STATEMENT: return createCPPThrowStatement();
			case CPPPackage.CPP_GOTO_STATEMENT: return createCPPGotoStatement();
			case CPPPackage.CPP_LABELED_STATEMENT: return createCPPLabeledStatement();
			case CPPPackage.CPP_CONDITIONAL_EXPRESSION: return createCPPConditionalExpression();
			case CPPPackage.CPP_CONDITIONAL_EXPRESSION_ALTERNATE: return createCPPConditionalExpressionAlternate();
			case CPPPackage.CPP_CONDITIONAL_DECLARATION: return createCPPConditionalDeclaration();
			case CPPPackage.CPP_SOURCE_FILE: return createCPPSourceFile();
			case CPPPackage.CPP_PROJECT: return createCPPProject();
			case CPPPackage.CPP_NAMESPACE: return createCPPNamespace();
			case CPPPackage.CPP_COMPOSITE_TYPE: return createCPPCompositeType();
			case CPPPackage.CPP_INHERITANCE: return createCPPInheritance();
			case CPPPackage.CPP_MACRO: return createCPPMacro();
			case CPPPackage.CPP_CONDITIONAL_DECLARATION_ALTERNATE: return createCPPConditionalDeclarationAlternate();
			case CPPPackage.CPP_CAST_EXPRESSION: return createCPPCastExpression();
			case CPPPackage.CPP_COMPOSITE_EXPRESSION: return createCPPCompositeExpression();
			case CPPPackage.CPP_BREAK: return createCPPBreak();
			case CPPPackage.CPP_CONTINUE: return createCPPContinue();
			case CPPPackage.CPP_RETURN: return createCPPReturn();
			case CPPPackage.CPP_STRING_LITERAL: return createCPPStringLiteral();
			case CPPPackage.CPP_BINARY: return createCPPBinary();
			case CPPPackage.CPP_PARENTHESIZED: return createCPPParenthesized();
			case CPPPackage.CPP_UNARY: return createCPPUnary();
			case CPPPackage.CPP_RAW_EXPRESSION: return createCPPRawExpression();
			case CPPPackage.CPP_FUNCTION_CALL: return createCPPFunctionCall();
			case CPPPackage.CPP_USER_EXPRESSION: return createCPPUserExpression();
			case CPPPackage.CPP_EXPRESSION_STATEMENT: return createCPPExpressionStatement();
			case CPPPackage.CPP_DO_LOOP: return createCPPDoLoop();
			case CPPPackage.CPP_FOLDER: return createCPPFolder();
			case CPPPackage.CPP_INCLUDE: return createCPPInclude();
			case CPPPackage.CPP_USING_DECLARATION: return createCPPUsingDeclaration();
			case CPPPackage.CPP_FORWARD_DECLARATION: return createCPPForwardDeclaration();
			case CPPPackage.CPP_PRIMITIVE_TYPE: return createCPPPrimitiveType();
			case CPPPackage.CPP_FUNCTION: return createCPPFunction();
			case CPPPackage.CPP_FUNCTION_PARAMETER: return createCPPFunctionParameter();
			case CPPPackage.CPP_VARIABLE: return createCPPVariable();
			case CPPPackage.CPP_ENUM: return createCPPEnum();
			case CPPPackage.CPP_ENUM_LITERAL: return createCPPEnumLiteral();
			case CPPPackage.CPP_TYPEDEF: return createCPPTypedef();
			case CPPPackage.CPP_TEMPLATE_TYPE_PARAMETER: return createCPPTemplateTypeParameter();
			case CPPPackage.CPP_CONSTRUCTOR: return createCPPConstructor();
			case CPPPackage.CPP_PART_INITIALIZER: return createCPPPartInitializer();
			case CPPPackage.CPP_USER_CODE: return createCPPUserCode();
			case CPPPackage.CPP_TEMPLATE_VALUE_PARAMETER: return createCPPTemplateValueParameter();
			case CPPPackage.CPP_TEMPLATE_TEMPLATE_PARAMETER: return createCPPTemplateTemplateParameter();
			case CPPPackage.CPP_TEMPLATE_PARAMETER_BINDING: return createCPPTemplateParameterBinding();
			case CPPPackage.CPP_VOLATILE_TYPE: return createCPPVolatileType();
			case CPPPackage.CPP_REFERENCE_TYPE: return createCPPReferenceType();
			case CPPPackage.CPP_POINTER_TYPE: return createCPPPointerType();
			case CPPPackage.CPP_ARRAY_TYPE: return createCPPArrayType();
			case CPPPackage.CPP_TEMPLATE_INSTANTIATION: return createCPPTemplateInstantiation();
			case CPPPackage.CPP_USING_DIRECTIVE: return createCPPUsingDirective();
			case CPPPackage.CPP_WORKSPACE: return createCPPWorkspace();
			case CPPPackage.CPP_FOR_LOOP: return createCPPForLoop();
			case CPPPackage.CPP_WHILE_LOOP: return createCPPWhileLoop();
			case CPPPackage.CPP_IF_STATEMENT: return createCPPIfStatement();
			case CPPPackage.CPP_CONDITIONAL: return createCPPConditional();
			case CPPPackage.CPP_SWITCH_STATEMENT: return createCPPSwitchStatement();
			case CPPPackage.CPP_CASE_LABEL: return createCPPCaseLabel();
			case CPPPackage.CPP_DEFAULT_LABEL: return createCPPDefaultLabel();
			case CPPPackage.CPP_FUNCTION_TYPE: return createCPPFunctionType();
			case CPPPackage.CPP_PRAGMA: return createCPPPragma();
			case CPPPackage.CPP_USER_DECLARATION: return createCPPUserDeclaration();
			case CPPPackage.CPP_CONST_TYPE: return createCPPConstType();
			case CPPPackage.CPP_ELABORATED_TYPE: return createCPPElaboratedType();
			case CPPPackage.CPP_QUALIFIED_TYPE: return createCPPQualifiedType();
			case CPPPackage.CPP_TERNARY: return createCPPTernary();
			case CPPPackage.CPP_NATIVE_TYPE: return createCPPNativeType();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public CPPBaseInitializer createCPPBaseInitializer() {
		CPPBaseInitializerImpl cppBaseInitializer = new CPPBaseInitializerImpl();
		return cppBaseInitializer;
	}

	@Override
	public CPPHandlerBlock createCPPHandlerBlock() {
		CPPHandlerBlockImpl cppHandlerBlock = new CPPHandlerBlockImpl();
		return cppHandlerBlock;
	}

	@Override
	public CPPCompositeStatement createCPPCompositeStatement() {
		CPPCompositeStatementImpl cppCompositeStatement = new CPPCompositeStatementImpl();
		return cppCompositeStatement;
	}

	@Override
	public CPPTryStatement createCPPTryStatement() {
		CPPTryStatementImpl cppTryStatement = new CPPTryStatementImpl();
		return cppTryStatement;
	}

	@Override
	public CPPThrowStatement createCPPThrowStatement() {
		CPPThrowStatementImpl cppThrowStatement = new CPPThrowStatementImpl();
		return cppThrowStatement;
	}

	@Override
	public CPPGotoStatement createCPPGotoStatement() {
		CPPGotoStatementImpl cppGotoStatement = new CPPGotoStatementImpl();
		return cppGotoStatement;
	}

	@Override
	public CPPLabeledStatement createCPPLabeledStatement() {
		CPPLabeledStatementImpl cppLabeledStatement = new CPPLabeledStatementImpl();
		return cppLabeledStatement;
	}

	@Override
	public CPPConditionalExpression createCPPConditionalExpression() {
		CPPConditionalExpressionImpl cppConditionalExpression = new CPPConditionalExpressionImpl();
		return cppConditionalExpression;
	}

	@Override
	public CPPConditionalExpressionAlternate createCPPConditionalExpressionAlternate() {
		CPPConditionalExpressionAlternateImpl cppConditionalExpressionAlternate = new CPPConditionalExpressionAlternateImpl();
		return cppConditionalExpressionAlternate;
	}

	@Override
	public CPPConditionalDeclaration createCPPConditionalDeclaration() {
		CPPConditionalDeclarationImpl cppConditionalDeclaration = new CPPConditionalDeclarationImpl();
		return cppConditionalDeclaration;
	}

	@Override
	public CPPSourceFile createCPPSourceFile() {
		CPPSourceFileImpl cppSourceFile = new CPPSourceFileImpl();
		return cppSourceFile;
	}

	@Override
	public CPPProject createCPPProject() {
		CPPProjectImpl cppProject = new CPPProjectImpl();
		return cppProject;
	}

	@Override
	public CPPNamespace createCPPNamespace() {
		CPPNamespaceImpl cppNamespace = new CPPNamespaceImpl();
		return cppNamespace;
	}

	@Override
	public CPPCompositeType createCPPCompositeType() {
		CPPCompositeTypeImpl cppCompositeType = new CPPCompositeTypeImpl();
		return cppCompositeType;
	}

	@Override
	public CPPInheritance createCPPInheritance() {
		CPPInheritanceImpl cppInheritance = new CPPInheritanceImpl();
		return cppInheritance;
	}

	@Override
	public CPPMacro createCPPMacro() {
		CPPMacroImpl cppMacro = new CPPMacroImpl();
		return cppMacro;
	}

	@Override
	public CPPConditionalDeclarationAlternate createCPPConditionalDeclarationAlternate() {
		CPPConditionalDeclarationAlternateImpl cppConditionalDeclarationAlternate = new CPPConditionalDeclarationAlternateImpl();
		return cppConditionalDeclarationAlternate;
	}

	@Override
	public CPPCastExpression createCPPCastExpression() {
		CPPCastExpressionImpl cppCastExpression = new CPPCastExpressionImpl();
		return cppCastExpression;
	}

	@Override
	public CPPCompositeExpression createCPPCompositeExpression() {
		CPPCompositeExpressionImpl cppCompositeExpression = new CPPCompositeExpressionImpl();
		return cppCompositeExpression;
	}

	@Override
	public CPPBreak createCPPBreak() {
		CPPBreakImpl cppBreak = new CPPBreakImpl();
		return cppBreak;
	}

	@Override
	public CPPContinue createCPPContinue() {
		CPPContinueImpl cppContinue = new CPPContinueImpl();
		return cppContinue;
	}

	@Override
	public CPPReturn createCPPReturn() {
		CPPReturnImpl cppReturn = new CPPReturnImpl();
		return cppReturn;
	}

	@Override
	public CPPStringLiteral createCPPStringLiteral() {
		CPPStringLiteralImpl cppStringLiteral = new CPPStringLiteralImpl();
		return cppStringLiteral;
	}

	@Override
	public CPPBinary createCPPBinary() {
		CPPBinaryImpl cppBinary = new CPPBinaryImpl();
		return cppBinary;
	}

	@Override
	public CPPParenthesized createCPPParenthesized() {
		CPPParenthesizedImpl cppParenthesized = new CPPParenthesizedImpl();
		return cppParenthesized;
	}

	@Override
	public CPPUnary createCPPUnary() {
		CPPUnaryImpl cppUnary = new CPPUnaryImpl();
		return cppUnary;
	}

	@Override
	public CPPRawExpression createCPPRawExpression() {
		CPPRawExpressionImpl cppRawExpression = new CPPRawExpressionImpl();
		return cppRawExpression;
	}

	@Override
	public CPPFunctionCall createCPPFunctionCall() {
		CPPFunctionCallImpl cppFunctionCall = new CPPFunctionCallImpl();
		return cppFunctionCall;
	}

	@Override
	public CPPUserExpression createCPPUserExpression() {
		CPPUserExpressionImpl cppUserExpression = new CPPUserExpressionImpl();
		return cppUserExpression;
	}

	@Override
	public CPPExpressionStatement createCPPExpressionStatement() {
		CPPExpressionStatementImpl cppExpressionStatement = new CPPExpressionStatementImpl();
		return cppExpressionStatement;
	}

	@Override
	public CPPDoLoop createCPPDoLoop() {
		CPPDoLoopImpl cppDoLoop = new CPPDoLoopImpl();
		return cppDoLoop;
	}

	@Override
	public CPPFolder createCPPFolder() {
		CPPFolderImpl cppFolder = new CPPFolderImpl();
		return cppFolder;
	}

	@Override
	public CPPInclude createCPPInclude() {
		CPPIncludeImpl cppInclude = new CPPIncludeImpl();
		return cppInclude;
	}

	@Override
	public CPPUsingDeclaration createCPPUsingDeclaration() {
		CPPUsingDeclarationImpl cppUsingDeclaration = new CPPUsingDeclarationImpl();
		return cppUsingDeclaration;
	}

	@Override
	public CPPForwardDeclaration createCPPForwardDeclaration() {
		CPPForwardDeclarationImpl cppForwardDeclaration = new CPPForwardDeclarationImpl();
		return cppForwardDeclaration;
	}

	@Override
	public CPPPrimitiveType createCPPPrimitiveType() {
		CPPPrimitiveTypeImpl cppPrimitiveType = new CPPPrimitiveTypeImpl();
		return cppPrimitiveType;
	}

	@Override
	public CPPFunction createCPPFunction() {
		CPPFunctionImpl cppFunction = new CPPFunctionImpl();
		return cppFunction;
	}

	@Override
	public CPPFunctionParameter createCPPFunctionParameter() {
		CPPFunctionParameterImpl cppFunctionParameter = new CPPFunctionParameterImpl();
		return cppFunctionParameter;
	}

	@Override
	public CPPVariable createCPPVariable() {
		CPPVariableImpl cppVariable = new CPPVariableImpl();
		return cppVariable;
	}

	@Override
	public CPPEnum createCPPEnum() {
		CPPEnumImpl cppEnum = new CPPEnumImpl();
		return cppEnum;
	}

	@Override
	public CPPEnumLiteral createCPPEnumLiteral() {
		CPPEnumLiteralImpl cppEnumLiteral = new CPPEnumLiteralImpl();
		return cppEnumLiteral;
	}

	@Override
	public CPPTypedef createCPPTypedef() {
		CPPTypedefImpl cppTypedef = new CPPTypedefImpl();
		return cppTypedef;
	}

	@Override
	public CPPTemplateTypeParameter createCPPTemplateTypeParameter() {
		CPPTemplateTypeParameterImpl cppTemplateTypeParameter = new CPPTemplateTypeParameterImpl();
		return cppTemplateTypeParameter;
	}

	@Override
	public CPPConstructor createCPPConstructor() {
		CPPConstructorImpl cppConstructor = new CPPConstructorImpl();
		return cppConstructor;
	}

	@Override
	public CPPPartInitializer createCPPPartInitializer() {
		CPPPartInitializerImpl cppPartInitializer = new CPPPartInitializerImpl();
		return cppPartInitializer;
	}

	@Override
	public CPPUserCode createCPPUserCode() {
		CPPUserCodeImpl cppUserCode = new CPPUserCodeImpl();
		return cppUserCode;
	}

	@Override
	public CPPTemplateValueParameter createCPPTemplateValueParameter() {
		CPPTemplateValueParameterImpl cppTemplateValueParameter = new CPPTemplateValueParameterImpl();
		return cppTemplateValueParameter;
	}

	@Override
	public CPPTemplateTemplateParameter createCPPTemplateTemplateParameter() {
		CPPTemplateTemplateParameterImpl cppTemplateTemplateParameter = new CPPTemplateTemplateParameterImpl();
		return cppTemplateTemplateParameter;
	}

	@Override
	public CPPTemplateParameterBinding createCPPTemplateParameterBinding() {
		CPPTemplateParameterBindingImpl cppTemplateParameterBinding = new CPPTemplateParameterBindingImpl();
		return cppTemplateParameterBinding;
	}

	@Override
	public CPPVolatileType createCPPVolatileType() {
		CPPVolatileTypeImpl cppVolatileType = new CPPVolatileTypeImpl();
		return cppVolatileType;
	}

	@Override
	public CPPReferenceType createCPPReferenceType() {
		CPPReferenceTypeImpl cppReferenceType = new CPPReferenceTypeImpl();
		return cppReferenceType;
	}

	@Override
	public CPPPointerType createCPPPointerType() {
		CPPPointerTypeImpl cppPointerType = new CPPPointerTypeImpl();
		return cppPointerType;
	}

	@Override
	public CPPArrayType createCPPArrayType() {
		CPPArrayTypeImpl cppArrayType = new CPPArrayTypeImpl();
		return cppArrayType;
	}

	@Override
	public CPPTemplateInstantiation createCPPTemplateInstantiation() {
		CPPTemplateInstantiationImpl cppTemplateInstantiation = new CPPTemplateInstantiationImpl();
		return cppTemplateInstantiation;
	}

	@Override
	public CPPUsingDirective createCPPUsingDirective() {
		CPPUsingDirectiveImpl cppUsingDirective = new CPPUsingDirectiveImpl();
		return cppUsingDirective;
	}

	@Override
	public CPPWorkspace createCPPWorkspace() {
		CPPWorkspaceImpl cppWorkspace = new CPPWorkspaceImpl();
		return cppWorkspace;
	}

	@Override
	public CPPForLoop createCPPForLoop() {
		CPPForLoopImpl cppForLoop = new CPPForLoopImpl();
		return cppForLoop;
	}

	@Override
	public CPPWhileLoop createCPPWhileLoop() {
		CPPWhileLoopImpl cppWhileLoop = new CPPWhileLoopImpl();
		return cppWhileLoop;
	}

	@Override
	public CPPIfStatement createCPPIfStatement() {
		CPPIfStatementImpl cppIfStatement = new CPPIfStatementImpl();
		return cppIfStatement;
	}

	@Override
	public CPPConditional createCPPConditional() {
		CPPConditionalImpl cppConditional = new CPPConditionalImpl();
		return cppConditional;
	}

	@Override
	public CPPSwitchStatement createCPPSwitchStatement() {
		CPPSwitchStatementImpl cppSwitchStatement = new CPPSwitchStatementImpl();
		return cppSwitchStatement;
	}

	@Override
	public CPPCaseLabel createCPPCaseLabel() {
		CPPCaseLabelImpl cppCaseLabel = new CPPCaseLabelImpl();
		return cppCaseLabel;
	}

	@Override
	public CPPDefaultLabel createCPPDefaultLabel() {
		CPPDefaultLabelImpl cppDefaultLabel = new CPPDefaultLabelImpl();
		return cppDefaultLabel;
	}

	@Override
	public CPPFunctionType createCPPFunctionType() {
		CPPFunctionTypeImpl cppFunctionType = new CPPFunctionTypeImpl();
		return cppFunctionType;
	}

	@Override
	public CPPPragma createCPPPragma() {
		CPPPragmaImpl cppPragma = new CPPPragmaImpl();
		return cppPragma;
	}

	@Override
	public CPPUserDeclaration createCPPUserDeclaration() {
		CPPUserDeclarationImpl cppUserDeclaration = new CPPUserDeclarationImpl();
		return cppUserDeclaration;
	}

	@Override
	public CPPConstType createCPPConstType() {
		CPPConstTypeImpl cppConstType = new CPPConstTypeImpl();
		return cppConstType;
	}

	@Override
	public CPPElaboratedType createCPPElaboratedType() {
		CPPElaboratedTypeImpl cppElaboratedType = new CPPElaboratedTypeImpl();
		return cppElaboratedType;
	}

	@Override
	public CPPQualifiedType createCPPQualifiedType() {
		CPPQualifiedTypeImpl cppQualifiedType = new CPPQualifiedTypeImpl();
		return cppQualifiedType;
	}

	@Override
	public CPPTernary createCPPTernary() {
		CPPTernaryImpl cppTernary = new CPPTernaryImpl();
		return cppTernary;
	}

	@Override
	public CPPNativeType createCPPNativeType() {
		CPPNativeTypeImpl cppNativeType = new CPPNativeTypeImpl();
		return cppNativeType;
	}

	@Override
	public CPPPackage getCPPPackage() {
		return (CPPPackage)getEPackage();
	}

} //CPPFactoryImpl
