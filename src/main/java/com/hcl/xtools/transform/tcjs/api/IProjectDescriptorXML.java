package com.hcl.xtools.transform.tcjs.api;

import com.hcl.xtools.transform.tcjs.api.IProjectDescriptor.EProperties;

public interface IProjectDescriptorXML {

	EProperties[] targetConfiguration = {
			EProperties.targetName, EProperties.makeCommand, EProperties.makeFlags
	};

	EProperties[] header = {
			EProperties.cdtProject, EProperties.sourceExtension
	};

	String
	ROOT = "cdtProjects",
			ITEM = "item",
			TARGET = "target",
			NAME = "name",
			LANG = "language",
			COMMAND = "command",
			VALUE = "value";

	/**
	 *
	 * @param prop
	 * @return true if the property is neither in the target configuration section
	 *         nor in the header
	 */
	default boolean isCommonProperty(EProperties prop) {
		for (EProperties it : targetConfiguration) {
			if (it == prop) {
				return false;
			}
		}
		for (EProperties it : header) {
			if (it == prop) {
				return false;
			}
		}
		return true;
	}

}
