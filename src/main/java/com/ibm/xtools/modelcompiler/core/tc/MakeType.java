package com.ibm.xtools.modelcompiler.core.tc;

import com.ibm.xtools.modelcompiler.common.utils.Env;

public enum MakeType {
	ClearCase_clearmake("clearmake", true), //$NON-NLS-1$
	ClearCase_omake("omake", true), //$NON-NLS-1$
	GNU_make("make", false), //$NON-NLS-1$
	MS_nmake("nmake", false), //$NON-NLS-1$
	Unix_make("make", false);			//$NON-NLS-1$

	// Both defaults lie outside the encoded range, see isDefault
	public static final Integer
		RSARTECompilationDefault = 5,
		RoseRTCompilationDefault = 100;


	/**
	 * This non-type is used to indicate if make type was not specified by user 
	 */
	public static boolean isDefault(int decoded) {
		final int max = MakeType.values().length - 1;
		return decoded < 0 || decoded > max;
	}

	public static MakeType decodeType(Object type) {
		if (type instanceof MakeType) {
			return (MakeType)type;
		}
		if (type instanceof Integer) {
			switch ((Integer)type) {
			case 0:
				return MS_nmake;
			case 1:
				return Unix_make;
			case 2:
				return GNU_make;
			case 3:
				return ClearCase_clearmake;
			case 4:
				return ClearCase_omake;
			}
		}
		return Env.IS_WIN ? MS_nmake : Unix_make;
	}

	public static String getMakeCommand(Object type) {
		return decodeType(type).command;
	}

	final private boolean autoDepend;

	private final String command;

	private MakeType(String command, boolean autoDpend) {
		this.autoDepend = autoDpend;
		this.command = command;
	}

	public final boolean isAutoDepend() {
		return this.autoDepend;
	}
}
