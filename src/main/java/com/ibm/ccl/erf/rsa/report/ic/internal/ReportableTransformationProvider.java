/*
 * Lists every transformation descriptor the transformation service reports, wrapping each one in a
 * ReportableTransformationDelegate, one per descriptor and in the service's order.
 */
package com.ibm.ccl.erf.rsa.report.ic.internal;

import com.ibm.ccl.erf.birt.ui.internal.launch.ReportableTransformationDelegate;
import com.ibm.ccl.erf.ui.services.interfaces.IReportingTransformationProvider;
import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.TransformationServiceUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 *  Transformation provider that wraps all registered transformations
 *  as reportable transformations.
 */
public class ReportableTransformationProvider implements
IReportingTransformationProvider {

	/**
	 * reportName and filterContext are not used either, and a new list is built on every call.
	 */
	public Collection getTransformations(String reportName,
			String filterContext, boolean onlyReportable) {
		
		// onlyReportable is not applied; every transformation is listed
		
		ITransformationDescriptor[] listTransformations = TransformationServiceUtil
				.listTransformations();
		// If the service lists no transformations, an empty list is returned.
		ArrayList<ReportableTransformationDelegate> list = new ArrayList<ReportableTransformationDelegate>();
		for (int i = 0; i < listTransformations.length; i++) {
			list.add(new ReportableTransformationDelegate(listTransformations[i]));
		}
		return list;
	}

}
