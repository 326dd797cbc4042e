/*
 * Generates C++ type descriptors for UML classes whose C++ target is either a composite type or a
 * typedef. generate first checks canAccept, then builds a CompositeDescriptor for composite
 * targets or calls TypedefDescriptor.buildOrDelegate for typedef targets. That method either
 * builds the typedef descriptor directly or hands the work to an STLTypeDescriptor chosen from a
 * descriptor hint. CompositeDescriptor and STLTypeDescriptor override hooks of
 * AbstractDescriptorGenerator that supply default init, copy and destroy code and encode and
 * decode functions, while build itself is inherited.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeExpression;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPTypedef;
import com.ibm.xtools.cpp2.model.CPPVariable;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.nls.NLS;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.DescriptorHint.STLKind;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ClassNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.DescriptorNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.VisibilityKind;

@SuppressWarnings({ "nls" })
public class TypeDescriptorGenerator {
	
	// The default init and copy code uses placement new and the destroy code calls the destructor
	// explicitly; when the needed special member is not public an error is reported, but the code
	// string is still returned.
	private static final class CompositeDescriptor extends AbstractDescriptorGenerator<org.eclipse.uml2.uml.Class, CPPCompositeType, FieldInfo> {

		private final boolean isRTEnumerated;

		public CompositeDescriptor(EObject type, CPPNode target, CPPContext context) {
			super( type, target, context );
			// Computed once, because both the encode and decode defaults pick between the
			// RTEnumerated and RTstruct framework functions on it.
			isRTEnumerated = RTUtils.hasSuperNamed( umlType, "RTEnumerated" );
		}
		
		@Override
		protected String defaultCopyCode() {
			if ( !hasPublicCopyConstructor() ) {
				generator.error( umlType, DescriptorNLS.NoPublicCopyConstructor );
			}
			// For a C++ type named Point this yields "(void)new( target ) Point( *source )".
			return "(void)new( target ) " + cppType.getName() + "( *source )";
		}

		@Override
		protected CPPExpression defaultDecodeFunction() {
			if (isRTEnumerated) {
				return framework.RTEnumerated_decode;
			}
			return framework.RTstruct_decode;
		}

		@Override
		protected String defaultDestroyCode() {
			if ( hasPublicDestructor() ) {
				return "target->~" + cppType.getName() + "()";
			}
			// Abstract classes return null without an error; non-abstract classes without a public
			// destructor also return null, after reporting an error.
			if (!umlType.isAbstract()) generator.error( umlType, DescriptorNLS.NoPublicDestructor );
			return null;
		}

		@Override
		protected CPPExpression defaultDestroyFunction( ) {
			return framework.RTnop_destroy;
		}

		@Override
		protected CPPExpression defaultEncodeFunction( ) {
			if (isRTEnumerated) {
				return framework.RTEnumerated_encode;
			}
			return framework.RTstruct_encode;
		}

		@Override
		protected String defaultInitCode() {
			if ( !hasPublicDefaultConstructor() ) {
				generator.error( umlType, DescriptorNLS.NoPublicDefaultConstructor );
			}
			return "(void)new( target ) " + cppType.getName();
		}

		/**
		 * Builds a static RTFieldDescriptorArray named rtg_<name>_fields, with one initializer
		 * entry per field, each descriptor built against the class name expression. An empty field
		 * list leaves allPublic true and the initializer empty. The returned expression is the
		 * array's fully qualified name, taken after any move, so it matches where the array ends
		 * up.
		 */
		@Override
		protected CPPExpression fieldDescriptors( List<FieldInfo> fields ) {
			String name = cppType.getName();
			CPPExpression className = framework.getExpression( name );
			CPPCompositeExpression init = factory.createCPPCompositeExpression();
			List<CPPExpression> values = init.getExpressions();
			boolean allPublic = true;
			for (FieldInfo field  : fields) {
				allPublic &= field.isPublic();
				values.add( field.getFieldDescriptor( className ) );
			}
			CPPVariable array = CppModelUtil.newField( cppType, "rtg_" + name + "_fields" );
			// Only when every field is public is the array moved to be a peer of the type; if it
			// then has no owning type it is kept out of the header.
			if (allPublic) {
				CppModelUtil.addAsPeerOf( array, cppType );
				if (CppModelUtil.getOwnerType( array ) == null) {
					array.setInHeader( false );
				}
			}
			array.setInitialValue( init );
			array.setStatic( true );
			array.setType( framework.RTFieldDescriptorArray );
			array.setVisibility( CPPVisibility.PUBLIC );
			return framework.getExpression( array.getFullyQualifiedName() );
		}

		@Override
		protected CPPDataType getCppSuper() {
			// Only the first generalization is used; a class with none has no C++ super type.
			List<Classifier> generals  = umlType.getGenerals();
			if (!generals .isEmpty()) {
				return types.findType( generals.get( 0 ) );
			}
			return null;
		}

		@Override
		protected List<FieldInfo> getFields() {
			return generator.getDescribedFields( umlType, cppType, context );
		}

		/**
		 * The first general's descriptor is preferred; if it has none, an error naming that
		 * general is reported and the inherited default is returned instead.
		 */
		@Override
		protected CPPExpression getSuperDescriptor() {
			List<Classifier> generals  = umlType.getGenerals();
			if (!generals .isEmpty()) {
				Classifier general  = generals.get( 0 );
				if (general != null) {
					CPPExpression descriptor = DescriptorUtil.getDescriptor( general, generator );
					if (descriptor != null) {
						return descriptor;
					}
					generator.error( umlType, NLS.bind( DescriptorNLS.NoSuperDescriptor, RTUtils.getTrimmedName( general ) ));
				}
			}
			return super.getSuperDescriptor();
		}
		
		/**
		 * An explicitly modeled copy constructor decides by its own visibility. Without one, a
		 * generated constructor decides by its configured visibility. When none is modeled or
		 * generated the result is true, as a C++ implicitly declared copy constructor is public.
		 * The default-constructor and destructor checks below follow the same order.
		 */
		private boolean hasPublicCopyConstructor() {
			Operation ctor = SpecialOperationsGenerator.getCopyConstructor( context, umlType );
			if (ctor != null) {
				if (ctor.getVisibility() != VisibilityKind.PUBLIC_LITERAL) {
					return false;
				}
			} else {
				if (accessor.generateCopyConstructor()) {
					if (accessor.getCopyConstructorVisibility() != CPPVisibility.PUBLIC)
						return false;
				}
			}
			return true;
		}

		private boolean hasPublicDefaultConstructor() {
			Operation ctor = SpecialOperationsGenerator.getDefaultConstructor( context, umlType );
			if (ctor != null) {
				if (ctor.getVisibility() != VisibilityKind.PUBLIC_LITERAL) {
					return false;
				}
			} else {
				if (accessor.generateDefaultConstructor()) {
					if (accessor.getDefaultConstructorVisibility() != CPPVisibility.PUBLIC)
						return false;
				}
			}
			return true;
		}

		private boolean hasPublicDestructor() {
			Operation dtor = SpecialOperationsGenerator.getDestructor( context, umlType );
			if (dtor != null) {
				if (dtor.getVisibility() != VisibilityKind.PUBLIC_LITERAL) {
					return false;
				}
			} else {
				if (accessor.generateDestructor()) {
					if (accessor.getDestructorVisibility() != CPPVisibility.PUBLIC)
						return false;
				}
			}
			return true;
		}

	}
	
	// Describes typedefs of STL containers. Init, copy and destroy code comes from the user's
	// function bodies when given, otherwise from the same placement-new and destructor defaults as
	// composites.
	private static final class STLTypeDescriptor extends AbstractDescriptorGenerator<org.eclipse.uml2.uml.Class, CPPTypedef, Object> {

		final DescriptorHint hint;
		final STLKind kind;
		final ClassDescriptorTemplates templates;

		public STLTypeDescriptor(EObject type, CPPNode target, CPPContext context, STLKind stlKind, DescriptorHint hint) {
			super( type, target, context );
			this.hint = hint;
			this.kind = stlKind;
			templates = new ClassDescriptorTemplates( context.getGenerator().getModelLoader().getEnv() );
		}

		@Override
		protected String defaultCopyCode() {
			String code = accessor.getCopyFunctionBody();
			return (code != null) ? code : "(void)new( target ) " + cppType.getName() + "( *source )";
		}

		@Override
		protected String defaultDestroyCode() {
			String code = accessor.getDestroyFunctionBody();
			return (code != null) ? code : "target->~" + cppType.getName() + "()";
		}

		@Override
		protected String defaultInitCode() {
			String code = accessor.getInitFunctionBody();
			return (code != null) ? code : "(void)new( target ) " + cppType.getName();
		}

		/**
		 * A user-supplied body wins. Otherwise the kind selects a template: a vector takes only
		 * the item descriptor, a list or set takes the type name and the item descriptor, and a
		 * map takes the name plus the key and data descriptors. Any other kind gets
		 * EncodingTuple.DEFAULT.
		 */
		@Override
		protected EncodingTuple getEncodeFunctionBody() {
			EncodingTuple user = super.getEncodeFunctionBody();
			if (user != null && user.code != null) {
				return user;
			}
			switch ( kind ) {
			case VECTOR:
				return new EncodingTuple( String.format( templates.vectorEncode, getTypeDescriptor( "itemType" ) ), true );
			case LIST:
			case SET:
				return new EncodingTuple( String.format( templates.listOrSetEncode, cppType.getName(), getTypeDescriptor( "itemType" ) ), true );
			case MAP:
				return new EncodingTuple( String.format( templates.mapEncode, cppType.getName(), getTypeDescriptor( "keyType" ), getTypeDescriptor( "dataType" ) ),
						true );
			default:
				return EncodingTuple.DEFAULT;
			}
		}

		@Override
		protected EncodingTuple getDecodeFunctionBody() {
			// The same precedence and template arguments as encoding, using the decode templates.
			EncodingTuple user = super.getDecodeFunctionBody();
			if (user != null && user.code != null) {
				return user;
			}
			switch ( kind ) {
			case VECTOR:
				return new EncodingTuple( String.format( templates.vectorDecode, getTypeDescriptor( "itemType" ) ), true );
			case LIST:
			case SET:
				return new EncodingTuple( String.format( templates.listOrSetDecode, cppType.getName(), getTypeDescriptor( "itemType" ) ), true );
			case MAP:
				return new EncodingTuple( String.format( templates.mapDecode, cppType.getName(), getTypeDescriptor( "keyType" ), getTypeDescriptor( "dataType" ) ),
						true );
			default:
				return EncodingTuple.DEFAULT;
			}
		}

		/**
		 * The hint property named by id, such as "itemType", gives the element type name, and that
		 * name is then looked up as a descriptor. A missing descriptor only produces a warning,
		 * and null is returned into the template.
		 */
		String getTypeDescriptor( String id ) {
			String itemType = hint.getProperty( id );
			String descriptor = hint.getTypeDescriptor( itemType );
			if (descriptor == null) {
				generator.warning( umlType, NLS.bind( ClassNLS.CannotFindTypeDescriptorFor, itemType ) );
			}
			return descriptor;
		}

	}
	
	private static final class TypedefDescriptor extends AbstractDescriptorGenerator<org.eclipse.uml2.uml.Class, CPPTypedef, Object> {
		public TypedefDescriptor(EObject type, CPPNode target, CPPContext context) {
			super( type, target, context );
		}
		
		/**
		 * Manual descriptors are built directly. Otherwise the number of typedef body overrides
		 * decides. With 0 overrides a hint, if found, may delegate, and nothing is built without
		 * one. With 5 overrides the typedef counts as fully overridden and is built directly. Any
		 * other count means a partial set: a hint may still delegate, but without one an
		 * all-or-none error is reported.
		 */
		public void buildOrDelegate() {
			if (accessor.getClassGenerateDescriptor() == CppPropertyAccessor.GenerateDescriptorKind.Manual) {
				super.build();
			} else {
				DescriptorHint hint = null;
				switch (accessor.countTypedefBodyOverrides()) {
				case 0:
					hint = AbstractDescriptorGenerator.getDescriptorHint( umlType, generator );
					if (hint != null) {
						buildOrDelegate( hint );
					}
					break;
				case 5:
					super.build();
					break;
				default:
					hint = AbstractDescriptorGenerator.getDescriptorHint( umlType, generator );
					if (hint != null) {
						buildOrDelegate( hint );
					} else {
						generator.error( umlType, DescriptorNLS.TypedefFunctionsAllOrNone );
					}
					break;
				}
			}
		}
		
		/**
		 * Only a known STL kind delegates; UNKNOWN builds nothing.
		 */
		private void buildOrDelegate( DescriptorHint hint ) {
			STLKind stlKind = hint.getSTLKind();
			if (stlKind != STLKind.UNKNOWN) {
				new STLTypeDescriptor( umlType, cppType, context, stlKind, hint).build();
			}
		}
	}

	static boolean canAccept( EObject type, CPPContext context ) {
		if ( AbstractDescriptorGenerator.shouldBuildFor( type, context.generator ) ) return true;
		return false;
	}

	// Targets that are neither composites nor typedefs are ignored without a message.
	public static void generate( EObject type, CPPNode target, CPPContext context ) {
		if (!canAccept( type, context )) return;
		if (target instanceof CPPCompositeType) {
			new CompositeDescriptor( type, target, context ).build();
		} else if (target instanceof CPPTypedef) {
			new TypedefDescriptor( type, target, context ).buildOrDelegate();
		}
	}

}
