package com.ibm.ccl.erf.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PublishMode extends EnumeratedType {
	
	private static final long serialVersionUID = -2423954640956012271L;
	
	private static int WEB_ORDINAL = 0;
	private static int REPORT_ORDINAL = 1;
	private static int WEB_PERPACKAGE_ORDINAL = 2;
	private static int REPORT_BIRT_ORDINAL = 3; // report based on Birt
	
	public static int STATE_CLEAR = 0x00;
	public static int STATE_COMPILED_XSLT = 0x01;
	public static int STATE_TESTING_ON = 0x10;
	
	/*
	 * To add another output format, the first thing to do is create a new ordinal above and then
	 * add a constant here with a unique name and the associated state.  Also, if this mode is a result
	 * of compiling XSLT files down into a form that performs better, create another constant with the 
	 * same ordinal but where STATE_COMPILED_XSLT is the state value.
	 */
	public static final PublishMode WEB = new PublishMode("WEB", WEB_ORDINAL, STATE_CLEAR);
	public static final PublishMode REPORT = new PublishMode("REPORT", REPORT_ORDINAL, STATE_CLEAR);
	public static final PublishMode REPORT_TEST = new PublishMode("REPORT_TEST", REPORT_ORDINAL, STATE_TESTING_ON);
	public static final PublishMode REPORT_BIRT = new PublishMode("REPORT_BIRT", REPORT_BIRT_ORDINAL, STATE_CLEAR);
	public static final PublishMode REPORT_BIRT_TEST = new PublishMode("REPORT_BIRT_TEST", REPORT_BIRT_ORDINAL, STATE_TESTING_ON);
	public static final PublishMode WEB_PERPACKAGE = new PublishMode("WEB_PERPACKAGE", WEB_PERPACKAGE_ORDINAL, STATE_CLEAR);
	public static final PublishMode WEB_TEST = new PublishMode("WEB", WEB_ORDINAL, STATE_TESTING_ON);
	public static final PublishMode WEB_PERPACKAGE_TEST = new PublishMode("WEB_PERPACKAGE", WEB_PERPACKAGE_ORDINAL, STATE_TESTING_ON);
	
	public static final PublishMode[] VALUES = {
		WEB,
		REPORT,
		REPORT_TEST,
		WEB_PERPACKAGE,
		REPORT_BIRT,
		REPORT_BIRT_TEST,
		WEB_PERPACKAGE_TEST,
		WEB_TEST
	};

	private int _state = STATE_CLEAR;
	
	public PublishMode(String theName, int theOrdinal) {
		this(theName, theOrdinal, STATE_CLEAR);
	}

	public PublishMode(String theName, int theOrdinal, int theState) {
		super(theName, theOrdinal);
		_state = theState;
	}		

	protected List getValues() {
		return Collections.unmodifiableList(Arrays.asList(VALUES));
	}

	public boolean isCompiledXSLTMode() {
		if ( (_state & STATE_COMPILED_XSLT) != 0) return true;
		return false;
	}
	
	public boolean isAutomatedTestingInProgress() {
		if ( (_state & STATE_TESTING_ON) != 0) return true;
		return false;
	}
	
	public static PublishMode resolve(String modeName)
	{
		PublishMode mode = null;
		for(int i = 0; i < VALUES.length;i++)
		{
			String curMode = VALUES[i].getName();
			if(curMode.equals(modeName))
			{
				mode = VALUES[i];
				break;
			}
		}
		return mode;
	}

}
