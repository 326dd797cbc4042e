/*
 * Gives the launch dialog two tabs for XSLT report configurations: the report-specific main tab,
 * then the standard common tab.
 */
package com.ibm.xtools.publish.ui.internal.launch;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class XSLTReportTabGroup extends
		AbstractLaunchConfigurationTabGroup {

	public XSLTReportTabGroup() {

		super();
	}

	
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		
		ILaunchConfigurationTab[] tabs;

			tabs = new ILaunchConfigurationTab[] {
				new XSLTReportMainTab(),
				new CommonTab() };

		// Registering the tabs through setTabs lets the base class initialize, apply and dispose
		// each one.
		setTabs(tabs);
	}
}
