/*
 * Collects the template formal lists of a declaration and of every composite type enclosing it,
 * one list per level.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPCompositeType;
import com.ibm.xtools.cpp2.model.CPPDeclaration;
import com.ibm.xtools.cpp2.model.CPPTemplate;
import com.ibm.xtools.cpp2.model.CPPTemplateParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateUtil {
	public static <Template extends CPPDeclaration & CPPTemplate> List<List<CPPTemplateParameter>> allTemplateFormals(Template ctt) {
		List<List<CPPTemplateParameter>> ans = null;
		CPPTemplate node = ctt;
		CPPDeclaration decl = ctt;
		while (node != null) {
			List<CPPTemplateParameter> level = node.getTemplateFormals();
			if (!level.isEmpty()) {
				if (ans == null) {
					ans = new ArrayList<>();
				}
				// Inserting at the front yields outermost first: Outer<T> containing Inner<U>
				// gives [[T], [U]]; levels without formals are skipped, and none at all gives an
				// empty immutable list.
				ans.add(0, level);
			}
			// walk up through the owning composite types, outermost formals first
			CPPCompositeType ownerType = CppModelUtil.getOwnerType(decl);
			node = ownerType;
			decl = ownerType;
		}
		if (ans == null) {
			ans = Collections.emptyList();
		}
		return ans;
	}
}
