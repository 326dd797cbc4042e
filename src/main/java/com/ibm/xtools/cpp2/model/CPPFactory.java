package com.ibm.xtools.cpp2.model;

import com.ibm.xtools.cpp2.model.impl.CPPFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 */
public interface CPPFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPFactory eINSTANCE = CPPFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Base Initializer</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPBaseInitializer createCPPBaseInitializer();

	/**
	 * Returns a new object of class '<em>Handler Block</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPHandlerBlock createCPPHandlerBlock();

	/**
	 * Returns a new object of class '<em>Composite Statement</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPCompositeStatement createCPPCompositeStatement();

	/**
	 * Returns a new object of class '<em>Try Statement</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPTryStatement createCPPTryStatement();

	/**
	 * Returns a new object of class '<em>Throw Statement</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPThrowStatement createCPPThrowStatement();

	/**
	 * Returns a new object of class '<em>Goto Statement</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPGotoStatement createCPPGotoStatement();

	/**
	 * Returns a new object of class '<em>Labeled Statement</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPLabeledStatement createCPPLabeledStatement();

	/**
	 * Returns a new object of class '<em>Conditional Expression</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPConditionalExpression createCPPConditionalExpression();

	/**
	 * Returns a new object of class '<em>Conditional Expression Alternate</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPConditionalExpressionAlternate createCPPConditionalExpressionAlternate();

	/**
	 * Returns a new object of class '<em>Conditional Declaration</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPConditionalDeclaration createCPPConditionalDeclaration();

	/**
	 * Returns a new object of class '<em>Source File</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPSourceFile createCPPSourceFile();

	/**
	 * Returns a new object of class '<em>Project</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPProject createCPPProject();

	/**
	 * Returns a new object of class '<em>Namespace</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPNamespace createCPPNamespace();

	/**
	 * Returns a new object of class '<em>Composite Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPCompositeType createCPPCompositeType();

	/**
	 * Returns a new object of class '<em>Inheritance</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPInheritance createCPPInheritance();

	/**
	 * Returns a new object of class '<em>Macro</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPMacro createCPPMacro();

	/**
	 * Returns a new object of class '<em>Conditional Declaration Alternate</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPConditionalDeclarationAlternate createCPPConditionalDeclarationAlternate();

	/**
	 * Returns a new object of class '<em>Cast Expression</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPCastExpression createCPPCastExpression();

	/**
	 * Returns a new object of class '<em>Composite Expression</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPCompositeExpression createCPPCompositeExpression();

	/**
	 * Returns a new object of class '<em>Break</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPBreak createCPPBreak();

	/**
	 * Returns a new object of class '<em>Continue</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPContinue createCPPContinue();

	/**
	 * Returns a new object of class '<em>Return</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPReturn createCPPReturn();

	/**
	 * Returns a new object of class '<em>String Literal</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPStringLiteral createCPPStringLiteral();

	/**
	 * Returns a new object of class '<em>Binary</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPBinary createCPPBinary();

	/**
	 * Returns a new object of class '<em>Parenthesized</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPParenthesized createCPPParenthesized();

	/**
	 * Returns a new object of class '<em>Unary</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPUnary createCPPUnary();

	/**
	 * Returns a new object of class '<em>Raw Expression</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPRawExpression createCPPRawExpression();

	/**
	 * Returns a new object of class '<em>Function Call</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPFunctionCall createCPPFunctionCall();

	/**
	 * Returns a new object of class '<em>User Expression</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPUserExpression createCPPUserExpression();

	/**
	 * Returns a new object of class '<em>Expression Statement</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPExpressionStatement createCPPExpressionStatement();

	/**
	 * Returns a new object of class '<em>Do Loop</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPDoLoop createCPPDoLoop();

	/**
	 * Returns a new object of class '<em>Folder</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPFolder createCPPFolder();

	/**
	 * Returns a new object of class '<em>Include</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPInclude createCPPInclude();

	/**
	 * Returns a new object of class '<em>Using Declaration</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPUsingDeclaration createCPPUsingDeclaration();

	/**
	 * Returns a new object of class '<em>Forward Declaration</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPForwardDeclaration createCPPForwardDeclaration();

	/**
	 * Returns a new object of class '<em>Primitive Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPPrimitiveType createCPPPrimitiveType();

	/**
	 * Returns a new object of class '<em>Function</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPFunction createCPPFunction();

	/**
	 * Returns a new object of class '<em>Function Parameter</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPFunctionParameter createCPPFunctionParameter();

	/**
	 * Returns a new object of class '<em>Variable</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPVariable createCPPVariable();

	/**
	 * Returns a new object of class '<em>Enum</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPEnum createCPPEnum();

	/**
	 * Returns a new object of class '<em>Enum Literal</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPEnumLiteral createCPPEnumLiteral();

	/**
	 * Returns a new object of class '<em>Typedef</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPTypedef createCPPTypedef();

	/**
	 * Returns a new object of class '<em>Template Type Parameter</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPTemplateTypeParameter createCPPTemplateTypeParameter();

	/**
	 * Returns a new object of class '<em>Constructor</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPConstructor createCPPConstructor();

	/**
	 * Returns a new object of class '<em>Part Initializer</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPPartInitializer createCPPPartInitializer();

	/**
	 * Returns a new object of class '<em>User Code</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPUserCode createCPPUserCode();

	/**
	 * Returns a new object of class '<em>Template Value Parameter</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPTemplateValueParameter createCPPTemplateValueParameter();

	/**
	 * Returns a new object of class '<em>Template Template Parameter</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPTemplateTemplateParameter createCPPTemplateTemplateParameter();

	/**
	 * Returns a new object of class '<em>Template Parameter Binding</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPTemplateParameterBinding createCPPTemplateParameterBinding();

	/**
	 * Returns a new object of class '<em>Volatile Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPVolatileType createCPPVolatileType();

	/**
	 * Returns a new object of class '<em>Reference Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPReferenceType createCPPReferenceType();

	/**
	 * Returns a new object of class '<em>Pointer Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPPointerType createCPPPointerType();

	/**
	 * Returns a new object of class '<em>Array Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPArrayType createCPPArrayType();

	/**
	 * Returns a new object of class '<em>Template Instantiation</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPTemplateInstantiation createCPPTemplateInstantiation();

	/**
	 * Returns a new object of class '<em>Using Directive</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPUsingDirective createCPPUsingDirective();

	/**
	 * Returns a new object of class '<em>Workspace</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPWorkspace createCPPWorkspace();

	/**
	 * Returns a new object of class '<em>For Loop</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPForLoop createCPPForLoop();

	/**
	 * Returns a new object of class '<em>While Loop</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPWhileLoop createCPPWhileLoop();

	/**
	 * Returns a new object of class '<em>If Statement</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPIfStatement createCPPIfStatement();

	/**
	 * Returns a new object of class '<em>Conditional</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPConditional createCPPConditional();

	/**
	 * Returns a new object of class '<em>Switch Statement</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPSwitchStatement createCPPSwitchStatement();

	/**
	 * Returns a new object of class '<em>Case Label</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPCaseLabel createCPPCaseLabel();

	/**
	 * Returns a new object of class '<em>Default Label</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPDefaultLabel createCPPDefaultLabel();

	/**
	 * Returns a new object of class '<em>Function Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPFunctionType createCPPFunctionType();

	/**
	 * Returns a new object of class '<em>Pragma</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPPragma createCPPPragma();

	/**
	 * Returns a new object of class '<em>User Declaration</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPUserDeclaration createCPPUserDeclaration();

	/**
	 * Returns a new object of class '<em>Const Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPConstType createCPPConstType();

	/**
	 * Returns a new object of class '<em>Elaborated Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPElaboratedType createCPPElaboratedType();

	/**
	 * Returns a new object of class '<em>Qualified Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPQualifiedType createCPPQualifiedType();

	/**
	 * Returns a new object of class '<em>Ternary</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPTernary createCPPTernary();

	/**
	 * Returns a new object of class '<em>Native Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPNativeType createCPPNativeType();

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	CPPPackage getCPPPackage();

} //CPPFactory
