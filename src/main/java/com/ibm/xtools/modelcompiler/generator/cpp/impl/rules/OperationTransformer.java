/*
 * Turns one UML operation into a C++ function, constructor or destructor node and attaches it to
 * the C++ declaration held in the context's cppNode, which must already be set when transform()
 * runs. transform() checks the name and then picks the kind from the operation-kind property and
 * the name: global, constructor, destructor, cast operator or ordinary member. It copies or clears
 * the UML flags, then adds a body, source references, documentation and C linkage. Constructors
 * get either a raw initializer from the constructorInitializer property or part initializers built
 * from the owning class's attributes that have default values.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPArrayType;
import com.ibm.xtools.cpp2.model.CPPCompositeStatement;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPConstructor;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPInlineKind;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPPartInitializer;
import com.ibm.xtools.cpp2.model.CPPUserCode;
import com.ibm.xtools.modelcompiler.common.utils.RTRedefUtil;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.rt.PassiveStatemachineGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPScannerUtil;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.CapsuleNLS;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.OperationNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModifierExtention;
import com.ibm.xtools.modelcompiler.models.cpp.util.Locations;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The primary object used to transform a UML Operation into a C++ representation.
 */
public class OperationTransformer {
    /**
     * The generator used to build the C++ model
     */
    final protected CPPGenerator generator;
    /**
     * The primary UML operation which will be used to generate the C++ operation
     */
    final protected Operation operation;
    /**
     * Where the C++ objects are created and scoped
     */
    final protected CPPContext context;
    public OperationTransformer(Operation op, CPPGenerator generator, CPPContext trans) {
        this.generator = generator;
        this.operation = op;
        this.context = trans;
    }
    
    /**
     * When implementations are not being generated, this returns an empty body text rather than
     * null, so transform() can call body.body.length() without a null check.
     */
    protected RTUtils.OperationBody getOperationBody(){
    	return generator.generateImplementation() ? RTUtils.getOperationBody(operation, "") : new RTUtils.OperationBody("", null); //$NON-NLS-1$
    }
    
    /**
     * Matches names such as "operator int" or "operator new []", and group 1 holds everything
     * after the keyword and its whitespace. At least one whitespace character is required, so
     * "operator==" never matches.
     */
    private final static Pattern NamedOperator = Pattern.compile("operator\\s+(\\w.*)"); //$NON-NLS-1$
    /**
     * Matches new, delete, new[] and delete [], so isCastOperator can exclude the allocation
     * operators.
     */
    private final static Pattern NewOrDelete = Pattern.compile("(?:new|delete)(?:\\s*\\[\\s*\\])?"); //$NON-NLS-1$

