package com.ibm.xtools.modelcompiler.generator.cpp.l10n;

import com.ibm.xtools.modelcompiler.common.nls.NLSGroup;

/**
 * Messages about protocols. Their texts are in
 * ProtocolNLS.properties beside the class.
 */
public class ProtocolNLS extends NLSGroup {

	public static String BadGeneral;
	public static String BadName;
	public static String BadSignalName;

	static {
		init(ProtocolNLS.class);
	}
}
