package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPConditionalDeclaration;
import com.ibm.xtools.cpp2.model.CPPConditionalDeclarationAlternate;
import com.ibm.xtools.cpp2.model.CPPConditionalKind;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPPragma;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.uml2.uml.NamedElement;

public class PragmaGenerator {

    final List< CPPDeclaration >		declarations;
    final CPPGenerator					generator;
    final String						extension;

    final CPPFactory					factory;

    public PragmaGenerator( CPPGenerator generator, CPPSourceFile file ) {
        this.generator = generator;
        this.declarations = file.getDeclarations();
        this.extension = file.getHeaderExtension();
        this.factory = CPPFactory.eINSTANCE;
    }

    /**
     * Builds a conditional with one alternate and appends it to the file. It returns the
     * alternate's declaration list so the caller fills that block; inHeader places the whole block
     * in either the header or the body.
     */
    private List< CPPDeclaration > addConditional( CPPConditionalKind kind, String cond, boolean inHeader ) {
        CPPConditionalDeclarationAlternate alt = factory.createCPPConditionalDeclarationAlternate();
        alt.setCondition( cond );
        alt.setKind( kind );
        CPPConditionalDeclaration conditional = factory.createCPPConditionalDeclaration();
        conditional.setInBody( ! inHeader );
        conditional.setInHeader( inHeader );
        conditional.getAlternates().add( alt );
        declarations.add( conditional );
        return alt.getDeclarations();
    }

    private void addPragma( List< CPPDeclaration > collection, String pragma, Path path ) {
        CPPPragma element = factory.createCPPPragma();
        element.setDirective( pragma + " \"" + unixPath( path ) + '.' + extension + '"' );
        collection.add( element );
    }

    static String unixPath( Path path ) {
        String tmp = path.toString();
        // Backslashes become forward slashes so Windows paths print like Unix ones.
        return tmp.replace( '\\', '/' );
    }

    public void addPragmas( Node node, Path filePath, List< NamedElement > internalElements ) {
        // add conditional
        final String condition = "defined( PRAGMA ) && ! defined( PRAGMA_IMPLEMENTED )";
        List< CPPDeclaration > collection = addConditional( CPPConditionalKind.IFDEF, "PRAGMA", true );
        addPragma( collection, "interface", filePath );
        collection = addConditional( CPPConditionalKind.IF, condition, false );
        addPragma( collection, "implementation", filePath );
        if( internalElements != null ) {
            for( NamedElement element : internalElements ) {
                Path sourcePath = generator.getSourcePath( node, element );
                addPragma( collection, "implementation", sourcePath );
            }
        }
    }
}
