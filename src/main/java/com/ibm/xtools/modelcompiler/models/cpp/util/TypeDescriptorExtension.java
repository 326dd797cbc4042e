/*
 * Attaches a type-descriptor declaration to a C++ model node through the node's extension list,
 * looked up by the "typeDescriptor" ID.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPNode;

public class TypeDescriptorExtension implements ICPPModelExtension {

	public static final String ID = "typeDescriptor";

	@Override
	public String getID() {
		return ID;
	}

	CPPDeclaration typeDescriptor;

	public CPPDeclaration getTypeDescriptor() {
		return typeDescriptor;
	}

	public void setTypeDescriptor(CPPDeclaration typeDescriptor) {
		this.typeDescriptor = typeDescriptor;
	}

	public static void setTypeDescriptor(CPPNode node, CPPDeclaration typeDescriptor) {
		TypeDescriptorExtension extension = (TypeDescriptorExtension) ExtensionHelper.getExtension(node, ID);
		// Reuses the extension already found under this ID, adding a new one only when absent, so
		// repeated calls replace the descriptor.
		if (extension == null) {
			extension = new TypeDescriptorExtension();
			node.getExtension().add(extension);
		}
		extension.setTypeDescriptor(typeDescriptor);
	}

	public static CPPDeclaration getTypeDescriptor(CPPNode node) {
		TypeDescriptorExtension extension = (TypeDescriptorExtension) ExtensionHelper.getExtension(node, ID);
		// Nodes with no such extension yield null.
		return extension != null ? extension.getTypeDescriptor() : null;
	}
}
