/*
 * Parses hint text made of "@name = value" lines into a property map, and exposes the container
 * kind, individual properties and C++ type-descriptor expressions built from a type name. Parsing
 * happens once, in the constructor, so the map is fixed after construction. The static helpers
 * attach a hint to a CPPNode through a Holder extension and read it back.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPNode;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.models.cpp.util.ExtensionHelper;
import com.ibm.xtools.modelcompiler.models.cpp.util.ICPPModelExtension;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DescriptorHint
{
	public enum STLKind
	{
		UNKNOWN, MAP, SET, VECTOR, LIST,
	}

	/**
	 * Extension wrapper whose getID returns ID, so ExtensionHelper.getExtension(node, ID) can find
	 * the hint stored on a node.
	 */
	static class Holder implements ICPPModelExtension
	{
		DescriptorHint hint;

		@Override
		public String getID()
		{
			return ID;
		}
	}

	public final static String ID = "descriptorHint"; //$NON-NLS-1$

	public final static String ITEM_TYPE = "itemType"; //$NON-NLS-1$

	public final static String KEY_TYPE = "keyType"; //$NON-NLS-1$

	public final static String DATA_TYPE = "dataType"; //$NON-NLS-1$

	final static String KIND = "kind"; //$NON-NLS-1$

	/**
	 * Stays an empty immutable map when the text is null or empty, so lookups return null instead
	 * of failing.
	 */
	Map<String, String> values = Collections.emptyMap();

	final String text;

	final CPPGenerator generator;

	String nativeType;

	public DescriptorHint(String text, CPPGenerator generator)
	{
		this.text = text;
		this.generator = generator;
		parse();
	}

	public void setNativeType(String type)
	{
		this.nativeType = type;
	}

	void parse()
	{
		if (text == null || text.length() == 0)
			return;

		values = new HashMap<String, String>(3);
		String[] lines = text.split("\r\n|\r|\n"); // $NON-NLS-1$
		for (String line : lines)
		{
			String name = null;
			String value = null;

			line = line.trim();

			// Starts at 1 to skip the leading '@'.
			int index = 1;
			int len = line.length();

			if (line.startsWith("@")) //$NON-NLS-1$
			{
				for (; index < len; ++index)
				{
					if (!Character.isLetterOrDigit(line.charAt(index)))
						break;
				}

				// If the name runs to the end of the line, as in "@kind", the name is null and the
				// line is dropped.
				name = index < len ? line.substring(1, index) : null;
			}

			if (name != null)
			{
				// Skips the '=' and whitespace between name and value: "@kind = map" gives name
				// "kind" and value "map".
				for (; index < len; ++index)
				{
					char c = line.charAt(index);
					if (c != '=' && !Character.isWhitespace(c))
						break;
				}

				value = index < len ? line.substring(index) : null;
			}

			if (name == null || value == null)
				continue;

			// A repeated name overwrites its earlier value.
			values.put(name.trim(), value.trim());
		}
	}

	public STLKind getSTLKind()
	{
		String v = values.get(KIND);
		if (v == null)
			return STLKind.UNKNOWN;

		// Matches case-insensitively, so "map" gives MAP; unrecognised text gives UNKNOWN.
		v = v.toUpperCase();
		for (STLKind it : STLKind.values())
		{
			if (it.name().equals(v))
				return it;
		}

		return STLKind.UNKNOWN;
	}

	public String getProperty(String property)
	{
		return values.get(property);
	}

	public String getTypeDescriptor(String type)
	{
		if (type == null)
		{
			return null;
		}

		// "ns::Foo" becomes "&ns::RTType_Foo", unless DescriptorUtil supplies a native descriptor
		// for "Foo".
		String[] segments = type.split("::"); //$NON-NLS-1$
		String lastSegment = segments[segments.length - 1];
		String nativeDescriptor = DescriptorUtil.getNativeDescriptorName(lastSegment, generator);
		if (nativeDescriptor != null)
		{
			return nativeDescriptor;
		}

		segments[segments.length - 1] = "RTType_" + lastSegment; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		sb.append('&');
		boolean first = true;
		for (String segment : segments)
		{
			if (!first)
				sb.append("::"); //$NON-NLS-1$
			first = false;
			sb.append(segment);
		}

		return sb.toString();
	}

	public static void setHint(CPPNode node, DescriptorHint hint)
	{
		// Any extension stored under ID is expected to be a Holder.
		Holder holder = (Holder) ExtensionHelper.getExtension(node, ID);
		if (holder != null)
		{
			holder.hint = hint;
		}
		else
		{
			holder = new Holder();
			holder.hint = hint;

			node.getExtension().add(holder);
		}
	}

	public static DescriptorHint getHint(CPPNode node)
	{
		// A null node, or a node without a holder, yields null.
		Holder holder = node != null ? (Holder) ExtensionHelper.getExtension(node, ID) : null;
		return holder != null ? holder.hint : null;
	}
}
