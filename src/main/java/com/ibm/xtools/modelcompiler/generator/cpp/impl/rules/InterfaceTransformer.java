package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.cpp2.model.CPPTypedef;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.ClassNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CppTransformNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.TemplateNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.TemplateBinding;

/**
 * The primary object used to transform a UML Interface into a C++ representation.
 */
public class InterfaceTransformer{
    /**
     * Create the CPP type associated with the given UML interface class.  This will be a typedef
     * if the impl class was used.  Otherwise, it will match the impl kind.
     * @param generator
     * @param iface
     * @return the CPP type created or null
     */
    public static CPPDataType createType(CPPGenerator generator, Interface iface) {
        final CPPFactory factory = CPPFactory.eINSTANCE;
        CPPDataType cppClass;
        // Template bindings force a typedef whatever the properties say; processTypedef later
        // points it at the instantiation of the first binding.
        if (!iface.getTemplateBindings().isEmpty())
            cppClass  = factory.createCPPTypedef();
        else{
            CppPropertyAccessor pa = generator.newPropertyAccessor(iface);
            if (pa.isTypedef())
                cppClass = factory.createCPPTypedef();
            else{
                CPPCompositeType compositeType = factory.createCPPCompositeType();
                compositeType.setKind(pa.getClassKind());
                // Only unbound, non-typedef interfaces reach this point, so template formals apply
                // only to composite types.
                ClassTransformer.addTemplateFormals(generator, compositeType, iface);
                cppClass = compositeType;
            }
        }
        CPPGenUtils.setName(cppClass, iface);
        CppPropertyAccessor pa = generator.newPropertyAccessor(iface);
        // Only composite types receive a destructor; typedefs never do.
        if(cppClass instanceof CPPCompositeType && pa.generateDestructor())
            addDestructor((CPPCompositeType) cppClass, iface);
        generator.sourceRef(cppClass, iface);
        return cppClass;
    }
    
    /**
     * Create a virtual destructor in the composite type
     * @param type
     * @param iface 
     */
    static void addDestructor(final CPPCompositeType type, Interface iface){
        // Null input leaves the type unchanged.
        if(iface==null || type==null) return;
        // verify operation doesn't already exist
        for(Operation op:iface.getOwnedOperations()){
            String name = op.getName();
            // Any owned operation named with a leading '~' and at least one more character counts
            // as a user-declared destructor, so none is generated; a bare "~" does not count.
            if(name!=null && name.length() > 1 && name.charAt(0)=='~') return;
        }
        
        CPPFunction newDestructor = CppModelUtil.newDestructor(type);
        newDestructor.setBody(CPPFactory.eINSTANCE.createCPPCompositeStatement());
        newDestructor.setInHeader(true);
        newDestructor.setInlineKind(CPPInlineKind.INSIDE_CLASS);
        // A public, virtual, inline destructor with an empty body lets objects be deleted through
        // an interface pointer and still run the derived destructor.
        newDestructor.setVirtual(true);
        newDestructor.setVisibility(CPPVisibility.PUBLIC);
            
        // add destructor to the interface C++ type
        type.getTypeMembers().add(newDestructor);
    }
    
    /**
     * Find the target type to be updated with the given UML interface type.
     * This does not create a new target if the look up fails.
     * @param generator
     * @param type
     * @return the target type to update if found.
     */
    static CPPDataType findTarget(final CPPGenerator generator, final Interface type){
        String name = RTUtils.getTrimmedName(type);
        // An invalid name reports an error and yields null, so transform skips the update and
        // returns null.
        if(!CPPScannerUtil.isValidIdentifier(name)){
            generator.error(type, CppTransformNLS.BadName);
            return null;
        }
        return generator.getTypeManager().findType(type);
    }

    /**
     * Update the target with the given UML interface type.  Adds all the necessary features to the 
     * target.
     * @param iface
     * @param context
     * @param target
     */
    static void updateTarget(final Interface iface, final CPPContext context, final CPPDataType target){
        final CPPTypeManager typeMgr = context.generator.getTypeManager();
        final CPPGenerator generator = context.generator;
        final CPPTransformer transformer = generator.getTransformer();
        final CppPropertyAccessor accessor = generator.newPropertyAccessor(iface);
        // The preface and ending are added before the kind-specific processing, whichever branch
        // runs.
        transformer.addPrefaceAndEnding(accessor, context);
        if (target instanceof CPPCompositeType) {
            processCompositeType(context, (CPPCompositeType)target, iface, accessor);
        }
        else if (context.cppNode instanceof CPPTypedef) {
            processTypedef(context, target, iface, accessor, typeMgr);
        }
    }

    /**
	 * @param context
	 * @param typeNode
	 * @param iface
	 * @param accessor
	 * @param typeMgr
	 */
	static void processTypedef(final CPPContext context, CPPNode typeNode, final Interface iface,
			final CppPropertyAccessor accessor, final CPPTypeManager typeMgr) {
		final CPPTypedef type = (CPPTypedef)typeNode;
		final ClassTransformer helper = new ClassTransformer(context.generator.getTransformer(), context);
		
		// When no class is generated, the typedef is kept out of the header and gets no target
		// type, but it still receives its container and documentation below.
		if(!accessor.generateClass()){
			type.setInHeader(false);
		}
		else{
			final List<TemplateBinding> bindings = iface.getTemplateBindings();
			final int count = bindings.size();
			CPPDataType binder;
			if(count == 0){
				String binderType = accessor.getImplementationType();
				// Without bindings the typedef depends on the implementation type property; if it
				// is missing, an error is reported and the typedef gets no type, container or
				// documentation.
				if(binderType == null){
					context.generator.error(iface, ClassNLS.NoImpl);
					return;
				}
				binder = typeMgr.findNative(binderType, iface);
			}
			else {
				// Only the first binding is used; extra bindings raise a warning but generation
				// continues.
				if (count > 1){
					context.generator.warning(iface, TemplateNLS.Bindings);
				}
				binder = helper.buildInstantiation(bindings.get(0));
			}
			type.setType(binder);
		}
		
		context.generator.getTransformer().setContainer(type, iface, context);
		context.generator.setDocumentation(type, true, iface);			
		// Typedefs for interfaces are never emitted in the body file.
		type.setInBody(false);

		final Classifier basicBinder = ClassTransformer.getBasicClassifier(type.getType());
		// The header needs an include for the bound classifier so that the typedef resolves there.
		if(basicBinder!=null) context.organizer.addInclude(basicBinder, Locations.InHeader);
	}

	/**
	 * @param context
	 * @param compositeType
	 * @param iface
	 * @param accessor
	 */
	static void processCompositeType(final CPPContext context, CPPCompositeType compositeType, final Interface iface,
			final CppPropertyAccessor accessor) {
		final CPPCompositeType type = compositeType;
		context.generator.getTransformer().setContainer(type, iface, context);
		context.generator.setDocumentation(type, true, iface);			
		ClassTransformer.addUserDeclarations(context.generator, compositeType.getTypeMembers(), accessor);
	}
    
    public static CPPDataType transform(Interface iface, final CPPContext context) {
        // Make sure the names are valid
        final CPPGenerator generator = context.generator;
        CPPDataType target = findTarget(generator, iface);
        if(target!=null)
            updateTarget(iface, context, target);
        return target;
    }

}
