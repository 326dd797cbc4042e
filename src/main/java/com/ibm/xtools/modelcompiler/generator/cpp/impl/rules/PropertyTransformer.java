/*
 * Turns one UML property into C++ model elements: a preprocessor macro for constants, or a
 * variable with optional getter and setter functions. transform creates a Builder whose build
 * method validates the property and reads generation settings from a property accessor. It then
 * places the variable in the owner's namespace, at file root, or in the owning composite type.
 * Next it adds initializer, include and forward-declaration entries, visibility, preface and
 * documentation, and finally calls buildGetter and buildSetter, which add functions beside the
 * variable. The context supplies the owning node and collects root declarations, preamble macros
 * and includes.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPBinary;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPReturn;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.modelcompiler.common.utils.RTRedefUtil;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.PropertyNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModifierExtention;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * Holds the generator, its transformer, the context and the property that Builder reads; the
 * static transform method is the entry point.
 */
public class PropertyTransformer {
    protected final CPPGenerator   generator;
    protected final CPPTransformer transformer;
    protected final CPPContext     context;
    protected final Property       property;

    final class Builder {
        @SuppressWarnings( { "hiding" })
        private final CPPFramework     framework;

        private final CppPropertyAccessor accessor;
        private final CPPDeclaration      owner;
        private final CPPFactory          factory = CPPFactory.eINSTANCE;
        private final Property            property;

        public Builder( Property property ) {
            this.framework = generator.getFramework();
            // The context's current node is taken as the owner; build later checks whether it is a
            // composite type before making a member variable.
            this.owner = (CPPDeclaration)context.cppNode;
            this.property = property;
            this.accessor = generator.newPropertyAccessor( property );
        }

        /**
         * Friend and static accessors have no this pointer, so they get an explicit reference
         * parameter named instance, of the owner type. It is const for getters (constBit true) and
         * non-const for setters. Static variables and variables without an owner type get no
         * parameter.
         */
        private void addInstanceParameter( CPPVariable variable, CPPFunction method, boolean constBit ) {
            if( ! variable.isStatic() ) {
                CPPDataType parameterType = CppModelUtil.getOwnerType( variable );
                if( parameterType != null ) {
                    CPPTypeManager typeManager = generator.getTypeManager();
                    if( constBit ) {
                        parameterType = typeManager.getConst( parameterType );
                    }
                    parameterType = typeManager.getReference( parameterType );
                    CPPFunctionParameter parameter = factory.createCPPFunctionParameter();
                    parameter.setName( "instance" );
                    parameter.setType( parameterType );
                    method.getParameters().add( parameter );
                }
            }
        }

