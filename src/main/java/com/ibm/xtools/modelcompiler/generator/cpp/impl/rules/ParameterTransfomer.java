/*
 * Converts one UML parameter into part of the C++ function that must already be in
 * context.cppNode. Exception parameters become declared exceptions, return parameters set the
 * return type, and all other parameters become function parameters. Only the last kind produces a
 * returned node; the others return null.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPFunctionParameter;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.l10n.OperationNLS;
import com.ibm.xtools.modelcompiler.models.cpp.util.CppModelUtil;

import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;

/**
 * The primary object used to transform a UML Parameter into a CPP representation.
 */
public class ParameterTransfomer{
    final protected CPPTransformer transformer;
    final protected CPPGenerator generator;
    final protected CPPContext context;
    
    public ParameterTransfomer(CPPTransformer metaClassLookup, CPPContext transmgr) {
        this.transformer = metaClassLookup;
        this.generator = transformer.generator;
        this.context = transmgr;
    }
    /**
     * transform the parameter into a C++ construct.
     */
    protected CPPFunctionParameter transform(Parameter parm){
        final Operation operation = parm.getOperation();
        final CPPFunction function = (CPPFunction)context.cppNode;
        CPPFunctionParameter newParm = null;
        // An exception parameter is kept only if its operation enables declared exceptions and its
        // type resolves; otherwise it is dropped silently.
        if(parm.isException()){
            if(generator.newPropertyAccessor(operation).isDeclareExceptions()){
                final CPPDataType exception = generator.getParameterType(parm);
                if(exception != null) function.getExceptions().add(exception);
            }
        }
        else if(parm.getDirection() == ParameterDirectionKind.RETURN_LITERAL){
            // Constructors and destructors cannot return a value, so a return parameter on them
            // gives a warning and is ignored.
            if(CppModelUtil.isConstructor(function)){
                generator.warning(operation, OperationNLS.ConstructorReturnIgnored);
            }
            else if(CppModelUtil.isDestructor(function)){
                generator.warning(operation, OperationNLS.DestructorReturnIgnored);
            }
            else {
                final CPPDataType returnType = generator.getParameterType(parm);
                // An unresolved return type leaves the function's existing return type unchanged.
                if(returnType != null) function.setReturnType(returnType);
            }
        }
        else{
            final CPPDataType type = generator.getParameterType(parm);
            // A parameter whose type cannot be resolved is left out entirely, so the C++ function
            // ends up with fewer parameters than the UML operation.
            if(type != null){
                final String cppType = generator.newPropertyAccessor(parm).getNativeType();
                newParm = CPPFactory.eINSTANCE.createCPPFunctionParameter();
                // A native type of "..." marks a variadic ellipsis, which gets only its type: no
                // name and no default value.
                if (!"...".equals(cppType)) {
                    transformer.transformDefaultValue(newParm, parm, context);
                    CPPGenUtils.setName(newParm, parm);
                }
                newParm.setType(type);
                function.getParameters().add(newParm);
            }
        }
        // Source references and documentation are attached only to parameters that became function
        // parameters.
        if(newParm != null){
            generator.sourceRef(newParm, parm);
            generator.setDocumentation(newParm, true, parm);
        }
        return newParm;
    }

}
