package com.ibm.xtools.cpp2.model.impl;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPBaseInitializer;
import com.ibm.xtools.cpp2.model.CPPBasicDataTypes;
import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPBracketedElement;
import com.ibm.xtools.cpp2.model.CPPBreak;
import com.ibm.xtools.cpp2.model.CPPCaseLabel;
import com.ibm.xtools.cpp2.model.CPPCastExpression;
import com.ibm.xtools.cpp2.model.CPPCastStyle;
import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPCompositeTypeKind;
import com.ibm.xtools.cpp2.model.CPPConditional;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclaration;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate;
import com.ibm.xtools.cpp2.model.CPPConditionalExpression;
import com.ibm.xtools.cpp2.model.CPPConditionalExpressionAlternate;
import com.ibm.xtools.cpp2.model.CPPConditionalKind;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPConstructedType;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPContainer;
import com.ibm.xtools.cpp2.model.CPPContinue;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPDefaultLabel;
import com.ibm.xtools.cpp2.model.CPPDoLoop;
import com.ibm.xtools.cpp2.model.CPPDocumentedElement;
import com.ibm.xtools.cpp2.model.CPPElaboratedType;
import com.ibm.xtools.cpp2.model.CPPElaboratedTypeKind;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPEnumLiteral;
import com.ibm.xtools.cpp2.model.CPPExpression;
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
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPLabeledStatement;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPNativeType;
import com.ibm.xtools.cpp2.model.CPPNode;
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
import com.ibm.xtools.cpp2.model.CPPResource;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPStringLiteral;
import com.ibm.xtools.cpp2.model.CPPSwitchStatement;
import com.ibm.xtools.cpp2.model.CPPTemplate;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;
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
import com.ibm.xtools.cpp2.model.CPPUserDefinedType;
import com.ibm.xtools.cpp2.model.CPPUserExpression;
import com.ibm.xtools.cpp2.model.CPPUsingDeclaration;
import com.ibm.xtools.cpp2.model.CPPUsingDirective;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.cpp2.model.CPPVolatileType;
import com.ibm.xtools.cpp2.model.CPPWhileLoop;
import com.ibm.xtools.cpp2.model.CPPWorkspace;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Package</b>: it builds the meta objects of the C++ code model.
 * <!-- end-user-doc -->
 * @generated
 */
public class CPPPackageImpl extends EPackageImpl implements CPPPackage {
	private EClass cppDocumentedElementEClass = null;

	private EClass cppNodeEClass = null;

	private EClass cppNamedNodeEClass = null;

	private EClass cppBracketedElementEClass = null;

	private EClass cppTemplateEClass = null;

	private EClass cppDeclarationEClass = null;

	private EClass cppResourceEClass = null;

	private EClass cppContainerEClass = null;

	private EClass cppWorkspaceEClass = null;

	private EClass cppProjectEClass = null;

	private EClass cppFolderEClass = null;

	private EClass cppSourceFileEClass = null;

	private EClass cppNamespaceEClass = null;

	private EClass cppCompositeTypeEClass = null;

	private EClass cppInheritanceEClass = null;

	private EClass cppMacroEClass = null;

	private EClass cppConditionalDeclarationEClass = null;

	private EClass cppConditionalDeclarationAlternateEClass = null;

	private EClass cppIncludeEClass = null;

	private EClass cppUsingDeclarationEClass = null;

	private EClass cppUsingDirectiveEClass = null;

	private EClass cppForwardDeclarationEClass = null;

	private EClass cppFunctionEClass = null;

	private EClass cppConstructorEClass = null;

	private EClass cppFunctionParameterEClass = null;

	private EClass cppBaseInitializerEClass = null;

	private EClass cppPartInitializerEClass = null;

	private EClass cppVariableEClass = null;

	private EClass cppEnumEClass = null;

	private EClass cppEnumLiteralEClass = null;

	private EClass cppTypedefEClass = null;

	private EClass cppPragmaEClass = null;

	private EClass cppUserDeclarationEClass = null;

	private EClass cppTemplateParameterEClass = null;

	private EClass cppTemplateTypeParameterEClass = null;

	private EClass cppTemplateValueParameterEClass = null;

	private EClass cppTemplateTemplateParameterEClass = null;

	private EClass cppTemplateParameterBindingEClass = null;

	private EClass cppDataTypeEClass = null;

	private EClass cppUserDefinedTypeEClass = null;

	private EClass cppPrimitiveTypeEClass = null;

	private EClass cppElaboratedTypeEClass = null;

	private EClass cppNativeTypeEClass = null;

	private EClass cppConstructedTypeEClass = null;

	private EClass cppConstTypeEClass = null;

	private EClass cppVolatileTypeEClass = null;

	private EClass cppPointerTypeEClass = null;

	private EClass cppReferenceTypeEClass = null;

	private EClass cppArrayTypeEClass = null;

	private EClass cppQualifiedTypeEClass = null;

	private EClass cppFunctionTypeEClass = null;

	private EClass cppTemplateInstantiationEClass = null;

	private EClass cppExpressionEClass = null;

	private EClass cppBinaryEClass = null;

	private EClass cppUnaryEClass = null;

	private EClass cppTernaryEClass = null;

	private EClass cppParenthesizedEClass = null;

	private EClass cppCastExpressionEClass = null;

	private EClass cppCompositeExpressionEClass = null;

	private EClass cppConditionalExpressionEClass = null;

	private EClass cppConditionalExpressionAlternateEClass = null;

	private EClass cppFunctionCallEClass = null;

	private EClass cppRawExpressionEClass = null;

	private EClass cppStringLiteralEClass = null;

	private EClass cppUserExpressionEClass = null;

	private EClass cppStatementEClass = null;

	private EClass cppCompositeStatementEClass = null;

	private EClass cppSwitchStatementEClass = null;

	private EClass cppTryStatementEClass = null;

	private EClass cppHandlerBlockEClass = null;

	private EClass cppBreakEClass = null;

	private EClass cppContinueEClass = null;

	private EClass cppReturnEClass = null;

	private EClass cppCaseLabelEClass = null;

	private EClass cppDefaultLabelEClass = null;

	private EClass cppExpressionStatementEClass = null;

	private EClass cppGotoStatementEClass = null;

	private EClass cppLabeledStatementEClass = null;

	private EClass cppThrowStatementEClass = null;

	private EClass cppUserCodeEClass = null;

	private EClass cppWhileLoopEClass = null;

	private EClass cppForLoopEClass = null;

	private EClass cppDoLoopEClass = null;

	private EClass cppIfStatementEClass = null;

	private EClass cppConditionalEClass = null;

	private EEnum cppBasicDataTypesEEnum = null;

	private EEnum cppCastStyleEEnum = null;

	private EEnum cppConditionalKindEEnum = null;

	private EEnum cppElaboratedTypeKindEEnum = null;

	private EEnum cppVisibilityEEnum = null;

	private EEnum cppInlineKindEEnum = null;