        /**
         * Returns the new variable or null. It warns and returns null for a derived property, an
         * invalid identifier or an unsupported owner. A constant returns null after becoming a
         * macro, and an unresolvable type returns null silently.
         */
        public CPPNode build() {
            if( property.isDerived() ) {
                generator.warning( property, PropertyNLS.Derived );
                return null;
            }
            String name = RTUtils.getTrimmedName( property );
            if( ! CPPScannerUtil.isValidIdentifier( name ) ) {
                generator.warning( property, PropertyNLS.BadName );
                return null;
            }
            CppPropertyAccessor.AttributeKind attrKind = accessor.getAttributeKind();
            // Constants become macros and skip all the variable handling below.
            if( attrKind == CppPropertyAccessor.AttributeKind.Constant ) {
                return buildMacro( name );
            }
            CPPDataType dataType = generator.getPropertyType( property );
            if( dataType == null ) {
                return null;
            }
            CPPVariable variable = factory.createCPPVariable();
            generator.sourceRef( variable, property );

            // A non-null field size turns the variable into a bit-field.
            String bitfieldSize = accessor.getFieldSize();
            if( bitfieldSize != null ) {
                variable.setBitFieldSize( bitfieldSize );
            }
            if( accessor.isConstExpr() ) {
                CppModifierExtention.setConstExpr( variable, true );
            }
            // Global attributes go into the owner's enclosing namespace when there is one,
            // otherwise into the file root through the context.
            if( attrKind == CppPropertyAccessor.AttributeKind.Global ) {
                CPPNamespace ownerNamespace = CppModelUtil.getOwnerNamespace( owner );
                if( ownerNamespace != null ) {
                    variable.setNamespace( ownerNamespace );
                } else {
                    context.addRootDeclaration( variable );
                }
            } else if( owner instanceof CPPCompositeType ) {
                variable.setOwnerType( (CPPCompositeType)owner );
                // Static takes precedence: a static property is never marked mutable, even when
                // the accessor reports MutableMember.
                if( property.isStatic() ) {
                    variable.setStatic( true );
                } else if( attrKind == CppPropertyAccessor.AttributeKind.MutableMember ) {
                    variable.setMutable( true );
                }
            } else {
                generator.warning( property, PropertyNLS.UnsupportedOwner );
                return null;
            }
            variable.setName( name );
            variable.setType( dataType );
            buildInitializer( variable );

            // For association ends, this file must know the property's type. A non-composite
            // classifier that can be forward-declared gets a forward declaration in the header and
            // its include moved to the body. Composite parts and non-classifiers keep the include
            // in the header.
            if( property.getAssociation() != null ) {
                Type ownerType = RTRedefUtil.getType( property, property );
                if( ownerType != null ) {
                    Locations locations = Locations.InHeader;
                    if( ownerType instanceof Classifier ) {
                        if(  property.getAggregation() != AggregationKind.COMPOSITE_LITERAL ) {
                            if( generator.canForwardDeclare( ownerType ) ) {
                                context.organizer.addFwClass( (Classifier)ownerType, Locations.InHeader );
                                locations = Locations.InBody;
                            }
                        }
                    }
                    context.organizer.addInclude( ownerType, locations );
                }
            }
            CPPGenUtils.setVisibility( variable, property );
            CPPGenUtils.addPrefaceAndEnding( variable, Locations.InBoth, accessor );
            generator.setDocumentation( variable, true, property );
            // The accessors run last because they read the variable's name, type and static flag,
            // which are final by this point.
            buildGetter( variable );
            buildSetter( variable );

            return variable;
        }

        /**
         * Adds a getter as a peer of the variable unless the kind is None. Accessor flags are set
         * first, and the kind switch then overrides them. Abstract forces not-inlined and virtual,
         * and becomes pure virtual without a body only when the owner is abstract; otherwise it
         * warns. Friend and Static clear const and volatile, which such functions cannot carry,
         * and add a const instance parameter.
         */
        private void buildGetter( CPPVariable variable ) {
            CPPFunction method;
            CppPropertyAccessor.GetSetKind methodKind = accessor.getMethodKind();
            if( methodKind == CppPropertyAccessor.GetSetKind.None ) {
                return;
            }
            method = factory.createCPPFunction();
            CppModelUtil.addAsPeerOf( method, variable );

            method.setConst( accessor.isGetMethodConst() );
            String name = accessor.getMethodName();
            method.setName( name );
            method.setVisibility( accessor.getMethodVisibility() );
            method.setVolatile( accessor.isGetMethodVolatile() );
            if( accessor.isGetMethodInline() ) {
                method.setInlineKind( CPPInlineKind.INSIDE_CLASS );
            }

            switch( methodKind ) {
            case Abstract:
                method.setInlineKind( CPPInlineKind.NOT_INLINED );
                if( RTUtils.isOwnerAbstract( property ) ) {
                    method.setInBody( false );
                    method.setPureVirtual( true );
                } else {
                    generator.warning( property, PropertyNLS.AbstractGetter );
                }
                method.setVirtual( true );
                break;

            case Friend:
                method.setConst( false );
                method.setFriend( true );
                method.setVolatile( false );
                addInstanceParameter( variable, method, true );
                break;

            case Static:
                method.setConst( false );
                method.setStatic( true );
                method.setVolatile( false );
                addInstanceParameter( variable, method, true );
                break;

            case Virtual:
                method.setVirtual( true );
                break;

            default:
                break;
            }

            CPPDataType returnType = variable.getType();
            CPPTypeManager typeManager = generator.getTypeManager();
            // Const is applied before the reference. Example: for an int variable, ConstReference
            // yields const int&; any other kind returns the variable type unchanged.
            switch( accessor.getMethodReturns() ) {
            case Const:
                returnType = typeManager.getConst( returnType );
                break;

            case Reference:
                returnType = typeManager.getReference( returnType );
                break;

            case ConstReference:
                returnType = typeManager.getConst( returnType );
                returnType = typeManager.getReference( returnType );
                break;

            default:
                break;
            }
            method.setReturnType( returnType );
            // A pure virtual getter has no body; any other getter returns getReference's
            // expression, e.g. instance.x for a friend getter of non-static x.
            if( ! method.isPureVirtual() ) {
                // build body
                CPPReturn cppReturn = factory.createCPPReturn();
                CPPExpression expression = getReference( methodKind, variable );
                cppReturn.setValue( expression );
                method.setBody( CppModelUtil.newSingletonBlock( cppReturn ) );
            }
        }

