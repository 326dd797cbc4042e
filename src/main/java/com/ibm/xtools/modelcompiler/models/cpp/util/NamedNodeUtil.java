/*
 * Builds a qualified name string for a C++ model node. Most nodes get their enclosing namespaces
 * and composite types, outermost first, joined by "::"; enum literals take the scope of their
 * enum; resources become a '/'-separated path of their containers.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPContainer;
import com.ibm.xtools.cpp2.model.CPPEnum;
import com.ibm.xtools.cpp2.model.CPPEnumLiteral;
import com.ibm.xtools.cpp2.model.CPPNamedNode;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPResource;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPStatement;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;

import org.eclipse.emf.ecore.EObject;

public class NamedNodeUtil {
	
	/**
	 * Null names print as "<anon>"; a composite type Foo with formals T and U prints as "Foo< T, U
	 * >".
	 */
	private static void appendBasicName(StringBuilder buffer, CPPNamedNode node) {
        String nodeName = node.getName();
        if (nodeName == null)
            nodeName = "<anon>";
        buffer.append(nodeName);
        if (node instanceof CPPCompositeType) {
        	char sep = '<';
        	for (CPPTemplateParameter formal : ((CPPCompositeType)node).getTemplateFormals()) {
        		buffer.append(sep).append(' ').append(formal.getName());
        		sep = ',';
        	}
            // sep is still '<' only if no formal was written, so a type without formals gets no
            // brackets.
            if (sep != '<')
                buffer.append(' ').append('>');
        }
    }
	
    private static void appendPrefix(StringBuilder buffer, EObject node) {
        EObject container = node.eContainer();
        // Walks up eContainer, stopping at the tree's root, a source file or a statement.
        if (container == null || container instanceof CPPSourceFile || container instanceof CPPStatement)
            return;
        // Recursing before appending puts outer scopes first; other container kinds add no text
        // but the walk passes through them.
        appendPrefix(buffer, container);
        if (container instanceof CPPCompositeType) {
            appendBasicName(buffer, (CPPCompositeType) container);
            buffer.append("::");
        }
        else if (container instanceof CPPNamespace) {
        		appendBasicName(buffer, (CPPNamespace) container);
        		buffer.append("::");
        }
    }
    
    public static String buildFQN(CPPNamedNode node) {
        StringBuilder buffer = new StringBuilder();
        if (node instanceof CPPEnumLiteral){
        	buildFQN(buffer, (CPPEnumLiteral) node);
        }else if (node instanceof CPPResource){
        	buildFQN(buffer, (CPPResource) node);
        }
        else{
        	buildFQN(buffer, node);
        }
        return buffer.toString();
    }
    
    private static void buildFQN(StringBuilder buffer, CPPEnumLiteral enumLiteral){
        CPPEnum cppEnum = enumLiteral.getEnum();
        // Only the enum's enclosing scopes are prefixed, not the enum's own name; a literal
        // without an enum stays unqualified.
        if(cppEnum != null)
            appendPrefix(buffer, cppEnum);
        appendBasicName(buffer, enumLiteral);
    }

    private static void buildFQN(StringBuilder buffer, CPPNamedNode node) {
        appendPrefix(buffer, node);
        appendBasicName(buffer, node);
    }

    private static void buildFQN(StringBuilder buffer, CPPResource resource) {
        //We want to append the path to the name of the resource
    	CPPContainer container = resource.getContainer();
        // The container's name comes from the matching overload; a resource without a container is
        // just its own name.
        if(container!=null){
        	buildFQN(buffer,container);
        	buffer.append('/');
        }
        
        appendBasicName(buffer,resource);
    }
	
}
