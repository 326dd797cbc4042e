package com.ibm.xtools.modelcompiler.generator.cpp;

/**
 * Task that has generator as an owner. Used to avoid references and passing around generators.
 *
 */
public interface ICPPGeneratorRef {
	void setGenerator(ICPPGenerator generator);
	ICPPGenerator getGenerator();
}
