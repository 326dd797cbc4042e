package com.ibm.xtools.modelcompiler.generator.cpp;

import com.ibm.xtools.modelcompiler.generator.cpp.impl.CPPGenerator;

/**
 * Entry point to CPP generation API.
 */
public class CPPGeneratorFacade {
	public static ICPPGenerator createCPPGenerator() {
		return new CPPGenerator();
	}
}