        /**
         * A constexpr variable without a default value draws a warning but still gets no
         * initializer; only properties with a default value reach the transformer.
         */
        private void buildInitializer( CPPVariable variable ) {
            ValueSpecification defaultValue = property.getDefaultValue();
            if( CppModifierExtention.isConstExpr( variable ) ) {
                if( defaultValue == null ) {
                    generator.warning( property, PropertyNLS.ConstExpreWithoutInitializer );
                }
            }
            if( defaultValue == null ) {
                return;
            }
            transformer.transformDefaultValue( variable, property, context );
        }

        /**
         * Emits the constant as a macro whose replacement is the property's initializer and adds
         * it to the context preamble. Package visibility puts the macro in the body only. Every
         * other visibility keeps it in the header, and protected and private add an info note
         * because macros have no access control. Always returns null, so build adds no variable.
         */
        private CPPNode buildMacro( String name ) {
            if( ! property.isStatic() ) {
                generator.info( property, PropertyNLS.ConstantShouldBeStatic );
            }
            CPPMacro cppMacro = factory.createCPPMacro();
            String initializer = CppModelUtil.getInitializer( property );
            cppMacro.setName( name );
            cppMacro.setReplacement( initializer );
            boolean inHeader = true;
            switch( property.getVisibility() ) {
            case PACKAGE_LITERAL:
                inHeader = false;
                break;
            case PROTECTED_LITERAL:
                generator.info( property, PropertyNLS.ProtectedMacro );
                break;
            case PRIVATE_LITERAL:
                generator.info( property, PropertyNLS.PrivateMacro );
                break;
            default:
                break;
            }
            cppMacro.setInBody( ! inHeader );
            cppMacro.setInHeader( inHeader );
            context.addPreamble( cppMacro );
            CPPGenUtils.addPrefaceAndEnding( cppMacro, inHeader ? Locations.InHeader : Locations.InBody, accessor );

            return null;
        }