    /**
	 * @return
	 */
	private CPPConstructor createConstructor(CPPFactory factory, CppPropertyAccessor pa) {
		
		// Three cases for the constructorInitializer property: non-blank text becomes a raw
		// initializer, whitespace-only text is kept as it is, and null or empty text falls back to
		// member initializers built from default values.
		CPPConstructor constructor = factory.createCPPConstructor();
		
		CPPUserCode rawInitializer = null;
		String propertyText = pa.getConstructorInitializer();
		if(propertyText == null || propertyText.trim().length() == 0){
			// A whitespace-only value still sets rawInitializer, and that suppresses the
			// default-value member initializers further down.
			if(propertyText != null && propertyText.length() > 0){
				// Property has been set to whitespace only.  Use that value.
				rawInitializer = factory.createCPPUserCode();
				rawInitializer.setText(propertyText);
				constructor.setRawInitializer(rawInitializer);
			}
		}
		else{
			// We have a constructor initializer in our property.  Depending on the
			// tokens found in it, the text is prefixed with '@'.
			rawInitializer = factory.createCPPUserCode();
			int atPos = CPPScannerUtil.offsetOf(propertyText, 4);
			int parenPos = CPPScannerUtil.offsetOf(propertyText, 8);
			// The prefix is added when atPos is -1, or when both offsets were found and atPos lies
			// after parenPos. For example, atPos 7 with parenPos 2 gives "@" plus the text, while
			// atPos 0 with parenPos 3 leaves the text unchanged.
			if(atPos == -1 || (parenPos != -1 && atPos > parenPos)){
				StringBuilder sb = new StringBuilder(propertyText.length() + 10);
				sb.append('@');
				sb.append(propertyText);
				propertyText = sb.toString();
			}
			rawInitializer.setText(propertyText);
			constructor.setRawInitializer(rawInitializer);
		}
		
		// The raw initializer and the generated member initializers exclude each other: member
		// initializers are built only when no raw initializer was created.
		if(rawInitializer != null)
			generator.sourceRef(rawInitializer, pa.getElement(), "General", "constructorInitializer"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			createMemberInitializers(constructor, pa.getElement());
		return constructor;
	}
	/**
	 * @param constructor
	 */
	private void createMemberInitializers(CPPConstructor constructor, Element ctx) {
		// ctx is the operation and its owner is searched for attributes. An owner that is not a
		// UML Class yields an empty list, so no initializers are added.
		Element namespace = ctx.getOwner();
		List<Property> attrs = getPropertiesWithDefaultValue(namespace);
		for(Property prop:attrs){
			if (!canGenerateBaseMemberInitializer(prop)) continue;
			final String cppLiteral = CppModelUtil.getCppLiteral(prop.getDefaultValue());
			// Attributes whose default value gives null or empty C++ literal text are skipped
			// without a warning.
			if(cppLiteral != null && cppLiteral.length() > 0){
				CPPPartInitializer initializer = CppModelUtil.newPartInitializer(prop.getName(), generator.getFramework().getExpression(cppLiteral));
				constructor.getPartInitializers().add(initializer);
			}
		}

	}
	/**
	 * @param prop
	 * @return
	 */
	private boolean canGenerateBaseMemberInitializer(Property prop) {
		// Do not initialize static class attributes because they are initialized outside of the
		//     class.
		if(prop.isStatic()) return false;
		// Static attributes, Global and Constant attribute kinds, and array-typed attributes are
		// all rejected.
		final CppPropertyAccessor pa = generator.newPropertyAccessor(prop);
		switch(pa.getAttributeKind()){
		case Global:
		case Constant:
			return false;
		}
		String nativeType = pa.getNativeType();
		Type rt = null;
		// The UML type is looked up only when no native type is set, so getPropertyType receives
		// whichever of the two is available.
		if (nativeType == null) rt = RTRedefUtil.getType(prop, prop);
		CPPDataType theType = generator.getPropertyType(prop, nativeType, rt);
		// Const wrappers are peeled off one layer at a time, and an array at any depth rejects the
		// attribute. For example, const int[3] is rejected, while const int stops after reaching
		// int and is accepted.
		while( theType != null ){
			if(theType instanceof CPPArrayType) return false;
			if(theType instanceof CPPConstType) theType = ((CPPConstType)theType).getBasicType();
			else theType = null;
		}
		return true;
	}

	
	
	
	private static List<Property> getPropertiesWithDefaultValue(Element namespace){
		List<Property> result = new ArrayList<Property>();
		// Only Class metaclasses and their subtypes are searched, and only their directly owned
		// attributes, not inherited ones.
		if (!UMLPackage.Literals.CLASS.isSuperTypeOf(namespace.eClass()))
			return result;
		else{
			for(Property it:((org.eclipse.uml2.uml.Class)namespace).getOwnedAttributes()){
				if (it.getDefaultValue()!=null) result.add(it);
			}
		}
		return result;
	}

	/**
	 * @param name
	 * @return
	 */
	private static boolean isCastOperator(final String name) {
		// For example, "operator bool" gives group "bool" and returns true, "operator new []"
		// matches NewOrDelete and returns false, and "operator+" fails the first match and returns
		// false.
		final Matcher operatorMatcher = NamedOperator.matcher(name);
		if(!operatorMatcher.matches())
			return false;
		final Matcher newOrDeleteMatcher = NewOrDelete.matcher(operatorMatcher.group(1));
		if(newOrDeleteMatcher.matches()) return false;
		return true;
	}

	/**
	 * @return
	 */
	private static boolean isConstructor(final String name, final CPPCompositeType type) {
		// This is an exact, case-sensitive match of the trimmed operation name against the C++
		// class name.
		return name.equals(type.getName());
	}

	/**
	 * @return
	 */
	private static boolean isDestructor(final String name, final org.eclipse.uml2.uml.Class theClass) {
		// A lone "~" is rejected. The text after the tilde is trimmed, so "~ Foo" matches class
		// Foo, and it is compared with the trimmed UML class name, not the C++ name.
		if(name.length() < 2 || name.charAt(0) != '~') return false;
		String defName = name.substring(1).trim();
		return defName.equals(RTUtils.getTrimmedName(theClass));
	}

	/**
	 * @return
	 */
	private boolean missingReturnType(final Operation op) {
		// The return type counts as present if either the return parameter's UML type or its
		// native-type property is set.
		Parameter ret = op.getReturnResult();
		if(ret==null) return true;
		if(ret.getType() != null) return false;
		CppPropertyAccessor pa = generator.newPropertyAccessor(ret);
		if(pa.getNativeType() != null) return false;
		return true;
	}

    /**
     * Build the CPP function needed to translate this particular operation. This determines the type
     * of the function based on its attributes.
     * @return
     */
    protected CPPFunction transform() {
        // Make sure the names are valid
        String name = RTUtils.getTrimmedName(operation);
        // Unnamed operations produce a warning and external ones are dropped silently; in both
        // cases the result is null, which callers must handle.
        if(name.length() == 0){
            generator.warning(operation, OperationNLS.Unnamed);
            return null;
        }
        if(generator.isExternal(operation)) return null;
        
        // Unchecked cast: the context node must be a CPPDeclaration, and only a CPPCompositeType
        // owner supports member functions.
        final CPPDeclaration owner = (CPPDeclaration)context.cppNode;
        final CPPFactory factory = CPPFactory.eINSTANCE;
        CppPropertyAccessor pa = generator.newPropertyAccessor(operation);
        // generationKind may be changed to Member for constructors and destructors, so the Global
        // and Friend checks further down see the changed value.
        CppPropertyAccessor.OperationKind generationKind = pa.getOperationKind();
        
        final org.eclipse.uml2.uml.Class ownerClass = operation.getClass_();
        CPPFunction operationToBuild = null;
        // These flags start from the UML operation and its properties. Constructor and destructor
        // handling clears the ones that do not apply, after a warning, so the setters further down
        // never apply them.
        boolean
        	isAbstract = operation.isAbstract(),
        	isDestructor = false,
        	isQuery = operation.isQuery(),
        	isStatic = operation.isStatic(),
        	isVirtual = pa.isPolymorphic(),
        	isOverriden = pa.isOverriden(),
        	isConstExpr = pa.isConstExpr(),
        	reportIfNoTypeDeclared = true;
        CPPCompositeType theCppClass;
        // A Global kind skips constructor and destructor detection and builds a free function,
        // whatever the owner is.
        if(generationKind == CppPropertyAccessor.OperationKind.Global){
            operationToBuild = factory.createCPPFunction();
        }
        else if(owner instanceof CPPCompositeType){
            theCppClass = (CPPCompositeType) owner;
            // A constructor of a capsule or of an interface operation is not generated: it gives a
            // warning and returns null.
            if(isConstructor(name, theCppClass)){
                if(RTUtils.isCapsule(ownerClass)){
                    generator.warning(operation, CapsuleNLS.CapsuleConstructor);
                    return null;
                }
                if(RTUtils.isInterfaceOperation(operation)){
                    generator.warning(operation, OperationNLS.InterfaceConstructor);
                    return null;
                }
                operationToBuild = createConstructor(factory, pa);
                operationToBuild.setExplicit(pa.isConstructorExplicit());
                if (isConstExpr) CppModifierExtention.setConstExpr(operationToBuild, true);
                if (isAbstract){
                    generator.warning(operation, OperationNLS.ConstructorAbstractIgnored);
                    isAbstract=false;
                }
                if (isQuery){
                    generator.warning(operation, OperationNLS.ConstructorConstIgnored);
                    isQuery=false;
                }
                if (isStatic){
                    generator.warning(operation, OperationNLS.ConstructorStaticIgnored);
                    isStatic=false;
                }
                if (isVirtual){
                    generator.warning(operation, OperationNLS.ConstructorVirtualIgnored);
                    isVirtual=false;
                }
                if (isOverriden){
                    generator.warning(operation, OperationNLS.ConstructorOverrideIgnored);
                    isOverriden=false;
                }
                // A constructor has no return type, so the void-return warning is switched off.
                generationKind = CppPropertyAccessor.OperationKind.Member;
                reportIfNoTypeDeclared = false;
            }
            else {
                operationToBuild = factory.createCPPFunction();
                if(isDestructor(name, ownerClass)){
                    if(RTUtils.isCapsule(ownerClass)){
                        // A capsule destructor takes the generator's capsule name, which can
                        // differ from the UML class name used to detect it.
                        name = '~' + generator.getCapsuleName(ownerClass, null);
                    }
                    // Unlike constructors, destructors keep their abstract, virtual and override
                    // flags, so a virtual destructor is still possible.
                    isDestructor = true;
                    if (isQuery){
                        generator.warning(operation, OperationNLS.DestructorConstIgnored);
                        isQuery=false;
                    }
                    if (isStatic){
                        generator.warning(operation, OperationNLS.DestructorStaticIgnored);
                        isStatic=false;
                    }
                    generationKind = CppPropertyAccessor.OperationKind.Member;
                    reportIfNoTypeDeclared = false;
                }
                else if(isCastOperator(name)){
                    // A cast operator names its result type inside its own name, so it is exempt
                    // from the void-return fallback.
                    reportIfNoTypeDeclared = false;
                }
            }
            if(generationKind != CppPropertyAccessor.OperationKind.Global){
                // Friend functions get only the friend flag; const, static, virtual, override and
                // constexpr are not applied to them.
                if (generationKind == CppPropertyAccessor.OperationKind.Friend) {
                    operationToBuild.setFriend(true);
                }
                else{
                    // Since these are the C++ values, additional settings are
                    //  necessary to obtain the interface value.
                    operationToBuild.setConst(isQuery);
                    operationToBuild.setStatic(isStatic);
                    // Interface operations are always pure virtual. Abstract operations are pure
                    // virtual only when the owning UML class is abstract; otherwise they get a
                    // warning and become ordinary functions.
                    if(RTUtils.isInterfaceOperation(operation)) operationToBuild.setPureVirtual(true);
                    else if(isAbstract){
                        if(ownerClass.isAbstract())
                            operationToBuild.setPureVirtual(true);
                        else
                            generator.warning(operation, OperationNLS.AbstractIgnored);
                    }
                    // isAbstract stays true after the AbstractIgnored warning, so an abstract
                    // operation in a concrete class still becomes virtual, just not pure virtual.
                    operationToBuild.setVirtual(isAbstract | isVirtual);
                    if (isOverriden) CppModifierExtention.setOverride(operationToBuild, true);
                    if (isConstExpr) CppModifierExtention.setConstExpr(operationToBuild, true);
                }
                // Owner type and visibility are set for friends as well as for members.
                operationToBuild.setOwnerType(theCppClass);
                operationToBuild.setVisibility(generator.translateVisibility(pa));
            }
        }
        else{
            generator.warning(operation, OperationNLS.UnsupportedOwner);
            return null;
        }
        if(generationKind == CppPropertyAccessor.OperationKind.Global) {
            // A global function goes into the nearest enclosing C++ namespace, or becomes a root
            // declaration of the context when there is none.
            CPPNamespace containingNamespace = CppModelUtil.getOwnerNamespace(owner);
            if(containingNamespace != null)
                operationToBuild.setNamespace(containingNamespace);
            else
                context.addRootDeclaration(operationToBuild);
        }
        operationToBuild.setName(name);
        // Void is only a fallback set with a warning; constructors, destructors and cast operators
        // never receive it.
        if(reportIfNoTypeDeclared && missingReturnType(operation)){
            generator.warning(operation, OperationNLS.AssumeReturnsVoid);
            operationToBuild.setReturnType(generator.getFramework().VOID);
        }
        // If the operation was defined as pure virtual, set the following to false
        if(isDestructor || !(operationToBuild.isPureVirtual() || CppPropertyAccessor.GenerateOperationKind.DeclarationOnly == pa.generateOperation()))
        {
            // A body is built for every destructor, even a pure virtual one, and for other
            // functions unless they are pure virtual or the property asks for the declaration
            // only.
            RTUtils.OperationBody body = getOperationBody();
            // If Inline is turned on, place the body in the header and turn off pure virtual
            if(pa.isInline()){
                operationToBuild.setInlineKind(CPPInlineKind.INSIDE_CLASS);
                // Outside destructors this branch is reached only when pure virtual is already
                // false, so clearing it matters only for a pure virtual destructor marked inline.
                operationToBuild.setPureVirtual(false);
            }
            CPPCompositeStatement block = factory.createCPPCompositeStatement();
            operationToBuild.setBody(block);
            // Trigger operations of a class that generates a state machine get their body from
            // PassiveStatemachineGenerator, and any user-written body is discarded with a warning.
            if(RTUtils.isTriggerOperation(operation) && generator.newPropertyAccessor(ownerClass).generateStateMachine()){
                if(body.body.length()!=0)
                    generator.warning(operation, OperationNLS.TriggerBodyIgnored);
                PassiveStatemachineGenerator.setTriggerFunction(generator, operation, operationToBuild);
            }
            else{
                CPPUserCode userCode=null;
                // The user code is added even when the body text is empty, for example when
                // implementations are not generated.
                block.getBody().add((userCode = CppModelUtil.newUserCode(body.body)));
                generator.sourceRef(userCode, operation, null);
            }
        }
        else
            operationToBuild.setInBody(false);
        // Add comments
        generator.sourceRef(operationToBuild, operation, null);
        // Preface and ending text go to both header and source while isInBody holds, otherwise to
        // the header only.
        CPPGenUtils.addPrefaceAndEnding(operationToBuild,
                operationToBuild.isInBody() ? Locations.InBoth : Locations.InHeader,
                pa);
        generator.setDocumentation(operationToBuild, true, operation);
        // C linkage is driven only by the property and is applied to any kind of function built
        // above.
        if(pa.isEnabledCLinkage()){
            operationToBuild.setClinkage(true);
        }
        return operationToBuild;
    }

}
