package com.ibm.xtools.modelcompiler.core.tc;

/**
 * The kind of comments used in our "generated APIs" defined in our ".h" files
 */
 public enum CppDocCommentStyle {
	Doxygen_JavaDoc,
	Doxygen_QT,
	Default // Not a valid value
}