	private EEnum cppCompositeTypeKindEEnum = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * @see #init()
	 */
	private CPPPackageImpl() {
		super(eNS_URI, CPPFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model.
	 * @see #eNS_URI
	 */
	public static CPPPackage init() {
		if (isInited) return (CPPPackage)EPackage.Registry.INSTANCE.getEPackage(CPPPackage.eNS_URI);

		// Obtain or create and register package
		Object registeredCPPPackage = EPackage.Registry.INSTANCE.get(eNS_URI);
		CPPPackageImpl theCPPPackage = registeredCPPPackage instanceof CPPPackageImpl ? (CPPPackageImpl)registeredCPPPackage : new CPPPackageImpl();

		isInited = true;

		// Create package meta-data objects
		theCPPPackage.createPackageContents();

		// Initialize created meta-data
		theCPPPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theCPPPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(CPPPackage.eNS_URI, theCPPPackage);
		return theCPPPackage;
	}

	@Override
	public EClass getCPPDocumentedElement() {
		return cppDocumentedElementEClass;
	}

	@Override
	public EClass getCPPNode() {
		return cppNodeEClass;
	}

	@Override
	public EClass getCPPNamedNode() {
		return cppNamedNodeEClass;
	}

	@Override
	public EClass getCPPBracketedElement() {
		return cppBracketedElementEClass;
	}

	@Override
	public EClass getCPPTemplate() {
		return cppTemplateEClass;
	}

	@Override
	public EClass getCPPDeclaration() {
		return cppDeclarationEClass;
	}

	@Override
	public EClass getCPPResource() {
		return cppResourceEClass;
	}

	@Override
	public EClass getCPPContainer() {
		return cppContainerEClass;
	}

	@Override
	public EClass getCPPWorkspace() {
		return cppWorkspaceEClass;
	}

	@Override
	public EClass getCPPProject() {
		return cppProjectEClass;
	}

	@Override
	public EClass getCPPFolder() {
		return cppFolderEClass;
	}

	@Override
	public EClass getCPPSourceFile() {
		return cppSourceFileEClass;
	}

	@Override
	public EClass getCPPNamespace() {
		return cppNamespaceEClass;
	}

	@Override
	public EClass getCPPCompositeType() {
		return cppCompositeTypeEClass;
	}

	@Override
	public EClass getCPPInheritance() {
		return cppInheritanceEClass;
	}

	@Override
	public EClass getCPPMacro() {
		return cppMacroEClass;
	}

	@Override
	public EClass getCPPConditionalDeclaration() {
		return cppConditionalDeclarationEClass;
	}

	@Override
	public EClass getCPPConditionalDeclarationAlternate() {
		return cppConditionalDeclarationAlternateEClass;
	}

	@Override
	public EClass getCPPInclude() {
		return cppIncludeEClass;
	}

	@Override
	public EClass getCPPUsingDeclaration() {
		return cppUsingDeclarationEClass;
	}

	@Override
	public EClass getCPPUsingDirective() {
		return cppUsingDirectiveEClass;
	}

	@Override
	public EClass getCPPForwardDeclaration() {
		return cppForwardDeclarationEClass;
	}

	@Override
	public EClass getCPPFunction() {
		return cppFunctionEClass;
	}

	@Override
	public EClass getCPPConstructor() {
		return cppConstructorEClass;
	}

	@Override
	public EClass getCPPFunctionParameter() {
		return cppFunctionParameterEClass;
	}

	@Override
	public EClass getCPPBaseInitializer() {
		return cppBaseInitializerEClass;
	}

	@Override
	public EClass getCPPPartInitializer() {
		return cppPartInitializerEClass;
	}

	@Override
	public EClass getCPPVariable() {
		return cppVariableEClass;
	}

	@Override
	public EClass getCPPEnum() {
		return cppEnumEClass;
	}

	@Override
	public EClass getCPPEnumLiteral() {
		return cppEnumLiteralEClass;
	}

	@Override
	public EClass getCPPTypedef() {
		return cppTypedefEClass;
	}

	@Override
	public EClass getCPPPragma() {
		return cppPragmaEClass;
	}

	@Override
	public EClass getCPPUserDeclaration() {
		return cppUserDeclarationEClass;
	}

	@Override
	public EClass getCPPTemplateParameter() {
		return cppTemplateParameterEClass;
	}

	@Override
	public EClass getCPPTemplateTypeParameter() {
		return cppTemplateTypeParameterEClass;
	}

	@Override
	public EClass getCPPTemplateValueParameter() {
		return cppTemplateValueParameterEClass;
	}

	@Override
	public EClass getCPPTemplateTemplateParameter() {
		return cppTemplateTemplateParameterEClass;
	}

	@Override
	public EClass getCPPTemplateParameterBinding() {
		return cppTemplateParameterBindingEClass;
	}

	@Override
	public EClass getCPPDataType() {
		return cppDataTypeEClass;
	}

	@Override
	public EClass getCPPUserDefinedType() {
		return cppUserDefinedTypeEClass;
	}

	@Override
	public EClass getCPPPrimitiveType() {
		return cppPrimitiveTypeEClass;
	}

	@Override
	public EClass getCPPElaboratedType() {
		return cppElaboratedTypeEClass;
	}

	@Override
	public EClass getCPPNativeType() {
		return cppNativeTypeEClass;
	}

	@Override
	public EClass getCPPConstructedType() {
		return cppConstructedTypeEClass;
	}

	@Override
	public EClass getCPPConstType() {
		return cppConstTypeEClass;
	}

	@Override
	public EClass getCPPVolatileType() {
		return cppVolatileTypeEClass;
	}

	@Override
	public EClass getCPPPointerType() {
		return cppPointerTypeEClass;
	}

	@Override
	public EClass getCPPReferenceType() {
		return cppReferenceTypeEClass;
	}

	@Override
	public EClass getCPPArrayType() {
		return cppArrayTypeEClass;
	}

	@Override
	public EClass getCPPQualifiedType() {
		return cppQualifiedTypeEClass;
	}

	@Override
	public EClass getCPPFunctionType() {
		return cppFunctionTypeEClass;
	}

	@Override
	public EClass getCPPTemplateInstantiation() {
		return cppTemplateInstantiationEClass;
	}

	@Override
	public EClass getCPPExpression() {
		return cppExpressionEClass;
	}

	@Override
	public EClass getCPPBinary() {
		return cppBinaryEClass;
	}

	@Override
	public EClass getCPPUnary() {
		return cppUnaryEClass;
	}

	@Override
	public EClass getCPPTernary() {
		return cppTernaryEClass;
	}

	@Override
	public EClass getCPPParenthesized() {
		return cppParenthesizedEClass;
	}

	@Override
	public EClass getCPPCastExpression() {
		return cppCastExpressionEClass;
	}

	@Override
	public EClass getCPPCompositeExpression() {
		return cppCompositeExpressionEClass;
	}

	@Override
	public EClass getCPPConditionalExpression() {
		return cppConditionalExpressionEClass;
	}

	@Override
	public EClass getCPPConditionalExpressionAlternate() {
		return cppConditionalExpressionAlternateEClass;
	}

	@Override
	public EClass getCPPFunctionCall() {
		return cppFunctionCallEClass;
	}

	@Override
	public EClass getCPPRawExpression() {
		return cppRawExpressionEClass;
	}

	@Override
	public EClass getCPPStringLiteral() {
		return cppStringLiteralEClass;
	}

	@Override
	public EClass getCPPUserExpression() {
		return cppUserExpressionEClass;
	}

	@Override
	public EClass getCPPStatement() {
		return cppStatementEClass;
	}

	@Override
	public EClass getCPPCompositeStatement() {
		return cppCompositeStatementEClass;
	}

	@Override
	public EClass getCPPSwitchStatement() {
		return cppSwitchStatementEClass;
	}

	@Override
	public EClass getCPPTryStatement() {
		return cppTryStatementEClass;
	}

	@Override
	public EClass getCPPHandlerBlock() {
		return cppHandlerBlockEClass;
	}

	@Override
	public EClass getCPPBreak() {
		return cppBreakEClass;
	}

	@Override
	public EClass getCPPContinue() {
		return cppContinueEClass;
	}

	@Override
	public EClass getCPPReturn() {
		return cppReturnEClass;
	}

	@Override
	public EClass getCPPCaseLabel() {
		return cppCaseLabelEClass;
	}

	@Override
	public EClass getCPPDefaultLabel() {
		return cppDefaultLabelEClass;
	}

	@Override
	public EClass getCPPExpressionStatement() {
		return cppExpressionStatementEClass;
	}

	@Override
	public EClass getCPPGotoStatement() {
		return cppGotoStatementEClass;
	}

	@Override
	public EClass getCPPLabeledStatement() {
		return cppLabeledStatementEClass;
	}

	@Override
	public EClass getCPPThrowStatement() {
		return cppThrowStatementEClass;
	}

	@Override
	public EClass getCPPUserCode() {
		return cppUserCodeEClass;
	}

	@Override
	public EClass getCPPWhileLoop() {
		return cppWhileLoopEClass;
	}

	@Override
	public EClass getCPPForLoop() {
		return cppForLoopEClass;
	}

	@Override
	public EClass getCPPDoLoop() {
		return cppDoLoopEClass;
	}

	@Override
	public EClass getCPPIfStatement() {
		return cppIfStatementEClass;
	}

	@Override
	public EClass getCPPConditional() {
		return cppConditionalEClass;
	}

	@Override
	public EReference getCPPFunction_Exceptions() {
		return (EReference)cppFunctionEClass.getEStructuralFeatures().get(12);
	}

	@Override
	public EReference getCPPCompositeType_LocalMacros() {
		return (EReference)cppCompositeTypeEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public CPPFactory getCPPFactory() {
		return (CPPFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.  This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		cppDocumentedElementEClass = createEClass(CPP_DOCUMENTED_ELEMENT);
		createEAttribute(cppDocumentedElementEClass, 0);
		createEAttribute(cppDocumentedElementEClass, 1);

		cppNodeEClass = createEClass(CPP_NODE);
		createEAttribute(cppNodeEClass, 2);
		createEAttribute(cppNodeEClass, 3);

		cppNamedNodeEClass = createEClass(CPP_NAMED_NODE);
		createEAttribute(cppNamedNodeEClass, 4);
		createEAttribute(cppNamedNodeEClass, 5);

		cppBracketedElementEClass = createEClass(CPP_BRACKETED_ELEMENT);
		createEAttribute(cppBracketedElementEClass, 0);
		createEAttribute(cppBracketedElementEClass, 1);
		createEAttribute(cppBracketedElementEClass, 2);
		createEAttribute(cppBracketedElementEClass, 3);

		cppTemplateEClass = createEClass(CPP_TEMPLATE);
		createEReference(cppTemplateEClass, 0);

		cppDeclarationEClass = createEClass(CPP_DECLARATION);
		createEReference(cppDeclarationEClass, 4);
		createEAttribute(cppDeclarationEClass, 5);
		createEAttribute(cppDeclarationEClass, 6);
		createEReference(cppDeclarationEClass, 7);
		createEReference(cppDeclarationEClass, 8);
		createEAttribute(cppDeclarationEClass, 9);

		cppResourceEClass = createEClass(CPP_RESOURCE);
		createEReference(cppResourceEClass, 6);

		cppContainerEClass = createEClass(CPP_CONTAINER);
		createEReference(cppContainerEClass, 7);

		cppWorkspaceEClass = createEClass(CPP_WORKSPACE);

		cppProjectEClass = createEClass(CPP_PROJECT);

		cppFolderEClass = createEClass(CPP_FOLDER);

		cppSourceFileEClass = createEClass(CPP_SOURCE_FILE);
		createEAttribute(cppSourceFileEClass, 7);
		createEAttribute(cppSourceFileEClass, 8);
		createEAttribute(cppSourceFileEClass, 9);
		createEReference(cppSourceFileEClass, 10);

		cppNamespaceEClass = createEClass(CPP_NAMESPACE);
		createEReference(cppNamespaceEClass, 12);

		cppCompositeTypeEClass = createEClass(CPP_COMPOSITE_TYPE);
		createEAttribute(cppCompositeTypeEClass, 13);
		createEReference(cppCompositeTypeEClass, 14);
		createEReference(cppCompositeTypeEClass, 15);
		createEReference(cppCompositeTypeEClass, 16);

		cppInheritanceEClass = createEClass(CPP_INHERITANCE);
		createEReference(cppInheritanceEClass, 4);
		createEAttribute(cppInheritanceEClass, 5);
		createEAttribute(cppInheritanceEClass, 6);
		createEAttribute(cppInheritanceEClass, 7);

		cppMacroEClass = createEClass(CPP_MACRO);
		createEAttribute(cppMacroEClass, 16);

		cppConditionalDeclarationEClass = createEClass(CPP_CONDITIONAL_DECLARATION);
		createEReference(cppConditionalDeclarationEClass, 10);

		cppConditionalDeclarationAlternateEClass = createEClass(CPP_CONDITIONAL_DECLARATION_ALTERNATE);
		createEAttribute(cppConditionalDeclarationAlternateEClass, 0);
		createEAttribute(cppConditionalDeclarationAlternateEClass, 1);
		createEReference(cppConditionalDeclarationAlternateEClass, 2);

		cppIncludeEClass = createEClass(CPP_INCLUDE);
		createEAttribute(cppIncludeEClass, 10);
		createEAttribute(cppIncludeEClass, 11);

		cppUsingDeclarationEClass = createEClass(CPP_USING_DECLARATION);
		createEAttribute(cppUsingDeclarationEClass, 10);

		cppUsingDirectiveEClass = createEClass(CPP_USING_DIRECTIVE);
		createEAttribute(cppUsingDirectiveEClass, 10);

		cppForwardDeclarationEClass = createEClass(CPP_FORWARD_DECLARATION);
		createEReference(cppForwardDeclarationEClass, 10);

		cppFunctionEClass = createEClass(CPP_FUNCTION);
		createEAttribute(cppFunctionEClass, 17);
		createEAttribute(cppFunctionEClass, 18);
		createEAttribute(cppFunctionEClass, 19);
		createEAttribute(cppFunctionEClass, 20);
		createEAttribute(cppFunctionEClass, 21);
		createEAttribute(cppFunctionEClass, 22);
		createEAttribute(cppFunctionEClass, 23);
		createEAttribute(cppFunctionEClass, 24);
		createEAttribute(cppFunctionEClass, 25);
		createEAttribute(cppFunctionEClass, 26);
		createEReference(cppFunctionEClass, 27);
		createEReference(cppFunctionEClass, 28);
		createEReference(cppFunctionEClass, 29);
		createEReference(cppFunctionEClass, 30);
		createEReference(cppFunctionEClass, 31);
		createEAttribute(cppFunctionEClass, 32);

		cppConstructorEClass = createEClass(CPP_CONSTRUCTOR);
		createEReference(cppConstructorEClass, 33);
		createEReference(cppConstructorEClass, 34);
		createEReference(cppConstructorEClass, 35);

		cppFunctionParameterEClass = createEClass(CPP_FUNCTION_PARAMETER);
		createEReference(cppFunctionParameterEClass, 6);
		createEAttribute(cppFunctionParameterEClass, 7);

		cppBaseInitializerEClass = createEClass(CPP_BASE_INITIALIZER);
		createEReference(cppBaseInitializerEClass, 4);
		createEReference(cppBaseInitializerEClass, 5);

		cppPartInitializerEClass = createEClass(CPP_PART_INITIALIZER);
		createEAttribute(cppPartInitializerEClass, 4);
		createEReference(cppPartInitializerEClass, 5);

		cppVariableEClass = createEClass(CPP_VARIABLE);
		createEAttribute(cppVariableEClass, 16);
		createEAttribute(cppVariableEClass, 17);
		createEAttribute(cppVariableEClass, 18);
		createEAttribute(cppVariableEClass, 19);
		createEAttribute(cppVariableEClass, 20);
		createEReference(cppVariableEClass, 21);
		createEReference(cppVariableEClass, 22);
		createEAttribute(cppVariableEClass, 23);

		cppEnumEClass = createEClass(CPP_ENUM);
		createEReference(cppEnumEClass, 12);

		cppEnumLiteralEClass = createEClass(CPP_ENUM_LITERAL);
		createEAttribute(cppEnumLiteralEClass, 10);
		createEReference(cppEnumLiteralEClass, 11);

		cppTypedefEClass = createEClass(CPP_TYPEDEF);
		createEReference(cppTypedefEClass, 12);

		cppPragmaEClass = createEClass(CPP_PRAGMA);
		createEAttribute(cppPragmaEClass, 10);

		cppUserDeclarationEClass = createEClass(CPP_USER_DECLARATION);
		createEAttribute(cppUserDeclarationEClass, 10);

		cppTemplateParameterEClass = createEClass(CPP_TEMPLATE_PARAMETER);

		cppTemplateTypeParameterEClass = createEClass(CPP_TEMPLATE_TYPE_PARAMETER);
		createEReference(cppTemplateTypeParameterEClass, 6);

		cppTemplateValueParameterEClass = createEClass(CPP_TEMPLATE_VALUE_PARAMETER);
		createEReference(cppTemplateValueParameterEClass, 6);
		createEAttribute(cppTemplateValueParameterEClass, 7);

		cppTemplateTemplateParameterEClass = createEClass(CPP_TEMPLATE_TEMPLATE_PARAMETER);

		cppTemplateParameterBindingEClass = createEClass(CPP_TEMPLATE_PARAMETER_BINDING);
		createEAttribute(cppTemplateParameterBindingEClass, 4);
		createEReference(cppTemplateParameterBindingEClass, 5);

		cppDataTypeEClass = createEClass(CPP_DATA_TYPE);

		cppUserDefinedTypeEClass = createEClass(CPP_USER_DEFINED_TYPE);

		cppPrimitiveTypeEClass = createEClass(CPP_PRIMITIVE_TYPE);
		createEAttribute(cppPrimitiveTypeEClass, 6);
		createEAttribute(cppPrimitiveTypeEClass, 7);
		createEAttribute(cppPrimitiveTypeEClass, 8);
		createEAttribute(cppPrimitiveTypeEClass, 9);
		createEAttribute(cppPrimitiveTypeEClass, 10);

		cppElaboratedTypeEClass = createEClass(CPP_ELABORATED_TYPE);
		createEAttribute(cppElaboratedTypeEClass, 6);

		cppNativeTypeEClass = createEClass(CPP_NATIVE_TYPE);
		createEAttribute(cppNativeTypeEClass, 6);

		cppConstructedTypeEClass = createEClass(CPP_CONSTRUCTED_TYPE);
		createEReference(cppConstructedTypeEClass, 6);

		cppConstTypeEClass = createEClass(CPP_CONST_TYPE);

		cppVolatileTypeEClass = createEClass(CPP_VOLATILE_TYPE);

		cppPointerTypeEClass = createEClass(CPP_POINTER_TYPE);

		cppReferenceTypeEClass = createEClass(CPP_REFERENCE_TYPE);

		cppArrayTypeEClass = createEClass(CPP_ARRAY_TYPE);
		createEAttribute(cppArrayTypeEClass, 7);

		cppQualifiedTypeEClass = createEClass(CPP_QUALIFIED_TYPE);
		createEAttribute(cppQualifiedTypeEClass, 7);

		cppFunctionTypeEClass = createEClass(CPP_FUNCTION_TYPE);
		createEAttribute(cppFunctionTypeEClass, 7);
		createEAttribute(cppFunctionTypeEClass, 8);
		createEReference(cppFunctionTypeEClass, 9);
		createEReference(cppFunctionTypeEClass, 10);
		createEReference(cppFunctionTypeEClass, 11);

		cppTemplateInstantiationEClass = createEClass(CPP_TEMPLATE_INSTANTIATION);
		createEReference(cppTemplateInstantiationEClass, 7);

		cppExpressionEClass = createEClass(CPP_EXPRESSION);

		cppBinaryEClass = createEClass(CPP_BINARY);
		createEReference(cppBinaryEClass, 4);
		createEAttribute(cppBinaryEClass, 5);
		createEAttribute(cppBinaryEClass, 6);
		createEAttribute(cppBinaryEClass, 7);
		createEReference(cppBinaryEClass, 8);

		cppUnaryEClass = createEClass(CPP_UNARY);
		createEAttribute(cppUnaryEClass, 4);
		createEReference(cppUnaryEClass, 5);
		createEAttribute(cppUnaryEClass, 6);
		createEAttribute(cppUnaryEClass, 7);

		cppTernaryEClass = createEClass(CPP_TERNARY);
		createEReference(cppTernaryEClass, 4);
		createEReference(cppTernaryEClass, 5);
		createEReference(cppTernaryEClass, 6);

		cppParenthesizedEClass = createEClass(CPP_PARENTHESIZED);
		createEReference(cppParenthesizedEClass, 4);

		cppCastExpressionEClass = createEClass(CPP_CAST_EXPRESSION);
		createEAttribute(cppCastExpressionEClass, 4);
		createEReference(cppCastExpressionEClass, 5);
		createEReference(cppCastExpressionEClass, 6);

		cppCompositeExpressionEClass = createEClass(CPP_COMPOSITE_EXPRESSION);
		createEReference(cppCompositeExpressionEClass, 4);

		cppConditionalExpressionEClass = createEClass(CPP_CONDITIONAL_EXPRESSION);
		createEReference(cppConditionalExpressionEClass, 4);

		cppConditionalExpressionAlternateEClass = createEClass(CPP_CONDITIONAL_EXPRESSION_ALTERNATE);
		createEAttribute(cppConditionalExpressionAlternateEClass, 0);
		createEAttribute(cppConditionalExpressionAlternateEClass, 1);
		createEReference(cppConditionalExpressionAlternateEClass, 2);

		cppFunctionCallEClass = createEClass(CPP_FUNCTION_CALL);
		createEAttribute(cppFunctionCallEClass, 4);
		createEReference(cppFunctionCallEClass, 5);

		cppRawExpressionEClass = createEClass(CPP_RAW_EXPRESSION);
		createEAttribute(cppRawExpressionEClass, 4);

		cppStringLiteralEClass = createEClass(CPP_STRING_LITERAL);
		createEAttribute(cppStringLiteralEClass, 4);

		cppUserExpressionEClass = createEClass(CPP_USER_EXPRESSION);
		createEAttribute(cppUserExpressionEClass, 4);

		cppStatementEClass = createEClass(CPP_STATEMENT);

		cppCompositeStatementEClass = createEClass(CPP_COMPOSITE_STATEMENT);
		createEReference(cppCompositeStatementEClass, 4);

		cppSwitchStatementEClass = createEClass(CPP_SWITCH_STATEMENT);
		createEReference(cppSwitchStatementEClass, 5);

		cppTryStatementEClass = createEClass(CPP_TRY_STATEMENT);
		createEReference(cppTryStatementEClass, 5);

		cppHandlerBlockEClass = createEClass(CPP_HANDLER_BLOCK);
		createEAttribute(cppHandlerBlockEClass, 5);
		createEReference(cppHandlerBlockEClass, 6);

		cppBreakEClass = createEClass(CPP_BREAK);

		cppContinueEClass = createEClass(CPP_CONTINUE);

		cppReturnEClass = createEClass(CPP_RETURN);
		createEReference(cppReturnEClass, 4);

		cppCaseLabelEClass = createEClass(CPP_CASE_LABEL);
		createEReference(cppCaseLabelEClass, 4);

		cppDefaultLabelEClass = createEClass(CPP_DEFAULT_LABEL);

		cppExpressionStatementEClass = createEClass(CPP_EXPRESSION_STATEMENT);
		createEReference(cppExpressionStatementEClass, 4);

		cppGotoStatementEClass = createEClass(CPP_GOTO_STATEMENT);
		createEAttribute(cppGotoStatementEClass, 4);

		cppLabeledStatementEClass = createEClass(CPP_LABELED_STATEMENT);
		createEAttribute(cppLabeledStatementEClass, 4);
		createEReference(cppLabeledStatementEClass, 5);

		cppThrowStatementEClass = createEClass(CPP_THROW_STATEMENT);
		createEReference(cppThrowStatementEClass, 4);

		cppUserCodeEClass = createEClass(CPP_USER_CODE);
		createEAttribute(cppUserCodeEClass, 4);

		cppWhileLoopEClass = createEClass(CPP_WHILE_LOOP);
		createEReference(cppWhileLoopEClass, 4);
		createEReference(cppWhileLoopEClass, 5);

		cppForLoopEClass = createEClass(CPP_FOR_LOOP);
		createEReference(cppForLoopEClass, 6);
		createEReference(cppForLoopEClass, 7);

		cppDoLoopEClass = createEClass(CPP_DO_LOOP);
		createEReference(cppDoLoopEClass, 4);
		createEReference(cppDoLoopEClass, 5);

		cppIfStatementEClass = createEClass(CPP_IF_STATEMENT);
		createEReference(cppIfStatementEClass, 4);
		createEReference(cppIfStatementEClass, 5);

		cppConditionalEClass = createEClass(CPP_CONDITIONAL);
		createEReference(cppConditionalEClass, 4);
		createEReference(cppConditionalEClass, 5);

		// Create enums
		cppBasicDataTypesEEnum = createEEnum(CPP_BASIC_DATA_TYPES);
		cppCastStyleEEnum = createEEnum(CPP_CAST_STYLE);
		cppConditionalKindEEnum = createEEnum(CPP_CONDITIONAL_KIND);
		cppElaboratedTypeKindEEnum = createEEnum(CPP_ELABORATED_TYPE_KIND);
		cppVisibilityEEnum = createEEnum(CPP_VISIBILITY);
		cppInlineKindEEnum = createEEnum(CPP_INLINE_KIND);
		cppCompositeTypeKindEEnum = createEEnum(CPP_COMPOSITE_TYPE_KIND);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.  This
	 * method is guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Add supertypes to classes
		cppNodeEClass.getESuperTypes().add(this.getCPPDocumentedElement());
		cppNamedNodeEClass.getESuperTypes().add(this.getCPPNode());
		cppDeclarationEClass.getESuperTypes().add(this.getCPPNode());
		cppResourceEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppContainerEClass.getESuperTypes().add(this.getCPPResource());
		cppWorkspaceEClass.getESuperTypes().add(this.getCPPContainer());
		cppProjectEClass.getESuperTypes().add(this.getCPPContainer());
		cppFolderEClass.getESuperTypes().add(this.getCPPContainer());
		cppSourceFileEClass.getESuperTypes().add(this.getCPPResource());
		cppNamespaceEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppNamespaceEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppCompositeTypeEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppCompositeTypeEClass.getESuperTypes().add(this.getCPPUserDefinedType());
		cppCompositeTypeEClass.getESuperTypes().add(this.getCPPTemplate());
		cppInheritanceEClass.getESuperTypes().add(this.getCPPNode());
		cppMacroEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppMacroEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppMacroEClass.getESuperTypes().add(this.getCPPBracketedElement());
		cppConditionalDeclarationEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppIncludeEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppUsingDeclarationEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppUsingDirectiveEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppForwardDeclarationEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppFunctionEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppFunctionEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppFunctionEClass.getESuperTypes().add(this.getCPPBracketedElement());
		cppFunctionEClass.getESuperTypes().add(this.getCPPTemplate());
		cppConstructorEClass.getESuperTypes().add(this.getCPPFunction());
		cppFunctionParameterEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppBaseInitializerEClass.getESuperTypes().add(this.getCPPNode());
		cppPartInitializerEClass.getESuperTypes().add(this.getCPPNode());
		cppVariableEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppVariableEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppVariableEClass.getESuperTypes().add(this.getCPPBracketedElement());
		cppVariableEClass.getESuperTypes().add(this.getCPPStatement());
		cppEnumEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppEnumEClass.getESuperTypes().add(this.getCPPUserDefinedType());
		cppEnumLiteralEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppEnumLiteralEClass.getESuperTypes().add(this.getCPPBracketedElement());
		cppTypedefEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppTypedefEClass.getESuperTypes().add(this.getCPPUserDefinedType());
		cppPragmaEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppUserDeclarationEClass.getESuperTypes().add(this.getCPPDeclaration());
		cppTemplateParameterEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppTemplateTypeParameterEClass.getESuperTypes().add(this.getCPPTemplateParameter());
		cppTemplateTypeParameterEClass.getESuperTypes().add(this.getCPPUserDefinedType());
		cppTemplateValueParameterEClass.getESuperTypes().add(this.getCPPTemplateParameter());
		cppTemplateTemplateParameterEClass.getESuperTypes().add(this.getCPPTemplateParameter());
		cppTemplateTemplateParameterEClass.getESuperTypes().add(this.getCPPUserDefinedType());
		cppTemplateParameterBindingEClass.getESuperTypes().add(this.getCPPNode());
		cppDataTypeEClass.getESuperTypes().add(this.getCPPNamedNode());
		cppUserDefinedTypeEClass.getESuperTypes().add(this.getCPPDataType());
		cppPrimitiveTypeEClass.getESuperTypes().add(this.getCPPDataType());
		cppElaboratedTypeEClass.getESuperTypes().add(this.getCPPDataType());
		cppNativeTypeEClass.getESuperTypes().add(this.getCPPDataType());
		cppConstructedTypeEClass.getESuperTypes().add(this.getCPPDataType());
		cppConstTypeEClass.getESuperTypes().add(this.getCPPConstructedType());
		cppVolatileTypeEClass.getESuperTypes().add(this.getCPPConstructedType());
		cppPointerTypeEClass.getESuperTypes().add(this.getCPPConstructedType());
		cppReferenceTypeEClass.getESuperTypes().add(this.getCPPConstructedType());
		cppArrayTypeEClass.getESuperTypes().add(this.getCPPConstructedType());
		cppQualifiedTypeEClass.getESuperTypes().add(this.getCPPConstructedType());
		cppFunctionTypeEClass.getESuperTypes().add(this.getCPPConstructedType());
		cppTemplateInstantiationEClass.getESuperTypes().add(this.getCPPConstructedType());
		cppExpressionEClass.getESuperTypes().add(this.getCPPNode());
		cppBinaryEClass.getESuperTypes().add(this.getCPPExpression());
		cppUnaryEClass.getESuperTypes().add(this.getCPPExpression());
		cppTernaryEClass.getESuperTypes().add(this.getCPPExpression());
		cppParenthesizedEClass.getESuperTypes().add(this.getCPPExpression());
		cppCastExpressionEClass.getESuperTypes().add(this.getCPPExpression());
		cppCompositeExpressionEClass.getESuperTypes().add(this.getCPPExpression());
		cppConditionalExpressionEClass.getESuperTypes().add(this.getCPPExpression());
		cppFunctionCallEClass.getESuperTypes().add(this.getCPPExpression());
		cppRawExpressionEClass.getESuperTypes().add(this.getCPPExpression());
		cppStringLiteralEClass.getESuperTypes().add(this.getCPPExpression());
		cppUserExpressionEClass.getESuperTypes().add(this.getCPPExpression());
		cppStatementEClass.getESuperTypes().add(this.getCPPNode());
		cppCompositeStatementEClass.getESuperTypes().add(this.getCPPStatement());
		cppSwitchStatementEClass.getESuperTypes().add(this.getCPPCompositeStatement());
		cppTryStatementEClass.getESuperTypes().add(this.getCPPCompositeStatement());
		cppHandlerBlockEClass.getESuperTypes().add(this.getCPPCompositeStatement());
		cppBreakEClass.getESuperTypes().add(this.getCPPStatement());
		cppContinueEClass.getESuperTypes().add(this.getCPPStatement());
		cppReturnEClass.getESuperTypes().add(this.getCPPStatement());
		cppCaseLabelEClass.getESuperTypes().add(this.getCPPStatement());
		cppDefaultLabelEClass.getESuperTypes().add(this.getCPPStatement());
		cppExpressionStatementEClass.getESuperTypes().add(this.getCPPStatement());
		cppGotoStatementEClass.getESuperTypes().add(this.getCPPStatement());
		cppLabeledStatementEClass.getESuperTypes().add(this.getCPPStatement());
		cppThrowStatementEClass.getESuperTypes().add(this.getCPPStatement());
		cppUserCodeEClass.getESuperTypes().add(this.getCPPStatement());
		cppWhileLoopEClass.getESuperTypes().add(this.getCPPStatement());
		cppForLoopEClass.getESuperTypes().add(this.getCPPWhileLoop());
		cppDoLoopEClass.getESuperTypes().add(this.getCPPStatement());
		cppIfStatementEClass.getESuperTypes().add(this.getCPPStatement());
		cppConditionalEClass.getESuperTypes().add(this.getCPPNode());

		// Initialize classes and features
		initEClass(cppDocumentedElementEClass, CPPDocumentedElement.class, "CPPDocumentedElement", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppDocumentedElementEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "headerDocumentation", null, 0, 1, CPPDocumentedElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppDocumentedElementEClass.getEStructuralFeatures().get(1), ecorePackage.getEString(), "bodyDocumentation", null, 0, 1, CPPDocumentedElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppNodeEClass, CPPNode.class, "CPPNode", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppNodeEClass.getEStructuralFeatures().get(0), ecorePackage.getEJavaObject(), "sourceElement", null, 0, 1, CPPNode.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppNodeEClass.getEStructuralFeatures().get(1), ecorePackage.getEJavaObject(), "extension", null, 0, -1, CPPNode.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppNamedNodeEClass, CPPNamedNode.class, "CPPNamedNode", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppNamedNodeEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "fullyQualifiedName", null, 0, 1, CPPNamedNode.class, IS_TRANSIENT, IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppNamedNodeEClass.getEStructuralFeatures().get(1), ecorePackage.getEString(), "name", null, 0, 1, CPPNamedNode.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppBracketedElementEClass, CPPBracketedElement.class, "CPPBracketedElement", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppBracketedElementEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "headerPreface", null, 0, 1, CPPBracketedElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppBracketedElementEClass.getEStructuralFeatures().get(1), ecorePackage.getEString(), "headerEnding", null, 0, 1, CPPBracketedElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppBracketedElementEClass.getEStructuralFeatures().get(2), ecorePackage.getEString(), "bodyPreface", null, 0, 1, CPPBracketedElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppBracketedElementEClass.getEStructuralFeatures().get(3), ecorePackage.getEString(), "bodyEnding", null, 0, 1, CPPBracketedElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppTemplateEClass, CPPTemplate.class, "CPPTemplate", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppTemplateEClass.getEStructuralFeatures().get(0), this.getCPPTemplateParameter(), null, "templateFormals", null, 0, -1, CPPTemplate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppDeclarationEClass, CPPDeclaration.class, "CPPDeclaration", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppDeclarationEClass.getEStructuralFeatures().get(0), this.getCPPSourceFile(), (EReference)cppSourceFileEClass.getEStructuralFeatures().get(3), "sourceFile", null, 0, 1, CPPDeclaration.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppDeclarationEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "inHeader", "true", 0, 1, CPPDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppDeclarationEClass.getEStructuralFeatures().get(2), ecorePackage.getEBoolean(), "inBody", "true", 0, 1, CPPDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppDeclarationEClass.getEStructuralFeatures().get(3), this.getCPPNamespace(), (EReference)cppNamespaceEClass.getEStructuralFeatures().get(0), "namespace", null, 0, 1, CPPDeclaration.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppDeclarationEClass.getEStructuralFeatures().get(4), this.getCPPCompositeType(), (EReference)cppCompositeTypeEClass.getEStructuralFeatures().get(3), "ownerType", null, 0, 1, CPPDeclaration.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppDeclarationEClass.getEStructuralFeatures().get(5), cppVisibilityEEnum, "visibility", null, 0, 1, CPPDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppResourceEClass, CPPResource.class, "CPPResource", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppResourceEClass.getEStructuralFeatures().get(0), this.getCPPContainer(), (EReference)cppContainerEClass.getEStructuralFeatures().get(0), "container", null, 0, 1, CPPResource.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppContainerEClass, CPPContainer.class, "CPPContainer", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppContainerEClass.getEStructuralFeatures().get(0), this.getCPPResource(), (EReference)cppResourceEClass.getEStructuralFeatures().get(0), "resources", null, 0, -1, CPPContainer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppWorkspaceEClass, CPPWorkspace.class, "CPPWorkspace", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppProjectEClass, CPPProject.class, "CPPProject", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppFolderEClass, CPPFolder.class, "CPPFolder", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppSourceFileEClass, CPPSourceFile.class, "CPPSourceFile", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppSourceFileEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "bodyExtension", "cpp", 0, 1, CPPSourceFile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppSourceFileEClass.getEStructuralFeatures().get(1), ecorePackage.getEString(), "headerExtension", "h", 0, 1, CPPSourceFile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppSourceFileEClass.getEStructuralFeatures().get(2), ecorePackage.getEString(), "headerProtectionMacro", null, 0, 1, CPPSourceFile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppSourceFileEClass.getEStructuralFeatures().get(3), this.getCPPDeclaration(), (EReference)cppDeclarationEClass.getEStructuralFeatures().get(0), "declarations", null, 0, -1, CPPSourceFile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppNamespaceEClass, CPPNamespace.class, "CPPNamespace", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppNamespaceEClass.getEStructuralFeatures().get(0), this.getCPPDeclaration(), (EReference)cppDeclarationEClass.getEStructuralFeatures().get(3), "namespaceMembers", null, 0, -1, CPPNamespace.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppCompositeTypeEClass, CPPCompositeType.class, "CPPCompositeType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppCompositeTypeEClass.getEStructuralFeatures().get(0), cppCompositeTypeKindEEnum, "kind", null, 0, 1, CPPCompositeType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppCompositeTypeEClass.getEStructuralFeatures().get(1), this.getCPPInheritance(), null, "bases", null, 0, -1, CPPCompositeType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppCompositeTypeEClass.getEStructuralFeatures().get(2), this.getCPPMacro(), null, "localMacros", null, 0, -1, CPPCompositeType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppCompositeTypeEClass.getEStructuralFeatures().get(3), this.getCPPDeclaration(), (EReference)cppDeclarationEClass.getEStructuralFeatures().get(4), "typeMembers", null, 0, -1, CPPCompositeType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppInheritanceEClass, CPPInheritance.class, "CPPInheritance", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppInheritanceEClass.getEStructuralFeatures().get(0), this.getCPPDataType(), null, "base", null, 0, 1, CPPInheritance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppInheritanceEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "virtual", null, 0, 1, CPPInheritance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppInheritanceEClass.getEStructuralFeatures().get(2), cppVisibilityEEnum, "visibility", null, 0, 1, CPPInheritance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppInheritanceEClass.getEStructuralFeatures().get(3), ecorePackage.getEString(), "documentation", null, 0, 1, CPPInheritance.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppMacroEClass, CPPMacro.class, "CPPMacro", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppMacroEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "replacement", null, 0, 1, CPPMacro.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppConditionalDeclarationEClass, CPPConditionalDeclaration.class, "CPPConditionalDeclaration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppConditionalDeclarationEClass.getEStructuralFeatures().get(0), this.getCPPConditionalDeclarationAlternate(), null, "alternates", null, 0, -1, CPPConditionalDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppConditionalDeclarationAlternateEClass, CPPConditionalDeclarationAlternate.class, "CPPConditionalDeclarationAlternate", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppConditionalDeclarationAlternateEClass.getEStructuralFeatures().get(0), cppConditionalKindEEnum, "kind", null, 0, 1, CPPConditionalDeclarationAlternate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppConditionalDeclarationAlternateEClass.getEStructuralFeatures().get(1), ecorePackage.getEString(), "condition", null, 0, 1, CPPConditionalDeclarationAlternate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppConditionalDeclarationAlternateEClass.getEStructuralFeatures().get(2), this.getCPPDeclaration(), null, "declarations", null, 0, -1, CPPConditionalDeclarationAlternate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppIncludeEClass, CPPInclude.class, "CPPInclude", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppIncludeEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "filename", null, 0, 1, CPPInclude.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppIncludeEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "quoted", null, 0, 1, CPPInclude.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppUsingDeclarationEClass, CPPUsingDeclaration.class, "CPPUsingDeclaration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppUsingDeclarationEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "targetName", null, 0, 1, CPPUsingDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppUsingDirectiveEClass, CPPUsingDirective.class, "CPPUsingDirective", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppUsingDirectiveEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "targetNamespace", null, 0, 1, CPPUsingDirective.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppForwardDeclarationEClass, CPPForwardDeclaration.class, "CPPForwardDeclaration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppForwardDeclarationEClass.getEStructuralFeatures().get(0), this.getCPPUserDefinedType(), null, "type", null, 0, 1, CPPForwardDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppFunctionEClass, CPPFunction.class, "CPPFunction", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(0), cppInlineKindEEnum, "inlineKind", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "const", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(2), ecorePackage.getEBoolean(), "explicit", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(3), ecorePackage.getEBoolean(), "extern", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(4), ecorePackage.getEBoolean(), "friend", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(5), ecorePackage.getEBoolean(), "pureVirtual", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(6), ecorePackage.getEBoolean(), "static", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(7), ecorePackage.getEBoolean(), "virtual", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(8), ecorePackage.getEBoolean(), "volatile", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(9), ecorePackage.getEString(), "prefix", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionEClass.getEStructuralFeatures().get(10), this.getCPPDataType(), null, "returnType", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionEClass.getEStructuralFeatures().get(11), this.getCPPFunctionParameter(), null, "parameters", null, 0, -1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionEClass.getEStructuralFeatures().get(12), this.getCPPDataType(), null, "exceptions", null, 0, -1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionEClass.getEStructuralFeatures().get(13), this.getCPPCompositeStatement(), null, "body", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionEClass.getEStructuralFeatures().get(14), this.getCPPMacro(), null, "localMacros", null, 0, -1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionEClass.getEStructuralFeatures().get(15), ecorePackage.getEBoolean(), "clinkage", null, 0, 1, CPPFunction.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppConstructorEClass, CPPConstructor.class, "CPPConstructor", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppConstructorEClass.getEStructuralFeatures().get(0), this.getCPPBaseInitializer(), null, "baseInitializers", null, 0, -1, CPPConstructor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppConstructorEClass.getEStructuralFeatures().get(1), this.getCPPPartInitializer(), null, "partInitializers", null, 0, -1, CPPConstructor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppConstructorEClass.getEStructuralFeatures().get(2), this.getCPPUserCode(), null, "rawInitializer", null, 0, 1, CPPConstructor.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppFunctionParameterEClass, CPPFunctionParameter.class, "CPPFunctionParameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppFunctionParameterEClass.getEStructuralFeatures().get(0), this.getCPPDataType(), null, "type", null, 0, 1, CPPFunctionParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionParameterEClass.getEStructuralFeatures().get(1), ecorePackage.getEString(), "defaultValue", null, 0, 1, CPPFunctionParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppBaseInitializerEClass, CPPBaseInitializer.class, "CPPBaseInitializer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppBaseInitializerEClass.getEStructuralFeatures().get(0), this.getCPPDataType(), null, "base", null, 0, 1, CPPBaseInitializer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppBaseInitializerEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "actuals", null, 0, -1, CPPBaseInitializer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppPartInitializerEClass, CPPPartInitializer.class, "CPPPartInitializer", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppPartInitializerEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "partName", null, 0, 1, CPPPartInitializer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppPartInitializerEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "actuals", null, 0, -1, CPPPartInitializer.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppVariableEClass, CPPVariable.class, "CPPVariable", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppVariableEClass.getEStructuralFeatures().get(0), ecorePackage.getEBoolean(), "constructInstance", null, 0, 1, CPPVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppVariableEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "definitionInHeader", null, 0, 1, CPPVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppVariableEClass.getEStructuralFeatures().get(2), ecorePackage.getEBoolean(), "extern", null, 0, 1, CPPVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppVariableEClass.getEStructuralFeatures().get(3), ecorePackage.getEBoolean(), "mutable", null, 0, 1, CPPVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppVariableEClass.getEStructuralFeatures().get(4), ecorePackage.getEBoolean(), "static", null, 0, 1, CPPVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppVariableEClass.getEStructuralFeatures().get(5), this.getCPPDataType(), null, "type", null, 0, 1, CPPVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppVariableEClass.getEStructuralFeatures().get(6), this.getCPPExpression(), null, "initialValue", null, 0, 1, CPPVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppVariableEClass.getEStructuralFeatures().get(7), ecorePackage.getEString(), "bitFieldSize", null, 0, 1, CPPVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppEnumEClass, CPPEnum.class, "CPPEnum", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppEnumEClass.getEStructuralFeatures().get(0), this.getCPPEnumLiteral(), (EReference)cppEnumLiteralEClass.getEStructuralFeatures().get(1), "literals", null, 0, -1, CPPEnum.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppEnumLiteralEClass, CPPEnumLiteral.class, "CPPEnumLiteral", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppEnumLiteralEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "value", null, 0, 1, CPPEnumLiteral.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppEnumLiteralEClass.getEStructuralFeatures().get(1), this.getCPPEnum(), (EReference)cppEnumEClass.getEStructuralFeatures().get(0), "enum", null, 0, 1, CPPEnumLiteral.class, IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppTypedefEClass, CPPTypedef.class, "CPPTypedef", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppTypedefEClass.getEStructuralFeatures().get(0), this.getCPPDataType(), null, "type", null, 0, 1, CPPTypedef.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppPragmaEClass, CPPPragma.class, "CPPPragma", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppPragmaEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "directive", null, 0, 1, CPPPragma.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppUserDeclarationEClass, CPPUserDeclaration.class, "CPPUserDeclaration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppUserDeclarationEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "text", null, 0, 1, CPPUserDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppTemplateParameterEClass, CPPTemplateParameter.class, "CPPTemplateParameter", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppTemplateTypeParameterEClass, CPPTemplateTypeParameter.class, "CPPTemplateTypeParameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppTemplateTypeParameterEClass.getEStructuralFeatures().get(0), this.getCPPDataType(), null, "defaultType", null, 0, 1, CPPTemplateTypeParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppTemplateValueParameterEClass, CPPTemplateValueParameter.class, "CPPTemplateValueParameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppTemplateValueParameterEClass.getEStructuralFeatures().get(0), this.getCPPDataType(), null, "type", null, 0, 1, CPPTemplateValueParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppTemplateValueParameterEClass.getEStructuralFeatures().get(1), ecorePackage.getEString(), "defaultValue", null, 0, 1, CPPTemplateValueParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppTemplateTemplateParameterEClass, CPPTemplateTemplateParameter.class, "CPPTemplateTemplateParameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppTemplateParameterBindingEClass, CPPTemplateParameterBinding.class, "CPPTemplateParameterBinding", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppTemplateParameterBindingEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "valueLiteral", null, 0, 1, CPPTemplateParameterBinding.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppTemplateParameterBindingEClass.getEStructuralFeatures().get(1), this.getCPPDataType(), null, "type", null, 0, 1, CPPTemplateParameterBinding.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppDataTypeEClass, CPPDataType.class, "CPPDataType", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppUserDefinedTypeEClass, CPPUserDefinedType.class, "CPPUserDefinedType", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppPrimitiveTypeEClass, CPPPrimitiveType.class, "CPPPrimitiveType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppPrimitiveTypeEClass.getEStructuralFeatures().get(0), cppBasicDataTypesEEnum, "basicDataType", "int", 0, 1, CPPPrimitiveType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppPrimitiveTypeEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "long", null, 0, 1, CPPPrimitiveType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppPrimitiveTypeEClass.getEStructuralFeatures().get(2), ecorePackage.getEBoolean(), "short", null, 0, 1, CPPPrimitiveType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppPrimitiveTypeEClass.getEStructuralFeatures().get(3), ecorePackage.getEBoolean(), "signed", null, 0, 1, CPPPrimitiveType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppPrimitiveTypeEClass.getEStructuralFeatures().get(4), ecorePackage.getEBoolean(), "unsigned", null, 0, 1, CPPPrimitiveType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppElaboratedTypeEClass, CPPElaboratedType.class, "CPPElaboratedType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppElaboratedTypeEClass.getEStructuralFeatures().get(0), cppElaboratedTypeKindEEnum, "kind", null, 0, 1, CPPElaboratedType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppNativeTypeEClass, CPPNativeType.class, "CPPNativeType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppNativeTypeEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "type", null, 0, 1, CPPNativeType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppConstructedTypeEClass, CPPConstructedType.class, "CPPConstructedType", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppConstructedTypeEClass.getEStructuralFeatures().get(0), this.getCPPDataType(), null, "basicType", null, 0, 1, CPPConstructedType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppConstTypeEClass, CPPConstType.class, "CPPConstType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppVolatileTypeEClass, CPPVolatileType.class, "CPPVolatileType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppPointerTypeEClass, CPPPointerType.class, "CPPPointerType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppReferenceTypeEClass, CPPReferenceType.class, "CPPReferenceType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppArrayTypeEClass, CPPArrayType.class, "CPPArrayType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppArrayTypeEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "size", null, 0, 1, CPPArrayType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppQualifiedTypeEClass, CPPQualifiedType.class, "CPPQualifiedType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppQualifiedTypeEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "memberName", null, 0, 1, CPPQualifiedType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppFunctionTypeEClass, CPPFunctionType.class, "CPPFunctionType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppFunctionTypeEClass.getEStructuralFeatures().get(0), ecorePackage.getEBoolean(), "const", null, 0, 1, CPPFunctionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppFunctionTypeEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "volatile", null, 0, 1, CPPFunctionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionTypeEClass.getEStructuralFeatures().get(2), this.getCPPDataType(), null, "context", null, 0, 1, CPPFunctionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionTypeEClass.getEStructuralFeatures().get(3), this.getCPPDataType(), null, "parameters", null, 0, -1, CPPFunctionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionTypeEClass.getEStructuralFeatures().get(4), this.getCPPDataType(), null, "exceptions", null, 0, -1, CPPFunctionType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppTemplateInstantiationEClass, CPPTemplateInstantiation.class, "CPPTemplateInstantiation", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppTemplateInstantiationEClass.getEStructuralFeatures().get(0), this.getCPPTemplateParameterBinding(), null, "templateActuals", null, 0, -1, CPPTemplateInstantiation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppExpressionEClass, CPPExpression.class, "CPPExpression", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppBinaryEClass, CPPBinary.class, "CPPBinary", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppBinaryEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "left", null, 0, 1, CPPBinary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppBinaryEClass.getEStructuralFeatures().get(1), ecorePackage.getEBoolean(), "spaceBeforeOperator", "true", 0, 1, CPPBinary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppBinaryEClass.getEStructuralFeatures().get(2), ecorePackage.getEString(), "operator", null, 0, 1, CPPBinary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppBinaryEClass.getEStructuralFeatures().get(3), ecorePackage.getEBoolean(), "spaceAfterOperator", "true", 0, 1, CPPBinary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppBinaryEClass.getEStructuralFeatures().get(4), this.getCPPExpression(), null, "right", null, 0, 1, CPPBinary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppUnaryEClass, CPPUnary.class, "CPPUnary", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppUnaryEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "operator", null, 0, 1, CPPUnary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppUnaryEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "expression", null, 0, 1, CPPUnary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppUnaryEClass.getEStructuralFeatures().get(2), ecorePackage.getEBoolean(), "postfix", null, 0, 1, CPPUnary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppUnaryEClass.getEStructuralFeatures().get(3), ecorePackage.getEBoolean(), "spaceBetween", null, 0, 1, CPPUnary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppTernaryEClass, CPPTernary.class, "CPPTernary", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppTernaryEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "condition", null, 0, 1, CPPTernary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppTernaryEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "true", null, 0, 1, CPPTernary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppTernaryEClass.getEStructuralFeatures().get(2), this.getCPPExpression(), null, "false", null, 0, 1, CPPTernary.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppParenthesizedEClass, CPPParenthesized.class, "CPPParenthesized", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppParenthesizedEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "expression", null, 0, 1, CPPParenthesized.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppCastExpressionEClass, CPPCastExpression.class, "CPPCastExpression", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppCastExpressionEClass.getEStructuralFeatures().get(0), cppCastStyleEEnum, "castStyle", null, 0, 1, CPPCastExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppCastExpressionEClass.getEStructuralFeatures().get(1), this.getCPPDataType(), null, "type", null, 0, 1, CPPCastExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppCastExpressionEClass.getEStructuralFeatures().get(2), this.getCPPExpression(), null, "expression", null, 0, 1, CPPCastExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppCompositeExpressionEClass, CPPCompositeExpression.class, "CPPCompositeExpression", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppCompositeExpressionEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "expressions", null, 0, -1, CPPCompositeExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppConditionalExpressionEClass, CPPConditionalExpression.class, "CPPConditionalExpression", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppConditionalExpressionEClass.getEStructuralFeatures().get(0), this.getCPPConditionalExpressionAlternate(), null, "alternates", null, 0, -1, CPPConditionalExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppConditionalExpressionAlternateEClass, CPPConditionalExpressionAlternate.class, "CPPConditionalExpressionAlternate", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppConditionalExpressionAlternateEClass.getEStructuralFeatures().get(0), cppConditionalKindEEnum, "kind", null, 0, 1, CPPConditionalExpressionAlternate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute((EAttribute)cppConditionalExpressionAlternateEClass.getEStructuralFeatures().get(1), ecorePackage.getEString(), "condition", null, 0, 1, CPPConditionalExpressionAlternate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppConditionalExpressionAlternateEClass.getEStructuralFeatures().get(2), this.getCPPExpression(), null, "expressions", null, 0, -1, CPPConditionalExpressionAlternate.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppFunctionCallEClass, CPPFunctionCall.class, "CPPFunctionCall", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppFunctionCallEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "name", null, 0, 1, CPPFunctionCall.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppFunctionCallEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "actuals", null, 0, -1, CPPFunctionCall.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppRawExpressionEClass, CPPRawExpression.class, "CPPRawExpression", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppRawExpressionEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "text", null, 0, 1, CPPRawExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppStringLiteralEClass, CPPStringLiteral.class, "CPPStringLiteral", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppStringLiteralEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "string", null, 0, 1, CPPStringLiteral.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppUserExpressionEClass, CPPUserExpression.class, "CPPUserExpression", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppUserExpressionEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "text", null, 0, 1, CPPUserExpression.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppStatementEClass, CPPStatement.class, "CPPStatement", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppCompositeStatementEClass, CPPCompositeStatement.class, "CPPCompositeStatement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppCompositeStatementEClass.getEStructuralFeatures().get(0), this.getCPPStatement(), null, "body", null, 0, -1, CPPCompositeStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppSwitchStatementEClass, CPPSwitchStatement.class, "CPPSwitchStatement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppSwitchStatementEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "expression", null, 0, 1, CPPSwitchStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppTryStatementEClass, CPPTryStatement.class, "CPPTryStatement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppTryStatementEClass.getEStructuralFeatures().get(0), this.getCPPHandlerBlock(), null, "handlers", null, 0, -1, CPPTryStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppHandlerBlockEClass, CPPHandlerBlock.class, "CPPHandlerBlock", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppHandlerBlockEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "exceptionName", null, 0, 1, CPPHandlerBlock.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppHandlerBlockEClass.getEStructuralFeatures().get(1), this.getCPPDataType(), null, "exceptionType", null, 0, 1, CPPHandlerBlock.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppBreakEClass, CPPBreak.class, "CPPBreak", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppContinueEClass, CPPContinue.class, "CPPContinue", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppReturnEClass, CPPReturn.class, "CPPReturn", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppReturnEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "value", null, 0, 1, CPPReturn.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppCaseLabelEClass, CPPCaseLabel.class, "CPPCaseLabel", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppCaseLabelEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "expression", null, 0, 1, CPPCaseLabel.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppDefaultLabelEClass, CPPDefaultLabel.class, "CPPDefaultLabel", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(cppExpressionStatementEClass, CPPExpressionStatement.class, "CPPExpressionStatement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppExpressionStatementEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "expression", null, 0, 1, CPPExpressionStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppGotoStatementEClass, CPPGotoStatement.class, "CPPGotoStatement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppGotoStatementEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "label", null, 0, 1, CPPGotoStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppLabeledStatementEClass, CPPLabeledStatement.class, "CPPLabeledStatement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppLabeledStatementEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "label", null, 0, 1, CPPLabeledStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppLabeledStatementEClass.getEStructuralFeatures().get(1), this.getCPPStatement(), null, "statement", null, 0, 1, CPPLabeledStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppThrowStatementEClass, CPPThrowStatement.class, "CPPThrowStatement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppThrowStatementEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "expression", null, 0, 1, CPPThrowStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppUserCodeEClass, CPPUserCode.class, "CPPUserCode", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute((EAttribute)cppUserCodeEClass.getEStructuralFeatures().get(0), ecorePackage.getEString(), "text", null, 0, 1, CPPUserCode.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppWhileLoopEClass, CPPWhileLoop.class, "CPPWhileLoop", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppWhileLoopEClass.getEStructuralFeatures().get(0), this.getCPPStatement(), null, "body", null, 0, 1, CPPWhileLoop.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppWhileLoopEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "condition", null, 0, 1, CPPWhileLoop.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppForLoopEClass, CPPForLoop.class, "CPPForLoop", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppForLoopEClass.getEStructuralFeatures().get(0), this.getCPPExpression(), null, "initializer", null, 0, 1, CPPForLoop.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppForLoopEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "increment", null, 0, 1, CPPForLoop.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppDoLoopEClass, CPPDoLoop.class, "CPPDoLoop", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppDoLoopEClass.getEStructuralFeatures().get(0), this.getCPPStatement(), null, "body", null, 0, 1, CPPDoLoop.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppDoLoopEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "condition", null, 0, 1, CPPDoLoop.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppIfStatementEClass, CPPIfStatement.class, "CPPIfStatement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppIfStatementEClass.getEStructuralFeatures().get(0), this.getCPPConditional(), null, "conditionals", null, 0, -1, CPPIfStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppIfStatementEClass.getEStructuralFeatures().get(1), this.getCPPStatement(), null, "else", null, 0, 1, CPPIfStatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cppConditionalEClass, CPPConditional.class, "CPPConditional", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference((EReference)cppConditionalEClass.getEStructuralFeatures().get(0), this.getCPPStatement(), null, "body", null, 0, 1, CPPConditional.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference((EReference)cppConditionalEClass.getEStructuralFeatures().get(1), this.getCPPExpression(), null, "condition", null, 0, 1, CPPConditional.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(cppBasicDataTypesEEnum, CPPBasicDataTypes.class, "CPPBasicDataTypes");
		addEEnumLiteral(cppBasicDataTypesEEnum, CPPBasicDataTypes.BOOL);
		addEEnumLiteral(cppBasicDataTypesEEnum, CPPBasicDataTypes.CHAR);
		addEEnumLiteral(cppBasicDataTypesEEnum, CPPBasicDataTypes.DOUBLE);
		addEEnumLiteral(cppBasicDataTypesEEnum, CPPBasicDataTypes.FLOAT);
		addEEnumLiteral(cppBasicDataTypesEEnum, CPPBasicDataTypes.INT);
		addEEnumLiteral(cppBasicDataTypesEEnum, CPPBasicDataTypes.VOID);
		addEEnumLiteral(cppBasicDataTypesEEnum, CPPBasicDataTypes.WCHAR_T);

		initEEnum(cppCastStyleEEnum, CPPCastStyle.class, "CPPCastStyle");
		addEEnumLiteral(cppCastStyleEEnum, CPPCastStyle.LEGACY);
		addEEnumLiteral(cppCastStyleEEnum, CPPCastStyle.CONST);
		addEEnumLiteral(cppCastStyleEEnum, CPPCastStyle.DYNAMIC);
		addEEnumLiteral(cppCastStyleEEnum, CPPCastStyle.REINTERPRET);
		addEEnumLiteral(cppCastStyleEEnum, CPPCastStyle.STATIC);

		initEEnum(cppConditionalKindEEnum, CPPConditionalKind.class, "CPPConditionalKind");
		addEEnumLiteral(cppConditionalKindEEnum, CPPConditionalKind.IF);
		addEEnumLiteral(cppConditionalKindEEnum, CPPConditionalKind.IFDEF);
		addEEnumLiteral(cppConditionalKindEEnum, CPPConditionalKind.IFNDEF);
		addEEnumLiteral(cppConditionalKindEEnum, CPPConditionalKind.ELIF);
		addEEnumLiteral(cppConditionalKindEEnum, CPPConditionalKind.ELSE);

		initEEnum(cppElaboratedTypeKindEEnum, CPPElaboratedTypeKind.class, "CPPElaboratedTypeKind");
		addEEnumLiteral(cppElaboratedTypeKindEEnum, CPPElaboratedTypeKind.CLASS);
		addEEnumLiteral(cppElaboratedTypeKindEEnum, CPPElaboratedTypeKind.ENUM);
		addEEnumLiteral(cppElaboratedTypeKindEEnum, CPPElaboratedTypeKind.STRUCT);
		addEEnumLiteral(cppElaboratedTypeKindEEnum, CPPElaboratedTypeKind.UNION);

		initEEnum(cppVisibilityEEnum, CPPVisibility.class, "CPPVisibility");
		addEEnumLiteral(cppVisibilityEEnum, CPPVisibility.PUBLIC);
		addEEnumLiteral(cppVisibilityEEnum, CPPVisibility.PROTECTED);
		addEEnumLiteral(cppVisibilityEEnum, CPPVisibility.PRIVATE);
		addEEnumLiteral(cppVisibilityEEnum, CPPVisibility.UNSPECIFIED);

		initEEnum(cppInlineKindEEnum, CPPInlineKind.class, "CPPInlineKind");
		addEEnumLiteral(cppInlineKindEEnum, CPPInlineKind.NOT_INLINED);
		addEEnumLiteral(cppInlineKindEEnum, CPPInlineKind.INSIDE_CLASS);
		addEEnumLiteral(cppInlineKindEEnum, CPPInlineKind.OUTSIDE_CLASS);

		initEEnum(cppCompositeTypeKindEEnum, CPPCompositeTypeKind.class, "CPPCompositeTypeKind");
		addEEnumLiteral(cppCompositeTypeKindEEnum, CPPCompositeTypeKind.CLASS);
		addEEnumLiteral(cppCompositeTypeKindEEnum, CPPCompositeTypeKind.STRUCT);
		addEEnumLiteral(cppCompositeTypeKindEEnum, CPPCompositeTypeKind.UNION);

		// Create resource
		createResource(eNS_URI);
	}

} //CPPPackageImpl
