package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.cpp2.model.CPPInheritance;
import com.ibm.xtools.cpp2.model.CPPMacro;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPVisibility;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPContext;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPFramework;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.CPPTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.ClassTransformer;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.FieldInfo;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.SpecialOperationsGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.TemplateNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;

/**
 * This class transforms a Capsule into a C++ actor class.
 */
public class CapsuleTransformer {

    /**
     * The real capsule being transformed.
     */
    final org.eclipse.uml2.uml.Class capsule;

    /**
     * The transformation context.
     */
    final CPPContext context;

    /**
     * Creates a constructor for the actor class.
     *
     * @param context A transformation context.
     * @param actor The actor class being transformed.
     * @param capsule The capsule that is being transformed.
     * @param superName The name of the actor's base class.
     */
    static void createConstructor(CPPContext context,
        CPPCompositeType actor,
        org.eclipse.uml2.uml.Class capsule,
        String superName)
    {
        final CPPGenerator generator = context.getGenerator();
        final CPPFactory factory = CPPFactory.eINSTANCE;
        final CPPFramework framework = context.getGenerator().getFramework();
        final CPPConstructor ctor = CppModelUtil.newConstructor(actor);
        ctor.setBody(factory.createCPPCompositeStatement());
        ctor.setVisibility(CPPVisibility.PUBLIC);

        // Parameters:

        final List<CPPFunctionParameter> formals = ctor.getParameters();
        formals.add(framework.Capsule_ctor_rts);
        formals.add(framework.Capsule_ctor_ref);

        // Initializers:

        final List<CPPPartInitializer> initializers = ctor.getPartInitializers();
        initializers.add(CppModelUtil.newPartInitializer(superName,
            framework.getExpression("rtg_rts"), //$NON-NLS-1$
            framework.getExpression("rtg_ref"))); //$NON-NLS-1$

        // Initialize redefined ports:

        PortTransformer.initializeRedefinedPorts(capsule, initializers, context);

        final List<FieldInfo> fields = generator.getNonStaticFields(capsule);
        SpecialOperationsGenerator.initializeFields(fields, ctor, context);
    }

    /**
     * Creates a destructor.
     *
     * @param context A transformation context.
     * @param actor The actor class being transformed.
     * @param capsule The capsule that is being transformed.
     */
    static void createDestructor(CPPContext context,
        CPPCompositeType actor,
        org.eclipse.uml2.uml.Class capsule)
    {
        final CPPFunction dtor = SpecialOperationsGenerator.buildDestructor(context,
            capsule, actor);
        dtor.setVirtual(true);
        dtor.setVisibility(CPPVisibility.PUBLIC);
    }

    /**
     * Creates a macro that defines a local alias for the actor's base.
     *
     * @param actor The actor class being transformed.
     * @param superName The name of the actor's base class.
     */
    static void createSuperMacro(CPPCompositeType actor, String superName) {
        final CPPMacro macro = CPPFactory.eINSTANCE.createCPPMacro();
        macro.setName("SUPER"); //$NON-NLS-1$
        macro.setReplacement(superName);
        actor.getLocalMacros().add(macro);
    }

    public static final String ACTOR = "_Actor"; //$NON-NLS-1$
    public static CPPDataType createType(CPPGenerator generator,
        org.eclipse.uml2.uml.Class capsule)
    {
        final CPPCompositeType actor = CPPFactory.eINSTANCE.createCPPCompositeType();
        actor.setName(getName(capsule, null, null));
        generator.sourceRef(actor, capsule);
        return actor;
    }

    /**
     * Used to create the default base class of a capsule that does not have an
     * explicit base class.
     *
     * @param capsule The capsule being rendered.
     * @param framework
     *            The framework, which provides the name of the base class.
     * @return The (new) default base within the framework.
     */
    static CPPInheritance defaultBase(EObject capsule, CPPFramework  framework) {
        final CPPInheritance inheritance = CPPFactory.eINSTANCE.createCPPInheritance();
        inheritance.setBase(framework.defaultActorBase(capsule));
        inheritance.setVisibility(CPPVisibility.PUBLIC);
        return inheritance;
    }

    public static String getName(Classifier capsule, Classifier base, CPPGenerator generator) {
        // When building a test executable, use the framework's default base name
        if (capsule == null && base != null && generator != null && generator.isTestExecutable()) {
            return generator.getFramework().defaultActorBase(base).getName();
        }
        else if (capsule == null) {
            return "RTActor"; //$NON-NLS-1$
        }
        return RTUtils.getTrimmedName(capsule).concat(ACTOR);
    }

    /**
     * @param capsule The capsule being rendered.
     * @return The name of the C++ class representing the base capsule of
     *         the capsule being transformed.
     */
    String getSuperName(org.eclipse.uml2.uml.Class capsule,CPPGenerator generator) {
        List<Classifier> generals = capsule.getGenerals();
        return getName(generals.isEmpty() ? null : generals.get(0), capsule,generator);
    }

    /**
     * Looks-up the C++ representation of our capsule, reporting an error if
     * the capsule's name is not a valid identifier.
     */
    CPPCompositeType findTarget(org.eclipse.uml2.uml.Class capsule,
        CPPContext context)
    {
        final CPPGenerator generator = context.getGenerator();
        final String name = RTUtils.getTrimmedName(capsule);
        if (!CPPScannerUtil.isValidIdentifier(name)) {
            generator.error(capsule, CapsuleNLS.BadName);
            return null;
        }
        return (CPPCompositeType) generator.getTypeManager().findType(capsule);
    }

    /**
     * Creates a new capsule transformer.
     *
     * @param context The transformation context.
     */
    CapsuleTransformer(org.eclipse.uml2.uml.Class capsule, CPPContext context) {
        this.capsule = capsule;
        this.context = context;
    }

    /**
     * Transforms an annotated capsule into an equivalent C++ capsule.
     *
     * @param context The transformation context.
     * @param capsule The capsule being transformed.
     * @return The resulting C++ type.
     */
    public static CPPCompositeType transform(org.eclipse.uml2.uml.Class capsule,
        CPPContext context)
    {
        return new CapsuleTransformer(capsule, context).transform();
    }

    /**
     * Transforms a capsule into a class.
     *
     * @return The class, or {@code null} if it could not be found.
     */
    CPPCompositeType transform() {
        final CPPGenerator generator = context.getGenerator();
        final CPPTransformer transformer = generator.getTransformer();
        final CPPFramework framework = generator.getFramework();
        final String superName = getSuperName(capsule,generator);
        final CppPropertyAccessor accessor = generator.newPropertyAccessor(capsule);

        // Look up the actor that represents the capsule.
        final CPPCompositeType actor = findTarget(capsule, context);
        if (actor == null) {
            return null;
        }
        if (RTUtils.hasTemplateFormals(capsule)) {
            generator.warning(capsule, TemplateNLS.Capsule);
        }
        transformer.addPrefaceAndEnding(accessor, context);
        transformer.setContainer(actor, capsule, context);
        generator.setDocumentation(actor, true, capsule);

        // Create a default base, if none:
        if (capsule.getGenerals().isEmpty())
            actor.getBases().add(defaultBase(capsule, framework));

        // Add user declarations:
        ClassTransformer.addUserDeclarations(generator, actor.getTypeMembers(), accessor);

        // Add a local macro that defines SUPER:
        createSuperMacro(actor, superName);

        // Add a constructor:
        createConstructor(context, actor, capsule, superName);

        // Add a destructor, if none:
        if (!SpecialOperationsGenerator.hasDestructor(context,capsule))
            createDestructor(context, actor, capsule);

        return actor;
    }
}
