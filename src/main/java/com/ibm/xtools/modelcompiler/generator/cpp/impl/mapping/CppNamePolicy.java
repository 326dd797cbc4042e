/*
 * A single stateless policy that accepts exactly ASCII letters, digits and underscore as
 * identifier characters, using a bit table filled once at class load.
 */
package com.ibm.xtools.modelcompiler.generator.cpp.impl.mapping;

import java.util.BitSet;

public final class CppNamePolicy implements NamePolicy 
{
	private static final BitSet idChars = new BitSet();
	
	static
	{
		idChars.set('0', '9' + 1);
		idChars.set('A', 'Z' + 1);
		idChars.set('a', 'z' + 1);
		idChars.set('_');
	}
	
	public static final NamePolicy INSTANCE = new CppNamePolicy();
	
	private CppNamePolicy()
	{		
	}
	
	@Override
	public boolean isLegalIdentifierPart(char ch)
	{
		return idChars.get(ch);
	}

}
