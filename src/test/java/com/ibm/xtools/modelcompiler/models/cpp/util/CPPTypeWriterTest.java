/*
 * Builds cpp2 types by hand with CPPFactory, writes them as declarations through CPPTypeWriter in
 * a given scope, and checks the text together with the offsets at which the writer reported the
 * start and end of the name. The offsets show where a caller could mark the declared name inside
 * declarators that wrap around it.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.xtools.cpp2.model.CPPBasicDataTypes;
import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPConstType;
import com.ibm.xtools.cpp2.model.CPPConstructedType;
import com.ibm.xtools.cpp2.model.CPPDataType;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunctionType;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPPrimitiveType;
import com.ibm.xtools.cpp2.model.CPPTemplateInstantiation;
import com.ibm.xtools.cpp2.model.CPPTemplateParameterBinding;
import com.ibm.xtools.cpp2.model.CPPTemplateTypeParameter;
import com.ibm.xtools.modelcompiler.common.MessageList;
import com.ibm.xtools.modelcompiler.common.io.CodeWriter;
import com.ibm.xtools.modelcompiler.common.io.IncrementalFileWriter;
import com.ibm.xtools.modelcompiler.common.utils.Env;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Declarations as the source writer writes them: the declarator around the name, names
 * qualified through the scope, and where the callback is told the name is.
 */
class CPPTypeWriterTest {

	final CPPFactory factory = CPPFactory.eINSTANCE;

	@TempDir
	Path dir;

	/** The declaration as written, followed by the name's start and end offsets. */
	String write(CPPDataType type, String name, Scope scope) throws Exception {
		Path file = dir.resolve("decl.h");
		int[] at = { -1, -1 };
		try (CodeWriter out = new CodeWriter(new Env(), file, IncrementalFileWriter.Mode.Force)) {
			new CPPTypeWriter(new MessageList(), scope, out).writeDeclaration(type, name, (declName, after) -> {
				assertEquals(name, declName);
				at[after ? 1 : 0] = out.getOffset();
			});
		}
		return Files.readString(file) + " @" + at[0] + "-" + at[1];
	}

	CPPPrimitiveType primitive(CPPBasicDataTypes basic) {
		CPPPrimitiveType type = factory.createCPPPrimitiveType();
		type.setBasicDataType(basic);
		return type;
	}

	<T extends CPPConstructedType> T of(T type, CPPDataType basic) {
		type.setBasicType(basic);
		return type;
	}

	@Test
	void intAndConstCharPointer() throws Exception {
		assertEquals("int count @4-9", write(primitive(CPPBasicDataTypes.INT), "count", Scope.Global));

		CPPConstType constChar = of(factory.createCPPConstType(), primitive(CPPBasicDataTypes.CHAR));
		// const char * followed by a space is 13 characters, so text spans 13 to 17.
		assertEquals("const char * text @13-17",
				write(of(factory.createCPPPointerType(), constChar), "text", Scope.Global));
		// the pointer itself const
		assertEquals("char * const p @13-14", write(of(factory.createCPPConstType(),
				of(factory.createCPPPointerType(), primitive(CPPBasicDataTypes.CHAR))), "p", Scope.Global));
	}

	@Test
	void referenceToClassInAnotherNamespace() throws Exception {
		CPPNamespace geo = factory.createCPPNamespace();
		geo.setName("geo");
		CPPCompositeType circle = factory.createCPPCompositeType();
		circle.setName("Circle");
		circle.setNamespace(geo);
		CPPDataType ref = of(factory.createCPPReferenceType(), circle);

		// From the global scope the class is qualified with its namespace; geo::Circle & plus a
		// space is 14 characters.
		assertEquals("geo::Circle & c @14-15", write(ref, "c", Scope.Global));
		// seen from inside the namespace, the name needs no qualification
		assertEquals("Circle & c @9-10", write(ref, "c", Scope.create(geo, new HashMap<>())));
	}

	@Test
	void arraysOfPointersAndPointersToArrays() throws Exception {
		CPPDataType intPointer = of(factory.createCPPPointerType(), primitive(CPPBasicDataTypes.INT));
		// An array of pointers needs no parentheses, so the name starts at 6 after int * and a
		// space.
		assertEquals("int * slots[ 4 ] @6-11",
				write(CppModelUtil.newArrayType(intPointer, "4"), "slots", Scope.Global));

		CPPDataType rows = of(factory.createCPPPointerType(),
				CppModelUtil.newArrayType(primitive(CPPBasicDataTypes.INT), "3"));
		// A pointer to an array needs parentheses around * rows, which moves the name to offset 8.
		assertEquals("int ( * rows )[ 3 ] @8-12", write(rows, "rows", Scope.Global));
	}

	@Test
	void pointerToFunctionReturningTemplateInstance() throws Exception {
		CPPNamespace std = factory.createCPPNamespace();
		std.setName("std");
		CPPCompositeType vector = factory.createCPPCompositeType();
		vector.setName("vector");
		vector.setNamespace(std);
		CPPTemplateTypeParameter t = factory.createCPPTemplateTypeParameter();
		t.setName("T");
		// vector gets one template formal T, which the instantiation below binds to int.
		vector.getTemplateFormals().add(t);

		CPPTemplateInstantiation ints = of(factory.createCPPTemplateInstantiation(), vector);
		CPPTemplateParameterBinding actual = factory.createCPPTemplateParameterBinding();
		actual.setType(primitive(CPPBasicDataTypes.INT));
		ints.getTemplateActuals().add(actual);
		CPPFunctionType function = of(factory.createCPPFunctionType(), ints);
		function.getParameters().add(primitive(CPPBasicDataTypes.INT));

		// The return type is written in full before the parenthesized pointer: std::vector< int >
		// ( * is 22 characters plus a space, so make spans 23 to 27.
		assertEquals("std::vector< int > ( * make )( int ) @23-27",
				write(of(factory.createCPPPointerType(), function), "make", Scope.Global));
	}
}
