/*
 * Stores C++ modifier flags (override, constexpr, deleted, default) for a CPPNode in an extension
 * attached to that node. Readers look the extension up by ID and report false when the extension
 * or the flag is absent. Writers reuse an extension that is already attached, or create and attach
 * one on first use.
 */
package com.ibm.xtools.modelcompiler.models.cpp.util;

import com.ibm.xtools.cpp2.model.CPPNode;

import java.util.EnumMap;
import java.util.Map;

/**
 * an extension that specifies a functions modifiers in a dagon model
 *
 */
public class CppModifierExtention implements ICPPModelExtension {
	public static final String ID = "Modifiers";

	/**
	 * Each constant reads or writes its own entry in the node's map. Deleted and Default have no
	 * static helpers, so they are reached only through isSet and setValue.
	 */
	public enum Modifiers {
		Override, ConstExpr, Deleted, Default;

		public boolean isSet(CPPNode node) {
			CppModifierExtention ext = ExtensionHelper.<CppModifierExtention> getExtension(node, ID);

			if (ext != null) {
				// A key that was never written yields false, so a stored false and a missing key
				// read the same.
				return (Boolean) ext.modMap.getOrDefault(this, false);
			}
			return false;
		}

		public void setValue(CPPNode node, boolean value) {
			CppModifierExtention ext = ExtensionHelper.<CppModifierExtention> getExtension(node, ID);
			// A new extension is attached only when none with this ID is present, so later calls
			// update the same map.
			if (ext == null) {
				ext = new CppModifierExtention();
				node.getExtension().add(ext);
			}
			ext.modMap.put(this, value);
		}

	}

	/**
	 * The map is keyed by modifier, and its values are only the Booleans put by the setters, which
	 * the getters cast back.
	 */
	private Map<Modifiers, Object> modMap = new EnumMap<>(Modifiers.class);

	@Override
	public String getID() {
		return ID;
	}

	public static void setOverride(CPPNode node, boolean value) {
		CppModifierExtention ext = getExtension(node);
		ext.setOverride(value);
	}

	public static void setConstExpr(CPPNode node, boolean value) {
		CppModifierExtention ext = getExtension(node);
		ext.setConstExpr(value);
	}

	/**
	 * Shared lookup-or-create step for the static setters, with the same behaviour as
	 * Modifiers.setValue.
	 */
	private static CppModifierExtention getExtension(CPPNode node) {
		CppModifierExtention ext = ExtensionHelper.<CppModifierExtention> getExtension(node, ID);

		if (ext == null) {
			ext = new CppModifierExtention();
			node.getExtension().add(ext);
		}

		return ext;
	}

	private void setOverride(boolean value) {
		this.modMap.put(Modifiers.Override, value);
	}

	private boolean isOverriden() {
		return (Boolean) this.modMap.getOrDefault(Modifiers.Override, false);
	}

	private boolean isConstExpr() {
		return (Boolean) this.modMap.getOrDefault(Modifiers.ConstExpr, false);
	}

	/**
	 * A null node also gives false, because the helper returns null for it.
	 */
	public static boolean isOverriden(CPPNode root) {

		CppModifierExtention ext = ExtensionHelper.<CppModifierExtention> getExtension(root, ID);
		return ((ext != null) ? ext.isOverriden() : false);
	}

	public static boolean isConstExpr(CPPNode root) {

		CppModifierExtention ext = ExtensionHelper.<CppModifierExtention> getExtension(root, ID);
		return ((ext != null) ? ext.isConstExpr() : false);
	}

	private void setConstExpr(boolean value) {
		this.modMap.put(Modifiers.ConstExpr, value);
	}
}
