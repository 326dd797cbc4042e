/*
 * Stand-in for the RSA transformation framework's
 * com.ibm.xtools.transform.core.TransformationServiceUtil (IBM, not served by a registry): the
 * transformations declared by the plug-ins under the extension point
 * com.ibm.xtools.transform.core.transformationProviders, read from the extension registry:
 *
 *   <TransformationProvider class="provider class">
 *     <Transformation id="..." name="...">
 *       <Property id="..." name="..." value="..." readonly="true|false"/>
 *     </Transformation>
 *   </TransformationProvider>
 */
package com.ibm.xtools.transform.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import com.ibm.xtools.transform.core.services.TransformationDescriptor;
import com.ibm.xtools.transform.core.services.TransformationProperty;

public class TransformationServiceUtil {

	private static final String EXTENSION_POINT = "com.ibm.xtools.transform.core.transformationProviders"; //$NON-NLS-1$

	private TransformationServiceUtil() {
		// static methods only
	}

	/**
	 * All the declared transformations.
	 */
	public static ITransformationDescriptor[] listTransformations() {
		List<ITransformationDescriptor> result = new ArrayList<ITransformationDescriptor>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return new ITransformationDescriptor[0];
		}
		for (IConfigurationElement providerElement : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
			AbstractTransformationProvider provider = null;
			for (IConfigurationElement element : providerElement.getChildren("Transformation")) { //$NON-NLS-1$
				if (provider == null) {
					try {
						provider = (AbstractTransformationProvider) providerElement.createExecutableExtension("class"); //$NON-NLS-1$
					} catch (CoreException e) {
						break; // the provider cannot be created: its transformations are not there
					}
				}
				TransformationDescriptor descriptor = new TransformationDescriptor(
					element.getAttribute("id"), element.getAttribute("name"), provider); //$NON-NLS-1$ //$NON-NLS-2$
				for (IConfigurationElement property : element.getChildren("Property")) { //$NON-NLS-1$
					descriptor.addProperty(new TransformationProperty(property.getAttribute("id"), //$NON-NLS-1$
						property.getAttribute("name"), property.getAttribute("value"), //$NON-NLS-1$ //$NON-NLS-2$
						Boolean.parseBoolean(property.getAttribute("readonly")))); //$NON-NLS-1$
				}
				result.add(descriptor);
			}
		}
		return result.toArray(new ITransformationDescriptor[result.size()]);
	}

	/**
	 * The declared transformation with the given id, or null.
	 */
	public static ITransformationDescriptor getTransformationDescriptor(String id) {
		for (ITransformationDescriptor descriptor : listTransformations()) {
			if (descriptor.getId().equals(id)) {
				return descriptor;
			}
		}
		return null;
	}

	/**
	 * Creates the transformation of the descriptor through its provider, or returns null.
	 */
	public static AbstractTransform createTransformation(ITransformationDescriptor descriptor) {
		if (descriptor instanceof TransformationDescriptor) {
			AbstractTransformationProvider provider = ((TransformationDescriptor) descriptor).getProvider();
			if (provider != null) {
				return provider.createTransformation(descriptor);
			}
		}
		return null;
	}
}
