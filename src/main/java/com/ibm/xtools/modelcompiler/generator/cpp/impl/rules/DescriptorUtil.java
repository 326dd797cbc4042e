/*
 * Works out which C++ type descriptor expression the generated code should use for a UML type, for
 * example `&RTType_int` or `&Outer::RTType_Name`. TypeInfo first resolves the type, following
 * typedef chains and rejecting unsuitable classifiers, and records any native C++ type name found
 * along the way. getDescriptor then either looks that native name up in the static primDesc table
 * or builds a qualified `RTType_` address, caching it in the generator's type manager. The
 * remaining static helpers let other rules run this lookup or test whether a descriptor exists.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.rules;

import com.ibm.xtools.cpp2.model.CPPExpression;
import com.ibm.xtools.modelcompiler.common.profiles.UMLRTProfile;
import com.ibm.xtools.modelcompiler.common.utils.RTUtils;
import com.ibm.xtools.modelcompiler.core.tc.CppEnvironment;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping.Node;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.rules.types.CPPTypeManager;
import com.ibm.xtools.modelcompiler.generator.cpp.impl.utils.CppPropertyAccessor;

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Type;

public class DescriptorUtil {
	
	/**
	 * Holds the result of resolving one UML type; typeWithDesc and nativeType are both fixed by
	 * init during construction, and getDescriptor reads them afterwards.
	 */
	public static final class TypeInfo {
		
		private final CPPGenerator generator;
		private String nativeType;
		private final String descHint;
		private final Type typeWithDesc;
		
		public TypeInfo(Type type, CPPGenerator generator){
			this.generator = generator;
			nativeType = null;
			// The hint is read from the type as passed in, not from the type that init may reach
			// by following typedefs.
			descHint = generator.newPropertyAccessor(type).getTypeDescriptorHint();
			// init also assigns nativeType as a side effect, so the earlier null assignment is
			// only a starting value.
			typeWithDesc = init(type);
		}
		
		/**
		 * Returns null when init rejected the type; otherwise the descriptor comes from the
		 * native-name table, the type manager's cache, or a newly built qualified address.
		 */
		public CPPExpression getDescriptor(){
		
			if (typeWithDesc == null) return null;
			CPPExpression descriptor;
			CPPTypeManager types = generator.getTypeManager();
			
			// A native name exists for primitives and for typedefs whose implementation type could
			// not be resolved to a model type; the table lookup comes first and the fallbacks
			// apply only when the name is not in primDesc.
			if (nativeType != null){
				descriptor = DescriptorUtil.getNativeDescriptor(nativeType, generator);
				if (descriptor == null && typeWithDesc instanceof PrimitiveType) {
					descriptor = types.findTypeDescriptor(typeWithDesc);
				} else if (descriptor == null && descHint != null) {
					descriptor = makeDescriptorFromHint();
				}
			} else {
				// For a class B nested in a capsule A this builds `&A_Actor::RTType_B`, then
				// caches it so later lookups for the same type return the same expression.
				descriptor	= types.findTypeDescriptor(typeWithDesc);
				if (descriptor == null) {
					StringBuilder buffer = new StringBuilder();
					buffer.append('&');
					writeQualifiers(buffer, typeWithDesc);
					buffer.append("RTType_").append(RTUtils.getTrimmedName(typeWithDesc));
					descriptor = generator.getFramework().getExpression(buffer.toString());
					types.defineTypeDescriptor(typeWithDesc, descriptor);
				}
			}
			return descriptor;
		}
		
		/**
		 * Only the VECTOR, SET, LIST and MAP kinds produce a descriptor; any other kind yields
		 * null, so getDescriptor returns null in that case.
		 */
		private CPPExpression makeDescriptorFromHint(){
			
			CPPExpression descriptor = null;
			DescriptorHint hint = new DescriptorHint(descHint, generator);
		
			switch (hint.getSTLKind()) {
			case VECTOR:
			case SET:
			case LIST:
			case MAP:
				// a normal container type descriptor
				descriptor = generateDescriptor();
				if (descriptor != null) {
					// The hint is attached to the descriptor and given the native name, so later
					// code can recover the container details from the expression.
					DescriptorHint.setHint(descriptor, hint);
					hint.setNativeType(nativeType);
				}
				return descriptor;
			case UNKNOWN:
			default:
				break;
			}
			return null;
		}
	
		/**
		 * Same find-or-build-and-cache logic as the non-native branch of getDescriptor.
		 */
		private CPPExpression generateDescriptor(){
			CPPExpression descriptor = null;
			CPPTypeManager types = generator.getTypeManager();
			descriptor = types.findTypeDescriptor(typeWithDesc);
			if (descriptor != null) return descriptor;
			StringBuilder buffer = new StringBuilder();
			buffer.append('&');
			writeQualifiers(buffer, typeWithDesc);
			buffer.append("RTType_").append(RTUtils.getTrimmedName(typeWithDesc));
			descriptor = generator.getFramework().getExpression(buffer.toString());
			types.defineTypeDescriptor(typeWithDesc, descriptor);
			return descriptor;
		}
		
		public Type getDescriptorType(){
			return typeWithDesc;
		}
		
		/**
		 * Walks from the given type through typedef implementation types and returns the
		 * classifier whose descriptor should be used, or null when no descriptor applies.
		 */
		private Classifier init(Type type){
			
			Set<Type> active = null;
			
			for (;;) {
				// Cleared on every pass so that only the last typedef step's implementation type,
				// or a primitive's name, survives.
				nativeType = null;
				
				if (!(type instanceof Classifier)) {
					return null;
				} 
				
				final Classifier cls = (Classifier)type;
				
				// Classifiers that still depend on unbound template parameters, directly or
				// through their owners, get no descriptor.
				if (CPPGenUtils.checkTemplateFormalsForClassifierAndOwners(cls)) return null;
				
				if (cls instanceof PrimitiveType) {
					nativeType = cls.getName();
					return cls;
				}
				
				Node node = generator.getOwningNode(cls);
				if (null == node) {
					return null;
				}
				// Only classifiers owned by a TargetRTS environment node, and not stereotyped as
				// utilities, get descriptors.
				if (!node.isEnvironment(CppEnvironment.TargetRTS)) {
					return null;
				}
				if (UMLRTProfile.hasAppliedStereotype(cls, "Standard::Utility")) {
					return null;
				}
		
				final CppPropertyAccessor accessor = generator.newPropertyAccessor(cls);
				
				// A Manual setting keeps the classifier itself without following typedefs, while
				// False rejects it outright.
				switch (accessor.getClassGenerateDescriptor()){
					case False: return null;
					case Manual: return cls;
					default: break;
				}
			
				if (accessor.isTypedef()) {
					int overrides = accessor.countTypedefBodyOverrides(); 
					if (overrides == 0) {
						// no overrides: follow the implementation type
					} else if (overrides == 5) {
						return cls;
					} else if (accessor.getTypeDescriptorHint() == null) {
						return null;
					}
					// guards against cyclic typedef chains
					if (active == null) {
						active = new HashSet<Type>();
					}
					// A classifier already seen on this walk means the typedef chain loops, so
					// resolution gives up with null.
					if (!active.add(cls)) {
						return null;
					}
					// When getBaseType finds a model type for the implementation name, the loop
					// restarts on it; otherwise the typedef is returned and nativeType keeps that
					// name.
					nativeType = accessor.getImplementationType();
					Type tmp = generator.getTypeManager().getBaseType(cls,nativeType);
					if (tmp != null) {
						type = tmp;
						continue;
					}
				} 
				return cls;
			}			
		}
		
		public boolean isNativeType(){
			return nativeType != null;
		}
		
	}
	
	/**
	 * Two-string calls bind here rather than to the varargs overload, so entries such as "char *"
	 * are stored as written.
	 */
	private static void add(String address, String name) {
		String n = name;
		primDesc.put(n, address);	
	}
	
	// registers the address under every ordering of the given words
	private static void add(String address, final String... names) {
		// For example ("unsigned", "long", "int") registers all six orders, from "unsigned long
		// int" to "int long unsigned".
		int count = names.length;
		add(address, names, new int[count], 0, new BitSet(count));
	}
	
	/**
	 * Builds the permutations depth-first: indices holds the chosen word positions and bits marks
	 * the positions already used at depth i.
	 */
	private static void add(String address, String[] names, int[] indices, int i, BitSet bits) {
		int  j,k;
		int length = names.length;
		if (i < length) {
			for (j = 0; j < length; ++j) {
				if (!bits.get(j)) {
					indices[i] = j;
					bits.set(j);
					add(address, names, indices, i + 1, bits);
					bits.clear(j);
				}
			}
		} else {
			StringBuilder name = new StringBuilder();
			for (k=0; k < length; ++k) {
				if (k != 0) name.append(' ');
				name.append(names[indices[k]]);
			}
			add(address, name.toString());
		}
	}
	
	/**
	 * Normalises a C++ type spelling: a space goes before every '*', other whitespace becomes a
	 * space, runs of spaces collapse and leading spaces drop, so "char*" becomes "char *".
	 */
	private static String clean(String type) {
		int length = type.length();
		// Twice the input length is enough because each character adds at most one extra space.
		char[] buffer = new char[2*length];
		int j = -1;
		char k; 
		for (int i = 0; i < length; ++i) {
			k = type.charAt(i);
			if (k == '*') {
				buffer[++j] = ' ';
			} else if (Character.isWhitespace(k)) {
				k = ' ';
			}
			buffer[++j] = k;
		}
		// Starting k as a space makes the copy skip leading spaces; a single trailing space can
		// remain.
		k = ' '; // compressed copy
		length = j+1;
		j = -1;
		for (int i = 0; i < length; ++i) {
			char chr = buffer[i];
			if (chr == ' ' && k == ' ') continue;
			buffer[++j] = chr;
			k = chr;
		}
		return new String(buffer, 0, j+1);		
	}

	public static CPPExpression getDescriptor(Type type, CPPGenerator generator) {
		return new TypeInfo(type, generator).getDescriptor();
	}
	
	public static CPPExpression getNativeDescriptor(String nativeType, CPPGenerator generator){
		String address = getNativeDescriptorName(nativeType, generator);
		return address != null ? generator.getFramework().getExpression(address) : null;
	}
	
	/**
	 * Tries the trimmed text first, then its cleaned form, so "unsigned   int" and "char*" both
	 * match table keys; returns null when neither form is present.
	 */
	public static String getNativeDescriptorName(String nativeType, CPPGenerator generator){
		nativeType = nativeType.trim();
		String address = primDesc.get(nativeType);
		if (address == null) {
			nativeType = clean(nativeType);
			address = primDesc.get(nativeType);
		}
		if (address == null) {
			return null;
		} else {
			return address;
		}
	}
	
	public static boolean hasDescriptor(Type type, CPPGenerator generator) {
		return getDescriptor(type, generator) != null;
	}

	/**
	 * Recurses to the outermost classifier owner first, so qualifiers are written outside-in, and
	 * capsule owners are named with an `_Actor` suffix.
	 */
	public static void writeQualifiers(StringBuilder buffer, Type type) {
		Element owner = type.getOwner();
		if (owner instanceof Classifier) {
			Classifier classifier = (Classifier)owner;
			writeQualifiers(buffer, classifier);
			String name = RTUtils.getTrimmedName(classifier);
			if (RTUtils.isCapsule(classifier)) {
				name += "_Actor"; 
			}
			buffer.append(name).append("::");
		}
	}

	/**
	 * Maps normalised C++ spellings of built-in types to descriptor addresses and is filled once
	 * by the static initializer below.
	 */
	private static final Map<String,String> primDesc = new HashMap<String,String>();

	static {
		add("&RTType_bool", "bool");
		add("&RTType_char", "char");
		add("&RTType_RTpchar", "char *");
		add("&RTType_double", "double");
		add("&RTType_float", "float");
		add("&RTType_int", "int");
		// Several spellings share one address, so "signed int" and "int" resolve to the same
		// descriptor.
		add("&RTType_int", "int", "signed");
		add("&RTType_long", "long");
		add("&RTType_long", "long", "int");
		add("&RTType_short", "short");
		add("&RTType_short", "short", "int");
		add("&RTType_unsigned", "unsigned");
		add("&RTType_unsigned", "unsigned", "int");
		add("&RTType_RTuchar", "unsigned", "char");
		add("&RTType_RTulong", "unsigned", "long");
		add("&RTType_RTulong", "unsigned", "long", "int");
		add("&RTType_RTushort", "unsigned", "short");
		add("&RTType_RTushort", "unsigned", "short", "int");
		add("&RTType_void", "void");
		add("&RTType_RTpvoid", "void *");
	}
	
}
