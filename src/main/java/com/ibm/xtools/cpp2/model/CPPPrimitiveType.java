/*
 * Models a built-in type as a basic data type plus long, short, signed and unsigned modifier
 * flags, each set on its own.
 */
package com.ibm.xtools.cpp2.model;

public interface CPPPrimitiveType
	extends
		CPPDataType {

	CPPBasicDataTypes getBasicDataType();

	void setBasicDataType(CPPBasicDataTypes value);

	boolean isLong();

	void setLong(boolean value);

	boolean isShort();

	void setShort(boolean value);

	boolean isSigned();

	void setSigned(boolean value);

	boolean isUnsigned();

	void setUnsigned(boolean value);

}
