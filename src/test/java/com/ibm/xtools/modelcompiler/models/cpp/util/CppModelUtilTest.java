/*
 * Exercises CppModelUtil in two ways. For cpp2 members, a method and a peer variable are made with
 * its factories inside a class, namespace and source file, then found again through the owner
 * queries. For UML values, it checks default values, literals, qualified state names and string
 * escaping.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPFactory;
import com.ibm.xtools.cpp2.model.CPPFunction;
import com.ibm.xtools.cpp2.model.CPPNamespace;
import com.ibm.xtools.cpp2.model.CPPSourceFile;
import com.ibm.xtools.cpp2.model.CPPVariable;

import java.util.List;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.InstanceValue;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;

/**
 * Members made by the factories, found again through the owner queries.
 */
class CppModelUtilTest {

	final CPPFactory factory = CPPFactory.eINSTANCE;

	@Test
	void methodInClassFoundByOwnerAndFile() {
		// The chain runs source file, namespace geo, class Circle, and the owner queries below
		// walk it upward.
		CPPSourceFile file = factory.createCPPSourceFile();
		CPPNamespace geo = factory.createCPPNamespace();
		geo.setName("geo");
		geo.setSourceFile(file);
		CPPCompositeType circle = factory.createCPPCompositeType();
		circle.setName("Circle");
		circle.setNamespace(geo);

		CPPFunction area = CppModelUtil.newMethod(circle, "area");
		CppModelUtil.newParameter(area, "scale", factory.createCPPPrimitiveType());

		assertEquals(List.of(area), circle.getTypeMembers());
		// The method's owner type is the class, and its source file is reached through the
		// namespace; the class itself has no owner type because a namespace holds it.
		assertSame(circle, CppModelUtil.getOwnerType(area));
		assertSame(file, CppModelUtil.getSourceFile(area));
		assertSame(geo, CppModelUtil.getOwnerNamespace(area));
		assertSame(geo, CppModelUtil.getOwnerTypeOrNamespace(circle));
		assertNull(CppModelUtil.getOwnerType(circle));
		assertEquals("scale", area.getParameters().get(0).getName());

		// a peer of the class goes to the namespace that holds it
		CPPVariable descriptor = factory.createCPPVariable();
		// addAsPeerOf puts the variable into the class's container, after the class.
		CppModelUtil.addAsPeerOf(descriptor, circle);
		assertEquals(List.of(circle, descriptor), geo.getNamespaceMembers());

		// a statement of its body finds the method as its function context
		area.setBody(CppModelUtil.newSingletonBlock(CppModelUtil.newBreak()));
		// The function context of the break statement is found by walking up from it through the
		// block to the method.
		assertSame(area, CppModelUtil.getFunctionContext(area.getBody().getBody().get(0)));
	}

	@Test
	void umlDefaultValuesAndStateComments() {
		UMLFactory uml = UMLFactory.eINSTANCE;
		Property property = uml.createProperty();
		// A property with no default value has no initializer.
		assertNull(CppModelUtil.getInitializer(property));

		OpaqueExpression opaque = uml.createOpaqueExpression();
		opaque.getLanguages().add("OCL");
		opaque.getBodies().add("self.size");
		opaque.getLanguages().add("C++");
		opaque.getBodies().add("SIZE * 2");
		property.setDefaultValue(opaque);
		// The C++ body is chosen by its language, not by position: the OCL body comes first and is
		// skipped.
		assertEquals("SIZE * 2", CppModelUtil.getInitializer(property));

		LiteralInteger five = uml.createLiteralInteger();
		five.setValue(5);
		assertEquals("5", CppModelUtil.getCppLiteral(five));

		Enumeration color = uml.createEnumeration();
		InstanceValue red = uml.createInstanceValue();
		red.setInstance(color.createOwnedLiteral("RED"));
		assertEquals("RED", CppModelUtil.getCppLiteral(red));

		StateMachine machine = uml.createStateMachine();
		Region top = machine.createRegion("top");
		// The eClass of a throwaway state tells createSubvertex which kind of vertex to make.
		State running = (State) top.createSubvertex("Running", uml.createState().eClass());
		State busy = (State) running.createRegion("inner").createSubvertex("Busy", uml.createState().eClass());
		// The comment starts with a space and joins the state names with ::, from the outer state
		// Running to Busy; the region names do not appear.
		assertEquals(" /* Running::Busy */", CppModelUtil.getQualifiedStateComment(busy));

		// Quotes and the newline become backslash escapes; the expected text is say \"hi\"\n.
		assertEquals("say \\\"hi\\\"\\n", CppModelUtil.escaped("say \"hi\"\n"));
	}
}