        /**
         * Follows buildGetter, except the instance parameter is non-const. setMethodReturns picks
         * the return type, where Void selects the framework's void type.
         */
        private void buildSetter( CPPVariable variable ) {
            CPPFunction method;
            CppPropertyAccessor.GetSetKind methodKind = accessor.setMethodKind();
            if( methodKind == CppPropertyAccessor.GetSetKind.None ) {
                return;
            }
            method = factory.createCPPFunction();
            CppModelUtil.addAsPeerOf( method, variable );
            method.setConst( accessor.isSetMethodConst() );
            String name = accessor.setMethodName();
            method.setName( name );
            method.setVisibility( accessor.setMethodVisibility() );
            method.setVolatile( accessor.isSetMethodVolatile() );
            if( accessor.isSetMethodInline() ) {
                method.setInlineKind( CPPInlineKind.INSIDE_CLASS );
            }

            switch( methodKind ) {
            case Abstract:
                method.setInlineKind( CPPInlineKind.NOT_INLINED );
                if( RTUtils.isOwnerAbstract( property ) ) {
                    method.setInBody( false );
                    method.setPureVirtual( true );
                } else {
                    generator.warning( property, PropertyNLS.AbstractSetter );
                }
                method.setVirtual( true );
                break;

            case Friend:
                method.setConst( false );
                method.setFriend( true );
                method.setVolatile( false );
                addInstanceParameter( variable, method, false );
                break;

            case Static:
                method.setConst( false );
                method.setStatic( true );
                method.setVolatile( false );
                addInstanceParameter( variable, method, false );
                break;

            case Virtual:
                method.setVirtual( true );
                break;

            default:
                break;
            }
            CPPTypeManager typeManager = generator.getTypeManager();
            CppPropertyAccessor.SetTypeKind returnTypeKind = accessor.setMethodReturns();
            CPPDataType type = variable.getType();
            switch( returnTypeKind ) {
            case Void:
                type = framework.VOID;
                break;

            case Const:
                type = typeManager.getConst( type );
                break;

            case Reference:
                type = typeManager.getReference( type );
                break;

            case ConstReference:
                type = typeManager.getConst( type );
                type = typeManager.getReference( type );
                break;

            default:
                break;
            }
            method.setReturnType( type );
            type = variable.getType();
            // The parameter type is derived again from the variable type, not from the return type
            // computed above.
            switch( accessor.setMethodParameter() ) {
            case Const:
                type = typeManager.getConst( type );
                break;

            case Reference:
                type = typeManager.getReference( type );
                break;

            case ConstReference:
                type = typeManager.getConst( type );
                type = typeManager.getReference( type );
                break;

            default:
                break;
            }
            // create parameter
            CPPFunctionParameter parameter = factory.createCPPFunctionParameter();
            parameter.setName( "set_arg" );
            parameter.setType( type );

            // Inserting at index 0 puts set_arg before any instance parameter added by the kind
            // switch.
            method.getParameters().add( 0, parameter );

            // The body assigns set_arg to the member expression, then returns that expression
            // unless the return kind is Void. Example: a static setter on non-static x gives
            // instance.x = set_arg; return instance.x;.
            if( ! method.isPureVirtual() ) {
                CPPBinary binary = factory.createCPPBinary();
                // assign
                CPPExpression expression = getReference( methodKind, variable );
                binary.setLeft( expression );
                binary.setOperator( "=" );
                binary.setRight( framework.getExpression( parameter.getName() ) );
                CPPCompositeStatement block = factory.createCPPCompositeStatement();
                block.getBody().add( CppModelUtil.newExpressionStatement( binary ) );
                if( returnTypeKind != CppPropertyAccessor.SetTypeKind.Void ) {
                    CPPReturn cppReturn = factory.createCPPReturn();
                    cppReturn.setValue( expression );
                    block.getBody().add( cppReturn );
                }
                method.setBody( block );
            }
        }

        /**
         * Builds the text that names the variable inside an accessor body. Friend accessors
         * qualify a static variable with the owner's fully qualified name, e.g. ns::Foo::x, and
         * reach a non-static one through instance. Static accessors add instance. only for
         * non-static variables. Any other kind, or a variable without an owner type, uses the bare
         * name.
         */
        private CPPExpression getReference( CppPropertyAccessor.GetSetKind accessorKind, CPPVariable variable ) {
            String name = variable.getName();
            CPPDataType ownerType = CppModelUtil.getOwnerType( variable );
            if( ownerType != null ) {
                switch( accessorKind ) {
                case Friend:
                    if( variable.isStatic() ) {
                        name = ownerType.getFullyQualifiedName() + "::" + name;
                    } else {
                        name = "instance." + name;
                    }
                    break;

                case Static:
                    if( ! variable.isStatic() ) {
                        name = "instance." + name;
                    }
                    break;

                default:
                    break;
                }
            }
            return framework.getExpression( name );
        }
    }

    PropertyTransformer( CPPContext context, Property property ) {
        this.transformer = context.getGenerator().getTransformer();
        this.generator = context.getGenerator();
        this.context = context;
        this.property = property;
    }

    /**
     * Creates one PropertyTransformer and one Builder per property and returns build's result,
     * which may be null.
     */
    public static CPPNode transform( Property property, CPPContext context ) {
        return new PropertyTransformer( context, property ).transform();
    }

    CPPNode transform() {
        Builder builder = new Builder( property );
        return builder.build();
    }
}
