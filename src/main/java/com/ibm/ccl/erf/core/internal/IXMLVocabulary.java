package com.ibm.ccl.erf.core.internal;

/**
 * Interface IXMLVocabulary - 
 * Helper interface that provides a central point for XML Tokens.
 */
public interface IXMLVocabulary {

	// Attributes
	/**
	 * Retrieve the vocabulary for the specified vocabulary key
	 * @param key the key to retieve the vocabulary of 
	 * @return the vocabulary
	 */
	public abstract String getToken(String key);
}
