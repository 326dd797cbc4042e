package com.ibm.ccl.erf.birt.ui.internal.launch;

import com.ibm.ccl.erf.core.exception.PublishRuntimeException;
import com.ibm.ccl.erf.ui.services.interfaces.ITransformationDelegate;
import com.ibm.xtools.transform.core.AbstractTransform;
import com.ibm.xtools.transform.core.ITransformContext;
import com.ibm.xtools.transform.core.ITransformationDescriptor;
import com.ibm.xtools.transform.core.TransformationServiceUtil;

/**
 * A registered transformation offered to reports: it runs on the report's XML source and its
 * target is the XML source the report reads instead.
 */
public class ReportableTransformationDelegate implements ITransformationDelegate {

	private final ITransformationDescriptor descriptor;

	public ReportableTransformationDelegate(ITransformationDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public String getName() {
		return descriptor.getName();
	}

	public String getDescription() {
		return descriptor.getName();
	}

	public String getId() {
		return descriptor.getId();
	}

	/**
	 * Runs the transformation with the XML source (a location) as its source.
	 * 
	 * @return the transformation's target (the location of the XML it made), or the source when
	 *         it gives none
	 */
	public String execute(String strXML) {
		AbstractTransform transform = TransformationServiceUtil.createTransformation(descriptor);
		if (transform == null) {
			return strXML;
		}
		ITransformContext context = transform.createContext(null);
		context.setPropertyValue(ITransformContext.SOURCE, strXML);
		try {
			transform.execute(context);
		} catch (Exception e) {
			throw new PublishRuntimeException(e.getMessage(), e);
		}
		Object target = context.getTarget();
		return target != null ? target.toString() : strXML;
	}
}
