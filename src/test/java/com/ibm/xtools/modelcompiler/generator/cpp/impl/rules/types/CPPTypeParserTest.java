/*
 * Parses C++ type strings with CPPTypeParser through one shared CPPTypeManager, then writes each
 * result back through CPPTypeWriter as a declaration of a given name. The written file is read
 * back and compared with the expected spacing; function pointer types are also checked structure
 * by structure.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.cpp2.model.CPPBasicDataTypes;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFunctionType;
import com.ibm.xtools.cpp2.model.CPPPointerType;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.io.CodeWriter;
import com.ibm.xtools.modelcompiler.common.io.IncrementalFileWriter;
import com.ibm.xtools.modelcompiler.common.utils.Env;
import com.ibm.xtools.modelcompiler.models.cpp.util.CPPTypeWriter;
import com.ibm.xtools.modelcompiler.models.cpp.util.Scope;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * C++ type strings (as the C++ properties of a model give them) parsed by the
 * CDT parser into cpp2 types, outside any model, and written back as a
 * declaration.
 */
class CPPTypeParserTest {

	/**
	 * One manager for the test instance, so a name such as Other parsed twice in one string
	 * resolves to the same object.
	 */
	final CPPTypeManager manager = new CPPTypeManager();

	@TempDir
	Path dir;

	CPPDataType parse(String type) {
		return CPPTypeParser.parseType(type, manager, null);
	}

	/**
	 * Writes the declaration to decl.h in the temporary folder and returns the file's whole text;
	 * each call overwrites the same file.
	 */
	String declare(String type, String name) throws Exception {
		Path file = dir.resolve("decl.h");
		try (CodeWriter out = new CodeWriter(new Env(), file, IncrementalFileWriter.Mode.Force)) {
			new CPPTypeWriter(new MessageList(), Scope.Global, out).writeDeclaration(parse(type), name);
		}
		return Files.readString(file);
	}

	@Test
	void typesWrittenBack() throws Exception {
		assertEquals("const char * text", declare("const char *", "text"));
		// unsigned long is written back in its full form, unsigned long int.
		assertEquals("unsigned long int n", declare("unsigned long", "n"));
		// The array bound moves after the name and gets spaces inside the brackets.
		assertEquals("int buffer[ 4 ]", declare("int[4]", "buffer"));
		assertEquals("Other & other", declare("Other&", "other"));
		assertEquals("vector< int > values", declare("vector<int>", "values"));
	}

	@Test
	void functionPointer() throws Exception {
		// The parsed type is a pointer whose basic type is the function type; the function's basic
		// type is its return type, void.
		CPPPointerType pointer = (CPPPointerType) parse("void (*)(Other, Other)");
		CPPFunctionType function = (CPPFunctionType) pointer.getBasicType();
		assertEquals(CPPBasicDataTypes.VOID, ((CPPPrimitiveType) function.getBasicType()).getBasicDataType());
		// a named type is the same native type wherever it occurs
		assertEquals(2, function.getParameters().size());
		// assertSame, not assertEquals: the parameter is the very object the manager holds for
		// Other.
		assertSame(manager.getNative("Other"), function.getParameters().get(1));
		assertEquals("void ( * callback )( Other, Other )", declare("void (*)(Other, Other)", "callback"));
	}
}
