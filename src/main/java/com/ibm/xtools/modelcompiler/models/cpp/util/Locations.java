package com.ibm.xtools.modelcompiler.models.cpp.util;

/**
 * enum that specifies in which part of a file (header, implementation, both) a C++ code snippet should be added
 *
 */
public enum Locations {
	InHeader, InBody, InBoth;
	
	public boolean isInBody() {
		return this != InHeader;
	}
	
	public boolean isInHeader() {
		return this != InBody;
	}
	
	public Locations merge(Locations other) {
		int val = (ordinal() + 1) | (other.ordinal() + 1);
		switch(val) {
		case 1:
			return InHeader;
		case 2:
			return InBody;
		}
		return InBoth;
	}
}
