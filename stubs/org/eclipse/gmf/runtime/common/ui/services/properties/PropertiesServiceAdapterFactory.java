/*
 * Stand-in for GMF runtime's
 * org.eclipse.gmf.runtime.common.ui.services.properties.PropertiesServiceAdapterFactory (not
 * served by a registry): the property sheet of a model element, made with EMF reflection. Each
 * feature of its metaclass is a property (id: the feature; category: the metaclass that declares
 * it); many-valued features are collection properties; references show the referenced element's
 * name.
 */
package org.eclipse.gmf.runtime.common.ui.services.properties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gmf.runtime.emf.core.util.EMFCoreUtil;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

import com.ibm.xtools.uml.msl.internal.util.IUMLCollectionProperty;

public class PropertiesServiceAdapterFactory {

	/**
	 * The property source of a model element, or null for other objects.
	 */
	public IPropertySource getPropertySource(Object object) {
		if (!(object instanceof EObject)) {
			return null;
		}
		final EObject eObject = (EObject) object;
		return new IPropertySource() {

			public Object getEditableValue() {
				return eObject;
			}

			public IPropertyDescriptor[] getPropertyDescriptors() {
				List<IPropertyDescriptor> result = new ArrayList<IPropertyDescriptor>();
				for (EStructuralFeature feature : eObject.eClass().getEAllStructuralFeatures()) {
					if (feature.isDerived() || feature.isTransient()) {
						continue;
					}
					PropertyDescriptor descriptor = feature.isMany() ? new CollectionProperty(feature)
						: new PropertyDescriptor(feature, displayName(feature.getName()));
					descriptor.setCategory(feature.getEContainingClass().getName());
					descriptor.setDescription(feature.getEContainingClass().getName() + '.' + feature.getName());
					descriptor.setLabelProvider(new LabelProvider() {
						public String getText(Object element) {
							if (element instanceof EObject) {
								return EMFCoreUtil.getName((EObject) element);
							}
							return element == null ? "" : String.valueOf(element); //$NON-NLS-1$
						}
					});
					result.add(descriptor);
				}
				return result.toArray(new IPropertyDescriptor[result.size()]);
			}

			public Object getPropertyValue(Object id) {
				return eObject.eGet((EStructuralFeature) id);
			}

			public boolean isPropertySet(Object id) {
				return eObject.eIsSet((EStructuralFeature) id);
			}

			public void resetPropertyValue(Object id) {
				eObject.eUnset((EStructuralFeature) id);
			}

			public void setPropertyValue(Object id, Object value) {
				eObject.eSet((EStructuralFeature) id, value);
			}
		};
	}

	/**
	 * "ownedAttribute" shows as "Owned Attribute".
	 */
	static String displayName(String featureName) {
		StringBuilder result = new StringBuilder();
		for (char c : featureName.toCharArray()) {
			if (result.length() == 0) {
				result.append(Character.toUpperCase(c));
			} else {
				if (Character.isUpperCase(c)) {
					result.append(' ');
				}
				result.append(c);
			}
		}
		return result.toString();
	}

	private static class CollectionProperty extends PropertyDescriptor implements IUMLCollectionProperty {

		CollectionProperty(EStructuralFeature feature) {
			super(feature, displayName(feature.getName()));
		}
	}
}
